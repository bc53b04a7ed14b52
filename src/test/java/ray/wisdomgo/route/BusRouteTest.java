/*
 * Checks the bus and route screens under Robolectric, passing from screen to screen the same way
 * the app does. Each test opens a screen and acts on it, then takes the intent that screen started
 * or returned and opens the next screen with it. Search answers arrive asynchronously, so most
 * checks wait with waitUntil. locate() must run before a map screen is opened, so that a last
 * known fix is there when the looper is idled.
 */
package ray.wisdomgo.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.text;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.BusLineActivity;
import ray.wisdomgo.ui.activity.BusPoiSearch;
import ray.wisdomgo.ui.activity.MapActivity;
import ray.wisdomgo.ui.activity.MapRoutActivity;
import ray.wisdomgo.ui.activity.RoutLineActivity;
import ray.wisdomgo.ui.activity.RoutLineDetailActivity;
import ray.wisdomgo.ui.activity.SearchActivity;
import ray.wisdomgo.ui.adapter.MapRout1Adapter;
import ray.wisdomgo.ui.adapter.RoutLineAdapter;

/** Line search, place suggestions, transit plans and the route planner. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the device's position: beside 武林广场, 杭州市 */
    private static void locate() {
        // Granted so the screens may read the fix set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.2741);
        loc.setLongitude(120.1640);
        // Set only as the last known GPS fix; no live updates are sent.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass makes any intent explicit for the given type, so an intent taken from
        // getNextStartedActivity is replayed into the real screen. setup() then runs create, start
        // and resume.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /** the place picked in SearchActivity: 城站 */
    private static Intent picked(String city) {
        // Carries the same extras SearchActivity returns (key, city, latlng), so a test can hand
        // it to receiveResult as if a suggestion had been tapped. Only the city varies, to
        // exercise the same-city check.
        return new Intent().putExtra("key", "城站").putExtra("city", city)
                .putExtra("latlng", new LatLng(30.2430, 120.1760));
    }

    private static View row(ListView list, int position) {
        // Builds the row from the adapter with no recycled view, so it reflects the adapter's data
        // as it is now.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void lineSearchOpensTheLineWithItsStops() {
        BusPoiSearch search = open(BusPoiSearch.class, new Intent().putExtra("city", "杭州市"));
        // An empty query is refused with a toast before any search starts.
        search.findViewById(R.id.tv_query).performClick();
        assertEquals("请输入公交线路", lastToast());
        ((TextView) search.findViewById(R.id.tv_query_station)).setText("7路");
        search.findViewById(R.id.tv_query).performClick();
        // The intent the search screen started, which carries the typed line name, is reopened as
        // the line screen.
        BusLineActivity line = open(BusLineActivity.class, shadowOf(search).getNextStartedActivity());
        ListView stops = (ListView) line.findViewById(R.id.listview_line);
        // Stops load asynchronously; the test waits for all six before checking the first and
        // last.
        waitUntil(() -> stops.getAdapter().getCount() == 6);
        assertEquals("武林门", stops.getAdapter().getItem(0));
        assertEquals("城站", stops.getAdapter().getItem(5));

        // A line name with no match must show the no-result view instead of stops.
        BusLineActivity unknown = open(BusLineActivity.class, new Intent().putExtra("name", "99路").putExtra("city", "杭州市"));
        waitUntil(() -> unknown.findViewById(R.id.tv_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void suggestionTapReturnsThePlace() {
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("city", "杭州市").putExtra("adr", "输入终点"));
        search.findViewById(R.id.tv_query).performClick();
        assertEquals("请输入搜索点", lastToast());
        ((TextView) search.findViewById(R.id.tv_query_point)).setText("城站");
        ListView list = (ListView) search.findViewById(R.id.list_suggest);
        // Typing alone triggers the suggestions, four of them here. populateItems lays out the
        // rows so that clickFirstItemContainingText can find the matching one.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText("城站");
        // 2001 is the same result code the map tests below pass to receiveResult, so the picker
        // and its callers agree on it.
        assertEquals(2001, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("城站", result.getStringExtra("key"));
        assertEquals("杭州市", result.getStringExtra("city"));
        // Compared with a tolerance because the coordinate travels as a double inside a parcelable
        // LatLng.
        assertEquals(30.2430, ((LatLng) result.getParcelableExtra("latlng")).latitude, 1e-9);

        // the page closed before the suggestions came: they reach it no more
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtra("city", "杭州市").putExtra("adr", "输入终点")).setup();
        ((TextView) c.get().findViewById(R.id.tv_query_point)).setText("城站");
        // The page is destroyed before the looper delivers the pending suggestions. After idling,
        // the list must still be empty, so a late answer never reaches a dead screen.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) c.get().findViewById(R.id.list_suggest)).getAdapter().getCount());
    }

    @Test
    public void transitPlansFromTheBusMapAndTheirSteps() {
        locate();
        MapActivity map = open(MapActivity.class, new Intent().putExtra("position", 1));
        shadowOf(Looper.getMainLooper()).idle(); // the location fix
        map.findViewById(R.id.btn_bus_search).performClick();
        // Searching with neither end set is refused.
        assertEquals("请输入起点或终点", lastToast());
        map.findViewById(R.id.tv_endPoint).performClick();
        // Tapping the end point opens the picker for a result; its intent is kept so receiveResult
        // can answer it.
        Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
        // An end in another city than the located start is refused, because transit plans stay
        // within one city.
        shadowOf(map).receiveResult(pick, 2001, picked("宁波市"));
        map.findViewById(R.id.btn_bus_search).performClick();
        assertEquals("不支持跨市公交！", lastToast());
        // The same request is answered again, this time with the start's city, replacing the
        // earlier pick.
        shadowOf(map).receiveResult(pick, 2001, picked("杭州市"));
        map.findViewById(R.id.btn_bus_search).performClick();
        // Planning is asynchronous and ends by starting the plan list, so the test peeks, without
        // taking the intent, until one appears.
        waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
        RoutLineActivity plans = open(RoutLineActivity.class, shadowOf(map).getNextStartedActivity());
        ListView list = (ListView) plans.findViewById(R.id.list_rout);
        // Two plans are listed. The first row shows the line, then the stop count with the
        // boarding stop. Its time and walking distance vary, so only their form is matched.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("7路", text(first, R.id.tv_detail));
        assertEquals("4站 . 武林广场上车", text(first, R.id.tv_detail_1));
        assertTrue(text(first, R.id.tv_time).matches("\\d+分钟"));
        assertTrue(text(first, R.id.tv_distance).matches("步行\\d+米"));
        // Tapping a row starts the detail screen for that plan.
        first.performClick();
        RoutLineDetailActivity detail = open(RoutLineDetailActivity.class, shadowOf(plans).getNextStartedActivity());
        ListView steps = (ListView) detail.findViewById(R.id.list_rout_detail);
        // Two steps, with the ride second.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("乘坐7路,经过4站,到达城站", steps.getAdapter().getItem(1));
        assertEquals("城站", ((TextView) detail.findViewById(R.id.tv_terminal)).getText().toString());
    }

    @Test
    public void routePlannerListsPlansPerWayAndHighlightsTheTapped() {
        locate();
        MapRoutActivity rout = open(MapRoutActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle(); // the location fix
        rout.findViewById(R.id.tv_endPoint).performClick();
        Intent pick = shadowOf(rout).getNextStartedActivityForResult().intent;
        // The planner tells the picker which end is wanted through the adr extra, the same text
        // SearchActivity was opened with in the suggestion test.
        assertEquals("输入终点", pick.getStringExtra("adr"));
        shadowOf(rout).receiveResult(pick, 2001, picked("杭州市"));
        ListView list = (ListView) rout.findViewById(R.id.list_rout);
        // The adapter is set only once plans arrive, so null is checked first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("7路", text(row(list, 0), R.id.tv_station));
        // Row 1 is a two-stop plan whose detail joins time, stops and walk distance with dots.
        assertTrue(text(row(list, 1), R.id.tv_detail).matches("\\d+分钟 \\. 2站 \\. 步行\\d+\\.\\d米"));
        shadowOf(list).performItemClick(1);
        // Constant states are compared because each getDrawable call returns a new object, while
        // drawables from the same resource share one constant state. The tapped row must be blue
        // and the other grey.
        assertEquals(rout.getDrawable(R.drawable.shape_bg_blue).getConstantState(),
                row(list, 1).findViewById(R.id.ll).getBackground().getConstantState());
        assertEquals(rout.getDrawable(R.drawable.shape_bg_grey_1).getConstantState(),
                row(list, 0).findViewById(R.id.ll).getBackground().getConstantState());

        rout.findViewById(R.id.tv_driving).performClick();
        // Driving swaps in a different adapter class, which is how the test knows the driving
        // plans have loaded.
        waitUntil(() -> list.getAdapter() instanceof MapRout1Adapter);
        assertEquals("方案1", text(row(list, 0), R.id.tv_title));
        assertTrue(text(row(list, 0), R.id.tv_distance).matches("\\d\\.\\d公里"));
        rout.findViewById(R.id.tv_walking).performClick();
        waitUntil(() -> text(row(list, 0), R.id.tv_time).matches("\\d+分钟  \\d\\.\\d公里"));
        // Walking and biking fill the same row layout. The walk text is kept so that biking counts
        // as loaded only once the row changes; waiting on the pattern alone could pass on the
        // stale walk row.
        String walk = text(row(list, 0), R.id.tv_time);
        rout.findViewById(R.id.tv_biking).performClick();
        waitUntil(() -> !text(row(list, 0), R.id.tv_time).equals(walk));
        assertTrue(text(row(list, 0), R.id.tv_time).matches("\\d+分钟  \\d\\.\\d公里"));
    }

    /** a walk-only transit plan (start and end near each other) still makes a row */
    @Test
    public void walkOnlyPlanShowsItsWalk() {
        // Ints and strings are written in the order the CREATOR reads them back.
        Parcel p = Parcel.obtain();
        p.writeInt(300);
        p.writeInt(250);
        p.writeInt(1);
        p.writeString("步行300米,到达终点");
        p.writeString("武林广场");
        // Rewinds the parcel; without this, reading would start past the written data.
        p.setDataPosition(0);
        TransitRouteLine walk = TransitRouteLine.CREATOR.createFromParcel(p);
        ListView list = new ListView(app());
        list.setAdapter(new RoutLineAdapter(app(), Collections.singletonList(walk), 11));
        View row = row(list, 0);
        // With no ride step the line text stays empty, while the walk still fills the distance.
        assertEquals("", text(row, R.id.tv_detail));
        assertEquals("步行300米", text(row, R.id.tv_distance));
    }
}
