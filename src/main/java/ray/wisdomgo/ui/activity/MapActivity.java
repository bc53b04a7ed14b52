/*
 * Shows a map of nearby places of one kind, chosen by the "position" intent extra: parking
 * garages, bus stops, bike rental points, banks or ATMs, charging points or toilets. A single
 * location fix sets the current position and city, stops the location service, centres the map and
 * calls initData. initData either posts a garage request to the server or runs a nearby POI
 * search. Every finished pan or zoom runs initData again at the new map centre, and each result
 * clears the map and redraws a MyPoiOverlay. Tapping a marker opens a popup with the distance and
 * a button that starts the navigation engine. Bus mode also picks start and end points through
 * SearchActivity and runs a transit search whose result opens RoutLineActivity.
 */
package ray.wisdomgo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.response.GaragesInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.baidu.overlayutil.PoiOverlay;
import ray.wisdomgo.ui.baidu.service.LocationService;
import ray.wisdomgo.ui.dialog.PopWindow;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * Implements both search listener interfaces, so mPoiSearch and mSearch deliver their results
 * straight to the callbacks below.
 */
public class MapActivity extends BaseActivity implements OnGetPoiSearchResultListener, OnGetRoutePlanResultListener {
    /**
     * Static, so it is shared by every instance; each MapActivity adds itself in initView and
     * removes itself in onDestroy, and onJumpToNavigator scans it by class name.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * currentLatlng stays null until the first valid location fix; the navigate button and
     * showNearbyArea calls check for that, and the bank/ATM buttons pass it as it is.
     */
    private LatLng currentLatlng, startLatLng, endLatLng, startPointLatlng, endPointLatlng;
    private LocationService locService;
    private TextureMapView mMapView = null; // 地图View
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch = null; // 百度poi 搜索
    private RoutePlanSearch mSearch = null;
    /**
     * Page capacity for both nearby and city POI searches.
     */
    private int MAX_SIZE = 20;
    /**
     * Kept in step with the map by onMapStatusChangeFinish and handed to addToMap, so redrawn
     * overlays keep the user's zoom.
     */
    private float zoom = 18.0f;
    /**
     * Sent as the page number of every POI search; this class only assigns it at declaration, so
     * searches ask for page 0.
     */
    private int loadIndex = 0; // poi设置页码
    private String currentCity, startQueryCity, endQueryCity;
    private LinearLayout ll_bus_bar, ll_bus_search, ll_bank; // 公交控制栏
    private EditText tv_startPoint, tv_endPoint;
    private String startPoint, endPoint, currentPoint; // 起点、终点、当前位置地址
    /**
     * Centre used for redraws: set to the fix first, then to the map centre after each pan or
     * zoom.
     */
    private LatLng target; // 当地图mapStatus改变时target显示
    /**
     * True while the transit search bar is hidden; each tv_bus_trans click flips it and the bar's
     * visibility.
     */
    private boolean isShow = true; // 公交查询显示
    /**
     * Null until initDirs finds mounted storage; onRequestPermissionsResult also uses null here to
     * mean the navigation engine has not been set up yet.
     */
    private String mSDCardPath = null;
    /**
     * Folder created under the external storage root and handed to the navigation engine's init.
     */
    private static final String APP_FOLDER_NAME = "busDetailActivity";// 百度导航目录
    /*
     * 功能类型 0 停车场， 1公交， 2 自行车， 3 银行， 4 充电，5厕所
     */
    private int position;

