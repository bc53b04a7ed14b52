// Stand-in for the Baidu map SDK's marker image (a native texture): remembers the drawable it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only flags it; Baidu frees the bitmap.
     */
    public void recycle() {
        recycled = true;
    }
}
