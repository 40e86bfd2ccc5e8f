/*
 * Exercises sleep mode from a paired dashboard: the home screen widget, the sleep card's start and
 * stop buttons, the manual mode screen and the regenerate icon. Each action starts a
 * DeviceMainActivity, which runBand runs to its end. Each test then checks the "stopped" value in
 * loginPrefs, the widget's button text, the health row stored for a day and the points on the
 * sleep card. Sleep samples and per-day points are set on the Band before the stop or refetch, so
 * the read that follows finds them. The Before hook moves the default time zone, and After
 * restores it together with the Robolectric properties.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.BandSettingsTest.ADDRESS;
import static com.talsatra.remfitactive.BandSettingsTest.pairedDashboard;
import static com.talsatra.remfitactive.BandSettingsTest.runBand;
import static com.talsatra.remfitactive.BandSettingsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.widget.CurrentActiveWidgetProviderSync;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import bandstandin.Band;

/**
 * Sleep on the band: sleep mode started and stopped from the widget, the sleep card and the manual
 * mode change, the night stored and fetched again, and the morning reminder. The phone's time zone
 * is set so that it is 10:30 in the morning, as the card files a night by the time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSleepTest {

    /**
     * Holds the default zone from before the test, so restore can put it back.
     */
    private TimeZone zone;

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Before
    public void halfPastTenInTheMorning() {
        zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes to add to UTC so the local clock reads 10:30. Worked: at 14:05 UTC, 630 - 845 =
        // -215, which gives GMT-03:35.
        int offset = 10 * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Wraps the offset into -720 to 839 minutes. Worked: at 23:00 UTC, 630 - 1380 = -750 is
        // below -720, so 1440 is added to give +690, which is GMT+11:30.
        offset = offset >= 840 ? offset - 1440 : offset < -720 ? offset + 1440 : offset;
        // Builds a custom zone ID such as GMT+09:30, with both the hours and the minutes padded to
        // two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        BandSettingsTest.realAndroidOff();
    }

    @Test
    public void aNightInSleepModeIsStoredWhenItStops() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        MainActivity main = pairedDashboard(band, "sleeper", "RFM001", "15060400", "ti");
        // A widget is created for the sync provider. Before sleep mode is on, its button reads
        // Start.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        int widget = widgets.createWidget(CurrentActiveWidgetProviderSync.class, R.layout.widgetlayoutsync);
        assertEquals("Start", widgetButton(widgets, widget).getText().toString());

        // the widget's button opens the dashboard at the sleep card, where sleep is started
        drainStarted();
        // The widget's click starts its activity from the application, so the intent is read from
        // the application's shadow and not from main.
        widgetButton(widgets, widget).performClick();
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("sleep", open.getStringExtra("openCard"));
        // A new MainActivity is built from the widget's intent, and the test works with it from
        // here on.
        main = (MainActivity) AppHost.start(open);
        main.findViewById(R.id.btnStart).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));
        // After the band run, loginPrefs records "sleep" under "stopped", and the widget's label
        // changes to Stop.
        assertEquals("sleep", main.getSharedPreferences("loginPrefs", 0).getString("stopped", null));
        assertEquals("Stop", widgetButton(widgets, widget).getText().toString());

        // the night on the band: 23:00 till 07:00
        band.setSleepSamples(1, 92, samples(4 * 7));
        band.setSleepSamples(0, 0, samples(28 * 7));
        // Days 0 to 2 get the same points; the score asserted later, 90, equals 30 + 40 + 20.
        for (int day = 0; day <= 2; day++) {
            band.day(day).remPoints = 30;
            band.day(day).deepPoints = 40;
            band.day(day).lightPoints = 20;
        }

        // the next morning the app is opened in sleep mode; the reminder is due
        main = reopen();
        // The pause button shows because the band is still in sleep mode after the app is
        // reopened.
        assertTrue(main.findViewById(R.id.btnPause).isShown());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder alarm is fired directly instead of waiting for its time, and it posts a
        // notification while sleep mode is on.
        fireReminder(main);
        assertEquals("REM-Fit Active Sleep Reminder", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString(Notification.EXTRA_TITLE));

        main.findViewById(R.id.btnPause).performClick();
        // Stopping reads the night from the band, so it is given a longer 30 s limit.
        assertEquals(Activity.RESULT_OK, runBand(main, 30000));
        // The night is filed under yesterday's date, while its latest end time is 07:00 today.
        ContactUser_Helth night = night(main, -1);
        assertEquals("90", night.getSleepPoint());
        assertTrue(night.getSleepLatestEndTime(), night.getSleepLatestEndTime().startsWith(date(0) + " 07:00:00"));
        assertEquals("90", sleepPoints(main));
        assertTrue(main.findViewById(R.id.btnStart).isShown());
        assertTrue(!main.findViewById(R.id.btnPause).isShown());
        assertEquals("Start", widgetButton(widgets, widget).getText().toString());

        // out of sleep mode, no reminder
        notifications.cancelAll();
        // The reminder is fired again after notifications are cleared; out of sleep mode it must
        // post nothing.
        fireReminder(main);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void fetchesTheNightAgain() throws Exception {
        Band band = new Band(ADDRESS, "REM-Fit Active");
        // The samples are set before pairing, so the regenerate tap below finds a night already on
        // the band.
        band.setSleepSamples(1, 92, samples(4 * 7));
        band.setSleepSamples(0, 0, samples(28 * 7));
        for (int day = 0; day <= 2; day++) {
            band.day(day).remPoints = 10;
            band.day(day).deepPoints = 20;
            band.day(day).lightPoints = 30;
        }
        MainActivity main = pairedDashboard(band, "refetch", "RFM001", "15060400", "ti");
        main.findViewById(R.id.im_regenerate).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 30000));
        ContactUser_Helth night = night(main, -1);
        // Worked: 10 + 20 + 30 = 60, the score the stored row and the card are expected to show.
        assertEquals("60", night.getSleepPoint());
        assertTrue(night.getSleepLatest().length() > 0);
        assertEquals("60", sleepPoints(main));
    }

    @Test
    public void changesTheModeByHandFromSettings() throws Exception {
        MainActivity main = pairedDashboard(new Band(ADDRESS, "REM-Fit Active"), "bymode", "RFM001", "15060400",
                "ti");
        settings(main, R.id.btn_for_Manual_Change_Mode);
        main.findViewById(R.id.btn_mode_sleep).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 8000));
        assertEquals(main.getString(R.string.mode_current) + " " + main.getString(R.string.mode_sleep),
                ((TextView) main.findViewById(R.id.tv_current_mode)).getText().toString());
        assertTrue(main.findViewById(R.id.btn_mode_active).isEnabled());

        main.findViewById(R.id.btn_mode_active).performClick();
        assertEquals(Activity.RESULT_OK, runBand(main, 30000));
        // Switching back to active mode writes "active" under "stopped", and the sleep button
        // becomes usable again.
        assertEquals("active", main.getSharedPreferences("loginPrefs", 0).getString("stopped", null));
        assertTrue(main.findViewById(R.id.btn_mode_sleep).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    /** Movement counts, seven a quarter hour; none is still (0), so the night has no gap. */
    private static int[] samples(int n) {
        int[] s = new int[n];
        for (int i = 0; i < n; i++) {
            // Cycles 3, 8, 15, so samples(5) gives 3, 8, 15, 3, 8.
            s[i] = new int[] { 3, 8, 15 }[i % 3];
        }
        return s;
    }

    private static String sleepPoints(MainActivity main) {
        // Reads the points label inside the sleep card fragment's own view.
        return ((TextView) main.sleepcardfragmentM.getView().findViewById(R.id.tv_point)).getText().toString();
    }

    private static TextView widgetButton(ShadowAppWidgetManager widgets, int widget) {
        // getViewFor returns the widget's current view, so the button text reflects the latest
        // update of the widget.
        View view = widgets.getViewFor(widget);
        return view.findViewById(R.id.widgetTalsaTraStartButton);
    }

    /** The app started again from the launcher; the session is kept. */
    private static MainActivity reopen() throws Exception {
        // Intents queued earlier are dropped first, so they cannot be taken for the screen this
        // launch starts.
        drainStarted();
        Activity front = AppHost.launch();
        AppHost.pass(3000);
        return (MainActivity) AppHost.follow(front);
    }

    /** Forgets the screens started before, already handled. */
    private static void drainStarted() {
        // Each call removes one intent from the application's queue of started activities, until
        // the queue is empty.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static void fireReminder(Activity a) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose PendingIntent targets a class ending in SleepNotStopReceiver are
        // fired. Alarms without an operation and any other alarms are left alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .endsWith("SleepNotStopReceiver")) {
                alarms.fireAlarm(alarm);
            }
        }
        AppHost.until(() -> false, 100);
    }

    private static ContactUser_Helth night(Activity a, int days) {
        // The user id comes from the session that the login stored, and the row is looked up by
        // that id and the date string.
        String user = new SessionManager(a).getUserDetails().get("user_id");
        ContactUser_Helth row = new DB_User_Health().getOneUserHealth(Integer.valueOf(user), a, date(days));
        assertTrue("no night stored for " + date(days), row != null);
        return row;
    }

    private static String date(int days) {
        // Uses the default zone that the Before hook set, so "today" is the day on which it is
        // 10:30.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The yyyy-MM-dd form is the one the health rows are looked up by.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
