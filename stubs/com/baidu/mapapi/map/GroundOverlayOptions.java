// Stand-in for the Baidu map SDK's ground overlay description: an image over a rectangle of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    private LatLngBounds bounds;
    private BitmapDescriptor image;
    private float transparency = 1f;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    @Override
    Overlay toOverlay(BaiduMap map) {
        if (bounds == null || image == null) {
            throw new IllegalStateException("a ground overlay needs bounds and an image");
        }
        // Baidu returns a GroundOverlay; transparency is unused here.
        return new Overlay(map);
    }
}
