/*
 * Registers a user by phone number in two server round trips that share one listener. The
 * verification-code button checks the number, starts a 60-second countdown on that button and
 * posts an auth-code request (what 0); a successful reply stores a session id in shared
 * preferences. The register button checks all three fields, hashes the password and posts a
 * register request (what 1) that carries that stored session id. Both replies go through
 * pareResult, which uses the status and request id to either finish the screen or re-enable
 * buttons and stop the countdown. On API 23 and up it also asks for phone-state and storage
 * permissions while the views are set up.
 */
package ray.wisdomgo.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.UserAuthCode;
import ray.wisdomgo.entity.request.UserRegister;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class RegisterActivity extends BaseActivity {
    private EditText et_register_phone, et_ver_code, et_pwd;
    private Button btn_register, btn_ver_code;
    /**
     * Shared by onClick, the listener and pareResult; it stays null until the first code request,
     * which is why most cancel calls check it first.
     */
    private TimeCount timeCount;
    /**
     * Last number read from the phone field. Either button press sets it, both request builders
     * reuse it, and after a successful registration it is saved as user_phone.
     */
    private String phone;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_register);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.register), false, "");
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_ver_code = (EditText) findViewById(R.id.et_ver_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_ver_code = (Button) findViewById(R.id.btn_ver_code);
        btn_register.setOnClickListener(this);
        btn_ver_code.setOnClickListener(this);
        // Runtime permissions exist only from API 23, so older devices skip the request; the
        // answers arrive in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            VerifyUtil.checkPermission(this, permissions);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first, so its handling runs before the cases below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_ver_code://获取验证码
                phone = et_register_phone.getText().toString();
                if (phone.length() == 0 || phone == null) {
                    AppToast.ShowToast("请输入手机号");
                    et_register_phone.requestFocus();
                    return;
                }
                if (!VerifyUtil.isPhoneNumber(phone)) {
                    AppToast.ShowToast("手机号不正确");
                    et_register_phone.requestFocus();
                    return;
                }
                // 60000 ms with 1000 ms ticks counts the button label down about once a second.
                // onFinish re-enables the button after a minute unless a reply cancels the timer
                // first.
                timeCount = new TimeCount(60000, 1000);
                timeCount.start();

                getauthcode();
                // Disabled so the code cannot be requested again while the countdown runs; the
                // failure paths re-enable it.
                btn_ver_code.setEnabled(false);
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Checks the phone, then the password, then the code, focusing the first bad field and
     * stopping there, so each press shows at most one toast.
     */
    private void register() {
        phone = et_register_phone.getText().toString();
        if (VerifyUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号");
            et_register_phone.requestFocus();
            return;
        }
        if (!VerifyUtil.isPhoneNumber(phone)) {
            AppToast.ShowToast("手机号不正确");
            et_register_phone.requestFocus();
            return;
        }
        String verCode = et_ver_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (VerifyUtil.isEmpty(pwd)) {
            AppToast.ShowToast("请输入密码");
            et_pwd.requestFocus();
            return;
        }
        if (VerifyUtil.isEmpty(verCode)) {
            AppToast.ShowToast("请输入验证码");
            et_ver_code.requestFocus();
            return;
        }
        // The request carries the uppercase MD5 hex digest rather than the typed password.
        pwd = EncryptUtil.getMD5(pwd).toUpperCase();//MD5
        registerPhone(verCode, pwd);
        // Blocks double submission until pareResult or onFailed re-enables it; a successful reply
        // finishes the activity instead.
        btn_register.setEnabled(false);
    }

    /**
     * Re-asks for the first denied permission whose rationale may still be shown and returns
     * without calling super. When everything was granted, or every denial has no rationale,
     * control falls through to the parent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        //1000：如果request code是刚才的 1000 ，解析回调数据
        switch (requestCode) {
            case Constant.REQUEST_PERMISSION:
                for (int i = 0; i < grantResults.length; i++) {
                    //权限被拒绝
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // In this callback the call returns false once the user has opted out of
                        // further prompts, so those denials go to the parent instead of being
                        // requested again.
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (showRequestPermission) {
                            //再次申请该权限
                            VerifyUtil.checkPermission(this, permissions[i]);
                            return;
                        }
                    }
                }
                //继续交给父类处理
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * One listener serves both requests; the what value (0 for the auth code, 1 for register)
     * tells pareResult which reply it has.
     */
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                // A reply with no integer status, or a request-0 reply with no information string,
                // throws JSONException. The exception is only logged, so the buttons and countdown
                // stay as they were.
                pareResult(what, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A network failure of either request resets both buttons and stops the countdown,
            // because the listener does not check which request failed.
            btn_ver_code.setEnabled(true);
            btn_register.setEnabled(true);
            btn_ver_code.setText("获取验证码");
            if (timeCount != null) {
                timeCount.cancel();
            }
        }
    };

    /**
     * VerifyUtil.systemStatus sees every status first. Then 200 completes the step, 10002
     * re-enables both buttons and resets the code button, and 10007 resets only the code button.
     * Any other status undoes only the request that produced it.
     */
    private void pareResult(int what, JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");
        VerifyUtil.systemStatus(this, status);
        if (status == 200) {
            switch (what) {
                case 0:
                    // registerPhone reads this value back and sends it with the registration, so
                    // the code reply should arrive before the user registers.
                    String jsessionid = jsonObject.getString("information");
                    SharedUtil.setPreferStr("jsessionid", jsessionid);
                    break;
                case 1:
                    AppToast.ShowToast("注册成功！");
                    // Keeps the registered number under user_phone. The countdown is cancelled
                    // before finish so its ticks stop writing to this activity's button.
                    SharedUtil.setPreferStr("user_phone", phone);
                    if (timeCount != null) {
                        timeCount.cancel();
                    }
                    finish();
                    break;
            }
        } else if (status == 10002) {
            btn_register.setEnabled(true);
            btn_ver_code.setEnabled(true);
            btn_ver_code.setText("获取验证码");
            if (timeCount != null) {
                timeCount.cancel();
            }
        } else if (status == 10007) {
            btn_ver_code.setEnabled(true);
            btn_ver_code.setText("获取验证码");
            if (timeCount != null) {
                timeCount.cancel();
            }
        } else {
            switch (what) {
                case 0:
                    // A rejected code request stops the countdown and lets the user ask again at
                    // once.
                    timeCount.cancel();
                    btn_ver_code.setText("获取验证码");
                    btn_ver_code.setEnabled(true);
                    break;
                case 1:
                    btn_register.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Posts the phone number as request 0 with a 30 s connect and 20 s read timeout;
     * EncryptUtil.toString supplies the JSON body string.
     */
    private void getauthcode() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/common/auth_code";
        UserAuthCode authCode = new UserAuthCode(this, phone);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(authCode));
        CallServer.getRequestInstance().add(this, 0, request, responseListener,
                true, false);
    }

    /**
     * Request id 1 carries the jsessionid saved by the code reply. pwd is already the uppercase
     * MD5 digest from register().
     */
    public void registerPhone(String verCode, String pwd) {
        String url = "http://203.0.113.1:8888/customerApp-1.0/common/register";
        String jsessionid = SharedUtil.getPreferStr("jsessionid");
        UserRegister userRegister = new UserRegister(this, jsessionid, phone, pwd, verCode);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(userRegister));
        CallServer.getRequestInstance().add(this, 1, request, responseListener,
                true, true);
    }

    /**
     * The timer is created in onClick on the main thread, so its callbacks can set the button text
     * directly.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 42500 ms left shows "42 秒".
            btn_ver_code.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            btn_ver_code.setText("获取验证码");
            btn_ver_code.setEnabled(true);
        }
    }
}
