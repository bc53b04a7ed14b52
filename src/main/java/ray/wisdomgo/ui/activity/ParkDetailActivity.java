/*
 * Shows one parked vehicle's details from the ParkingInfo passed in the launching intent. From
 * here the user can file an exit appeal or start Baidu turn-by-turn navigation from the stored
 * current location to the garage. Setup runs in loadViewLayout (layout, a 60-second auto-close
 * timer, receiver creation) and then in initView (views, data, and navigation engine init when
 * external storage and permissions allow). While the screen is resumed, a local broadcast receiver
 * shows CountTimeService's countdown on the appeal button and closes the screen on the
 * parking-ticket action. The static activityList tracks live instances so the route-plan callback
 * can tell whether a guide screen is already open.
 */
package ray.wisdomgo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestStandard;
import ray.wisdomgo.entity.response.ParkingInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.ui.service.CountTimeService;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class ParkDetailActivity extends BaseActivity {
    /**
     * Shared by all instances: each ParkDetailActivity adds itself in initView and removes itself
     * in onDestroy, and DemoRoutePlanListener scans this list by class name.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    private Button btn_park_complain;
    private TextView tv_enter_time;
    private TextView tv_park_address;
    private TextView tv_park_bowei;
    private TextView tv_park_garage;
    private TextView tv_park_time;
    private TextView tv_park_carNumber;
    private TextView tv_status;
    private LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mIntentFilter;
    private TimeDownBroadCast mReciver;
    private ParkingInfo info;
    private Timer timer;
    String authinfo = null;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_park_detail);
        // The screen finishes itself 60000 ms after the layout loads. onDestroy cancels this timer
        // so the task never runs after the screen is gone.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        },60000);
        // Only the receiver and filter are built here. Registration is tied to onResume/onPause,
        // so updates arrive only while the screen is in the foreground.
        registerBroadcast();
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.park_detail), false, "");
        tv_park_garage = (TextView) findViewById(R.id.tv_park_garage);
        tv_park_address = (TextView) findViewById(R.id.tv_park_address);
        tv_park_bowei = (TextView) findViewById(R.id.tv_park_bowei);
        tv_park_carNumber = (TextView) findViewById(R.id.tv_park_carNumber);
        tv_park_time = (TextView) findViewById(R.id.tv_park_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_enter_time = (TextView) findViewById(R.id.tv_enter_time);
        btn_park_complain = (Button) findViewById(R.id.btn_park_complain);
        btn_park_complain.setOnClickListener(this);
        findViewById(R.id.btn_park_navi).setOnClickListener(this);
        // initData must come after the findViewById calls because it writes into these views. It
        // also sets landMark and carNumber, which vehicleAppeal later sends.
        initData();
        activityList.add(this);
        BNOuterLogUtil.setLogSwitcher(true);
        // Navigation is initialized only when an external storage directory is available for the
        // SDK's working folder.
        if (initDirs()) {
            initNavi();
        }
    }

    private void initData() {
        // The parkingInfo extra is a precondition: if it is absent, info is null and the getters
        // below throw.
        info = (ParkingInfo) getIntent().getSerializableExtra("parkingInfo");
        landMark = info.getLandmark();
        carNumber = info.getCarNumber();
        tv_park_garage.setText(info.getGarageName());
        tv_park_address.setText(info.getGarageAddress());
        tv_park_bowei.setText(landMark);
        tv_park_carNumber.setText(carNumber);
        long startTime = info.getEnterTime();
        long endTime = info.getNowTime();
        tv_enter_time.setText(DateUtil.longToString(startTime));
        // The parked duration runs from the enter time to the "now" time, both read from
        // ParkingInfo rather than the device clock.
        tv_park_time.setText(DateUtil.stoppedTimeCalc(startTime, endTime));
        resultShowVoid();
    }

    private void registerBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ray.time_down");
        mIntentFilter.addAction("com.android.action.PKTK");
        mReciver = new TimeDownBroadCast();
    }

    // 在onResume()方法注册
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on every pause, so each
        // registerReceiver call is paired with exactly one unregisterReceiver call.
        mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
    }

    // 在onPause()方法注销
    @Override
    protected void onPause() {
        super.onPause();
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_park_navi:
                double markLatitude = info.getLatitude();
                double markLongitude = info.getLongitude();
                // The current position is read from preferences stored as floats and defaults to 0
                // when it was never saved, so 0 means unknown.
                double localLatitude = SharedUtil.getPreferFloat("local_latitude", 0F);
                double localLongitude = SharedUtil.getPreferFloat("local_longitude", 0F);
                // Any zero coordinate, whether stored or from the record, aborts with a toast
                // before the navigation engine is touched.
                if (localLatitude == 0 || localLongitude == 0 || markLatitude == 0 || markLongitude == 0) {
                    AppToast.ShowToast("经纬度有误");
                    return;
                }
                String endAddress = info.getGarageAddress();
                String startAddress = SharedUtil.getPreferStr("local_location");
                // If the engine has not been initialized, for example because this screen skipped
                // init for missing permissions, the tap does nothing.
                if (BaiduNaviManager.isNaviInited()) {
                    // BNRoutePlanNode takes longitude before latitude, and both nodes use Baidu's
                    // BD09LL coordinate system.
                    BNRoutePlanNode sNode = new BNRoutePlanNode(localLongitude, localLatitude, startAddress,
                            null, BNRoutePlanNode.CoordinateType.BD09LL);
                    BNRoutePlanNode eNode = new BNRoutePlanNode(markLongitude, markLatitude, endAddress,
                            null, BNRoutePlanNode.CoordinateType.BD09LL);
                    if (sNode != null && eNode != null) {
                        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                        list.add(sNode);
                        list.add(eNode);
                        // The start node is handed to the listener so it can forward the node to
                        // the guide screen once route planning succeeds.
                        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
                    }
                }
                break;
            case R.id.btn_park_complain:
                tipDialog("请确认是否进行离场申诉？");
                break;
            case R.id.tv_titlebar_left:
                finish();
                break;
        }
    }

    private void tipDialog(String content) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(ParkDetailActivity.this, new ConfirmCancelDialog.GoOther() {
            @Override
            public void go(String content, int flag) {
                // On confirm, CountTimeService is started only when VerifyUtil reports it is not
                // running, and then the appeal is posted. Cancel does nothing.
                if (!VerifyUtil.isWorked(ParkDetailActivity.this, "ray.wisdomgo.ui.service.CountTimeService")) {
                    startService(new Intent(ParkDetailActivity.this, CountTimeService.class));
                }
                vehicleAppeal();
            }

            @Override
            public void cancel() {

            }
        }, content, null, 1);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * 停车状态
     * 判断处理
     */
    private void resultShowVoid() {
        // A NORMAL rank shows grey text and skips attribute parsing, so vehicleAttribute only has
        // to be valid JSON for the other ranks.
        int vehicleRank = info.getVehicleRank();
        if (vehicleRank == Constant.NORMAL) {
            tv_status.setText("正常");
            tv_status.setTextColor(getResources().getColor(R.color.common_grey_one));
            return;
        }
        String vehicleAttribute = info.getVehicleAttribute();
        try {
            JSONObject jsonObject = new JSONObject(vehicleAttribute);
            // Ranks 6, 11, 12, 13, 15 and 16 all turn the text blue. Rank 6 is labelled as a
            // special vehicle and the other five ranks as VIP, each followed by endDate from the
            // attribute JSON. Rank 16 changes only the color and keeps the view's current text.
            if (vehicleRank == 13 || vehicleRank == 11 || vehicleRank == 12
                    || vehicleRank == 15 || vehicleRank == 6 || vehicleRank == 16) {
                if (vehicleRank != 16) {
                    if (vehicleRank == 6) {
                        String endDate = DateUtil.longToString2(jsonObject.getLong("endDate"));
                        tv_status.setText("特殊车辆  " + endDate);
                    } else {
                        String endDate = DateUtil.longToString2(jsonObject.getLong("endDate"));
                        tv_status.setText("VIP  " + endDate);
                    }
                }
                tv_status.setTextColor(getResources().getColor(R.color.common_bg_blue));
            } else if (vehicleRank == Constant.ARREARS || vehicleRank == Constant.REFUSE) {
                double fee = jsonObject.getDouble("fee");
                tv_status.setText("历史总欠费  " + fee + "元");
                tv_status.setTextColor(getResources().getColor(R.color.content_red));
            }
        } catch (JSONException e) {
            // An unparsable attribute string or a missing endDate or fee key ends up here, and
            // both the status text and its color stay as they were.
            e.printStackTrace();
        }

    }

    /**
     * 车辆申诉
     */
    private void vehicleAppeal() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/parking/vehicle_appeal";
        // The appeal carries the landmark and plate captured in initData, with null passed as the
        // middle argument.
        RequestStandard requestStandard = new RequestStandard(landMark, null, carNumber);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        // The request object is serialized by EncryptUtil.toString and sent as the JSON body.
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestStandard));
        // The result is delivered to responseListener, which reads only the status code.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
    }

    private class TimeDownBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ray.time_down")) {
                // Flag 11 means the countdown is still running: the button is disabled and shows
                // the remaining seconds, so time 45000 ms shows "45秒". Any other flag, including a
                // missing one (read as 0), stops the service and restores the red, enabled button.
                if (intent.getIntExtra("flag", 0) == 11) {
                    long time = intent.getLongExtra("time", 0);
                    btn_park_complain.setEnabled(false);
                    btn_park_complain.setBackgroundResource(R.drawable.shape_bg_grey);
                    btn_park_complain.setText("离场申诉处理中，请等候 " + time / 1000 + "秒");
                } else {
                    stopService(new Intent(ParkDetailActivity.this, CountTimeService.class));
                    btn_park_complain.setEnabled(true);
                    btn_park_complain.setBackgroundResource(R.drawable.bg_btn_red_style);
                    btn_park_complain.setText("离场投诉");
                }
            } else if (intent.getAction().equals("com.android.action.PKTK")) {
                // The parking-ticket action closes this screen.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-close task and drops this instance from the shared list so the list no
        // longer holds it after destruction.
        timer.cancel();
        activityList.remove(this);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                // Only the status code is used, and VerifyUtil.systemStatus decides how to react
                // to it. onFailed is empty, so network failures produce no feedback.
                int status = response.get().getInt("status");
                VerifyUtil.systemStatus(ParkDetailActivity.this, status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };


    // ----------------------------百度导航-------------------------------------
    private static final String APP_FOLDER_NAME = "busDetailActivity";
    private String mSDCardPath = null;
    private String carNumber;
    private String landMark;

    /**
     * Receives the route-plan outcome from launchNavigator and holds the start node to pass on to
     * the guide screen.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // If any tracked activity's class name ends with BNDemoGuideActivity, no new guide
            // screen is opened.
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

                    return;
                }
            }
            // The start node is sent under the key routePlanNode for NaviGuideActivity to read.
            Intent intent = new Intent(ParkDetailActivity.this, NaviGuideActivity.class);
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
     * Returns false only when external storage is not mounted or mkdir throws. Otherwise
     * mSDCardPath holds the storage root that initNavi passes to the SDK.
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
     * On API 23+, initNavi requires every permission in authBaseArr. authComArr is checked
     * separately by hasCompletePhoneAuth.
     */
    private static final String[] authBaseArr = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] authComArr = {Manifest.permission.READ_PHONE_STATE};

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Safe to call from a background thread because the toast is posted to the UI thread.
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
     * Returns true only if every permission in authBaseArr is granted to this package, and stops
     * at the first one that is not.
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

    private void initNavi() {
        // On API 23 and above, a missing storage or fine-location permission makes this screen
        // skip init entirely.
        if (Build.VERSION.SDK_INT >= 23 && !hasBasePhoneAuth()) {
            return;
        }
        // The SDK works under mSDCardPath/APP_FOLDER_NAME, the same folder initDirs prepared. Init
        // reports through the listener, while ttsHandler and ttsPlayStateListener receive speech
        // events.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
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

            // Navigation settings are applied only after a successful init.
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

    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * Only logs when voice playback starts and ends.
     */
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
     * Sets the road-condition bar, voice mode and real road-condition options to 1, then passes
     * the TTS app id to the SDK in a bundle.
     */
    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }
}
