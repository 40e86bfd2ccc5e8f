/*
 * Tests the band's inactivity alarm and alarm clock screens inside MainActivity, each saved to and
 * read back from a Band installed under ADDRESS. Helpers shared with BandSettingsTest open the
 * settings section and run each band link, which must return RESULT_OK before the screen is
 * checked. Day selections are read through the text colour of each weekday button, as a string of
 * 0s and 1s in Sunday-to-Saturday order. A third test pairs an address no band answers, cancels
 * the wait, and checks that the day buttons still respond.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.BandSettingsTest.ADDRESS;
import static com.talsatra.remfitactive.BandSettingsTest.pairedDashboard;
import static com.talsatra.remfitactive.BandSettingsTest.runBand;
import static com.talsatra.remfitactive.BandSettingsTest.settings;
import static com.talsatra.remfitactive.BandSettingsTest.startChild;
import static com.talsatra.remfitactive.BandSettingsTest.finishChild;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bandstandin.Band;

/** The inactivity alarm and the five alarm clocks, read from and written to the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsAlarmTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @After
    public void realAndroidOff() {
        // Runs BandSettingsTest's cleanup after each test of this class.
        BandSettingsTest.realAndroidOff();
    }

    @Test
    public void savesTheInactivityAlarmAndReadsItBack() throws Exception {
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "idle", "RFM001", "15060400", "ti");
        settings(main, R.id.btn_for_Date_Time_n_Alarm);
        main.findViewById(R.id.btn_activityAlarm).performClick();
        // Opening the screen first reads the current alarm from the band; runBand waits up to 8
        // seconds for that link.
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));

        time(main, R.id.timePickerStartTime, 9, 0);
        time(main, R.id.timePickerEndTime, 17, 30);
        ((Spinner) main.findViewById(R.id.spinner_duration)).setSelection(5);
        ((CompoundButton) main.findViewById(R.id.switch_Enabled)).setChecked(true);
        main.findViewById(R.id.btn_mon).performClick();
        main.findViewById(R.id.btn_fri).performClick();
        main.findViewById(R.id.btn_saveAlarm).performClick();
        // The save sends the alarm to the band and must succeed before the toast is checked.
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));
        assertEquals(main.getString(R.string.mesg_for_alarm_set_successfully), ShadowToast.getTextOfLatestToast());

        // leave and open the screen again: it shows what the band holds
        main.onBackPressed();
        // A condition that never holds makes until simply let 100 ms pass, so the back navigation
        // completes.
        AppHost.until(() -> false, 100);
        main.findViewById(R.id.btn_activityAlarm).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));
        TimePicker start = main.findViewById(R.id.timePickerStartTime);
        TimePicker end = main.findViewById(R.id.timePickerEndTime);
        assertEquals("9:0 17:30", start.getCurrentHour() + ":" + start.getCurrentMinute() + " "
                + end.getCurrentHour() + ":" + end.getCurrentMinute());
        // Spinner position 5, set before the save, must come back after the reload.
        assertEquals(5, ((Spinner) main.findViewById(R.id.spinner_duration)).getSelectedItemPosition());
        assertTrue(((CompoundButton) main.findViewById(R.id.switch_Enabled)).isChecked());
        // Monday and Friday were clicked, so the Sunday-first string is 0100010.
        assertEquals("0100010", days(main, R.color.alarm_repeat_selected_text,
                EDITOR_DAYS));
    }

    @Test
    public void editsAlarmClocksAndReadsThemBack() throws Exception {
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "alarms", "RFM001", "15060400",
                "ti");
        settings(main, R.id.btn_for_Date_Time_n_Alarm);
        main.findViewById(R.id.btn_alarmClock).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 15000));
        // Before any save, the second alarm shows 12:00 AM.
        assertEquals("12:00 AM", text(main, R.id.tv_secondAlarm));

        saveAlarm(main, R.id.btn_secondAlarmScreen, 6, 45, R.id.btn_mon, R.id.btn_wed);
        assertEquals(main.getString(R.string.mesg_for_alarm_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("06:45 AM", text(main, R.id.tv_secondAlarm));
        // a later save sends its own alarm, not the first one saved
        saveAlarm(main, R.id.btn_fourAlarmScreen, 21, 5, R.id.btn_sat);

        // btn_checKAlarm reads all alarms from the band again, so the values below reflect what
        // the band holds.
        main.findViewById(R.id.btn_checKAlarm).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 15000));
        // 21:05 shows on the 12-hour clock as 09:05 PM; the first alarm, never saved, keeps 12:00
        // AM.
        assertEquals("12:00 AM 06:45 AM 09:05 PM", text(main, R.id.tv_FirstAlarm) + " "
                + text(main, R.id.tv_secondAlarm) + " " + text(main, R.id.tv_fourAlarm));
        // The list rows use selected_color, not the editor's colour. Mon and Wed for the second
        // alarm give 0101000, and Sat alone for the fourth gives 0000001.
        assertEquals("0101000", days(main, R.color.selected_color, R.id.btn_sun2, R.id.btn_mon2, R.id.btn_tue2,
                R.id.btn_wed2, R.id.btn_thu2, R.id.btn_fri2, R.id.btn_sat2));
        assertEquals("0000001", days(main, R.color.selected_color, R.id.btn_sun4, R.id.btn_mon4, R.id.btn_tue4,
                R.id.btn_wed4, R.id.btn_thu4, R.id.btn_fri4, R.id.btn_sat4));
    }

    @Test
    public void withTheBandOutOfRangeTheDaysCanStillBePicked() throws Exception {
        // another band is about; the user's own does not answer
        MainActivity main = pairedDashboard(new Band("AA:BB:CC:DD:EE:99", "REM-Fit Active"), "far", "RFM001",
                "15060400", "ti");
        settings(main, R.id.btn_for_Date_Time_n_Alarm);

        // Cancelling the link to the silent band leads to a dialog with mesg_for_alarm_set_error.
        main.findViewById(R.id.btn_alarmClock).performClick();
        cancelWaiting(main);
        assertEquals(main.getString(R.string.mesg_for_alarm_set_error),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        // The first alarm's editor still opens, and Tuesday toggles to 0010000 without a band.
        main.findViewById(R.id.btn_firstAlarmScreen).performClick();
        main.findViewById(R.id.btn_tue).performClick();
        assertEquals("0010000", days(main, R.color.alarm_repeat_selected_text,
                EDITOR_DAYS));

        main.onBackPressed();
        AppHost.until(() -> false, 100);
        // The inactivity editor likewise opens after a cancelled link, and Thursday toggles to
        // 0000100.
        main.findViewById(R.id.btn_activityAlarm).performClick();
        cancelWaiting(main);
        main.findViewById(R.id.btn_thu).performClick();
        assertEquals("0000100", days(main, R.color.alarm_repeat_selected_text,
                EDITOR_DAYS));
    }

    // ---------------------------------------------------------------- helpers

    private static final int[] EDITOR_DAYS = { R.id.btn_sun, R.id.btn_mon, R.id.btn_tue, R.id.btn_wed,
            R.id.btn_thu, R.id.btn_fri, R.id.btn_sat };

    private static void saveAlarm(MainActivity main, int tile, int hour, int minute, int... dayButtons)
            throws Exception {
        // The tile opens one alarm slot's editor. The switch enables it and each day button
        // toggles one day; after the band confirms, btn_backTo returns to the list so the next
        // tile can be clicked.
        main.findViewById(tile).performClick();
        time(main, R.id.timePicker, hour, minute);
        ((CompoundButton) main.findViewById(R.id.switch_btn)).setChecked(true);
        for (int day : dayButtons) {
            main.findViewById(day).performClick();
        }
        main.findViewById(R.id.btn_saveAlarm).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));
        main.findViewById(R.id.btn_backTo).performClick();
    }

    /** The user gives up waiting for a band that does not answer. */
    private static void cancelWaiting(MainActivity main) throws Exception {
        // startChild gives the DeviceMainActivity main started. 300 ms pass before Cancel, and
        // finishChild then ends it within 2 seconds.
        Activity waiting = startChild(main, DeviceMainActivity.class);
        AppHost.until(() -> false, 300);
        waiting.findViewById(R.id.ble_main_cancel).performClick();
        finishChild(main, waiting, 2000);
    }

    private static void time(Activity a, int picker, int hour, int minute) {
        TimePicker p = a.findViewById(picker);
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
    }

    private static String days(Activity a, int onColor, int... buttons) {
        StringBuilder s = new StringBuilder();
        for (int id : buttons) {
            // A button counts as 1 when its text colour equals onColor and as 0 otherwise, in the
            // order the ids are passed.
            s.append(((Button) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(onColor) ? 1 : 0);
        }
        return s.toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
