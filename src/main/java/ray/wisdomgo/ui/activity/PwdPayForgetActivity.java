/*
 * Recovers the pay password through a security question. Each onResume starts a chain: getUserInfo
 * fetches account info, and if hasPwd is 0 it sends the user to PwdPaySetActivity instead.
 * Otherwise getQuestionCode fetches the stored question code, which httpListener turns into
 * question text. Once the user answers, modifyTradePwd sends the code and answer, and on success
 * forgetVoid hands both to PwdPayModifyActivity so the user can choose the new password.
 * httpListener tells the two replies apart by request id: 0 for the question and 1 for the answer
 * check.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 支付密码的密码找回
 */
public class PwdPayForgetActivity extends BaseActivity {

    /**
     * Null until the what 0 reply arrives; it holds the question number as a string and is a
     * 1-based index into R.array.questions.
     */
    private String questionCode = null;//保存的问题代码
    private TextView tvQuestion;//问题
    private EditText et_answer;//答案
    /**
     * Saved when the check runs, so forgetVoid passes on the exact answer that was verified.
     */
    private String answer;//答案

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_forget_pay_pwd);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.verfy_id), false, "");

        tvQuestion = (TextView) findViewById(R.id.tv_question);
        et_answer = (EditText) findViewById(R.id.et_answer);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs in onResume, it repeats whenever the screen comes back to the
        // front, for example after returning from another screen.
        getUserInfo();//先获取用户信息
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_sure) {    //确定
            verfyVoid();
        }
    }

    /**
     * 校验
     */
    private void verfyVoid() {
        answer = et_answer.getText().toString();

        // An empty questionCode means no question has been received yet, so nothing is sent.
        if (VerifyUtil.isEmpty(questionCode)) {
            AppToast.ShowToast("未设置支付密码！");
        } else if (VerifyUtil.isEmpty(answer)) {
            AppToast.ShowToast("请输入答案！");
        } else {
            modifyTradePwd();
        }
    }

    /**
     * 校验成功
     */
    private void forgetVoid() {
        Intent intent;
        // questionCode and answer go along as extras because the modify screen has to send them
        // again with the new password.
        intent = new Intent(PwdPayForgetActivity.this, PwdPayModifyActivity.class);
        intent.putExtra("questionCode", questionCode);
        intent.putExtra("answer", answer);
        startActivity(intent);
        // Finishing keeps this step out of the back stack.
        finish();
    }

    /**
     * 获取问题编码
     */
    public void getQuestionCode() {
        // Same endpoint as modifyTradePwd; only the body differs, an empty RequestPayPwd here
        // versus the code and answer there.
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/recover_trade_pwd";
        RequestPayPwd requestPayPwd = new RequestPayPwd();
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestPayPwd));
        CallServer.getRequestInstance().add(this, 0, request, httpListener, true, true);
    }

    /**
     * 校验答案
     */
    public void modifyTradePwd() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/recover_trade_pwd";
        // questionCode is parsed back to a number; the new-password slot is null because this call
        // only checks the answer.
        RequestPayPwd requestPayPwd = new RequestPayPwd(Integer.valueOf(questionCode), answer, null);
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestPayPwd));
        CallServer.getRequestInstance().add(this, 1, request, httpListener, true, true);
    }

    /**
     * 判断是否有支付密码
     */
    public void getUserInfo() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/account_info";
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(new DataHeader()));
        // Uses id 1 like modifyTradePwd but with its own listener, so this reply never reaches
        // httpListener's case 1.
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.get();
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        UserInfo info = EncryptUtil.fromJson(jsonObject.getString("information"), UserInfo.class);
                        // hasPwd 0 means no pay password is set; any other value counts as set and
                        // leads on to fetching the question.
                        int hasPwd = info.getHasPwd();
                        if (hasPwd == 0) {
                            AppToast.ShowToast("您还未设置支付密码，为了账户安全请先设置！");
                            startActivity(new Intent(PwdPayForgetActivity.this, PwdPaySetActivity.class));
                            finish();
                        } else {
                            getQuestionCode();
                        }
                    } else {
                        VerifyUtil.systemStatus(PwdPayForgetActivity.this, status);
                        // Any non-200 status is reported and the screen closes, since recovery
                        // cannot go on without the account info.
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

    //交互
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    switch (what) {
                        case 0:
                            // Without an "information" key there is no question to show, and
                            // questionCode keeps its previous value.
                            boolean isSure = jsonObject.has("information");
                            if (isSure) {
                                questionCode = jsonObject.getString("information");
                                String[] question = getResources().getStringArray(R.array.questions);
                                // The code is 1-based while the array is 0-based, so a code of "3"
                                // shows question[2].
                                tvQuestion.setText(question[Integer.valueOf(questionCode) - 1]);
                                et_answer.requestFocus();//请求焦点
                            } else {
                                AppToast.ShowToast("未设置支付密码！");
                            }
                            break;

                        case 1://校验答案成功
                            AppToast.ShowToast("验证成功！");
                            forgetVoid();
                            break;

                        default:
                            break;
                    }
                } else {
                    VerifyUtil.systemStatus(PwdPayForgetActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Shown when either request fails, including the answer check.
            AppToast.ShowToast("获取问题失败！");
        }
    };

}
