/*
 * A started, unbound service that runs a single 60-second CountDownTimer and reports its progress
 * through local broadcasts, which reach only receivers inside this app.
 */
package ray.wisdomgo.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import ray.wisdomgo.util.Constant;

/**
 * 离场申诉倒计时：每秒本地广播 Constant.TTIME_DOWN_ACTION（flag 11，time 为剩余毫秒），
 * 结束时广播 flag 12 并停止自身
 */
public class CountTimeService extends Service {

	/** 申诉等候时长（毫秒） */
	private static final long TOTAL_TIME = 60 * 1000;

	private static final int FLAG_COUNTING = 11;
	private static final int FLAG_FINISH = 12;

	private CountDownTimer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A timer that already exists is kept, so further start requests neither restart nor
		// duplicate the countdown.
		if (timer == null) {
			timer = new CountDownTimer(TOTAL_TIME, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// millisUntilFinished starts near 60000 and drops by about 1000 on each tick.
					send(FLAG_COUNTING, millisUntilFinished);
				}

				@Override
				public void onFinish() {
					send(FLAG_FINISH, 0);
					stopSelf();
				}
			};
			timer.start();
		}
		// With START_NOT_STICKY the system does not recreate the service after its process is
		// killed, so the countdown is lost.
		return START_NOT_STICKY;
	}

	private void send(int flag, long time) {
		Intent intent = new Intent(Constant.TTIME_DOWN_ACTION);
		intent.putExtra("flag", flag);
		intent.putExtra("time", time);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks and the finish broadcast when the service is stopped
		// early.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
