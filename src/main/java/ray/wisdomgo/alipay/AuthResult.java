/*
 * Copies the three top-level fields of a raw Alipay SDK result map and parses result_code and
 * auth_code out of the result string. A null map leaves every field null, and an empty result
 * leaves the two codes null. The removeBrackets flag strips surrounding quotes from each parsed
 * value.
 */
package ray.wisdomgo.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：result 为 "key=value&..."，含 result_code 与 auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                // Splits at the first '=' only, so a value containing '=' is kept whole; pieces
                // without '=' are skipped, and a repeated key keeps its last value.
                int index = pair.indexOf('=');
                if (index < 0) {
                    continue;
                }
                String key = pair.substring(0, index);
                String value = pair.substring(index + 1);
                if (removeBrackets) {
                    value = removeBrackets(value);
                }
                if (key.equals("result_code")) {
                    resultCode = value;
                } else if (key.equals("auth_code")) {
                    authCode = value;
                }
            }
        }
    }

    /**
     * 去掉值两端的引号
     */
    private static String removeBrackets(String value) {
        // Removes at most one quote from each end: "\"abc\"" gives abc, and a lone quote gives an
        // empty string.
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
