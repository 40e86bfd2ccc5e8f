/*
 * Robolectric tests that drive the app's friends screens against a local HTTP server held by
 * AppHost, which also drives the app's screens and waits. Each test seeds its users on that server
 * with seed, sends other users' requests and daily figures with post or syncDay, and opens the app
 * logged in through dashboard. It then reaches the list through menu and openFriends and reads
 * each row's text with rows and row. After each action on screen, the server's state is read back
 * with post to check what the app sent. One server serves every test of the class, so each test
 * gives its users their own name prefix (fl_, pw_, rq_, se_) to keep its data apart.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Friends: the list for a day with its tabs and sorting, search, requests, accept, decline, unfriend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * The server is stopped once, after the last test, because every test of the class reuses it.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void friendsListOfTheDaySortsByNameStepsAndLifeScore() throws Exception {
        int me = seed("fl_me", "Me");
        int bob = seed("fl_bob", "bob");
        int alice = seed("fl_alice", "Alice");
        AppHost.server().makeFriends(me, bob);
        AppHost.server().makeFriends(me, alice);
        // Worked numbers: bob has 800 steps and 40 active points, Alice 300 and 100; the life
        // scores shown below are half the points (20 and 50).
        syncDay(bob, LocalDate.now(), 800, 40);
        syncDay(alice, LocalDate.now(), 300, 100);
        MainActivity main = dashboard("fl_me");

        FriendsFragment friends = openFriends(main);
        assertEquals(View.GONE, friends.getView().findViewById(R.id.tv_sort_Motion).getVisibility());
        ListView list = friends.getView().findViewById(R.id.list);
        // The list first comes ordered by steps, highest first: bob's 800 comes before Alice's
        // 300.
        assertEquals(List.of("bob", "Alice"), rows(list, R.id.tv_name));
        assertEquals(List.of("800", "300"), rows(list, R.id.tv_Steps));
        assertEquals(List.of("20", "50"), rows(list, R.id.tv_LifeScore));
        // no pillow device among the friends: no tab bar
        assertEquals(View.GONE, friends.getView().findViewById(R.id.lay_buttons).getVisibility());

        friends.getView().findViewById(R.id.tv_sort_Name).performClick();
        assertEquals(List.of("Alice", "bob"), rows(list, R.id.tv_name));
        friends.getView().findViewById(R.id.tv_sort_Steps).performClick();
        assertEquals(List.of("bob", "Alice"), rows(list, R.id.tv_name));
        // Life score sorts highest first, so Alice (50) comes before bob (20).
        friends.getView().findViewById(R.id.tv_sort_360_Life_Score).performClick();
        assertEquals(List.of("Alice", "bob"), rows(list, R.id.tv_name));
    }

    @Test
    public void friendsPillowFiguresFromTheServerFillThePillowTab() throws Exception {
        int me = seed("pw_me", "Me");
        // name, the pillow's sleep quality (Motion) and snore dB, last night's sleep points
        for (String[] f : new String[][]{{"Pia", "10", "9", "70"}, {"Quin", "30", "1", "90"}}) {
            int id = AppHost.server().addUser("pw_" + f[0], "secret1", f[0] + "@example.com", Map.of("name", f[0],
                    "is_pillow_device_present", "y", "sleep_quality", f[1], "snore_db", f[2]));
            AppHost.server().makeFriends(me, id);
            for (LocalDate d : new LocalDate[]{LocalDate.now().minusDays(1), LocalDate.now()}) {
                post("server_sync", "{\"userid\":\"" + id + "\",\"userdata\":{\"user_health\":[{\"date\":\"" + d
                        + "\",\"sleeppoint\":\"" + f[3] + "\"}]}}");
            }
        }
        FriendsFragment friends = openFriends(dashboard("pw_me"));
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.lay_buttons).getVisibility());

        friends.getView().findViewById(R.id.lay_Pillow).performClick();
        // the other tab's white name stands on the dark bar
        int bar = ((ColorDrawable) friends.getView().findViewById(R.id.lay_buttons).getBackground()).getColor();
        int tab = ((ColorDrawable) friends.getView().findViewById(R.id.lay_Active).getBackground()).getColor();
        assertEquals(Color.WHITE, ((TextView) friends.getView().findViewById(R.id.tv_Active)).getCurrentTextColor());
        // A brightness below 128 means the inactive tab is dark enough for its white label to
        // stand out.
        assertTrue(GraphsTest.brightness(tab, bar) < 128);
        ListView list = friends.getView().findViewById(R.id.list);
        // The pillow figures arrive from the server after the tab switch, so the test waits until
        // both rows are in.
        assertTrue(AppHost.until(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals(List.of("70", "90"), rows(list, R.id.tv_sleep_score));
        assertEquals(List.of("9", "1"), rows(list, R.id.tv_snore_score));
        assertEquals(List.of("10", "30"), rows(list, R.id.tv_motion_score));
        // In the pillow tab the sort headers follow the pillow figures, highest first: Steps
        // orders by sleep points (Quin 90, Pia 70), life score by snore (Pia 9, Quin 1) and Motion
        // by sleep quality (Quin 30, Pia 10).
        friends.getView().findViewById(R.id.tv_sort_Steps).performClick();
        assertEquals(List.of("Quin", "Pia"), rows(list, R.id.tv_name));
        friends.getView().findViewById(R.id.tv_sort_360_Life_Score).performClick();
        assertEquals(List.of("Pia", "Quin"), rows(list, R.id.tv_name));
        friends.getView().findViewById(R.id.tv_sort_Motion).performClick();
        assertEquals(List.of("Quin", "Pia"), rows(list, R.id.tv_name));
    }

    @Test
    public void aRequestIsAcceptedAndAnotherDeclined() throws Exception {
        int me = seed("rq_me", "Me");
        int carl = seed("rq_carl", "Carl");
        int dave = seed("rq_dave", "Dave");
        post("ws_send_friend_request", "{\"user_id\":\"" + carl + "\",\"send_to_user_id\":\"" + me + "\"}");
        post("ws_send_friend_request", "{\"user_id\":\"" + dave + "\",\"send_to_user_id\":\"" + me + "\"}");
        MainActivity main = dashboard("rq_me");

        FriendsFragment friends = openFriends(main);
        ListView list = friends.getView().findViewById(R.id.list);
        assertEquals(List.of("Carl", "Dave"), rows(list, R.id.tv_name));
        View carlRow = row(list, 0);
        assertEquals(View.VISIBLE, carlRow.findViewById(R.id.btn_Accept).getVisibility());
        // A pending row shows Accept in place of the step count.
        assertEquals(View.GONE, carlRow.findViewById(R.id.tv_Steps).getVisibility());

        carlRow.findViewById(R.id.btn_Accept).performClick();
        assertTrue(AppHost.until(() -> "New Friend Added".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Accepting drops Carl's row from the request list right away, leaving only Dave.
        assertEquals(List.of("Dave"), rows(list, R.id.tv_name));
        row(list, 0).findViewById(R.id.btn_Decline).performClick();
        assertTrue(AppHost.until(() -> "Friend Request Declined".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, list.getAdapter().getCount());

        // The server must now hold Carl alone, with status "a"; the declined request from Dave
        // leaves no entry.
        JSONArray onServer = post("ws_friend_list", "{\"user_id\":\"" + me + "\"}").getJSONArray("freind_list");
        assertEquals(1, onServer.length());
        assertEquals("Carl", onServer.getJSONObject(0).getString("name"));
        assertEquals("a", onServer.getJSONObject(0).getString("status"));
    }

    @Test
    public void searchSendsARequestAndUnfriends() throws Exception {
        int me = seed("se_me", "Me");
        int bob = seed("se_bob", "Bobby");
        int eve = seed("se_eve", "Eve");
        int mallory = seed("se_mallory", "Mallory");
        AppHost.server().makeFriends(me, bob);
        post("ws_send_friend_request", "{\"user_id\":\"" + mallory + "\",\"send_to_user_id\":\"" + me + "\"}");
        MainActivity main = dashboard("se_me");
        openFriends(main);

        // the header's menu and add icons each answer a tap where they are drawn
        PopupMenu hub = ShadowPopupMenu.getLatestPopupMenu();
        tap(main, main.findViewById(R.id.menuImage));
        assertNotSame(hub, ShadowPopupMenu.getLatestPopupMenu());
        // Tapping the menu icon must open only the popup and start no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        tap(main, main.findViewById(R.id.addImage));
        // The add icon starts the search screen, which follow opens.
        SearchFriend search = (SearchFriend) AppHost.follow(main);
        TextView keyword = search.findViewById(R.id.editSearchName);
        keyword.requestFocus();
        shadowOf(search).setCurrentFocus(keyword); // the user taps the field
        // The keyword "se_" matches all four users of this test by login name.
        keyword.setText("se_");
        search.findViewById(R.id.btnGo).performClick();
        // the loading dialog belongs to the search screen, so Android can show it
        assertSame(search, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        ListView list = search.findViewById(R.id.list);
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        // the user who asked me is left out; a friend can be unfriended, others added
        assertEquals(List.of("Bobby", "Eve"), rows(list, R.id.tv_name));
        assertEquals(List.of("Unfriend", "Add"), rows(list, R.id.btn_add));

        // Row 1 (Eve) is added; row 0 (Bobby) is unfriended; afterwards neither row is left.
        row(list, 1).findViewById(R.id.btn_add).performClick();
        assertTrue(AppHost.until(() -> "Friend Request Sent".equals(ShadowToast.getTextOfLatestToast()), 10000));
        row(list, 0).findViewById(R.id.btn_add).performClick();
        assertTrue(AppHost.until(() -> "Unfriend Successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, list.getAdapter().getCount());

        // My list keeps only Mallory's request; Eve's list shows my request to her, still pending
        // with status "p".
        JSONArray mine = post("ws_friend_list", "{\"user_id\":\"" + me + "\"}").getJSONArray("freind_list");
        assertEquals(List.of("Mallory"), names(mine));
        JSONArray eves = post("ws_friend_list", "{\"user_id\":\"" + eve + "\"}").getJSONArray("freind_list");
        assertEquals(List.of("Me"), names(eves));
        assertEquals("p", eves.getJSONObject(0).getString("status"));
    }

    // ------------------------------------------------------------------ helpers (used by the other screens' tests too)

    /** Makes a user (password secret1) who has seen the tutorials, and returns its id. */
    static int seed(String user, String name) {
        Map<String, String> profile = new HashMap<>();
        // With this flag set, logging in leads to the dashboard, as dashboard expects.
        profile.put("tutorial_page_from_2_0", "y");
        profile.put("name", name);
        return AppHost.server().addUser(user, "secret1", user + "@example.com", profile);
    }

    /** Launches the app and logs the seeded user in, returning the dashboard. */
    static MainActivity dashboard(String user) throws Exception {
        Activity front = AppHost.launch();
        // Time is let pass for the first screen's delayed start of the next one, which follow then
        // opens.
        AppHost.pass(3000);
        front = AppHost.follow(front);
        return (MainActivity) AppHost.logIn((LoginActivity) front, user, "secret1");
    }

    /** Picks the entry with this title from the dashboard's menu and lets the screen start. */
    static Fragment menu(MainActivity main, int title) {
        main.findViewById(R.id.menuImage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(main.getString(title))) {
                // The popup's listener is called directly with the matching item; every item whose
                // title matches is fired, and none if no title matches.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
            }
        }
        // The condition never holds, so this simply waits 300 ms for the chosen screen's fragment
        // to replace the content.
        AppHost.until(() -> false, 300);
        // Whatever fragment now fills the content frame is returned; callers cast it to the screen
        // they expect.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Dashboard menu, Friends and Groups, then Friends; waits for the list. */
    static FriendsFragment openFriends(MainActivity main) {
        Fragment hub = menu(main, R.string.main_menu_friends_groups);
        hub.getView().findViewById(R.id.btn_friend).performClick();
        AppHost.until(() -> false, 300);
        FriendsFragment friends = (FriendsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = friends.getView().findViewById(R.id.list);
        // The list's adapter is only set once the friends have loaded from the server, so it is
        // waited for before the fragment is returned.
        assertTrue(AppHost.until(() -> list.getAdapter() != null, 10000));
        return friends;
    }

    /** A finger put down and lifted at the middle of the view as it is drawn. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Worked example: a view drawn at (40, 100) in the window, 60 wide and 20 high, is tapped
        // at (70, 110).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // The events go to the window's decor view, so the tap reaches whichever view is drawn at
        // that point, as a real finger would.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Time passes so that the click the two events make is handled before the test looks for
        // its result.
        AppHost.pass(100);
    }

    static View row(ListView list, int position) {
        // A fresh row is built from the adapter each call, with no view to reuse, so it always
        // shows the adapter's current data even for rows not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of one view in every row of the list. */
    static List<String> rows(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast assumes the view with this id is a TextView in every row; an empty list
            // gives an empty result.
            texts.add(((TextView) row(list, i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private static List<String> names(JSONArray rows) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString("name"));
        }
        return names;
    }

    /** What another user's app sends: that user's steps and active points of a day. */
    static void syncDay(int userId, LocalDate day, int steps, int activePoints) throws Exception {
        for (LocalDate d : new LocalDate[]{day, day.plusDays(1)}) { // the same next day: a test passing midnight
            post("server_sync", "{\"userid\":\"" + userId + "\",\"userdata\":{\"user_health\":[{\"date\":\"" + d
                    + "\",\"steps\":\"" + steps + "\",\"totalactivepoint\":\"" + activePoints + "\"}]}}");
        }
    }

    /** A request to the replacement server, as another user's app makes it. */
    static JSONObject post(String path, String json) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST; the JSON body is written as UTF-8
        // and the whole reply is parsed as one JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + "/" + path)
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // An error status from the server makes getInputStream throw, which fails the calling
        // test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
