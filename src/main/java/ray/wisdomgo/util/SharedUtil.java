/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each call looks the
 * file up again through the application context. Every setter writes with commit, which blocks
 * until the value is stored, so a read right after a set sees the new value.
 */
package ray.wisdomgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import ray.wisdomgo.base.BaseApplication;

/**
 * SharedPreferences 存取（文件 "wisdomgo"）；未存的字符串读出为 ""
 */
public class SharedUtil {

	private static final String NAME = "wisdomgo";

	private static SharedPreferences getPrefer() {
		return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferStr(String key) {
		// A missing key reads as the empty string rather than null, so callers test isEmpty
		// instead of checking for null.
		return getPrefer().getString(key, "");
	}

	public static void setPreferStr(String key, String value) {
		// The other typed setters follow the same pattern: open an editor, put one value, then
		// commit it immediately.
		getPrefer().edit().putString(key, value).commit();
	}

	public static boolean getPreferBool(String key, boolean defValue) {
		return getPrefer().getBoolean(key, defValue);
	}

	public static void setPreferBool(String key, boolean value) {
		getPrefer().edit().putBoolean(key, value).commit();
	}

	public static float getPreferFloat(String key, float defValue) {
		return getPrefer().getFloat(key, defValue);
	}

	public static void setPreferFloat(String key, float value) {
		getPrefer().edit().putFloat(key, value).commit();
	}

	public static int getPreferInt(String key, int defValue) {
		return getPrefer().getInt(key, defValue);
	}

	public static void setPreferInt(String key, int value) {
		getPrefer().edit().putInt(key, value).commit();
	}
}
