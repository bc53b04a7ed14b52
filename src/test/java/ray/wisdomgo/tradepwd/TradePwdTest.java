/*
 * Exercises the trade-password screens against a StubServer; setUp logs in as one fixed phone
 * before each test and tearDown stops the server after. Tests drive the screens through the
 * helpers below, then check the last toast and the server's stored user record. Stored passwords
 * are compared as the upper-case MD5 of the typed digits. givePwd writes the server's record
 * directly, so that change and recovery start from a known password and question.
 */
package ray.wisdomgo.tradepwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.open;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.ForgetActivity;
import ray.wisdomgo.ui.activity.PwdManageActivity;
import ray.wisdomgo.ui.activity.PwdPayForgetActivity;
import ray.wisdomgo.ui.activity.PwdPayModifyActivity;
import ray.wisdomgo.ui.activity.PwdPaySetActivity;
import ray.wisdomgo.ui.activity.PwdPayVerfyActivity;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.util.EncryptUtil;
import server.StubServer;

/** The trade password: set, change, recover by the security question, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class TradePwdTest {
    /**
     * Every test acts as this user.
     */
    private static final String PHONE = "13800000071";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        loginAs(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills a GridPasswordView by id as if the digits were typed.
     */
    private static void type(Activity a, int id, String pin) {
        ((GridPasswordView) a.findViewById(id)).setPassword(pin);
    }

    /**
     * Sets the answer field, then presses confirm. The set and recovery screens both use these
     * ids, so one helper serves both.
     */
    private static void click(Activity a, String answer) {
        ((EditText) a.findViewById(R.id.et_answer)).setText(answer);
        a.findViewById(R.id.btn_sure).performClick();
    }

    private static String md5(String pin) {
        // Upper-cased because the server's stored hash is compared in that case.
        return EncryptUtil.getMD5(pin).toUpperCase();
    }

    /**
     * Writes straight to the server's user record, bypassing the app.
     */
    private void givePwd(String pin, int questionCode, String answer) {
        server.user(PHONE).tradePwd = md5(pin);
        server.user(PHONE).questionCode = questionCode;
        server.user(PHONE).answer = answer;
    }

    @Test
    public void setChecksEachPartThenServerHoldsPasswordAndFirstQuestion() {
        PwdPaySetActivity a = open(PwdPaySetActivity.class);
        // Checks run in this order: a missing password, then a short one, then an empty answer,
        // each with its own toast.
        click(a, "张三");
        assertEquals("请设置密码", lastToast());
        type(a, R.id.password, "123456");
        type(a, R.id.password, "123");   // a digit deleted after the box was full
        click(a, "张三");
        assertEquals("请设置6位密码", lastToast());
        type(a, R.id.password, "123456");
        click(a, "");
        assertEquals("请输入安全问题答案", lastToast());
        click(a, "张三");
        // The screen finishes only after the server accepts, so waiting on isFinishing waits for
        // the request.
        waitUntil(a::isFinishing);
        assertEquals("设置成功！", lastToast());
        assertEquals(md5("123456"), server.user(PHONE).tradePwd);   // hasPwd 1
        assertEquals(Integer.valueOf(1), server.user(PHONE).questionCode);   // the Spinner's first question, 1-based
        assertEquals("张三", server.user(PHONE).answer);
    }

    @Test
    public void changeReplacesOldPasswordOrSendsToSetWhenNoneIsSet() {
        // With no password on the server, the change screen must close at once and send the user
        // to set one.
        PwdPayVerfyActivity none = open(PwdPayVerfyActivity.class);
        waitUntil(none::isFinishing);
        assertEquals("您还未设置支付密码，为了账户安全请先设置！", lastToast());
        assertEquals(PwdPaySetActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        givePwd("111111", 1, "张三");
        PwdPayVerfyActivity a = open(PwdPayVerfyActivity.class);
        // No confirm button is pressed: filling both boxes submits the change.
        type(a, R.id.password_old, "111111");
        type(a, R.id.password_new, "222222");
        waitUntil(a::isFinishing);
        assertEquals("修改成功！", lastToast());
        assertEquals(md5("222222"), server.user(PHONE).tradePwd);   // the old one no longer matches
    }

    @Test
    public void recoverShowsChosenQuestionChecksAnswerAndSetsNewPassword() {
        givePwd("111111", 3, "杭州");
        PwdPayForgetActivity a = open(PwdPayForgetActivity.class);
        TextView question = a.findViewById(R.id.tv_question);
        // The question text comes from the server, so the test waits until it is filled.
        waitUntil(() -> question.length() > 0);
        // Stored code 3 is the entry at index 2 of the questions array, since codes count from 1.
        assertEquals(a.getResources().getStringArray(R.array.questions)[2], question.getText().toString());
        click(a, "");
        assertEquals("请输入答案！", lastToast());
        click(a, "北京");
        // A wrong answer is judged by the server, hence the wait for its toast.
        waitUntil(() -> "安全问题答案错误".equals(lastToast()));
        click(a, "杭州");
        waitUntil(a::isFinishing);
        assertEquals("验证成功！", lastToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PwdPayModifyActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reopened as is, so whatever extras it carries reach the modify
        // screen.
        PwdPayModifyActivity m = open(PwdPayModifyActivity.class, next);
        type(m, R.id.password, "333333");
        waitUntil(m::isFinishing);
        assertEquals("设置成功！", lastToast());
        assertEquals(md5("333333"), server.user(PHONE).tradePwd);
    }

    @Test
    public void menuOpensLoginResetChangeAndRecovery() {
        PwdManageActivity a = open(PwdManageActivity.class);
        // Items and target classes pair up by index: item 1 opens the login-password reset, item 2
        // the change screen and item 3 recovery.
        int[] items = {R.id.item_1, R.id.item_2, R.id.item_3};
        Class<?>[] targets = {ForgetActivity.class, PwdPayVerfyActivity.class, PwdPayForgetActivity.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void setRetriedAfterNetworkFailureStoresTypedPasswordNotItsHash() {
        PwdPaySetActivity a = open(PwdPaySetActivity.class);
        type(a, R.id.password, "123456");
        // The current port is kept so it can be restored. The test relies on the app's requests
        // following http.proxyPort, so the next request fails.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");   // nothing listens there
        click(a, "张三");
        waitUntil(() -> "设置失败！".equals(lastToast()));
        // Restored before the retry, so the second attempt reaches the server.
        System.setProperty("http.proxyPort", port);
        click(a, "张三");
        waitUntil(a::isFinishing);
        // The retry must send the hash of the typed digits exactly once; hashing the stored hash
        // again would not match.
        assertEquals(md5("123456"), server.user(PHONE).tradePwd);
    }
}
