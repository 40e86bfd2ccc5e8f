/*
 * Runs the login screen's paths end to end. They cover the first launch seeding the dashboard
 * cards and a saved session reopening the dashboard through the splash. They also cover a password
 * login storing the user and scheduling sync, an incomplete profile sent to sign-up step two,
 * refused logins, Facebook and Google results fed back as activity results, forgot password and
 * the tutorial pages. Each test starts through AppStart.run, with null for the login screen or
 * "user:password" for a logged-in start, and adds accounts to the shared AppHost server before
 * acting. The overlay flags in Constants are static, so they are cleared before every test.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.Database.DB_MedalRule;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.SyncReceiver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Start, log in with user name and password, with Facebook and Google, forgot password, help tutorial. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /** The cards' one-time overlays, a static state another login may have left set. */
    @Before
    public void overlaysSeen() {
        // PushJobsTest calls the same reset before its tests.
        resetOverlays();
    }

    /**
     * Sets all eight overlay flags back to false; each chained assignment writes false to every
     * flag on its line.
     */
    static void resetOverlays() {
        Constants.isActiveOverlayLoaded = Constants.isSleepOverlayLoaded = Constants.is360LifeScoreOverlayLoaded = false;
        Constants.isStepsOverlayLoaded = Constants.isDistanceOverlayLoaded = Constants.isCaloriesOverlayLoaded = false;
        Constants.isWeightOverlayLoaded = Constants.isMedalOverlayLoaded = false;
    }

    @Test
    public void firstStartSeedsTheCardsAndASavedSessionOpensTheDashboardOnTheNextLaunch() throws Exception {
        // A null argument starts with nothing stored, so the first screen is the login screen.
        Activity front = AppStart.run(null);
        assertTrue(front instanceof LoginActivity);
        // Each entry reads id, card name, status, position, as cards() formats them; the first
        // start writes all eight cards with status Y and a position equal to the id.
        String defaults = "[1 ActivePoints Y 1, 2 SleepPoints Y 2, 3 360LifeScore Y 3, 4 Steps Y 4, 5 Distance Y 5, "
                + "6 Calories Burned Y 6, 7 Weight Y 7, 8 Medals Y 8]";
        assertEquals(defaults, cards(front));

        // The account carries tutorial_page_from_2_0 = y, and this login is asserted to land on
        // MainActivity directly.
        AppHost.server().addUser("sam", "pw1", "sam@example.com", Collections.singletonMap("tutorial_page_from_2_0", "y"));
        assertTrue(AppHost.logIn((LoginActivity) front, "sam", "pw1") instanceof MainActivity);

        // A second launch while the session from the login above is still stored.
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash is given 3000 ms before the test follows the screen it started.
        AppHost.pass(3000);
        front = AppHost.follow(splash);
        // The class name is the failure message, so a wrong screen is named in the report.
        assertTrue(front.getClass().getName(), front instanceof MainActivity);
        // the cards came back from the login's server sync as they went
        assertEquals(defaults, cards(front));
    }

    /**
     * Reads the card rows back from the database as "id name status position", e.g. "6 Calories
     * Burned Y 6"; List.toString adds the brackets and the ", " separators.
     */
    private static String cards(Context context) {
        List<String> cards = new ArrayList<>();
        for (AppSettings card : new DB_AppSettings().getAppSettings(context)) {
            cards.add(card.getID() + " " + card.getCardName() + " " + card.getStatus() + " " + card.getPosition());
        }
        return cards.toString();
    }

    @Test
    public void theRightPasswordStoresTheUserSyncsSetsTheAlarmAndOpensTheDashboard() throws Exception {
        Activity front = AppStart.run("ann:secret1");
        assertTrue(front instanceof MainActivity);
        SessionManager session = new SessionManager(front);
        assertTrue(session.isLoggedIn());
        // The session keeps the user id as a string; parsed, it keys the local user row and the
        // setting row below.
        int id = Integer.parseInt(session.getUserId(front));
        ContactUser user = new DB_User().getOneUser(id, front);
        assertEquals("ann", user.getUserName());
        assertEquals("ann@example.com", user.getEmailID());
        assertNull(prefs().getString("password", null)); // the password is not kept on the device
        // the server sync's reply went into the tables
        assertFalse(new DB_MedalRule().getAllContacts(front).isEmpty());
        // The synced interval of 260 is taken as minutes: the alarm check below expects 260 ×
        // 60000 ms.
        assertEquals("260", new DB_Setting().getSetting(id, front).getBackgroundSycnTimeInterval());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) front.getSystemService(Context.ALARM_SERVICE));
        List<Long> syncIntervals = new ArrayList<>();
        // Only alarms whose PendingIntent targets SyncReceiver are collected, so other alarms the
        // app schedules do not affect the result.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (SyncReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                syncIntervals.add(alarm.getIntervalMs());
            }
        }
        // Exactly one sync alarm, repeating every 260 × 60000 = 15,600,000 ms.
        assertEquals(Collections.singletonList(260 * 60000L), syncIntervals);
    }

    @Test
    public void anIncompleteProfileGoesOnToSignUpStepTwo() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);
        // The server profile carries status n, which the assertions below show leads to sign-up
        // step two.
        AppHost.server().addUser("newbie", "pw2", "newbie@example.com", Collections.singletonMap("status", "n"));
        Activity front = AppHost.logIn(login, "newbie", "pw2");
        assertTrue(front.getClass().getName(), front instanceof SignUpActivity2);
        // The default passed is true, so a missing key would fail; saveLogin must have been
        // written as false, while user_id is stored and the session is still not logged in.
        assertFalse(prefs().getBoolean("saveLogin", true));
        assertTrue(prefs().getString("user_id", null) != null);
        assertFalse(new SessionManager(front).isLoggedIn());
    }

    @Test
    public void refusedLoginsShowWhyAndStayOnTheLoginScreen() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);
        AppHost.server().addUser("bob", "right", "bob@example.com", null);

        // GPS off: the GPS dialog, no request
        shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS reported off, the login button shows the GPS dialog; latest() is then that
        // dialog, not the login dialog.
        Dialog dialog = openLoginDialog(login, "bob", "right");
        dialog.findViewById(R.id.btn_login_user).performClick();
        assertTrue(AppHost.texts(latest().getWindow().getDecorView()).contains(login.getString(R.string.text_gps_enable)));

        // Location is allowed from here on, so the later refusals come only from the fields.
        AppHost.allowLocation();
        // an empty field: an error on it, no request
        dialog = openLoginDialog(login, "", "right");
        dialog.findViewById(R.id.btn_login_user).performClick();
        // An empty user name puts the resource error text on the user name field itself.
        assertEquals(login.getString(R.string.account_enter_user_name),
                ((TextView) dialog.findViewById(R.id.et_new_username)).getError().toString());
        dialog = openLoginDialog(login, "bob", "");
        dialog.findViewById(R.id.btn_login_user).performClick();
        assertEquals(login.getString(R.string.enter_your_password),
                ((TextView) dialog.findViewById(R.id.et_re_new_upassword)).getError().toString());
        // After 300 ms the dialog is still open, so neither empty-field attempt closed it.
        AppHost.pass(300);
        assertTrue(dialog.isShowing());

        // a wrong password: the server's message
        openLoginDialog(login, "bob", "wrong").findViewById(R.id.btn_login_user).performClick();
        // Waits for the dialog with the server's reply to the wrong password.
        assertTrue(AppHost.until(() -> latest() instanceof CustomDialogClass, 10000));
        // a plain message: one OK button
        assertEquals(List.of(Constants.SERVER_ERROR, "Invalid username or password.", "OK"),
                AppHost.texts(latest().getWindow().getDecorView()));
        // No screen was started and no session was stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void facebookWithoutAnAccountOffersSignUpWithTheAccountsData() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);

        // no e-mail from Facebook: the no-e-mail dialog
        answerFacebook(login, "{\"id\":\"fb-7\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"gender\":\"female\"}");
        // The no-e-mail dialog is awaited with a 5000 limit.
        assertTrue(AppHost.until(() -> AppHost.texts(latest().getWindow().getDecorView())
                .contains(login.getString(R.string.text_for_fb_no_email_id)), 5000));

        // The same Facebook id, now with an e-mail; no account was added for it in this test.
        answerFacebook(login, "{\"id\":\"fb-7\",\"first_name\":\"Fay\",\"last_name\":\"Book\","
                + "\"email\":\"fay@example.com\",\"gender\":\"female\"}");
        assertTrue(AppHost.until(() -> AppHost.texts(latest().getWindow().getDecorView())
                .contains(login.getString(R.string.text_redirect_to_register)), 10000));
        // Yes in the redirect dialog starts sign-up with the Facebook data.
        latest().findViewById(R.id.btn_yes).performClick();
        // peek leaves the intent queued, so follow below can still start it.
        Intent signUp = shadowOf(login).peekNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // The name joins first_name and last_name with a space: "Fay" + " " + "Book".
        assertEquals("Fay Book", signUp.getStringExtra("name"));
        assertEquals("female", signUp.getStringExtra("gender"));
        // The picture link is built from the Facebook id fb-7.
        assertEquals("https://graph.facebook.com/fb-7/picture?type=large", signUp.getStringExtra("image"));
        assertEquals("fb-7", signUp.getStringExtra("social_id"));
        assertEquals("facebook", signUp.getStringExtra("social_type"));
        Activity front = AppHost.follow(login);
        assertTrue(front instanceof SignUpActivity);
        // The e-mail from the Facebook reply reaches the sign-up e-mail field.
        assertEquals("fay@example.com", ((TextView) front.findViewById(R.id.et_signup_email)).getText().toString());
    }

    @Test
    public void googleWithARegisteredAccountOpensTheDashboard() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);
        Map<String, String> profile = new HashMap<>();
        profile.put("social_type", "google");
        profile.put("tutorial_page_from_2_0", "y");
        // The account has an empty password and social_type google, and is matched here through
        // the Google result.
        AppHost.server().addUser("gina", "", "gina@example.com", profile);
        login.findViewById(R.id.button_google).performClick();
        // get removes the sign-in intent from the queue, so the peek below sees only what is
        // started after the result.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.stand_in.SIGN_IN", signIn.getAction());
        // Feeds the sign-in result back as the Google screen would, with the id, the e-mail and
        // the display name as extras.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignIn.id", "g-42").putExtra("googleSignIn.email", "gina@example.com")
                .putExtra("googleSignIn.displayName", "Gina"));
        assertTrue(AppHost.until(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
        Activity front = AppHost.follow(login);
        assertTrue(front.getClass().getName(), front instanceof MainActivity);
        assertEquals("gina", new SessionManager(front).getUserName(front));
        // The session records google as the kind of social login used.
        assertEquals("google", new SessionManager(front).getStringData("KEY_LOGIN_WITH_SOCIAL_MEDIA"));
    }

    @Test
    public void forgotPasswordFromTheLoginDialogShowsTheServersAnswer() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);
        AppHost.server().addUser("cat", "pw", "cat@example.com", null);
        // Both fields are left empty; only the forgot-password link in the dialog is used.
        openLoginDialog(login, "", "").findViewById(R.id.tv_forgot_password).performClick();
        Activity forgot = AppHost.follow(login);
        assertTrue(forgot instanceof ForgotPassword);
        TextView email = (TextView) forgot.findViewById(R.id.et_email);

        email.setText("not-an-address");
        forgot.findViewById(R.id.btn_submit).performClick();
        // The address format is checked locally, with this literal error text on the field.
        assertEquals("Please Enter Valid email.", email.getError().toString());

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        // An address with no account gets a server dialog with the reply text.
        assertTrue(AppHost.until(() -> latest() instanceof CustomDialogClass, 10000));
        assertTrue(AppHost.texts(latest().getWindow().getDecorView()).contains("This e-mail address is not registered."));

        email.setText("cat@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        String done = forgot.getString(R.string.password_generated_successfull);
        // A known address gets the success string from resources.
        assertTrue(AppHost.until(() -> AppHost.texts(latest().getWindow().getDecorView()).contains(done), 10000));
    }

    @Test
    public void theHelpLinkShowsTheTutorialPagesInTurn() throws Exception {
        LoginActivity login = (LoginActivity) AppStart.run(null);
        openLoginDialog(login, "", "").findViewById(R.id.tv_help).performClick();
        Activity tutorial = AppHost.follow(login);
        assertTrue(tutorial instanceof Tutorial_Activity);
        // Pages wrap both ways: active, next gives sleep, back twice passes active and wraps to
        // medals, and next from medals returns to active.
        assertEquals(R.drawable.tutorial_active, page(tutorial));
        tutorial.findViewById(R.id.imageViewNext).performClick();
        assertEquals(R.drawable.tutorial_sleep, page(tutorial));
        tutorial.findViewById(R.id.imageViewPrevious).performClick();
        tutorial.findViewById(R.id.imageViewPrevious).performClick();
        assertEquals(R.drawable.tutorial_medals, page(tutorial));
        tutorial.findViewById(R.id.imageViewNext).performClick();
        assertEquals(R.drawable.tutorial_active, page(tutorial));
    }

    private static int page(Activity tutorial) {
        // Identifies the page by the drawable resource the overlay's background was created from.
        return shadowOf(tutorial.findViewById(R.id.overlayImages).getBackground()).getCreatedFromResId();
    }

    private static Dialog openLoginDialog(LoginActivity login, String user, String password) {
        // Each call taps the login button again and takes the newest dialog, so no earlier dialog
        // is reused.
        login.findViewById(R.id.btn_login).performClick();
        Dialog dialog = latest();
        ((TextView) dialog.findViewById(R.id.et_new_username)).setText(user);
        ((TextView) dialog.findViewById(R.id.et_re_new_upassword)).setText(password);
        return dialog;
    }

    /** The user taps the Facebook button and Facebook answers with this user (the me-request's JSON). */
    private static void answerFacebook(LoginActivity login, String me) {
        // The Facebook button starts a login activity, whose result is fed back just below.
        login.findViewById(R.id.button_facebook).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.facebook.stand_in.LOGIN", request.getAction());
        // The result carries the access token, the user id and the me JSON as extras.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("facebook.accessToken", "token").putExtra("facebook.userId", "fb-7").putExtra("facebook.me", me));
    }

    /**
     * The most recently shown dialog, which may be the login dialog or one opened on top of it.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferences prefs() {
        // The loginPrefs file in private mode, read after logins to check what was saved.
        return AppHost.context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }
}
