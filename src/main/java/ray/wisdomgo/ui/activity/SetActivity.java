/*
 * Settings screen with update check, about, and sign out items. Sign out and version check each
 * post a request through CallServer to the shared responseListener, which tells them apart by the
 * what code: 0 for logout and 1 for version check. A successful logout stops the timing service if
 * it is running, removes the push account, clears the login flag and closes the screen. A version
 * check compares the server version with the installed one, then either downloads at once or asks
 * first. loginOutDialog serves both confirmations, with flag choosing the action.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushManager;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.CommonHeader;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.broadcast.ApkDownLoader;
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.ui.service.CountTimeService;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity {

    protected void loadViewLayout() {
        setContentView(R.layout.act_set);
    }

    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.set), false, "");
        ItemView itemView_2 = (ItemView) findViewById(R.id.item_2);
        ItemView itemView_3 = (ItemView) findViewById(R.id.item_3);
        ItemView itemView_4 = (ItemView) findViewById(R.id.item_4);
        ItemView itemView_5 = (ItemView) findViewById(R.id.item_5);
        itemView_2.setLeftText(getResources().getString(R.string.update));
        itemView_3.setLeftText(getResources().getString(R.string.offline_map));
        itemView_5.setLeftText(getResources().getString(R.string.about));
        itemView_4.setLeftText(getResources().getString(R.string.sign_out));
        itemView_2.setOnClickListener(this);
        itemView_4.setOnClickListener(this);
        itemView_5.setOnClickListener(this);
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.item_2:
                versionCheck();
                break;
            case R.id.item_5:
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.item_4:
                loginOutDialog("确认退出？",1,null);
                break;
        }
    }

    //退出登录或者版本更新时的确认对话框
    private void loginOutDialog(String content, final int flag,final String md5) {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(SetActivity.this, new ConfirmCancelDialog.GoOther() {
            @Override
            public void go(String str, int position) {
                if (flag == 1) {
                    logout();
                } else if (flag == 2) {
                    ApkDownLoader loader = new ApkDownLoader(SetActivity.this, true, md5);
                    // The downloader receives the upgrade URL and the app's CommonHeader
                    // serialized as JSON, the same arguments as the forced path in
                    // responseListener.
                    loader.execute(new String[]{"http://203.0.113.10:8888/customerApp-1.0/common/upgrade", JSON.toJSONString(new CommonHeader(SetActivity.this))});
                }
            }

            @Override
            public void cancel() {
            }
        }, content, null, 1);
        confirmCancelDialog.show();
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    // what echoes the code given to CallServer.add: 0 from logout, 1 from
                    // versionCheck.
                    switch (what) {
                        case 0:
                            // The service is looked up by its fully qualified class name as a
                            // string, so the string must stay in step with CountTimeService's
                            // package and name.
                            if (VerifyUtil.isWorked(SetActivity.this, "ray.wisdomgo.ui.service.CountTimeService")) {
                                stopService(new Intent(SetActivity.this, CountTimeService.class));
                            }
                            // The push account key is built from Constant.COMPANY_CODE, an
                            // underscore, and the saved "user_phone" preference.
                            XGPushManager.delAccount(getApplicationContext(), Constant.COMPANY_CODE + "_" + SharedUtil.getPreferStr("user_phone"));
                            SharedUtil.setPreferBool("is_login", false);
                            AppToast.ShowToast("退出成功！");
                            SetActivity.this.finish();
                            break;
                        case 1:
                            // A reply without "information" is treated as no newer version.
                            boolean isSure = jsonObject.has("information");
                            if (!isSure) {
                                AppToast.ShowToast("您已是最新版本");
                                return;
                            }
                            JSONObject jb = new JSONObject(jsonObject.getString("information"));
                            String versionCode = jb.getString("version");
                            //判断当前版本与服务器版本的大小
                            if (VerifyUtil.getVersionCode(SetActivity.this) < Integer.valueOf(versionCode)) {
                                int restriction = jb.getInt("restriction");
                                String md5 = jb.getString("md5");
                                // restriction 1 forces the update and starts the download without
                                // asking. Any other value goes through the confirmation dialog
                                // with flag 2.
                                if (restriction == 1) {
                                    ApkDownLoader loader = new ApkDownLoader(SetActivity.this, true, md5);
                                    loader.execute(new String[]{"http://203.0.113.10:8888/customerApp-1.0/common/upgrade", JSON.toJSONString(new CommonHeader(SetActivity.this))});
                                } else {
                                    loginOutDialog("发现新版本，确定要更新？", 2, md5);
                                }
                            } else {
                                AppToast.ShowToast("您已是最新版本");
                            }
                            break;
                    }
                } else {
                    // A non-200 status from either request goes to VerifyUtil.systemStatus.
                    VerifyUtil.systemStatus(SetActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    //检查新版本
    private void versionCheck() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/common/version_check";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // 设置连接超时时间。
        request.setConnectTimeout(30 * 1000);
        // 设置服务器响应超时时间。
        request.setReadTimeout(20 * 1000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(new CommonHeader(this)));
        // what 1 routes the reply to the version branch of responseListener.
        CallServer.getRequestInstance().add(this, 1, request, responseListener, true, true);
    }

    //退出
    private void logout() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/logout";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        // Logout sends a DataHeader, not the CommonHeader used by the version check. what 0 routes
        // its reply to the logout branch.
        request.setDefineRequestBodyForJson(EncryptUtil.toString(new DataHeader()));
        CallServer.getRequestInstance().add(SetActivity.this, 0, request, responseListener, true, true);
    }

}
