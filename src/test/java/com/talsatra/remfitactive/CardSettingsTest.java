/*
 * Drives the card settings list of the Settings screen under Robolectric and checks that the
 * dashboard follows what is saved. The helpers open the screen from the dashboard's popup menu,
 * reach rows by adapter position, tap a row's toggle and simulate a long-press drag with raw touch
 * events. Other helpers answer the latest dialog and pop the back stack to reach the dashboard
 * again. One test reorders and hides cards, saves, compares the dashboard's cards and then resets.
 * The other checks that the last visible card, and the sleep card in sleep mode, stay shown, and
 * that No on the save question reloads the stored list.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talsatra.remfitactive.DragNDrop.DynGridView;
import com.talsatra.remfitactive.DragNDrop.DynGridViewItemData;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Card settings from Settings: hide, drag into another order, save, reset; the dashboard follows. */
@RunWith(RobolectricTestRunner.class)
public class CardSettingsTest {

    /**
     * Runs once after every test of the class has finished, so each test shares one server.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /** Menu, Settings, App settings: returns the card grid. */
    private static DynGridView openCardSettings(MainActivity main) {
        // The popup menu is caught through Robolectric's shadow, and its click listener is fired
        // directly with the item whose id is 1, since no real menu window is shown.
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        AppHost.pass(300);
        // The button is looked up on the fragment now in content_frame, not on the activity,
        // because the Settings fragment replaced the dashboard content.
        front(main).findViewById(R.id.btn_for_App_Settings).performClick();
        AppHost.pass(300);
        // The grid is taken as the last child of relativeLayoutForDrag, so any view added after it
        // would be returned instead.
        return (DynGridView) ((ViewGroup) front(main).findViewById(R.id.relativeLayoutForDrag))
                .getChildAt(((ViewGroup) front(main).findViewById(R.id.relativeLayoutForDrag)).getChildCount() - 1);
    }

    private static View front(MainActivity main) {
        // Returns the view of whatever fragment holds content_frame, so the result changes with
        // each navigation step. It throws if no fragment is there.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f.getView();
    }

    /** The row shown for an adapter position, scrolled into view. */
    private static View row(DynGridView grid, int position) {
        // A ListView-style grid keeps views only for visible rows. The selection scrolls the
        // position on screen, and its child index is then the position minus the first visible
        // one. For example, position 6 with first visible 3 is child 3.
        grid.setSelection(position);
        AppHost.pass(100);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void toggle(DynGridView grid, int position) {
        row(grid, position).findViewById(-5) /* the toggle's id, FAVICONID */.performClick();
    }

    private static List<String> labels(DynGridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DynGridViewItemData item = (DynGridViewItemData) grid.getAdapter().getItem(i);
            // Hidden cards are those whose favorite state is false. After toggling Distance, its
            // entry reads "Distance (hidden)".
            labels.add(item.getLabel() + (item.getFavoriteState() ? "" : " (hidden)"));
        }
        return labels;
    }

    /** A finger on the row, held for a long press, moved onto the other row and lifted. */
    private static void drag(MainActivity main, DynGridView grid, int from, int to) {
        // Only the source row is scrolled into view. The target's child is read without scrolling,
        // so the target must already be visible at that point.
        int[] a = center(row(grid, from));
        int[] b = center(grid.getChildAt(to - grid.getFirstVisiblePosition()));
        View window = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Events go through the decor view so that the whole hierarchy routes them as a real touch
        // would. All three share the down time t.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // The main looper idles 800 ms between down and move so that a long-press callback posted
        // by the down event can fire and start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, b[0], b[1], 0));
        AppHost.pass(100);
    }

