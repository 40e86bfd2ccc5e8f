/*
 * Tests the refusal paths of the five sign-up steps. Each test starts one step activity on its own
 * with the intent extras or login preferences that step reads, and leaves out the earlier steps.
 * Forms are filled with SignUpTest's type helper, and errors are read from a field's error text or
 * from the tv_message view of the latest dialog. The tests that reach the test server wait for its
 * answer by polling, and then check that no next step was started and, where relevant, that no
 * user id or session was stored.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.SignUpTest.loginPrefs;
import static com.talsatra.remfitactive.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignUpErrorsTest {

    @AfterClass
    public static void stopServer() {
        // Stops the shared test server once every test in the class has run.
        AppHost.stopServer();
    }

    /** Step 1: each missing or wrong field, unaccepted terms, and a user name the server already has. */
    @Test
    public void stepOneRefusesIncompleteFormsAndATakenUserName() throws Exception {
        // The server already holds the user name "taken", so the final submit must be refused by
        // the server and not by the form.
        AppHost.server().addUser("taken", "secret", "taken@example.com", Collections.emptyMap());
        SignUpActivity one = (SignUpActivity) AppHost.start(new Intent(AppHost.context(), SignUpActivity.class));
        View next = one.findViewById(R.id.btn_signup_next);
        // Each submit stops at the first field still wrong, in this order: name, user name,
        // e-mail, password. Each field is fixed in turn to reach the next check.
        next.performClick();
        assertEquals("Please enter your name.", error(one, R.id.et_signup_name));
        type(one, R.id.et_signup_name, "Taken Again");
        next.performClick();
        assertEquals("Please enter a user name.", error(one, R.id.et_signup_username));
        type(one, R.id.et_signup_username, "taken");
        // An address without a dot in its domain is refused as invalid.
        type(one, R.id.et_signup_email, "again@example");
        next.performClick();
        assertEquals("Please enter a valid e-mail.", error(one, R.id.et_signup_email));
        type(one, R.id.et_signup_email, "again@example.com");
        next.performClick();
        assertEquals("Please enter a password.", error(one, R.id.et_signup_password));
        type(one, R.id.et_signup_password, "pw");
        next.performClick();
        // The unchecked terms box is reported in a dialog, not on a field.
        assertEquals("Please accept the Terms and Conditions.", dialogMessage());
        ((CheckBox) one.findViewById(R.id.cb_signup_terms)).setChecked(true);
        next.performClick();
        // The server check is asynchronous. The poll waits up to 15 s for a dialog mentioning the
        // taken name.
        AppHost.until(() -> dialogMessage().contains("taken"), 15000);
        assertEquals("This user name is already taken.", dialogMessage());
        assertNull(shadowOf(one).peekNextStartedActivity());
        // A refused sign-up leaves no user id in the login preferences.
        assertNull(loginPrefs().getString("user_id", null));
    }

    /** Step 1 from a social account: no password asked, the account is made all the same. */
    @Test
    public void aSocialAccountSignsUpWithoutAPassword() throws Exception {
        // Calling server() starts the test server if it is not running yet, since this test's
        // sign-up goes to it.
        AppHost.server();
        // The social extras fill the name and e-mail and mark the account as a Facebook one, which
        // hides the password field.
        Intent social = new Intent(AppHost.context(), SignUpActivity.class).putExtra("name", "Fay Book")
                .putExtra("emails", "fay@example.com").putExtra("social_id", "1234").putExtra("social_type", "facebook");
        SignUpActivity one = (SignUpActivity) AppHost.start(social);
        assertEquals(View.GONE, one.findViewById(R.id.et_signup_password).getVisibility());
        assertEquals("fay@example.com", ((TextView) one.findViewById(R.id.et_signup_email)).getText().toString());
        type(one, R.id.et_signup_username, "faybook");
        ((CheckBox) one.findViewById(R.id.cb_signup_terms)).setChecked(true);
        one.findViewById(R.id.btn_signup_next).performClick();
        AppHost.until(() -> shadowOf(one).peekNextStartedActivity() != null, 15000);
        // The social sign-up moves on to step two and saves the chosen user name.
        assertTrue(AppHost.follow(one) instanceof SignUpActivity2);
        assertEquals("faybook", loginPrefs().getString("username", null));
    }

    /** Step 2: the age check under 13 and the empty height fields of both layouts. */
    @Test
    public void stepTwoRefusesAChildAndAMissingHeight() throws Exception {
        SignUpActivity2 two = (SignUpActivity2) AppHost.start(new Intent(AppHost.context(), SignUpActivity2.class));
        // The birth year is this year minus 12, so the user is under 13 whatever the day. The date
        // is refused and the field is cleared.
        SignUpTest.pickBirthDate(two, Calendar.getInstance().get(Calendar.YEAR) - 12, 0, 1);
        assertEquals("You must be over 13 years old to use the REM-Fit Active app.", dialogMessage());
        assertEquals("", ((TextView) two.findViewById(R.id.et_date_of_birth)).getText().toString());
        SignUpTest.pickBirthDate(two, 2000, 2, 7);
        // Month 2 is zero-based, so March is shown as 3 in the day format "3-7-2000".
        assertEquals("3-7-2000", ((TextView) two.findViewById(R.id.et_date_of_birth)).getText().toString());
        type(two, R.id.ht_feet_one, "5");
        type(two, R.id.et_weight, "60");
        two.findViewById(R.id.btn_next).performClick();
        // In the two-field height layout, filling only the first field puts the error on the
        // second.
        assertEquals("Please enter your height", error(two, R.id.ht_feet_two));
        ((Spinner) two.findViewById(R.id.spinner_height)).setSelection(0);
        // Idling the main looper runs any work the selection queued, before the layout switch is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, two.findViewById(R.id.oneEditTextLayout).getVisibility());
        two.findViewById(R.id.btn_next).performClick();
        // The one-field layout reports an empty height on its own field, and no next step is
        // started.
        assertEquals("Please enter your height", error(two, R.id.et_ht_feet));
        assertNull(shadowOf(two).peekNextStartedActivity());
    }

    /** Step 3: a missing goal, and the server refusing the profile of an unknown account. */
    @Test
    public void stepThreeRefusesAMissingGoalAndReportsTheServersRefusal() throws Exception {
        AppHost.server();
        // User id 9999 does not exist on the server, so saving the profile must be refused there.
        loginPrefs().edit().putString("user_id", "9999").commit();
        SignUpActivity3 three = (SignUpActivity3) AppHost.start(new Intent(AppHost.context(), SignUpActivity3.class));
        type(three, R.id.et_Weiweight, "60");
        // With only the goal weight filled, the steps goal is the first field refused.
        three.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter steps goal.", error(three, R.id.et_steps));
        type(three, R.id.et_steps, "8000");
        type(three, R.id.et_calories, "2000");
        type(three, R.id.et_distance, "4");
        type(three, R.id.et_active_points, "250");
        three.findViewById(R.id.btn_next).performClick();
        // The server's refusal text is shown as the dialog message. The poll waits up to 15 s for
        // it.
        assertTrue(AppHost.until(() -> dialogMessage().equals("User not found."), 15000));
        assertNull(shadowOf(three).peekNextStartedActivity());
        // A refused profile does not log the user in.
        assertFalse(new com.talsatra.remfitactive.sessionmanager.SessionManager(three).isLoggedIn());
    }

    /** Step 5: leaving the band scan without a band keeps Sync hidden. */
    @Test
    public void stepFiveWithoutAPickedBandOffersNoSync() throws Exception {
        // A login session is created first because step five is normally reached only after
        // signing in.
        new com.talsatra.remfitactive.sessionmanager.SessionManager(AppHost.context()).createLoginSession("42", "nob");
        // Bluetooth is on and location is allowed, so the find button opens the scan instead of
        // asking for either.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppHost.allowLocation();
        SignUpActivity5 five = (SignUpActivity5) AppHost.start(new Intent(AppHost.context(), SignUpActivity5.class));
        five.findViewById(R.id.btn_find).performClick();
        Activity scan = SignUpTest.forResult(five);
        // Backing out of the scan returns without a device, which step five reports with a toast
        // and by keeping Sync hidden.
        scan.onBackPressed();
        SignUpTest.returnResult(five, scan);
        assertEquals("No device selected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, five.findViewById(R.id.btn_sync).getVisibility());
    }

    /** Step 4 on a device without Bluetooth: the screen opens and the band choice goes on. */
    @Test
    public void stepFourOpensOnADeviceWithoutBluetooth() throws Exception {
        new com.talsatra.remfitactive.sessionmanager.SessionManager(AppHost.context()).createLoginSession("43", "nobt");
        // With Bluetooth unsupported, the step must still open without failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        AppHost.allowLocation();
        Activity four = AppHost.start(new Intent(AppHost.context(), SignUpActivity4.class));
        four.findViewById(R.id.lin_Active).performClick();
        // Tapping the active card opens a dialog, and its "no" button moves on to step five.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(SignUpActivity5.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns null when the field has no error set, so assertNull can also check a field that was
     * accepted.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Returns an empty string when there is no dialog or it has no tv_message view, so the polls
     * can call contains and equals without a null check.
     */
    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }
}
