/*
 * Tests the car list screen and the car detail screen against a stub server, with a logged-in user
 * set up before each test. Helpers open the plate keyboard with a simulated tap. They type by
 * pressing shown KeyButtons, switching keyboard pages when a key is not on the current one. Tests
 * cover binding with local validation and duplicate refusal, default-car marking and the add row
 * vanishing at three cars, editing with plate and type locked, unbinding one row, new-energy plate
 * length, and the keyboard's delete, clear and reopen behaviour.
 */
package ray.wisdomgo.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.open;
import static ray.wisdomgo.TestEnv.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.AddCarActivity;
import ray.wisdomgo.ui.activity.AddDetailActivity;
import ray.wisdomgo.ui.common.CarKeyboard.ControllerAbout;
import ray.wisdomgo.ui.common.CarKeyboard.KeyButton;
import ray.wisdomgo.ui.common.CarKeyboard.PlateNumberInput;
import server.Accounts;
import server.StubServer;

/** The car list, binding a car with the plate keyboard, editing and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Every test runs as a registered user with a valid token stored as the login.
        loginAs(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AddDetailActivity detail() {
        // Opens the detail screen with no extras.
        return open(AddDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddDetailActivity.class));
    }

    /** The car list once the reply has shown the given number of rows. */
    private static ListView list(AddCarActivity a, int rows) {
        ListView lv = a.findViewById(R.id.listview_car);
        // Rows appear only after the server reply is handled, so the count is polled rather than
        // read once.
        waitUntil(() -> lv.getChildCount() == rows);
        return lv;
    }

    private static List<String> plates(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Each row's left label holds the plate number.
            out.add(text(lv.getChildAt(i), R.id.tv_item_left));
        }
        return out;
    }

    /** Touches the plate field, as a user does, and lets the keyboard slide in. */
    private static PlateNumberInput keyboard(Activity a) {
        PlateNumberInput in = a.findViewById(R.id.number_input);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at (5,5) imitates a tap, which is what brings up
        // the plate keyboard here.
        in.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        in.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Half a second of looper time lets the keyboard finish sliding in, so its keys count as
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return in;
    }

    /** Presses each key on the keyboard's visible page, switching pages with btnchange as a user does. */
    private static void type(Activity a, String... keys) {
        for (String k : keys) {
            // Tries the current page first, then up to three page switches: misses on turns 0, 1
            // and 2 each switch the page, and a miss on turn 3 fails the assertion.
            for (int turn = 0; !press(a, k); turn++) {
                assertTrue("no key " + k, turn < 3);
                a.findViewById(R.id.btnchange).performClick();
            }
        }
    }

    private static boolean press(Activity a, String key) {
        for (KeyButton b : ControllerAbout.getAllChildViews(a.findViewById(R.id.keysarea))) {
            // Hidden keys are skipped, so only a key on the page a user could see is pressed.
            if (b.isShown() && b.getText().toString().equals(key)) {
                // performClick returns true only when a click listener ran, so a key without a
                // listener counts as not found.
                return b.performClick();
            }
        }
        return false;
    }

    @Test
    public void bindsCarTypedOnPlateKeyboard() {
        AddCarActivity cars = open(AddCarActivity.class, null);
        cars.findViewById(R.id.ll_add_car).performClick();
        Intent add = shadowOf(cars).getNextStartedActivity();
        // Flag 0 is what the add row sends.
        assertEquals(0, add.getIntExtra("flag", -1));
        AddDetailActivity a = open(AddDetailActivity.class, add);
        // A new car starts with the switch on, which reaches the server as isOften 1.
        assertTrue(((Switch) a.findViewById(R.id.tv_switch)).isChecked());
        View bind = a.findViewById(R.id.btn_bind_car);
        bind.performClick();
        // An empty plate is refused locally, with no request sent.
        assertEquals("请输入车牌号", lastToast());
        PlateNumberInput in = keyboard(a);
        // Six characters are one too few for an ordinary plate, so the next bind is refused.
        type(a, "粤", "B", "1", "2", "3", "4");
        bind.performClick();
        assertEquals("车牌号不正确", lastToast());
        // A seventh character completes 粤B12345, which the bind then accepts.
        type(a, "5");
        ((EditText) a.findViewById(R.id.et_brand)).setText("大众");
        ((EditText) a.findViewById(R.id.et_color)).setText("白色");
        bind.performClick();
        waitUntil(a::isFinishing);
        assertEquals("操作成功！", lastToast());
        assertEquals("粤B12345", in.getText().toString());
        Accounts.Car car = server.user(PHONE).cars.get(0);
        // With no type button pressed, the server receives vehicle type 5, along with the brand
        // and colour typed in.
        assertEquals(Arrays.asList("粤B12345", "大众", "白色", 5, 1),
                Arrays.asList(car.carNumber, car.brand, car.color, car.vehicleType, car.isOften));
        // A freshly opened list shows the new car as its only row.
        assertEquals(Arrays.asList("粤B12345"), plates(list(open(AddCarActivity.class, null), 1)));

        AddDetailActivity again = detail();
        ((EditText) again.findViewById(R.id.number_input)).setText("粤B12345");
        again.findViewById(R.id.btn_bind_car).performClick();
        waitUntil(() -> "该车辆已存在".equals(lastToast()));
        assertEquals(1, server.user(PHONE).cars.size());
    }

    @Test
    public void listMarksDefaultCarAndHidesAddRowAtThree() {
        server.addCar(PHONE, "粤B11111", 5);
        server.addCar(PHONE, "粤B22222", 7);
        AddCarActivity a = open(AddCarActivity.class, null);
        ListView lv = list(a, 2);
        assertEquals(Arrays.asList("粤B11111", "粤B22222"), plates(lv));
        // Type 5 is labelled 小型车 and type 7 is labelled 大型车.
        assertEquals("小型车", text(lv.getChildAt(0), R.id.tv_item_right));
        assertEquals("大型车", text(lv.getChildAt(1), R.id.tv_item_right));
        // Only row 0 carries the default-car icon.
        assertNotNull(((ImageView) lv.getChildAt(0).findViewById(R.id.iv_item_left_l)).getDrawable());
        assertNull(((ImageView) lv.getChildAt(1).findViewById(R.id.iv_item_left_l)).getDrawable());
        // With two cars the add row is visible; after a third car is added it is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_car).getVisibility());

        server.addCar(PHONE, "粤B33333", 5);
        AddCarActivity full = open(AddCarActivity.class, null);
        list(full, 3);
        assertEquals(View.GONE, full.findViewById(R.id.ll_add_car).getVisibility());
    }

    @Test
    public void editsCarWithPlateAndTypeLockedThroughUpdate() {
        server.addCar(PHONE, "粤B11111", 5);
        Accounts.Car big = server.addCar(PHONE, "粤B22222", 7);
        // This changes the server's own car record, so the edit screen must show 红色 from the
        // reply.
        big.color = "红色";
        AddCarActivity cars = open(AddCarActivity.class, null);
        list(cars, 2).getChildAt(1).performClick();
        Intent edit = shadowOf(cars).getNextStartedActivity();
        // Tapping a row opens the detail screen with flag 3.
        assertEquals(3, edit.getIntExtra("flag", -1));
        AddDetailActivity a = open(AddDetailActivity.class, edit);
        PlateNumberInput in = a.findViewById(R.id.number_input);
        RadioButton rbBig = a.findViewById(R.id.rb_big);
        assertEquals("粤B22222", in.getText().toString());
        // When editing, neither the plate nor the vehicle type can be changed.
        assertFalse(in.isEnabled());
        assertTrue(rbBig.isChecked());
        assertFalse(rbBig.isEnabled());
        EditText color = a.findViewById(R.id.et_color);
        assertEquals("红色", color.getText().toString());
        color.setText("黑色");
        a.findViewById(R.id.btn_bind_car).performClick();
        waitUntil(a::isFinishing);
        assertEquals("操作成功！", lastToast());
        // The record now holds the new colour, type 7 and isOften 0, and no car was added.
        assertEquals(Arrays.asList("黑色", 7, 0), Arrays.asList(big.color, big.vehicleType, big.isOften));
        assertEquals(2, server.user(PHONE).cars.size());
    }

    @Test
    public void unbindsExactlyTheTappedCar() {
        server.addCar(PHONE, "粤B11111", 5);
        server.addCar(PHONE, "粤B22222", 5);
        server.addCar(PHONE, "粤B33333", 5);
        AddCarActivity a = open(AddCarActivity.class, null);
        ListView lv = list(a, 3);
        // Unbinding the middle row must leave both of its neighbours in place.
        lv.getChildAt(1).findViewById(R.id.iv_item_right).performClick();
        waitUntil(() -> "解绑成功！".equals(lastToast()));
        // The list reloads after the toast appears, so the new row count is awaited separately.
        waitUntil(() -> lv.getChildCount() == 2);
        assertEquals(Arrays.asList("粤B11111", "粤B33333"), plates(lv));
        List<String> left = new ArrayList<>();
        for (Accounts.Car c : server.user(PHONE).cars) {
            left.add(c.carNumber);
        }
        assertEquals(Arrays.asList("粤B11111", "粤B33333"), left);
        // Dropping below three cars brings the add row back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_car).getVisibility());
    }

    @Test
    public void newEnergyPlateNeedsEightCharacters() {
        AddDetailActivity a = detail();
        // With the new-energy type, seven characters are refused, while eight are accepted and
        // bind as vehicle type 6.
        a.findViewById(R.id.rb_energy).performClick();
        EditText in = a.findViewById(R.id.number_input);
        in.setText("粤BD1234");
        a.findViewById(R.id.btn_bind_car).performClick();
        assertEquals("车牌号不正确", lastToast());
        in.setText("粤BD12345");
        a.findViewById(R.id.btn_bind_car).performClick();
        waitUntil(a::isFinishing);
        assertEquals(6, server.user(PHONE).cars.get(0).vehicleType);
    }

    @Test
    public void keyboardDeletesBeforeCursorClearsOnLongPressAndReopens() {
        AddDetailActivity a = detail();
        PlateNumberInput in = keyboard(a);
        type(a, "京", "A", "1", "2");
        // With the cursor after 京A, delete removes A and B goes in at the cursor: 京A12 becomes
        // 京12, then 京B12.
        in.setSelection(2);
        a.findViewById(R.id.btndelete).performClick();
        type(a, "B");
        assertEquals("京B12", in.getText().toString());
        // A long press on delete clears the whole field.
        a.findViewById(R.id.btndelete).performLongClick();
        assertEquals("", in.getText().toString());

        // Cancel hides the keyboard; once it has slid out no key is shown, so press finds nothing.
        a.findViewById(R.id.btncancle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(press(a, "A"));
        // Touching the field again brings the keyboard back, and typing works as before.
        keyboard(a);
        type(a, "京");
        assertEquals("京", in.getText().toString());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.keysarea)).getChildCount()); // mended: each show added another keyboard
    }
}
