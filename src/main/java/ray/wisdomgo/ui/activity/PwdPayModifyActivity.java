/*
 * Last step of pay-password recovery, where the user enters a new six-digit password. The question
 * code and answer verified on PwdPayForgetActivity arrive as extras. As soon as the grid is full,
 * the digits are MD5-hashed, upper-cased and posted together with them. A 200 status closes the
 * screen; other statuses go to VerifyUtil.systemStatus.
 */
package ray.wisdomgo.ui.activity;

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
public class PwdPayModifyActivity extends BaseActivity {

    /**
     * Copied from the "questionCode" and "answer" extras in initView and sent back unchanged with
     * the new password.
     */
    private String questionCode;
    private String answer;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_modify_pay_pwd);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getString(R.string.set_pay_pwd), false, "");

        GridPasswordView gridpassword = (GridPasswordView) findViewById(R.id.password);
        // Six numeric cells with hidden text; onMaxLength fires once all six are filled, so the
        // request starts without a confirm button.
        gridpassword.setPasswordLength(6);
        gridpassword.setPasswordType(PasswordType.NUMBER);
        gridpassword.setPasswordVisibility(false);
        gridpassword.setOnPasswordChangedListener(passlistener);

        questionCode = getIntent().getStringExtra("questionCode");
        answer = getIntent().getStringExtra("answer");
    }

    /**
     * 密码框的对应输入类
     */
    private GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onChanged(String psw) {//值或改变
        }

        @Override
        public void onMaxLength(String psw) {
            // Repeats the length of six set in initView, so a shorter value is never sent.
            if (psw.length() >= 6) {
                String newTradePwd = EncryptUtil.getMD5(psw).toUpperCase();
                // The code string is parsed back to an Integer, so "3" becomes 3.
                modifyTradePwd(Integer.valueOf(questionCode), answer, newTradePwd);
            }
        }
    };

    /**
     * 设置支付密码
     *
     * @param questionCode  问题数字
     * @param answer        答案
     * @param newTradePwd   新的交易密码
     */
    public void modifyTradePwd(Integer questionCode, String answer, String newTradePwd) {
        // Same endpoint that PwdPayForgetActivity uses, but here all three fields are filled.
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/recover_trade_pwd";
        RequestPayPwd requestPayPwd = new RequestPayPwd(questionCode, answer, newTradePwd);
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestPayPwd));
        // Only one request type goes out, so responseListener ignores what.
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
                    VerifyUtil.systemStatus(PwdPayModifyActivity.this, status);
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
