/*
 * Covers push messaging. After a logged-in start the dashboard must have started GCMIntentService
 * with a registration, and running that intent must store the registration id and the device's
 * ANDROID_ID on the server user. The second test sends receive intents straight to the same
 * service: one without a message posts nothing, and one with a message posts a notification whose
 * saved intent reopens MainActivity with the message in a dialog.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** GCM: the device's registration sent to the server from the dashboard; a pushed message as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Before
    public void overlaysSeen() {
        // These tests also reach the dashboard after a login, so the same static overlay flags are
        // cleared.
        LoginJobsTest.resetOverlays();
    }

    @Test
    public void theDashboardRegistersTheDeviceForPushOnTheServer() throws Exception {
        // A fixed ANDROID_ID, so the server's device_id can be compared exactly.
        Settings.Secure.putString(AppHost.context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertTrue(AppStart.run("quin:pw") instanceof MainActivity);
        // The dashboard is given 3500 ms to start its registration service.
        AppHost.pass(3500);
        Intent registration = null;
        Application app = RuntimeEnvironment.getApplication();
        // Drains every started service and keeps the last one aimed at GCMIntentService; intents
        // without a component are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                registration = started;
            }
        }
        assertNotNull(registration);
        // The service is created and the intent handled in this call, so the server holds the ids
        // once it returns.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        String regId = registration.getStringExtra("registration_id");
        assertTrue(regId.length() > 0);
        assertEquals(regId, AppHost.serverUser("quin").get("reg_id"));
        assertEquals("a1b2c3d4e5f60718", AppHost.serverUser("quin").get("device_id"));
    }

    @Test
    public void aPushedMessageIsNotifiedAndOpensTheDashboardWithIt() throws Exception {
        assertTrue(AppStart.run("rae:pw") instanceof MainActivity);
        NotificationManager notifications = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);

        // A receive intent with no message extra leaves the notification list empty.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your friend beat you today"));
        // The notification is posted under the id R.string.app_name.
        Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals("REM-FIT Active", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your friend beat you today", shown.extras.getString(Notification.EXTRA_TEXT));
        // Auto-cancel is set, so a tap removes the notification.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The intent saved in the content PendingIntent is started by hand, in place of the tap.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(AppHost.start(open) instanceof MainActivity);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your friend beat you today"));
    }

    private static void push(Intent intent) {
        // setClass aims the given action at GCMIntentService and returns the same intent.
        Intent toService = intent.setClass(AppHost.context(), GCMIntentService.class);
        Robolectric.buildIntentService(GCMIntentService.class, toService).create().handleIntent();
    }
}
