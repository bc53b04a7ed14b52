/*
 * Drives the start-up guide and the home screen with Robolectric against a StubServer that is
 * started before each test and stopped after it. The tests cover logged-out and logged-in taps on
 * the header, tiles and drawer rows, and the parking summary as cars park and leave. They also
 * cover the version check and upgrade download, storing the device position, the permission prompt
 * and the menu drawer. Helpers grant permissions and build the activity, set a GPS position, and
 * click a view. Each tap is then checked by the class named in the next intent the application was
 * asked to start.
 */
package ray.wisdomgo.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.request.CommonHeader;
import ray.wisdomgo.entity.response.ParkingInfo;
import ray.wisdomgo.ui.activity.ComplainActivity;
import ray.wisdomgo.ui.activity.FeedBackActivity;
import ray.wisdomgo.ui.activity.GuideActivity;
import ray.wisdomgo.ui.activity.HomeActivity;
import ray.wisdomgo.ui.activity.InstructionActivity;
import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.activity.MapActivity;
import ray.wisdomgo.ui.activity.MapRoutActivity;
import ray.wisdomgo.ui.activity.MyActivity;
import ray.wisdomgo.ui.activity.NotificaActivity;
import ray.wisdomgo.ui.activity.ParkCarActivity;
import ray.wisdomgo.ui.activity.ParkDetailActivity;
import ray.wisdomgo.ui.activity.ParkingCarActivity;
import ray.wisdomgo.ui.activity.RechargeActivity;
import ray.wisdomgo.ui.activity.RepayActivity;
import ray.wisdomgo.ui.activity.SetActivity;
import ray.wisdomgo.ui.broadcast.ApkDownLoader;
import ray.wisdomgo.util.ImageUtils;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.URLRoot;
import server.StubServer;

