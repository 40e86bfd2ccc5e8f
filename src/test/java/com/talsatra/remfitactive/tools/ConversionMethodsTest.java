/*
 * Pins the string-in, string-out results of ConversionMethods. It covers weight to pounds, height
 * to inches, age from a birth date, device-sync dates, battery codes and the life score. The
 * weight and height tests set the default locale to US so decimals print with a point.
 */
package com.talsatra.remfitactive.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConversionMethodsTest {

    @Test
    public void weightIsConvertedToPoundsFromEachUnit() {
        Locale.setDefault(Locale.US);
        // 70 kg gives 154.3 lbs and 11 st × 14 gives 154.0. Pounds come back as typed, and an
        // unknown unit gives an empty string.
        assertEquals("154.3", ConversionMethods.convertWeight("70", "kg"));
        assertEquals("150", ConversionMethods.convertWeight("150", "lbs."));
        assertEquals("154.0", ConversionMethods.convertWeight("11", "st."));
        assertEquals("", ConversionMethods.convertWeight("70", "oz"));
    }

    @Test
    public void heightIsConvertedToInchesAndBadInputComesBack() {
        Locale.setDefault(Locale.US);
        // 170 cm / 2.54 ≈ 66.9, and a decimal comma in 170,5 is read as 170.5, giving 67.1. 5.5 ft
        // × 12 gives 66.0, and input that isn't a number comes back unchanged.
        assertEquals("66.9", ConversionMethods.convertHeight("170", "cm"));
        assertEquals("67.1", ConversionMethods.convertHeight("170,5", "cm"));
        assertEquals("66.0", ConversionMethods.convertHeight("5.5", "ft"));
        assertEquals("abc", ConversionMethods.convertHeight("abc", "cm"));
    }

    @Test
    public void ageDropsAYearBeforeTheBirthday() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrowThirtyYearsAgo = Calendar.getInstance();
        tomorrowThirtyYearsAgo.add(Calendar.YEAR, -30);
        tomorrowThirtyYearsAgo.add(Calendar.DATE, 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A birthday falling tomorrow, thirty years back, gives 29. On the year's last day, adding
        // a day to thirty years ago crosses into the next year, and 30 is expected.
        String expected = today.get(Calendar.DAY_OF_YEAR) == today.getActualMaximum(Calendar.DAY_OF_YEAR) ? "30" : "29";
        assertEquals(expected, ConversionMethods.convertDobToAge(f.format(tomorrowThirtyYearsAgo.getTime())));
        Calendar thirtyYearsAgo = Calendar.getInstance();
        thirtyYearsAgo.add(Calendar.YEAR, -30);
        // Day 1 of the year thirty years back has always passed by today, so the age is 30.
        thirtyYearsAgo.set(Calendar.DAY_OF_YEAR, 1);
        assertEquals("30", ConversionMethods.convertDobToAge(f.format(thirtyYearsAgo.getTime())));
    }

    @Test
    public void deviceSyncDateFallsBackToThePlainPattern() {
        // A date without the time part still parses through the plain yyyy-MM-dd pattern, and
        // unreadable input gives an empty string. "Today" ignores both patterns and returns
        // today's date as yyyy-MM-dd.
        assertEquals("18/12/2026", ConversionMethods.dateConvertorForDeviceSync("2026-12-18 07:30", "yyyy-MM-dd HH:mm", "dd/MM/yyyy"));
        assertEquals("18/12/2026", ConversionMethods.dateConvertorForDeviceSync("2026-12-18", "yyyy-MM-dd HH:mm", "dd/MM/yyyy"));
        assertEquals("", ConversionMethods.dateConvertorForDeviceSync("nonsense", "yyyy-MM-dd HH:mm", "dd/MM/yyyy"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
                ConversionMethods.dateConvertorForDeviceSync("Today", "x", "y"));
    }

    @Test
    public void batteryCodeGivesPercent() {
        // 00 gives 0, 03 gives 75 and 04 gives 100; code 05 is out of range and gives an empty
        // string.
        assertEquals("0", ConversionMethods.pedometerBatteryStatus("00"));
        assertEquals("75", ConversionMethods.pedometerBatteryStatus("03"));
        assertEquals("100", ConversionMethods.pedometerBatteryStatus("04"));
        assertEquals("", ConversionMethods.pedometerBatteryStatus("05"));
    }

    @Test
    public void lifeScoreHalvesCapsEachPartAndTheSum() {
        // 300 and 200 halve to 150 + 100 = 250. Halves of 1 and 1 count as 1 each, giving 2.
        // Halving alone would give 600 for 600 and 600 and 330 for 600 and 60; the caps bring
        // these to 360 and 300.
        assertEquals("250", ConversionMethods.returnLifeScore("300", "200"));
        assertEquals("2", ConversionMethods.returnLifeScore("1", "1"));
        assertEquals("360", ConversionMethods.returnLifeScore("600", "600"));
        assertEquals("300", ConversionMethods.returnLifeScore("600", "60"));
    }
}
