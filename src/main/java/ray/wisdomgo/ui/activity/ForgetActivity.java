/*
 * Verification step of password reset or change: it collects a phone number and an SMS code, then
 * hands both to PwdNextActivity. Requesting a code validates the number, starts a 60-second
 * TimeCount that disables and relabels the button, and posts the phone to the auth-code endpoint.
 * responseListener stores the returned session id under "jsessionid", or on error re-enables the
 * button and cancels the timer. Here the code itself is only checked for being non-empty.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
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
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class ForgetActivity extends BaseActivity {
    private Button btn_ver_code;
    private EditText et_forget_phone;
    private EditText et_ver_code;
    private TimeCount timeCount;
    private String phone;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_forget);
    }

    @Override
    protected void initView() {
        // Logged-in users reach this screen to change their password, so the phone is taken from
        // preferences and shown masked.
        boolean isLogin = SharedUtil.getPreferBool("is_login",false);
        et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
        et_ver_code = (EditText) findViewById(R.id.et_ver_code);
        btn_ver_code = (Button) findViewById(R.id.btn_ver_code);
        btn_ver_code.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        String phone = SharedUtil.getPreferStr("user_phone");
        if(isLogin){
            setTitleBarView(true,getResources().getString(R.string.modify_pwd),false,"");
            // Keeps the first three characters and everything from index 7 on, e.g. "13812345678"
            // becomes "138****5678"; the stored number must have at least 7 characters.
            et_forget_phone.setText(phone.substring(0,3)+"****"+phone.substring(7));
            // The field's enabled state is also what onClick and nextClick use to decide where to
            // read the phone from.
            et_forget_phone.setEnabled(false);
        }else {
            setTitleBarView(true,getResources().getString(R.string.forget_psd),false,"");
            et_forget_phone.setText(phone);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ver_code:
                // A disabled field holds the masked text, so the real number is read from
                // preferences instead.
                phone = et_forget_phone.isEnabled() ? et_forget_phone.getText().toString() : SharedUtil.getPreferStr("user_phone");
                if (VerifyUtil.isEmpty(phone)) {
                    AppToast.ShowToast("请输入手机号");
                    et_forget_phone.requestFocus();
                } else if (!VerifyUtil.isPhoneNumber(phone)) {
                    AppToast.ShowToast("手机号不正确");
                    et_forget_phone.requestFocus();
                } else {
                    // 60000 ms in total with 1000 ms ticks drives a countdown from 60 seconds on
                    // the button.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                    getauthcode(phone);
                    btn_ver_code.setEnabled(false);
                }
                break;
            case R.id.btn_next:
                nextClick();
                break;

        }
    }
    private void nextClick(){
        // Repeats the phone source and checks from the code request, because the user may edit the
        // number in between.
        phone = et_forget_phone.isEnabled() ? et_forget_phone.getText().toString() : SharedUtil.getPreferStr("user_phone");
        if (VerifyUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号");
            et_forget_phone.requestFocus();
        } else if (!VerifyUtil.isPhoneNumber(phone)) {
            AppToast.ShowToast("手机号不正确");
            et_forget_phone.requestFocus();
        }else {
            String verCode = et_ver_code.getText().toString();
            if(VerifyUtil.isEmpty(verCode)){
                AppToast.ShowToast("请输入验证码");
                et_ver_code.requestFocus();
            }else {
                Intent intent = new Intent(this,PwdNextActivity.class);
                intent.putExtra("code",verCode);
                intent.putExtra("phone",phone);
                // Cancels the countdown so its callbacks stop updating the button once this screen
                // finishes.
                if (timeCount != null) {
                    timeCount.cancel();
                }
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Request id 0; EncryptUtil builds the body from a UserAuthCode for the phone.
     */
    private void getauthcode(String phone){
        final String url = "http://203.0.113.10:8888/customerApp-1.0/common/auth_code";
        UserAuthCode authCode = new UserAuthCode(this,phone);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(authCode));
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, false);
    }
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what,  Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                int status = jsonObject.getInt("status");
                // On 200 the "information" field is saved as "jsessionid" in preferences.
                if(status==200){
                    String jsessionid = jsonObject.getString("information");
                    SharedUtil.setPreferStr("jsessionid",jsessionid);
                }else {
                    // Non-200 statuses go to VerifyUtil.systemStatus, and the button is reset so
                    // the user can request again at once.
                    VerifyUtil.systemStatus(ForgetActivity.this,status);
                    btn_ver_code.setEnabled(true);
                    btn_ver_code.setText("获取验证码");
                    // timeCount is created before getauthcode runs, so it is already set when this
                    // callback fires.
                    timeCount.cancel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            btn_ver_code.setEnabled(true);
            btn_ver_code.setText("获取验证码");
            timeCount.cancel();
        }
    };
    /**
     * Drives the button label while a code request is pending; onFinish restores the label and
     * re-enables the button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_ver_code.setText("获取验证码");
            btn_ver_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division of the remaining milliseconds, e.g. 59400 ms shows 59.
            btn_ver_code.setText(millisUntilFinished / 1000 + " 秒");
        }
    }
}
