/*
 * Mostly static helpers that turn the app's text values into other forms: dates and times between
 * SimpleDateFormat patterns, differences in days, hours or minutes, body measures between metric
 * and imperial units, status codes into display values, and heart-rate and blood-pressure lists
 * into picked, summed, averaged or largest values. There are no fields, so no state is shared and
 * the methods can be called in any order. Methods that format or parse dates build a new formatter
 * or calendar on each call, using the device's default time zone and locale. Most date methods
 * return an empty string or 0 when parsing fails. Several unit converters instead let a
 * NumberFormatException through to the caller.
 */
package com.talsatra.remfitactive.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The suppression covers the SimpleDateFormat objects built in this class without an explicit
 * locale, which format and parse with the device default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ConversionMethods {

    /**
     * Reorders a "year-month-day" string to "month-day-year" when the first field is above 30,
     * which is how a year-first string is told apart; otherwise the input comes back unchanged.
     * The fields are parsed as ints, so leading zeros drop: "1990-05-07" becomes "5-7-1990". A
     * non-numeric first field throws NumberFormatException.
     */
    public static String changeDOBFormat(String dob) {
        String changedDob;
        String[] dobs = dob.split("-");

        int year = Integer.parseInt(dobs[0]);
        if (year > 30) {
            int month = Integer.parseInt(dobs[1]);
            int day = Integer.parseInt(dobs[2]);
            changedDob = month + "-" + day + "-" + year;
        } else {
            changedDob = dob;
        }
        Log.d("Conversion:changedDOB", "DOB:-" + dob + ":-changedDOB:-" + changedDob);

        return changedDob;
    }

    /**
     * Returns pounds as text for a value in the named unit, ignoring case. Kilograms are
     * multiplied by 2.2046, so 70 gives "154.3", and stones by 14, so 10 gives "140.0". Pounds
     * pass through unchanged, and any other unit gives an empty string.
     */
    public static String convertWeight(String weightKg, String unit) {
        String newWeight = "";
        if (unit.equalsIgnoreCase("kg")) {
            double doubleWeight = Double.parseDouble(weightKg);

            double convertedWeight = doubleWeight * 2.2046;

            // Formatted with a dot whatever the device locale, as the band's write parses it.
            newWeight = String.format(Locale.US, "%.1f", convertedWeight);

        } else if (unit.equalsIgnoreCase("lb") || unit.equalsIgnoreCase("lbs.")) {
            // Pound input is returned as given, so it gets no rounding and no comma-to-dot
            // handling.
            newWeight = weightKg;
        } else if (unit.equalsIgnoreCase("st.")) {
            double doubleWeight = Double.parseDouble(weightKg);
            double convertedWeight = doubleWeight * 14.0;
            newWeight = String.format(Locale.US, "%.1f", convertedWeight);
        }
        return newWeight;
    }

    /**
     * Returns inches as text: centimetres times 0.39370079 (180 gives "70.9"), inches passed
     * through, feet times 12. A comma separator is turned into a dot first. Unlike convertWeight,
     * the output follows the default locale. On any exception the dot-normalised input comes back,
     * a null height returns null, and an unknown unit gives an empty string.
     */
    public static String convertHeight(String heightCm, String unit) {
        String userHeight = heightCm;
        try {
            userHeight = heightCm.replace(",", ".");
            String newHeight = "";
            if (unit.equalsIgnoreCase("cm")) {
                double heightInCm = Double.parseDouble(userHeight);
                double convertedHeight = heightInCm * 0.39370079;
                newHeight = String.format("%.1f", convertedHeight);
            } else if (unit.equalsIgnoreCase("in")) {
                newHeight = userHeight;
            } else if (unit.equalsIgnoreCase("ft")) {
                double doubleHeightCm = Double.parseDouble(userHeight);
                double convertedHeight = doubleHeightCm * 12.0;
                newHeight = String.format("%.1f", convertedHeight);
            }
            Log.d("Conversion:newHeight", "User_height:-" + userHeight + ":-newHeight:-" + newHeight);
            return newHeight;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return userHeight;
        } catch (Exception e) {
            return userHeight;
        }
    }

    /**
     * Maps "male" to "1" and "female" to "0", ignoring case; anything else gives an empty string.
     */
    public static String convertGender(String gender) {
        String user_gender = "";
        if (gender.equalsIgnoreCase("male")) {
            user_gender = "1";
        } else if (gender.equalsIgnoreCase("female")) {
            user_gender = "0";
        }
        return user_gender;
    }

    /**
     * Age in whole years from a "year-month-day" string. The month is made zero-based for
     * Calendar, then one year is taken off when today's month and day are still before the birth
     * month and day.
     */
    public static String convertDobToAge(String dob) {

        String age = "";
        String[] dobs = dob.split("-");

        int year = Integer.parseInt(dobs[0]);
        int month = Integer.parseInt(dobs[1]);
        int day = Integer.parseInt(dobs[2]);
        month = month - 1;

        Calendar dobCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        // set keeps the current time of day, and the lenient Calendar rolls out-of-range fields
        // over, so day 31 in a 30-day month moves into the next month.
        dobCalendar.set(year, month, day);

        int year1 = todayCalendar.get(Calendar.YEAR);

        int year2 = dobCalendar.get(Calendar.YEAR);

        age = Integer.valueOf(year1 - year2).toString();
        // Month times 100 plus day gives one comparable number per date: 5 March (month 2) is 205,
        // and 20 July (month 6) is 620. Since 205 is below 620, the birthday has not come yet this
        // year, so the age is lowered by one.
        int todayMonthDay = todayCalendar.get(Calendar.MONTH) * 100 + todayCalendar.get(Calendar.DAY_OF_MONTH);

        int dobMonthDay = dobCalendar.get(Calendar.MONTH) * 100 + dobCalendar.get(Calendar.DAY_OF_MONTH);

        // Month and day are compared directly, so a leap day earlier in either year has no effect.
        if (todayMonthDay < dobMonthDay) {
            age = Integer.valueOf(year1 - year2 - 1).toString();
        }


        return age;
    }

    /**
     * Splits a count of minutes into hours and leftover minutes, so "125" gives "2h 5m". It is an
     * instance method, so callers need a ConversionMethods object.
     */
    public String sleepValueIntoMin(String value) {
        int valueInMin = Integer.parseInt(value);
        String str = (valueInMin / 60) + "h " + (valueInMin % 60) + "m";
        return str;
    }

    /**
     * Whole days from date2 to date1 (positive when date1 is later); any parse failure gives an
     * empty string. The difference is rounded to whole days, so a day shortened by a
     * daylight-saving change still counts as one.
     */
    public static String getTwoDay(String date1, String date2) {
        // Both strings parse to local midnight in the device zone, so their difference is a whole
        // number of days apart from daylight-saving shifts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String days = "";
        try {
            java.util.Date d1 = sdf.parse(date1);
            java.util.Date d2 = sdf.parse(date2);

            long diff = d1.getTime() - d2.getTime();
            // Dividing by the double 86,400,000.0 keeps the fraction for rounding: a 23-hour gap
            // of 82,800,000 ms gives 0.958, which rounds to 1.
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
            days = diffDays + "";

        } catch (Exception e) {
            days = "";
        }
        return days;
    }

    /**
     * Formats the current moment with any SimpleDateFormat pattern. An invalid pattern makes the
     * constructor throw IllegalArgumentException, which is not caught here.
     */
    public static String getNowTime(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String now = sdf.format(date);
        return now;
    }

    public static String getNowFullTime() {


        Date date = new Date();

        // Concatenation uses Date.toString, which gives its fixed English form with day name,
        // month name, time, zone and year rather than locale-formatted text.
        String now = date + "";
        return now;
    }

    /**
     * Writes the bitmap as PNG under the Pictures folder of external storage, named by the current
     * time in 24-hour form. The path is returned even when writing failed, as the share screen
     * always takes a path.
     */
    public static String saveBitmap(Bitmap bmp) {
        // kk is the 1-24 hour field, so morning and afternoon names differ. Two calls within the
        // same second build the same path, and the second write replaces the first file.
        CharSequence postTime = DateFormat.format("MM-dd-yy-kk-mm-ss", new Date().getTime());
        // Nothing here creates the Pictures folder, so if it is missing the write ends in the
        // FileNotFoundException branch and only the path comes back.
        String path = Environment.getExternalStorageDirectory() + File.separator
                + "Pictures/TALSATRA_" + postTime.toString() + ".png";

        java.io.File fileImagePath = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileImagePath);
            // The quality value of 100 is ignored for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.d("filePath", "" + path);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        } finally {
            // The finally block closes the stream when an exception skipped the close above;
            // closing an already closed FileOutputStream again has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("GREC", e.getMessage(), e);
                }
            }
        }

        return path;
    }

    /**
     * Parses myDate with oldPattern and formats the result with newPattern; "yyyy-MM-dd" to
     * "dd/MM/yyyy" only reorders the fields. Any failure, whether a parse error, a bad pattern or
     * a null date, gives an empty string.
     */
    public static String dateConvertor(String myDate, String oldPattern, String newPattern) {
        String val = "";
        try {

            SimpleDateFormat format = new SimpleDateFormat(oldPattern);
            Date date = format.parse(myDate);
            SimpleDateFormat format2 = new SimpleDateFormat(newPattern);
            val = format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Turns the status codes "00" to "04" into percentages in steps of 25; any other code gives an
     * empty string.
     */
    public static String pedometerBatteryStatus(String status) {
        String returnValue = "";
        if (status.equalsIgnoreCase("00")) {
            returnValue = "0";
        } else if (status.equalsIgnoreCase("01")) {
            returnValue = "25";
        } else if (status.equalsIgnoreCase("02")) {
            returnValue = "50";
        } else if (status.equalsIgnoreCase("03")) {
            returnValue = "75";
        } else if (status.equalsIgnoreCase("04")) {
            returnValue = "100";
        }

        return returnValue;
    }

    /**
     * A linear scan seeded with the first element, so all-negative arrays work. An empty array
     * throws ArrayIndexOutOfBoundsException, whereas the int overload catches this and returns 0.
     */
    public static double maxValueInArray(double[] array) {
        double max = array[0];
        for (int i = 0; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max; // Return the maximum
    }

    /**
     * Packs minutes into an "hours.minutes" double, not a decimal fraction of hours: 125 gives 2.05
     * (2 h 5 m), and 130 gives 2.1 (2 h 10 m), so results do not add like numbers.
     */
    public static double valueIntoHrMinDouble(double param) {
        // The cast drops any fraction of a minute before the split, so 125.9 is treated as 125.
        int mDoubleToIntValue = (int) param;
        // Minutes under 10 get a leading zero so that 5 minutes reads as .05 rather than .5, which
        // would mean 50.
        return Double.parseDouble(((mDoubleToIntValue / 60) + "." + (mDoubleToIntValue % 60 < 10 ? "0" : "") + (mDoubleToIntValue % 60)));
    }

    /**
     * Adds the deep, light and wake values index by index into one total per entry. The result
     * length follows the first list, so the other two must be at least as long or get throws
     * IndexOutOfBoundsException. A comma decimal makes parseDouble throw NumberFormatException.
     */
    public static double[] sumOfElementValueOfArray(ArrayList<String> deepSlepAL, ArrayList<String> lightSleepAL, ArrayList<String> wakeSleepAL) {
        double sumOfDuration[] = new double[deepSlepAL.size()];
        for (int i = 0; i < deepSlepAL.size(); i++) {
            sumOfDuration[i] = Double.parseDouble(deepSlepAL.get(i)) + Double.parseDouble(lightSleepAL.get(i)) + Double.parseDouble(wakeSleepAL.get(i));
        }
        return sumOfDuration;
    }


    /**
     * Today's date with a short month name; the month name follows the default locale, so the text
     * varies between devices.
     */
    public static String dateFormat2() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat2 = new SimpleDateFormat("MMM dd, yyyy");
        return dateformat2.format(calendar.getTime());
    }

    /**
     * getIndexFromToday parses this "yyyy-MM-dd" output back, so both must keep the same pattern.
     */
    public static String getTodaysDate() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(today);
    }

    /**
     * Uses the same 24-hour pattern that formattedDatewithTime produces and that diffBetweenTimes
     * parses.
     */
    public static String getTodaysDatewithTime() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(today);
    }

    /**
     * Only the date and hour are included, with no minutes, so the value changes once per hour.
     */
    public static String getTodaysDatewithTimeMIn() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        return sdf.format(today);
    }

    /**
     * Keeps the elements at indices 0, 2, 4 and so on from each list, then joins the heart-rate
     * picks before the blood-pressure picks; nothing is added up. Five heart-rate values give
     * three picks, and four pressure values give two.
     */
    public static ArrayList<Integer> sumOfFirstAndHalfIndex(ArrayList<Integer> heartRate, ArrayList<Integer> bloodPressure) {
        ArrayList<Integer> mHrList = new ArrayList<>();
        ArrayList<Integer> mBpList = new ArrayList<>();

        for (int i = 0; i < heartRate.size(); i = i + 2) {
            mHrList.add(heartRate.get(i));
        }

        for (int i = 0; i < bloodPressure.size(); i = i + 2) {
            mBpList.add(bloodPressure.get(i));
        }

        ArrayList<Integer> concatedList = new ArrayList<>();
        concatedList.addAll(mHrList);
        concatedList.addAll(mBpList);
        return concatedList;
    }

    /**
     * Flattens the inner lists at outer indices 0, 2, 4 and so on into one list, with all
     * heart-rate entries before the blood-pressure ones.
     */
    public static ArrayList<Integer> sumOfFirstAndHalfResponse(ArrayList<ArrayList<Integer>> heartRate, ArrayList<ArrayList<Integer>> bloodPressure) {
        ArrayList<ArrayList<Integer>> mHrList = new ArrayList<>();
        ArrayList<ArrayList<Integer>> mBpList = new ArrayList<>();

        ArrayList<Integer> concatedList = new ArrayList<>();
        for (int i = 0; i < heartRate.size(); i = i + 2) {
            concatedList.addAll(heartRate.get(i));
        }

        for (int i = 0; i < bloodPressure.size(); i = i + 2) {
            concatedList.addAll(bloodPressure.get(i));
        }


        return concatedList;
    }

    /**
     * Flattens the inner lists at outer indices 0, 2, 4 and so on; inner lists at odd positions
     * are skipped whole.
     */
    public static ArrayList<Integer> sumOfHalfResponse(ArrayList<ArrayList<Integer>> heartRate) {

        ArrayList<Integer> concatedList = new ArrayList<>();
        for (int i = 0; i < heartRate.size(); i = i + 2) {
            concatedList.addAll(heartRate.get(i));
        }

        return concatedList;
    }

    /**
     * Keeps every other element starting at index 0, so a list of length n gives (n + 1) / 2
     * items.
     */
    public static ArrayList<Integer> sumOfHalfIndex(ArrayList<Integer> heartRate) {

        ArrayList<Integer> mHrList = new ArrayList<>();


        for (int i = 0; i < heartRate.size(); i = i + 2) {
            mHrList.add(heartRate.get(i));
        }

        return mHrList;
    }

    /**
     * Each score is halved and rounded up, each half is capped at 270, and the sum is capped at
     * 360. Inputs "201" and "300" give 101 + 150 = 251. Inputs "600" and "500" give 270 + 250 =
     * 520, which is returned as "360".
     */
    public static String returnLifeScore(String heartRateScore, String bpScore) {

        int mHr = (int) Math.ceil((Double.parseDouble(heartRateScore) / 2.0));
        int mBP = (int) Math.ceil((Double.parseDouble(bpScore) / 2.0));

        int max_score = 270;

        int sumOfValue = mHr > max_score ? max_score : mHr;
        sumOfValue += mBP > max_score ? max_score : mBP;
        sumOfValue = sumOfValue > 360 ? 360 : sumOfValue;
        return sumOfValue + "";
    }

    /**
     * Same output as getTodaysDatewithTime, built from a Calendar instead of a Date.
     */
    public static String formattedDatewithTime() {
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(calender.getTime());
        return date;

    }

    /**
     * hh runs from 01 to 12 and a adds the AM/PM marker; the marker and the month name both follow
     * the default locale.
     */
    public static String formattedDateTimeforDeviceSyncDate() {
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        String date = formatter.format(calender.getTime());
        return date;

    }

    /**
     * The method shares its name with java.util.TimeZone, but the type references inside still
     * resolve to the class. Passing false selects the short standard-time name, so daylight time
     * is not shown even while it applies.
     */
    public static String TimeZone() {
        TimeZone timeZ = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        return timeZ.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * The difference is startTime minus endTime, split into hour and minute parts with whole days
     * dropped by the modulo. Start "12:30:00" and end "10:00:00" on the same date give "2 h, 30
     * m". Any parse failure gives an empty string.
     */
    public static String diffBetweenTimes(String endTime, String startTime) {
        String totalTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date1 = format.parse(endTime);
                Date date2 = format.parse(startTime);
                long difference = date2.getTime() - date1.getTime();

                long diffSeconds = difference / 1000 % 60;
                long diffMinutes = difference / (60 * 1000) % 60;
                long diffHours = difference / (60 * 60 * 1000) % 24;
                long diffDays = difference / (24 * 60 * 60 * 1000);

                // A negative hour part has 23 added and a negative minute part has 60 added, so
                // both print as non-negative numbers.
                if (diffHours < 0) {
                    diffHours = 23 + diffHours;
                }

                if (diffMinutes < 0) {
                    diffMinutes = 60 + diffMinutes;
                }

                totalTime = diffHours + " h, " + diffMinutes + " m";
                return totalTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalTime;
    }

    /**
     * The literal "Today", in any case, returns the current date as "yyyy-MM-dd" whatever
     * newPattern is. For anything else, myDate is parsed with oldPattern and formatted with
     * newPattern.
     */
    public static String dateConvertorForDeviceSync(String myDate, String oldPattern, String newPattern) {
        String val = "";
        if (myDate.equalsIgnoreCase("Today")) {
            return getNowTime("yyyy-MM-dd");
        }

        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(oldPattern);
            date = format.parse(myDate);
            SimpleDateFormat format2 = new SimpleDateFormat(newPattern);
            val = format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();

            // Fall back to the plain date pattern
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format2.parse(myDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // date can only be null here when both parses failed, because the first parse threw
            // before it assigned anything; the result then stays empty.
            if (date != null) {
                val = new SimpleDateFormat(newPattern).format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Calendar.add moves by calendar days across month and year ends, so 3 days before the 1st
     * lands in the previous month. A negative days value moves forward. The time of day is dropped
     * from the output.
     */
    public static String subtractDays(Date dt, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dt);
        cal.add(GregorianCalendar.DATE, -days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * The mirror of subtractDays with the sign flipped, giving the same "yyyy-MM-dd" output.
     */
    public static String addDays(Date dt, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dt);
        cal.add(GregorianCalendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * This int overload returns double, since the int maximum widens on return. An empty or null
     * array is caught and gives 0.
     */
    public static double maxValueInArray(int[] array) {
        int max = 0;
        try {
            max = array[0];
            for (int i = 0; i < array.length; i++) {
                if (array[i] > max) {
                    max = array[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max; // Return the maximum
    }

    /**
     * Repeats each element twice in order, so [4, 7, 9] gives [4, 4, 7, 7, 9, 9]. This only
     * happens for lists of more than two elements; lists of size 0, 1 or 2 give an empty list. A
     * null element throws when the cast unboxes it.
     */
    public static ArrayList<Integer> duplicateList(ArrayList<Integer> mList) {
        ArrayList<Integer> mNewDuplicateList = new ArrayList<>();
        if (!mList.isEmpty()) {
            if (mList.size() > 2) {
                for (int i = 0; i < mList.size(); i++) {
                    for (int j = 0; j < 2; j++) {
                        mNewDuplicateList.add((int) mList.get(i));
                    }
                }
            }
        }

        return mNewDuplicateList;
    }

    /**
     * Integer division truncates, so [70, 71] sums to 141 and gives 70. The sum is an int, so a
     * very large total can wrap.
     */
    public static int avgOfarraylist(ArrayList<Integer> list) {

        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i);

        }


        int averagehr = 0;

        try {
            averagehr = sum / list.size();
        } catch (Exception e) {
            // an empty list keeps the average at 0
        }


        return averagehr;
    }

    /**
     * The same scan as the int overload of maxValueInArray but returning int. Seeding with element
     * 0 handles all-negative arrays, and a null array is caught like an empty one and gives 0.
     */
    public static int maxValueIntArray(int[] array) {
        int max = 0;
        try {
            max = array[0];
            for (int i = 0; i < array.length; i++) {
                if (array[i] > max) {
                    max = array[i];
                }
            }

        } catch (Exception e) {
            // an empty array keeps the maximum at 0
        }

        return max; // Return the maximum
    }


    /**
     * Whole hours from time1 to time2 in "hh:mm a". "0", empty or unparsable input gives 0. A
     * time2 earlier than time1 is wrapped to the following day.
     */
    public static int getTimeDiffInHour(String time1, String time2) {
        if (time1.equalsIgnoreCase("0") || time2.equalsIgnoreCase("0")) {
            return 0;
        } else {
            if (time1 != null && time2 != null && !time1.isEmpty() && !time2.isEmpty()) {
                try {
                    // With only hh:mm a in the pattern, both times land on the same base day, so
                    // the difference lies within one day either way.
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                    try {
                        Date date1 = format.parse(time1);
                        Date date2 = format.parse(time2);
                        long difference = date2.getTime() - date1.getTime();

                        long diffSeconds = difference / 1000 % 60;
                        long diffMinutes = difference / (60 * 1000) % 60;
                        // Long division truncates toward zero, so a part hour is dropped whether
                        // the difference is positive or negative.
                        long diffHours = difference / (60 * 60 * 1000) % 24;
                        long diffDays = difference / (24 * 60 * 60 * 1000);
                        // Minutes are reduced to their sign, which decides whether a negative hour
                        // part wraps with 23 or 24. For 10:30 PM to 01:00 AM the difference is
                        // -1290 minutes: the hour part is -21 and the minute sign is -1, so the
                        // result is 23 - 21 = 2 whole hours.
                        if (diffMinutes < 0) {
                            diffMinutes = -1 * 1;
                        } else if (diffMinutes == 0) {
                            diffMinutes = 0 * 1;
                        } else {
                            diffMinutes = 1 * 1;
                        }

                        if (diffHours < 0) {
                            diffHours = (diffMinutes < 0 ? 23 : 24) + diffHours;
                        }

                        return (int) diffHours;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return 0;
    }

    /**
     * Adds whole minutes to an "hh:mm a" time; the fraction of the minute is dropped. An
     * unparsable time gives an empty string.
     */
    public static String addMinInTime(String time,double minute){
        Date d = null;
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        int increment = (int) minute;
        try {
            // The parsed time sits on the formatter's base day, so going past midnight just rolls
            // the day and the output shows only the wrapped clock time: 11:30 PM plus 45 gives
            // 12:15 AM.
            d = df.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.MINUTE, increment);
        d = cal.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
        String returnString = sdf2.format(d);
        return returnString;
    }


    /**
     * Total minutes from time1 to time2 in "hh:mm a", wrapped to the next day when time2 is
     * earlier. An input of "0", an empty input or an unparsable input gives 0.
     */
    public static int getTimeDiffInMin(String time1, String time2) {
        if (time1.equalsIgnoreCase("0") || time2.equalsIgnoreCase("0")) {
            return 0;
        } else {
            if (time1 != null && time2 != null && !time1.isEmpty() && !time2.isEmpty()) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                    try {
                        Date date1 = format.parse(time1);
                        Date date2 = format.parse(time2);
                        long difference = date2.getTime() - date1.getTime();

                        long diffSeconds = difference / 1000 % 60;
                        long diffMinutes = difference / (60 * 1000) % 60;
                        long diffHours = difference / (60 * 60 * 1000) % 24;
                        long diffDays = difference / (24 * 60 * 60 * 1000);
                        // A negative minute part is lifted by 60, borrowing an hour, which is why
                        // the hour wrap below uses 23 when minutes remain. For 10:30 PM to 01:00
                        // AM, -1290 minutes give an hour part of -21 and a minute part of -30.
                        // These become 30 minutes and 23 - 21 = 2 hours, for a total of 150.
                        if (diffMinutes < 0) {
                            diffMinutes = 60 + diffMinutes;
                        }

                        if (diffHours < 0) {
                            diffHours = (diffMinutes > 0 ? 23 : 24) + diffHours;
                        }

                        return (int) (diffHours * 60 + diffMinutes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return 0;
    }

    /**
     * Counts days from dateToFind up to today, so yesterday gives 1, today 0 and a future date a
     * negative number. An unparsable date gives 0, the same as today.
     */
    public static int getIndexFromToday(String dateToFind) {
        String todayDate = getTodaysDate();
        long diffDays = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d2 = sdf.parse(dateToFind);
            Date d1 = sdf.parse(todayDate);
            long difference = d1.getTime() - d2.getTime();

            // The second, minute and hour parts only feed the console printout; the returned index
            // comes from the rounded day count.
            long diffSeconds = difference / 1000 % 60;
            long diffMinutes = difference / (60 * 1000) % 60;
            long diffHours = difference / (60 * 60 * 1000) % 24;
             diffDays = Math.round(difference / (24 * 60 * 60 * 1000.0));

            System.out.print(diffDays + " days, ");
            System.out.print(diffHours + " hours, ");
            System.out.print(diffMinutes + " minutes, ");
            System.out.print(diffSeconds + " seconds.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) diffDays;
    }

    /**
     * Turns a height in the named unit into metres: centimetres times 0.01, inches times 0.0254,
     * feet times 0.3048. Any other unit returns the number as parsed, so metre input passes
     * through. Commas become dots first, and an unparsable height throws NumberFormatException.
     */
    public static Double getGoogleFitWritableHeight(String height, String prefrenceString) {
        Double return_height = Double.parseDouble(height.replace(",", "."));
        ;
        if (prefrenceString.equalsIgnoreCase("cm") || prefrenceString.equalsIgnoreCase("cm.")) {
            return_height = return_height * 0.01;
        } else if (prefrenceString.equalsIgnoreCase("in") || prefrenceString.equalsIgnoreCase("in.")) {
            return_height = return_height * 0.0254;
        } else if (prefrenceString.equalsIgnoreCase("ft")) {
            return_height = return_height * 0.3048;
        }
        return return_height;
    }

    /**
     * Turns pounds (times 0.453592) or stones (times 6.35029) into kilograms; other units,
     * kilograms included, pass through unchanged. 150 lbs gives about 68.04.
     */
    public static Double getGoogleFitWritableWeight(String weight, String prefrenceString) {
        Double return_weight = Double.parseDouble(weight.replace(",", "."));

        if (prefrenceString.equalsIgnoreCase("lbs.") || prefrenceString.equalsIgnoreCase("lbs")) {
            return_weight = return_weight * 0.453592;
        } else if (prefrenceString.equalsIgnoreCase("st.") || prefrenceString.equalsIgnoreCase("st")) {
            return_weight = return_weight * 6.35029;
        }
        return return_weight;
    }

    /**
     * Turns metres into centimetres, inches or feet, so 1.8 gives 180.0, about 70.87 or about
     * 5.91. A null unit returns 0.0 without parsing, and a null or unparsable height is caught and
     * gives 0.0.
     */
    public static Double convertHeightKgToOther(String height, String units) {
        String newHeight = height == null ? null : height.replace(",", ".");
        Double doubleValue = 0.0;
        if (units != null)
            try {

                doubleValue = Double.parseDouble(newHeight);
                if (units.equalsIgnoreCase("cm") || units.equalsIgnoreCase("cm."))
                    doubleValue = doubleValue * 100;
                else if (units.equalsIgnoreCase("in") || units.equalsIgnoreCase("in.")) {
                    doubleValue = doubleValue * 39.3701;
                } else if (units.equalsIgnoreCase("ft")) {
                    doubleValue = doubleValue * 3.28084;
                }
            } catch (Exception e) {
                doubleValue = 0.0;
            }
        return doubleValue;
    }

    /**
     * Turns kilograms into pounds (times 2.20462) or stones (times 0.157473), otherwise returning
     * the value unchanged; 70 gives about 154.32 lbs or about 11.02 st. A null weight gives 0.0,
     * and a null unit throws inside the try, so it also ends as 0.0.
     */
    public static Double convertWeightKgToOther(String WEIGHT_KG, String units) {
        String newWEIGHT_KG = WEIGHT_KG == null ? null : WEIGHT_KG.replace(",", ".");
        Double doubleValue = 0.0;
        if (newWEIGHT_KG != null)
            try {

                doubleValue = Double.parseDouble(newWEIGHT_KG);
                if (units.equalsIgnoreCase("lbs.") || units.equalsIgnoreCase("lbs"))
                    doubleValue = doubleValue * 2.20462;
                else if (units.equalsIgnoreCase("st.") || units.equalsIgnoreCase("st")) {
                    doubleValue = doubleValue * 0.157473;
                }
            } catch (Exception e) {
                doubleValue = 0.0;
            }
        return doubleValue;
    }

    /**
     * Metres are scaled to kilometres and then to miles, and the miles value is what comes back:
     * 5000 gives 5 km and about 3.107 miles.
     */
    public static Double convertDistanceMeterToKM(String distanceMeter) {
        Double mDistanceDouble = Double.parseDouble(distanceMeter.replace(",", "."));
        double kms = mDistanceDouble * 0.001;
        double miles = kms * 0.621371;
        return miles;
    }
}
