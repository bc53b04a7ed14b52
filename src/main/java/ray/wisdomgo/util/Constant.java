/*
 * Holds the app's shared integer codes, request and result codes, broadcast action strings and
 * four payment settings filled in at run time. Values repeat across groups: 6 is ROUT, CAR_ENERGY,
 * SPECIAL, PKTK_TRANS_SPECIAL and PKTK_TRANS_E_CARD, and 11 is TRANSIT_ROUTE, MONTH and
 * PKTK_TRANS_MONTH. A code can therefore only be read against the group it came from.
 */
package ray.wisdomgo.util;

public class Constant {
    /**
     * Not final, so any class can reassign these two at run time, and every later reader sees the
     * new value.
     */
    public static int COMPANY_CODE = 69233102;

    public static int REQUEST_CODE_PERMISSION = 6;

    public static final int MASS_TRANSIT_ROUTE = 0;
    public static final int TRANSIT_ROUTE = 11;
    public static final int DRIVING_ROUTE = 12;
    public static final int WALKING_ROUTE = 13;
    public static final int BIKING_ROUTE = 14;

    /**
     * Requests use 1000 to 1002 and the result uses 2001, so a result handler can tell the
     * start-point and end-point requests apart by code alone.
     */
    public static final int REQUEST_PERMISSION = 1000;
    public static final int REQUEST_BUS_START_POINT = 1001;
    public static final int REQUEST_BUS_END_POINT = 1002;
    public static final int RESULT_BUS_POINT = 2001;

    public static final int PARKING = 0;
    public static final int BUS = 1;
    public static final int BICYCLE = 2;
    public static final int ATM = 3;
    public static final int TOILET = 5;

    public static final int ROUT = 6;

    public static final int BATTERY = 4;
    public static final int CAR_MOTO_TWO = 2;
    public static final int CAR_MOTO_THR = 3;
    public static final int CAR_SMALL = 5;

    public static final String HEADER = "photo_header";
    public static final int CAR_ENERGY = 6;
    public static final int CAR_BIG = 7;
    public static final int CAR_HUGE = 9;

    public static final int SPECIAL = 6;
    public static final int HALF = 13;
    public static final int MONTH = 11;
    public static final int QUARTER = 12;
    public static final int YEAR = 15;
    public static final int COUNT = 16;
    public static final int TIME = 17;

    /**
     * -1 and -2 match across groups: ARREARS equals PKTK_TRANS_ARREARS and REFUSE equals
     * PKTK_TRANS_REFUSE.
     */
    public static final int ARREARS = -1;
    public static final int REFUSE = -2;
    public static final int NORMAL = 0;
    public static final int PKTK_TRANS_PREPAID = 1;
    public static final int PKTK_TRANS_PAID = 2;
    public static final int PKTK_TRANS_REPAYMENT = 3;
    public static final int PKTK_TRANS_REFUSE = -2;

    /**
     * NON and UNPAID share 0, and SPECIAL and E_CARD share 6, so a switch over this group cannot
     * have separate case labels for either pair.
     */
    public static final int PKTK_TRANS_NON = 0;
    public static final int PKTK_TRANS_UNPAID = 0;
    public static final int PKTK_TRANS_CASH = 1;
    public static final int PKTK_TRANS_ALIPAY = 2;
    public static final int PKTK_TRANS_ARREARS = -1;
    public static final int PKTK_TRANS_WECHAT = 3;
    public static final int PKTK_TRANS_APP = 4;
    public static final int PKTK_TRANS_PUBLIC = 5;
    public static final int PKTK_TRANS_SPECIAL = 6;
    public static final int PKTK_TRANS_E_CARD = 6;
    public static final int PKTK_TRANS_UNION_CODE = 7;
    public static final int PKTK_TRANS_CARD = 8;
    public static final int PKTK_TRANS_CITY_CARD = 9;
    public static final int PKTK_TRANS_TIME_OUT = 10;
    public static final int PKTK_TRANS_MONTH = 11;
    public static final int PKTK_TRANS_COUNT = 16;


    /**
     * PARTNER, RSA_PRIVATE, SELLER and APP_ID start empty and are static, so each holds one
     * process-wide value; a getter returns whatever the last setter stored, and nothing here
     * checks that a setter ran first.
     */
    public static String PARTNER = "";

    public static String getPARTNER() {
        return PARTNER;
    }

    public static void setPARTNER(String PARTNER) {
        Constant.PARTNER = PARTNER;
    }

    public static String RSA_PRIVATE = "";

    public static String getRsaPrivate() {
        return RSA_PRIVATE;
    }

    public static void setRsaPrivate(String rsaPrivate) {
        RSA_PRIVATE = rsaPrivate;
    }

    public static String SELLER = "";

    public static String getSELLER() {
        return SELLER;
    }

    public static void setSELLER(String SELLER) {
        Constant.SELLER = SELLER;
    }

    public static String APP_ID = "";

    public static String getAppId() {
        return APP_ID;
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }


    public static final String TTIME_DOWN_ACTION = "ray.time_down";

    public static final String NOTICATION_ACTION = "com.android.action.PKTK";

    public static final String RULE = "_app_token";
}
