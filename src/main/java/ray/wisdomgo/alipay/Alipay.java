/*
 * Builds a signed Alipay app-payment order string on the calling thread and hands it to the Alipay
 * SDK on a new thread. payV2 calls buildOrderInfo, which gathers the business fields and common
 * parameters, signs them through sign and URL-encodes them, with getOutTradeNo supplying the
 * merchant order number. The SDK result map, or a synthetic failure map when signing fails, is
 * posted to the supplied Handler, so the receiver reads msg.obj as a Map<String, String>.
 */
package ray.wisdomgo.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import ray.wisdomgo.util.AppLog;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.URLRoot;

/**
 * 支付宝支付：生成订单信息并用 RSA2（SHA256withRSA）签名，在子线程中调起支付，
 * 结果（Map<String, String>）以 what = 1 发给 Handler
 */
public class Alipay {
    /**
     * Message.what for every result this class posts; the receiving Handler tells payment results
     * apart by this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private Handler mHandler;
    private String seller;
    private String subject;
    private String body;
    private String totalAmount;
    /**
     * Sent unchanged as the timestamp request parameter, so its format is whatever the caller
     * supplies.
     */
    private String timestamp;

    public Alipay(Activity activity, Handler handler, String seller, String subject, String body,
                  String totalAmount, String timestamp) {
        this.activity = activity;
        this.mHandler = handler;
        this.seller = seller;
        this.subject = subject;
        this.body = body;
        this.totalAmount = totalAmount;
        this.timestamp = timestamp;
    }

    /**
     * 支付宝支付业务
     */
    public void payV2() {
        // Signing runs here, before the thread starts, but a bad key is still reported only
        // through the Handler like any other result.
        final String orderInfo = buildOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                if (orderInfo == null) {
                    // 私钥无效，无法签名：按支付失败返回
                    result = new HashMap<>();
                    result.put("resultStatus", "4000");
                    result.put("result", "");
                    result.put("memo", "订单签名失败");
                } else {
                    // PayTask.payV2 blocks until the user leaves the Alipay flow, which is why
                    // this runs off the main thread.
                    PayTask alipay = new PayTask(activity);
                    result = alipay.payV2(orderInfo, true);
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sent from the worker thread; the Handler delivers it on the thread of its own
                // Looper.
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 订单参数（按参数名排序后签名），签名失败返回 null
     */
    private String buildOrderInfo() {
        // true makes fastjson keep insertion order, so biz_content serializes its fields in the
        // order they are put below.
        JSONObject bizContent = new JSONObject(true);
        bizContent.put("timeout_express", "30m");
        bizContent.put("product_code", "QUICK_MSECURITY_PAY");
        bizContent.put("total_amount", totalAmount);
        bizContent.put("subject", subject);
        bizContent.put("body", body);
        bizContent.put("out_trade_no", getOutTradeNo());
        bizContent.put("seller_id", seller);

        // TreeMap orders keys by name (app_id, biz_content, charset, method, notify_url,
        // sign_type, timestamp, version), and both strings below are built in that order, as the
        // signed text requires.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", Constant.getAppId());
        params.put("biz_content", bizContent.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", URLRoot.GET_TRADE_FROM_ALIPAY);
        params.put("sign_type", "RSA2");
        params.put("timestamp", timestamp);
        params.put("version", "1.0");

        StringBuilder content = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (content.length() > 0) {
                    content.append('&');
                    encoded.append('&');
                }
                // A null value, such as a null timestamp, becomes an empty string in both strings,
                // so the signed and sent forms stay aligned.
                String value = entry.getValue() == null ? "" : entry.getValue();
                content.append(entry.getKey()).append('=').append(value);
                // The signature covers the raw values in content, while the request carries the
                // URL-encoded values; a subject "a b" is signed as subject=a b but sent as
                // subject=a+b.
                encoded.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            String sign = sign(content.toString(), Constant.getRsaPrivate());
            if (sign == null) {
                return null;
            }
            // sign is appended last and is not part of the signed text; its Base64 characters such
            // as + and / are URL-encoded as well.
            return encoded.append("&sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SHA256withRSA 签名，私钥为 Base64 的 PKCS8
     */
    private static String sign(String content, String privateKey) {
        try {
            // The key must be Base64 PKCS#8 RSA; any failure from decoding through signing lands
            // in the catch below and yields null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, since line breaks would corrupt the
            // parameter string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.Log("alipay sign failed: " + e);
            return null;
        }
    }

    /**
     * 商户订单号：时间 + 随机数
     */
    private static String getOutTradeNo() {
        // The suffix is zero-padded to four digits from 0 to 9999, so 7 becomes 0007 after the
        // formatted time.
        return DateUtil.longToString3(System.currentTimeMillis()) + String.format("%04d", new Random().nextInt(10000));
    }
}
