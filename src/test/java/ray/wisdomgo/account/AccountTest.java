/*
 * Drives the account screens end to end against a StubServer that is started before and stopped
 * after each test. Each test types into an activity's fields and clicks its buttons, then runs the
 * main looper until a toast, a finishing screen or a stored preference shows the reply was
 * handled. Sign-up, login and password reset fetch their verification code through getCode, which
 * returns the code the stub server recorded for the phone. Other tests cover a session the server
 * ends, phone masking, the code timer after a failed request, phone validation and permission
 * requests.
 */
package ray.wisdomgo.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.ui.activity.ForgetActivity;
import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.activity.MyActivity;
import ray.wisdomgo.ui.activity.PwdNextActivity;
import ray.wisdomgo.ui.activity.RegisterActivity;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;
import server.StubServer;

/** Sign up, log in, reset the login password, a session the server ends. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138000";
    /**
     * This number stays unregistered in logIn and serves as the second phone in signUpRefused.
     */
    private static final String OTHER = "13900139000";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the listener right away, but server replies are handled only later on
        // the looper.
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        // Polls for an exact toast text, because the reply that raises the toast arrives only
        // after the looper has run.
        waitUntil(() -> text.equals(lastToast()));
    }

    /** Asks for a code for the phone typed in; returns it once the app has kept the session id. */
    private String getCode(Activity a, String phone) {
        // Clearing jsessionid first means the wait below ends only when this request's reply
        // stores a new one, not because of a value left from an earlier request.
        SharedUtil.setPreferStr("jsessionid", "");
        click(a, R.id.btn_ver_code);
        waitUntil(() -> !SharedUtil.getPreferStr("jsessionid").isEmpty());
        // Returns the code the stub server last issued for that phone.
        return server.lastCode(phone);
    }

    private static LoginActivity login(String phone, String pwd) {
        // Each call builds a fresh LoginActivity, so every attempt starts on a new screen.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_pwd, pwd);
        click(a, R.id.btn_login);
        return a;
    }

    @Test
    public void signUp() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Validation runs before any request is made: an empty field, then a ten-digit number,
        // each raise their toast at once, so no wait is needed.
        click(a, R.id.btn_ver_code);
        assertEquals("请输入手机号", lastToast());
        type(a, R.id.et_register_phone, "1380013800");
        click(a, R.id.btn_ver_code);
        assertEquals("手机号不正确", lastToast());

        type(a, R.id.et_register_phone, PHONE);
        type(a, R.id.et_ver_code, getCode(a, PHONE));
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.btn_register);
        // On success the screen finishes; the toast and the stored phone are checked only after it
        // is finishing.
        waitUntil(a::isFinishing);
        assertEquals("注册成功！", lastToast());
        assertEquals(PHONE, SharedUtil.getPreferStr("user_phone"));
        assertNotNull(server.user(PHONE));
    }

    @Test
    public void signUpRefused() {
        // Registering the phone beforehand makes the server refuse the sign-up.
        server.addUser(PHONE, "abc123");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_phone, PHONE);
        type(a, R.id.et_ver_code, getCode(a, PHONE));
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.btn_register);
        waitToast("手机号已注册");
        // After the refusal the code button must be enabled again and show its original label,
        // meaning the countdown was stopped.
        Button code = a.findViewById(R.id.btn_ver_code);
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        type(a, R.id.et_register_phone, OTHER);
        String right = getCode(a, OTHER);
        // Picks a code that always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(a, R.id.et_ver_code, right.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_register);
        waitToast("验证码错误");
        // A wrong code must not create the user.
        assertEquals(null, server.user(OTHER));
    }

    @Test
    public void logIn() {
        server.addUser(PHONE, "abc123");
        // A wrong password on a registered phone and a right password on an unregistered phone
        // each fail, and is_login stays false.
        login(PHONE, "wrong1");
        waitToast("密码错误");
        login(OTHER, "abc123");
        waitToast("手机号未注册");
        assertFalse(SharedUtil.getPreferBool("is_login", false));

        LoginActivity a = login(PHONE, "abc123");
        waitUntil(a::isFinishing);
        assertTrue(SharedUtil.getPreferBool("is_login", false));
        assertEquals(PHONE, SharedUtil.getPreferStr("user_phone"));
        // A successful login registers the push account as a fixed prefix followed by the phone.
        assertEquals("69233102_" + PHONE, XGPushManager.getRegisteredAccount());
        // the stored token is the one DataHeader decrypts to sign later requests
        DataHeader h = new DataHeader();
        // SHA-1 over phone, code, timestamp and the server-side token, concatenated in that order,
        // must equal the header's signature.
        assertEquals(EncryptUtil.sha1Hex(h.phone + h.code + h.timestamp + server.user(PHONE).token), h.signature);
    }

    @Test
    public void resetPassword() {
        server.addUser(PHONE, "old111");
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(f, R.id.et_forget_phone, PHONE);
        type(f, R.id.et_ver_code, getCode(f, PHONE));
        click(f, R.id.btn_next);
        // The next button starts PwdNextActivity; its intent is reused to build that screen with
        // the same extras.
        Intent next = shadowOf(f).getNextStartedActivity();
        PwdNextActivity p = Robolectric.buildActivity(PwdNextActivity.class, next).setup().get();
        type(p, R.id.et_new_pwd, "new222");
        type(p, R.id.et_new_pwd_again, "new222");
        click(p, R.id.btn_sure);
        waitUntil(p::isFinishing);
        assertEquals("修改成功！", lastToast());

        // After the reset the old password must fail and the new one must succeed.
        login(PHONE, "old111");
        waitToast("密码错误");
        LoginActivity a = login(PHONE, "new222");
        waitUntil(a::isFinishing);
        assertTrue(SharedUtil.getPreferBool("is_login", false));
    }

    @Test
    public void serverEndsSession() {
        server.addUser(PHONE, "abc123");
        SharedUtil.setPreferStr("token", server.login(PHONE));
        SharedUtil.setPreferStr("user_phone", PHONE);
        SharedUtil.setPreferBool("is_login", true);
        server.login(PHONE); // logged in elsewhere: the stored token has lapsed (40006)
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Using true as the default makes the wait end only once is_login has actually been stored
        // as false.
        waitUntil(() -> !SharedUtil.getPreferBool("is_login", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        // Ending the session also clears the push account.
        assertEquals("", XGPushManager.getRegisteredAccount());
    }

    @Test
    public void forgetWhenLoggedInTextsTheStoredPhone() {
        SharedUtil.setPreferStr("user_phone", PHONE);
        SharedUtil.setPreferBool("is_login", true);
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // When logged in, the field shows the stored phone with its first 3 and last 4 digits
        // kept: 13800138000 becomes 138****8000.
        assertEquals("138****8000", ((EditText) f.findViewById(R.id.et_forget_phone)).getText().toString());
        // The code request still goes out for the full stored number, since the stub server holds
        // a code for PHONE.
        assertNotNull(getCode(f, PHONE));
    }

    @Test
    public void failedCodeRequestStopsTheTimer() throws IOException {
        // Port 0 on the loopback address lets the system pick a free port.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A 503 with no body makes every request to this server fail.
        down.createContext("/", ex -> ex.sendResponseHeaders(503, -1)); // the request fails
        down.start();
        // Sets http.proxyPort to the failing server's port, so requests that use that property
        // receive the 503.
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(f, R.id.et_forget_phone, PHONE);
        Button code = f.findViewById(R.id.btn_ver_code);
        code.performClick();
        // The button becomes enabled again once the failed request has been handled.
        waitUntil(code::isEnabled);
        // Advancing three seconds of looper time shows that no pending countdown tick relabels the
        // button afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", code.getText().toString());
        down.stop(0);
    }

    @Test
    public void isPhoneNumberRejectsEmptyAndEightDigits() {
        // Empty and eight-digit inputs are rejected, while an eleven-digit number is accepted.
        assertFalse(VerifyUtil.isPhoneNumber(""));
        assertFalse(VerifyUtil.isPhoneNumber("12345678"));
        assertTrue(VerifyUtil.isPhoneNumber(PHONE));
    }

    @Test
    public void checkPermissionAsksForAllUngranted() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only CAMERA is granted, so two of the three permissions are still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // The result is false because at least one permission was ungranted and a request was
        // issued.
        assertFalse(VerifyUtil.checkPermission(a, asked));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // The request uses code 1000 and names only the two ungranted permissions, in their
        // original order.
        assertEquals(1000, r.requestCode);
        assertArrayEquals(new String[]{asked[1], asked[2]}, r.requestedPermissions);
    }
}
