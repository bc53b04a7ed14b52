// Stand-in for the Baidu map SDK's marker description: position, image and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay toOverlay(BaiduMap map) {
        if (position == null) {
            throw new IllegalStateException("a marker needs a position");
        }
        if (icon == null) {
            throw new IllegalStateException("a marker needs an icon");
        }
        return new Marker(map, position, icon, extraInfo);
    }
}