    /**
     * Builds the map and starts location; the map and its status listener must exist before the
     * fix arrives, because the location listener moves the map and searches.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_map);
        // A missing extra yields 0, which selects whichever mode constant equals 0.
        position = getIntent().getIntExtra("position", 0);
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
        // 设置缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        // Each pan, zoom or animated move that finishes reaches onMapStatusChangeFinish, which
        // searches again at the new centre.
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        // 定位服务
        locService = new LocationService(getApplicationContext());
        locService.registerListener(listener); // 注册监听函数
        // The first valid fix reaches listener, which stops the service again.
        locService.start();
    }

    /**
     * Finds the control bars, wires the clicks to onClick, creates the search objects, and sets up
     * the navigation engine when storage and permissions allow.
     */
    @Override
    protected void initView() {
        // 地图控制栏
        ll_bus_bar = (LinearLayout) findViewById(R.id.ll_bus_bar);
        // 查询控制栏
        ll_bus_search = (LinearLayout) findViewById(R.id.ll_bus_search);
        // 银行ATM控制栏
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        tv_startPoint = (EditText) findViewById(R.id.tv_startPoint);
        tv_endPoint = (EditText) findViewById(R.id.tv_endPoint);
        // 点击事件
        tv_startPoint.setOnClickListener(this);
        tv_endPoint.setOnClickListener(this);
        findViewById(R.id.tv_bus_road).setOnClickListener(this);
        findViewById(R.id.tv_bus_station).setOnClickListener(this);
        findViewById(R.id.tv_bus_trans).setOnClickListener(this);
        findViewById(R.id.btn_bus_search).setOnClickListener(this);
        findViewById(R.id.tv_bank).setOnClickListener(this);
        findViewById(R.id.tv_atm).setOnClickListener(this);
        // 初始化服务
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Must run after the bars are found, since it makes ll_bus_bar or ll_bank visible.
        setView();
        activityList.add(this);
        BNOuterLogUtil.setLogSwitcher(true);
        // From API 23 permissions are granted at run time; if checkPermission reports false,
        // navigation setup waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            String authBaseArr[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean permission = VerifyUtil.checkPermission(this, authBaseArr);
            if (permission) {
                if (initDirs()) {
                    initNavi();
                }
            }
        } else {
            // Below API 23 the manifest grants permissions at install, so only the storage folder
            // is needed.
            if (initDirs()) {
                initNavi();
            }
        }
    }

    /**
     * Chooses the title by mode and shows the extra bar that bus and ATM modes need; a position
     * that matches no constant leaves the title bar unset.
     */
    private void setView() {
        if (position == Constant.PARKING) {
            setTitleBarView(true, getResources().getString(R.string.parking), false, "");
        } else if (position == Constant.BUS) {
            setTitleBarView(true, getResources().getString(R.string.bus), false, "");
            ll_bus_bar.setVisibility(View.VISIBLE);
        } else if (position == Constant.BICYCLE) {
            setTitleBarView(true, getResources().getString(R.string.bicycle), false, "");
        } else if (position == Constant.ATM) {
            setTitleBarView(true, getResources().getString(R.string.atm), false, "");
            ll_bank.setVisibility(View.VISIBLE);
        } else if (position == Constant.BATTERY) {
            setTitleBarView(true, getResources().getString(R.string.battery), false, "");
        } else if (position == Constant.TOILET) {
            setTitleBarView(true, getResources().getString(R.string.toilet), false, "");
        }
    }

    /**
     * isFirst is true only from the location listener, so the centre marker is added on the first
     * fix but not on later map moves.
     */
    private void initData(LatLng latLng, boolean isFirst) {
        if (isFirst) {
            showNearbyArea(latLng);
        }
        // Parking ignores latLng and asks the server for the garage list; every other mode runs a
        // 1000 m nearby search for a fixed keyword at latLng.
        if (position == Constant.PARKING) {
            garageInfo();
        } else if (position == Constant.BUS) {
            searchNearbyProcess(latLng, "公交站");
        } else if (position == Constant.BICYCLE) {
            searchNearbyProcess(latLng, "自行车租赁点");
        } else if (position == Constant.ATM) {
            searchNearbyProcess(latLng, "银行");
        } else if (position == Constant.BATTERY) {
            searchNearbyProcess(latLng, "充电桩");
        } else if (position == Constant.TOILET) {
            searchNearbyProcess(latLng, "公共厕所");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bank: // 银行
                // Uses the device position, not the map centre, so the bank and ATM lists stay
                // relative to the user after panning.
                searchNearbyProcess(currentLatlng, "银行");
                break;
            case R.id.tv_atm: // ATM 机
                searchNearbyProcess(currentLatlng, "ATM");
                break;
            case R.id.tv_startPoint:
                // currentCity comes only from the location fix, so the picker stays blocked until
                // one arrives.
                if (VerifyUtil.isEmpty(currentCity)) {
                    AppToast.ShowToast("正在定位中");
                    return;
                }
                Intent start = new Intent(this, SearchActivity.class);
                start.putExtra("city", currentCity);
                start.putExtra("adr", tv_startPoint.getText().toString());
                // The picked point returns through onActivityResult under REQUEST_BUS_START_POINT.
                startActivityForResult(start, Constant.REQUEST_BUS_START_POINT);
                break;
            case R.id.tv_endPoint:
                if (VerifyUtil.isEmpty(currentCity)) {
                    AppToast.ShowToast("正在定位中");
                    return;
                }
                Intent end = new Intent(this, SearchActivity.class);
                end.putExtra("city", currentCity);
                end.putExtra("adr", tv_endPoint.getText().toString());
                startActivityForResult(end, Constant.REQUEST_BUS_END_POINT);
                break;
            case R.id.btn_bus_search:
                // 查询公交
                if (VerifyUtil.isEmpty(startPoint) || VerifyUtil.isEmpty(endPoint)) {
                    AppToast.ShowToast("请输入起点或终点");
                    return;
                }
                // startQueryCity is preset from the fix and endQueryCity comes from the picker;
                // for example, a start in one city and an end picked in another is rejected here.
                if (!startQueryCity.equals(endQueryCity)) {
                    AppToast.ShowToast("不支持跨市公交！");
                    return;
                }
                PlanNode stNode = PlanNode.withLocation(startLatLng);
                PlanNode enNode = PlanNode.withLocation(endLatLng);
                // The search uses currentCity from the fix; its result arrives in
                // onGetTransitRouteResult.
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(currentCity).to(enNode));
                break;
            case R.id.tv_bus_road: // 公交路线查询
                // Both bus query buttons launch BusPoiSearch with the same single "city" extra.
                Intent busDe = new Intent(this, BusPoiSearch.class);
                busDe.putExtra("city", currentCity);
                startActivity(busDe);
                break;
            case R.id.tv_bus_station: // 公交站点查询
                Intent bus = new Intent(this, BusPoiSearch.class);
                bus.putExtra("city", currentCity);
                startActivity(bus);
                break;
            case R.id.tv_bus_trans: // 公交换乘显示
                if (isShow) {
                    isShow = false;
                    // 起点默认当前位置
                    startPointLatlng = currentLatlng;
                    ll_bus_search.setVisibility(View.VISIBLE);
                } else {
                    isShow = true;
                    ll_bus_search.setVisibility(View.GONE);
                }
                break;
            // The title bar's left button closes the map.
            case R.id.tv_titlebar_left:
                finish();
                break;
        }
    }

    /**
     * Receives points picked in SearchActivity; the request code decides whether they fill the
     * start fields or the end fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 1002 为搜索请求码
        if (resultCode == Constant.RESULT_BUS_POINT) {
            // 获取返回的值
            String point = data.getStringExtra("key");
            String city = data.getStringExtra("city");
            LatLng latlng = data.getParcelableExtra("latlng");
            switch (requestCode) {
                // 起点
                case Constant.REQUEST_BUS_START_POINT:
                    startQueryCity = city;
                    startPoint = point;
                    startLatLng = latlng;
                    tv_startPoint.setText(point);
                    break;
                // 终点
                case Constant.REQUEST_BUS_END_POINT:
                    endQueryCity = city;
                    endPoint = point;
                    endLatLng = latlng;
                    tv_endPoint.setText(point);
                    break;
            }
        }
    }

    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes count as valid; the listed error types show a
            // toast and any other type is ignored.
            if (null != location && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // 显示地图中心点
                currentLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                // 设置地图中心
                target = currentLatlng;
                // 起点默认当前位置
                startLatLng = currentLatlng;
                currentCity = location.getCity();
                startQueryCity = location.getCity();
                startPoint = currentPoint = location.getLocationDescribe();
                // Stopping after the first valid fix means currentLatlng and currentCity never
                // update again during this activity.
                locService.stop(); // 请求一次后关闭定位服务
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(zoom);
                // 改变地图状态
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // Runs the first search right after the fix, with isFirst true so the centre
                // marker is drawn.
                initData(currentLatlng, true);
            } else if (null == location) {
                return;
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                AppToast.ShowToast("服务端网络定位失败");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                AppToast.ShowToast("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                AppToast.ShowToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * 对地图状态改变相关事件做出监听 对地图操作的各种状态进行回调。
     */
    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        /**
         * 地图状态即将改变
         *
         * @param mapStatus
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        /**
         * 地图状态改变中
         *
         * @param mapStatus
         */
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        /**
         * 地图状态改变结束
         *
         * @param mapStatus 地图状态改变完成后的地图状态
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // 更新地图中心
            target = mapStatus.target;
            // 更新地图缩放级别
            zoom = mapStatus.zoom;
            // Searches again around the new centre; for parking the whole garage list is requested
            // again.
            initData(target, false);
        }
    };
    /**
     * Set from the navigation init callback to describe the key check result.
     */
    String authinfo = null;

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case BaiduNaviManager.TTSPlayMsgType.PLAY_START_MSG: {
                    break;
                }
                case BaiduNaviManager.TTSPlayMsgType.PLAY_END_MSG: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 内部TTS播报状态回调接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
            AppLog.Log("TTSPlayStateListener : TTS play end");
        }

        public void playStart() {
            AppLog.Log("TTSPlayStateListener : TTS play start");
        }
    };

    /**
     * 异步返回数据监听
     */
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 0: // 请求车场信息
                    try {
                        JSONObject jsonObject = response.get();
                        int status = jsonObject.getInt("status");
                        // 200 means success; any other status goes to VerifyUtil.systemStatus.
                        if (status == 200) {
                            boolean isSure = jsonObject.has("information");
                            if (isSure) {
                                // "information" holds a JSON array string that fastjson turns into
                                // GaragesInfo objects.
                                List<GaragesInfo> list = JSON.parseArray(jsonObject.getString("information"), GaragesInfo.class);
                                // clear() also removes the centre marker, so showNearbyArea draws
                                // it again once the fix exists.
                                mBaiduMap.clear();
                                PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
                                // The overlay becomes the marker click handler, so taps reach
                                // MyPoiOverlay.onPoiClick with an index into the garage list.
                                mBaiduMap.setOnMarkerClickListener(overlay);
                                overlay.setGarageData(list, position);
                                overlay.addToMap(target, zoom);
                                if (currentLatlng != null) showNearbyArea(currentLatlng); // 未定位时无中心点
                            } else {
                                AppToast.ShowToast("此区域无车场信息");
                            }
                        } else {
                            VerifyUtil.systemStatus(MapActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };


    @Override
    public void onGetPoiResult(final PoiResult result) {
        // A null or not-found result shows a toast and leaves the current overlays in place.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            AppToast.ShowToast("未找到结果");
            return;
        }
        // On success the map is rebuilt around target and zoom, and the overlay's POI list
        // supplies the indexes for onPoiClick.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result, position);
            overlay.addToMap(target, zoom);
            if (currentLatlng != null) showNearbyArea(currentLatlng); // 未定位时无中心点
            return;
        }
        // Builds a message from the suggested cities; with cities A and B it reads "在A,B,找到结果",
        // keeping the last comma. Other error codes show nothing.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            AppToast.ShowToast(strInfo + "找到结果");
        }
    }

    /**
     * Shows the detail's name and address as a toast, or an apology on any error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            AppToast.ShowToast("抱歉，未找到结果");
        } else {
            AppToast.ShowToast(result.getName() + ": " + result.getAddress());
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Any result other than NO_ERROR stops here with a toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            AppToast.ShowToast("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // At least one route line opens RoutLineActivity with the whole result, the transit
            // type and both address labels.
            if (result.getRouteLines().size() >= 1) {
                Intent intent = new Intent(MapActivity.this, RoutLineActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("type", Constant.TRANSIT_ROUTE);
                intent.putExtra("startPoint", startPoint);
                intent.putExtra("endPoint", endPoint);
                startActivity(intent);
            } else {
                AppToast.ShowToast("结果数<0");
            }
        }
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * The location listener is unregistered and the service stopped before the map is destroyed,
     * so a late fix cannot touch a released map; the activity then leaves activityList.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locService.unregisterListener(listener); // 取消注册
        locService.stop();
        mPoiSearch.destroy();
        mSearch.destroy();
        mMapView.onDestroy();
        activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle through onResume, onPause and onDestroy.
        mMapView.onResume();
    }

    /**
     * Nearby search ordered from nearest to farthest within a 1000 m radius, MAX_SIZE per page;
     * results arrive in onGetPoiResult.
     */
    public void searchNearbyProcess(LatLng latLng, String keyWord) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(keyWord).sortType(PoiSortType.distance_from_near_to_far).location(latLng).radius(1000)
                .pageNum(loadIndex).pageCapacity(MAX_SIZE);
        mPoiSearch.searchNearby(nearbySearchOption);// 发起poi查询
    }

    /**
     * Searches the whole of currentCity for the keyword, using the same page settings as the
     * nearby search.
     */
    public void searchButtonProcess(String keyWord) {
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption().city(currentCity).keyword(keyWord).pageCapacity(MAX_SIZE).pageNum(loadIndex);
        mPoiSearch.searchInCity(citySearchOption); // 根据城市内搜索

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 在指定位置添加一个标记
     *
     * @param center
     */
    public void showNearbyArea(LatLng center) {
        BitmapDescriptor centerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.huaji);
        MarkerOptions ooMarker = new MarkerOptions().position(center).icon(centerBitmap);
        mBaiduMap.addOverlay(ooMarker);
    }

    /**
     * 显示一个图层
     *
     * @param bounds
     */
    public void showBound(LatLngBounds bounds) {
        BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.huaji);
        OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(bounds).image(bdGround).transparency(0.8f);
        mBaiduMap.addOverlay(ooGround);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
        bdGround.recycle();
    }

    /**
     * 内部类，处理 POI 点击并弹出详情
     */
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * index points into the garage list in parking mode and into the POI result list in every
         * other mode.
         */
        @Override
        public boolean onPoiClick(final int index) {
            super.onPoiClick(index);
            // markerView becomes the InfoWindow above the marker; popView fills the popup at the
            // bottom.
            View markerView = getLayoutInflater().inflate(R.layout.view_marker_pop, null);
            View popView = getLayoutInflater().inflate(R.layout.view_mark_pop, null);
            TextView tv_name_1 = (TextView) markerView.findViewById(R.id.tv_name);
            TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);
            TextView tv_address = (TextView) popView.findViewById(R.id.tv_address);
            TextView tv_empty = (TextView) popView.findViewById(R.id.tv_empty);
            TextView tv_firstHour = (TextView) popView.findViewById(R.id.tv_firstHour);
            TextView tv_navi = (TextView) popView.findViewById(R.id.tv_navi);
            LinearLayout ll = (LinearLayout) popView.findViewById(R.id.ll);
            String name;
            String address;
            double latitude;
            double longitude;
            // 如果是车场则设置数据
            if (position == Constant.PARKING) {
                GaragesInfo info = getGaragesInfoList().get(index);
                name = info.getGarageName();
                address = info.getGarageAddress();
                latitude = info.getLatitude();
                longitude = info.getLongitude();
                tv_empty.setText("空车位 "+info.getEmpty()+"个");
                // The stored first-hour price is divided by 100 before it is shown in yuan, so 500
                // shows as "首价 5.0元".
                tv_firstHour.setText("首价 "+Double.valueOf(info.getFirstHour())/100+"元");
            } else {
                PoiInfo poi = getPoiResult().getAllPoi().get(index);
                name = poi.name;
                address = poi.address;
                latitude = poi.location.latitude;
                longitude = poi.location.longitude;
            }
            // Straight-line distance in metres from the device position; 1234.56 is shown as
            // "1234.6米".
            final double distance = DistanceUtil.getDistance(currentLatlng, new LatLng(latitude, longitude));
            tv_name.setText(name);
            tv_name_1.setText(name);
            tv_address.setText(address + "  " + String.format("%.1f", distance) + "米");
            // Copied to final locals so the anonymous click listener can capture them.
            final double navLongitude = longitude;
            final double navLatitude = latitude;
            final String navName = name;
            // 导航
            tv_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 if (currentLatlng == null) {
                     AppToast.ShowToast("正在定位中");
                     return;
                 }
                 // If the navigation engine has not finished initialising, the tap does nothing.
                 if (BaiduNaviManager.isNaviInited()) {
                     // Both nodes take longitude first and use BD09LL coordinates, the same system
                     // as the map's LatLng values.
                     BNRoutePlanNode sNode = new BNRoutePlanNode(currentLatlng.longitude, currentLatlng.latitude, currentPoint, null, BNRoutePlanNode.CoordinateType.BD09LL);
                     BNRoutePlanNode eNode = new BNRoutePlanNode(navLongitude, navLatitude, navName, null, BNRoutePlanNode.CoordinateType.BD09LL);
                     if (sNode != null && eNode != null) {
                         List<BNRoutePlanNode> list = new ArrayList<>();
                         list.add(sNode);
                         list.add(eNode);
                         // The route list holds exactly start then end; DemoRoutePlanListener
                         // receives the planning result and carries the start node onward.
                         BaiduNaviManager.getInstance().launchNavigator(MapActivity.this, list, 1, true, new DemoRoutePlanListener(sNode));
                     }
                 }
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only bus mode opens BusDetailActivity, passing the tapped POI, its distance
                    // and the current location label and coordinates.
                    if (position == Constant.BUS) {
                        Intent intent = new Intent();
                        intent.setClass(MapActivity.this, BusDetailActivity.class);
                        intent.putExtra("poi", getPoiResult().getAllPoi().get(index));
                        intent.putExtra("distance", distance);
                        intent.putExtra("name", currentPoint);
                        intent.putExtra("lalng", currentLatlng);
                        startActivity(intent);
                    }
                }
            });
            PopWindow popupWindow = new PopWindow(MapActivity.this, popView);
            Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.pop_translate_in);
            ll.startAnimation(animation);
            // The popup is anchored to the activity's R.id.ll view, centred at the bottom and
            // lifted by 100.
            popupWindow.showAtLocation((View) findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            LatLng ll_popup = new LatLng(latitude, longitude);
            // 显示 InfoWindow
            InfoWindow mInfoWindow = new InfoWindow(markerView, ll_popup, -47);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Returning true marks the tap as handled.
            return true;
        }
    }

    /**
     * Returns true when external storage is mounted and the folder exists or mkdir ran without
     * throwing; it sets mSDCardPath as a side effect.
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Gives the storage root path only when the media state is mounted, otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Starts the navigation engine with the storage folder and the TTS handler and listener;
     * initSetting runs on success, and a failure shows a toast.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            public void initSuccess() {
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
                AppToast.ShowToast("百度导航引擎初始化失败");
            }


        }, null, ttsHandler, ttsPlayStateListener);
    }

    /**
     * Route plan callback from launchNavigator; it keeps the start node so the guide screen can
     * receive it.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // A guide activity already in activityList, matched by class name ending, stops a
            // second one from starting.
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(MapActivity.this, NaviGuideActivity.class);
            Bundle bundle = new Bundle();
            // BNRoutePlanNode goes into the bundle as a Serializable under "routePlanNode".
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            AppToast.ShowToast("算路失败");
        }
    }

    /**
     * Runs after the engine reports initSuccess, so these settings reach an initialised engine.
     */
    private void initSetting() {
        // 设置是否显示全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        //设置导航播报模式
        BNaviSettingManager.setVoiceMode(1);
        //设置实时路况
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        // The TTS app id goes to the SDK through a bundle under the "tts_app_id" key.
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    // 获取停车场信息
    public void garageInfo() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/parking/garage_info";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);// 设置连接超时时间
        request.setReadTimeout(20000); // 设置服务器数据返回超时时间
        DataHeader dataHeader = new DataHeader();
        request.setDefineRequestBodyForJson(EncryptUtil.toString(dataHeader));
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, false);
    }

    /**
     * For each denied permission that still allows a rationale, asks for it again and stops; each
     * granted one sets up navigation, but only while mSDCardPath is null, so it runs once when
     * storage is mounted. With [granted, denied], the first sets up navigation and the second asks
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constant.REQUEST_PERMISSION: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // 未授权
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (showRequestPermission) {
                            VerifyUtil.checkPermission(this, permissions[i]);
                            return;
                        }
                    } else if (mSDCardPath == null) { // 只初始化一次
                        if (initDirs()) {
                            initNavi();
                        }
                    }
                }
            }
            // The permission case has no break, so the super call also runs for it.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
