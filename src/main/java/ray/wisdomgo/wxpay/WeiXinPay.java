/*
 * Runs a WeChat Pay purchase in a single pass inside onCreate. It reads the amount and purpose
 * from the intent, places a unified order to obtain a prepay id, then signs a pay request and
 * hands it to the WeChat client. After that it finishes at once. Both the order and the pay
 * request are signed by sign over a sorted TreeMap. The unified-order reply is awaited on the
 * thread running onCreate.
 */
package ray.wisdomgo.wxpay;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.URLRoot;
import wxpay.UnifiedOrder;

/**
 * 微信支付：统一下单取得 prepay_id，再通过微信客户端发起支付，结果由 WXPayEntryActivity 接收。
 * 启动参数："wxpay" 金额（元），"temp" 用途（0: 出场缴费，1: 充值，2: 补缴）
 */
public class WeiXinPay extends Activity {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The amount is in yuan; a missing extra gives 0, which becomes a total_fee of 0.
        double money = getIntent().getDoubleExtra("wxpay", 0);
        String temp = getIntent().getStringExtra("temp");

        api = WXAPIFactory.createWXAPI(this, Constants.getAppId());
        api.registerApp(Constants.getAppId());
        String body = "1".equals(temp) ? "账户充值" : "账户缴费";
        // For example, phone 13800138000 with temp "1" gives "13800138000,1," followed by the
        // company code.
        String attach = SharedUtil.getPreferStr("user_phone") + "," + temp + "," + Constant.COMPANY_CODE;
        // Rounds yuan to whole fen: 0.29 * 100 is slightly below 29 as a double, so a plain cast
        // would give 28, while Math.round gives 29.
        String prepayId = getPrepayId(body, attach, (int) Math.round(money * 100));
        // This runs even when getPrepayId returned null; sendPayReq then signs an empty prepayid.
        sendPayReq(prepayId);
        // The screen closes immediately; nothing here waits for the payment outcome.
        finish();
    }

    /**
     * 统一下单，返回 prepay_id（失败为 null）
     */
    private String getPrepayId(String body, String attach, int totalFee) {
        // A TreeMap keeps keys in ascending order, and both the signed string and the XML body
        // follow that order.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", Constants.getAppId());
        params.put("mch_id", Constants.getMchId());
        params.put("nonce_str", getNonceStr());
        params.put("body", body);
        params.put("attach", attach);
        // The trade number is a formatted timestamp plus four zero-padded random digits; for
        // example, a random value of 42 gives the suffix 0042.
        params.put("out_trade_no", DateUtil.longToString3(System.currentTimeMillis())
                + String.format("%04d", new Random().nextInt(10000)));
        params.put("total_fee", String.valueOf(totalFee));
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", URLRoot.GET_TRADE_FROM_WX);
        params.put("trade_type", "APP");
        // The signature is computed before it is put into the map, so the sign entry is not part
        // of its own signed string.
        params.put("sign", sign(params));

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each value is wrapped in CDATA, so characters such as < or & in body or attach go
            // into the XML unescaped.
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        xml.append("</xml>");
        String reply = UnifiedOrder.post(xml.toString());
        AppLog.Log("unifiedorder: " + reply);
        // Both return_code and result_code must read SUCCESS; any other reply, including one with
        // a tag missing, yields null.
        if ("SUCCESS".equals(xmlValue(reply, "return_code")) && "SUCCESS".equals(xmlValue(reply, "result_code"))) {
            return xmlValue(reply, "prepay_id");
        }
        return null;
    }

    /**
     * 通过微信客户端发起支付（未安装微信时客户端不发送）
     */
    private void sendPayReq(String prepayId) {
        PayReq req = new PayReq();
        req.appId = Constants.getAppId();
        req.partnerId = Constants.getMchId();
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = getNonceStr();
        // The timestamp is in seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The pay request is signed over lowercase parameter names such as noncestr and partnerid,
        // which differ from the PayReq field names.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        // A null prepay id becomes "", and sign then leaves that entry out because it is empty.
        params.put("prepayid", prepayId == null ? "" : prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        api.sendReq(req);
    }

    /**
     * 微信支付签名：参数按名排序，拼接 key 后 MD5 转大写
     */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null and empty values are skipped, so absent parameters never appear as bare key=
            // pairs.
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // The key goes last, after the trailing &; for example, {a=1, b=2} gives "a=1&b=2&key="
        // followed by the API key, which is then hashed and uppercased.
        sb.append("key=").append(Constants.getApiKey());
        return EncryptUtil.getMD5(sb.toString()).toUpperCase();
    }

    private String getNonceStr() {
        // The nonce is the MD5 digest of a random long.
        return EncryptUtil.getMD5(String.valueOf(new Random().nextLong()));
    }

    private static String xmlValue(String xml, String name) {
        // Matches the first element with that name whose content is either a CDATA section (group
        // 1) or plain text without < (group 2). The lazy .*? stops at the first ]]>.
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</" + name + ">").matcher(xml);
        if (m.find()) {
            // Group 1 is null when the plain-text branch matched, so group 2 is used instead; for
            // example, <return_code><![CDATA[SUCCESS]]></return_code> yields SUCCESS through group
            // 1.
            return m.group(1) != null ? m.group(1) : m.group(2);
        }
        // If no element of that name is found, the result is null.
        return null;
    }
}
