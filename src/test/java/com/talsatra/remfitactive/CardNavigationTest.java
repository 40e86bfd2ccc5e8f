/*
 * Checks how the dashboard cards of MainActivity move between days, refresh, flip, and show
 * tooltips and tutorial overlays. Most tests log in with AppStart.run using a "user:password"
 * string, seed a week of data with seedWeek, and pick a day with pickDate. dates joins the seven
 * day-card labels, so a single assertion against allOn proves that every card moved together.
 * Interactions go through tap, which clicks inside one card and then lets the app run so the
 * others can follow. The tutorial test logs in through the login dialog instead, because it needs
 * its own user whose flag asks for the overlays.
 */
package com.talsatra.remfitactive;

import static com.talsatra.remfitactive.CardValuesTest.pickDate;
import static com.talsatra.remfitactive.CardValuesTest.seedWeek;
import static com.talsatra.remfitactive.CardValuesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Moving the cards between days, pull to refresh, flipping, tooltips and tutorial overlays. */
@RunWith(RobolectricTestRunner.class)
public class CardNavigationTest {

    @AfterClass
    public static void stopServer() {
        // Runs once, after every test in the class; each test uses a different user name on the
        // shared server.
        AppHost.stopServer();
    }

    private static void tap(Fragment card, int id) {
        // Looks the id up inside the given card's view, because several cards reuse the same ids.
        // The pause after the click lets the other cards follow.
        card.getView().findViewById(id).performClick();
        AppHost.pass(200);
    }

    /** The dates the day cards show, in dashboard order. */
    private static String dates(MainActivity main) {
        // The medals card keeps its date under its own id, tv_medals_date. The labels are joined
        // with "|" in the same order that allOn produces.
        return text(main.activepointsfragmentM, R.id.tv_date) + "|" + text(main.lifescorecardM, R.id.tv_date) + "|"
                + text(main.stepscountfragmentM, R.id.tv_date) + "|" + text(main.distancecoverfragmentM, R.id.tv_date)
                + "|" + text(main.caloriesburnfragmentM, R.id.tv_date) + "|" + text(main.weightfragmentM, R.id.tv_date)
                + "|" + text(main.medalsfragmentM, R.id.tv_medals_date);
    }

    /** What pairing a band leaves behind: its address in the login preferences. */
    private static void pairBand(MainActivity main) {
        // commit writes at once, so the next refresh or arrow tap already sees the address.
        main.getSharedPreferences("loginPrefs", 0).edit()
                .putString(com.talsatra.remfitactive.sessionmanager.SessionManager.DEVICE_ADDRESS, "AA:BB:CC:DD:EE:FF").commit();
    }

    private static String allOn(String date) {
        // Builds seven copies of the label joined with "|", the layout that dates returns when
        // every card agrees.
        return String.join("|", java.util.Collections.nCopies(7, date));
    }

    @Test
    public void theArrowsMoveAllCardsToTheDayWithDataBeforeOrAfter() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("arrows:secret1");
        seedWeek(main);
        pairBand(main);
        // The day is picked from the active points card's date, and every card follows it.
        pickDate(main, main.activepointsfragmentM, 2024, 3, 11);
        assertEquals(allOn("Mar 11, 2024"), dates(main));

        // the 10th has no data: each card's arrows pass it
        tap(main.activepointsfragmentM, R.id.previous_item);
        // From the 11th, the previous arrow skips the 10th, which has no data, and lands on the
        // 9th.
        assertEquals(allOn("Mar 09, 2024"), dates(main));
        tap(main.stepscountfragmentM, R.id.next_item);
        assertEquals(allOn("Mar 11, 2024"), dates(main));
        tap(main.lifescorecardM, R.id.previous_item);
        tap(main.caloriesburnfragmentM, R.id.previous_item);
        // Two back steps from the 11th pass the 10th and the 9th and end on the 8th.
        assertEquals(allOn("Mar 08, 2024"), dates(main));
        tap(main.distancecoverfragmentM, R.id.next_item);
        tap(main.weightfragmentM, R.id.next_item);
        tap(main.lifescorecardM, R.id.next_item);
        assertEquals(allOn("Mar 12, 2024"), dates(main));
        tap(main.stepscountfragmentM, R.id.previous_item);
        tap(main.distancecoverfragmentM, R.id.previous_item);
        tap(main.weightfragmentM, R.id.previous_item);
        assertEquals(allOn("Mar 08, 2024"), dates(main));
        tap(main.caloriesburnfragmentM, R.id.next_item);
        tap(main.activepointsfragmentM, R.id.next_item);
        assertEquals(allOn("Mar 11, 2024"), dates(main));

