/*
 * Builds every server endpoint URL by appending a path to the single base API_PATH, grouped by
 * first path segment: common, account, parking, mobile and callback. All fields are compile-time
 * String constants, so the compiler copies their full values into each class that uses them.
 */
package ray.wisdomgo.util;

public class URLRoot {

    /**
     * Changing the base changes every endpoint below, but classes that read these constants keep
     * the old text until they are recompiled too.
     */
    public static final String API_PATH = "http://203.0.113.50:8888/customerApp-1.0";
    /**
     * Common paths: auth code, password recovery, registration, login, version check and upgrade.
     */
    public static final String AUTH_CODE = API_PATH + "/common/auth_code";
    public static final String RECOVER_PWD = API_PATH + "/common/recover_pwd";
    public static final String REGISTER = API_PATH + "/common/register";
    public static final String LOGIN = API_PATH + "/common/login";

    public static final String VERSION_CHECK = API_PATH + "/common/version_check";

    public static final String UPGRADE = API_PATH + "/common/upgrade";
    /**
     * Account paths, covering trade password, profile, vehicle, online state, balance, bill detail
     * and logout.
     */
    public static final String RECOVER_TRADE_PWD = API_PATH + "/account/recover_trade_pwd";
    public static final String MODIFY_TRADE_PWD = API_PATH + "/account/modify_trade_pwd";
    public static final String ACCOUNT_INFO = API_PATH + "/account/account_info";
    public static final String MODIFY_INFO = API_PATH + "/account/modify_info";
    public static final String VEHICLE_INFO = API_PATH + "/account/vehicle_info";
    public static final String ONLINE_INFO = API_PATH + "/account/online_info";
    public static final String BALANCE = API_PATH + "/account/balance";
    public static final String BILL_DETAIL = API_PATH + "/account/bill_detail";
    public static final String LOGOUT = API_PATH + "/account/logout";

    /**
     * Paths under /parking; the /mobile group below has its own garage, charge-standard, enter,
     * exit and repay paths at different addresses.
     */
    public static final String GARAGE_INFO = API_PATH + "/parking/garage_info";
    public static final String STANDARD_INFO = API_PATH + "/parking/standard_info";
    public static final String VEHICLE_ENTER = API_PATH + "/parking/vehicle_enter";
    public static final String DETAIL_LIST = API_PATH + "/parking/detail_list";
    public static final String REPAY = API_PATH + "/parking/repay";

    public static final String VEHICLE_APPEAL = API_PATH + "/parking/vehicle_appeal";
    public static final String CURRENT_INFO = API_PATH + "/parking/current_info";
    public static final String SUP_SETTLEMENT = API_PATH + "/parking/sup_settlement";

    public static final String GET_EXPENSES = API_PATH + "/mobile/getExpenses";
    public static final String GET_PARKING_INFO = API_PATH + "/mobile/getParkingInfo";
    public static final String PARK_GET = API_PATH + "/mobile/parkingRequest";
    public static final String CARREPAY = API_PATH + "/mobile/carRepay";
    public static final String GET_DETAILINFO = API_PATH + "/mobile/getDetailInfo";
    public static final String GET_GARAGES = API_PATH + "/mobile/getGarages";
    public static final String GET_CHARGESTANDARD = API_PATH + "/mobile/getChargeStandard";
    public static final String PARKING_ENTER = API_PATH + "/mobile/parkingEnter";
    public static final String PARKING_EXIT = API_PATH + "/mobile/parkingExit";
    public static final String GET_FEEDBACK = API_PATH + "/mobile/feedback";
    public static final String GET_BILLDETAILS = API_PATH + "/mobile/billDetails";
    /**
     * Callback paths, one for each payment service, named for Alipay and WeChat.
     */
    public static final String GET_TRADE_FROM_ALIPAY = API_PATH + "/callback/getTradeFromAlipay";
    public static final String GET_TRADE_FROM_WX = API_PATH + "/callback/getTradeFromWX";
}
