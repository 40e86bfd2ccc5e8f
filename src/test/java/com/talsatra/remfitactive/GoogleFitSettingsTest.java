/*
 * Checks the Google Fit settings screen. One test installs Google Fit, opens the screen through
 * the dashboard menu and Settings, and flips the sync and personal data switches. The other opens
 * the screen directly without Google Fit. After each change, assertSaved waits for the save toast
 * and for the server's healthkit and healthkit_personal fields. It then compares the
 * DEVICE_SYNC_OPTION and PERSONAL_DATA_OPTION values in loginPrefs.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.SignUpTest.loginPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitSettingsTest {

    /**
     * The toast the screen shows after a save, matched exactly, trailing space included.
     */
    private static final String SAVED = "Updated Sucessfully ";

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /** Dashboard menu, Settings, Google Fit: the switches are saved in loginPrefs and on the server. */
    @Test
    public void theSwitchesAreSavedOnTheServerAndRestored() throws Exception {
        Activity main = AppStart.run("fitfan:secret1");
        // Google Fit is installed after login and before the screen opens, which the second test
        // shows is needed for a switch to stay on.
        SignUpTest.installGoogleFit();
        Activity fit = openFromSettings((FragmentActivity) main);
        Switch sync = (Switch) fit.findViewById(R.id.switch_btn);
        Switch personal = (Switch) fit.findViewById(R.id.switch_personal_data);
        assertFalse(sync.isChecked());

        // sync on turns personal data on too
        sync.setChecked(true);
        assertSaved("on", "on");
        assertTrue(personal.isChecked());
        // personal data stays on while sync is on
        personal.setChecked(false);
        assertTrue(personal.isChecked());
        assertEquals("Personal data needs to be ON while using Google Fit for Activity tracking", ShadowToast.getTextOfLatestToast());
        assertEquals("on", loginPrefs().getString("PERSONAL_DATA_OPTION", null));

        sync.setChecked(false);
        assertSaved("off", "on");
        // A new GoogleFitActivity must show the saved state: sync off, personal data still on.
        Activity again = AppHost.start(new Intent(main, GoogleFitActivity.class));
        assertFalse(((Switch) again.findViewById(R.id.switch_btn)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_personal_data)).isChecked());

        // personal still refers to the first screen's switch; with sync off, it now turns off and
        // both values are saved as off.
        personal.setChecked(false);
        assertSaved("off", "off");
    }

    /** Without Google Fit installed neither switch stays on. */
    @Test
    public void withoutGoogleFitTheSwitchesTurnBackOff() throws Exception {
        // The user is logged in, but Google Fit is never installed in this test.
        AppStart.run("nofit:secret1");
        Activity fit = AppHost.start(new Intent(AppHost.context(), GoogleFitActivity.class));
        Switch sync = (Switch) fit.findViewById(R.id.switch_btn);
        Switch personal = (Switch) fit.findViewById(R.id.switch_personal_data);
        sync.setChecked(true);
        assertEquals("Please install Google Fit First", ShadowToast.getTextOfLatestToast());
        // Personal data on its own is refused as well, so both switches end up off and off is
        // saved for both.
        personal.setChecked(true);
        assertFalse(sync.isChecked());
        assertFalse(personal.isChecked());
        assertSaved("off", "off");
    }

    private static Activity openFromSettings(FragmentActivity main) throws ClassNotFoundException {
        // The menu image opens a popup; the Settings item is found by its title, and its click
        // listener is called directly.
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(main.getString(R.string.main_menu_settings))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // Running the main looper commits the Settings fragment before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("Settings").getView()
                .findViewById(R.id.btn_for_GoogleFitSetting).performClick();
        // follow returns the activity the dashboard started, which must be GoogleFitActivity.
        Activity fit = AppHost.follow(main);
        assertTrue(fit.getClass().getName(), fit instanceof GoogleFitActivity);
        return fit;
    }

    /** Waits for the server's reply, then checks loginPrefs and the user's healthkit fields on the server. */
    private static void assertSaved(String sync, String personal) throws Exception {
        String user = loginPrefs().getString("username", null);
        // Waits until both the toast and the server show the expected values, so a save still in
        // flight is not missed.
        assertTrue(AppHost.until(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()) && onServer(user, sync, personal), 10000));
        // Clearing the toasts makes the next assertSaved wait for a new save toast instead of
        // matching this one.
        ShadowToast.reset();
        assertEquals(sync, loginPrefs().getString("DEVICE_SYNC_OPTION", null));
        assertEquals(personal, loginPrefs().getString("PERSONAL_DATA_OPTION", null));
    }

    /**
     * Reads the user from the server with the test password; exceptions become
     * IllegalStateException so this can run inside the until lambda.
     */
    private static boolean onServer(String user, String sync, String personal) {
        try {
            JSONObject onServer = SignUpTest.serverUser(user, "secret1");
            return sync.equals(onServer.getString("healthkit")) && personal.equals(onServer.getString("healthkit_personal"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
