/*
 * Drives the app's push handling under Robolectric by sending the push service's own message and
 * feedback broadcasts, then checks what the app did with them: the saved database row, the local
 * PKTK broadcast, the posted notification and the activity a click starts. A StubServer is started
 * before and stopped after every test, so the home screen test can log in and load parking state
 * from it. Each sending helper idles the main looper afterwards, so the app's receivers have run
 * before any assertion reads their effects.
 */
package ray.wisdomgo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ray.wisdomgo.R;
import ray.wisdomgo.dao.DBManager;
import ray.wisdomgo.ui.activity.GuideActivity;
import ray.wisdomgo.ui.activity.HomeActivity;
import ray.wisdomgo.ui.activity.NotificaActivity;
import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Matches the shape of a time stamp: four-digit year, two-digit month and day, a space, then
     * hours, minutes and seconds. Only the shape is checked because the stored time comes from the
     * clock when the message arrives.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    /**
     * A fresh server for each test, so users, cars and parking added in one test do not carry into
     * the next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the push service delivers a pass-through message */
    private static void push(String title, String content) {
        // Sent as an ordinary broadcast with the push service's action and extras, so it reaches
        // any receiver the app registers for that action, as a real delivery would.
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
        // Broadcasts are queued on the main looper; idling runs them now, so callers can assert
        // straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the push service reports a click (or swipe-delete) on one of its notifications */
    private static void clicked(int actionType) {
        // The feedback type marks this as a click report; the action type tells a tap from a
        // swipe-away.
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification shown() {
        // Reads back the notification posted under id 1111; the assertions below expect the app to
        // post under that id.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1111);
    }

    @Test
    public void textMessageIsSavedBroadcastAndNotified() {
        // Collects the actions of the local broadcasts seen, so the test can count how many PKTK
        // signals one push produces.
        List<String> pktk = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pktk.add(intent.getAction());
            }
        }, new IntentFilter("com.android.action.PKTK"));
        push("车辆入场", "浙A12345 已停入 10001");
        // The pushed message must be the first row the DB manager lists.
        Map<String, String> row = DBManager.getInstance().getList().get(0);
        assertEquals("车辆入场", row.get("title"));
        assertEquals("浙A12345 已停入 10001", row.get("content"));
        assertTrue(row.get("update_time").matches(TIME));
        // Exactly one PKTK per message: neither none nor a duplicate.
        assertEquals(1, pktk.size());
        Notification n = shown();
        // The ticker is fixed text, while the title and text come from the push itself.
        assertEquals("车辆变更通知", n.tickerText.toString());
        assertEquals("车辆入场", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("浙A12345 已停入 10001", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationListShowsEachSavedMessage() {
        push("车辆入场", "浙A12345 已停入 10001");
        push("车辆离场", "浙A12345 已离开 10001");
        // No wait follows setup(), so the list must already be filled during create, start and
        // resume.
        NotificaActivity a = Robolectric.buildActivity(NotificaActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview_noti);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds the second push, so the list shows the newest message first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("车辆离场", text(row, R.id.tv_title));
        assertEquals("浙A12345 已离开 10001", text(row, R.id.tv_content));
        assertTrue(text(row, R.id.tv_time).matches(TIME));
    }

    @Test
    public void clickOnNotificationOpensList() {
        clicked(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        // getNextStartedActivity takes the next started intent; a tap on a notification must start
        // the list screen.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(NotificaActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeReloadsParkingOnPktkBroadcast() {
        // Seeds a user with one car parked 600000 ms (ten minutes) ago at berth 10001. The token
        // and login flags are then written straight into preferences instead of going through the
        // login screen.
        server.addUser("13800000041", "123456");
        server.addCar("13800000041", "浙A12345", 1);
        server.park("10001", "浙A12345", System.currentTimeMillis() - 600000);
        SharedUtil.setPreferStr("token", server.login("13800000041"));
        SharedUtil.setPreferStr("user_phone", "13800000041");
        SharedUtil.setPreferBool("is_login", true);
        // Granted up front so the home screen's permission checks pass without a dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View home = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
        // Parking state arrives from the server asynchronously, so the test polls the label
        // instead of asserting at once.
        waitUntil(() -> text(home, R.id.tv_parking).equals("正在停车"));
        assertEquals("停车泊位: 10001", text(home, R.id.tv_landmark));
        // The car leaves on the server only. The PKTK local broadcast is the only thing that can
        // make the home screen fetch again, and the label changing back proves that it did.
        server.carLeft("10001");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.android.action.PKTK"));
        waitUntil(() -> text(home, R.id.tv_parking).equals("路边停车"));
    }

    // Faults mended: a swipe-delete opened the list too; the notification's tap was an implicit MAIN/LAUNCHER
    // intent with no package (every launcher on the device answered it).
    @Test
    public void swipeDeleteOpensNothing() {
        clicked(XGPushClickedResult.NOTIFACTION_DELETED_TYPE);
        // A swipe-away report must start nothing; getNextStartedActivity gives null when no intent
        // was started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void notificationTapOpensThisAppOnly() {
        push("车辆入场", "浙A12345 已停入 10001");
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent, which is
        // what a tap would send.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        // An explicit package confines the tap to this app.
        assertEquals(app().getPackageName(), tap.getPackage());
        // Resolving through the package manager shows which activity would answer the tap: the
        // guide screen.
        assertEquals(GuideActivity.class.getName(),
                app().getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }
}
