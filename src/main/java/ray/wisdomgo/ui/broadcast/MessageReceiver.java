/*
 * Handles callbacks from the Tencent XG push library. For a pass-through text message it stores a
 * notification record in the database, sends a local broadcast so open screens can react, and
 * posts its own system notification. A click on a push notification opens NotificaActivity. The
 * registration, tag and shown-notification callbacks do nothing.
 */
package ray.wisdomgo.ui.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ray.wisdomgo.R;
import ray.wisdomgo.dao.DBManager;
import ray.wisdomgo.ui.activity.NotificaActivity;
import ray.wisdomgo.ui.common.XGNotification;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Reused for every local broadcast; onTextMessage sets its action each time before sending.
     */
    private Intent intent = new Intent();

    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Null inputs and a swipe-dismiss end here without opening anything.
        if (context == null || message == null
                || message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            return;
        }
        // Opens NotificaActivity on a click (a swipe-delete returns above). NEW_TASK is needed
        // because a receiver context is not an activity.
        Intent intent = new Intent(context, NotificaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击时间行动作
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知栏删除动作
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    /**
     * 透传消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        XGNotification notific = new XGNotification();
        // Every stored message gets id 0, action type 1 and an empty activity. Only the title,
        // content and time come from the push.
        notific.setMsg_id(0l);
        notific.setTitle(message.getTitle());
        notific.setContent(message.getContent());
        notific.setNotificationActionType(1);
        notific.setActivity("");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stamped with the device's local time of receipt in the pattern above.
        notific.setUpdate_time(formatter.format(Calendar.getInstance().getTime()));
        DBManager.getInstance().save(notific);
        // Only receivers registered with LocalBroadcastManager inside this app for this action
        // receive it.
        intent.setAction("com.android.action.PKTK");
        localBroadcastManager.sendBroadcast(intent);
        showEnterNotification(context, message.getTitle(), message.getContent());
    }

    private void showEnterNotification(Context context, String title, String content) {
        NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        @SuppressWarnings("deprecation")
        Notification.Builder n = new Notification.Builder(context);
        int icon = R.drawable.iv_icon;
        CharSequence tickerText = "车辆变更通知";
        long when = System.currentTimeMillis();
        n.setSmallIcon(icon);
        n.setTicker(tickerText);
        n.setWhen(when);
        // DEFAULT_ALL uses the system's default sound, vibration and lights.
        n.setDefaults(Notification.DEFAULT_ALL);
        n.setAutoCancel(true);
        n.setContentTitle(title);
        n.setContentText(content);
        // A launcher intent restricted to this package brings the app's task forward, or starts
        // it, as tapping its launcher icon would.
        Intent intents = new Intent(Intent.ACTION_MAIN);
        intents.addCategory(Intent.CATEGORY_LAUNCHER);
        intents.setPackage(context.getPackageName());
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and no flags mean repeated calls get the same matching PendingIntent
        // back.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intents, 0);
        n.setContentIntent(contentIntent);
        Notification mNotify = n.build();
        // A fixed id makes each new message replace the previous notification rather than stack
        // below it.
        int id = 1111;
        mNotification.notify(id, mNotify);
    }
}
