/*
 * Runs the app's start-up setup: onCreate stores this instance and its application context in
 * static fields, then sets the default time zone and initializes NoHttp, logging, Tencent push and
 * Baidu Map. The static getters return null until onCreate has run.
 */
package ray.wisdomgo.base;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.android.tpush.XGPushConfig;
import com.yolanda.nohttp.NoHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import ray.wisdomgo.util.AppLog;

/**
 * 此类是Application的基类，是自定义一个所有应用的Application的前提
 */

public class BaseApplication extends Application {
	/** 全局的Application */
	private static BaseApplication application;
	/** 全局的应用上下文 */
	private static Context mContext;
	/** test map*/
	private static Map<String, Integer> maps = new HashMap<>();

	/**
	 * 重写父方法onCreate
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		mContext = this.getApplicationContext();

		// Affects date formatting across the whole process; epoch milliseconds such as header
		// timestamps are unchanged.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

		NoHttp.initialize(this);

		AppLog.showLog(false);//日志开关
		//腾讯推送开关
		XGPushConfig.enableDebug(this, false);

		//百度地图
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * 返回此应用的实例
	 */
	public static BaseApplication getInstance() {
		return application;
	}

	public static Context getContext() {
		return mContext;
	}

	public static Map<String,Integer> getMaps(){return maps;}


}
