/*
 * Drives a full Google Fit import under Robolectric. The test seeds a user with both Google Fit
 * switches on and with a friend, then writes today's steps, distance, calories, weight and height
 * into the Fitness history as raw data of another app. It then refreshes the Active Points card,
 * which must start GoogleFitBackGroundService. The test runs that service itself and waits for its
 * finishing notification. It then checks the local health and user tables, the server's friend
 * list and the login reply, while the helpers pin the clock so every sample and check falls on one
 * calendar day.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.sync.GoogleFitBackGroundService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The Google Fit import: today's data from Google Fit, scored, stored, synced, and announced. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitImportTest {

    /**
     * Package name set on every data source made by set, so the samples appear to come from an app
     * other than this one.
     */
    private static final String OTHER_APP = "example.pedometer";

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        AppHost.stopServer();
    }

    @Test
    public void aPullOnACardImportsTodayFromGoogleFit() throws Exception {
        SettingsTest.installGoogleFit();
        Map<String, String> googleFit = new HashMap<>();
        googleFit.put("healthkit", "on");
        googleFit.put("healthkit_personal", "on");
        // seed returns the user's server id; it is used below to pair the friend and to read the
        // user's rows back.
        int id = SettingsTest.seed("gf_me", googleFit);
        SettingsTest.syncGoal(id, "Steps");
        int friend = FriendsTest.seed("gf_friend", "Friend");
        AppHost.server().makeFriends(id, friend);
        MainActivity main = FriendsTest.dashboard("gf_me");

        // Another app records today: four minutes of steps (resting, active, very and extremely
        // active by steps a minute), a kilometre, 123.7 kcal, then 80 kg and 1.80 m.
        long now = nowWithMinutesSinceMidnight(6);
        // The replaced window starts at the earlier of twelve hours ago and midnight, so it always
        // covers all of today so far: at 18:00 it starts at midnight, at 00:06 it starts at 12:06
        // the day before.
        long from = Math.min(now - TimeUnit.HOURS.toMillis(12), midnight());
        DataSet steps = set(DataType.TYPE_STEP_COUNT_DELTA);
        // The four samples add up to 510 steps, the day's expected total; the last three are
        // expected to earn 5, 10 and 15 points, which make the 30 active points asserted below,
        // while 40 a minute earns none.
        int[] perMinute = {40, 120, 150, 200};
        for (int i = 0; i < perMinute.length; i++) {
            // Sample i sits i minutes and one second before now, so the oldest is 3 min 1 s back;
            // the six-minute wait in nowWithMinutesSinceMidnight keeps even that one after
            // midnight.
            point(steps, now - 1000 - i * 60000L).getValue(Field.FIELD_STEPS).setInt(perMinute[i]);
        }
        replace(steps, from, now);
        DataSet distance = set(DataType.TYPE_DISTANCE_DELTA);
        // 1000 m is expected back in the table as 0.621371, the same distance in miles.
        point(distance, now - 1000).getValue(Field.FIELD_DISTANCE).setFloat(1000f);
        replace(distance, from, now);
        DataSet calories = set(DataType.TYPE_CALORIES_EXPENDED);
        // 123.7 kcal is expected to be stored as 123, the whole part only.
        point(calories, now - 1000).getValue(Field.FIELD_CALORIES).setFloat(123.7f);
        replace(calories, from, now);
        DataSet weight = set(DataType.TYPE_WEIGHT);
        point(weight, now - 500).getValue(Field.FIELD_WEIGHT).setFloat(80f);
        // Weight and height are added with insertData rather than replaced; 1.8 m is expected on
        // the user as 180.0, in centimetres.
        Fitness.HistoryApi.insertData(null, weight);
        DataSet height = set(DataType.TYPE_HEIGHT);
        point(height, now - 500).getValue(Field.FIELD_HEIGHT).setFloat(1.8f);
        Fitness.HistoryApi.insertData(null, height);

        // the user pulls the Active Points card down; the host starts the service it asks for
        for (Fragment card : main.getSupportFragmentManager().getFragments()) {
            if (card instanceof ActivePointsFragment) {
                ((ActivePointsFragment) card).onRefresh();
            }
        }
        // Robolectric records started services instead of running them, so the test takes the
        // intent the card sent, checks its target, and creates and starts the service with that
        // same intent.
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(GoogleFitBackGroundService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(GoogleFitBackGroundService.class, start).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The import finishes in the background; the first notification posted marks its end, and
        // its title shows it is the sync notification.
        assertTrue(AppHost.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20000));
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("REM-Fit Active Google Fit Sync", done.extras.getString(Notification.EXTRA_TITLE));

        String today = LocalDate.now().toString();
        // Today's row is looked up by the date in yyyy-MM-dd form, as LocalDate.toString writes
        // it.
        ContactUser_Helth day = new DB_User_Health().getOneUserHealth(id, main, today);
        assertEquals(List.of("510", "123", "0.621371", "30", "5", "10", "15"), List.of(day.getSteps(), day.getCalories(),
                day.getDistance(), day.getTotalActivePoints(), day.getActivePoints(), day.getVeryActivePoints(),
                day.getExtremelyActivePoints()));
        ContactUser user = new DB_User().getOneUser(id, main);
        assertEquals(List.of("80.0", "180.0"), List.of(user.getWeight(), user.getHeight()));

        // on the server: the day as a friend sees it, and the new weight
        assertTrue(AppHost.until(() -> "510".equals(friendRow(friend, today).optString("steps")), 15000));
        assertEquals("30", friendRow(friend, today).getString("active"));
        // The user's weight on the server is read from the first entry of the login reply's data
        // array.
        JSONObject me = FriendsTest.post("ws_user_login", "{\"username\":\"gf_me\",\"password\":\"secret1\"}")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("80.0", me.getString("weight"));
    }

    /**
     * Returns the friend's first list row for the given day; checked exceptions become
     * IllegalStateException so the call can sit inside the until lambda.
     */
    private static JSONObject friendRow(int friend, String day) {
        try {
            return FriendsTest.post("ws_friend_list", "{\"user_id\":\"" + friend + "\",\"date\":\"" + day + "\"}")
                    .getJSONArray("freind_list").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static DataSet set(DataType type) {
        // Each set gets a raw data source of OTHER_APP for the given type, and points created from
        // the set belong to that source.
        return DataSet.create(new DataSource.Builder().setAppPackageName(OTHER_APP).setDataType(type)
                .setType(DataSource.TYPE_RAW).build());
    }

    private static DataPoint point(DataSet set, long at) {
        // Start and end are the same instant, so each sample is a point in time rather than a
        // span.
        DataPoint point = set.createDataPoint().setTimeInterval(at, at, TimeUnit.MILLISECONDS);
        set.add(point);
        return point;
    }

    /** The other app's data replaces whatever the history holds for the type in that time. */
    private static void replace(DataSet set, long from, long to) {
        Fitness.HistoryApi.updateData(null, new DataUpdateRequest.Builder().setDataSet(set)
                .setTimeInterval(from, to, TimeUnit.MILLISECONDS).build());
    }

    private static long midnight() {
        // Start of today in the default time zone, in epoch milliseconds; both the replace window
        // and the waits below are measured from it.
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Now, after waiting out the day's last and first minutes, so that the whole test falls in one day. */
    private static long nowWithMinutesSinceMidnight(int minutes) throws InterruptedException {
        // Milliseconds left until the next midnight; with under five minutes left the test sleeps
        // one second past it, so the run starts on the new day.
        long tomorrow = midnight() + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis();
        if (tomorrow < TimeUnit.MINUTES.toMillis(5)) {
            Thread.sleep(tomorrow + 1000);
        }
        // If fewer than the given minutes have passed since midnight, it sleeps until they have:
        // at 23:57 it sleeps to 00:00:01 and then on to 00:06, and at 14:00 it does not sleep at
        // all.
        long young = midnight() + TimeUnit.MINUTES.toMillis(minutes) - System.currentTimeMillis();
        if (young > 0) {
            Thread.sleep(young);
        }
        return System.currentTimeMillis();
    }
}
