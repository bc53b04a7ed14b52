/*
 * Writes debug logs under a single tag, switched app-wide by a static flag that starts enabled.
 */
package ray.wisdomgo.util;

import android.util.Log;

/**
 * 日志，showLog 控制开关
 */
public class AppLog {

	private static final String TAG = "wisdomgo";

	private static boolean isShow = true;

	public static void showLog(boolean show) {
		isShow = show;
	}

	public static void Log(String msg) {
		if (isShow) {
			// String.valueOf lets a null message log as "null".
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
