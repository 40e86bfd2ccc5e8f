/*
 * Drives background sync end to end under Robolectric. A user is logged in with the band paired
 * (or with Google Fit as source), sync is triggered by saved settings, a fired alarm, a boot
 * broadcast, a widget tap or the 30-day button, and each test checks what lands in DB_Setting,
 * DB_User_Health, DB_User and the pedometer row. Robolectric does not run a service the app
 * starts, so runStartedService takes the next started intent and drives DeviceMainService itself,
 * while AppHost.until polls until the stored value appears. alarmFor finds an alarm by rebuilding
 * the app's PendingIntent, so a cancelled or never-set alarm yields null.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;

import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;
import com.talsatra.remfitactive.bluetooth.le.ResolveData;
import com.talsatra.remfitactive.sync.BatteryIndicatorReceiver;
import com.talsatra.remfitactive.sync.DeviceBootReceiver;
import com.talsatra.remfitactive.sync.SyncReceiver;
import com.talsatra.remfitactive.widget.CurrentActiveWidgetProviderSync;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import bandstandin.Band;

/** Background sync: settings, the periodic alarm, the reboot, the widget, the catch-up, the battery notice. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    /**
     * Address under which band() installs the Band and the paired device is stored; the app only
     * reaches the band if both use this same address.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    /**
     * JUnit runs this once after the last test of the class, which is why it must be static.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void savedSettingsScheduleTheAlarmWhoseSyncStoresTheBandsDayAndWarnsOfALowBattery() throws Exception {
        // Battery 20 is the level the test expects to trigger the low-battery notice and a stored
        // status of "0"; day 0 is today, holding 2222 steps.
        Band band = band();
        band.setSteps(0, 2222);
        band.setBattery(20);
        MainActivity main = pairedUser("periodic");
        // BackgroudSetting is started over main, so its save writes the setting row for main's
        // logged-in user.
        Activity settings = AppHost.start(new Intent(main, BackgroudSetting.class));
        ((Switch) settings.findViewById(R.id.switch_btn)).setChecked(true);
        ((Switch) settings.findViewById(R.id.switch_btn_vibration)).setChecked(true);
        Spinner interval = (Spinner) settings.findViewById(R.id.spinner_interval);
        // The spinner is set by the adapter position of its label, not a fixed index. The save
        // stores two hours as "120" minutes, and the alarm repeats every 120 * 60 * 1000 =
        // 7,200,000 ms.
        interval.setSelection(((android.widget.ArrayAdapter<CharSequence>) interval.getAdapter()).getPosition("2.00 Hours"));
        settings.findViewById(R.id.btn_savesetting).performClick();
        assertEquals("Background sync is now activated.", ShadowToast.getTextOfLatestToast());
        // The row is read back by user id; vibration on is stored as the string "1" and the
        // interval as a minute count.
        ContactSetting saved = new DB_Setting().getSetting(DeviceSettingsTest.userId(main), main);
        assertEquals("120", saved.getBackgroundSycnTimeInterval());
        assertEquals("1", saved.getIsVibrationActivated());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SyncReceiver.class);
        assertEquals(120 * 60 * 1000L, alarm.interval);

        // Firing the alarm delivers SyncReceiver's broadcast, which must start DeviceMainService
        // within 8 seconds for runStartedService to run it.
        alarms().fireAlarm(alarm);
        runStartedService(8000);
        // health yields null until the sync has written today's row, so the wait checks for the
        // row before comparing its steps with 2222.
        assertTrue(AppHost.until(() -> health(main, 0) != null && "2222".equals(health(main, 0)), 15000));
        assertTrue(AppHost.until(() -> notice() != null, 10000));
        // The band's battery of 20 must end up on the pedometer row as status "0".
        assertEquals("0", new DB_Pedometer().getOneUserPedometer(DeviceSettingsTest.userId(main), main).getPedometerBatteryStatus());

        // the low battery: the notice comes once a day
        alarms().fireAlarm(alarmFor(BatteryIndicatorReceiver.class));
        // The pause gives the receiver time to post its notification before the title is read.
        AppHost.pass(200);
        assertEquals("REM-Fit Active battery low", notice().extras.getString(Notification.EXTRA_TITLE));
        // Clearing first means a null below proves the second delivery posted nothing, rather than
        // an old notice having been removed.
        manager().cancelAll();
        // onReceive is called directly on the same day, so the once-a-day rule must keep it from
        // posting.
        new BatteryIndicatorReceiver().onReceive(main, new Intent(main, BatteryIndicatorReceiver.class));
        assertNull(notice());

        // switched off, the alarm goes
        settings = AppHost.start(new Intent(main, BackgroudSetting.class));
        ((Switch) settings.findViewById(R.id.switch_btn)).setChecked(false);
        // Saving with the switch off must cancel the SyncReceiver alarm, so alarmFor finds
        // nothing, and must store the activated flag as "0".
        settings.findViewById(R.id.btn_savesetting).performClick();
        assertNull(alarmFor(SyncReceiver.class));
        assertEquals("0", new DB_Setting().getSetting(DeviceSettingsTest.userId(main), main).getIsBackgroundSyncActivated());
    }

    @Test
    public void aRebootReschedulesTheAlarmAndTheWidgetStartsASync() throws Exception {
        Band band = band();
        band.setSteps(0, 3333);
        MainActivity main = pairedUser("reboot");
        // The row is written straight to the database with a 90-minute interval. The boot
        // broadcast alone must then restore the alarm from it: 90 * 60 * 1000 = 5,400,000 ms.
        new DB_Setting().addSetting(new ContactSetting("1", "90", DeviceSettingsTest.userId(main), "No", "0"), main);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot broadcast be handled before the alarm is looked up.
        AppHost.pass(200);
        assertEquals(90 * 60 * 1000L, alarmFor(SyncReceiver.class).interval);

        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        // createWidget inflates widgetlayoutsync for CurrentActiveWidgetProviderSync. Clicking
        // widgetTalsatraSync must start DeviceMainService within 3 seconds.
        int id = shadowOf(widgets).createWidget(CurrentActiveWidgetProviderSync.class, R.layout.widgetlayoutsync);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetTalsatraSync).performClick();
        runStartedService(3000);
        // The widget's sync must store today's 3333 steps.
        assertTrue(AppHost.until(() -> "3333".equals(health(main, 0)), 15000));
    }

    @Test
    public void theThirtyDayCatchUpStoresEveryDayTheBandHeld() throws Exception {
        Band band = band();
        // Each day gets a distinct count, 1000 + day (day 29 holds 1029), so a value stored under
        // the wrong date fails its check.
        for (int day = 0; day < 30; day++) {
            band.setSteps(day, 1000 + day);
        }
        MainActivity main = pairedUser("catchup");
        Activity settings = AppHost.start(new Intent(main, BackgroudSetting.class));
        settings.findViewById(R.id.btn_30dayssync).performClick();
        // startForResult returns the sync activity the button started for a result. The days are
        // stored only once returnResult hands that result back to the settings screen, so the
        // checks must come after it.
        Activity sync = AppHost.startForResult(settings);
        assertTrue(AppHost.until(sync::isFinishing, 30000));
        AppHost.returnResult(settings, sync);
        for (int day = 0; day < 30; day++) {
            assertEquals(String.valueOf(1000 + day), health(main, day));
        }
    }

    @Test
    public void theThirtyDayCatchUpFromGoogleFitStoresItsDailySteps() throws Exception {
        MainActivity main = fitUser("fitcatchup");
        // Only days 3 and 12 hold Fit steps. The wait is on day 12; day 4 then shows that a day
        // without Fit data is stored as "0", not left without a row.
        fitSteps(3, 4567);
        fitSteps(12, 7654);
        Activity settings = AppHost.start(new Intent(main, BackgroudSetting.class));
        settings.findViewById(R.id.btn_30dayssync).performClick();
        assertTrue(AppHost.until(() -> "7654".equals(health(main, 12)), 20000));
        assertEquals("4567", health(main, 3));
        assertEquals("0", health(main, 4));
    }

    @Test
    public void theThirtyDayCatchUpFromGoogleFitTakesItsWeightAndHeight() throws Exception {
        MainActivity main = fitUser("fitbody");
        fitBody(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, 72.5f);
        // Height is recorded in metres; the catch-up is expected to store 1.75 as "175.0" and the
        // weight 72.5 unchanged.
        fitBody(DataType.TYPE_HEIGHT, Field.FIELD_HEIGHT, 1.75f);
        Activity settings = AppHost.start(new Intent(main, BackgroudSetting.class));
        settings.findViewById(R.id.btn_30dayssync).performClick();
        int id = DeviceSettingsTest.userId(main);
        // Height is polled, and the weight from the same catch-up is checked once the height has
        // arrived.
        assertTrue(AppHost.until(() -> "175.0".equals(new DB_User().getOneUser(id, main).getHeight()), 20000));
        assertEquals("72.5", new DB_User().getOneUser(id, main).getWeight());
    }

    /** Google Fit installed, a user logged in with a paired band and Google Fit as the sync source. */
    private static MainActivity fitUser(String name) throws Exception {
        // Google Fit is registered as installed with the shadow package manager before login, so
        // the app can find the package.
        android.content.pm.PackageInfo fit = new android.content.pm.PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fit);
        MainActivity main = DeviceSettingsTest.logIn(name, DeviceSettingsTest.profile());
        // DEVICE_SYNC_OPTION "on" picks Google Fit, where pairedUser's "off" picks the band.
        // commit writes synchronously, so the value is in place before a screen reads it.
        main.getSharedPreferences("loginPrefs", 0).edit().putString("DEVICE_ADDRESS", MAC)
                .putString("DEVICE_SYNC_OPTION", "on").commit();
        return main;
    }

    /** Steps a phone recorded in Google Fit: one minute at noon of the day. */
    private static void fitSteps(int daysAgo, int steps) {
        // Uses local noon, daysAgo days back in the system zone, so the one-minute interval lies
        // inside the local day that ResolveData.getDate(daysAgo) names.
        long at = java.time.LocalDate.now().minusDays(daysAgo).atTime(12, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        DataSet set = DataSet.create(new DataSource.Builder().setAppPackageName(RuntimeEnvironment.getApplication())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_RAW).build());
        DataPoint point = set.createDataPoint().setTimeInterval(at, at + 60000L, TimeUnit.MILLISECONDS);
        point.getValue(Field.FIELD_STEPS).setInt(steps);
        set.add(point);
        Fitness.HistoryApi.insertData(null, set);
    }

    /** A weight or height a phone recorded in Google Fit five days ago. */
    private static void fitBody(DataType type, Field field, float value) {
        // 5 * 86400000 ms is five days, inside the thirty the catch-up reads. Start and end are
        // equal because a body reading is a single instant.
        long at = System.currentTimeMillis() - 5 * 86400000L;
        DataSet set = DataSet.create(new DataSource.Builder().setAppPackageName(RuntimeEnvironment.getApplication())
                .setDataType(type).setType(DataSource.TYPE_RAW).build());
        DataPoint point = set.createDataPoint().setTimeInterval(at, at, TimeUnit.MILLISECONDS);
        point.getValue(field).setFloat(value);
        set.add(point);
        Fitness.HistoryApi.insertData(null, set);
    }

    private static Band band() {
        // Installs the Band under MAC and makes BluetoothLeService bindable so a sync can bind it;
        // call it before anything connects.
        Band band = new Band(MAC, "REM-Fit Active");
        band.install();
        AppHost.bindable(BluetoothLeService.class);
        return band;
    }

    /** A user whose band was synced from the Devices screen before. */
    private static MainActivity pairedUser(String name) throws Exception {
        MainActivity main = DeviceSettingsTest.logIn(name, DeviceSettingsTest.profile());
        // pairedBand registers the band for main's user. Sync option "off" then makes the band,
        // not Google Fit, the source.
        DeviceSettingsTest.pairedBand(main, "100");
        main.getSharedPreferences("loginPrefs", 0).edit().putString("DEVICE_SYNC_OPTION", "off").commit();
        return main;
    }

    /** Creates and starts the service the app asked Android to start, as Android would. */
    private static void runStartedService(long millis) {
        // The one-slot array lets the polling lambda store the intent, since a lambda can only
        // capture effectively final locals. The condition holds once getNextStartedService returns
        // non-null.
        Intent[] started = new Intent[1];
        assertTrue(AppHost.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, millis));
        // Only a start of DeviceMainService passes; any other started service fails here.
        assertEquals(DeviceMainService.class.getName(), started[0].getComponent().getClassName());
        // create then startCommand(0, 1) runs the lifecycle Android would, with no flags and start
        // id 1.
        Robolectric.buildService(DeviceMainService.class, started[0]).create().startCommand(0, 1);
    }

    private static String health(Context context, int daysAgo) {
        // The row is keyed by user id and the date string from ResolveData.getDate. context must
        // be an Activity because userId takes one.
        com.talsatra.remfitactive.DBContact.ContactUser_Helth row = new DB_User_Health()
                .getOneUserHealth(DeviceSettingsTest.userId((Activity) context), context, ResolveData.getDate(daysAgo));
        return row == null ? null : row.getSteps();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        Context app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE returns the existing PendingIntent for request code 0 and an Intent
        // naming this receiver, or null if the app holds none.
        PendingIntent pending = PendingIntent.getBroadcast(app, 0, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The null check makes a missing PendingIntent yield null. Otherwise the alarm whose
            // operation equals it is the one registered for this receiver.
            if (pending != null && pending.equals(alarm.operation)) {
                return alarm;
            }
        }
        return null;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notice() {
        // Reads the notification posted under id 0, or null when there is none; the low-battery
        // notice is expected under that id.
        return shadowOf(manager()).getNotification(0);
    }
}
