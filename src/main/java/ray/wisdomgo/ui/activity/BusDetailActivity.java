/*
 * Shows one point of interest passed in by intent and lets the user start turn-by-turn navigation
 * to it. initView reads the "poi", "name", "lalng" and "distance" extras. For bus lines and
 * stations it fills a tappable list from the semicolon-separated address; otherwise it shows the
 * address as plain text. It then registers the activity in the static activityList, prepares a
 * folder on external storage and initialises the Baidu navigation engine. The navigation button
 * builds a two-node route from the passed-in position to the POI, DemoRoutePlanListener opens
 * NaviGuideActivity once planning succeeds, and onDestroy unregisters the activity.
 */
package ray.wisdomgo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;

public class BusDetailActivity extends BaseActivity {
    private static final String APP_FOLDER_NAME = "busDetailActivity";
    /**
     * Static list shared by all instances: each BusDetailActivity adds itself in initView and
     * removes itself in onDestroy, and the route-plan listener scans it before opening a guide
     * screen.
     */
    public static List<Activity> activityList = new LinkedList();
    /**
     * Checked by hasBasePhoneAuth on API 23 and above before the navigation engine is initialised;
     * authComArr is read only by hasCompletePhoneAuth.
     */
    private static final String[] authBaseArr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] authComArr = new String[]{"android.permission.READ_PHONE_STATE"};
    /**
     * Set by initDirs; it stays null when external storage is not mounted, and then initNavi is
     * never reached.
     */
    private String mSDCardPath = null;
    private PoiInfo info;
    private LatLng sLL;
    private String sName;
    /**
     * Tapping a row of the station list opens BusLineActivity with that row's text as the line
     * name and the POI's city; the cast holds because rows come from simple_list_item_1.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String name = ((TextView) view).getText().toString();
            Intent intent = new Intent(BusDetailActivity.this,BusLineActivity.class);
            intent.putExtra("name",name);
            intent.putExtra("city",info.city);
            startActivity(intent);
        }
    };
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_bus_detail);
    }

    @Override
    protected void initView() {
        // info is dereferenced just below without a null check, so callers must supply a "poi"
        // extra.
        info = getIntent().getParcelableExtra("poi");
        sName = getIntent().getStringExtra("name");
        sLL = getIntent().getParcelableExtra("lalng");
        // -1 is the default when no distance is passed, and it would be displayed as "-1.0".
        double distance = getIntent().getDoubleExtra("distance", -1);
        setTitleBarView(true,info.name,false,"");
        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.btn_navi).setOnClickListener(this);
        // Rounds to one decimal, e.g. 123.456 is shown as 123.5.
        tv_distance.setText("公交站台距您  "+String.format("%.1f",distance)+"米");
        if(info.type == PoiInfo.POITYPE.BUS_LINE||info.type == PoiInfo.POITYPE.BUS_STATION){
            listView.setVisibility(View.VISIBLE);
            // For bus POIs the address is split on ';' into one row per part, e.g. "A;B;C" gives
            // three rows.
            String[] stations = info.address.split(";");
            List<String> list = Arrays.asList(stations);
            listView.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,list));
            listView.setOnItemClickListener(listener);
        }else {
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(info.address);
        }
        activityList.add(this);
        BNOuterLogUtil.setLogSwitcher(true);
        // The engine is initialised only after the working folder exists, because init receives
        // the storage path and folder name.
        if (initDirs()) {
            initNavi();
        }

    }
    /**
     * Returns false when storage is not mounted or mkdir throws; a mkdir that returns false
     * without throwing still yields true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the external storage root only when its state matches MEDIA_MOUNTED (compared
     * ignoring case), otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Posts the toast to the UI thread so that callers on other threads can use it.
     */
    public void showToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppToast.ShowToast(msg);
            }
        });
    }

    /**
     * True only if every permission in authBaseArr is granted.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private boolean hasCompletePhoneAuth() {
        PackageManager pm = getPackageManager();
        for (String auth : authComArr) {
            if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_navi:
                // sLL comes from the "lalng" extra; without a start point no route can be planned.
                if (sLL == null) { // 地图尚未定位
                    AppToast.ShowToast("经纬度有误");
                    return;
                }
                // If the engine has not finished initialising, the tap does nothing.
                if(BaiduNaviManager.isNaviInited()) {
                    // Both nodes use BD09LL coordinates, and the constructor takes longitude
                    // before latitude.
                    BNRoutePlanNode sNode = new BNRoutePlanNode(sLL.longitude,sLL.latitude,sName, null,
                            BNRoutePlanNode.CoordinateType.BD09LL);
                    BNRoutePlanNode eNode = new BNRoutePlanNode(info.location.longitude,info.location.latitude,
                            info.name,null,BNRoutePlanNode.CoordinateType.BD09LL);
                    if (sNode != null && eNode != null) {
                        List<BNRoutePlanNode> list = new ArrayList<>();
                        list.add(sNode);
                        list.add(eNode);
                        // Plans the route from start to end; the listener keeps the start node so
                        // it can pass it on to the guide screen.
                        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
                    }
                }
                break;
        }
    }

    /**
     * Callback for launchNavigator that carries the start node into NaviGuideActivity as the
     * "routePlanNode" extra.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Does not open the guide screen if an activity whose class name ends with
            // "BNDemoGuideActivity" is already in activityList.
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(BusDetailActivity.this, NaviGuideActivity.class);
            Bundle bundle = new Bundle();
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
     * Written by onAuthResult with the key-check result; nothing in this file reads it.
     */
    String authinfo = null;
    //Baidu Navi
    private void initNavi() {
        // Below API 23 permissions are granted at install, so only newer versions check the base
        // permissions; if that check fails, the engine is not initialised and the navigation
        // button does nothing.
        if (Build.VERSION.SDK_INT < 23 || hasBasePhoneAuth()) {
            BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
                @Override
                public void onAuthResult(final int status, final String msg) {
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

                // Navigation settings are applied only after init reports success.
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

    }

    /**
     * Passed to init to receive TTS messages; every message type falls to default and is ignored.
     */
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };


    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
            AppLog.Log("TTSPlayStateListener : TTS play end");
        }

        @Override
        public void playStart() {
            AppLog.Log("TTSPlayStateListener : TTS play start");
        }
    };

    /**
     * Turns on the total road-condition bar, voice mode and live road conditions, each with the
     * value 1, then passes the TTS app id to the SDK in a Bundle.
     */
    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity so the static list does not keep a destroyed instance.
        activityList.remove(this);
    }
}
