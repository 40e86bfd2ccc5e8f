/*
 * Drives the sign-up screens end to end under Robolectric, against the local server AppHost runs
 * and a simulated band from Band. The first test walks steps one to five in order. Each step's
 * activity is brought up by following the intent the previous screen started. It then checks the
 * user the server stored, the loginPrefs preferences, the pedometer table and the scheduled sync
 * alarm. The second test opens step four on a session created directly and goes through the Google
 * Fit branches. Both tests read the shared loginPrefs file through loginPrefs().
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.sync.SyncReceiver;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bandstandin.Band;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * MAC address the simulated band advertises. Later checks compare it with equalsIgnoreCase, so
     * the stored address may be in any letter case.
     */
    private static final String BAND = "AA:BB:CC:DD:EE:51";

    @AfterClass
    public static void stopServer() {
        // Runs once, after both tests, and stops the server AppHost started for them.
        AppHost.stopServer();
    }

    /** Sign-up steps 1-5 from the login screen's button, with a photo, the terms, and the band. */
    @Test
    public void aNewUserSignsUpPairsTheBandAndReachesTheDashboard() throws Exception {
        // The band is installed before the app starts; step 5 later scans for it and syncs with
        // it.
        Band band = new Band(BAND, "REM-Fit Active");
        band.install();
        // Lets the app's bindService call for BluetoothLeService reach a real service binder
        // during the step 5 sync.
        bindBleService();
        Activity login = AppStart.run(null);
        AppHost.allowLocation();
        login.findViewById(R.id.btn_signup).performClick();
        // AppHost.follow brings up the activity the login screen just started; the cast fails the
        // test if the button opened anything other than step one.
        SignUpActivity one = (SignUpActivity) AppHost.follow(login);

        // the terms, fetched from the server
        one.findViewById(R.id.tv_signup_terms).performClick();
        // The terms are fetched from the server before the next screen starts, so the test waits
        // up to 10 seconds. peek leaves the intent in place for the get on the next line.
        AppHost.until(() -> shadowOf(one).peekNextStartedActivity() != null, 10000);
        Activity terms = AppHost.start(shadowOf(one).getNextStartedActivity());
        // The first text in the terms window's view tree must be the terms body the server sent.
        assertTrue(AppHost.texts(terms.getWindow().getDecorView()).get(0).startsWith("By creating an account"));

        // a photo from the gallery
        one.findViewById(R.id.im_signup_photo).performClick();
        // Consumes the picker intent the photo tap started, so it can be answered below as if a
        // gallery had returned.
        Intent pick = shadowOf(one).getNextStartedActivity();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The stream is registered before the result arrives, because the activity opens the URI
        // when it handles the result.
        shadowOf(one.getContentResolver()).registerInputStream(photo, png());
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // The password becomes pw-nina; serverUser below logs in with it to read the stored
        // profile.
        SignUpActivity2 two = (SignUpActivity2) stepOne(one, "Nina Sign", "ninasign", "nina@example.com");
        // Creating the account in step one stores the new user id in loginPrefs. The test later
        // compares it with the server's tbl_user_id and uses it to look up pedometer rows.
        String userId = loginPrefs().getString("user_id", null);
        assertNotNull(userId);

        // step 2: birth date through the picker, 5 ft 11 in, 150.5 lbs., female
        pickBirthDate(two, 1990, 4, 15);
        // Feet and inches go in separate fields; 5 and 11 are stored as height "5.11" with unit
        // "ft".
        type(two, R.id.ht_feet_one, "5");
        type(two, R.id.ht_feet_two, "11");
        type(two, R.id.et_weight, "150.5");
        two.findViewById(R.id.radio_female).performClick();
        two.findViewById(R.id.btn_next).performClick();
        SignUpActivity3 three = (SignUpActivity3) AppHost.follow(two);

        // step 3: goals, distance in km
        assertEquals("lbs.", ((Spinner) three.findViewById(R.id.spinner_Weight)).getSelectedItem());
        type(three, R.id.et_Weiweight, "140");
        type(three, R.id.et_steps, "9000");
        type(three, R.id.et_calories, "2200");
        type(three, R.id.et_distance, "5");
        type(three, R.id.et_active_points, "300");
        three.findViewById(R.id.btn_next).performClick();
        // Step 3's Next waits on a server call before starting step 4, allowing up to 15 seconds.
        // Only after that is the profile read back.
        AppHost.until(() -> shadowOf(three).peekNextStartedActivity() != null, 15000);
        SignUpActivity4 four = (SignUpActivity4) AppHost.follow(three);
        JSONObject onServer = serverUser("ninasign", "pw-nina");
        assertEquals(userId, onServer.getString("tbl_user_id"));
        assertEquals("1990-05-15", onServer.getString("date_of_birth"));
        assertEquals("5.11", onServer.getString("height"));
        assertEquals("ft", onServer.getString("height_unit"));
        assertEquals("Female", onServer.getString("gender"));
        assertEquals("150.5", onServer.getString("weight"));
        // The server keeps the uploaded picture under an /images/ path, which shows the picked PNG
        // was sent.
        assertTrue(onServer.getString("profile_image_iphone").contains("/images/"));

        // step 4: the band, personal data not from Google Fit
        four.findViewById(R.id.lin_Active).performClick();
        // The band option opens a dialog about taking personal data from Google Fit. No sets both
        // options below to off and moves on to step 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        SignUpActivity5 five = (SignUpActivity5) AppHost.follow(four);
        assertEquals("off", loginPrefs().getString("DEVICE_SYNC_OPTION", null));
        assertEquals("off", loginPrefs().getString("PERSONAL_DATA_OPTION", null));

        // step 5: find the band, first sync, dashboard
        five.findViewById(R.id.btn_find).performClick();
        // Step 5's Find starts the scan screen for a result.
        Activity scan = forResult(five);
        ListView list = (ListView) scan.findViewById(R.id.ble_scan_list);
        // The scan list fills asynchronously; the simulated band gets up to 5 seconds to appear,
        // and row 0 is then chosen.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() > 0, 5000));
        list.performItemClick(null, 0, 0);
        returnResult(five, scan);
        // Handing the chosen band back to step 5 makes the sync button visible.
        assertEquals(View.VISIBLE, five.findViewById(R.id.btn_sync).getVisibility());
        five.findViewById(R.id.btn_sync).performClick();
        Activity write = forResult(five);
        // The write screen shows OK once the band answers. After OK, the first sync gets up to 90
        // seconds before the screen finishes itself.
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE, 10000));
        write.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.until(write::isFinishing, 90000));
        returnResult(five, write);
        // The dashboard is started through the application context, so it is read from the
        // application's shadow rather than step 5's.
        Intent dashboard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("update_userDevice", dashboard.getStringExtra("user_time"));
        Activity front = AppHost.start(dashboard);
        assertTrue(front.getClass().getName(), front instanceof MainActivity);
        assertTrue(BAND.equalsIgnoreCase(loginPrefs().getString("DEVICE_ADDRESS", null)));
        // The first sync also stored a pedometer row for this user with the band's MAC.
        assertTrue(BAND.equalsIgnoreCase(new DB_Pedometer().getAllUserPedometer(Integer.valueOf(userId), front).get(0).getPedometerMACID()));
        // the default background sync, every 30 minutes, as a login would start it
        ShadowAlarmManager alarms = shadowOf((AlarmManager) front.getSystemService(Context.ALARM_SERVICE));
        // 30 * 60 * 1000 is 1,800,000 ms. The alarm with that repeat interval must fire a
        // PendingIntent aimed at SyncReceiver.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.interval == 30 * 60 * 1000
                && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(SyncReceiver.class.getName())));
    }

    /** Step 4 and 5 choices: Google Fit as the source (needs Fit), Google Fit for personal data, skip. */
    @Test
    public void theDataSourceChoicesLeadToTheDashboardOrToTheBandStep() throws Exception {
        // Creates a logged-in session for user 41 directly, so step 4 opens without steps 1 to 3.
        new com.talsatra.remfitactive.sessionmanager.SessionManager(AppHost.context()).createLoginSession("41", "fitty");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppHost.allowLocation();
        Activity four = AppHost.start(new Intent(AppHost.context(), SignUpActivity4.class));
        // Google Fit is not installed yet, so choosing it as the source only shows a toast and
        // step 4 stays open.
        four.findViewById(R.id.lin_GoogleFit).performClick();
        assertEquals("Please install Google Fit first", ShadowToast.getTextOfLatestToast());
        assertFalse(four.isFinishing());
        four.findViewById(R.id.lin_Active).performClick();
        Dialog personal = ShadowDialog.getLatestDialog();
        personal.findViewById(R.id.btn_yes).performClick();
        // This toast's capital F differs from the one above; each text is asserted exactly.
        assertEquals("Please install Google Fit First", ShadowToast.getTextOfLatestToast());
        // Neither refusal has started another screen.
        assertEquals(null, shadowOf(four).peekNextStartedActivity());

        // With the package present, the same choices that were refused above now go ahead.
        installGoogleFit();
        four.findViewById(R.id.lin_Active).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Yes turns PERSONAL_DATA_OPTION on and starts step 5.
        assertEquals("on", loginPrefs().getString("PERSONAL_DATA_OPTION", null));
        SignUpActivity5 five = (SignUpActivity5) AppHost.start(shadowOf(four).getNextStartedActivity());
        five.findViewById(R.id.txt_skip).performClick();
        // Skip on step 5 goes straight to the dashboard without pairing a band.
        assertEquals(MainActivity.class.getName(), shadowOf(five).getNextStartedActivity().getComponent().getClassName());

        // A fresh step 4; choosing Google Fit as the data source turns DEVICE_SYNC_OPTION on and
        // skips step 5 altogether.
        Activity again = AppHost.start(new Intent(AppHost.context(), SignUpActivity4.class));
        again.findViewById(R.id.lin_GoogleFit).performClick();
        assertEquals("on", loginPrefs().getString("DEVICE_SYNC_OPTION", null));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    /** Fills step 1 (password pw-<first name>, terms accepted), taps Next and returns the screen then in front. */
    static Activity stepOne(SignUpActivity one, String name, String username, String email) throws Exception {
        // setText fills the fields directly, with no keyboard events.
        type(one, R.id.et_signup_name, name);
        type(one, R.id.et_signup_username, username);
        type(one, R.id.et_signup_email, email);
        // The password is "pw-" plus the first word of the name in lower case; for example, "Sam
        // Lee" gives pw-sam.
        type(one, R.id.et_signup_password, "pw-" + name.split(" ")[0].toLowerCase());
        ((CheckBox) one.findViewById(R.id.cb_signup_terms)).setChecked(true);
        one.findViewById(R.id.btn_signup_next).performClick();
        // Next registers the user on the server before it starts step 2, so the helper waits up to
        // 15 seconds.
        AppHost.until(() -> shadowOf(one).peekNextStartedActivity() != null, 15000);
        return AppHost.follow(one);
    }

    /**
     * Opens the date field's picker, sets the date with the month counted from zero, and confirms.
     * It then idles the main looper so the date-set callback has filled the field before the
     * caller goes on.
     */
    static void pickBirthDate(SignUpActivity2 two, int year, int month, int day) {
        two.findViewById(R.id.et_date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Any TextWatcher on the field still runs, because setText notifies watchers.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static SharedPreferences loginPrefs() {
        // The preferences file the activities write the session and sync options to, read here on
        // the same application context.
        return AppHost.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }

    static void installGoogleFit() {
        // The PackageInfo carries only Google Fit's package name. That name is what the second
        // test's checks react to.
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(AppHost.context().getPackageManager()).installPackage(fit);
    }

    /** BluetoothLeService for bindService, as Android would create it. */
    static void bindBleService() {
        // Robolectric creates no service on bindService; this maps BluetoothLeService's component
        // to the binder of a service set up here, so the app's bind receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.context(), BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
    }

    /** Starts the activity the given one started for a result. */
    static Activity forResult(Activity caller) throws ClassNotFoundException {
        // Robolectric records a for-result start in the plain started-activities list as well.
        // That entry is drained first so it is not seen again by a later getNextStartedActivity.
        shadowOf(caller).getNextStartedActivity();
        return AppHost.start(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished activity's result back to its caller. */
    static void returnResult(Activity caller, Activity finished) {
        // The result is matched against the intent that started the finished activity.
        // AppHost.pass(200) then gives the main thread time to run the work the result posts.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.pass(200);
    }

    /** The user as the server's login reply (data[0]) gives it. */
    static JSONObject serverUser(String username, String password) throws Exception {
        // Logs in at the test server's ws_user_login endpoint with a JSON body. It returns the
        // first element of the reply's data array.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + "/ws_user_login").openConnection();
        // setDoOutput switches the connection to POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("username", username).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // A reply without a data array, or with an empty one, throws JSONException and fails
            // the calling test.
            return new JSONObject(body.toString("UTF-8")).getJSONArray("data").getJSONObject(0);
        }
    }

    private static InputStream png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 image encoded in memory serves as the gallery photo. The quality 100 has no
        // effect, since PNG is lossless.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
