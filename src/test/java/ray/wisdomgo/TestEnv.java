package ray.wisdomgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

/** Test support: run the main looper until a reply has come; read the latest toast. */
public final class TestEnv {

    private TestEnv() {
    }

    /** Idles the main looper every 10 ms until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the phone on the server stand-in and stores its login as LoginActivity does. */
    public static void loginAs(StubServer server, String phone) {
        server.addUser(phone, "123456");
        SharedUtil.setPreferStr("token", server.login(phone));
        SharedUtil.setPreferStr("user_phone", phone);
        SharedUtil.setPreferBool("is_login", true);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
