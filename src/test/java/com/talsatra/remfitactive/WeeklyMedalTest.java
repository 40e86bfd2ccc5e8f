/*
 * Checks weekly medals in two ways. One test syncs a band holding 75,000 steps through the Devices
 * screen. The other two feed Google Fit days straight into AddUserHealthForGoogleFit.addUserHelth.
 * Each test logs in its own user through DeviceSettingsTest helpers. It reads medals back from
 * DB_User_Medal and, where a dashboard is opened, from the medals fragment's text views. In the
 * Google Fit feeds, each list holds one entry per date at the same index; only steps and dates
 * carry values.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser_Medal;
import com.talsatra.remfitactive.Database.DB_User_Medal;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import bandstandin.Band;

/** Weekly medals: the server's Weekly rule (more than 70,000 steps in a week) against a sync's stored weeks. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyMedalTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void bandSyncOfABigWeekAwardsTheWeeklyMedalAndTheCardShowsIt() throws Exception {
        Band band = new Band("AA:BB:CC:DD:EE:FF", "REM-Fit Active");
        band.install();
        // 75,000 steps exceed the 70,000 weekly threshold on their own, so this one sync earns a
        // medal.
        band.setSteps(1, 75000);
        // The band service and the storage and phone permissions are set up before login, since
        // the sync below needs both.
        AppHost.bindable(BluetoothLeService.class);
        DeviceSettingsTest.allowStorageAndPhone();
        MainActivity main = DeviceSettingsTest.logIn("weekly", DeviceSettingsTest.profile());
        View screen = DeviceSettingsTest.openDevices(main).getView();
        screen.findViewById(R.id.btn_find).performClick();
        // Find started the scan screen from main; startForResult brings it up.
        Activity scan = AppHost.startForResult(main);
        ListView list = (ListView) scan.findViewById(R.id.ble_scan_list);
        // Exactly one device should be found: the band installed above.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 1, 5000));
        // Clicking through the ListView shadow runs the scan screen's item click listener for row
        // 0.
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        AppHost.returnResult(main, scan);
        screen.findViewById(R.id.btn_sync).performClick();
        Activity write = AppHost.startForResult(main);
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE, 10000));
        write.findViewById(R.id.btn_ok).performClick();
        // The sync gets up to 60 seconds before the write screen finishes.
        assertTrue(AppHost.until(write::isFinishing, 60000));
        AppHost.returnResult(main, write);

        // Steps are stored as text, so the comparison is with the string "75000".
        ContactUser_Medal weekly = new DB_User_Medal().getLastWeeklyMedal(DeviceSettingsTest.userId(main), main);
        assertEquals("75000", weekly.getMedalAchiveSteps_Hours());
        assertEquals(3, weekly.getMedalRuleID());
        // main starts the dashboard once the sync result arrives. The one-second pass lets the
        // medals fragment load before its views are read.
        MainActivity dashboard = (MainActivity) AppHost.follow(main);
        AppHost.pass(1000);
        Fragment medals = dashboard.medalsfragmentM;
        // The weekly counter shows the label and the medal count on two lines.
        assertEquals("Weekly\n1", text(medals, R.id.tv_medals_weekly));
        // On failure, the message lists every text in the fragment. This shows which card lines
        // were present when none began with the 70K Week title and x1.
        assertTrue(AppHost.texts(medals.getView()).toString(),
                AppHost.texts(medals.getView()).stream().anyMatch(t -> t.startsWith("70K Week  x1")));
    }

    /**
     * Google Fit days of March 2026 (Monday the 2nd .. Sunday the 8th, then Monday the 9th): the
     * Monday-to-Sunday week of 2..8 March sums to 75,000 and earns the medal, dated by its last day;
     * the 9th alone (50,000) starts a new week and earns none.
     */
    @Test
    public void theWeekRunsMondayToSundayAndItsStepsAreSummed() throws Exception {
        MainActivity main = DeviceSettingsTest.logIn("fitweek", DeviceSettingsTest.profile());
        // Dates run newest first, and each step count pairs with the date at its index.
        List<String> dates = Arrays.asList("2026-03-09", "2026-03-08", "2026-03-04", "2026-03-02");
        ArrayList<String> steps = new ArrayList<>(Arrays.asList("50000", "25000", "25000", "25000"));
        AddUserHealthForGoogleFit.addUserHelth(main, String.valueOf(DeviceSettingsTest.userId(main)), zeros(4), zeros(4),
                zeros(4), zeros(4), zeros(4), steps, zeros(4), "80", new ArrayList<>(dates), ints(4), ints(4), ints(4),
                ints(4), ints(4), ints(4), ints(4), zeros(4));

        // Only one weekly row is expected. The three 25,000 days of one Monday-to-Sunday week sum
        // to 75,000, dated by the week's Sunday. The lone Monday's 50,000 falls short of 70,000.
        int weeklyRows = 0;
        for (ContactUser_Medal m : new DB_User_Medal().getAllContacts(DeviceSettingsTest.userId(main), main)) {
            if (m.getMedalType().equals("Weekly")) {
                weeklyRows++;
                assertEquals("75000", m.getMedalAchiveSteps_Hours());
                assertEquals("2026-03-08", m.getMedalAchieveDate());
            }
        }
        assertEquals(1, weeklyRows);
        // a dashboard opened now shows the last day with data, the 9th
        MainActivity dashboard = (MainActivity) AppHost.start(new Intent(main, MainActivity.class));
        // One second lets the fragment fill in before its texts are read.
        AppHost.pass(1000);
        assertEquals("Mar 09, 2026", text(dashboard.medalsfragmentM, R.id.tv_medals_date));
        assertEquals("Weekly\n1", text(dashboard.medalsfragmentM, R.id.tv_medals_weekly));
    }

    /**
     * The same week number a year apart (Sunday 9 March 2025 and Sunday 8 March 2026, both in week
     * 09): each week keeps its own medal, and the latest is the one of 2026.
     */
    @Test
    public void theSameWeekOfAnotherYearEarnsItsOwnMedal() throws Exception {
        MainActivity main = DeviceSettingsTest.logIn("fityears", DeviceSettingsTest.profile());
        int id = DeviceSettingsTest.userId(main);
        // Two Sundays a year apart, each over 70,000 steps on its own and each closing its own
        // week.
        List<String> dates = Arrays.asList("2026-03-08", "2025-03-09");
        ArrayList<String> steps = new ArrayList<>(Arrays.asList("75000", "80000"));
        AddUserHealthForGoogleFit.addUserHelth(main, String.valueOf(id), zeros(2), zeros(2), zeros(2), zeros(2),
                zeros(2), steps, zeros(2), "80", new ArrayList<>(dates), ints(2), ints(2), ints(2), ints(2), ints(2),
                ints(2), ints(2), zeros(2));

        // Each weekly row becomes "date steps"; sorting makes the check independent of the order
        // the table returns rows in.
        List<String> weekly = new ArrayList<>();
        for (ContactUser_Medal m : new DB_User_Medal().getAllContacts(id, main)) {
            if (m.getMedalType().equals("Weekly")) {
                weekly.add(m.getMedalAchieveDate() + " " + m.getMedalAchiveSteps_Hours());
            }
        }
        Collections.sort(weekly);
        assertEquals(Arrays.asList("2025-03-09 80000", "2026-03-08 75000"), weekly);
        // The latest medal is chosen by full date, not by week number alone.
        assertEquals("2026-03-08", new DB_User_Medal().getLastWeeklyMedal(id, main).getMedalAchieveDate());
    }

    /**
     * Fills the per-day text columns the test doesn't use, with one "0" per date.
     */
    private static ArrayList<String> zeros(int n) {
        return new ArrayList<>(Collections.nCopies(n, "0"));
    }

    /**
     * The same padding for the integer columns.
     */
    private static ArrayList<Integer> ints(int n) {
        return new ArrayList<>(Collections.nCopies(n, 0));
    }

    /**
     * Reads a text view inside a fragment that is already attached and has a view.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
