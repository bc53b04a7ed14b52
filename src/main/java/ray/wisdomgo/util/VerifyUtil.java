/*
 * Static helpers used across the app: regex checks for plate-style and mobile numbers,
 * blank-string tests, conversion between epoch milliseconds and a second-precision text timestamp,
 * package version lookups, a running-service check, density conversions, zero padding and runtime
 * permission requests. systemStatus turns a numeric server status into a toast or a returned
 * message. For two statuses it also signs the user out: it checks with isWorked and stops the
 * timing service, re-registers push, clears the login flag and opens the login screen.
 */
package ray.wisdomgo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.tencent.android.tpush.XGPushManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.service.CountTimeService;

public class VerifyUtil {

    /**
     * Requires exactly six characters, a letter followed by five letters, digits or underscores,
     * so "A12345" passes while "1A2345" and "A1234" fail.
     */
    public static boolean isCarNumber(String carnumber) {

        String rgx = "^[A-Za-z]{1}[A-Za-z_0-9]{5}$";

        return isCorrect(rgx, carnumber);
    }

    /**
     * Accepts only 11-digit numbers whose prefix falls in the listed ranges; "13812345678" matches
     * as 13, then 8, then eight digits, while a leading + or embedded spaces fail.
     */
    public static boolean isPhoneNumber(String number) {

        String rgx = "^((((13\\d)|(14[135789])|(15\\d)|(17[135678])|(18\\d))\\d{8})|(170\\d{8}))$";

        return isCorrect(rgx, number);
    }

    /**
     * Compiles rgx on every call and uses matches(), so the whole of res must fit the pattern
     * rather than just a part of it.
     */
    public static boolean isCorrect(String rgx , String res) {

        Pattern pattern = Pattern.compile(rgx);
        Matcher matcher = pattern.matcher(res);

        return matcher.matches();
    }



    /**
     * 判断字符串是否为null或空白
     */

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Formats epoch milliseconds with the device's default time zone, so the same value can print
     * differently on devices set to different zones.
     */
    public static String convertToTime(long time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date(time);

        return sdf.format(date);
    }

    /**
     * Reverses convertToTime; text that does not parse as "yyyy-MM-dd HH:mm:ss" is logged and
     * yields 0, which callers cannot tell apart from the epoch itself.
     */
    public static long convertToLong(String time){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result = 0;

        try {
            Date date = sdf.parse(time);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns 0 when the package lookup fails, after printing the stack trace.
     */
    public static int getVersionCode(Context context) {

        int versionCode = 0;

        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Prefixes the package's versionName with a fixed label; any exception, not only a missing
     * package, makes it return null.
     */
    public static String getVersionName(Context context) {

        String versionName;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = "版本号 V";
            versionName += info.versionName;
            return versionName;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares className with the full class name of each running service, but only among the at
     * most 30 that getRunningServices returns, so a service outside that list reads as not
     * running.
     */
    public static boolean isWorked(Context context,String className){

        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(30);

        for (int i = 0;i<runningService.size();i++){
            if (runningService.get(i).service.getClassName().equals(className)){
                return true;
            }
        }

        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input: at
        // density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, so 21px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 21px at density 2.0 gives 10.5 + 0.5 = 11.0, so 11dp,
        // not the 10.3 that produced it.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Left-pads the decimal form of code with zeros up to len characters, so fullCode(42, 5) gives
     * "00042"; when len is not greater than the digit count, the number comes back unpadded.
     */
    public static String fullCode(int code,int len){

        StringBuffer sb = new StringBuffer();

        sb.append(code);

        if (len > sb.length()){

            int zeros = len - sb.length();

            for (int k = 0;k < zeros;k++){

                sb.insert(0,"0");
            }

            return sb.toString();
        }

        return code + "";
    }

    /**
     * context must be an Activity because of the cast; if the permission is missing, a request is
     * shown and the answer arrives later through the activity's permission callback with
     * Constant.REQUEST_PERMISSION.
     */
    public static void checkPermission(Context context,String permission){

        int permissionCheck = ActivityCompat.checkSelfPermission(context,permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions((Activity) context,new String[]{permission},Constant.REQUEST_PERMISSION);

        }
    }

    /**
     * Requests, in one call, only the permissions not yet granted, and returns true only when all
     * were already granted; false means the user's answer will come later through the callback.
     */
    public static boolean checkPermission(Context context,String[] permissions){

        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions){

            int permissionCheck = ActivityCompat.checkSelfPermission(context,permission);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED){

                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()){

            String[] permissionRequests = permissionList.toArray(new String[permissionList.size()]);

            ActivityCompat.requestPermissions((Activity) context,permissionRequests,Constant.REQUEST_PERMISSION);

        }

        return permissionList.isEmpty();

    }

    /**
     * Codes not listed return null, and so does every listed code except 30000 and 30001, which
     * return their message for the caller to show instead of toasting it.
     */
    public static String systemStatus(Context context, int status) {

        if (status == 10000) {

            AppToast.ShowToast("无效企业");

        } else if (status == 10001) {

            AppToast.ShowToast("无效手机号");

        } else if (status == 10002) {

            AppToast.ShowToast("手机号已注册");

        } else if (status == 10003) {

            AppToast.ShowToast("手机号未注册");

        } else if (status == 10004) {

            AppToast.ShowToast("验证码失效");

        } else if (status == 10005) {

            AppToast.ShowToast("验证码错误");

        } else if (status == 10006) {

            AppToast.ShowToast("上传文件超出限制");

        } else if (status == 10007) {

            AppToast.ShowToast("短信发送失败");

        } else if (status == 20000) {

            AppToast.ShowToast("密码错误");

        } else if (status == 20001) {

            AppToast.ShowToast("支付密码错误或未设置");

        } else if (status == 20002) {

            AppToast.ShowToast("该车辆已存在");

        } else if (status == 20003) {

            AppToast.ShowToast("该车辆已被绑定");
        } else if (status == 20004) {

            AppToast.ShowToast("安全问题答案错误");

        } else if (status == 30000) {

            return "泊位不存在";

        } else if (status == 30001) {

            return "该泊位已有车";
        } else if (status == 30002) {

            AppToast.ShowToast("余额不足");

        }else if (status == 30003) {

            AppToast.ShowToast("无有效车辆");

        } else if (status == 40000) {

            AppToast.ShowToast("系统异常");

        } else if (status == 40001) {

            AppToast.ShowToast("无效签名");
            // Runs the same sign-out sequence as 40006: stop the timing service if it is running,
            // re-register push, clear is_login, then start LoginActivity.
            if (VerifyUtil.isWorked(context, "ray.wisdomgo.ui.service.CountTimeService")) {
                context.stopService(new Intent(context, CountTimeService.class));
            }
            XGPushManager.registerPush(context, "");
            SharedUtil.setPreferBool("is_login", false);
            context.startActivity(new Intent(context, LoginActivity.class));

        } else if (status == 40002) {

            AppToast.ShowToast("参数异常");

        } else if (status == 40003) {

            AppToast.ShowToast("请求超时");

        } else if (status == 40004) {

            AppToast.ShowToast("操作频繁");

        } else if (status == 40005) {

            AppToast.ShowToast("权限不足");

        } else if (status == 40006) {

            AppToast.ShowToast("Token失效");
            if (VerifyUtil.isWorked(context, "ray.wisdomgo.ui.service.CountTimeService")) {
                context.stopService(new Intent(context, CountTimeService.class));
            }
            XGPushManager.registerPush(context, "");
            SharedUtil.setPreferBool("is_login", false);
            context.startActivity(new Intent(context, LoginActivity.class));

        }

        return null;

    }


}
