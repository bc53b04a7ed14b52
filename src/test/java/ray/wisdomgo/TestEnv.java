package ray.wisdomgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.baidu.navisdk.adapter.BaiduNaviManager;

import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

/** Test support: run the main looper until a reply has come; read the latest toast. */
public final class TestEnv {

    private TestEnv() {
    }

    /** Idles the main looper every 10 ms until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        // Real time, not looper time: idle() does not move the clock, and replies handled off the
        // main thread need real waiting.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-thread work queued so far, so callbacks posted by a reply are
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The short sleep gives other threads time to make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the phone on the server stand-in and stores its login as LoginActivity does. */
    public static void loginAs(StubServer server, String phone) {
        server.addUser(phone, "123456");
        // The token comes from the server itself, so signed requests made later are accepted.
        SharedUtil.setPreferStr("token", server.login(phone));
        SharedUtil.setPreferStr("user_phone", phone);
        SharedUtil.setPreferBool("is_login", true);
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests have been sent on return.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c) {
        // An explicit intent for c with no extras.
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    public static String text(View v, int id) {
        // Throws ClassCastException when the id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** as in a new process: no screen has set the navigation engine up yet */
    public static void naviNotInited() {
        try {
            // Reaches a private static field by reflection, so null is the target; the field name
            // must match the SDK class.
            Field inited = BaiduNaviManager.class.getDeclaredField("inited");
            inited.setAccessible(true);
            inited.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
