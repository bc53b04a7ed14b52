/*
 * Fixes the string keys under which the user's phone, device, login flag, parked car, landmark,
 * location, session id and token are stored and read, so writers and readers use identical
 * spellings.
 */
package ray.wisdomgo.util;

public final class SharedKey {

    public static final String USER_PHONE = "user_phone";

    public static final String USER_DEVICE = "user_device";

    public static final String IS_LOGINI = "is_login";

    public static final String PARK_CAR_NUMBER = "park_car_number";

    public static final String PARK_LAND_MARK = "park_land_mark";

    public static final String LONGITUDE = "local_longitude";
    public static final String LATITUDE = "local_latitude";
    public static final String LOCATION = "local_location";
    public static final String JSESSIONID = "jsessionid";
    public static final String TOKEN = "token";
}
