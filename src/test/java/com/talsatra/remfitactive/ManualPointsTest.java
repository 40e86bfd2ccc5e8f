/*
 * Checks manual active points. A user logged in with a paired band opens the add screen from the
 * Active Points card, picks an activity and a duration on the wheels, and saves; the value is
 * written to the Band object through BluetoothLeService and then added to today's health row. A
 * child account gets only the children's activity, with points rounded up, and both the card and
 * the save button refuse before today's data has synced. The static helpers build the pedometer
 * JSON and the user profile that GraphsTest.logInWith takes, and drive the spinner and wheels as a
 * finger would.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.spinnerwheel.WheelView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import bandstandin.Band;

/** Manual active points from the Active Points card, written to the band and added to today. */
@RunWith(RobolectricTestRunner.class)
public class ManualPointsTest {

    /**
     * MAC address shared by the pedometer record, the user's android_id and the installed Band.
     */
    static final String BAND = "AA:BB:CC:DD:EE:FF";

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * A one-element array with this band's MAC, firmware version and device name, in the form
     * logInWith takes for the user's pedometers.
     */
    static JsonArray pedometer() {
        JsonObject p = new JsonObject();
        p.addProperty("pedometermacid", BAND);
        p.addProperty("pedometerfirmwareversion", "15060400");
        p.addProperty("devicename", "REM-Fit Active");
        JsonArray a = new JsonArray();
        a.add(p);
        return a;
    }

    /**
     * Map.of gives a fixed three-entry profile; only the date of birth changes, and a birth ten
     * years back gets the child rules in the second test.
     */
    static Map<String, String> bandUser(String dateOfBirth) {
        return Map.of("date_of_birth", dateOfBirth, "android_id", BAND, "healthkit", "off");
    }

    /**
     * The activity is chosen first, and 100 ms pass before the wheels are turned.
     */
    private static void pick(AddManualActivePoints screen, int activity, int hours, int minutes) {
        ((Spinner) screen.findViewById(R.id.spinner_manual_active)).setSelection(activity);
        AppHost.pass(100);
        turn((WheelView) screen.findViewById(R.id.spinner_duration_hour), hours);
        turn((WheelView) screen.findViewById(R.id.spinner_duration_min), minutes);
    }

    /** Drags the wheel up slowly, as a finger does, until the item is in the middle, then lets go. */
    private static void turn(WheelView wheel, int item) {
        // Events are stamped from the current uptime and advanced 40 ms per move, so the wheel
        // sees a slow drag.
        long t = android.os.SystemClock.uptimeMillis();
        int y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves up one pixel at a time and stops as soon as the wheel reports the wanted item.
        while (wheel.getCurrentItem() != item) {
            t += 40;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, --y, 0));
        }
        // A final move after a 1000 ms pause, so the finger lifts with no speed and the wheel
        // stays on the item.
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static String points(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtManualActivePoints)).getText().toString();
    }

    @Test
    public void pointsFromTheCardGoToTheBandAndToToday() throws Exception {
        // Installs the band at the MAC, and binding BluetoothLeService then returns the service's
        // real binder.
        Band band = new Band(BAND, "REM-Fit Active");
        band.install();
        shadowOf((android.app.Application) AppHost.context()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.context(), BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        // Today's synced row starts at 20 total points and 0 manual points.
        MainActivity main = GraphsTest.logInWith("manual", bandUser("1980-05-05"),
                GraphsTest.rows(GraphsTest.day(GraphsTest.TODAY, "totalactivepoint", "20", "manualactivepoints", "0")),
                pedometer());

        main.activepointsfragmentM.getView().findViewById(R.id.btnAddActivity).performClick();
        Activity screen = AppHost.follow(main);
        assertTrue(screen.getClass().getName(), screen instanceof AddManualActivePoints);
        AddManualActivePoints add = (AddManualActivePoints) screen;
        // Running: 0.2 + 0.3 + 0.5 points a minute, for 1 h 10 min
        pick(add, 1, 1, 10);
        // 0.2 + 0.3 + 0.5 = 1 point a minute, for 60 + 10 = 70 minutes, is 70.
        assertEquals("70", points(add));

        add.findViewById(R.id.btn_save_manual_active_points).performClick();
        // Save starts the writer for a result; the test starts it from the recorded intent.
        Intent write = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity writer = AppHost.start(write);
        AppHost.pass(2000);
        writer.findViewById(R.id.btn_ok).performClick();
        // Day 0 on the band is today; the write is awaited until its manual points turn positive.
        AppHost.until(() -> band.day(0).manualPoints > 0, 5000);
        assertEquals(70, band.day(0).manualPoints);
        assertTrue(writer.isFinishing());

        // Hands the writer's result code and intent back to the add screen, as the framework would
        // on finish.
        shadowOf(add).receiveResult(write, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        assertEquals("Active Points added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        ContactUser_Helth today = new DB_User_Health().getOneUserHealth(
                Integer.parseInt(new SessionManager(main).getUserDetails().get("user_id")),
                main, GraphsTest.TODAY.toString());
        assertEquals("70", today.getManualActivePoints());
        // The synced 20 plus the 70 manual points gives 90.
        assertEquals("90", today.getTotalActivePoints());
    }

    @Test
    public void childRulesRoundUpAndNothingIsAddedBeforeTodaysSync() throws Exception {
        // Born ten years before today, with no synced days.
        MainActivity main = GraphsTest.logInWith("child", bandUser(GraphsTest.TODAY.minusYears(10).toString()),
                new JsonArray(), pedometer());
        main.activepointsfragmentM.getView().findViewById(R.id.btnAddActivity).performClick();
        // With no row for today the card refuses and starts nothing.
        assertEquals("Need to do sync first !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        // from Settings the screen opens; a child gets the rules for children only
        main.findViewById(R.id.menuImage).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup item with id 1 is clicked through its listener, which opens the settings
        // fragment used below.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        AppHost.pass(300);
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.btn_for_Add_Manual_Active_Points).performClick();
        AddManualActivePoints add = (AddManualActivePoints) AppHost.follow(main);
        Spinner activities = add.findViewById(R.id.spinner_manual_active);
        // The child sees a single activity.
        assertEquals(1, activities.getCount());
        assertEquals("Playing outside", activities.getItemAtPosition(0));
        // 0.2 + 0.2 + 0.1 points a minute for 7 minutes is 3.5, rounded up to 5
        pick(add, 0, 0, 7);
        assertEquals("5", points(add));
        ((TextView) add.findViewById(R.id.et_search_activity)).setText("Run");
        // Filtering by "Run" leaves no children's activity, so the points drop to 0.
        assertEquals("0", points(add));
        add.findViewById(R.id.btn_save_manual_active_points).performClick();
        // Saving is refused before today's sync as well, and nothing is started.
        assertEquals("Need to do sync first !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }
}
