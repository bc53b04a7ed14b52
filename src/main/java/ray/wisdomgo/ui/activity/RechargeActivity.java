/*
 * Recharges the account balance by a chosen amount through one of two online payment targets. Six
 * amount buttons spread over two RadioGroups act as one choice, kept exclusive by
 * checkedChangeListener, and moneySelect turns the checked id into rechargeMOney. A ListView picks
 * payType. Pressing recharge calls onlineInfo with "alipay" or "wechat"; the returned config
 * entries are passed through EncryptUtil.AESDncode into Constant or Constants, then alipayShow
 * runs or WeiXinPay is opened. The balance is reloaded on every resume through responseListener,
 * and mHandler receives payment and authorization results as messages.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.alipay.Alipay;
import ray.wisdomgo.alipay.AuthResult;
import ray.wisdomgo.alipay.PayResult;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.response.OnlineInfo;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;
import ray.wisdomgo.wxpay.Constants;
import ray.wisdomgo.wxpay.WeiXinPay;

/**
 * 账户充值
 */
public class RechargeActivity extends BaseActivity {

    private TextView tv_balance;
    /**
     * The amount buttons are split between radioGroup and radioGroup1; only one button across both
     * groups may be checked at a time.
     */
    private RadioGroup radioGroup;
    private RadioGroup radioGroup1;

    private RadioButton rb_20;
    private RadioButton rb_30;
    private RadioButton rb_50;
    private RadioButton rb_100;
    private RadioButton rb_150;
    private RadioButton rb_200;
    /**
     * Starts at 20 to match the rb_20 button checked in initView; moneySelect overwrites it on
     * each new selection.
     */
    private double rechargeMOney = 20;

    private ItemPayWayAdapter adapter;
    /**
     * SDK_PAY_FLAG and SDK_AUTH_FLAG are the Message.what values mHandler tells apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Holds the list position of the chosen pay way: 0 leads to the "alipay" target and 1 to
     * "wechat". It defaults to 0, matching the adapter's initial selectItem.
     */
    private int payType;

    /**
     * Set while one group clears the other, so the listener calls fired by clearCheck do not clear
     * back or reselect an amount.
     */
    private boolean changeGroup = false;

    /**
     * 支付回调
     */
    private Handler mHandler = new Handler() {
        // mHandler is passed to Alipay in alipayShow, and each message is expected to carry a
        // Map<String, String> of result fields in msg.obj.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        AppToast.ShowToast("支付成功");
                        // On a reported pay success the screen closes; any other status only shows
                        // a failure toast and keeps the screen open for another try.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        AppToast.ShowToast("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // The boolean passed with the map selects how AuthResult reads it; success
                    // requires both the status and the result code checks below.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        AppToast.ShowToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        AppToast.ShowToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_recharge);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getString(R.string.recharge), false, "");

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup1 = (RadioGroup) findViewById(R.id.radio_group1);
        rb_20 = (RadioButton) findViewById(R.id.rb_20);
        rb_30 = (RadioButton) findViewById(R.id.rb_30);
        rb_50 = (RadioButton) findViewById(R.id.rb_50);
        rb_100 = (RadioButton) findViewById(R.id.rb_100);
        rb_150 = (RadioButton) findViewById(R.id.rb_150);
        rb_200 = (RadioButton) findViewById(R.id.rb_200);

        ListView listView = (ListView) findViewById(R.id.listview_pay);

        // Both clicks are routed to this activity's onClick, which is also passed to super first.
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.tv_bill).setOnClickListener(this);

        adapter = new ItemPayWayAdapter();
        listView.setAdapter(adapter);
        // Tapping a pay-way row updates payType and redraws the list so the check icon moves.
        listView.setOnItemClickListener(itemClickListener);

        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // One listener serves both groups; it tells them apart by comparing the group argument.
        radioGroup1.setOnCheckedChangeListener(checkedChangeListener);

