/*
 * Base for a group of map overlays: a subclass supplies the OverlayOptions and handles marker and
 * polyline clicks, while addToMap swaps the previously added overlays for fresh ones and can move
 * the camera. mOverlayList holds only what this manager added, so removeFromMap and zoomToSpan act
 * on those overlays alone.
 */
package ray.wisdomgo.ui.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组覆盖物：添加到地图、从地图移除、缩放到显示全部，并响应其点击
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    /**
     * Package-private so subclasses in this package can reach the map.
     */
    BaiduMap mBaiduMap = null;
    /**
     * 已添加到地图的覆盖物
     */
    List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要添加的覆盖物，可为null
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 移除旧的覆盖物，添加新的覆盖物，地图保持在target、zoom
     */
    public final void addToMap(LatLng target, float zoom) {
        // Clearing first means repeated addToMap calls replace the overlays instead of stacking
        // them.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
        // With a null target the camera stays where it is and zoom is ignored.
        if (target != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target).zoom(zoom).build()));
        }
    }

    /**
     * 移除本管理器添加的所有覆盖物
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 地图中心移到所有标记的中心
     */
    public void zoomToSpan() {
        // Starting from inverted extremes lets the first marker set all four bounds; polylines and
        // other non-Marker overlays are skipped.
        double north = -90, south = 90, east = -180, west = 180;
        boolean any = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                north = Math.max(north, p.latitude);
                south = Math.min(south, p.latitude);
                east = Math.max(east, p.longitude);
                west = Math.min(west, p.longitude);
                any = true;
            }
        }
        if (any) {
            // Only the center moves and the zoom stays unchanged: markers at latitudes 30 and 32
            // and longitudes 120 and 124 give the center (31, 122). With no markers the map is
            // left as it is.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((north + south) / 2, (east + west) / 2)));
        }
    }
}
