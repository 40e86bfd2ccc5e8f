/*
 * Tests the Devices screen opened from the dashboard's popup menu, against a simulated band from
 * the bandstandin package and a test server. One test pairs and syncs a band, then checks the
 * battery, the stored health rows, the pedometer row, the saved location and the dashboard shown
 * afterwards. Others check that each sync writes the current weight into the band profile, that
 * Find asks for location before scanning, and the status shown with and without a paired band. The
 * rest cover rename and the Locate map. Static helpers log in a seeded user, add a goal or a
 * pedometer row, open the screen and run Find plus Sync in order. Some of them are also called
 * from the other test classes.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.DeviceScanActivity;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.bluetooth.le.WriteDataToDevice;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import bandstandin.Band;

/** The Devices screen, opened from the dashboard's menu: status, find and sync, locate, rename. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * One address serves as the simulated band's address, the stored pedometer MAC and the
     * DEVICE_ADDRESS preference, so the screens see a single device.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * Runs the shared teardown from BandSettingsTest after every test here.
     */
    @After
    public void realAndroidOff() {
        BandSettingsTest.realAndroidOff();
    }

    @Test
    public void findAndSyncStoresTheBandsDaysAndTheCardsShowThem() throws Exception {
        // The band is set up before login: 75% battery, and steps plus points for day index 0 and
        // steps for index 1. The asserts below expect these under ResolveData.getDate(0) and
        // getDate(1).
        Band band = new Band(MAC, "REM-Fit Active");
        band.install();
        band.setBattery(75);
        band.setSteps(0, 4321);
        band.day(0).activePoints = 57;
        band.day(0).manualPoints = 300;
        band.setSteps(1, 8765);
        AppHost.bindable(BluetoothLeService.class);
        // Granting storage and phone in advance keeps the Devices screen from stopping at a
        // permission request.
        allowStorageAndPhone();
        MainActivity main = logIn("bandsync", profile());
        View screen = openDevices(main).getView();

        screen.findViewById(R.id.btn_find).performClick();
        // Find starts the scan screen for a result. The test waits up to 5000 ms for the single
        // band to be listed, picks it and returns the result to main.
        Activity scan = AppHost.startForResult(main);
        ListView list = (ListView) scan.findViewById(R.id.ble_scan_list);
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 1, 5000));
        shadowOf(list).performItemClick(0);
        AppHost.returnResult(main, scan);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_sync).getVisibility());

        // A GPS fix is set as the last known location before Sync, and its latitude is later found
        // in the user row as 48.1374.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1374);
        here.setLongitude(11.5755);
        here.setTime(System.currentTimeMillis());
        AppHost.allowLocation();
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        screen.findViewById(R.id.btn_sync).performClick();
        Activity write = AppHost.startForResult(main);
        // The write screen is waited on for up to 10 s until OK is visible, then up to 60 s until
        // it finishes after OK.
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE, 10000));
        write.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppHost.until(write::isFinishing, 60000));
        AppHost.returnResult(main, write);

        // The stored battery level of 75 appears as "75 %".
        assertEquals("75 %", ((TextView) screen.findViewById(R.id.tv_goalSet)).getText().toString());
        assertEquals("Sync is successfully done", ShadowToast.getTextOfLatestToast());
        int userId = userId(main);
        ContactUser_Helth today = new DB_User_Health().getOneUserHealth(userId, main, ResolveData.getDate(0));
        assertEquals("4321", today.getSteps());
        assertEquals("300", today.getManualActivePoints());
        assertEquals("8765", new DB_User_Health().getOneUserHealth(userId, main, ResolveData.getDate(1)).getSteps());
        assertEquals(MAC, new DB_Pedometer().getOneUserPedometer(userId, main).getPedometerMACID());
        assertEquals("48.1374", new DB_User().getOneUser(userId, main).getPedometerLatitude()); // for Locate device
        // The serverSync preference is written later than the local rows, so the test waits up to
        // 10 s for it.
        assertTrue(AppHost.until(() -> main.getSharedPreferences("loginPrefs", 0).getString("serverSync", null) != null, 10000));

        Activity dashboard = AppHost.follow(main);
        AppHost.pass(1000);
        assertTrue(dashboard instanceof MainActivity);
        // The new dashboard shows day 0's 4321 steps with a thousands separator.
        assertTrue(AppHost.texts(dashboard.getWindow().getDecorView()).contains("4,321"));
    }

    @Test
    public void eachSyncWritesTheProfileAsItIsThen() throws Exception {
        Band band = new Band(MAC, "REM-Fit Active");
        allowStorageAndPhone();
        MainActivity main = findAndSync(BandSettingsTest.pairedDashboard(band, "resync", "RFM100", "15060400", "ti"));
        // Index 3 of the profile the band received holds the weight in pounds, 154 after the first
        // sync.
        assertEquals(154, band.getProfile()[3]); // lbs.

        // the weight changes; the next sync sends the new one
        new DB_User().updateUserWeight(userId(main), "90", "kg", main);
        findAndSync(main);
        // 90 kg × 2.2046 ≈ 198.4, sent as 198, so the second sync wrote the new weight.
        assertEquals(198, band.getProfile()[3]);
    }

    @Test
    public void findAsksForLocationAndStorageAndScansOnceAllowed() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("allow:secret1");
        new Band(MAC, "REM-Fit Active").install();
        // With location denied, opening Devices has to request it instead of scanning.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        openDevices(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so each
        // permission is reported granted.
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Once the result arrives, the next activity started for a result is the scan screen.
        assertEquals(DeviceScanActivity.class.getName(),
                shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void statusShowsThePairedBandOrAsksToFindOne() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("newband:secret1");
        View screen = openDevices(main).getView();
        assertEquals(string(R.string.tv_date), text(screen, R.id.tv_lastsync));
        assertEquals(string(R.string.tv_not_sync), text(screen, R.id.tv_goalSet));
        boolean asked = false;
        // Every dialog shown so far is checked, so the find-a-band prompt is found even if another
        // dialog came after it.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            asked |= AppHost.texts(dialog.getWindow().getDecorView()).contains(string(R.string.mesg_plz_find_talsatra));
        }
        assertTrue(asked);

        // Once a pedometer row exists, the reopened screen shows its name, MAC, version and the
        // battery as "50 %".
        pairedBand(main, "50");
        screen = openDevices(main).getView();
        assertEquals("REM-Fit Active", text(screen, R.id.tv_Devicename));
        assertEquals(MAC, text(screen, R.id.tv_device_mac_address));
        assertEquals("15060400", text(screen, R.id.tv_versioncode));
        assertEquals("50 %", text(screen, R.id.tv_goalSet));
    }

    @Test
    public void renameStoresTheNameTheScreenShows() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("rename:secret1");
        pairedBand(main, "100");
        openDevices(main).getView().findViewById(R.id.tv_DeviceNameEdit).performClick();
        Activity rename = AppHost.follow(main);
        ((TextView) rename.findViewById(R.id.et_device_name)).setText("Left Wrist");
        rename.findViewById(R.id.btn_device_name_save).performClick();
        // Save finishes the rename screen straight away, and the new name is read back from a
        // freshly opened Devices screen.
        assertTrue(rename.isFinishing());
        assertEquals("Left Wrist", text(openDevices(main).getView(), R.id.tv_Devicename));
    }

    @Test
    public void locateShowsTheBandsLastPlaceOnTheMap() throws Exception {
        Map<String, String> profile = profile();
        // These three profile fields are where the map marker's position and snippet come from.
        profile.put("pedometerlatitude", "52.52");
        profile.put("pedometerlongitude", "13.405");
        profile.put("pedometeraddress", "Alexanderplatz");
        MainActivity main = logIn("locate", profile);
        pairedBand(main, "100");
        GoogleMap map = locate(main);
        // Positions are compared within 1e-9 degrees, since they are doubles.
        assertEquals(52.52, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(13.405, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals("Alexanderplatz", map.getMarkers().get(0).getSnippet());
    }

    @Test
    public void locateWithNoPlaceStoredDrawsNoMarker() throws Exception {
        MainActivity main = logIn("nolocate", profile());
        pairedBand(main, "100");
        GoogleMap map = locate(main);
        // the band was never located: no marker at 0,0
        assertTrue(map.getMarkers().isEmpty());
    }

    /** Taps Locate device on the Devices screen and returns the map that the screen in front shows. */
    private static GoogleMap locate(MainActivity main) throws Exception {
        openDevices(main).getView().findViewById(R.id.tv_DeviceLocate).performClick();
        Activity geo = AppHost.follow(main);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) geo.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Gives the map callback 200 ms to run. If it has not run, null is returned.
        AppHost.pass(200);
        return map[0];
    }

    /** A returning user with a full profile, as sign-up leaves it. */
    static Map<String, String> profile() {
        // A new mutable map is built on each call, so callers such as the Locate test can add keys
        // without affecting one another.
        Map<String, String> profile = new HashMap<>();
        profile.put("tutorial_page_from_2_0", "y");
        profile.put("date_of_birth", "1990-05-17");
        profile.put("gender", "male");
        profile.put("height", "180");
        profile.put("height_unit", "cm");
        profile.put("weight", "80");
        profile.put("weight_unit", "kg");
        return profile;
    }

    /** Seeds the user on the server, launches the app and logs in; returns the dashboard with the goal sign-up set. */
    static MainActivity logIn(String user, Map<String, String> profile) throws Exception {
        // The same password is used for every user here, and the e-mail is built from the user
        // name.
        AppHost.server().addUser(user, "secret1", user + "@example.com", profile);
        Activity front = AppHost.launch();
        // Waits 3000 ms after launch before following to the login screen that the first activity
        // starts.
        AppHost.pass(3000);
        MainActivity main = (MainActivity) AppHost.logIn((LoginActivity) AppHost.follow(front), user, "secret1");
        // Adds a goal starting today, so the dashboard has a goal to show before any card is
        // opened.
        new DB_Goal().addGoal(new ContactGoal(userId(main), "80", "75", "10000", "2500", "8", ResolveData.getDate(0),
                ResolveData.getDate(0), "No", "100", "steps", "0", "kg", "km"), main);
        return main;
    }

    static int userId(Activity main) {
        // Throws if the session holds no numeric user_id.
        return Integer.parseInt(new SessionManager(main).getUserDetails().get("user_id"));
    }

    /** What a user allows when the Devices screen asks. */
    static void allowStorageAndPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Dashboard menu, Settings, Device Settings. */
    static Fragment openDevices(FragmentActivity main) {
        // Same menu path as in the card settings test, but with a longer 1000 ms wait, and the
        // fragment is found by its "Device Settings" tag.
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        AppHost.pass(300);
        main.findViewById(R.id.btn_for_Device_Setting).performClick();
        AppHost.pass(1000);
        return main.getSupportFragmentManager().findFragmentByTag("Device Settings");
    }

    /** The Pedometer row a band sync leaves behind. */
    static void pairedBand(Activity main, String battery) {
        int userId = userId(main);
        // The version "15060400", the name "REM-Fit Active" and the battery given here are what
        // the status test reads back.
        new DB_Pedometer().addPedometer(new ContactPedometer(MAC, userId, "AABBCCDDEEFF", "15060400", "RFM100",
                battery, ResolveData.getDate(0), "No", "REM-Fit Active", "TI"), main);
        // commit() writes the preference at once, so the screen opened next sees DEVICE_ADDRESS.
        main.getSharedPreferences("loginPrefs", 0).edit().putString("DEVICE_ADDRESS", MAC).commit();
    }

    /** Find and Sync on the Devices screen, OK on the band write screen; returns the dashboard the sync opens. */
    private static MainActivity findAndSync(MainActivity main) throws Exception {
        View screen = openDevices(main).getView();
        screen.findViewById(R.id.btn_find).performClick();
        // Picking the band in the scan screen is left to FirmwareTest.pickBand. Sync is only
        // tapped after it has returned.
        FirmwareTest.pickBand(main);
        screen.findViewById(R.id.btn_sync).performClick();
        Activity write = BandSettingsTest.startChild(main, WriteDataToDevice.class);
        assertTrue(AppHost.until(() -> write.findViewById(R.id.btn_ok).isShown(), 10000));
        write.findViewById(R.id.btn_ok).performClick();
        BandSettingsTest.finishChild(main, write, 60000);
        // The sync ends by opening a new dashboard. Up to 2000 ms is allowed for it, and that
        // activity is returned for any later sync.
        return (MainActivity) FirmwareTest.next(main, MainActivity.class, 2000);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
