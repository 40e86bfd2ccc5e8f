package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.PopupMenu;

import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import bandstandin.Band;

/**
 * Band settings reached from the dashboard's menu, Settings and "Date, time and alarm", against the
 * band stand-in: the band's clock. The helpers here (a returning user whose band is on the server,
 * the menu, the screens started for a result) serve the other band test classes too.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @After
    public void afterEach() {
        realAndroidOff();
    }

    @Test
    public void setsTheBandsDateAndTime() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        MainActivity main = pairedDashboard(band, "clock", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_Date_Time_n_Alarm);
        main.findViewById(R.id.btn_dateTime).performClick();
        AppHost.until(() -> false, 200);

        Activity write = startChild(main, WriteDataToDevice.class);
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).isShown(), 5000));
        long asked = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(asked); // the phone's clock is right
        write.findViewById(R.id.btn_ok).performClick();
        finishChild(main, write, 5000);
        AppHost.until(() -> false, 500);

        assertTrue(band.getClock().getTime().toString(), Math.abs(band.getClock().getTimeInMillis() - asked) < 3000);
        assertEquals(main.getString(R.string.mesg_for_time_date_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof TimeAndAlarmFunctionalityFragment);
    }

    // ---------------------------------------------------------------- helpers for the band tests

    /**
     * A returning user whose band (ADDRESS) and goals are on the server from an earlier sync: the
     * login brings them down and the dashboard is in front. The given band stand-in is in range.
     */
    static MainActivity pairedDashboard(Band band, String user, String type, String version, String chip)
            throws Exception {
        // Bound services are created, bound and unbound as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // and spinners report a selection as Android does, only when it changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The phone's clock is right (android.text.format.Time reads Robolectric's clock).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        band.install();
        int id = AppHost.server().addUser(user, "secret1", user + "@example.com", Map.of("tutorial_page_from_2_0",
                "y", "date_of_birth", "1990-01-01", "gender", "male", "height", "70", "height_unit", "in", "weight",
                "154", "weight_unit", "lbs."));
        String mac = ADDRESS;
        post("server_sync", "{\"userid\":\"" + id + "\",\"userdata\":{\"pedometer\":[{\"pedometermacid\":\"" + mac
                + "\",\"pedometertype\":\"" + type + "\",\"pedometerfirmwareversion\":\"" + version
                + "\",\"pedometerchipset\":\"" + chip + "\",\"pedometerserialnumber\":\"" + mac.replace(":", "")
                + "\",\"pedometerbatterystatus\":\"100\",\"devicename\":\"REM-Fit Active\"}],"
                + "\"goal\":[{\"calories\":\"2000\",\"distance\":\"5\",\"startingweight\":\"160\","
                + "\"step\":\"10000\",\"weight\":\"140\",\"activepoints\":\"360\",\"maingoal\":\"Steps\","
                + "\"weightunit\":\"lbs.\",\"distanceunit\":\"mi\",\"isvibrationactivated\":\"0\"}]}}");
        Activity front = AppHost.launch();
        AppHost.pass(3000);
        front = AppHost.follow(front);
        front = AppHost.logIn((LoginActivity) front, user, "secret1");
        AppHost.until(() -> false, 300);
        return (MainActivity) front;
    }

    private static void post(String service, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + "/" + service)
                .openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    static void realAndroidOff() {
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Menu, Settings, then the given settings button. */
    static void settings(MainActivity main, int button) {
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        AppHost.until(() -> false, 100);
        main.findViewById(button).performClick();
        AppHost.until(() -> false, 100);
    }

    private static final Map<Activity, Intent> requests = new HashMap<>();
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Starts the screen the parent (or one of its fragments) asked for with a result. */
    @SuppressWarnings("unchecked")
    static Activity startChild(Activity parent, Class<? extends Activity> expected) throws Exception {
        ShadowActivity.IntentForResult next = null;
        long end = System.currentTimeMillis() + 3000;
        // plain starts (request code -1) and other apps' screens are in the same list
        while (next == null || next.requestCode < 0 || next.intent.getComponent() == null) {
            AppHost.until(() -> shadowOf(parent).peekNextStartedActivityForResult() != null, 50);
            next = shadowOf(parent).getNextStartedActivityForResult();
            assertTrue("nothing started for a result", next != null || System.currentTimeMillis() < end);
        }
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName()), next.intent)
                .setup();
        requests.put(c.get(), next.intent);
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Runs the child until it finishes, closes it and hands its result to the parent. */
    static void finishChild(Activity parent, Activity child, long millis) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", AppHost.until(child::isFinishing, millis));
        controllers.remove(child).pause().stop().destroy();
        shadowOf(parent).receiveResult(requests.remove(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppHost.until(() -> false, 100);
    }

    /** A DeviceMainActivity asked for by the parent, run to its end. */
    static int runBand(Activity parent, long millis) throws Exception {
        Activity child = startChild(parent, DeviceMainActivity.class);
        finishChild(parent, child, millis);
        return shadowOf(child).getResultCode();
    }
}
