// Stand-in for the Baidu map SDK's polyline overlay (a type the overlay managers listen for).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    Polyline(BaiduMap map) {
        super(map);
    }
}
