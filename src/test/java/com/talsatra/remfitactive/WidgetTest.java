/*
 * Tests the two home-screen widget providers with Robolectric's ShadowAppWidgetManager. A user is
 * logged in through GraphsTest helpers, a widget is created, and its rendered views are read and
 * clicked. The refresh helper plays the widget's periodic update: it finds the scheduled alarm
 * whose saved intent names a given service and starts that service with that intent. The
 * sync-widget test also puts the band to sleep from the dashboard's sleep card, so the Start label
 * turns to Stop, and checks that a refresh keeps it.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talsatra.remfitactive.bluetooth.le.BluetoothLeService;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;
import com.talsatra.remfitactive.widget.CurrentActiveService;
import com.talsatra.remfitactive.widget.CurrentActiveServiceSync;
import com.talsatra.remfitactive.widget.CurrentActiveWidgetProvider;
import com.talsatra.remfitactive.widget.CurrentActiveWidgetProviderSync;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import bandstandin.Band;

/** The home-screen widgets: today's values and last sync; the sync widget's sync and sleep buttons. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @AfterClass
    public static void stopServer() {
        // Stops AppHost's server once every test in this class has run.
        AppHost.stopServer();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static Intent nextActivity() {
        // Widget clicks start activities through the application context, so they are recorded on
        // the application's shadow. Each call consumes one.
        return shadowOf((Application) AppHost.context()).getNextStartedActivity();
    }

    /** What the widget's two-minute alarm does: starts its service with the intent the alarm holds. */
    private static void refresh(Class<? extends android.app.Service> service) {
        AlarmManager alarms = (AlarmManager) AppHost.context().getSystemService(Context.ALARM_SERVICE);
        // The first alarm whose saved intent names the service wins. create then startCommand runs
        // onCreate and onStartCommand as the system would.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            // Alarms whose intents carry no component are skipped.
            if (saved.getComponent() != null && saved.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildService(service, saved).create().startCommand(0, 1);
                return;
            }
        }
        // Fails when the widget scheduled no alarm for that service.
        throw new AssertionError("no refresh alarm for " + service.getName());
    }

    @Test
    public void widgetShowsTodaysPointsStepsLifeScoreAndLastSync() throws Exception {
        // Today holds 120 active points and 12,345 steps, and yesterday 80 sleep points.
        GraphsTest.logInWith("widget", java.util.Map.of(), GraphsTest.rows(
                GraphsTest.day(GraphsTest.TODAY, "totalactivepoint", "120", "steps", "12345"),
                GraphsTest.day(GraphsTest.TODAY.minusDays(1), "sleeppoint", "80")), new com.google.gson.JsonArray());
        // Drops the activity the login started, so later nextActivity calls see only widget
        // clicks.
        nextActivity();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppHost.context()));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(CurrentActiveWidgetProvider.class, R.layout.widgetlayout);
        View widget = widgets.getViewFor(id);

        assertEquals("120", text(widget, R.id.widgetActivePointsValue));
        // Steps are shown with a thousands separator.
        assertEquals("12,345", text(widget, R.id.widgetStepsValue));
        // 120 / 2 for the day's points plus 80 / 2 for last night's sleep
        assertEquals("100", text(widget, R.id.widgetLifeScoreValue));
        String today = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        // The text starts with ": " and today's date in MMM dd, yyyy in the default locale. The
        // first argument prints the actual text if it does not match.
        assertTrue(text(widget, R.id.widgetLastSyncDate), text(widget, R.id.widgetLastSyncDate).startsWith(": " + today));

        // After the refresh, the logo still opens SplashActivity, so the new views keep the click
        // intent.
        refresh(CurrentActiveService.class);
        widgets.getViewFor(id).findViewById(R.id.widgetTalsatraLogo).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void syncWidgetSyncsAndStartsSleepAndKeepsItsButtonsOnRefresh() throws Exception {
        Band band = new Band(ManualPointsTest.BAND, "REM-Fit Active");
        band.install();
        // As in SignUpTest.bindBleService: the app's bind to BluetoothLeService receives a binder
        // from a service set up here.
        shadowOf((Application) AppHost.context()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.context(), BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        MainActivity main = GraphsTest.logInWith("syncwidget", ManualPointsTest.bandUser("1980-05-05"),
                new com.google.gson.JsonArray(), ManualPointsTest.pedometer());
        // Drops the activity the login started.
        nextActivity();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppHost.context()));
        // a launcher redraws a widget from the views it is sent, as a whole
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(CurrentActiveWidgetProviderSync.class, R.layout.widgetlayoutsync);
        // The button reads Start before any sleep has begun.
        assertEquals("Start", text(widgets.getViewFor(id), R.id.widgetTalsaTraStartButton));

        widgets.getViewFor(id).findViewById(R.id.widgetTalsatraSync).performClick();
        // The sync button starts DeviceMainService, not an activity.
        Intent sync = shadowOf((Application) AppHost.context()).getNextStartedService();
        assertEquals(DeviceMainService.class.getName(), sync.getComponent().getClassName());

        // Start opens the dashboard at the sleep card, where the band is put to sleep
        widgets.getViewFor(id).findViewById(R.id.widgetTalsaTraStartButton).performClick();
        Intent open = nextActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sleep", open.getStringExtra("openCard"));
        main.sleepcardfragmentM.getView().findViewById(R.id.btnStart).performClick();
        // main may have started other screens for a result first, and the loop skips them until it
        // reaches DeviceMainActivity. If none is left, getNextStartedActivityForResult returns
        // null and the .intent access throws, failing the test.
        Intent toSleep;
        do {
            toSleep = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (toSleep.getComponent() == null
                || !toSleep.getComponent().getClassName().endsWith("DeviceMainActivity"));
        Activity device = AppHost.start(toSleep);
        // The device screen finishes itself once the band has been told to sleep, within 15
        // seconds. Its result goes back to main, which updates the widget.
        AppHost.until(device::isFinishing, 15000);
        shadowOf(main).receiveResult(toSleep, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        // Stop shows that sleep is running.
        assertEquals("Stop", text(widgets.getViewFor(id), R.id.widgetTalsaTraStartButton));

        // the two-minute refresh keeps the label and what the buttons do
        refresh(CurrentActiveServiceSync.class);
        assertEquals("Stop", text(widgets.getViewFor(id), R.id.widgetTalsaTraStartButton));
        // While asleep, the button still opens MainActivity.
        widgets.getViewFor(id).findViewById(R.id.widgetTalsaTraStartButton).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
