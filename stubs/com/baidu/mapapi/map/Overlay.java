// Stand-in for the Baidu map SDK's overlay: something BaiduMap keeps until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
