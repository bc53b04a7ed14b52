/*
 * Two-tab feedback screen: one tab holds a text box and a submit button, the other shows an
 * empty-state panel. switchStatus recolours the tab headers and toggles the panels. Submitting
 * non-empty text calls feedBack, which posts the stored phone, Constant.COMPANY_CODE and the text
 * as JSON. responseListener closes the screen when the server answers with status "success".
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestFeedback;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class FeedBackActivity extends BaseActivity {
    private LinearLayout ll_feed;
    private LinearLayout ll_no;
    private ListView list;
    private TextView tv_feed;
    private TextView tv_feed_back;
    private View view_feed;
    private View view_feed_back;
    private EditText et_suggestion;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_feed_back);
    }

    @Override
    protected void initView() {
        setTitleBarView(true,getResources().getString(R.string.suggestion),false,"");
        ll_feed = (LinearLayout) findViewById(R.id.ll_feed);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        list = (ListView) findViewById(R.id.list);
        et_suggestion = (EditText) findViewById(R.id.et_problem);
        tv_feed = (TextView) findViewById(R.id.tv_feed);
        tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);
        view_feed = findViewById(R.id.view_feed);
        view_feed_back = findViewById(R.id.view_feed_back);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        tv_feed.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);
        // Starts on the input tab.
        switchStatus(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_feed:
                switchStatus(0);
                break;
            case R.id.tv_feed_back:
                switchStatus(1);
                break;
            case R.id.btn_commit:
                String problem = et_suggestion.getText().toString();
                if(VerifyUtil.isEmpty(problem)){
                    AppToast.ShowToast("请填写意见或建议");
                }else {
                    feedBack(problem);
                }
                break;
        }
    }
    /**
     * Index 0 highlights the first tab and shows ll_feed; any other value highlights the second
     * tab and shows ll_no. The ListView is hidden in both branches.
     */
    private void switchStatus(int index){
        if(index == 0){
            tv_feed.setTextColor(getResources().getColor(R.color.set_blue));
            view_feed.setBackgroundResource(R.color.set_blue);
            tv_feed_back.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_feed_back.setBackgroundResource(R.color.white);
            ll_feed.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            ll_no.setVisibility(View.GONE);
        }else {
            tv_feed.setTextColor(getResources().getColor(R.color.common_grey_one));
            view_feed.setBackgroundResource(R.color.white);
            tv_feed_back.setTextColor(getResources().getColor(R.color.set_blue));
            view_feed_back.setBackgroundResource(R.color.set_blue);
            ll_feed.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            ll_no.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 意见反馈
     */
    public void feedBack(String content) {
        final String url = "http://203.0.113.10:8888/customerApp-1.0/mobile/feedback";
        // The phone number saved under "user_phone" in shared preferences identifies the sender.
        String phone = SharedUtil.getPreferStr("user_phone");
        RequestFeedback requestFeedback = new RequestFeedback(phone,Constant.COMPANY_CODE,content);
        // JSON POST with a 30 s connect timeout and a 20 s read timeout; the body is the fastjson
        // serialisation of RequestFeedback.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(JSON.toJSONString(requestFeedback));
        // Request id 1 is the value onSucceed switches on; the two flags are passed to
        // CallServer's queue, which defines their meaning.
        CallServer.getRequestInstance().add(this, 1, request, responseListener, true, true);
    }
    //回调函数
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only id 1 is handled; responses with any other id are ignored.
            switch (what) {
                case 1:
                    // 通过response.get()拿到响应的json数据。
                    JSONObject json = response.get();
                    try {
                        // getString throws JSONException when "status" is missing; the exception
                        // is only logged, so in that case no toast is shown and the screen stays
                        // open.
                        String status = json.getString("status");
                        if("success".equals(status)){
                           AppToast.ShowToast("提交成功");
                            // The screen closes only after a successful submission; any other
                            // status keeps the text for another try.
                            finish();
                        }else {
                            AppToast.ShowToast("提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network or server failure shows the failure toast and leaves the typed text in
            // place.
            AppToast.ShowToast("提交失败");
        }
    };

}