        // 20
        radioGroup.check(R.id.rb_20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown balance every time the screen returns, for example after coming back
        // from payment or the bill screen.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_recharge) {// 充值
            // Only positions 0 and 1 start a payment; any other payType value makes the button do
            // nothing.
            if (payType == 0) {
                // 调用支付宝
                onlineInfo("alipay");
            } else if (payType == 1) {
                // 调用微信
                onlineInfo("wechat");
            }
        } else if (v.getId() == R.id.tv_bill) {// 查看账单
            startActivity(new Intent(this, BillActivity.class));
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is stored directly as payType, so the order of the pay-way arrays
            // decides which target a row starts.
            payType = position;
            adapter.setSelectItem(position);
            adapter.notifyDataSetChanged();
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports a checkedId of -1, so that call, and any call made while
            // changeGroup is set, is ignored here.
            if (group != null && checkedId > -1 && !changeGroup) {
                if (group == radioGroup) {
                    changeGroup = true;
                    // Clearing the other group keeps one amount checked across the two groups;
                    // changeGroup is reset right after so later user taps work again.
                    radioGroup1.clearCheck();
                    changeGroup = false;
                } else if (group == radioGroup1) {
                    changeGroup = true;
                    radioGroup.clearCheck();
                    changeGroup = false;
                }
                // Runs only for a real selection, after the other group has been cleared.
                moneySelect(checkedId);
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void alipayShow() {
        // 订单信息
        Alipay alipay = new Alipay(this, mHandler, Constant.getSELLER(), "账户充值", SharedUtil.getPreferStr
                ("user_phone") + "," + 1 + "," + Constant.COMPANY_CODE, String.valueOf
                (rechargeMOney), DateUtil.longToString(System.currentTimeMillis()));
        // The order above uses the seller from Constant, which onlineConfigJson sets just before
        // calling this method. The amount is String.valueOf of a double, so 20 becomes "20.0". The
        // description joins the stored user_phone, 1 and the company code with commas.
        alipay.payV2();
    }

    /**
     * 金额选择
     *
     * @param checkedId 选择金额
     */
    private void moneySelect(int checkedId) {
        // Each known id sets the amount and turns its own button red and the other five black; an
        // id not in the chain leaves both amount and colors unchanged.
        if (checkedId == R.id.rb_20) {// 20
            rechargeMOney = 20.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_red));
            rb_30.setTextColor(getResources().getColor(R.color.content_black));
            rb_50.setTextColor(getResources().getColor(R.color.content_black));
            rb_100.setTextColor(getResources().getColor(R.color.content_black));
            rb_150.setTextColor(getResources().getColor(R.color.content_black));
            rb_200.setTextColor(getResources().getColor(R.color.content_black));
        } else if (checkedId == R.id.rb_30) {// 30
            rechargeMOney = 30.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_black));
            rb_30.setTextColor(getResources().getColor(R.color.content_red));
            rb_50.setTextColor(getResources().getColor(R.color.content_black));
            rb_100.setTextColor(getResources().getColor(R.color.content_black));
            rb_150.setTextColor(getResources().getColor(R.color.content_black));
            rb_200.setTextColor(getResources().getColor(R.color.content_black));
        } else if (checkedId == R.id.rb_50) {// 50
            rechargeMOney = 50.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_black));
            rb_30.setTextColor(getResources().getColor(R.color.content_black));
            rb_50.setTextColor(getResources().getColor(R.color.content_red));
            rb_100.setTextColor(getResources().getColor(R.color.content_black));
            rb_150.setTextColor(getResources().getColor(R.color.content_black));
            rb_200.setTextColor(getResources().getColor(R.color.content_black));
        } else if (checkedId == R.id.rb_100) {// 100
            rechargeMOney = 100.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_black));
            rb_30.setTextColor(getResources().getColor(R.color.content_black));
            rb_50.setTextColor(getResources().getColor(R.color.content_black));
            rb_100.setTextColor(getResources().getColor(R.color.content_red));
            rb_150.setTextColor(getResources().getColor(R.color.content_black));
            rb_200.setTextColor(getResources().getColor(R.color.content_black));
        } else if (checkedId == R.id.rb_150) {// 150
            rechargeMOney = 150.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_black));
            rb_30.setTextColor(getResources().getColor(R.color.content_black));
            rb_50.setTextColor(getResources().getColor(R.color.content_black));
            rb_100.setTextColor(getResources().getColor(R.color.content_black));
            rb_150.setTextColor(getResources().getColor(R.color.content_red));
            rb_200.setTextColor(getResources().getColor(R.color.content_black));
        } else if (checkedId == R.id.rb_200) {// 200
            rechargeMOney = 200.00;
            rb_20.setTextColor(getResources().getColor(R.color.content_black));
            rb_30.setTextColor(getResources().getColor(R.color.content_black));
            rb_50.setTextColor(getResources().getColor(R.color.content_black));
            rb_100.setTextColor(getResources().getColor(R.color.content_black));
            rb_150.setTextColor(getResources().getColor(R.color.content_black));
            rb_200.setTextColor(getResources().getColor(R.color.content_red));
        }
    }

    /**
     * 解析第三方配置
     *
     * @param list 在线支付配置
     */
    private void onlineConfigJson(List<OnlineInfo> list, String target) {
        // target is the same literal passed to onlineInfo, so only "alipay" and "wechat" do
        // anything; each entry in list is matched by its key, and keys not listed are skipped.
        if (target.equals("alipay")) {  // 支付宝
            for (OnlineInfo onlineInfo : list) {
                // The AES key is rebuilt for every entry because it depends on that entry's
                // keyType. The company code goes through VerifyUtil.fullCode with 10, "_" and the
                // keyType are appended, the result is MD5-hashed, and substring(8, 24) keeps a
                // 16-character slice that is uppercased.
                String s = VerifyUtil.fullCode(Constant.COMPANY_CODE, 10);
                String str = s + "_" + onlineInfo.getKeyType();
                str = EncryptUtil.getMD5(str).substring(8, 24).toUpperCase();
                // If several entries share a key, the last one in the list is stored.
                if (onlineInfo.getKey().equals("partner")) {
                    String partnerDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constant.setPARTNER(partnerDecodeStr);
                    AppLog.Log("partner: " + partnerDecodeStr);
                }
                if (onlineInfo.getKey().equals("seller")) {
                    String sellerDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constant.setSELLER(sellerDecodeStr);
                    AppLog.Log("seller: " + sellerDecodeStr);
                }
                if (onlineInfo.getKey().equals("appid")) {
                    String appidDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constant.setAppId(appidDecodeStr);
                    AppLog.Log("appid: " + appidDecodeStr);
                }
                if (onlineInfo.getKey().equals("rsa_private")) {
                    String rsaDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constant.setRsaPrivate(rsaDecodeStr);
                }
            }
            // Runs only after the loop, so the seller and other values stored in Constant are in
            // place before the order is built.
            alipayShow();
        } else if (target.equals("wechat")) {  // 微信
            for (OnlineInfo onlineInfo : list) {
                String s = VerifyUtil.fullCode(Constant.COMPANY_CODE, 10);
                String str = s + "_" + onlineInfo.getKeyType();
                // MD5后截取第9到24位，转大写
                str = EncryptUtil.getMD5(str).substring(8, 24).toUpperCase();
                if (onlineInfo.getKey().equals("appid")) {
                    String appidDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constants.setAppId(appidDecodeStr);
                    AppLog.Log("appid: " + appidDecodeStr);
                }

                if (onlineInfo.getKey().equals("mchid")) {
                    String mchidDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constants.setMchId(mchidDecodeStr);
                    AppLog.Log("mchid: " + mchidDecodeStr);
                }

                if (onlineInfo.getKey().equals("apikey")) {
                    String apikeyDecodeStr = EncryptUtil.AESDncode(str, onlineInfo.getValue());
                    Constants.setApiKey(apikeyDecodeStr);
                }
            }
            // WeiXinPay receives the amount as a double under "wxpay" and the string "1" under
            // "temp"; the shared preference "flag" is set to 0 before it starts, and this screen
            // finishes.
            Intent intent = new Intent(this, WeiXinPay.class);
            intent.putExtra("wxpay", rechargeMOney);
            intent.putExtra("temp", "1");
            SharedUtil.setPreferInt("flag", 0);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取用户余额
     */
    public void getUserInfo() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/account_info";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        DataHeader dataHeader = new DataHeader();
        String body = EncryptUtil.toString(dataHeader);
        request.setDefineRequestBodyForJson(body);
        // Request code 0 is the only case responseListener acts on.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true,
                true);
    }

    /**
     * 请求在线支付信息
     *
     * @param target 支付方式
     */
    public void onlineInfo(final String target) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/online_info";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        DataHeader dataHeader = new DataHeader();
        String s = EncryptUtil.toString(dataHeader); //{json}
        // With target "alipay" the body reads {"header":<DataHeader
        // JSON>,"onlineType":"mobile","target":"alipay"}. target is inserted without escaping, and
        // the only callers pass fixed literals.
        String body = "{" +
                "\"header\":" + s +
                "," +
                "\"onlineType\":\"mobile\"" +
                "," +
                "\"target\":\"" + target + "\"" +
                "}";
        request.setDefineRequestBodyForJson(body);
        // This listener is separate from responseListener and keeps target, so the reply is routed
        // to the branch that asked for it.
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.get();
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String information = jsonObject.getString("information");
                        // information is a JSON array string, parsed with fastjson into OnlineInfo
                        // entries.
                        List<OnlineInfo> list = JSON.parseArray(information, OnlineInfo
                                .class);
                        onlineConfigJson(list, target);
                    } else {
                        // A non-200 status closes the screen after VerifyUtil.systemStatus handles
                        // it, so no payment starts.
                        VerifyUtil.systemStatus(RechargeActivity.this, status);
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
     * 获取账户余额后的回调
     */
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    // The switch on what only handles request code 0; other codes reaching this
                    // listener are ignored even with status 200.
                    switch (what) {
                        case 0:
                            UserInfo userInfo = EncryptUtil.fromJson
                                    (jsonObject.getString("information"), UserInfo.class);
                            // The balance is divided by 100 after conversion to double, so a
                            // balance of 2050 shows as "¥ 20.5".
                            tv_balance.setText("¥ " + Double.valueOf(userInfo.getBalance()
                            ) / 100);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Any non-200 status closes the recharge screen after VerifyUtil.systemStatus
                    // runs.
                    VerifyUtil.systemStatus(RechargeActivity.this, status);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * 充值方式适配器
     */
    private class ItemPayWayAdapter extends BaseAdapter {

        /**
         * Position of the row showing the pressed icon; starts at 0 to match payType's default.
         */
        private int selectItem = 0;
        private int[] resPay = {R.drawable.iv_pay_alipay, R.drawable.iv_pay_weixin};                //左侧图标
        /**
         * getResources works in these field initializers because the adapter is created in
         * initView, after the activity exists.
         */
        private String[] centerTitle = getResources().getStringArray(R.array
                .pay_way_title);        //中间标题
        private String[] centerContent = getResources().getStringArray(R.array
                .pay_way_content);        //中间内容

        public ItemPayWayAdapter() {
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            // Row count follows the title array; row position indexes the title, content and icon
            // arrays.
            return centerTitle.length;
        }

        @Override
        public Object getItem(int position) {
            return centerTitle[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Inflated rows keep their child views in a ViewHolder tag, so a recycled convertView
            // skips findViewById.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_pay_way, null);
                holder = new ViewHolder();
                holder.tv_center_up = (TextView) view.findViewById(R.id.tv_center_up);        //文字：第一行
                holder.tv_center_down = (TextView) view.findViewById(R.id.tv_center_down);    //文字：第二行
                holder.iv_item_right = (ImageView) view.findViewById(R.id.iv_item_right);    //右侧图标
                holder.iv_item_left = (ImageView) view.findViewById(R.id.iv_item_left);        //左侧图标
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_center_down.setText(centerContent[position]);
            holder.tv_center_up.setText(centerTitle[position]);

            holder.iv_item_left.setImageDrawable(getResources().getDrawable(resPay[position]));
            // Only the row equal to selectItem gets the pressed icon, so exactly one row looks
            // chosen after notifyDataSetChanged.
            if (position == selectItem) {
                holder.iv_item_right.setImageResource(R.drawable.iv_pay_pressed);
            } else {
                holder.iv_item_right.setImageResource(R.drawable.iv_pay_normal);
            }
            return view;
        }

        public class ViewHolder {
            private TextView tv_center_up;
            private TextView tv_center_down;
            private ImageView iv_item_right;
            private ImageView iv_item_left;
        }
    }
}
