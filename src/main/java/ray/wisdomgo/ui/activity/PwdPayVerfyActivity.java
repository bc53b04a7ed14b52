/*
 * Lets the user change a six-digit numeric payment password by typing the old one and then the new
 * one. Each time the screen resumes, getUserInfo asks the account_info endpoint whether a payment
 * password exists; if hasPwd is 0, it opens PwdPaySetActivity and closes this screen. A complete
 * old entry is hashed into tradePwd and moves focus to the new field. A complete new entry is
 * hashed too, and both hashes go to modifyTradePwd, so the old field must be filled first.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.request.RequestPayPwd;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.ui.common.PasswordType;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 校验支付密码（6位）
 */
public class PwdPayVerfyActivity extends BaseActivity {

    /**
     * Kept as a field, unlike the old-password view, because the old-password listener must move
     * focus here once that entry is complete.
     */
    private GridPasswordView password_new;

    /**
     * Uppercased MD5 of the completed old password, or null while the old field is incomplete or
     * has been edited since; the new-password listener refuses to submit while it is null.
     */
    private String tradePwd;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_verfy_pay_pwd);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getString(R.string.modify_pay_pwd), false, "");

        GridPasswordView password_old = (GridPasswordView) findViewById(R.id.password_old);
        // Six numeric cells; reaching this length is what triggers onMaxLength in the listeners
        // below.
        password_old.setPasswordLength(6);
        password_old.setPasswordType(PasswordType.NUMBER);
        // 密文显示
        password_old.setPasswordVisibility(false);
        // Focus starts on the old password because the new-password listener needs tradePwd set
        // first.
        password_old.requestFocus();
        password_old.setOnPasswordChangedListener(oldPasslistener);

        password_new = (GridPasswordView) findViewById(R.id.password_new);
        password_new.setPasswordLength(6);
        password_new.setPasswordType(PasswordType.NUMBER);
        // 密文显示
        password_new.setPasswordVisibility(false);
        password_new.setOnPasswordChangedListener(newPasslistener);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only on first creation, so returning from another screen
        // checks the password status again.
        super.onResume();
        // 判断用户是否设置过交易密码
        getUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private GridPasswordView.OnPasswordChangedListener oldPasslistener = new GridPasswordView.OnPasswordChangedListener() {

        @Override
        public void onMaxLength(String psw) {
            if (psw.length() >= 6) {
                // 原支付密码
                tradePwd = EncryptUtil.getMD5(psw).toUpperCase();
                // Hands input over to the new-password field once the old entry is complete.
                password_new.requestFocus();
            }
        }

        @Override
        public void onChanged(String psw) {
            // Any edit to the old password drops the stored hash, so a half-edited old password is
            // never sent with the new one.
            tradePwd = null;
        }
    };

    /**
     * 输入新支付密码
     */
    private GridPasswordView.OnPasswordChangedListener newPasslistener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onMaxLength(String psw) {
            // If the new field is completed before the old one, only a prompt for the old password
            // is shown and nothing is sent.
            if (tradePwd == null) {
                AppToast.ShowToast("请输入原支付密码");
            } else if (psw.length() >= 6) {
                String newPayPwd = EncryptUtil.getMD5(psw).toUpperCase();
                // Both arguments are uppercase MD5 strings at this point; RequestPayPwd carries
                // them as the request body.
                modifyTradePwd(tradePwd, newPayPwd);
            }
        }

        @Override
        public void onChanged(String psw) {
        }
    };

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/account_info";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Connect timeout is 30 000 ms and read timeout is 20 000 ms, the same as the modify
        // request.
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        DataHeader dataHeader = new DataHeader();
        // The body is only the serialized DataHeader; no other field is needed to look up the
        // account.
        String body = EncryptUtil.toString(dataHeader);
        request.setDefineRequestBodyForJson(body);
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.get();
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        UserInfo userInfo = EncryptUtil.fromJson(jsonObject.getString("information"),
                                UserInfo.class);
                        // A hasPwd of 0 means no payment password exists yet, so the user is sent
                        // to the set-password screen and this one finishes; any other value leaves
                        // the screen open.
                        int hasPwd = userInfo.getHasPwd();
                        if (hasPwd == 0) {
                            AppToast.ShowToast("您还未设置支付密码，为了账户安全请先设置！");
                            PwdPayVerfyActivity.this.startActivity(new Intent(PwdPayVerfyActivity.this,
                                    PwdPaySetActivity.class));
                            PwdPayVerfyActivity.this.finish();
                        }
                    } else {
                        // A non-200 status is handed to VerifyUtil.systemStatus, and the screen
                        // closes because the password status is unknown.
                        VerifyUtil.systemStatus(PwdPayVerfyActivity.this, status);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }
        }, true, true);
    }

    /**
     * 修改支付密码
     *
     * @param tradePwd    原支付密码
     * @param newTradePwd 新支付密码
     */
    public void modifyTradePwd(String tradePwd, String newTradePwd) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/modify_trade_pwd";
        RequestPayPwd requestPayPwd = new RequestPayPwd(tradePwd, newTradePwd);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestPayPwd));
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.get();
                    int status = jsonObject.getInt("status");
                    // On status 200 the change is confirmed with a toast and the screen closes.
                    if (status == 200) {
                        AppToast.ShowToast("修改成功！");
                        PwdPayVerfyActivity.this.finish();
                    } else {
                        // Unlike getUserInfo, a non-200 status here does not finish the activity,
                        // so the user can re-enter both passwords.
                        VerifyUtil.systemStatus(PwdPayVerfyActivity.this, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport failures only show a toast; tradePwd stays set, so completing the new
                // field again resends.
                AppToast.ShowToast("验证失败");
            }
        }, true, true);
    }
}
