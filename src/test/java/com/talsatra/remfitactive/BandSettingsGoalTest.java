/*
 * Drives the goal and PP mode settings screens through a paired dashboard, then checks what
 * reaches the Band object and what the screens show when they are opened again. Each test builds a
 * logged-in dashboard with pairedDashboard and opens a settings button with settings. The goal
 * form is submitted through save, which runs the WriteDataToDevice screen it starts to its end.
 * The PP mode screen is reached through openPpMode, which runs the DeviceMainActivity that screen
 * asks for. finishChild only works on a child that startChild built, so the shared helpers are
 * always used as a pair.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.BandSettingsTest.ADDRESS;
import static com.talsatra.remfitactive.BandSettingsTest.finishChild;
import static com.talsatra.remfitactive.BandSettingsTest.pairedDashboard;
import static com.talsatra.remfitactive.BandSettingsTest.runBand;
import static com.talsatra.remfitactive.BandSettingsTest.settings;
import static com.talsatra.remfitactive.BandSettingsTest.startChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import bandstandin.Band;

/** The goals written to the band, and PP mode read from and saved to it, reached from Settings. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsGoalTest {

    @AfterClass
    public static void stopServer() {
        // Runs once, after every test in the class, so the tests share one server and each
        // registers its own user name.
        AppHost.stopServer();
    }

    @After
    public void realAndroidOff() {
        // Clears the Robolectric system properties that pairedDashboard sets, so they do not reach
        // tests that run later in the same JVM.
        BandSettingsTest.realAndroidOff();
    }

    @Test
    public void writesTheGoalsToTheBandEachTimeTheyAreSaved() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        // This firmware version string lets PP mode open, unlike the one used in
        // ppModeAsksForNewerFirmware.
        MainActivity main = pairedDashboard(band, "goals", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_Goal);
        // The goal row posted by pairedDashboard holds step 10000, so the form opens with that
        // value.
        assertEquals("10000", ((TextView) main.findViewById(R.id.et_steps)).getText().toString());
        type(main, R.id.et_Curweight, "150"); // lbs., the user's unit
        type(main, R.id.et_steps, "12000");
        type(main, R.id.et_calories, "2500");
        save(main);
        assertEquals("Goals Updated", ShadowToast.getTextOfLatestToast());
        // The main goal spinner is left on the server's "Steps", which is sent as goal type 0 with
        // the plain step count.
        assertEquals(12000, band.getGoal());
        assertEquals(0, band.getGoalType());
        // gender (male), age, height in inches, weight in lbs., stride
        int age = Integer.parseInt(com.talsatra.remfitactive.tools.ConversionMethods.convertDobToAge("1990-01-01"));
        // Height 70 comes from the server user and 150 from the typed weight, not the 154 stored
        // on the server. The age is worked out with the app's own conversion, so the expected
        // profile keeps matching as the years pass.
        assertEquals(Arrays.toString(new int[] { 1, age, 70, 150, 10 }), Arrays.toString(band.getProfile()));

        // the screen opens with the saved goals; the second save sends its own values
        main.findViewById(R.id.btn_for_Goal).performClick();
        // The condition never holds, so this only gives the goal screen time to load before its
        // fields are read.
        AppHost.until(() -> false, 100);
        assertEquals("12000", ((TextView) main.findViewById(R.id.et_steps)).getText().toString());
        type(main, R.id.et_Curweight, "148");
        ((Spinner) main.findViewById(R.id.spinner_MainGoal)).setSelection(2); // calories
        save(main);
        // Worked: the typed 2500 calories times 100 gives 250000, and spinner index 2 makes the
        // goal type 2.
        assertEquals(250000, band.getGoal()); // calories are sent in hundredths
        assertEquals(2, band.getGoalType());
        // Index 3 of the profile is the weight, so the new 148 is sent even though only the goal
        // type changed.
        assertEquals(148, band.getProfile()[3]);

        // a distance goal in km reaches the band in miles, as the goal row holds it: 7.5 km = 4.66 mi.
        main.findViewById(R.id.btn_for_Goal).performClick();
        AppHost.until(() -> false, 100);
        ((Spinner) main.findViewById(R.id.spinner_DistanceWeight)).setSelection(0); // km
        type(main, R.id.et_distance, "7.5");
        ((Spinner) main.findViewById(R.id.spinner_MainGoal)).setSelection(1); // distance
        save(main);
        assertEquals(466, band.getGoal()); // distance is sent in hundredths of a mile
        assertEquals(1, band.getGoalType());
    }

    @Test
    public void readsAndSavesPpMode() throws Exception {
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "torch", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_P_P_Mode);
        Activity pp = openPpMode(main);
        // A newly created band reports PP mode off.
        assertTrue(!((CompoundButton) pp.findViewById(R.id.switch_btn)).isChecked());

        ((CompoundButton) pp.findViewById(R.id.switch_btn)).setChecked(true);
        ((Spinner) pp.findViewById(R.id.spinner_duration)).setSelection(6); // 7 Sec
        pp.findViewById(R.id.btn_savesetting).performClick();
        // Saving starts a DeviceMainActivity for a result; runBand waits up to 8 s for it to
        // finish and returns its result code.
        assertEquals(Activity.RESULT_OK, runBand(pp, 8000));
        assertEquals(pp.getString(R.string.mesg_for_pp_mode), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_for_P_P_Mode).performClick();
        // Opening the screen again makes it read the band once more, so the checks below see what
        // the band holds and not what the form last showed.
        pp = openPpMode(main);
        assertTrue(((CompoundButton) pp.findViewById(R.id.switch_btn)).isChecked());
        assertEquals("7 Sec", ((Spinner) pp.findViewById(R.id.spinner_duration)).getSelectedItem());
    }

    @Test
    public void ppModeAsksForNewerFirmware() throws Exception {
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "oldfw", "RFM001", "15030000", "ti");
        settings(main, R.id.btn_for_P_P_Mode);
        // With this older firmware string, the settings button shows the firmware update dialog.
        assertEquals(main.getString(R.string.tv_title_firmware_update),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        Intent started;
        // Drains every intent the dashboard started. Implicit intents, which have no component,
        // are allowed, but none may open PPModeActivity.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !PPModeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    /** Submit, then OK on the band write screen once the band is connected. */
    private static void save(MainActivity main) throws Exception {
        // Submit starts WriteDataToDevice for a result on the dashboard, which startChild picks
        // up.
        main.findViewById(R.id.btn_submit).performClick();
        Activity write = startChild(main, WriteDataToDevice.class);
        // The OK button only shows once the band is connected, so the test waits up to 5 s for it
        // before pressing it.
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).isShown(), 5000));
        write.findViewById(R.id.btn_ok).performClick();
        finishChild(main, write, 5000);
        // Gives the dashboard time to show the toast and take the result before the next
        // assertion.
        AppHost.until(() -> false, 300);
    }

    /** The PP mode screen, which reads the band's state as it opens. */
    private static Activity openPpMode(MainActivity main) throws Exception {
        Intent started;
        // Intents started earlier by the settings screen are skipped until one targets
        // PPModeActivity. If the queue runs out, started is null and the assertion below fails.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !PPModeActivity.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName()));
        assertTrue("PP mode did not open", started != null);
        // setup takes the screen through create, start and resume, and during that it asks for the
        // DeviceMainActivity that runBand then runs.
        ActivityController<PPModeActivity> c = Robolectric.buildActivity(PPModeActivity.class, started).setup();
        assertEquals(Activity.RESULT_OK, runBand(c.get(), 8000));
        return c.get();
    }
}
