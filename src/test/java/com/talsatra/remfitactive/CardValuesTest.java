/*
 * Seeds a week of synced band data and a goal into the local database, then checks what each
 * dashboard card shows for a picked day. seedWeek writes days 7 to 13 March 2024 except the 10th,
 * so each weekly figure adds only five days. pickDate opens the date picker from a card, and the
 * tests rely on every other card following that date. The worked numbers in the assertions are
 * sums and averages of the seeded values for 6 to 12 March. Further tests cycle the distance and
 * weight unit buttons, and walk the thought-of-the-day card back and forth.
 */
package com.talsatra.remfitactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.Database.DB_User_Medal;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each day card shows its day's value against the goal, with its weekly chart on the back. */
@RunWith(RobolectricTestRunner.class)
public class CardValuesTest {

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * What the band sync stores, with the user's goal (10,000 steps, 5 mi, 2,500 kcal, 140 of 170
     * lbs., 360 points): days 7..13 March 2024 without the 10th; on the 11th 12,000 steps earn a
     * daily medal from the server's rules. Day d: d+100 points (d+50 active, 30 very, 15 extreme,
     * 5 manual), d+8000 steps, 3+d/10 mi, d+2000 kcal, d+150 lbs., sleep d+200 (REM d+60, deep
     * d+70, light d+50).
     */
    static int seedWeek(MainActivity main) {
        // The session's user_id must be a number, or parseInt throws. Every seeded row is keyed by
        // it.
        int uid = Integer.parseInt(new SessionManager(main).getUserDetails().get("user_id"));
        new DB_Goal().addGoal(new ContactGoal(uid, "170", "140", "10000", "2500", "5", "2024-03-01", "", "Yes",
                "360", "1", "Y", "lbs.", "mi."), main);
        for (int d = 7; d <= 13; d++) {
            // Leaving out the 10th gives the week 6..12 March five data days, which is the divisor
            // in the averages asserted below.
            if (d == 10) {
                continue;
            }
            ContactUser_Helth c = new ContactUser_Helth();
            c.setUserID(uid);
            c.setDate(String.format("2024-03-%02d", d));
            c.setTotalActivePoints("" + (100 + d));
            c.setActivePoints("" + (50 + d));
            c.setVeryActivePoints("30");
            c.setExtremelyActivePoints("15");
            c.setManualActivePoints("5");
            // Only the 11th gets 12,000 steps, which makes it the best steps day and the only day
            // above 10,000.
            c.setSteps("" + (d == 11 ? 12000 : 8000 + d));
            // Floating-point division gives tenths, so day 12 stores 4.2 miles and days 7, 8, 9,
            // 11 and 12 add up to 19.7.
            c.setDistance("" + (3 + d / 10.0));
            c.setCalories("" + (2000 + d));
            c.setWeight("" + (150 + d));
            c.setSleepPoint("" + (200 + d));
            c.setRemSleepPoint("" + (60 + d));
            c.setDeepSleepPoint("" + (70 + d));
            c.setLightSleepPoint("" + (50 + d));
            c.setGoalActivePoints("360");
            c.setGoalStep("10000");
            c.setGoalCalories("2500");
            c.setGoalDistance("5");
            c.setGoalWeight("140");
            c.setGoalStartingWeight("170");
            c.setGoalWeightUnit("lbs.");
            c.setGoalDistanceUnit("mi.");
            // The daily medal check is made for each seeded day from that day's stored steps and
            // date.
            new DB_User_Health().addUser_Helth(c, main, "Sync");
            new DB_User_Medal().createDailyMedal(uid, main, c.getSteps(), c.getDate());
        }
        return uid;
    }

    /** The user's part of the date picker opened from a card's date: picks the day and taps OK. */
    static void pickDate(MainActivity main, Fragment card, int year, int month, int day) {
        card.getView().findViewById(R.id.tv_date).performClick();
        // The picker is a DialogFragment tagged "datePicker". The test waits up to 2000 ms for it
        // to appear.
        AppHost.until(() -> main.getSupportFragmentManager().findFragmentByTag("datePicker") != null, 2000);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog counts months from 0, so March (3) is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(300);
    }

    static String text(Fragment card, int id) {
        // Trimmed, so padding spaces in the shown text do not affect comparisons.
        return ((TextView) card.getView().findViewById(id)).getText().toString().trim();
    }

    static boolean chartShown(Fragment card, int id) {
        // A chart counts as shown when its container holds at least one child view.
        return ((ViewGroup) card.getView().findViewById(id)).getChildCount() > 0;
    }

    @Test
    public void everyCardShowsThePickedDayAgainstItsGoalWithItsWeek() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("values:secret1");
        seedWeek(main);
        // The date is picked only on the active points card. The other cards' assertions show they
        // follow the same day.
        pickDate(main, main.activepointsfragmentM, 2024, 3, 12);

        Fragment ap = main.activepointsfragmentM;
        assertEquals("Mar 12, 2024", text(ap, R.id.tv_date));
        // Day 12 gives 100 + 12 = 112 total points and 50 + 12 = 62 active points, with the fixed
        // 30, 15 and 5.
        assertEquals("112", text(ap, R.id.tv_point));
        assertEquals("of 360", text(ap, R.id.userGoal));
        assertEquals("62 30 15 5", text(ap, R.id.tv_active) + " " + text(ap, R.id.tv_veryactive) + " "
                + text(ap, R.id.tv_extreactive) + " " + text(ap, R.id.tv_manual_active));
        // the week 6..12 March: five days with data, best 112, average 547 / 5
        assertEquals("112 109", text(ap, R.id.tv_best) + " " + text(ap, R.id.tv_average));
        assertTrue(chartShown(ap, R.id.chart_container3));

        // the sleep card shows the night before the day, stored under that night's date
        Fragment sleep = main.sleepcardfragmentM;
        assertEquals("Night of Mar 11, 2024", text(sleep, R.id.tv_date));
        // Values of day d = 11: sleep 211, REM 71, deep 81, light 61.
        assertEquals("211 71 81 61", text(sleep, R.id.tv_point) + " " + text(sleep, R.id.tv_rem) + " "
                + text(sleep, R.id.tv_deep) + " " + text(sleep, R.id.tv_light));

        // 360LifeScore: half the day's points and half the night's sleep points, 56 + 106
        Fragment life = main.lifescorecardM;
        assertEquals("162 of 360", text(life, R.id.tv_point) + " " + text(life, R.id.goalTV));
        assertTrue(chartShown(life, R.id.chart_container3));

        Fragment steps = main.stepscountfragmentM;
        assertEquals("8,012 of 10,000", text(steps, R.id.tv_point) + " " + text(steps, R.id.goalTV));
        // 8,007 + 8,008 + 8,009 + 12,000 + 8,012 = 44,036 for the five days of 6..12 March.
        assertEquals("44,036", text(steps, R.id.tv_last7step));
        assertEquals("12,000", text(steps, R.id.tv_best));
        assertTrue(chartShown(steps, R.id.chart_container3));

        Fragment distance = main.distancecoverfragmentM;
        assertEquals("4.20 mi. of 5.00", text(distance, R.id.tv_point) + " " + text(distance, R.id.goalTV));
        assertEquals("19.70", text(distance, R.id.tv_last7distance));
        assertTrue(chartShown(distance, R.id.chart_container3));

        Fragment calories = main.caloriesburnfragmentM;
        assertEquals("2,012 of 2,500", text(calories, R.id.tv_point) + " " + text(calories, R.id.goalTV));
        // 2,007 + 2,008 + 2,009 + 2,011 + 2,012 = 10,047.
        assertEquals("10,047", text(calories, R.id.tv_last7calories));
        assertTrue(chartShown(calories, R.id.chart_container3));

        Fragment weight = main.weightfragmentM;
        assertEquals("162.0 lbs. of 140", text(weight, R.id.tv_point) + " " + text(weight, R.id.goalTV));
        // 162 minus the starting 170 gives -8.0, and 162 minus the goal 140 gives 22.0.
        assertEquals("-8.0 22.0", text(weight, R.id.tv_diff_from_start) + " " + text(weight, R.id.tv_diff_from_goal));
        // the week 6..12 March: five days with a weight, best 162, average 797 / 5
        assertEquals("162.0 159.4", text(weight, R.id.tv_best) + " " + text(weight, R.id.tv_average));
        assertTrue(chartShown(weight, R.id.chart_container3));

        // no medal on the 12th; the one of the 11th counts up to it
        Fragment medals = main.medalsfragmentM;
        assertEquals("Mar 12, 2024", text(medals, R.id.tv_medals_date));
        assertEquals("No medal for this day", text(medals, R.id.tv_medal_of_day));
        // The count includes the 11th's medal because it falls on or before the picked day.
        assertEquals("Daily\n1", text(medals, R.id.tv_medals_daily));
        pickDate(main, main.activepointsfragmentM, 2024, 3, 11);
        assertEquals("10K Steps (12000)", text(medals, R.id.tv_medal_of_day));
    }

    @Test
    public void distanceAndWeightSwitchUnitsAndShowStoredUnitsOnAnotherDay() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("units:secret1");
        int uid = seedWeek(main);
        // 130 mi a day from 1 to 5 June 2023: a week over 1,000 once in km
        for (int d = 1; d <= 5; d++) {
            ContactUser_Helth far = new ContactUser_Helth();
            far.setUserID(uid);
            far.setDate("2023-06-0" + d);
            far.setDistance("130");
            far.setGoalDistance("5");
            far.setGoalDistanceUnit("mi.");
            new DB_User_Health().addUser_Helth(far, main, "Sync");
        }
        pickDate(main, main.activepointsfragmentM, 2024, 3, 12);

        Fragment distance = main.distancecoverfragmentM;
        View toKmOrMi = distance.getView().findViewById(R.id.btnDistanceConverter);
        toKmOrMi.performClick();
        // 4.2 mi, goal 5 mi, and the 19.7 mi of the week, in km
        assertEquals("6.76 km of 8.05 31.70", text(distance, R.id.tv_point) + " " + text(distance, R.id.goalTV)
                + " " + text(distance, R.id.tv_last7distance));
        // A second tap goes back to miles with the original values, so the button toggles between
        // the two units.
        toKmOrMi.performClick();
        assertEquals("4.20 mi. of 5.00 19.70", text(distance, R.id.tv_point) + " " + text(distance, R.id.goalTV)
                + " " + text(distance, R.id.tv_last7distance));

        Fragment weight = main.weightfragmentM;
        View nextUnit = weight.getView().findViewById(R.id.btnWeightConverter);
        nextUnit.performClick();
        // 162 lbs., goal 140 lbs., 8 lbs. under the start and 22 over the goal, in kg
        assertEquals("73.5 kg of 63.5 -3.6 10.0", text(weight, R.id.tv_point) + " " + text(weight, R.id.goalTV)
                + " " + text(weight, R.id.tv_diff_from_start) + " " + text(weight, R.id.tv_diff_from_goal));
        nextUnit.performClick();
        // The second tap gives stones: 162 / 14 ≈ 11.6 and 140 / 14 = 10.0. The third tap returns
        // to pounds.
        assertEquals("11.6 st. of 10.0", text(weight, R.id.tv_point) + " " + text(weight, R.id.goalTV));
        nextUnit.performClick();
        // After the cycle the goal reads "140.0", where it read "140" before any tap.
        assertEquals("162.0 lbs. of 140.0", text(weight, R.id.tv_point) + " " + text(weight, R.id.goalTV));
        // another day shows the unit it was stored in
        weight.getView().findViewById(R.id.previous_item).performClick();
        AppHost.pass(300);
        assertEquals("Mar 11, 2024 161.0 lbs.", text(weight, R.id.tv_date) + " " + text(weight, R.id.tv_point));

        // a week total over 1,000 km converts back to miles
        pickDate(main, main.activepointsfragmentM, 2023, 6, 5);
        toKmOrMi.performClick();
        assertEquals("209.21 km 1,046.07", text(distance, R.id.tv_point) + " " + text(distance, R.id.tv_last7distance));
        toKmOrMi.performClick();
        assertEquals("130.00 mi. 650.00", text(distance, R.id.tv_point) + " " + text(distance, R.id.tv_last7distance));
    }

    @Test
    public void theThoughtOfTheDayGoesBackUpTo59Days() throws Exception {
        MainActivity main = (MainActivity) AppStart.run("thought:secret1");
        Fragment thought = main.getSupportFragmentManager().findFragmentByTag("ThoughtOfTheDay");
        assertEquals("Today", text(thought, R.id.tv));
        String todays = text(thought, R.id.tv_thought);
        assertTrue(todays.length() > 0);
        View back = thought.getView().findViewById(R.id.previous_item);
        // It taps back 61 times, yet the date expected below is 59 days ago, so going back stops
        // there.
        for (int i = 0; i < 61; i++) {
            back.performClick();
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -59);
        // Both strings use the default locale, as the card's date is expected to.
        assertEquals(new java.text.SimpleDateFormat("MMM dd, yyyy").format(day.getTime()), text(thought, R.id.tv_date));
        thought.getView().findViewById(R.id.next_item).performClick();
        day.add(java.util.Calendar.DATE, 1);
        // One day forward, 58 days ago, the heading shows the weekday name instead of "Today".
        assertEquals(new java.text.SimpleDateFormat("EEEE").format(day.getTime()), text(thought, R.id.tv));
        // the date takes it back to today
        thought.getView().findViewById(R.id.tv_date).performClick();
        // Tapping the date returns to today and to the same thought shown at start.
        assertEquals("Today " + todays, text(thought, R.id.tv) + " " + text(thought, R.id.tv_thought));
    }
}
