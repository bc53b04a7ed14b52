/*
 * Exercises the map screen against a fresh StubServer, with external storage reported as mounted.
 * The intent's position extra chooses what is searched near the device position: 0 yields garages,
 * 1 bus stops and 2 places such as bike stations. Markers that carry extra info are the results,
 * and tapping one shows a popup whose fields and buttons are checked. Other tests cover navigation
 * starting from the device position, the bus stop detail and its lines, running without a
 * position, and the permission answer that creates a storage folder.
 */
package ray.wisdomgo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.naviNotInited;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.BusDetailActivity;
import ray.wisdomgo.ui.activity.BusLineActivity;
import ray.wisdomgo.ui.activity.MapActivity;
import ray.wisdomgo.ui.activity.NaviGuideActivity;
import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Marked mounted so the app can write to external storage, where
        // grantedPermissionsSetUpNavigation expects a folder to appear.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the device's position: beside 武林广场, 杭州市 */
    private static void locate() {
        // Tests that skip this see the location criteria failure toast instead of results.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.274);
        loc.setLongitude(120.164);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    private static MapActivity open(int position) {
        // Granting first means setup() reaches resume without a permission request, so the first
        // search starts on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent intent = new Intent(app(), MapActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    private static BaiduMap map(MapActivity a) {
        return ((TextureMapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /** the markers of the places or garages found (the centre marker carries no index) */
    private static List<Marker> markers(MapActivity a) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) {
            // Markers without extra info are skipped, which leaves the result markers in overlay
            // order. Tests treat index 0 as the first result.
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    /** taps the marker; returns the popup's view */
    private static View tap(MapActivity a, Marker marker) {
        // clickMarker must report the tap as handled. The popup is taken as the application's
        // latest PopupWindow, which is the one this tap showed.
        assertTrue(map(a).clickMarker(marker));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void garagesNearbyShowMarkersAndDetails() {
        // Logs in by hand: it registers the user and stores the token the server returns and the
        // phone under the keys the app reads, so the garage search is made as this user.
        server.addUser("13800000009", "123456");
        SharedUtil.setPreferStr("token", server.login("13800000009"));
        SharedUtil.setPreferStr("user_phone", "13800000009");
        locate();
        MapActivity a = open(0);
        // Five garages come back around the device position.
        waitUntil(() -> markers(a).size() == 5);
        View pop = tap(a, markers(a).get(0));
        assertEquals("延安路停车场", text(pop, R.id.tv_name));
        // The address is followed by two spaces and a distance with exactly one decimal, such as
        // 128.4米. Only this shape is matched, not the exact distance.
        assertTrue(text(pop, R.id.tv_address).matches("杭州市上城区延安路128号  \\d+\\.\\d米"));
        assertEquals("空车位 28个", text(pop, R.id.tv_empty));
        assertEquals("首价 4.0元", text(pop, R.id.tv_firstHour));
    }

    @Test
    public void placesNearbyNearestFirstAndSearchedAgainAfterPan() {
        locate();
        MapActivity a = open(2);
        // Three places are found around the device position, and the first result must be the
        // nearest one named below.
        waitUntil(() -> markers(a).size() == 3);
        View pop = tap(a, markers(a).get(0));
        assertEquals("武林广场公共自行车服务点", text(pop, R.id.tv_name));
        assertTrue(text(pop, R.id.tv_address).matches("下城区武林广场东侧  \\d+\\.\\d米"));
        // pan to 城站: one bike station there
        map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2435, 120.1755)));
        // Moving the map centre starts a new search around it whose results replace the earlier
        // markers, so three become one.
        waitUntil(() -> markers(a).size() == 1);
        assertEquals("城站公共自行车服务点", text(tap(a, markers(a).get(0)), R.id.tv_name));
        // pan where there is none
        map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 121.0)));
        // A centre with no places nearby produces the no-results toast.
        waitUntil(() -> "未找到结果".equals(lastToast()));
    }

    /** navigation starts at the device's position even after another transit start was picked */
    @Test
    public void navigateFromUserPositionOpensGuide() {
        locate();
        MapActivity a = open(1);
        waitUntil(() -> markers(a).size() > 0);
        a.findViewById(R.id.tv_startPoint).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        // The start field opens a search for a result. Answering with code 2001 and a key, city
        // and LatLng picks another start place before navigating.
        shadowOf(a).receiveResult(search.intent, 2001, new Intent().putExtra("key", "城站")
                .putExtra("city", "杭州市").putExtra("latlng", new LatLng(30.2430, 120.1760)));
        tap(a, markers(a).get(0)).findViewById(R.id.tv_navi).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(NaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        BNRoutePlanNode node = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        // The navigation node still holds the device position 30.274, 120.164, not the picked
        // 30.2430, 120.1760.
        assertEquals(30.274, node.getLatitude(), 1e-9);
        assertEquals(120.164, node.getLongitude(), 1e-9);
        // The guide screen, built from that same intent, turns the start node into a place
        // description.
        NaviGuideActivity g = Robolectric.buildActivity(NaviGuideActivity.class, guide).setup().get();
        assertEquals("在武林广场地下停车场充电桩附近", text(g.getWindow().getDecorView(), R.id.tv_start));
    }

    @Test
    public void busStopDetailListsLinesAndOpensLine() {
        locate();
        MapActivity a = open(1);
        waitUntil(() -> markers(a).size() > 0);
        // The popup's ll view opens the bus stop detail for this marker.
        tap(a, markers(a).get(0)).findViewById(R.id.ll).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        naviNotInited(); // the app restored onto the detail: it sets the engine up itself
        ActivityController<BusDetailActivity> c = Robolectric.buildActivity(BusDetailActivity.class, detail).setup();
        BusDetailActivity d = c.get();
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_distance).matches("公交站台距您  \\d+\\.\\d米"));
        ListView lines = (ListView) d.findViewById(R.id.list_view);
        // The stop serves two lines. Tapping the first opens the line screen with its name and the
        // city.
        assertEquals(2, lines.getAdapter().getCount());
        shadowOf(lines).performItemClick(0);
        Intent line = shadowOf(d).getNextStartedActivity();
        assertEquals(BusLineActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("7路", line.getStringExtra("name"));
        assertEquals("杭州市", line.getStringExtra("city"));
        d.findViewById(R.id.btn_navi).performClick();
        assertEquals(NaviGuideActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // Destroying the detail must remove it from the static activityList.
        c.destroy();
        assertFalse(BusDetailActivity.activityList.contains(d));
        // opened before the map's first fix: no start to navigate from
        detail.putExtra("lalng", (LatLng) null);
        Robolectric.buildActivity(BusDetailActivity.class, detail).setup().get().findViewById(R.id.btn_navi).performClick();
        assertEquals("经纬度有误", lastToast());
    }

    /** with no fix yet, panning still searches around the new centre */
    @Test
    public void noPositionShowsCriteriaFailureAndPanStillSearches() {
        MapActivity a = open(2);
        // No position is set, so location fails with the criteria toast; only its opening words
        // are matched.
        waitUntil(() -> lastToast() != null && lastToast().startsWith("无法获取有效定位依据导致定位失败"));
        map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2435, 120.1755)));
        waitUntil(() -> markers(a).size() == 1);
        // Navigating to a result while no position is known only toasts that positioning is still
        // in progress.
        tap(a, markers(a).get(0)).findViewById(R.id.tv_navi).performClick();
        assertEquals("正在定位中", lastToast());
    }

    /** the permission prompt's answer comes back with the code VerifyUtil asked with, and sets navigation up */
    @Test
    public void grantedPermissionsSetUpNavigation() {
        locate();
        Intent intent = new Intent(app(), MapActivity.class).putExtra("position", 2);
        // Permissions are not granted beforehand, so setup issues a request, and the folder must
        // not exist until it is answered.
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity a = c.get();
        File folder = new File(Environment.getExternalStorageDirectory(), "busDetailActivity");
        assertFalse(folder.exists());
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Answering with the request's own code and permissions, all granted, must create the
        // busDetailActivity folder on external storage.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(folder.isDirectory());
        c.destroy();
        // Destroy must remove the map screen from the static activityList as well.
        assertFalse(MapActivity.activityList.contains(a));
    }
}
