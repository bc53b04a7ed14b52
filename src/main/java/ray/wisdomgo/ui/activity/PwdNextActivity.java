/*
 * Second step of resetting the login password: the phone number and verification code from the
 * previous step arrive as Intent extras, and the user types the new password twice. On confirm,
 * verfiyVoid checks both fields, hashes the password with EncryptUtil.getMD5 and upper-cases it.
 * recoverPwd then posts the phone, hash, code and stored session id as JSON. A status of 200
 * closes the screen; any other status goes to VerifyUtil.systemStatus.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.UserRegister;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 重置密码的第二步
 */
public class PwdNextActivity extends BaseActivity {

    private EditText et_new_pwd;
    private EditText et_new_pwd_again;

    /**
     * Both are set once in initView from the "phone" and "code" extras.
     */
    private String phone;//手机号
    private String code;//验证码

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_pwd_next);
        setTitleBarView(true, getResources().getString(R.string.reset_pwd), false, "");
    }

    @Override
    protected void initView() {
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_sure) {//确定
            verfiyVoid();
        }
    }

    /**
     * 校验
     */
    private void verfiyVoid() {
        // Checks run in order and stop at the first failure, moving focus to the field to fix; for
        // example "123456" against "12345" passes both empty checks, fails on the mismatch and
        // puts focus back on the first field.
        String newPwd = et_new_pwd.getText().toString();
        String newPwdAgain = et_new_pwd_again.getText().toString();
        if (VerifyUtil.isEmpty(newPwd)) {
            AppToast.ShowToast("请输入密码");
            et_new_pwd.requestFocus();
        } else if (VerifyUtil.isEmpty(newPwdAgain)) {
            AppToast.ShowToast("请再次输入密码");
            et_new_pwd_again.requestFocus();
        } else if (!newPwd.equals(newPwdAgain)) {
            AppToast.ShowToast("两次输入不一致");
            et_new_pwd.requestFocus();
        } else {
            // Only the hash is sent; the raw text stays in the EditText.
            newPwd = EncryptUtil.getMD5(newPwd).toUpperCase();
            recoverPwd(phone, newPwd);
        }
    }

    private void recoverPwd(String phone, String pwd) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/common/recover_pwd";
        // The session id saved under "jsessionid" in shared preferences goes into the request body
        // with the other fields.
        String jsessionid = SharedUtil.getPreferStr("jsessionid");
        UserRegister userRegister = new UserRegister(this, jsessionid, phone, pwd, code, "");
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Timeouts are in milliseconds: 30 seconds to connect and 20 seconds to read.
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(userRegister));
        // Request id 0 reaches responseListener as what, which ignores it because this screen
        // sends only one kind of request.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, false);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    AppToast.ShowToast("修改成功！");
                    finish();
                } else {
                    VerifyUtil.systemStatus(PwdNextActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            AppToast.ShowToast("修改失败！");
        }

    };
}
