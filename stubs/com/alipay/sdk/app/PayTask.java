// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask; a billing service, not served): reads the signed
// order the app hands it and always answers unpaid ("6001", the user cancelled; "4000" for an order it cannot read).
// Only a test's own call to answerPaid(true) makes it answer paid ("9000") with the order's trade details.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid = false;
    private static long tradeSeq = 0;

    /**
     * The activity is dropped; the real PayTask keeps it to open Alipay's payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Unlike the real SDK, which opens Alipay's checkout and returns only after the user finishes
     * there, this answers at once from the parsed order string. showPayLoading is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = parse(orderInfo);
        JSONObject biz = null;
        try {
            biz = JSONObject.parseObject(order.get("biz_content"));
        } catch (RuntimeException ignored) {
        }
        if (biz == null || isEmpty(order.get("sign")) || isEmpty(order.get("app_id"))
                || isEmpty(biz.getString("out_trade_no")) || isEmpty(biz.getString("total_amount"))) {
            return result("4000", "", "订单参数错误");
        }
        if (!paid) {
            return result("6001", "", "用户中途取消");
        }
        JSONObject response = new JSONObject(true);
        response.put("code", "10000");
        response.put("msg", "Success");
        response.put("app_id", order.get("app_id"));
        response.put("out_trade_no", biz.getString("out_trade_no"));
        response.put("trade_no", nextTradeNo());
        response.put("total_amount", biz.getString("total_amount"));
        response.put("seller_id", biz.getString("seller_id"));
        response.put("charset", order.get("charset"));
        response.put("timestamp", order.get("timestamp"));
        JSONObject result = new JSONObject(true);
        result.put("alipay_trade_app_pay_response", response);
        result.put("sign_type", order.get("sign_type"));
        return result("9000", result.toJSONString(), "");
    }

    private static synchronized String nextTradeNo() {
        return String.valueOf(System.currentTimeMillis()) + (++tradeSeq);
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            try {
                map.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
        return map;
    }

    private static Map<String, String> result(String status, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
