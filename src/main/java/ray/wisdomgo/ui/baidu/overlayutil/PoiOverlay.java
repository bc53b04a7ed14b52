/*
 * Builds map markers either from a garage list or from a Baidu POI search result, with the stored
 * position value choosing which set is drawn and which icon is used. setData and setGarageData
 * store the data. getOverlayOptions turns the chosen set into MarkerOptions and tags each marker
 * with its list index in a Bundle under "index". onMarkerClick reads that index back for markers
 * held in mOverlayList and passes it to onPoiClick, which returns false unless overridden.
 */
package ray.wisdomgo.ui.baidu.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.response.GaragesInfo;
import ray.wisdomgo.util.Constant;

/**
 * 用于显示poi的overlay
 */
public class PoiOverlay extends OverlayManager {
    /**
     * Both data sets can be held at once; only position decides which one getOverlayOptions draws.
     */
    private PoiResult mPoiResult = null;
    private List<GaragesInfo> garagesInfoList = null;
    /**
     * Compared against Constant values; Constant.PARKING selects the garage list, and other values
     * pick the POI icon.
     */
    private int position;//用作区分底部导航栏那一项被点中
    private static final int MAX_POI_SIZE = 10;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Declared final, so click behaviour is customised through onPoiClick; markers outside
     * mOverlayList, or without extras, are reported as unhandled.
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {

        if (!mOverlayList.contains(marker)) {
            return false;
        }

        if (marker.getExtraInfo() != null) {
            // The index is the position in the source list, not in the marker list, because POIs
            // skipped for a null location still use up their index.
            return onPoiClick(marker.getExtraInfo().getInt("index"));
        }

        return false;
    }

    /**
     * 设置POI数据
     */
    public void setData(PoiResult result, int position) {
        this.mPoiResult = result;
        this.position = position;
    }

    /**
     * Garage markers are drawn only when position equals Constant.PARKING.
     */
    public void setGarageData(List<GaragesInfo> list, int position) {
        this.garagesInfoList = list;
        this.position = position;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markerList = new ArrayList<>();
        //首先判断是不是停车场
        if (position == Constant.PARKING) {
            //遍历停车场集合，将每一项的坐标加工成Marker放到地图上面
            for (int i = 0; i < garagesInfoList.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                GaragesInfo info = garagesInfoList.get(i);
                LatLng point = new LatLng(info.getLatitude(), info.getLongitude());
                //按停车场类型和利用率选择图标
                int garageType = info.getGarageType();
                if (garageType == 0) {
                    if (info.getRate() < 80) {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_park_1)).extraInfo(bundle).position(point));
                    } else if (info.getRate() > 90) {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_park_3)).extraInfo(bundle).position(point));
                    } else {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_park_2)).extraInfo(bundle).position(point));
                    }
                } else {
                    if (info.getRate() < 80) {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_parking_1)).extraInfo(bundle).position(point));
                    } else if (info.getRate() > 90) {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_parking_3)).extraInfo(bundle).position(point));
                    } else {
                        markerList.add(new MarkerOptions().icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_mark_parking_2)).extraInfo(bundle).position(point));
                    }
                }
            }
        } else {
            //首先判断POIResult以及其中的数据是否为空
            if (mPoiResult != null && mPoiResult.getAllPoi() != null) {
                for (int i = 0; i < mPoiResult.getAllPoi().size(); i++) {
                    // A POI without a location gets no marker, but i still advances, so later
                    // markers keep their getAllPoi index.
                    if (mPoiResult.getAllPoi().get(i).location == null) {
                        continue;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    // Each listed position has its own icon; a position with no case adds no
                    // marker for that POI.
                    switch (position) {
                        case Constant.PARKING:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_park_3)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        case Constant.BUS:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_status)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        case Constant.BICYCLE:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_bike)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        case Constant.ATM:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_bank)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        case Constant.BATTERY:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_battery)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        case Constant.TOILET:
                            markerList.add(
                                    new
                                            MarkerOptions().icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.map_mark_wc)).extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location));
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // With no result or no POI list the method returns null instead of an empty list.
                markerList = null;
            }
        }

        return markerList;
    }

    /**
     * An index passed to onPoiClick can be looked up in this result's getAllPoi list.
     */
    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * An index passed to onPoiClick for a garage marker can be looked up in this list.
     */
    public List<GaragesInfo> getGaragesInfoList() {
        return garagesInfoList;
    }

    /**
     * Receives the "index" stored in the tapped marker's Bundle; returning false marks the click
     * as unhandled.
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
