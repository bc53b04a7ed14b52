/*
 * Stores pushed notifications in a local SQLite table and reads them back for display. getInstance
 * returns one shared manager tied to the current application context, and save and getList are
 * synchronized on it so writes and reads do not interleave. The inner helper creates the table the
 * first time the database is opened.
 */
package ray.wisdomgo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ray.wisdomgo.base.BaseApplication;
import ray.wisdomgo.ui.common.XGNotification;

/**
 * 推送消息的本地存储（SQLite）
 */
public class DBManager {
	private static final String DB_NAME = "notification.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "notification";

	private static DBManager instance;
	private final Context context;
	private final DBHelper helper;

	private DBManager(Context context) {
		this.context = context;
		this.helper = new DBHelper(context);
	}

	/**
	 * 单例；应用上下文变化（如进程重建）时重新创建
	 */
	public static synchronized DBManager getInstance() {
		Context ctx = BaseApplication.getContext();
		// Rebuilds the manager when the application context differs from the one it was built
		// with, so the helper never keeps an outdated context.
		if (instance == null || instance.context != ctx) {
			instance = new DBManager(ctx);
		}
		return instance;
	}

	/**
	 * 保存一条推送消息
	 */
	public synchronized void save(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		// _id comes from AUTOINCREMENT, so later inserts get larger ids, which the order in
		// getList relies on.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 所有消息，最新的在前
	 */
	public synchronized List<Map<String, String>> getList() {
		List<Map<String, String>> list = new ArrayList<>();
		// Only title, content and update_time are read; an empty table yields an empty list, and
		// the cursor is closed in finally even if reading fails.
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[]{"title", "content", "update_time"}, null, null, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<>();
				map.put("title", cursor.getString(0));
				map.put("content", cursor.getString(1));
				map.put("update_time", cursor.getString(2));
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the database file does not yet exist.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
					+ "title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