        // the sleep card goes back to an earlier night, and all cards with it
        String night = text(main.sleepcardfragmentM, R.id.tv_date);
        tap(main.sleepcardfragmentM, R.id.previous_item);
        assertNotEquals(night, text(main.sleepcardfragmentM, R.id.tv_date));
        assertNotEquals(allOn("Mar 11, 2024"), dates(main));

        // the medals card steps one calendar day
        pickDate(main, main.activepointsfragmentM, 2024, 3, 11);
        tap(main.medalsfragmentM, R.id.medals_previous_item);
        // Unlike the other cards, the medals arrow lands on the 10th even though that day has no
        // data.
        assertEquals(allOn("Mar 10, 2024"), dates(main));

        // before the first day with data, and after the last, the arrows leave every card in place
        pickDate(main, main.activepointsfragmentM, 2024, 3, 7);
        // The baseline is whatever the cards show after the pick, not allOn of that day, and the
        // sleep card's night is kept separately.
        String first = dates(main);
        String firstNight = text(main.sleepcardfragmentM, R.id.tv_date);
        // The sleep card is included here, but it is left out of the forward loop below.
        for (Fragment card : new Fragment[] {main.activepointsfragmentM, main.sleepcardfragmentM, main.lifescorecardM,
                main.stepscountfragmentM, main.distancecoverfragmentM, main.caloriesburnfragmentM, main.weightfragmentM}) {
            tap(card, R.id.previous_item);
        }
        assertEquals(first, dates(main));
        assertEquals(firstNight, text(main.sleepcardfragmentM, R.id.tv_date));
        pickDate(main, main.activepointsfragmentM, 2024, 3, 13);
        for (Fragment card : new Fragment[] {main.activepointsfragmentM, main.lifescorecardM, main.stepscountfragmentM,
                main.distancecoverfragmentM, main.caloriesburnfragmentM, main.weightfragmentM}) {
            tap(card, R.id.next_item);
        }
        // The 13th is the last day with data, so every forward arrow leaves all cards on it.
        assertEquals(allOn("Mar 13, 2024"), dates(main));
    }

    @Test
    public void theDatePickerMovesAllCardsToAPastDayAndRefusesAFutureOne() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("picker:secret1");
        seedWeek(main);
        // from the steps card's date
        pickDate(main, main.stepscountfragmentM, 2024, 3, 9);
        assertEquals(allOn("Mar 09, 2024"), dates(main));
        // On the 9th the seeded steps read 8,009; 8,013 on the 13th in the last test shows the
        // same pattern.
        assertEquals("8,009", text(main.stepscountfragmentM, R.id.tv_point));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        // Calendar months count from 0, hence the +1 for the day picker.
        pickDate(main, main.activepointsfragmentM, tomorrow.get(java.util.Calendar.YEAR),
                tomorrow.get(java.util.Calendar.MONTH) + 1, tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(main.getString(R.string.selectvaliddate), ShadowToast.getTextOfLatestToast());
        // After the refused date the cards stay on the 9th.
        assertEquals(allOn("Mar 09, 2024"), dates(main));
    }

    @Test
    public void pullToRefreshSyncsTheBandAndThenShowsToday() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("refresh:secret1");
        seedWeek(main);
        pickDate(main, main.activepointsfragmentM, 2024, 3, 12);

        // without a band the user is told to pair one
        main.stepscountfragmentM.onRefresh();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // AppHost.texts collects the strings shown in the dialog's view, and the message about a
        // missing band address must be among them.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.mesg_for_null_address)));
        dialog.dismiss();

        // with a band the sync service starts, its progress shows, and its end shows today on every card
        pairBand(main);
        // The Bluetooth adapter is reported as on for this refresh.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.activepointsfragmentM.onRefresh();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.talsatra.remfitactive.bluetooth.le.DeviceMainServiceWithProgress.class.getName(),
                service.getComponent().getClassName());
        View progress = main.findViewById(R.id.progressSync);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The test plays the service's finish by sending the local broadcast the dashboard listens
        // for, with COMMAND set to RESULT.
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(com.talsatra.remfitactive.model.Constants.FILTER)
                        .putExtra(com.talsatra.remfitactive.model.Constants.COMMAND, com.talsatra.remfitactive.model.Constants.RESULT));
        AppHost.pass(300);
        assertEquals(View.GONE, progress.getVisibility());
        // This format matches the card labels; the medals card shows the word "Today" instead.
        String today = new java.text.SimpleDateFormat("MMM dd, yyyy").format(new java.util.Date());
        assertEquals(today, text(main.stepscountfragmentM, R.id.tv_date));
        assertEquals("Today", text(main.medalsfragmentM, R.id.tv_medals_date));
    }

    @Test
    public void aTapFlipsACardToItsBackAndBackTurnsItAgain() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("flip:secret1");
        seedWeek(main);
        pickDate(main, main.activepointsfragmentM, 2024, 3, 12);
        Fragment[] cards = {main.activepointsfragmentM, main.lifescorecardM, main.stepscountfragmentM,
                main.distancecoverfragmentM, main.caloriesburnfragmentM, main.weightfragmentM};
        // Each entry pairs with the card at the same index. Two cards use viewFlipper2, which
        // works because each lookup is made inside one card's own view.
        int[] flippers = {R.id.viewFlipper1, R.id.viewFlipper2, R.id.viewFlipper2, R.id.viewFlipper4,
                R.id.viewFlipper3, R.id.viewFlipper5};
        for (int i = 0; i < cards.length; i++) {
            ViewAnimator faces = (ViewAnimator) cards[i].getView().findViewById(flippers[i]);
            ((ViewGroup) cards[i].getView().findViewById(R.id.chart_container3)).getChildAt(0).performClick();
            AppHost.pass(100);
            assertEquals(cards[i].getClass().getSimpleName(), 1, faces.getDisplayedChild());
            assertEquals(View.GONE, main.shareActionBtn.getVisibility());
            tap(cards[i], R.id.btn_backFlip);
            assertEquals(0, faces.getDisplayedChild());
            assertEquals(View.VISIBLE, main.shareActionBtn.getVisibility());
        }
        ViewAnimator sleepFaces = (ViewAnimator) main.sleepcardfragmentM.getView().findViewById(R.id.viewFlipper7);
        // The sleep card flips through its layout and not through a chart container, so it is
        // checked on its own.
        tap(main.sleepcardfragmentM, R.id.sleepRelativeLayout);
        assertEquals(1, sleepFaces.getDisplayedChild());
        tap(main.sleepcardfragmentM, R.id.btn_backFlip);
        assertEquals(0, sleepFaces.getDisplayedChild());
    }

    @Test
    public void eachCardsTooltipTellsWhatItShows() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("tips:secret1");
        Object[][] tips = {
                {main.activepointsfragmentM, R.id.imageViewActiveToolTip},
                {main.sleepcardfragmentM, R.id.imageViewSleepToolTip},
                {main.lifescorecardM, R.id.imageViewLifeScoreToolTip},
                {main.stepscountfragmentM, R.id.imageViewStepsToolTip},
                {main.distancecoverfragmentM, R.id.imageViewDistanceToolTip},
                {main.caloriesburnfragmentM, R.id.imageViewCaloriesToolTip},
                {main.weightfragmentM, R.id.imageViewWeightToolTip}};
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (Object[] tip : tips) {
            tap((Fragment) tip[0], (Integer) tip[1]);
            // The tooltip is a PopupWindow, read from the application's shadow as the latest one
            // shown.
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tip[0].getClass().getSimpleName(), popup.isShowing());
            String text = ((TextView) ((ViewGroup) popup.getContentView().findViewById(R.id.tooltip_items)).getChildAt(0))
                    .getText().toString();
            // shown.add returns false on a duplicate, so every tooltip's first line must be
            // non-empty and differ from all the earlier ones.
            assertTrue(text, text.length() > 0 && shown.add(text));
            popup.dismiss();
        }
    }

    @Test
    public void theTutorialOverlaysShowOnceAfterALoginThatAsksForThem() throws Exception {
        // This user's tutorial flag is "n", unlike the "y" stored for the users in the band tests.
        AppHost.server().addUser("newcomer", "secret1", "newcomer@example.com",
                java.util.Collections.singletonMap("tutorial_page_from_2_0", "n"));
        // With no credentials, AppStart stops at the login screen.
        LoginActivity login = (LoginActivity) AppStart.run(null);
        AppHost.allowLocation();
        login.findViewById(R.id.btn_login).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_new_username)).setText("newcomer");
        ((TextView) dialog.findViewById(R.id.et_re_new_upassword)).setText("secret1");
        dialog.findViewById(R.id.btn_login_user).performClick();
        // Waits up to 15 s for the login to start the dashboard.
        AppHost.until(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        MainActivity main = (MainActivity) AppHost.start(shadowOf(login).getNextStartedActivity());
        AppHost.pass(300);

        // the cards that read their flag open their overlay, once
        java.util.Set<String> overlays = new java.util.TreeSet<>();
        Intent overlay = null;
        // Drains every intent the dashboard started. Each must open OverlayAll, and overlay is
        // left holding the last one.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; overlay = next) {
            assertEquals(OverlayAll.class.getName(), next.getComponent().getClassName());
            overlays.add(next.getStringExtra("activity"));
        }
        // The TreeSet sorts the names, so the comparison does not depend on the order the cards
        // started their overlays.
        assertEquals("[activepoints, medals]", overlays.toString());
        OverlayAll shown = (OverlayAll) AppHost.start(overlay);
        shown.findViewById(R.id.overlayactivePoints).performClick();
        // Tapping the overlay's own view closes it.
        assertTrue(shown.isFinishing());

        // a second dashboard shows none
        MainActivity again = (MainActivity) AppHost.start(new Intent(main, MainActivity.class));
        AppHost.pass(300);
        // A second MainActivity starts no overlay, because the flag was used up by the first one.
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // each card's tutorial icon shows its overlay again
        Object[][] icons = {
                {again.activepointsfragmentM, R.id.imageViewActiveTutorial, "activepoints"},
                {again.sleepcardfragmentM, R.id.imageViewSleepTutorial, "sleeppoints"},
                {again.lifescorecardM, R.id.imageViewLifeScoreTutorial, "360lifescore"},
                {again.stepscountfragmentM, R.id.imageViewStepsTutorial, "steps"},
                {again.distancecoverfragmentM, R.id.imageViewDistanceTutorial, "distance"},
                {again.caloriesburnfragmentM, R.id.imageViewCaloriesTutorial, "calories"},
                {again.weightfragmentM, R.id.imageViewWeightTutorial, "weight"},
                {again.medalsfragmentM, R.id.im_medals_tutorial, "medals"}};
        for (Object[] icon : icons) {
            tap((Fragment) icon[0], (Integer) icon[1]);
            Intent next = shadowOf(again).getNextStartedActivity();
            assertEquals(OverlayAll.class.getName(), next.getComponent().getClassName());
            assertEquals(icon[2], next.getStringExtra("activity"));
        }
    }

    @Test
    public void aDashboardOpenedWithoutDataForTodayShowsTheLastDayWithData() throws Exception {
        MainActivity first = (MainActivity) AppStart.run("opening:secret1");
        seedWeek(first);
        // A new dashboard opened without data for today falls back to the 13th, the last seeded
        // day, with its 113 active points and 8,013 steps.
        MainActivity main = (MainActivity) AppHost.start(new Intent(first, MainActivity.class));
        AppHost.pass(300);
        assertEquals(allOn("Mar 13, 2024"), dates(main));
        assertEquals("113", text(main.activepointsfragmentM, R.id.tv_point));
        assertEquals("8,013", text(main.stepscountfragmentM, R.id.tv_point));
    }
}
