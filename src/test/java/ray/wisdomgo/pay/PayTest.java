/*
 * Robolectric tests of arrears, repayment, recharge and bill screens against an in-process stub
 * server. Each test logs a phone in with CAR bound, builds stays, arrears or credits, and drives
 * the confirm screen by picking a pay way and clicking pay. Balance payment goes through a
 * trade-password dialog, the Alipay path through the test-controlled PayTask answer, and the
 * WeChat path through a result sent via the WeChat SDK channel to WXPayEntryActivity. The
 * assertions read the stub's records and accounts: the test expectations have payStatus 3 for a
 * repaid arrear, 2 for a paid stay, -1 for an arrear still owed, and payType 2 for Alipay and 3
 * for WeChat.
 */
package ray.wisdomgo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alipay.sdk.app.PayTask;
import com.beldevo.ruili.parking.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.ui.activity.BillActivity;
import ray.wisdomgo.ui.activity.PwdPaySetActivity;
import ray.wisdomgo.ui.activity.RechargeActivity;
import ray.wisdomgo.ui.activity.RepayActivity;
import ray.wisdomgo.ui.activity.RepayConfirmActivity;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.wxpay.Constants;
import ray.wisdomgo.wxpay.WeiXinPay;
import server.Accounts;
import server.Parking;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * CAR is bound in setUp; CAR2 is added only where a test needs a second car.
     */
    private static final String PHONE = "13800000081", CAR = "浙A80001", CAR2 = "浙A80002";
    private static final long MIN = 60000;
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        loginAs(server, PHONE);
        server.addCar(PHONE, CAR, 5);
    }

    @After
    public void tearDown() {
        server.stop();
        // Set back to false so the next test starts with Alipay answering unpaid, which the Alipay
        // tests rely on first.
        PayTask.answerPaid(false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static View row(Activity a, int list, int i) {
        ListView lv = (ListView) a.findViewById(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    private static int listed(Activity a, int list) {
        ListView lv = (ListView) a.findViewById(list);
        // The load-more footer counts as an adapter item, so it is subtracted.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** the screen's request answered: its wait dialog gone */
    private static void answered() {
        // The latest dialog is taken to be the screen's wait dialog; once it is hidden the
        // screen's request has come back.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** a stay until now with the balance short: an arrear */
    private long arrear(String landmark, String car, long minutes) {
        // Without credit the settled stay becomes an arrear; its record id lets tests find it
        // again through record().
        long id = server.park(landmark, car, System.currentTimeMillis() - minutes * MIN);
        server.carLeft(landmark);
        return id;
    }

    private Parking.Record record(long id) {
        // Returns null when no record has the id.
        for (Parking.Record r : server.records(PHONE)) if (r.recordId == id) return r;
        return null;
    }

    private static RepayActivity arrears(int count) {
        RepayActivity a = Robolectric.buildActivity(RepayActivity.class).setup().get();
        // Polls until the list holds exactly count arrears, so callers know the list has loaded.
        waitUntil(() -> listed(a, R.id.listview_item) == count);
        return a;
    }

    /** the first arrear's "补缴" opens the payment screen */
    private static Intent repayFirst() {
        RepayActivity r = arrears(1);
        row(r, R.id.listview_item, 0).findViewById(R.id.tv_flee_repay).performClick();
        return shadowOf(r).getNextStartedActivity();
    }

    /** an unpaid record (800) and the payment screen ParkCarActivity opens for it */
    private Intent unpaid() {
        DetailInfo info = new DetailInfo();
        // Settling with false leaves the stay unpaid; 800 cents is set as the payable to match a
        // 120-minute stay.
        info.setRecordId(server.park("10002", CAR, System.currentTimeMillis() - 120 * MIN));
        server.carLeft("10002", false);
        info.setPayable(800);
        // Flag 4 marks the payment of an unpaid record, as opened from ParkCarActivity.
        return new Intent(app(), RepayConfirmActivity.class).putExtra("flag", 4).putExtra("detailInfo", info);
    }

    private static RepayConfirmActivity confirm(Intent intent) {
        RepayConfirmActivity a = Robolectric.buildActivity(RepayConfirmActivity.class, intent).setup().get();
        answered();
        return a;
    }

    private static void pay(Activity a, int way) {
        ((ListView) a.findViewById(R.id.listview_sup)).performItemClick(null, way, way);
        a.findViewById(R.id.btn_sup_pay).performClick();
    }

    private static void recharge(Activity a, int way) {
        ((ListView) a.findViewById(R.id.listview_pay)).performItemClick(null, way, way);
        a.findViewById(R.id.btn_recharge).performClick();
    }

    private static void payByBalance(Activity a, String pwd) {
        pay(a, 0);
        ((GridPasswordView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password)).setPassword(pwd);
    }

    /** WeChat answers the app: its result intent, built through the WeChat SDK's own channel */
    private static void wechatAnswers(int errCode) {
        // errCode follows the WeChat SDK: 0 is success and any other code reaches the app as a
        // failure.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constants.getAppId();
        // Cleared first so that the next started activity is the one the SDK's send produced.
        shadowOf(app()).clearNextStartedActivities();
        MMessageActV2.send(app(), args);
        // Building that activity runs the app's result handling on the delivered response.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app())
                .getNextStartedActivity()).setup();
    }


    @Test
    public void arrearsListNarrowedByCarOrNone() {
        RepayActivity none = Robolectric.buildActivity(RepayActivity.class).setup().get();
        // With no arrears the empty view shows.
        waitUntil(() -> none.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);

        server.addCar(PHONE, CAR2, 5);
        arrear("10001", CAR, 120);
        arrear("20001", CAR2, 10);
        RepayActivity a = arrears(2);
        // 13.0 is the 8.0 for the 120-minute stay plus 5.0 for the 10-minute one.
        assertEquals("总欠费 13.0", text(a, R.id.tv_total));
        assertEquals("欠费金额：¥ 8.0", text(row(a, R.id.listview_item, 1), R.id.tv_flee_money));
        // The car list used by the search loads on its own request, with no marker to poll.
        idle(300); // the cars for the search
        a.findViewById(R.id.tv_titlebar_right).performClick();
        // The car dialog preselects the first car, CAR, so only its 8.0 arrear remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // the first car
        waitUntil(() -> listed(a, R.id.listview_item) == 1);
        assertEquals(CAR, text(row(a, R.id.listview_item, 0), R.id.tv_carNumber));
        assertEquals("总欠费 8.0", text(a, R.id.tv_total));
    }


    @Test
    public void repayOneFromBalanceWithTradePassword() {
        long id = arrear("10001", CAR, 120);
        record(id).arrears = 870; // mended: 8.7 yuan went as 869 cents (8.7 * 100 is 869.99...)
        ActivityController<RepayConfirmActivity> c = Robolectric.buildActivity(RepayConfirmActivity.class, repayFirst()).setup();
        RepayConfirmActivity a = c.get();
        answered();
        ListView ways = (ListView) a.findViewById(R.id.listview_sup);
        // Position 0, the balance, is disabled while the amount owed exceeds the balance.
        assertFalse(ways.getAdapter().isEnabled(0)); // 8.7 above a balance of 0.0
        server.credit(PHONE, 1000);
        // Resuming reloads the balance, so the credited 10.0 enables the balance way.
        c.pause().resume();
        answered();
        assertTrue(ways.getAdapter().isEnabled(0));
        assertEquals("可用余额：¥10.0", text(row(a, R.id.listview_sup, 0), R.id.tv_center_down));
        pay(a, 0);
        Dialog tip = ShadowDialog.getLatestDialog();
        // With no trade password stored, paying from the balance asks the user to set one first.
        assertEquals("您还未设置支付密码，为了账户安全请前往设置！", text(tip.getWindow().getDecorView(), R.id.tv_dlg_content));
        tip.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PwdPaySetActivity.class.getName(), started(a));

        // The stub stores the trade password as the upper-case MD5 of the plain password.
        server.user(PHONE).tradePwd = EncryptUtil.getMD5("123456").toUpperCase();
        c.pause().resume();
        answered();
        payByBalance(a, "654321");
        waitUntil(() -> "支付密码错误或未设置".equals(lastToast()));
        payByBalance(a, "123456");
        waitUntil(() -> "补缴成功".equals(lastToast()));
        // The arrear is repaid from the balance: 1000 - 870 leaves 130 cents, and the screen
        // finishes.
        assertEquals(3, record(id).payStatus);
        assertEquals(130, server.user(PHONE).balance);
        assertTrue(a.isFinishing());
    }


    @Test
    public void repayAllAndUnpaidRecordFromBalance() {
        long one = arrear("10001", CAR, 120), two = arrear("20001", CAR, 10);
        server.user(PHONE).tradePwd = EncryptUtil.getMD5("123456").toUpperCase();
        // 2100 cents covers the 1300 owed for both arrears plus 800 for the unpaid record, leaving
        // exactly 0.
        server.credit(PHONE, 2100);
        RepayActivity r = arrears(2);
        r.findViewById(R.id.tv_repay_total).performClick();
        RepayConfirmActivity a = confirm(shadowOf(r).getNextStartedActivity());
        // The total button repays both arrears together: 8.0 + 5.0 = 13.0.
        assertEquals("补缴  ¥ 13.0", text(a, R.id.tv_sup_money));
        payByBalance(a, "123456");
        waitUntil(() -> record(two).payStatus == 3);
        assertEquals(3, record(one).payStatus);

        payByBalance(confirm(unpaid()), "123456");
        // The unpaid record is the newest, so it comes first; being a stay, it ends as paid (2)
        // rather than repaid.
        waitUntil(() -> server.records(PHONE).get(0).payStatus == 2);
        assertEquals(0, server.user(PHONE).balance);
    }


    @Test
    public void alipayUnpaidFailsPaidRepays() {
        long id = arrear("10001", CAR, 120);
        RepayConfirmActivity a = confirm(repayFirst());
        // Alipay answers unpaid by default, so the arrear stays at -1.
        pay(a, 1);
        waitUntil(() -> "支付失败".equals(lastToast()));
        assertEquals(-1, record(id).payStatus);
        PayTask.answerPaid(true);
        pay(a, 1);
        // Once PayTask answers paid, the arrear is repaid through Alipay.
        waitUntil(() -> record(id).payStatus == 3);
        assertEquals(2, record(id).payType);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(a.isFinishing());
    }


    @Test
    public void wechatResultPostsStoredRepayment() {
        long id = arrear("10001", CAR, 120);
        RepayConfirmActivity a = confirm(repayFirst());
        pay(a, 2);
        // The WeChat way finishes the confirm screen and starts WeiXinPay with the amount in yuan.
        waitUntil(a::isFinishing);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(WeiXinPay.class.getName(), order.getComponent().getClassName());
        assertEquals(8.0, order.getDoubleExtra("wxpay", 0), 0);
        // Under test WeiXinPay finishes at once after setup.
        assertTrue(Robolectric.buildActivity(WeiXinPay.class, order).setup().get().isFinishing());

        // A failed WeChat answer shows an alert and must leave the arrear owed.
        wechatAnswers(-2);
        assertEquals("支付结果：支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idle(300);
        assertEquals(-1, record(id).payStatus);
        wechatAnswers(0);
        // A successful answer posts the repayment stored before WeChat was opened, with pay type
        // 3.
        waitUntil(() -> record(id).payStatus == 3);
        assertEquals(3, record(id).payType);
    }


    @Test
    public void rechargeShowsBalanceAndPays() {
        server.credit(PHONE, 1234);
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        answered();
        // 1234 cents is shown as 12.34 yuan.
        assertEquals("¥ 12.34", text(a, R.id.tv_balance));
        a.findViewById(R.id.tv_bill).performClick();
        assertEquals(BillActivity.class.getName(), started(a));
        // In the recharge list, position 0 is Alipay and position 1 is WeChat.
        recharge(a, 0); // Alipay
        waitUntil(() -> "支付失败".equals(lastToast()));
        PayTask.answerPaid(true);
        recharge(a, 0);
        waitUntil(a::isFinishing);
        assertEquals("支付成功", lastToast());

        RechargeActivity b = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // rb_100 selects 100 yuan, which reaches WeiXinPay as 100.0.
        b.findViewById(R.id.rb_100).performClick();
        recharge(b, 1); // WeChat
        waitUntil(b::isFinishing);
        Intent order = shadowOf(b).getNextStartedActivity();
        assertEquals(WeiXinPay.class.getName(), order.getComponent().getClassName());
        assertEquals(100.0, order.getDoubleExtra("wxpay", 0), 0);
    }


    @Test
    public void billsByTabDateAndPage() {
        // Eleven credits plus the stay paid from the balance make 12 bills: 11 in the first tab
        // and 1 payment in the second.
        for (int i = 1; i <= 10; i++) server.credit(PHONE, 100 * i);
        server.credit(PHONE, 5000, 3);
        server.park("10001", CAR, System.currentTimeMillis() - 120 * MIN);
        server.carLeft("10001"); // paid from the balance: a payment bill
        ActivityController<BillActivity> c = Robolectric.buildActivity(BillActivity.class).setup();
        BillActivity a = c.get();
        waitUntil(() -> listed(a, R.id.listview_bill) == 10);
        List<Accounts.Bill> bills = server.user(PHONE).bills;
        View row = row(a, R.id.listview_bill, 0);
        // The 5000-cent credit made with way 3 is the newest recharge, so it leads the list with
        // the WeChat icon.
        assertEquals("¥ 50.0", text(row, R.id.tv_money));
        assertEquals(DateUtil.longToString(bills.get(10).tradeDate), text(row, R.id.tv_a));
        assertEquals(R.drawable.iv_pay_weixin,
                shadowOf(((ImageView) row.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> listed(a, R.id.listview_bill) == 11);
        c.pause().resume(); // mended: only page 2 came back
        waitUntil(() -> listed(a, R.id.listview_bill) == 10);

        a.findViewById(R.id.tv_titlebar_right).performClick();
        View picker = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The picker opens on a default date, read back here; the month picker counts from 0,
        // hence the + 1.
        long day = DateUtil.stringToLong(((NumberPicker) picker.findViewById(R.id.year)).getValue() + "-"
                + (((NumberPicker) picker.findViewById(R.id.month)).getValue() + 1) + "-"
                + ((NumberPicker) picker.findViewById(R.id.day)).getValue());
        // Every bill is moved into the chosen day except the first two, moved to the day before,
        // so the first tab lists 11 - 2 = 9.
        for (Accounts.Bill b : bills) b.tradeDate = day + 60 * MIN;
        bills.get(0).tradeDate = bills.get(1).tradeDate = day - 60 * MIN;
        picker.findViewById(R.id.button).performClick(); // mended: the date was kept for later
        waitUntil(() -> listed(a, R.id.listview_bill) == 9);

        a.findViewById(R.id.tv_bar_two).performClick();
        // The second tab holds the one payment bill, the 8.0 stay.
        waitUntil(() -> listed(a, R.id.listview_bill) == 1);
        assertEquals("¥ 8.0", text(row(a, R.id.listview_bill, 0), R.id.tv_money));
    }

    // ---- faults ----

    /** mended: paying all by WeChat read the null record; the unpaid record's result tested flag 3 twice */
    @Test
    public void wechatPaysAllAndUnpaidRecord() {
        long one = arrear("10001", CAR, 120);
        // With a single arrear, the total button passes no single record to the confirm screen.
        RepayActivity r = arrears(1);
        r.findViewById(R.id.tv_repay_total).performClick();
        RepayConfirmActivity a = confirm(shadowOf(r).getNextStartedActivity());
        pay(a, 2);
        waitUntil(a::isFinishing);
        wechatAnswers(0);
        // WeChat success repays the arrear through the total path.
        waitUntil(() -> record(one).payStatus == 3);

        RepayConfirmActivity b = confirm(unpaid());
        pay(b, 2);
        waitUntil(b::isFinishing);
        wechatAnswers(0);
        // The same success on flag 4 marks the stay itself paid (2) with pay type 3.
        waitUntil(() -> server.records(PHONE).get(0).payStatus == 2);
        assertEquals(3, server.records(PHONE).get(0).payType);
    }

    /** mended: the exit paid from the balance sent no trade password */
    @Test
    public void exitFromBalanceChecksTradePassword() {
        long id = server.park("10001", CAR, System.currentTimeMillis() - 60 * MIN);
        server.user(PHONE).tradePwd = EncryptUtil.getMD5("123456").toUpperCase();
        server.credit(PHONE, 1000);
        // Flag 1 pays a stay in progress, identified by car and berth rather than a record.
        RepayConfirmActivity a = confirm(new Intent(app(), RepayConfirmActivity.class).putExtra("flag", 1)
                .putExtra("carNumber", CAR).putExtra("landMark", "10001"));
        // A 60-minute stay is fared at 4.0 yuan.
        waitUntil(() -> text(a, R.id.tv_sup_money).equals("车费  4.0元"));
        payByBalance(a, "654321");
        waitUntil(() -> "支付密码错误或未设置".equals(lastToast()));
        // A wrong password leaves the stay at 1, still parked.
        assertEquals(1, record(id).payStatus);
        payByBalance(a, "123456");
        waitUntil(() -> "支付成功！".equals(lastToast()));
        assertEquals(2, record(id).payStatus);
        // 1000 - 400 leaves 600 cents.
        assertEquals(600, server.user(PHONE).balance);
    }

    /** mended: recharge read the key as "api_key"; a paid recharge posted the last repayment left by WeChat */
    @Test
    public void wechatRechargeGetsKeyAndRepaysNothing() {
        long id = arrear("10001", CAR, 120);
        RepayConfirmActivity a = confirm(repayFirst());
        // The arrear was handed to WeChat but never answered, so a repayment is left pending.
        pay(a, 2); // left unpaid in WeChat
        waitUntil(a::isFinishing);
        // The key is emptied so that the recharge must fetch it again from the stub.
        Constants.setApiKey("");
        RechargeActivity b = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        answered();
        recharge(b, 1);
        waitUntil(b::isFinishing);
        // The fetched key equals the value served by the stub.
        assertEquals("0123456789abcdef0123456789abcdef", Constants.getApiKey());
        wechatAnswers(0);
        idle(500);
        // The later WeChat success belongs to the recharge, so the earlier pending repayment must
        // not be posted and the arrear stays owed.
        assertEquals(-1, record(id).payStatus);
    }
}
