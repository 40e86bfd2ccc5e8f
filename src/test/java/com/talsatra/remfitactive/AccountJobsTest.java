/*
 * Runs the account screen end to end with Robolectric against the replacement server: each test
 * creates its own user, signs in from the login screen, opens a dashboard menu item and then
 * checks the screen, the local database, the session and what the server stored. The server is
 * shared by all tests in the class and stopped after them. Network work runs on real threads, so
 * each check after a tap polls the main looper with AppHost.until instead of asserting at once.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/** The account screen from the dashboard menu: profile and photo, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Stopping the server lets the next test class's sandbox start its own on the same port.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Before
    public void overlaysSeen() {
        // Runs before every test, so each sign-in starts from the same overlay state.
        LoginJobsTest.resetOverlays();
    }

    @Test
    public void theAccountScreenShowsAndSavesTheProfileAndUploadsThePhoto() throws Exception {
        MainActivity main = dashboard("ned");
        // Item 6 of the dashboard menu opens the Account screen.
        Fragment account = menu(main, 6);
        assertEquals("Account", account.getTag());
        TextView name = (TextView) main.findViewById(R.id.et_account_name);
        TextView email = (TextView) main.findViewById(R.id.et_account_email);
        assertEquals("ned", name.getText().toString());
        assertEquals("ned@example.com", email.getText().toString());
        assertEquals("1990-05-01", ((TextView) main.findViewById(R.id.et_account_dob)).getText().toString());

        email.setText("not-an-address");
        main.findViewById(R.id.btn_account_save).performClick();
        // An invalid address is rejected with the error shown on the email field.
        assertEquals(main.getString(R.string.signup_valid_email), email.getError().toString());

        email.setText("ned@example.com");
        name.setText("Ned Stark");
        main.findViewById(R.id.btn_account_save).performClick();
        String updated = main.getString(R.string.account_updated);
        // Saving goes through the server, so the test waits up to 10 s until the latest dialog
        // shows the updated message.
        assertTrue(AppHost.until(() -> AppHost.texts(latest().getWindow().getDecorView()).contains(updated), 10000));
        // The session keeps the user id as a string; DB_User looks users up by an int.
        int id = Integer.parseInt(new SessionManager(main).getUserId(main));
        assertEquals("Ned Stark", new DB_User().getOneUser(id, main).getName());
        // The new name must reach both the local database and the server.
        assertEquals("Ned Stark", AppHost.serverUser("ned").get("name"));

        main.findViewById(R.id.im_account_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked content URI is backed by 64 bytes, so the app has image data to read and
        // upload.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[64]));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload is done once the server holds an image URL on the replacement server's port.
        assertTrue(AppHost.until(() -> serverField("ned", "profile_image_iphone").startsWith("http://127.0.0.1:8765/images/"), 10000));
    }

    @Test
    public void changePasswordFromTheAccountScreen() throws Exception {
        MainActivity main = dashboard("ola");
        menu(main, 6);
        main.findViewById(R.id.btn_account_change_password).performClick();
        Activity change = AppHost.follow(main);
        assertTrue(change instanceof ChangePassword);
        TextView confirm = (TextView) change.findViewById(R.id.et_confirm_password);

        type(change, "wrong", "new-pw", "other");
        assertEquals(change.getString(R.string.change_password_mismatch), confirm.getError().toString());

        type(change, "wrong", "new-pw", "new-pw");
        assertTrue(AppHost.until(() -> latest() instanceof CustomDialogClass, 10000));
        assertTrue(AppHost.texts(latest().getWindow().getDecorView()).contains("Old password is wrong."));
        // The dismissed dialog is still the latest one until a new dialog appears, so the next
        // wait also checks isShowing.
        latest().dismiss();

        type(change, "pw-ola", "new-pw", "new-pw");
        assertTrue(AppHost.until(() -> latest() instanceof CustomDialogClass && latest().isShowing(), 10000));
        assertTrue(AppHost.texts(latest().getWindow().getDecorView()).contains("Password changed successfully."));
        assertEquals("new-pw", serverField("ola", "password"));
        // After a successful change, no password is left in loginPrefs.
        assertNull(change.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLoginScreen() throws Exception {
        MainActivity main = dashboard("pat");
        // Item 7 asks to log out and shows a confirmation dialog.
        menu(main, 7);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.until(main::isFinishing, 2000));
        SessionManager session = new SessionManager(main);
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserId(main));
        Activity front = AppHost.follow(main);
        // The class name becomes the failure message when another screen ends up in front.
        assertTrue(front.getClass().getName(), front instanceof LoginActivity);
    }

    private static MainActivity dashboard(String user) throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("tutorial_page_from_2_0", "y");
        profile.put("date_of_birth", "1990-05-01");
        profile.put("height", "180");
        profile.put("height_unit", "cm");
        profile.put("weight", "75");
        profile.put("weight_unit", "kg");
        // The profile marks the user as returning, with the one-time tutorial overlays already
        // seen; the password is "pw-" plus the name, e.g. "pw-ned".
        AppHost.server().addUser(user, "pw-" + user, user + "@example.com", profile);
        // With no login given, run returns the login screen, which the cast requires.
        return (MainActivity) AppHost.logIn((LoginActivity) AppStart.run(null), user, "pw-" + user);
    }

    /** Taps the dashboard's menu button, then the item, and returns the screen shown in content_frame. */
    private static Fragment menu(MainActivity main, int itemId) {
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the item found by id, just as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Gives the fragment transaction main-looper time before content_frame is read.
        AppHost.pass(200);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void type(Activity change, String old, String neu, String confirm) {
        ((TextView) change.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) change.findViewById(R.id.et_new_password)).setText(neu);
        ((TextView) change.findViewById(R.id.et_confirm_password)).setText(confirm);
        // The fields are set before submit, because the screen reads all three on the click.
        change.findViewById(R.id.btn_password_submit).performClick();
    }

    private static String serverField(String user, String key) {
        try {
            String value = AppHost.serverUser(user).get(key);
            // A missing field becomes "", so startsWith in a polling condition does not throw
            // while the upload is still pending.
            return value == null ? "" : value;
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown unchecked, so callers inside lambdas need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}