    private static int[] center(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // Window coordinates of the view's center, using integer halves; a 101-pixel width gives
        // an offset of 50.
        return new int[]{loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    private static void answer(int button) {
        // Works on whichever dialog was shown last, so it must be called right after the action
        // that opens the question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        AppHost.pass(300);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_link)).getText().toString();
    }

    private static void backToDashboard(MainActivity main) {
        // Pops one entry at a time and lets 200 ms pass after each, until the back stack is empty
        // and the dashboard is in front.
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            main.onBackPressed();
            AppHost.pass(200);
        }
    }

    /** The cards the dashboard shows, top to bottom. */
    private static List<String> dashboard(MainActivity main) {
        List<String> cards = new ArrayList<>();
        ViewGroup lin = main.findViewById(R.id.lin_cards);
        for (int i = 0; i < lin.getChildCount(); i++) {
            // Each child of lin_cards is a fragment container, and the tag of the fragment inside
            // it names the card. A child without a fragment would throw.
            cards.add(main.getSupportFragmentManager().findFragmentById(lin.getChildAt(i).getId()).getTag());
        }
        return cards;
    }

    @Test
    public void hiddenAndDraggedCardsAreSavedAndTheDashboardFollowsThenReset() throws Exception {
        // a touch screen: windows start in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = GraphsTest.logInWith("cards", Map.of(), new JsonArray(), new JsonArray());
        DynGridView grid = openCardSettings(main);
        assertEquals("App settings", ((TextView) front(main).findViewById(R.id.tv_head)).getText().toString());
        // each card's white name stands on the list's dark background
        int under = ((ColorDrawable) front(main).findViewById(R.id.relativeLayoutForDrag).getBackground()).getColor();
        assertTrue(GraphsTest.brightness(under, under) < 128);
        ArrayList<View> names = new ArrayList<>();
        row(grid, 0).findViewsWithText(names, "ActivePoints", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(Color.WHITE, ((TextView) names.get(0)).getCurrentTextColor());

        // By default (see the reset check) 360LifeScore is at position 2 and Steps at 3. Dropping
        // row 2 onto row 3 swaps them, and toggling row 4 hides Distance.
        drag(main, grid, 2, 3);
        toggle(grid, 4);
        assertEquals(List.of("ActivePoints", "SleepPoints", "Steps", "360LifeScore", "Distance (hidden)",
                "Calories Burned", "Weight", "Medals"), labels(grid));
        front(main).findViewById(R.id.btn_save).performClick();
        answer(R.id.btn_yes);
        backToDashboard(main);
        // Distance is left out, the dragged order is kept, and ThoughtOfTheDay comes last even
        // though the settings grid lists only eight cards.
        assertEquals(List.of("ActivePoints", "SleepPoints", "Steps", "360LifeScore", "Calories Burned", "Weight",
                "Medals", "ThoughtOfTheDay"), dashboard(main));

        openCardSettings(main);
        // Reset returns the cards to their default order and shows Distance again, which the next
        // assertion checks.
        front(main).findViewById(R.id.btn_reset).performClick();
        answer(R.id.btn_yes);
        backToDashboard(main);
        assertEquals(List.of("ActivePoints", "SleepPoints", "360LifeScore", "Steps", "Distance", "Calories Burned",
                "Weight", "Medals", "ThoughtOfTheDay"), dashboard(main));
    }

    @Test
    public void theLastCardAndTheSleepCardInSleepModeStayAndNoDropsTheChanges() throws Exception {
        MainActivity main = GraphsTest.logInWith("lastcard", Map.of(), new JsonArray(), new JsonArray());
        DynGridView grid = openCardSettings(main);
        // Hides rows 7 down to 1, so that ActivePoints at 0 is the only visible card before it is
        // toggled.
        for (int i = 7; i >= 1; i--) {
            toggle(grid, i);
        }
        toggle(grid, 0);
        // Hiding the last visible card brings up card_visible_message instead of hiding it, and
        // after Yes the first label still has no " (hidden)" suffix.
        assertEquals(AppHost.context().getString(R.string.card_visible_message), dialogText());
        answer(R.id.btn_yes);
        assertEquals("ActivePoints", labels(grid).get(0));
        // No on the save question reloads what is stored
        front(main).findViewById(R.id.btn_save).performClick();
        answer(R.id.btn_no);
        // No rebuilds the list, so the grid is fetched again. SleepPoints, hidden before, is shown
        // again because nothing was saved.
        grid = (DynGridView) ((ViewGroup) front(main).findViewById(R.id.relativeLayoutForDrag)).getChildAt(
                ((ViewGroup) front(main).findViewById(R.id.relativeLayoutForDrag)).getChildCount() - 1);
        assertEquals("SleepPoints", labels(grid).get(1));

        // while the band is in sleep mode (what the sleep card's Start stores)
        main.getSharedPreferences("loginPrefs", 0).edit().putString("stopped", "sleep").commit();
        // Toggling the sleep card while stopped is "sleep" shows sleep_on_condition_message and
        // leaves the card visible.
        toggle(grid, 1);
        assertEquals(AppHost.context().getString(R.string.sleep_on_condition_message), dialogText());
        assertEquals("SleepPoints", labels(grid).get(1));
    }
}
