/*
 * Route planning page with four modes: transit, driving, walking and biking. A one-shot location
 * fix sets the city and a default start point; tapping either point opens SearchActivity for the
 * current city, and its result sets that point's address, city and coordinates. Once both
 * addresses are known, searchRoute issues the Baidu route search for the selected mode between the
 * two coordinates, and the matching callback checks the result and lists it through MapRoutAdapter
 * for transit or MapRout1Adapter for the others. Tapping a row marks it as selected in the current
 * adapter.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.adapter.MapRout1Adapter;
import ray.wisdomgo.ui.adapter.MapRoutAdapter;
import ray.wisdomgo.ui.baidu.service.LocationService;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.VerifyUtil;

/**
 * Description: 出行路线规划页面（公交、驾车、步行、骑行）
 */
public class MapRoutActivity extends BaseActivity implements OnGetRoutePlanResultListener {
    /**
     * Created and started in loadViewLayout, stopped after the first usable fix and again in
     * onDestroy.
     */
    private LocationService locService;
    private RoutePlanSearch mSearch = null;
    private ListView mListView;
    private TextView tv_startPoint, tv_endPoint;
    /**
     * Order must be transit, driving, walking, biking, because setType picks the highlighted view
     * by offset from TRANSIT_ROUTE.
     */
    private TextView[] tv_types;
    /**
     * The adapter now on screen; it is replaced on every successful search, and once set it is a
     * MapRoutAdapter or a MapRout1Adapter, as the click listener assumes.
     */
    private BaseAdapter adapter;
    /**
     * currentCity comes only from the location fix; the two query cities come from the fix or from
     * SearchActivity and must match for transit.
     */
    private String currentCity, startQueryCity, endQueryCity;
    private String startPoint, endPoint; // 起点、终点地址
    /**
     * Searches use these coordinates, not the address text; the start defaults to the located
     * position.
     */
    private LatLng startLatLng, endLatLng;
    /*
     * 出行方式 11 公交， 12 驾车， 13 步行， 14 骑行
     */
    private int type = Constant.TRANSIT_ROUTE;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows exist only after showRoutes has set an adapter, so adapter is non-null here;
            // anything not a MapRoutAdapter is treated as a MapRout1Adapter.
            if (adapter instanceof MapRoutAdapter) {
                ((MapRoutAdapter) adapter).setPosition(position);
            } else {
                ((MapRout1Adapter) adapter).setPosition(position);
            }
            // Redraws the rows so the newly selected position is shown.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_map_rout);
        setTitleBarView(true, getResources().getString(R.string.rout_plan), false, "");
        // 定位服务，起点默认当前位置
        locService = new LocationService(getApplicationContext());
        // locListener is a field initialized when the activity object is built, so it is already
        // set when registered here during onCreate.
        locService.registerListener(locListener);
        locService.start();
    }

    @Override
    protected void initView() {
        tv_startPoint = (TextView) findViewById(R.id.tv_startPoint);
        tv_endPoint = (TextView) findViewById(R.id.tv_endPoint);
        mListView = (ListView) findViewById(R.id.list_rout);
        tv_types = new TextView[]{(TextView) findViewById(R.id.tv_transit), (TextView) findViewById(R.id.tv_driving),
                (TextView) findViewById(R.id.tv_walking), (TextView) findViewById(R.id.tv_biking)};
        tv_startPoint.setOnClickListener(this);
        tv_endPoint.setOnClickListener(this);
        for (TextView tv : tv_types) {
            tv.setOnClickListener(this);
        }
        mListView.setOnItemClickListener(listener);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Only highlights the transit tab; no search runs because no end point has been chosen
        // yet.
        setType(Constant.TRANSIT_ROUTE);
    }

    private void setType(int type) {
        this.type = type;
        for (int i = 0; i < tv_types.length; i++) {
            // The offset from TRANSIT_ROUTE gives the array index; with the values in the field
            // comment, DRIVING_ROUTE 12 minus 11 is index 1, the driving view.
            tv_types[i].setTextColor(getResources().getColor(i == type - Constant.TRANSIT_ROUTE ? R.color.set_blue : R.color.common_grey_one));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_startPoint:
            case R.id.tv_endPoint:
                // Picking is refused until a fix arrives, since SearchActivity is given the city
                // to search in.
                if (VerifyUtil.isEmpty(currentCity)) {
                    AppToast.ShowToast("正在定位中");
                    return;
                }
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("city", currentCity);
                intent.putExtra("adr", ((TextView) v).getText().toString());
                // The request code records which point is being chosen; the tapped view's text is
                // passed on as the starting query.
                startActivityForResult(intent, v.getId() == R.id.tv_startPoint ? Constant.REQUEST_BUS_START_POINT : Constant.REQUEST_BUS_END_POINT);
                break;
            case R.id.tv_transit:
                setType(Constant.TRANSIT_ROUTE);
                searchRoute();
                break;
            case R.id.tv_driving:
                setType(Constant.DRIVING_ROUTE);
                searchRoute();
                break;
            case R.id.tv_walking:
                setType(Constant.WALKING_ROUTE);
                searchRoute();
                break;
            case R.id.tv_biking:
                setType(Constant.BIKING_ROUTE);
                searchRoute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_BUS_POINT are used; data must then carry the key, city
        // and latlng extras.
        if (resultCode == Constant.RESULT_BUS_POINT) {
            String point = data.getStringExtra("key");
            String city = data.getStringExtra("city");
            LatLng latlng = data.getParcelableExtra("latlng");
            if (requestCode == Constant.REQUEST_BUS_START_POINT) {
                startQueryCity = city;
                startPoint = point;
                startLatLng = latlng;
                tv_startPoint.setText(point);
            } else if (requestCode == Constant.REQUEST_BUS_END_POINT) {
                endQueryCity = city;
                endPoint = point;
                endLatLng = latlng;
                tv_endPoint.setText(point);
            }
            // A usable fix sets startPoint along with currentCity, which picking requires, so
            // choosing only the end point can be enough to trigger a search.
            if (!VerifyUtil.isEmpty(startPoint) && !VerifyUtil.isEmpty(endPoint)) {
                searchRoute();
            }
        }
    }

    private void searchRoute() {
        // Only the address strings are checked, not the coordinates.
        if (VerifyUtil.isEmpty(startPoint) || VerifyUtil.isEmpty(endPoint)) {
            AppToast.ShowToast("请输入起点或终点");
            return;
        }
        PlanNode stNode = PlanNode.withLocation(startLatLng);
        PlanNode enNode = PlanNode.withLocation(endLatLng);
        switch (type) {
            case Constant.TRANSIT_ROUTE:
                // Transit needs a start city equal to the end city; a null start city or a
                // different or null end city clears the list and stops.
                if (startQueryCity == null || !startQueryCity.equals(endQueryCity)) {
                    mListView.setAdapter(null);
                    AppToast.ShowToast("不支持跨市公交！");
                    return;
                }
                // city(startQueryCity) holds for both ends because of the check above.
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(startQueryCity).to(enNode));
                break;
            case Constant.DRIVING_ROUTE:
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                break;
            case Constant.WALKING_ROUTE:
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                break;
            case Constant.BIKING_ROUTE:
                mSearch.bikingSearch((new BikingRoutePlanOption()).from(stNode).to(enNode));
                break;
        }
    }

    /**
     * 结果为空或出错时清空列表并提示
     */
    private boolean hasResult(SearchResult result) {
        // Shared by the four result callbacks; clearing the adapter removes routes left from an
        // earlier search.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            mListView.setAdapter(null);
            AppToast.ShowToast("抱歉，未找到结果");
            return false;
        }
        return true;
    }

    private void showRoutes(BaseAdapter routAdapter) {
        // Kept in the field so row clicks reach the adapter now on screen.
        adapter = routAdapter;
        mListView.setAdapter(adapter);
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (hasResult(result)) {
            // Transit uses MapRoutAdapter and the other modes MapRout1Adapter; each is also told
            // which mode it shows.
            showRoutes(new MapRoutAdapter(this, result.getRouteLines(), Constant.TRANSIT_ROUTE));
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (hasResult(result)) {
            showRoutes(new MapRout1Adapter(this, result.getRouteLines(), Constant.DRIVING_ROUTE));
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (hasResult(result)) {
            showRoutes(new MapRout1Adapter(this, result.getRouteLines(), Constant.WALKING_ROUTE));
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        if (hasResult(result)) {
            showRoutes(new MapRout1Adapter(this, result.getRouteLines(), Constant.BIKING_ROUTE));
        }
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    private BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are accepted; any other type is ignored and
            // location keeps running until one of these arrives.
            if (null != location && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                currentCity = location.getCity();
                // Setting the start query city here lets transit work when the start is left as
                // the current position.
                startQueryCity = location.getCity();
                startPoint = location.getLocationDescribe();
                startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                locService.stop(); // 请求一次后关闭定位服务
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before stopping, so no late fix updates a destroyed page.
        locService.unregisterListener(locListener);
        locService.stop();
    }
}
