/*
 * Login page that checks the phone number and password, sends the phone and the upper-cased MD5 of
 * the password as JSON in a POST to the login URL, and handles the reply. The request goes through
 * CallServer with a cancelable waiting dialog, and the login button stays disabled until a reply
 * or failure arrives. On status 200 the token, phone and login flag are saved to preferences, the
 * device is registered for push under an account built from the company code and phone, and the
 * page closes; other statuses go to VerifyUtil.systemStatus.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.android.tpush.XGPushManager;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.UserLogin;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.URLRoot;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private EditText et_login_phone, et_login_pwd;
    private Button btn_login;
    /**
     * Holds the number that was submitted, so the reply handler saves that number even if the
     * field is edited while waiting.
     */
    private String phone;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_login);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.login), false, "");
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册成功后带出手机号
        if (VerifyUtil.isEmpty(et_login_phone.getText().toString())) {
            et_login_phone.setText(SharedUtil.getPreferStr("user_phone"));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
        }
    }

    private void login() {
        // Checks run in order, empty phone, invalid phone, then empty password, and the first
        // failure shows a toast, focuses its field and stops.
        phone = et_login_phone.getText().toString();
        if (VerifyUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号");
            et_login_phone.requestFocus();
            return;
        }
        if (!VerifyUtil.isPhoneNumber(phone)) {
            AppToast.ShowToast("手机号不正确");
            et_login_phone.requestFocus();
            return;
        }
        String pwd = et_login_pwd.getText().toString();
        if (VerifyUtil.isEmpty(pwd)) {
            AppToast.ShowToast("请输入密码");
            et_login_pwd.requestFocus();
            return;
        }
        pwd = EncryptUtil.getMD5(pwd).toUpperCase();//MD5
        UserLogin userLogin = new UserLogin(this, phone, pwd);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URLRoot.LOGIN, RequestMethod.POST);
        // Connect timeout is 30 seconds and read timeout 20 seconds, both given in milliseconds.
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(userLogin));
        // what 0 is the only request id here; canCancel and isLoading are both true, so a waiting
        // dialog appears and dismissing it cancels the request.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
        // Disabled after enqueueing to stop repeat taps; both listener callbacks turn it back on.
        btn_login.setEnabled(false);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Re-enabled before parsing, so a malformed reply that throws JSONException still
            // leaves the button usable.
            btn_login.setEnabled(true);
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    //information 为加密的 token，DataHeader 解密后签名
                    SharedUtil.setPreferStr("token", jsonObject.getString("information"));
                    SharedUtil.setPreferStr("user_phone", phone);
                    SharedUtil.setPreferBool("is_login", true);
                    // For a phone P the push account is COMPANY_CODE, an underscore and P.
                    XGPushManager.registerPush(getApplicationContext(), Constant.COMPANY_CODE + "_" + phone);
                    finish();
                } else {
                    VerifyUtil.systemStatus(LoginActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            btn_login.setEnabled(true);
        }
    };
}
