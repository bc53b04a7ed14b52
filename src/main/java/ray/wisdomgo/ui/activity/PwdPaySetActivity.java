/*
 * Sets up the pay password for the first time: the user picks a security question, types its
 * answer, fills a six-digit numeric grid and presses confirm. The grid and spinner listeners keep
 * newTradePwd and questionCode current. onClick checks both, along with the answer, before
 * modifyTradePwd hashes the password and posts all three. A 200 status closes the screen; other
 * statuses go to VerifyUtil.systemStatus.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestPayPwd;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.ui.common.PasswordType;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 设置支付密码的页面
 */
public class PwdPaySetActivity extends BaseActivity {

    /**
     * Null until the spinner reports a selection, which onClick checks before sending.
     */
    private Integer questionCode = null;
    private EditText et_answer;
    /**
     * Raw digits as last reported by the grid; they are hashed only when the request is built.
     */
    private String newTradePwd;//新的交易密码

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_set_pay_pwd);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.set_pay_pwd), false, "");

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        et_answer = (EditText) findViewById(R.id.et_answer);

        GridPasswordView gridpassword = (GridPasswordView) findViewById(R.id.password);
        gridpassword.setPasswordLength(6);
        gridpassword.setPasswordType(PasswordType.NUMBER);
        gridpassword.setPasswordVisibility(false);
        gridpassword.setOnPasswordChangedListener(passlistener);

        findViewById(R.id.btn_sure).setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 but question codes start at 1, so position 2
                // becomes code 3, the numbering PwdPayForgetActivity reverses when it subtracts
                // one.
                questionCode = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 密码框的对应输入类
     */
    private GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onChanged(String psw) {//值或改变
            // Updated on every change, so deleting digits also shortens the stored value, and the
            // length check in onClick sees the shorter value.
            newTradePwd = psw;
        }

        @Override
        public void onMaxLength(String psw) {
            newTradePwd = psw;
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_sure) {    //确定

            // Checks run in order and the first failure wins: empty password, fewer than six
            // digits, no question, then empty answer; for example, four typed digits give the
            // six-digit message even when no question is chosen.
            if (VerifyUtil.isEmpty(newTradePwd)) {
                AppToast.ShowToast("请设置密码");
            } else if (newTradePwd.length() < 6) {
                AppToast.ShowToast("请设置6位密码");
            } else if (questionCode == null) {
                AppToast.ShowToast("请选择安全问题");
            } else {
                String answer = et_answer.getText().toString();
                if (VerifyUtil.isEmpty(answer)) {
                    AppToast.ShowToast("请输入安全问题答案");
                } else {
                    modifyTradePwd(answer);
                }
            }
        }
    }

    /**
     * 设置支付密码
     */
    public void modifyTradePwd(String answer) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/recover_trade_pwd";
        // The password is MD5-hashed and upper-cased here, as on the other pay-password screens,
        // so only the hash is sent.
        RequestPayPwd requestPayPwd = new RequestPayPwd(questionCode, answer, EncryptUtil.getMD5(newTradePwd).toUpperCase());
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestPayPwd));
        // Only one request type goes out, so responseListener does not look at what.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    AppToast.ShowToast("设置成功！");
                    finish();
                } else {
                    VerifyUtil.systemStatus(PwdPaySetActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            AppToast.ShowToast("设置失败！");
        }

    };
}
