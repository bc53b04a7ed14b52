/*
 * Holds three process-wide static strings for the app ID, merchant ID and API key, each starting
 * empty; each setter replaces the shared value and each getter returns the last one set.
 */
package ray.wisdomgo.wxpay;

public class Constants {

    public static String APP_ID = "";
    public static String MCH_ID = "";
    public static String API_KEY = "";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getMchId() {
        return MCH_ID;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }

    public static void setMchId(String mchId) {
        MCH_ID = mchId;
    }

    public static void setApiKey(String apiKey) {
        API_KEY = apiKey;
    }
}
