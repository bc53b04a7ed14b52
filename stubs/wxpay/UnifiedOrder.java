// Stand-in for WeChat Pay's unified-order service (api.mch.weixin.qq.com/pay/unifiedorder; a billing service,
// not reachable here): reads the order XML the app would post and answers in the service's XML, never with a
// prepay id, so no payment can start and the order stays unpaid.
package wxpay;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnifiedOrder {
    private static final String[] REQUIRED = {"appid", "mch_id", "nonce_str", "sign", "body", "out_trade_no",
            "total_fee", "spbill_create_ip", "notify_url", "trade_type"};
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>",
            Pattern.DOTALL);

    /** Takes the order XML, returns the service's reply XML. */
    public static String post(String xml) {
        Map<String, String> order = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(xml == null ? "" : xml);
        while (m.find()) {
            order.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        Map<String, String> reply = new LinkedHashMap<>();
        for (String name : REQUIRED) {
            String value = order.get(name);
            if (value == null || value.isEmpty()) {
                reply.put("return_code", "FAIL");
                reply.put("return_msg", "缺少参数" + name);
                return toXml(reply);
            }
        }
        reply.put("return_code", "SUCCESS");
        reply.put("return_msg", "OK");
        reply.put("appid", order.get("appid"));
        reply.put("mch_id", order.get("mch_id"));
        // Unlike WeChat Pay, the sign goes unchecked and result_code is always FAIL, so no
        // prepay_id is ever returned.
        reply.put("result_code", "FAIL");
        reply.put("err_code", "NOAUTHORITY");
        reply.put("err_code_des", "商户无此接口权限");
        return toXml(reply);
    }

    private static String toXml(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
                    .append(e.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }
}
