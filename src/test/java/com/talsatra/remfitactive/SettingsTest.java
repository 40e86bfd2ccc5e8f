/*
 * Drives the settings area of the dashboard through Robolectric against a test server reached
 * through AppHost. Each test seeds a user on that server, logs in to the dashboard through
 * FriendsTest, opens a screen from the side menu and clicks its views. Results are read back from
 * the latest dialog or toast, from the server's login answer, and from the app's local tables
 * through DB_User and DB_Goal. The seed, syncGoal and installGoogleFit helpers run before the
 * dashboard is opened, so the profile, goals and installed packages are in place when the screens
 * load. Writing a band address into the "loginPrefs" preferences switches a test over to the paths
 * that need a paired device.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Settings: the menu and its device checks, e-mail flags, goals, and the other apps list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Spinners select as Android's do (the shadow's default calls the listener on every setSelection). */
    @BeforeClass
    public static void realSpinners() {
        // Set before any test in the class starts its activity, so every spinner in this class
        // selects the same way.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property returns later test classes to Robolectric's default spinner
        // behaviour, and the shared server is stopped only once all tests here have run.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppHost.stopServer();
    }

    @Test
    public void theSettingsMenuAsksForADeviceWhereOneIsNeeded() throws Exception {
        // The user starts with no band address stored, so every device-only button below should be
        // refused.
        FriendsTest.seed("st_menu", "Menu");
        MainActivity main = FriendsTest.dashboard("st_menu");
        Fragment settings = FriendsTest.menu(main, R.string.main_menu_settings);
        String needDevice = "To access this feature, you need a REM-Fit Active device.  Get one at REM-Fit.com to access this and more!";
        // All four buttons share one refusal: a dialog whose first two texts are the
        // missing-address message and the invitation to get a device.
        for (int button : new int[]{R.id.btn_for_Date_Time_n_Alarm, R.id.btn_for_Manual_Change_Mode,
                R.id.btn_for_P_P_Mode, R.id.btn_for_Add_Manual_Active_Points}) {
            // Resetting the dialog shadow makes the latest dialog the one from this click and not
            // a leftover from the previous loop turn.
            ShadowDialog.reset();
            settings.getView().findViewById(button).performClick();
            assertEquals(List.of(main.getString(R.string.mesg_for_null_address), needDevice), dialogTexts().subList(0, 2));
        }
        // The setting button is refused differently, with a toast asking for a sync rather than a
        // dialog.
        settings.getView().findViewById(R.id.btn_for_Setting).performClick();
        assertEquals("Need to do sync first !", ShadowToast.getTextOfLatestToast());

        // once a band is paired, its screens open; the P P mode needs a newer firmware than none
        main.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("DEVICE_ADDRESS", "AA:BB:CC:DD:EE:FF").commit();
        // The settings screen is opened again after the preference write, so it works from the
        // stored address.
        settings = FriendsTest.menu(main, R.string.main_menu_settings);
        ShadowDialog.reset();
        settings.getView().findViewById(R.id.btn_for_P_P_Mode).performClick();
        // With an address but no firmware version recorded, the P P mode button shows the
        // firmware-update dialog instead of its screen.
        assertEquals(main.getString(R.string.tv_title_firmware_update), dialogTexts().get(0));
        settings.getView().findViewById(R.id.btn_for_Date_Time_n_Alarm).performClick();
        // The condition never holds, so the call only lets 300 ms pass while the fragment
        // transaction from the click runs.
        AppHost.until(() -> false, 300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof TimeAndAlarmFunctionalityFragment);
    }

    @Test
    public void theMailFlagsAreSavedOnTheServer() throws Exception {
        // Only statics_mail is set to "n". The other two flags keep the values the server gives a
        // new user, which the first assertion shows to be on.
        Map<String, String> flags = new HashMap<>();
        flags.put("statics_mail", "n");
        // The returned server id is the key for reading the user back from the local table at the
        // end.
        int id = seed("st_mail", flags);
        MainActivity main = FriendsTest.dashboard("st_mail");
        Fragment settings = FriendsTest.menu(main, R.string.main_menu_settings);
        settings.getView().findViewById(R.id.rl_newsletter).performClick();
        AppHost.until(() -> false, 300);
        Fragment mail = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Newsletter", ((TextView) mail.getView().findViewById(R.id.tv_heading)).getText().toString());
        Switch newsletter = mail.getView().findViewById(R.id.sw_newsletter);
        Switch recap = mail.getView().findViewById(R.id.sw_weekly_recap);
        Switch requests = mail.getView().findViewById(R.id.sw_friend_request_notifications);
        // The three switches mirror the flags, so the weekly recap is off because statics_mail was
        // seeded as "n".
        assertEquals(List.of(true, false, true), List.of(newsletter.isChecked(), recap.isChecked(), requests.isChecked()));

        // the newsletter switch takes both others with it; one of them turns it back on
        newsletter.performClick();
        // Turning the newsletter off also clears both other switches, and the recap switch stops
        // taking clicks.
        assertEquals(List.of(false, false, false), List.of(newsletter.isChecked(), recap.isChecked(), requests.isChecked()));
        assertFalse(recap.isClickable());
        // Turning the newsletter back on brings both switches back to on, and the one click on
        // requests leaves the end state on, on, off.
        newsletter.performClick();
        requests.performClick();
        assertEquals(List.of(true, true, false), List.of(newsletter.isChecked(), recap.isChecked(), requests.isChecked()));

        mail.getView().findViewById(R.id.lay_save_setting).performClick();
        // Saving is asynchronous. The test polls up to 10 s for the confirmation text in the
        // latest dialog.
        assertTrue(AppHost.until(() -> dialogTexts().contains(main.getString(R.string.text_newsletter_setting_updated)), 10000));
        // Logging in again reads the flags as the server now stores them. Newsletter, recap and
        // friend requests map to newsletter_flag, statics_mail and group_add_mail.
        JSONObject user = FriendsTest.post("ws_user_login", "{\"username\":\"st_mail\",\"password\":\"secret1\"}")
                .getJSONArray("data").getJSONObject(0);
        assertEquals(List.of("y", "y", "n"), List.of(user.getString("newsletter_flag"), user.getString("statics_mail"),
                user.getString("group_add_mail")));
        // The friend request flag is also copied into the local user row, so the app sees "n"
        // without asking the server.
        ContactUser stored = new DB_User().getOneUser(id, main);
        assertEquals("n", stored.getUser_friend_request_notifications_flag());
    }

    @Test
    public void theMailFlagsAreStoredWhenTheScreenTurnsWhileTheyAreSaved() throws Exception {
        // Passing null for the extra fields leaves all three mail flags at the server's defaults.
        int id = seed("st_turn", null);
        FriendsTest.dashboard("st_turn");
        // A second controller is built after the login, so the session saved by dashboard()
        // carries over, and the test can call recreate on it.
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment settings = FriendsTest.menu(dashboard.get(), R.string.main_menu_settings);
        settings.getView().findViewById(R.id.rl_newsletter).performClick();
        AppHost.until(() -> false, 300);
        Fragment mail = dashboard.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // One click turns the newsletter off, which is the change expected to reach the local
        // table.
        mail.getView().findViewById(R.id.sw_newsletter).performClick();
        mail.getView().findViewById(R.id.lay_save_setting).performClick();

        // the screen turns before the server's answer is handled
        dashboard.recreate();
        // The recreated activity is queried for the local row. The answer to the save must still
        // be written after the activity that sent it has been replaced.
        assertTrue(AppHost.until(() -> "n".equals(new DB_User().getOneUser(id, dashboard.get()).getUser_newsletter_flag()), 10000));
    }

    @Test
    public void goalsLoadAndAreCheckedBeforeSaving() throws Exception {
        int id = seed("st_goal", null);
        // The synced goals are what the goals screen shows, so they are posted before the
        // dashboard opens.
        syncGoal(id, "Steps");
        MainActivity main = FriendsTest.dashboard("st_goal");
        Fragment goals = openGoals(main);
        // Field order is start weight, current weight, goal weight, steps, calories, distance and
        // active points. The current weight "70.0" comes from the seeded profile weight of 70. The
        // distance is the synced 5 miles shown as km: 5 × 1.609 ≈ 8.045, shown as 8.05.
        assertEquals(List.of("80", "70.0", "65", "9000", "2500", "8.05", "300"), goalTexts(goals));
        assertEquals("Steps", ((Spinner) goals.getView().findViewById(R.id.spinner_MainGoal)).getSelectedItem());
        assertEquals("km", ((Spinner) goals.getView().findViewById(R.id.spinner_DistanceWeight)).getSelectedItem());

        EditText steps = goals.getView().findViewById(R.id.et_steps);
        // An empty steps field is refused on the field itself, before any device or server check.
        steps.setText("");
        goals.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your steps goal.", steps.getError().toString());

        // neither a band nor Google Fit: nothing is saved
        steps.setText("12000");
        goals.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("No REM-Fit Active device or Google Fit", dialogTexts().get(0));
        // The refused save leaves the local goal row at the synced 9000 steps.
        assertEquals("9000", new DB_Goal().getOneGoal(id, main).getStep());

        // with a band, the active points tip shows and, like every tip, stays open when tapped
        main.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("DEVICE_ADDRESS", "AA:BB:CC:DD:EE:FF").commit();
        // The goals screen is reopened so it picks up the band address just written.
        goals = openGoals(main);
        goals.getView().findViewById(R.id.imageViewActivePoints).performClick();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) tip.getContentView().findViewById(R.id.tooltip_items)).getChildAt(0).performClick();
        assertTrue(tip.isShowing());
    }

    @Test
    public void goalsShowAndCheckNumbersWithADotInACommaLocale() throws Exception {
        int id = seed("st_comma", null);
        syncGoal(id, "Steps");
        MainActivity main = FriendsTest.dashboard("st_comma");
        // The default locale is restored in the finally block, so later tests are not run in
        // German formatting even when an assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Fragment goals = openGoals(main);
            // In the German locale the decimal separator is a comma, yet the fields still show
            // "70.0" and "8.05" with a dot.
            assertEquals(List.of("80", "70.0", "65", "9000", "2500", "8.05", "300"), goalTexts(goals));
            // Submitting the unchanged values reaches the device check, which shows that parsing
            // the dotted numbers under this locale did not stop the form first.
            goals.getView().findViewById(R.id.btn_submit).performClick();
            assertEquals("No REM-Fit Active device or Google Fit", dialogTexts().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void goalsAreSavedWithGoogleFit() throws Exception {
        // Google Fit counts as present only when its package is installed, so it is registered
        // before the user logs in.
        installGoogleFit();
        Map<String, String> googleFit = new HashMap<>();
        // Both healthkit profile flags are on, which is what lets the save go to Google Fit when
        // no band is paired.
        googleFit.put("healthkit", "on");
        googleFit.put("healthkit_personal", "on");
        int id = seed("st_fit", googleFit);
        syncGoal(id, "Active Points");
        MainActivity main = FriendsTest.dashboard("st_fit");
        Fragment goals = openGoals(main);

        ((EditText) goals.getView().findViewById(R.id.et_steps)).setText("11000");
        ((EditText) goals.getView().findViewById(R.id.et_distance)).setText("10");
        ((EditText) goals.getView().findViewById(R.id.et_Curweight)).setText("72.5");
        goals.getView().findViewById(R.id.btn_submit).performClick();
        // the Google Fit hand-off answers at once; its result comes back to the goals screen
        Intent handOff = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity fit = AppHost.start(handOff);
        shadowOf(main).receiveResult(handOff, shadowOf(fit).getResultCode(), shadowOf(fit).getResultIntent());
        AppHost.until(() -> false, 300);

        assertEquals("Goals Updated", ShadowToast.getTextOfLatestToast());
        // After a successful save the goals screen is replaced in the content frame.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GoalsFragment);
        ContactGoal saved = new DB_Goal().getOneGoal(id, main);
        // The main goal "Active Points" comes unchanged from the earlier sync. The isServerUpdated
        // value is "No" right after this save.
        assertEquals(List.of("11000", "6.21", "Active Points", "No"),
                List.of(saved.getStep(), saved.getDistance(), saved.getMainGoal(), saved.getIsServerUpdated()));
        assertEquals("72.5", new DB_User().getOneUser(id, main).getWeight());
        // The weight reaches the fitness history asynchronously, so the newest stored weight is
        // polled for up to 5 s.
        assertTrue(AppHost.until(() -> latestFitWeight() == 72.5f, 5000));
    }

    @Test
    public void otherAppsAreListedAndOpenTheirStorePage() throws Exception {
        FriendsTest.seed("st_apps", "Apps");
        MainActivity main = FriendsTest.dashboard("st_apps");
        Fragment apps = FriendsTest.menu(main, R.string.main_menu_other_apps);
        ListView list = apps.getView().findViewById(R.id.listView1);
        // The list is filled from the server asynchronously. A non-null adapter is the sign that
        // the answer has been handled.
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        assertEquals("Other Apps", ((TextView) apps.getView().findViewById(R.id.tv_head)).getText().toString());
        assertEquals(List.of("Sleep Diary", "Water Reminder"), FriendsTest.rows(list, R.id.tv_name));
        // Clicking the second row, at position 1, opens that app's store page through a market URI
        // built from its package name.
        list.performItemClick(FriendsTest.row(list, 1), 1, 1);
        assertEquals("market://details?id=example.water", shadowOf(main).getNextStartedActivity().getDataString());

        // with the server gone, the loading dialog still closes on an empty list
        AppHost.stopServer();
        Fragment none = FriendsTest.menu(main, R.string.main_menu_other_apps);
        // The loading dialog is captured right after the screen opens, before the failed request
        // can close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        ListView empty = none.getView().findViewById(R.id.listView1);
        assertTrue(AppHost.until(() -> !loading.isShowing(), 10000));
        assertEquals(0, empty.getAdapter().getCount());
    }

    @Test
    public void leavingOtherAppsWhileTheyLoadClosesTheLoadingDialog() throws Exception {
        FriendsTest.seed("st_leave", "Leave");
        MainActivity main = FriendsTest.dashboard("st_leave");
        // The menu is opened from the toolbar image, and the item with id 5 is picked by calling
        // the popup's click listener as a tap would.
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(5));
        // Running the pending fragment transaction at once makes the new screen show its loading
        // dialog before the dialog is captured.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();

        // the user picks another screen before the list has come
        FriendsTest.menu(main, R.string.main_menu_friends_groups);
        // Switching screens while the request is still pending must close the loading dialog, and
        // the test waits up to 10 s for that.
        assertTrue(AppHost.until(() -> !loading.isShowing(), 10000));
    }

    // ------------------------------------------------------------------ helpers

    /** A user weighing 70 kg, 175 cm tall, with these extra profile fields. */
    static int seed(String user, Map<String, String> extra) {
        // The extra fields are applied last, so they override these defaults. A null map keeps the
        // defaults as they are.
        Map<String, String> profile = new HashMap<>();
        profile.put("tutorial_page_from_2_0", "y");
        profile.put("weight", "70");
        profile.put("weight_unit", "kg");
        profile.put("height", "175");
        profile.put("height_unit", "cm");
        profile.put("date_of_birth", "1990-05-01");
        profile.put("gender", "m");
        if (extra != null) {
            profile.putAll(extra);
        }
        // The id that the server assigns is returned for the tests' local table lookups and for
        // syncGoal.
        return AppHost.server().addUser(user, "secret1", user + "@example.com", profile);
    }

    /** The goals the user's app synced before: distance 5 miles, shown in km. */
    static void syncGoal(int id, String mainGoal) throws Exception {
        // The goal is posted as one JSON string, with the id and main goal spliced in. The stored
        // distance is in miles and distanceunit is only the display unit, so 5 is shown as 5 ×
        // 1.609 ≈ 8.05 km.
        FriendsTest.post("server_sync", "{\"userid\":\"" + id + "\",\"userdata\":{\"goal\":[{\"startingweight\":\"80\","
                + "\"weight\":\"65\",\"step\":\"9000\",\"calories\":\"2500\",\"distance\":\"5\",\"activepoints\":\"300\","
                + "\"maingoal\":\"" + mainGoal + "\",\"weightunit\":\"kg\",\"distanceunit\":\"km\","
                + "\"isvibrationactivated\":\"1\"}]}}");
    }

    /**
     * Registers a package under the Google Fit package name with the shadow package manager, so
     * the app finds Google Fit installed.
     */
    static void installGoogleFit() {
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(AppHost.context().getPackageManager()).installPackage(fit);
    }

    /**
     * Opens settings, taps the goal button and waits 300 ms for the transaction. It then returns
     * whatever fragment holds the content frame, which the callers treat as the goals screen.
     */
    private static Fragment openGoals(MainActivity main) {
        Fragment settings = FriendsTest.menu(main, R.string.main_menu_settings);
        settings.getView().findViewById(R.id.btn_for_Goal).performClick();
        AppHost.until(() -> false, 300);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads the seven goal fields in the order the assertions list them: start weight, current
     * weight, goal weight, steps, calories, distance, active points.
     */
    private static List<String> goalTexts(Fragment goals) {
        int[] ids = {R.id.et_Staweight, R.id.et_Curweight, R.id.et_Weiweight, R.id.et_steps, R.id.et_calories,
                R.id.et_distance, R.id.et_active_points};
        return java.util.Arrays.stream(ids)
                .mapToObj(id -> ((TextView) goals.getView().findViewById(id)).getText().toString()).toList();
    }

    /**
     * Returns every text in the latest dialog's window. It returns an empty list when no dialog
     * has been shown, so callers can use contains or subList without a null check.
     */
    private static List<String> dialogTexts() {
        return ShadowDialog.getLatestDialog() == null ? List.of()
                : AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Asks the fitness history for at most one weight point between the first millisecond of epoch
     * time and a minute from now. The minute covers a point stamped just after this call.
     */
    private static float latestFitWeight() {
        DataReadRequest read = new DataReadRequest.Builder().read(DataType.TYPE_WEIGHT)
                .setTimeRange(1, System.currentTimeMillis() + 60000, TimeUnit.MILLISECONDS).setLimit(1).build();
        DataSet set = Fitness.HistoryApi.readData(null, read).await(1, TimeUnit.MINUTES).getDataSets().get(0);
        // Returns 0 when no weight has been stored yet, and the poll in the Google Fit test then
        // keeps waiting.
        return set.getDataPoints().isEmpty() ? 0f : set.getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).asFloat();
    }
}