/** The guide page, the home screen, its tiles and drawer, the version check, the location. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String PHONE = "13800000011";
    /**
     * Granting all five in home() keeps the activity from prompting. The order matters to
     * promptAsksForTheOthersThenGrantStartsLocation, which grants only index 0 and expects indexes
     * 1 to 4 to be requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StubServer server;

    @Before
    public void setUp() {
        // A new server per test keeps accounts, cars, versions and feedback apart between tests;
        // JUnit runs tearDown after every test, pass or fail.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void login() {
        loginAs(server, PHONE);
    }

    /** the device's GPS fix */
    private static void locate(double lat, double lng) {
        // Sets the last known GPS location on the shadowed LocationManager; each test calls this
        // before building the activity that reports the position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static HomeActivity home() {
        // With every permission already granted, setup() runs create, start and resume without the
        // permission request that the prompt test provokes on purpose.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** the screen the tap opened */
    private static Intent tap(View v) {
        // The application shadow queues every started activity, so taking the next one assumes
        // earlier intents were already consumed. A click that starts nothing fails on
        // assertNotNull.
        v.performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String target(View v) {
        return tap(v).getComponent().getClassName();
    }

    private static View tile(Activity a, int i) {
        // getView with a null convertView builds a fresh item for position i. Clicking it fires
        // only listeners the adapter set on that view, not an item-click listener on the grid, so
        // these taps exercise the adapter's own handlers.
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridView);
        return grid.getAdapter().getView(i, null, grid);
    }

    private static View row(Activity a, int i) {
        // Same approach as tile(): the drawer row is rebuilt from the list's adapter and clicked
        // directly.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.listview_slide);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void guideOpensHomeThenLoggedOutTapsAskForLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_common_enter).getVisibility());
        assertEquals(HomeActivity.class.getName(), target(guide.findViewById(R.id.btn_common_enter)));
        assertTrue(guide.isFinishing());
        // A second guide that is left untouched forwards to home by itself within the two seconds
        // the main looper is idled.
        Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Logged out, home shows its idle parking labels, a visible park button and seven tiles.
        HomeActivity home = home();
        assertEquals("路边停车", text(home, R.id.tv_parking));
        assertEquals("路边临时占道停车", text(home, R.id.tv_landmark));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_park).getVisibility());
        assertEquals(7, ((AdapterView<?>) home.findViewById(R.id.gridView)).getAdapter().getCount());
        // All sixteen tap targets (four header views, seven tiles and five drawer rows) must open
        // the login screen while logged out.
        List<View> taps = new ArrayList<>(Arrays.asList(home.findViewById(R.id.btn_park),
                home.findViewById(R.id.ll_parking), home.findViewById(R.id.ll_new), home.findViewById(R.id.rl_person)));
        for (int i = 0; i < 7; i++) taps.add(tile(home, i));
        for (int i = 0; i < 5; i++) taps.add(row(home, i));
        for (View v : taps) assertEquals(LoginActivity.class.getName(), target(v));
    }

    @Test
    public void loggedInShowsSeveralOneOrNoCarsParked() {
        login();
        server.addCar(PHONE, "浙A12345", 1);
        server.addCar(PHONE, "浙B67890", 1);
        // Both cars belong to this account and are parked at berths 10001 and 20001. The first
        // started 3,900,000 ms ago, which is 65 minutes.
        server.park("10001", "浙A12345", System.currentTimeMillis() - 3900000);
        server.park("20001", "浙B67890", System.currentTimeMillis());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // With two cars parked, the duration field holds a details label instead of a time.
        // Waiting for it means the parking fetch has been applied to the screen.
        waitUntil(() -> text(home, R.id.tv_duration).equals("查看详情"));
        assertEquals("正在停车", text(home, R.id.tv_parking));
        assertEquals("车辆数: 2 辆", text(home, R.id.tv_landmark));
        Intent list = tap(home.findViewById(R.id.ll_park));
        assertEquals(ParkingCarActivity.class.getName(), list.getComponent().getClassName());
        // With more than one car, the header opens the list screen carrying both parking records.
        assertEquals(2, ((List<?>) list.getSerializableExtra("list")).size());

        server.carLeft("20001");
        // Pausing and resuming makes the screen fetch the parking state again, since nothing else
        // tells it the car has left.
        c.pause().resume();
        waitUntil(() -> text(home, R.id.tv_landmark).equals("停车泊位: 10001"));
        // 3,900,000 ms / 60,000 = 65 minutes, which is shown as 1 hour 5 minutes, so the time is
        // counted from the start of parking.
        assertEquals("停车时长: 1小时5分钟", text(home, R.id.tv_duration));
        // With exactly one car parked, the same header goes straight to that car's detail screen.
        Intent detail = tap(home.findViewById(R.id.ll_park));
        assertEquals(ParkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("浙A12345", ((ParkingInfo) detail.getSerializableExtra("parkingInfo")).getCarNumber());

        server.carLeft("10001");
        c.pause().resume();
        // With no car parked, home falls back to the idle labels. The park button, now that the
        // user is logged in, opens the park screen instead of login.
        waitUntil(() -> text(home, R.id.tv_parking).equals("路边停车"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_park).getVisibility());
        assertEquals(ParkCarActivity.class.getName(), target(home.findViewById(R.id.btn_park)));
    }

    @Test
    public void loggedInTilesRowsAndHeaderOpenTheirScreens() {
        login();
        HomeActivity home = home();
        Class<?>[] tiles = {RechargeActivity.class, RepayActivity.class, MyActivity.class, MapActivity.class,
                MapActivity.class, MapActivity.class, MapRoutActivity.class};
        // -1 is the default passed to getIntExtra below, so it marks tiles whose intent carries no
        // position. The three map tiles pass 4, 2 and 1, and the parking header passes 0.
        int[] positions = {-1, -1, -1, 4, 2, 1, -1};
        for (int i = 0; i < 7; i++) {
            Intent next = tap(tile(home, i));
            assertEquals(tiles[i].getName(), next.getComponent().getClassName());
            assertEquals(positions[i], next.getIntExtra("position", -1));
        }
        Intent map = tap(home.findViewById(R.id.ll_parking));
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("position", -1));
        Class<?>[] rows = {NotificaActivity.class, FeedBackActivity.class, ComplainActivity.class, SetActivity.class,
                InstructionActivity.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(rows[i].getName(), target(row(home, i)));
        }
        // The account label masks the middle of the phone: 13800000011 keeps its first three and
        // last four digits and becomes 138****0011.
        assertEquals("138****0011", text(home, R.id.tv_account));
        assertEquals(MyActivity.class.getName(), target(home.findViewById(R.id.rl_person)));
    }

    @Test
    public void newerVersionUnforcedAsksForcedInstallsAndOnlyTheMatchingMd5() {
        login();
        // the device's package parser: the stand-in's upgrade file is signed like the installed app
        PackageManager pm = app().getPackageManager();
        PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName());
        installed.signatures = new Signature[] {new Signature("0102")};
        // The archive info is registered under the path the upgrade is saved to beneath
        // ImageUtils.getLocation(). Both package infos share one Signature array.
        PackageInfo archive = new PackageInfo();
        archive.signatures = installed.signatures;
        shadowOf(pm).setPackageArchiveInfo(new File(ImageUtils.getLocation(), "wisdom.apk").getAbsolutePath(), archive);

        // setVersion(2, 0) offers an update the user may decline. Home shows a confirm dialog, and
        // confirming downloads the file, starts an ACTION_VIEW intent for the package-archive type
        // and kills the process.
        server.setVersion(2, 0);
        home();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，确定要更新？", ((TextView) ask.findViewById(R.id.tv_dlg_content)).getText().toString());
        ask.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The shadow keeps killed processes, so they are cleared before waiting again. With
        // setVersion(2, 1) no new dialog appears (the latest is still the earlier one) and the
        // install goes ahead to the kill.
        ShadowProcess.clearKilledProcesses();
        server.setVersion(2, 1);
        HomeActivity home = home();
        waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(ask, ShadowDialog.getLatestDialog());

        ShadowProcess.clearKilledProcesses();
        // Queued intents are dropped so that the assertNull below sees only what this direct
        // download starts.
        shadowOf(app()).clearNextStartedActivities();
        // Run directly with this expected digest, the loader must toast the file error and start
        // no install intent.
        new ApkDownLoader(home, false, "00000000000000000000000000000000")
                .execute(URLRoot.UPGRADE, JSON.toJSONString(new CommonHeader(home)));
        waitUntil(() -> "文件异常！".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void homeStoresTheReportedPosition() {
        login();
        locate(30.2741, 120.1640);
        home();
        // The preference reads 0 until a value is stored, so a nonzero latitude means the location
        // callback has run. Floats are compared within 1e-4 because the doubles were narrowed.
        waitUntil(() -> SharedUtil.getPreferFloat("local_latitude", 0f) != 0f);
        assertEquals(30.2741f, SharedUtil.getPreferFloat("local_latitude", 0f), 1e-4f);
        assertEquals(120.1640f, SharedUtil.getPreferFloat("local_longitude", 0f), 1e-4f);
        assertTrue(SharedUtil.getPreferStr("local_location").startsWith("杭州市"));
    }

    @Test
    public void guideOpenedFromNotificationOverAnotherTaskOpensNothing() {
        // Opened by a notification click while not the task root, the guide finishes at once.
        // Idling three seconds, longer than the two-second forward seen earlier, shows it never
        // starts home.
        Intent clicked = new Intent(app(), GuideActivity.class)
                .putExtra(XGPushManager.EXTRA_CLICKED_ACTION_TYPE, 0);
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class, clicked).create();
        shadowOf(c.get()).setIsTaskRoot(false);
        c.start().resume();
        assertTrue(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // Faults mended: checkPermission stopped at the first permission already granted (asking for none);
    // Home had no location service nor receiver before the user answered, so it crashed in onResume/onPause.
    @Test
    public void promptAsksForTheOthersThenGrantStartsLocation() {
        // Only READ_PHONE_STATE is granted, so the request under code 1000 must list the remaining
        // four, indexes 1 to 4 of PERMISSIONS.
        login();
        locate(30.2741, 120.1640);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertArrayEquals(Arrays.copyOfRange(PERMISSIONS, 1, 5), asked.requestedPermissions);
        // Pausing before the answer checks that onPause works while the prompt is open. new int[4]
        // is all zeros, which equals PERMISSION_GRANTED, and after resume the stored latitude
        // shows location updates started.
        c.pause();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        c.get().onRequestPermissionsResult(1000, asked.requestedPermissions, new int[4]);
        c.resume();
        waitUntil(() -> SharedUtil.getPreferFloat("local_latitude", 0f) != 0f);
    }

    // Fault mended: the menu kept its own open/closed flag, so after a swipe closed the drawer a tap did nothing.
    @Test
    public void menuOpensDrawerAfterSwipeClose() {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        // Opening with the menu, closing through the drawer itself, then using the menu again
        // checks that the menu follows the drawer's actual state.
        home.clickMenu(null);
        settle(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        drawer.closeDrawer(Gravity.LEFT);
        settle(home);
        home.clickMenu(null);
        settle(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** lets the drawer's slide finish: its scroller advances when the window is drawn */
    private static void settle(Activity a) {
        // The first idle runs the posted open or close. Drawing the decor view into a 320 by 480
        // bitmap steps the slide, and the final idle runs anything that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
