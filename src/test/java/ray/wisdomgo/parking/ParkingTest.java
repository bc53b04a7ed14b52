/*
 * Robolectric tests that drive the parking screens against an in-process stub server. Each test
 * starts a fresh stub, logs the phone in and grants the runtime permissions. It then seeds cars,
 * balance and stays, builds an activity and polls through waitUntil until a dialog, table, list or
 * toast shows the expected state. The helpers read Robolectric's latest dialog, popup and started
 * intent, so each check must follow the click that produced it. Most tests seed the server before
 * building a screen, because the assertions expect that data right after setup.
 */
package ray.wisdomgo.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.naviNotInited;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.entity.response.ParkingInfo;
import ray.wisdomgo.ui.activity.AddDetailActivity;
import ray.wisdomgo.ui.activity.HomeActivity;
import ray.wisdomgo.ui.activity.NaviGuideActivity;
import ray.wisdomgo.ui.activity.ParkCarActivity;
import ray.wisdomgo.ui.activity.ParkDetailActivity;
import ray.wisdomgo.ui.activity.ParkRecordActivity;
import ray.wisdomgo.ui.activity.ParkingCarActivity;
import ray.wisdomgo.ui.activity.RechargeActivity;
import ray.wisdomgo.ui.activity.RepayConfirmActivity;
import ray.wisdomgo.ui.activity.SearchRecordActivity;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.ui.service.CountTimeService;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    /**
     * CAR2 gives a user two bound cars, for occupied-berth, list-order and search cases.
     */
    private static final String PHONE = "13800000061", CAR = "浙A12345", CAR2 = "浙B54321";
    /**
     * One minute in milliseconds, used to back-date enter times, for example 120 * MIN for a
     * two-hour stay.
     */
    private static final long MIN = 60000;
    /**
     * Granted in setUp so screens that need phone state, camera, location or storage do not stop
     * at a permission request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StubServer server;

    @Before
    public void setUp() {
        // A new stub for every test, stopped in tearDown, so cars, balances and records never
        // carry over between tests.
        server = StubServer.start();
        loginAs(server, PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The latest dialog may already be dismissed or be of another type, so callers check it before
     * reading from it.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** the showing ConfirmCancelDialog's given text, or "" */
    private static String dialogText(int id) {
        Dialog d = dialog();
        // A null dialog fails the instanceof check, so this returns "" instead of throwing, and
        // waitUntil comparisons keep polling until the dialog appears.
        return d instanceof ConfirmCancelDialog && d.isShowing() ? text(d.getWindow().getDecorView(), id) : "";
    }

    private static void idle(long ms) {
        // Waits on wall-clock time through waitUntil, for replies that leave no visible marker to
        // poll.
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** a stay from enterTime until now, settled by the berth sensor */
    private void stay(String landmark, String car, long enterTime) {
        // Whether the settled stay is paid or left as an arrear depends on the balance seeded
        // first, as the callers' comments show.
        server.park(landmark, car, enterTime);
        server.carLeft(landmark);
    }

    /** ParkCarActivity with the first car picked in the dialog it opens, and its balance come */
    private static ParkCarActivity chooseCar() {
        ParkCarActivity a = Robolectric.buildActivity(ParkCarActivity.class).setup().get();
        // The screen opens a car picker on its own; its title marks the moment the user's cars
        // have loaded.
        waitUntil(() -> dialogText(R.id.tv_dlg_title).equals(a.getString(R.string.title_car)));
        // The dialog preselects the first bound car, so confirming picks CAR when it is the only
        // car or the first one added.
        dialog().findViewById(R.id.btn_confirm).performClick();
        idle(500);
        return a;
    }

    private static void type(Activity a, String landmark) {
        ((ray.wisdomgo.ui.common.GridPasswordView) a.findViewById(R.id.password)).setPassword(landmark);
    }

    /**
     * Joins a charge-table row's range cell and rate cell with "|", giving strings such as
     * "0至15分钟|免费".
     */
    private static String row(Activity a, int i) {
        TableRow r = (TableRow) ((TableLayout) a.findViewById(R.id.tableLayout)).getChildAt(i);
        return ((TextView) r.getChildAt(0)).getText() + "|" + ((TextView) r.getChildAt(1)).getText();
    }

    private static int rows(Activity a) {
        return ((TableLayout) a.findViewById(R.id.tableLayout)).getChildCount();
    }

    /** the screen Home's parking panel opens once it shows the user's parked cars */
    private static Intent fromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home only shows "正在停车" once the user's parked cars have loaded; clicking the panel any
        // earlier would not open the screen under test.
        waitUntil(() -> text(home, R.id.tv_parking).equals("正在停车"));
        home.findViewById(R.id.ll_park).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String started(Activity a) {
        // If nothing was started, getNextStartedActivity returns null and the test fails with a
        // null pointer rather than an assertion.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // ---- park ----

    @Test
    public void parkShowsStandardAndParks() {
        server.addCar(PHONE, CAR, 5);
        server.credit(PHONE, 10000);
        ParkCarActivity a = chooseCar();
        assertEquals(CAR, text(a, R.id.tv_car));
        type(a, "10001");
        // Berth 10001 has a four-row charge table; its first two rows are checked below.
        waitUntil(() -> rows(a) == 4);
        assertEquals("0至15分钟|免费", row(a, 0));
        assertEquals("15至120分钟|2.0元/30分钟", row(a, 1));
        assertEquals("收费时段：00:00至23:59", text(a, R.id.tv_stand_4));
        a.findViewById(R.id.car_confirm).performClick();
        waitUntil(() -> dialogText(R.id.tv_status).equals("停车成功"));
        // The new stay is the user's only record, so index 0 is that stay.
        assertEquals("10001", server.records(PHONE).get(0).landmark);
        assertEquals(CAR, server.records(PHONE).get(0).carNumber);
    }

    @Test
    public void parkRefusals() {
        server.addCar(PHONE, CAR, 5);
        server.addCar(PHONE, CAR2, 5);
        server.credit(PHONE, 10000);
        ParkCarActivity a = chooseCar();
        // No berth 99999 exists on the stub.
        type(a, "99999");
        a.findViewById(R.id.car_confirm).performClick();
        waitUntil(() -> dialogText(R.id.tv_status).equals("泊位不存在"));

        // CAR2 occupies 10002 first, and a new screen is built because the earlier one still shows
        // its refusal dialog.
        server.park("10002", CAR2, System.currentTimeMillis());
        a = chooseCar();
        type(a, "10002");
        a.findViewById(R.id.car_confirm).performClick();
        waitUntil(() -> dialogText(R.id.tv_status).equals("该泊位已有车"));

        // The picker is cancelled here rather than confirmed, so this screen has no car chosen.
        ParkCarActivity c = Robolectric.buildActivity(ParkCarActivity.class).setup().get();
        waitUntil(() -> dialogText(R.id.tv_dlg_title).equals(c.getString(R.string.title_car)));
        dialog().cancel(); // back: no car chosen (mended: its balance was taken as 0.0, asking for a recharge)
        type(c, "10001");
        waitUntil(() -> rows(c) == 4);
        // Without a chosen car the balance check must not open a recharge dialog, even after the
        // table has loaded.
        assertFalse(dialog().isShowing());
        c.findViewById(R.id.car_confirm).performClick();
        assertEquals("先选择车牌", lastToast());
    }

    @Test
    public void parkDialogsLeadToBindRechargeAndRepay() {
        // The user has no car yet, so the screen asks for one to be bound first.
        ParkCarActivity a = Robolectric.buildActivity(ParkCarActivity.class).setup().get();
        waitUntil(() -> dialogText(R.id.tv_dlg_content).equals("请先绑定车辆信息后再继续进行停车操作"));
        dialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(AddDetailActivity.class.getName(), started(a));

        server.addCar(PHONE, CAR, 5);
        ParkCarActivity b = chooseCar();
        type(b, "10001");
        // With no credit the balance reads 0.0 and parking is refused.
        waitUntil(() -> dialogText(R.id.tv_dlg_content).equals("账户余额0.0元，不足以停车，请先充值！"));
        dialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(RechargeActivity.class.getName(), started(b));

        // A 120-minute stay settled with false is left unpaid, so the next screen asks for
        // repayment before parking.
        server.park("10001", CAR, System.currentTimeMillis() - 120 * MIN);
        server.carLeft("10001", false);
        ParkCarActivity c = Robolectric.buildActivity(ParkCarActivity.class).setup().get();
        waitUntil(() -> dialogText(R.id.tv_dlg_content).equals("存在待缴费用，请缴费！"));
        dialog().findViewById(R.id.btn_confirm).performClick();
        Intent repay = shadowOf(c).getNextStartedActivity();
        assertEquals(RepayConfirmActivity.class.getName(), repay.getComponent().getClassName());
        // 800 is in cents, which the UI shows as 8.0 yuan.
        assertEquals(800, ((DetailInfo) repay.getParcelableExtra("detailInfo")).getPayable());
    }

    // ---- parked cars ----

    @Test
    public void parkedCarsListOpensDetail() {
        server.addCar(PHONE, CAR, 5);
        server.addCar(PHONE, CAR2, 5);
        server.park("10001", CAR, System.currentTimeMillis() - 30 * MIN);
        server.park("20001", CAR2, System.currentTimeMillis() - 90 * MIN);
        // fromHome returns the intent Home started, so the list is built exactly as the panel
        // opens it.
        ParkingCarActivity a = Robolectric.buildActivity(ParkingCarActivity.class, fromHome()).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.parking_listview);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv); // newest first
        assertEquals(CAR2, text(row, R.id.tv_parking));
        assertEquals("停车泊位: 20001", text(row, R.id.tv_landmark));
        // 90 minutes are shown as 1 hour 30 minutes.
        assertEquals("停车时长: 1小时30分钟", text(row, R.id.tv_duration));
        row.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", ((ParkingInfo) detail.getSerializableExtra("parkingInfo")).getLandmark());
    }

    // ---- detail and exit appeal ----

    @Test
    public void detailShowsStayAndAppealCountsDown() {
        server.addCar(PHONE, CAR, 5);
        // The earlier stay on 10001 supplies the history arrear checked below, while 10002 is the
        // current stay shown in detail.
        stay("10001", CAR, System.currentTimeMillis() - 120 * MIN); // no balance: an 8-yuan arrear
        long enter = System.currentTimeMillis() - 90 * MIN;
        server.park("10002", CAR, enter);
        ParkDetailActivity a = Robolectric.buildActivity(ParkDetailActivity.class, fromHome()).setup().get();
        assertEquals("延安路停车场", text(a, R.id.tv_park_garage));
        assertEquals("杭州市上城区延安路128号", text(a, R.id.tv_park_address));
        assertEquals("10002", text(a, R.id.tv_park_bowei));
        assertEquals(CAR, text(a, R.id.tv_park_carNumber));
        assertEquals(DateUtil.longToString(enter), text(a, R.id.tv_enter_time));
        assertEquals("1小时30分钟", text(a, R.id.tv_park_time));
        assertEquals("历史总欠费  8.0元", text(a, R.id.tv_status));

        View button = a.findViewById(R.id.btn_park_complain);
        button.performClick();
        assertEquals("请确认是否进行离场申诉？", dialogText(R.id.tv_dlg_content));
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> server.records(PHONE).get(0).appealed);
        // Robolectric records started services but does not run them, so the countdown service is
        // built and started by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CountTimeService.class, service).create().startCommand(0, 1);
        // After 10 of the appeal's 60 seconds the button reads 50 seconds and stays disabled; 51
        // more seconds pass the end and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("离场申诉处理中，请等候 50秒", text(a, R.id.btn_park_complain));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("离场投诉", text(a, R.id.btn_park_complain));
        assertTrue(button.isEnabled());
    }

    // ---- navigate to the garage ----

    @Test
    public void navigateToGarage() {
        server.addCar(PHONE, CAR, 5);
        server.park("30001", CAR, System.currentTimeMillis() - 10 * MIN);
        // Storage is mounted so the navigation setup can go past the storage check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        naviNotInited(); // no map screen opened: the detail sets the engine up itself
        ActivityController<ParkDetailActivity> c = Robolectric.buildActivity(ParkDetailActivity.class, fromHome()).setup();
        ParkDetailActivity a = c.get();
        a.findViewById(R.id.btn_park_navi).performClick();
        // No location has been saved yet, so the click stops at this toast and starts nothing.
        assertEquals("经纬度有误", lastToast());

        // These saved preferences are the start point the route is planned from; the route node's
        // name comes from local_location.
        SharedUtil.setPreferFloat("local_latitude", 30.274F);
        SharedUtil.setPreferFloat("local_longitude", 120.164F);
        SharedUtil.setPreferStr("local_location", "武林广场附近");
        a.findViewById(R.id.btn_park_navi).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(NaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("武林广场附近", ((BNRoutePlanNode) guide.getSerializableExtra("routePlanNode")).getName());
        c.destroy();
        // Destroying the screen must remove it from the static activity list so it is not kept
        // after it closes.
        assertFalse(ParkDetailActivity.activityList.contains(a));
    }

    // ---- records ----

    private static int listed(ParkRecordActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.listview_detail);
        // The "more" footer counts as an adapter item, so it is subtracted to leave only records.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static View listedRow(ParkRecordActivity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.listview_detail);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void recordsByTabPageAtATime() {
        server.addCar(PHONE, CAR, 5);
        // 11 * 800 cents pays exactly 11 two-hour stays, so the twelfth finds the balance empty
        // and becomes an arrear.
        server.credit(PHONE, 11 * 800);
        for (int i = 0; i < 12; i++) stay("10001", CAR, System.currentTimeMillis() - 120 * MIN); // 11 paid, 1 arrear
        ActivityController<ParkRecordActivity> c = Robolectric.buildActivity(ParkRecordActivity.class).setup();
        ParkRecordActivity a = c.get();
        // Pages hold 10 records: 10 come first, and "more" adds the eleventh.
        waitUntil(() -> listed(a) == 10);
        View row = listedRow(a, 0);
        assertEquals("¥ 8.0", text(row, R.id.tv_money));
        assertEquals("支付方式: APP支付", text(row, R.id.tv_payType));
        a.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> listed(a) == 11);
        c.pause().resume(); // back on the screen (mended: page 2 was added again)
        // Resuming reloads from the first page, so the count drops back to 10 and paging starts
        // over.
        waitUntil(() -> listed(a) == 10);
        a.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> listed(a) == 11);
        a.findViewById(R.id.tv_more).performClick();
        // A third page is empty, so the no-more marker appears.
        waitUntil(() -> a.findViewById(R.id.tv_non).getVisibility() == View.VISIBLE);

        // The second tab lists arrears: the one unpaid stay, with no pay type shown.
        a.findViewById(R.id.tv_bar_two).performClick();
        waitUntil(() -> listed(a) == 1);
        assertEquals("¥ 8.0", text(listedRow(a, 0), R.id.tv_money));
        assertEquals(View.GONE, listedRow(a, 0).findViewById(R.id.tv_payType).getVisibility());
        // The third tab has no records, so its empty view shows.
        a.findViewById(R.id.tv_bar_thr).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchNarrowsRecordsToCarAndDay() {
        server.addCar(PHONE, CAR, 5);
        server.addCar(PHONE, CAR2, 5);
        // A credit this large pays every seeded stay, so all of them land in the default records
        // list.
        server.credit(PHONE, 1000000);
        ActivityController<ParkRecordActivity> c = Robolectric.buildActivity(ParkRecordActivity.class).setup();
        ParkRecordActivity a = c.get();
        a.findViewById(R.id.tv_titlebar_right).performClick();
        // The records screen is paused by hand so that c.resume() later reloads it with the search
        // result.
        c.pause();
        Intent intent = shadowOf(a).getNextStartedActivity();
        SearchRecordActivity s = Robolectric.buildActivity(SearchRecordActivity.class, intent).setup().get();
        Spinner spinner = (Spinner) s.findViewById(R.id.spinner_search);
        waitUntil(() -> spinner.getCount() == 2);
        // Index 1 is the second car; the final assertion shows it is CAR2.
        spinner.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.tv_search_date).performClick();
        // Confirming the date popup without changing it keeps today, which is then read back from
        // the label.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button).performClick();
        long day = DateUtil.stringToLong(text(s, R.id.tv_search_date)); // today: the records go around it
        // Of the three stays, only the first matches both CAR2 and the chosen day: the second is
        // on the day before and the third is CAR.
        stay("10001", CAR2, day + 60 * MIN);
        stay("10001", CAR2, day - 23 * 60 * MIN);
        stay("10001", CAR, day + 60 * MIN);
        s.findViewById(R.id.tv_titlebar_right).performClick();
        // The search screen's result intent is delivered to the records screen, as the system
        // would on return.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        c.resume();
        waitUntil(() -> listed(a) == 1);
        assertEquals("车牌: " + CAR2, text(listedRow(a, 0), R.id.tv_carNumber));
        // substring(4) drops the four-character label in front of the enter time.
        assertEquals(DateUtil.longToString(day + 60 * MIN), text(listedRow(a, 0), R.id.tv_time_in).substring(4));
    }

    // ---- faults ----

    // Mended: each charging-standard reply appended its rows to the old ones; deleting a digit left confirm on.
    @Test
    public void retypedBerthShowsOneTable() {
        server.addCar(PHONE, CAR, 5);
        server.credit(PHONE, 10000);
        ParkCarActivity a = chooseCar();
        type(a, "10001");
        waitUntil(() -> rows(a) == 4);
        // A four-digit berth is incomplete, so confirm is disabled at once, without waiting.
        type(a, "1000");
        assertFalse(a.findViewById(R.id.car_confirm).isEnabled());
        type(a, "40001");
        // Berth 40001 has a three-row table, which must replace the four rows of 10001 rather than
        // add to them.
        waitUntil(() -> rows(a) != 4);
        assertEquals(3, rows(a));
        type(a, "50001");
        // Berth 50001 is free: its table is cleared and the hours line reads "免费".
        waitUntil(() -> text(a, R.id.tv_stand_4).equals("免费"));
        assertEquals(0, rows(a));
    }

    /** the estimate is the first range at its rate: a balance of just that parks where the stay may cost more */
    @Test
    public void balanceOfTheEstimateParks() {
        server.addCar(PHONE, CAR, 5);
        // 450 cents is the whole balance, and the table for 40001 is expected to estimate no more
        // than that, so no recharge dialog appears.
        server.credit(PHONE, 450);
        ParkCarActivity a = chooseCar();
        type(a, "40001");
        waitUntil(() -> rows(a) == 3);
        assertEquals("30至180分钟|1.5元/60分钟", row(a, 1));
        assertFalse(dialog().isShowing());
        a.findViewById(R.id.car_confirm).performClick();
        waitUntil(() -> dialogText(R.id.tv_status).equals("停车成功"));
    }
}
