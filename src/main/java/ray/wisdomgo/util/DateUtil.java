/*
 * Converts between epoch milliseconds, Date objects and date strings in fixed or caller-given
 * patterns, and formats the gap between two instants as days, hours and minutes. Every method
 * first sets the JVM-wide default time zone to GMT+8 and then builds a fresh SimpleDateFormat,
 * which takes that zone. As a result, output is in GMT+8 whatever the device zone is, and all
 * other default-zone date handling in the process shifts as well. A null input gives null, and a
 * string that fails to parse prints a stack trace and gives null.
 */
package ray.wisdomgo.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public class DateUtil {
    @SuppressLint("SimpleDateFormat")
    public static String longToString(Long enterTime) {
        String str = null;
        // This must come before the formatter is built, since SimpleDateFormat reads the default
        // zone when it is constructed; for example, 0L formats as 1970-01-01 08:00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    public static String longToString3(Long enterTime) {
        String str = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    public static String longToString2(Long enterTime) {
        String str = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    public static String longToTimeString(Long enterTime) {
        String str = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    public static String longToTimeString2(Long enterTime) {
        String str = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    public static String longToTimeString3(Long enterTime) {
        String str = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        if (enterTime != null) {
            Date curDate = new Date(enterTime);
            str = formatter.format(curDate);
        }
        return str;
    }

    /**
     * Setting the zone has no effect on the returned Date, which is only the millisecond count;
     * the zone matters only when the Date is later formatted.
     */
    public static Date longToDate(Long time) {
        Date date = null;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        if (time != null) {
            date = new Date(time);
        }
        return date;
    }

    /**
     * Parses yyyyMMdd HH:mm:ss and reprints it as yyyy-MM-dd HH:mm, dropping the seconds, so
     * 20170930 14:13:18 becomes 2017-09-30 14:13.
     */
    public static String stringToString(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date;
        if (time != null) {
            try {
                date = formatter.parse(time);
                SimpleDateFormat formatte = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // An input that parses to the epoch instant itself, 19700101 08:00:00 in GMT+8,
                // returns null just like a parse failure.
                if (date.getTime() != 0) {
                    Date curDate = new Date(date.getTime());
                    return formatte.format(curDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No time part is parsed, so the result is midnight of that day in GMT+8.
     */
    public static Long stringToLong(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (time != null) {
            try {
                date = formatter.parse(time);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Long stringToLong2(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = null;
        if (time != null) {
            try {
                date = formatter.parse(time);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the time of day is parsed and the date defaults to 1970-01-01, so 08:00:00 gives 0 and
     * 09:00:00 gives 3600000.
     */
    public static Long stringToLong3(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        if (time != null) {
            try {
                date = formatter.parse(time);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Long stringToLong4(String time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        if (time != null) {
            try {
                date = formatter.parse(time);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The pattern comes from the caller; an invalid pattern throws IllegalArgumentException from
     * the constructor, outside the ParseException catch.
     */
    public static Date stringToDate(String string, String format) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;

        if (string != null) {
            try {
                date = formatter.parse(string);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing and reprinting with the same pattern normalizes the text, because SimpleDateFormat
     * is lenient by default: with yyyy-MM-dd, 2017-13-01 comes back as 2018-01-01.
     */
    public static String stringToString(String string, String format) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (string != null) {
            try {
                Date date = formatter.parse(string);
                return formatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String dateToString(Date date, String format) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (date != null) {
            return formatter.format(date);
        }
        return null;
    }

    /**
     * Returns the gap from time1 to time2, leaving out leading zero units and truncating seconds.
     * Two nulls or two equal values give the all-zero text, while exactly one null throws
     * NullPointerException when it is unboxed for the subtraction.
     */
    public static String stoppedTimeCalc(Long time1, Long time2) {
        String sume;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // The reference check covers two nulls, on which equals could not be called; equals covers
        // equal values held in different Long objects.
        if (time1 == time2 || (time1 != null && time1.equals(time2))) {
            sume = "0天0小时0分钟";
        } else {
            long temp = time2 - time1;
            long minute = 1000 * 60;
            // Any gap of one minute or less, including negative gaps where time2 precedes time1,
            // is reported as one minute.
            if (minute >= temp) {
                sume = "1分钟";
            } else {
                // Each unit subtracts what the larger units already took: 90061000 ms gives day 1,
                // hour 25 - 24 = 1 and min 1501 - 60 - 1440 = 1, which reads 1天1小时1分钟.
                long day = temp / (1000 * 60 * 60 * 24);
                long hour = ((temp / (1000 * 60 * 60)) - day * 24);
                long min = ((temp / (1000 * 60)) - (hour * 60) - day * (24 * 60));
                if (day != 0) {
                    sume = day + "天" + hour + "小时" + min + "分钟";
                } else if (hour != 0) {
                    sume = (hour) + "小时" + min + "分钟";
                } else {
                    sume = min + "分钟";
                }
            }
        }
        return sume;
    }

    /**
     * Prints two sample timestamps through longToString as a manual check.
     */
    public static void main(String arg[]) {
        System.out.println(DateUtil.longToString(1506751998000L));
        System.out.print(DateUtil.longToString(1508228350942L));
    }
}
