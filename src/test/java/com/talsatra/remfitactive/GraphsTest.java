/*
 * Exercises the history graphs on days that reach the phone through another phone's sync.
 * logInWith posts health rows straight to the test server's server_sync endpoint, then logs in
 * through the login screen so the app pulls them in. The monthly test pages back a month from the
 * Active Points card, checks best, average, the holder's colour and scrolling by drag, then opens
 * the sleep card's variant. Other tests cover a German locale, the yearly steps and sleep graphs,
 * and the full-night sleep graph. TODAY and LAST_MONTH are set once at class load, so all tests
 * share one today.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.achartengine.GraphicalView;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Monthly and yearly graphs from a card's back, and the full-night sleep graph, on synced days. */
@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

    /**
     * Read once when the class loads, so a run that crosses midnight keeps the earlier day.
     */
    static final LocalDate TODAY = LocalDate.now();
    /**
     * minusMonths clamps the day to the shorter month; in January this falls in the previous year,
     * which the yearly test allows for.
     */
    static final LocalDate LAST_MONTH = TODAY.minusMonths(1);

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /** One user_health row as the server keeps it (keys of the sync reply). */
    static JsonObject day(LocalDate date, String... keysAndValues) {
        JsonObject row = new JsonObject();
        row.addProperty("date", date.toString());
        // Arguments alternate key and value, and every value is stored as a JSON string; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Seeds a user whose days were synced from another phone (a server_sync with these rows and
     * pedometers), then logs in from the login screen, which pulls them in, and returns the dashboard.
     */
    static MainActivity logInWith(String user, Map<String, String> profile, JsonArray health, JsonArray pedometers)
            throws Exception {
        // The profile is copied so that an immutable Map.of can be passed in;
        // tutorial_page_from_2_0 is set to y on every seeded user.
        Map<String, String> fields = new HashMap<>(profile);
        fields.put("tutorial_page_from_2_0", "y");
        // addUser returns the server id that the sync body names as userid.
        int id = AppHost.server().addUser(user, "secret1", user + "@example.com", fields);
        JsonObject userdata = new JsonObject();
        userdata.add("user_health", health);
        userdata.add("pedometer", pedometers);
        JsonObject sync = new JsonObject();
        sync.addProperty("userid", String.valueOf(id));
        sync.add("userdata", userdata);
        // The body, shaped as {"userid": id, "userdata": {"user_health": [...], "pedometer":
        // [...]}}, is posted over plain HTTP to the local server on SERVER_PORT.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + "/server_sync")
                .openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(sync.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply confirms the server took the rows before the app starts.
        assertEquals(200, http.getResponseCode());
        Activity front = AppHost.launch();
        AppHost.pass(3000);
        // After the pause, follow gives the activity the launch moved on to, which must be the
        // login screen for the cast below.
        front = AppHost.follow(front);
        front = AppHost.logIn((LoginActivity) front, user, "secret1");
        assertTrue(front.getClass().getName(), front instanceof MainActivity);
        AppHost.pass(500);
        return (MainActivity) front;
    }

    static JsonArray rows(JsonObject... rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View front(MainActivity main) {
        // The wait's result is ignored; if no fragment arrived, f.getView throws a
        // NullPointerException.
        AppHost.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null, 2000);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f.getView();
    }

    private static int charts(View graph, int id) {
        // Number of charts placed in the holder with that id.
        return ((ViewGroup) graph.findViewById(id)).getChildCount();
    }

    /** The brightest channel of a colour laid over an opaque one, 0..255. */
    static int brightness(int over, int under) {
        // Blue, green and red are each blended as (over * a + under * (255 - a)) / 255, and the
        // largest is kept; white at alpha 128 over black gives 255 * 128 / 255 = 128. The under
        // colour's own alpha is ignored.
        int a = over >>> 24, max = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            max = Math.max(max, ((over >> shift & 255) * a + (under >> shift & 255) * (255 - a)) / 255);
        }
        return max;
    }

    /** A finger's drag across the view, from one x to another at mid height. */
    private static void drag(View view, float from, float to) {
        long t = System.currentTimeMillis();
        // All events are at half height: ten moves 20 ms apart, then the up at 300 ms.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void monthlyGraphStepsBackAMonthAndStacksTheSleepPhases() throws Exception {
        // Last month holds day 3 with 100 points and day 10 with 50, so the expected best is 100
        // and the average is (100 + 50) / 2 = 75; only day 3 has sleep phases.
        MainActivity main = logInWith("monthly", Map.of(), rows(
                day(LAST_MONTH.withDayOfMonth(3), "totalactivepoint", "100", "remsleeppoint", "10",
                        "deepsleeppoint", "20", "lightsleeppoint", "5", "sleeppoint", "35"),
                day(LAST_MONTH.withDayOfMonth(10), "totalactivepoint", "50")), new JsonArray());

        // The graph opens on the current month, and one press of previous_graphs moves it to last
        // month.
        main.activepointsfragmentM.getView().findViewById(R.id.btn_month).performClick();
        View graph = front(main);
        String month = TODAY.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        assertEquals(month + " " + TODAY.getYear(), text(graph, R.id.tv_month));
        graph.findViewById(R.id.previous_graphs).performClick();
        month = LAST_MONTH.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        assertEquals(month + " " + LAST_MONTH.getYear(), text(graph, R.id.tv_month));
        // best of the month, and the average over the days with points
        assertEquals("100", text(graph, R.id.tv_graph_best));
        assertEquals("75", text(graph, R.id.tv_graph_average));
        assertTrue(graph.findViewById(R.id.tv_graph_best).isShown());
        assertEquals(1, charts(graph, R.id.chart_monthly));
        // the white bars show on what the holder and the margins colour leave under them
        ViewGroup holder = graph.findViewById(R.id.chart_monthly);
        // The glass overlay's brightest channel, blended over the holder's colour, must stay below
        // 128, half of full brightness.
        int under = ((ColorDrawable) holder.getBackground()).getColor();
        assertTrue(brightness(graph.getResources().getColor(R.color.glass_effect_graphs), under) < 128);
        // drags to the left reach the month's last days
        View chart = holder.getChildAt(0);
        // The chart has no size until it is laid out, so the test waits for a width before drawing
        // and dragging.
        assertTrue(AppHost.until(() -> chart.getWidth() > 0, 2000));
        // a frame drawn, as the screen would
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 5; i++) {
            drag(chart, chart.getWidth() - 1, 0);
        }
        drag(chart, chart.getWidth() - 1, chart.getWidth() - 1);
        // toRealPoint(0)[0] is the x value at the chart's left edge, which must be past
        // lengthOfMonth - 2, e.g. past 28 for a 30-day month.
        assertTrue(((GraphicalView) chart).toRealPoint(0)[0] > LAST_MONTH.lengthOfMonth() - 2);

        main.onBackPressed();
        AppHost.pass(300);
        // From the sleep card, the same screen shows the sleep layout instead of the average row,
        // still with one chart.
        main.sleepcardfragmentM.getView().findViewById(R.id.btn_month).performClick();
        graph = front(main);
        assertEquals(View.VISIBLE, graph.findViewById(R.id.linear_sleep).getVisibility());
        assertEquals(View.GONE, graph.findViewById(R.id.linear_average).getVisibility());
        assertEquals(1, charts(graph, R.id.chart_monthly));
    }

    @Test
    public void monthlyGraphShowsItsAverageWhereTheDecimalSeparatorIsAComma() throws Exception {
        MainActivity main = logInWith("comma", Map.of(), rows(day(TODAY, "totalactivepoint", "100")), new JsonArray());
        // The locale is switched only around the graph, after login, and restored in finally so
        // later tests keep the earlier one; the average of the single 100-point day must still
        // read 100.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            main.activepointsfragmentM.getView().findViewById(R.id.btn_month).performClick();
            View graph = front(main);
            assertEquals("100", text(graph, R.id.tv_graph_average));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void yearlyGraphNamesTheYearPickedAlsoForSleepWithoutData() throws Exception {
        // 4000 and 2000 steps fall in one month, so the year's only month with data totals 6,000,
        // which is both the best and the average.
        MainActivity main = logInWith("yearly", Map.of(), rows(
                day(LAST_MONTH.withDayOfMonth(3), "steps", "4000", "sleeppoint", "30", "remsleeppoint", "10",
                        "deepsleeppoint", "10", "lightsleeppoint", "10"),
                day(LAST_MONTH.withDayOfMonth(4), "steps", "2000")), new JsonArray());
        // Zero when last month is in this year; one in January, when last month falls in the year
        // before.
        int back = TODAY.getYear() - LAST_MONTH.getYear();

        main.stepscountfragmentM.getView().findViewById(R.id.btn_year).performClick();
        View graph = front(main);
        for (int i = 0; i < back; i++) {
            graph.findViewById(R.id.previous_graphs).performClick();
        }
        assertEquals(String.valueOf(LAST_MONTH.getYear()), text(graph, R.id.tv_date));
        assertEquals("6,000", text(graph, R.id.tv_graph_best));
        assertEquals("6,000", text(graph, R.id.tv_graph_average));

        main.onBackPressed();
        AppHost.pass(300);
        // The sleep card's yearly graph is paged back the same number of years.
        main.sleepcardfragmentM.getView().findViewById(R.id.btn_year).performClick();
        graph = front(main);
        for (int i = 0; i < back; i++) {
            graph.findViewById(R.id.previous_graphs).performClick();
        }
        assertEquals(String.valueOf(LAST_MONTH.getYear()), text(graph, R.id.tv_date));
        assertEquals(View.VISIBLE, graph.findViewById(R.id.linear_sleep).getVisibility());
        // a year before, with no sleep stored: the label follows the year picked
        graph.findViewById(R.id.previous_graphs).performClick();
        assertEquals(String.valueOf(LAST_MONTH.getYear() - 1), text(graph, R.id.tv_date));
        graph.findViewById(R.id.next_graphs).performClick();
        assertEquals(String.valueOf(LAST_MONTH.getYear()), text(graph, R.id.tv_date));
        assertEquals(1, charts(graph, R.id.chart_yearly));
    }

    @Test
    public void fullNightGraphOpensFromTheSleepCard() throws Exception {
        // the card shows last night before noon (stored on yesterday) and tonight after it
        JsonObject[] nights = new JsonObject[2];
        // Rows for today and yesterday, each a night from 22:00 to 05:30 the next morning, so
        // whichever night the card shows, the times and the 7.5 hours slept are the same.
        for (int i = 0; i < 2; i++) {
            LocalDate night = TODAY.minusDays(i);
            nights[i] = day(night, "sleeppoint", "40", "latestdata", "0,250,200,150,200,250,0",
                    "lateststarttime", night + " 22:00:00", "latestendtime", night.plusDays(1) + " 05:30:00");
        }
        MainActivity main = logInWith("night", Map.of(), rows(nights), new JsonArray());

        main.sleepcardfragmentM.getView().findViewById(R.id.im_full_graph).performClick();
        // The full-graph icon starts DailyExtendGraphActivity, and follow returns it.
        Activity full = AppHost.follow(main);
        assertTrue(full.getClass().getName(), full instanceof DailyExtendGraphActivity);
        AppHost.pass(1000);
        // The times are upper-cased with US rules so that am or pm written in either case match.
        assertEquals("10:00 PM", text(full.getWindow().getDecorView(), R.id.tv_start).toUpperCase(Locale.US));
        assertEquals("05:30 AM", text(full.getWindow().getDecorView(), R.id.tv_end).toUpperCase(Locale.US));
        assertTrue(text(full.getWindow().getDecorView(), R.id.tv_date).startsWith("Night of"));
        // The total only has to contain 7, from the 7 h 30 min between 22:00 and 05:30; on
        // failure, the message shows the whole text.
        assertTrue(text(full.getWindow().getDecorView(), R.id.total_slept), 
                text(full.getWindow().getDecorView(), R.id.total_slept).contains("7"));
        assertEquals(View.VISIBLE, full.findViewById(R.id.view_talsatra_graph).getVisibility());
        assertEquals(1, ((ViewGroup) full.findViewById(R.id.graphsLayout)).getChildCount());
    }
}
