/*
 * Exercises SleepMethods on lists of quarter-hour slot numbers. It splits a night into its longest
 * run and its latest run of consecutive slots. It turns the first slot, the last slot and the zero
 * samples of a run's chunks into start and end timestamps, either for today or for
 * Constants.SLEEP_DAY days back.
 */
package com.talsatra.remfitactive.tools;

import static org.junit.Assert.assertEquals;

import com.talsatra.remfitactive.model.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepMethodsTest {

    private static ArrayList<Integer> slots(Integer... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void longestAndLatestRunsOfANight() {
        // 9 does not follow 5, so 3,4,5 and 9,10 are separate runs; the first is the longest and
        // the second the latest.
        ArrayList<ArrayList<Integer>> runs = SleepMethods.longestAndLatestSleepRange(slots(3, 4, 5, 9, 10));
        assertEquals(slots(3, 4, 5), runs.get(0));
        assertEquals(slots(9, 10), runs.get(1));
        // a zero continues the run; a tie keeps the earlier run as the longest
        runs = SleepMethods.longestAndLatestSleepRange(slots(1, 2, 0, 7, 8, 0));
        assertEquals(slots(1, 2, 0), runs.get(0));
        assertEquals(slots(7, 8, 0), runs.get(1));
        // An empty night gives two empty runs rather than failing.
        runs = SleepMethods.longestAndLatestSleepRange(slots());
        assertEquals(slots(), runs.get(0));
        assertEquals(slots(), runs.get(1));
    }

    @Test
    public void startAndEndTimesOfAMorningRun() {
        // The expected strings are built from the machine's current date, so the assertions hold
        // on any day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // slots 20..23 are 05:00 to 06:00; two leading zeros add 4 minutes, three trailing zeros take 6 off
        ArrayList<Integer> night = slots(20, 21, 22, 23);
        ArrayList<List<Integer>> chunks = new ArrayList<>();
        chunks.add(slots(0, 0, 5, 5, 0, 0, 0));
        assertEquals(today + " 05:04:00 +0000", SleepMethods.getStartingTime(night, chunks));
        assertEquals(today + " 05:54:00 +0000", SleepMethods.getEndingTime(night, chunks));
        // With no zero samples at either end, the times are the bare slot bounds.
        chunks.set(0, slots(5, 5));
        assertEquals(today + " 05:00:00 +0000", SleepMethods.getStartingTime(night, chunks));
        assertEquals(today + " 06:00:00 +0000", SleepMethods.getEndingTime(night, chunks));
    }

    @Test
    public void aMorningRunOfAPastDayStartsThatManyDaysBack() {
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(twoDaysAgo.getTime());
        ArrayList<List<Integer>> chunks = new ArrayList<>();
        chunks.add(slots(5, 5));
        // SLEEP_DAY is shared static state, so it is set back to 0 after the call to leave other
        // tests on today's date.
        Constants.SLEEP_DAY = 2;
        // The slots and chunk match the plain case, so only the date moves two days back and the
        // time stays 05:00.
        assertEquals(day + " 05:00:00 +0000", SleepMethods.getStartingTimeForPreviousDay(slots(20, 21, 22, 23), chunks));
        Constants.SLEEP_DAY = 0;
    }
}
