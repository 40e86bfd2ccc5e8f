/*
 * Turns sleep data given as slot numbers into runs, 7-value chunks and start and end date-time
 * strings, and converts integer lists to and from comma-separated text. A slot s stands for s*15
 * minutes after midnight, so slot 50 is 12:30. Callers can cut the values into chunks with
 * responseArray and pick chunks with finalResultForSleepGraphs. They then pass the values and the
 * chunks to the start and end methods. Those methods use the first or last slot for the clock
 * time, use the current AM/PM and Constants.SLEEP_DAY to pick the calendar date, and use zero
 * values in the first or last chunk to shift the minutes.
 */
package com.talsatra.remfitactive.tools;

import android.util.Log;

import com.talsatra.remfitactive.model.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls share no state apart from reading
 * Constants.SLEEP_DAY and the device clock.
 */
public class SleepMethods {


    /**
     * this method returns the longest run of consecutive sleep values (index 0)
     * and the latest run (index 1); a zero value continues the current run
     *
     * @param sleepInt sleep slot values
     * @return list holding the longest and the latest run
     */
    public static ArrayList<ArrayList<Integer>> longestAndLatestSleepRange(ArrayList<Integer> sleepInt) {
        ArrayList<ArrayList<Integer>> finalValue = new ArrayList<>();
        ArrayList<Integer> latestValues = new ArrayList<>();
        ArrayList<Integer> longestValues = new ArrayList<>();
        // Values are compared with the one just before them, so the order of sleepInt decides the
        // runs; an empty list returns two empty lists.
        for (int i = 0; i < sleepInt.size(); i++) {
            if (i == 0) {
                latestValues.add(sleepInt.get(i));
            }
            if (i != 0) {
                // A zero joins the current run, but the next non-zero value is then compared with
                // that zero, so the run goes on only if that value is 1.
                if (sleepInt.get(i) == 0) {
                    latestValues.add(sleepInt.get(i));
                } else {
                    // For 12 after 11 the difference is 1 and the run grows; for 20 after 12 the
                    // difference is 8 and the run ends here.
                    int j = sleepInt.get(i) - sleepInt.get(i - 1);
                    if (j == 1) {
                        latestValues.add(sleepInt.get(i));
                    } else {
                        // When a run ends, it is copied into longestValues if that list is still
                        // empty or strictly shorter, so on a tie the earlier run is kept.
                        if (longestValues.isEmpty()) {
                            for (int k = 0; k < latestValues.size(); k++) {
                                longestValues.add(latestValues.get(k));
                            }
                        } else {
                            if (longestValues.size() < latestValues.size()) {
                                longestValues.clear();
                                for (int k = 0; k < latestValues.size(); k++) {
                                    longestValues.add(latestValues.get(k));
                                }
                            }
                        }
                        // The value that broke the run starts the next run.
                        latestValues.clear();
                        latestValues.add(sleepInt.get(i));
                    }
                }
            }
        }
        // The last run ends with the input, so it is never checked inside the loop; this check
        // covers it. Example: [10,11,12,20,21] keeps [10,11,12] as longest and [20,21] as latest.
        if (longestValues.size() < latestValues.size()) {
            longestValues.clear();
            for (int k = 0; k < latestValues.size(); k++) {
                longestValues.add(latestValues.get(k));
            }
        }

        // Index 0 is the longest run and index 1 is the last run, which may be the same values in
        // two separate lists.
        finalValue.add(0, longestValues);
        finalValue.add(1, latestValues);
        return finalValue;
    }


    /**
     * this method splits the slot list into consecutive chunks of 7 values
     *
     * @param dataArray slot values
     * @return list of chunks
     */
    public static ArrayList<List<Integer>> responseArray(ArrayList<Integer> dataArray) {
        ArrayList<List<Integer>> finalDataArray = new ArrayList<>();
        // Size 16 gives chunks for indexes 0 to 6, 7 to 13 and 14 to 15; the min keeps the last
        // chunk inside the list.
        for (int i = 0; i < dataArray.size(); i = i + 7) {
            // subList returns views backed by dataArray, so a later add or remove on dataArray
            // makes these chunks fail when they are read.
            finalDataArray.add(dataArray.subList(i, i + (Math.min(7, dataArray.size() - i))));
        }
        return finalDataArray;
    }

    /**
     * this method looks up the position of every selected day in dataArray and
     * joins the chunks at those positions into one list
     *
     * @param dataArray       list the selected days are looked up in
     * @param daySelected     selected days
     * @param daySelectedData chunks indexed by position in dataArray
     * @return joined values
     */
    public static ArrayList<Integer> finalResultForSleepGraphs(ArrayList<Integer> dataArray, ArrayList<Integer> daySelected, ArrayList<List<Integer>> daySelectedData) {
        ArrayList<Integer> sdf = new ArrayList<>();
        ArrayList<Integer> finalCompleteSleepArray = new ArrayList<>();
        ArrayList<Integer> daySelectedList = new ArrayList<>();

        for (int i = 0; i < daySelected.size(); i++) {
            // indexOf compares with equals and returns the first match, so with duplicates in
            // dataArray only the first position is used; a day not found gives -1.
            sdf.add(dataArray.indexOf(daySelected.get(i)));
        }
        for (int i = 0; i < sdf.size(); i++) {
            // A -1 position makes get throw IndexOutOfBoundsException. Chunks are added in the
            // order of daySelected, so dataArray [1,2,3] with daySelected [3,1] joins chunk 2 and
            // then chunk 0.
            for (int j = 0; j < daySelectedData.get(sdf.get(i)).size(); j++) {
                finalCompleteSleepArray.add(daySelectedData.get(sdf.get(i)).get(j));
            }
        }
        return finalCompleteSleepArray;
    }

    /**
     * this method builds the sleep start date time from the first slot value;
     * slots 48 to 95 fall on the previous day while it is still AM, and the
     * leading zero values of the first chunk move the start forward by 2 minutes each
     *
     * @param allSleepValues    sleep slot values
     * @param allSleepDayValues sleep values split in chunks
     * @return start date time with " +0000" suffix, or empty on failure
     */
    public static String getStartingTime(ArrayList<Integer> allSleepValues, ArrayList<List<Integer>> allSleepDayValues) {
        Calendar cal = Calendar.getInstance();
        String startDate = "";
        int startCount = 0;
        // Integer division gives the hour and the remainder gives the minutes: slot 90 is 1350
        // minutes, so "22:30". An empty allSleepValues throws here.
        String startTime = "" + allSleepValues.get(0) * 15 / 60 + ":" + addZero(((allSleepValues.get(0) * 15) % 60));
        // The marker comes from the current time in the default time zone, with Locale.ENGLISH so
        // the text is always "AM" or "PM".
        String amPmMarker = new SimpleDateFormat("a", Locale.ENGLISH).format(cal.getTime());

        // Slots 0 to 47 are before noon and are dated today.
        if (allSleepValues.get(0) >= 0 && allSleepValues.get(0) <= 47) {
            cal.add(Calendar.DATE, 0);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        }

        // Slots 48 to 95 are noon to 23:45; while it is still AM now, that time belongs to
        // yesterday. A first value outside 0 to 95 matches neither range and leaves startDate
        // empty.
        if (48 <= allSleepValues.get(0) && allSleepValues.get(0) <= 95) {
            if (amPmMarker.equalsIgnoreCase("AM")) {
                cal.add(Calendar.DATE, -1);
            } else if (amPmMarker.equalsIgnoreCase("PM")) {
                cal.add(Calendar.DATE, 0);
            }
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        }

        // dateConvertor gets the text with its HH:mm pattern and the seconds pattern that the
        // parse below uses.
        String startDateTime = ConversionMethods.dateConvertor(startDate + " " + startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        // The loop runs only for index 0, so only the first chunk is read; an empty chunk list
        // throws here.
        for (int i = 0; i < 1; i++) {
            ArrayList<Integer> daySelectedList = new ArrayList<>(allSleepDayValues.get(i));
            for (int j = 0; j < daySelectedList.size(); j++) {
                if (daySelectedList.get(j) == 0) {
                    startCount = startCount + 1;
                } else {
                    break;
                }
            }
        }
        // Each leading zero adds 2 minutes: a first chunk [0,0,0,5] gives 3 zeros, so the start
        // moves forward 6 minutes.
        int startTimeCount = startCount * 2;
        String dateTime = "";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(startDateTime);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            cal1.add(Calendar.MINUTE, startTimeCount);
            // The formatter parses and prints in the default time zone, so apart from the minute
            // shift the wall-clock time is unchanged and " +0000" is only appended text.
            dateTime = formatter.format(cal1.getTime()) + " +0000";
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dateTime;
    }

    /**
     * this method builds the sleep end date time from the slot after the last value;
     * slots 48 to 95 fall on the previous day while it is still AM, and the
     * trailing zero values of the last chunk move the end back by 2 minutes each
     *
     * @param allSleepValues    sleep slot values
     * @param allSleepDayValues sleep values split in chunks
     * @return end date time with " +0000" suffix, or empty on failure
     */
    public static String getEndingTime(ArrayList<Integer> allSleepValues, ArrayList<List<Integer>> allSleepDayValues) {
        String dateTime = "";
        Calendar cal = Calendar.getInstance();
        int endCount = 0;
        // Only the last chunk is scanned; an empty chunk list makes the index -1 and throws.
        ArrayList<Integer> daySelectedList = new ArrayList<>(allSleepDayValues.get(allSleepDayValues.size() - 1));
        String amPmMarker = new SimpleDateFormat("a", Locale.ENGLISH).format(cal.getTime());


        // Zeros are counted from the end backwards until the first non-zero value, so [30,0,0]
        // gives 2.
        for (int j = daySelectedList.size() - 1; j >= 0; j--) {
            if (daySelectedList.get(j) == 0) {
                endCount = endCount + 1;
            } else {
                break;
            }
        }

        if (endCount == 0) {
            /*end time is the slot after the last sleep value*/
            String endDate = "";
            // The end is the slot after the last value: last value 27 gives slot 28, 420 minutes,
            // "7:00". Last value 95 gives slot 96, "24:00", which is in neither range below, so
            // endDate stays empty.
            String endTime = "" + ((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) / 60 + ":" + addZero((((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) % 60));

            if (allSleepValues.get(allSleepValues.size() - 1) + 1 >= 0 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 47) {
                cal.add(Calendar.DATE, 0);
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

            } else if (48 <= allSleepValues.get(allSleepValues.size() - 1) + 1 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 95) {
                if (amPmMarker.equalsIgnoreCase("AM")) {
                    cal.add(Calendar.DATE, -1);
                } else if (amPmMarker.equalsIgnoreCase("PM")) {
                    cal.add(Calendar.DATE, 0);
                }
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            }

            String endDateTime = ConversionMethods.dateConvertor(endDate + " " + endTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                dateTime = formatter.format(formatter.parse(endDateTime)) + " +0000";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (endCount > 0) {
            String endDate = "";
            String endTime = "" + ((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) / 60 + ":" + addZero((((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) % 60));

            if (allSleepValues.get(allSleepValues.size() - 1) + 1 >= 0 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 47) {
                cal.add(Calendar.DATE, 0);
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

            } else if (48 <= allSleepValues.get(allSleepValues.size() - 1) + 1 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 95) {
                if (amPmMarker.equalsIgnoreCase("AM")) {
                    cal.add(Calendar.DATE, -1);
                } else if (amPmMarker.equalsIgnoreCase("PM")) {
                    cal.add(Calendar.DATE, 0);
                }
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            }

            String endDateTime = ConversionMethods.dateConvertor(endDate + " " + endTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");


            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(endDateTime);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(date);
                // Example: end slot 28 at 7:00 with two trailing zeros gives 06:56.
                cal1.add(Calendar.MINUTE, -(endCount * 2));
                dateTime = formatter.format(cal1.getTime()) + " +0000";
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dateTime;
    }


    /**
     * Works like getStartingTime, but the date is moved back Constants.SLEEP_DAY days. With
     * SLEEP_DAY 0 it gives the same dates as getStartingTime. Example: SLEEP_DAY 1, first slot 90,
     * called at 9 AM, goes back 2 days; called in the PM it goes back 1 day. Leading zeros of the
     * first chunk still add 2 minutes each.
     */
    public static String getStartingTimeForPreviousDay(ArrayList<Integer> allSleepValues, ArrayList<List<Integer>> allSleepDayValues) {
        Calendar cal = Calendar.getInstance();
        String startDate = "";
        int startCount = 0;
        String startTime = "" + allSleepValues.get(0) * 15 / 60 + ":" + addZero(((allSleepValues.get(0) * 15) % 60));
        String amPmMarker = new SimpleDateFormat("a", Locale.ENGLISH).format(cal.getTime());

        if (allSleepValues.get(0) >= 0 && allSleepValues.get(0) <= 47) {
            if (Constants.SLEEP_DAY == 0) {
                cal.add(Calendar.DATE, 0);
            } else {
                // Morning slots go back SLEEP_DAY days. Example: SLEEP_DAY 2 goes back 2 days.
                cal.add(Calendar.DATE, -(Constants.SLEEP_DAY));
            }
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        }

        // Noon-to-midnight slots go back one extra day while it is AM now, matching the -1 that
        // getStartingTime uses.
        if (48 <= allSleepValues.get(0) && allSleepValues.get(0) <= 95) {
            if (Constants.SLEEP_DAY == 0) {

                if (amPmMarker.equalsIgnoreCase("AM")) {
                    cal.add(Calendar.DATE, -1);
                } else if (amPmMarker.equalsIgnoreCase("PM")) {
                    cal.add(Calendar.DATE, 0);
                }
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

            } else {

                if (amPmMarker.equalsIgnoreCase("AM")) {
                    cal.add(Calendar.DATE, -(Constants.SLEEP_DAY + 1));
                } else if (amPmMarker.equalsIgnoreCase("PM")) {
                    cal.add(Calendar.DATE, -(Constants.SLEEP_DAY));
                }
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            }

        }

        String startDateTime = ConversionMethods.dateConvertor(startDate + " " + startTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
        // As in getStartingTime, only chunk 0 is read for leading zeros.
        for (int i = 0; i < 1; i++) {
            ArrayList<Integer> daySelectedList = new ArrayList<>(allSleepDayValues.get(i));
            for (int j = 0; j < daySelectedList.size(); j++) {
                if (daySelectedList.get(j) == 0) {
                    startCount = startCount + 1;
                } else {
                    break;
                }
            }
        }
        int startTimeCount = startCount * 2;
        String dateTime = "";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(startDateTime);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            cal1.add(Calendar.MINUTE, startTimeCount);
            dateTime = formatter.format(cal1.getTime()) + " +0000";
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dateTime;
    }


    /**
     * Works like getEndingTime with a day offset from Constants.SLEEP_DAY. The offset depends on
     * whether the last chunk has trailing zeros, the end slot range and the current AM/PM; the two
     * branches below use different offsets for morning end slots.
     */
    public static String getEndingTimeForPreviousDay(ArrayList<Integer> allSleepValues, ArrayList<List<Integer>> allSleepDayValues) {
        String dateTime = "";
        Calendar cal = Calendar.getInstance();
        int endCount = 0;
        ArrayList<Integer> daySelectedList = new ArrayList<>(allSleepDayValues.get(allSleepDayValues.size() - 1));
        String amPmMarker = new SimpleDateFormat("a", Locale.ENGLISH).format(cal.getTime());
        for (int j = daySelectedList.size() - 1; j >= 0; j--) {
            if (daySelectedList.get(j) == 0) {
                endCount = endCount + 1;
            } else {
                break;
            }
        }

        if (endCount == 0) {

            /*end time is the slot after the last sleep value*/
            String endDate = "";
            String endTime = "" + ((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) / 60 + ":" + addZero((((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) % 60));

            if (allSleepValues.get(allSleepValues.size() - 1) + 1 >= 0 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 47) {

                // With no trailing zeros and a morning end slot, SLEEP_DAY 0 dates the end
                // tomorrow; any other value goes back SLEEP_DAY - 1 days, so SLEEP_DAY 2 gives
                // yesterday.
                if (Constants.SLEEP_DAY == 0) {
                    cal.add(Calendar.DATE, 1);
                } else {
                    cal.add(Calendar.DATE, -(Constants.SLEEP_DAY - 1));
                }
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

            } else if (48 <= allSleepValues.get(allSleepValues.size() - 1) + 1 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 95) {
                if (Constants.SLEEP_DAY == 0) {

                    if (amPmMarker.equalsIgnoreCase("AM")) {
                        cal.add(Calendar.DATE, -1);
                    } else if (amPmMarker.equalsIgnoreCase("PM")) {
                        cal.add(Calendar.DATE, 0);
                    }
                    endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                } else {

                    // For end slots 48 to 95, AM goes back SLEEP_DAY - 1 days and PM goes back
                    // SLEEP_DAY days.
                    if (amPmMarker.equalsIgnoreCase("AM")) {
                        cal.add(Calendar.DATE, -(Constants.SLEEP_DAY - 1));
                    } else if (amPmMarker.equalsIgnoreCase("PM")) {
                        cal.add(Calendar.DATE, -(Constants.SLEEP_DAY));
                    }
                    endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                }

                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            }

            String endDateTime = ConversionMethods.dateConvertor(endDate + " " + endTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                dateTime = formatter.format(formatter.parse(endDateTime)) + " +0000";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (endCount > 0) {
            String endDate = "";
            String endTime = "" + ((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) / 60 + ":" + addZero((((allSleepValues.get(allSleepValues.size() - 1) + 1) * 15) % 60));

            // With trailing zeros and a morning end slot, SLEEP_DAY 0 keeps today and any other
            // value goes back SLEEP_DAY days, so SLEEP_DAY 2 is two days back.
            if (allSleepValues.get(allSleepValues.size() - 1) + 1 >= 0 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 47) {

                if (Constants.SLEEP_DAY == 0) {
                    cal.add(Calendar.DATE, 0);
                } else {
                    cal.add(Calendar.DATE, -(Constants.SLEEP_DAY));
                }
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

            } else if (48 <= allSleepValues.get(allSleepValues.size() - 1) + 1 && allSleepValues.get(allSleepValues.size() - 1) + 1 <= 95) {
                if (Constants.SLEEP_DAY == 0) {

                    if (amPmMarker.equalsIgnoreCase("AM")) {
                        cal.add(Calendar.DATE, -1);
                    } else if (amPmMarker.equalsIgnoreCase("PM")) {
                        cal.add(Calendar.DATE, 0);
                    }
                    endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                } else {

                    // Same offsets as the no-trailing-zero branch: AM goes back SLEEP_DAY - 1
                    // days, PM goes back SLEEP_DAY days.
                    if (amPmMarker.equalsIgnoreCase("AM")) {
                        cal.add(Calendar.DATE, -(Constants.SLEEP_DAY - 1));
                    } else if (amPmMarker.equalsIgnoreCase("PM")) {
                        cal.add(Calendar.DATE, -(Constants.SLEEP_DAY));
                    }
                    endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                }
            }

            String endDateTime = ConversionMethods.dateConvertor(endDate + " " + endTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(endDateTime);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(date);
                // Each trailing zero takes 2 minutes off the end time. Only ParseException is
                // caught here.
                cal1.add(Calendar.MINUTE, -(endCount * 2));
                dateTime = formatter.format(cal1.getTime()) + " +0000";
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dateTime;
    }


    /**
     * convert array list to string format
     *
     * @param arrayList list<integer>
     * @return converted string
     */
    public static String arrayListStringConvert(ArrayList<Integer> arrayList) {

        // [1, 2, 3] prints as "[1, 2, 3]"; removing whitespace and brackets gives "1,2,3", and an
        // empty list gives "". The text can be read back with stringToArrayListIntConvert.
        String replace1 = arrayList.toString().replaceAll("\\s", "").toString().replace("[", "").replace("]", "");
        // The whole string is logged at error level on every call.
        Log.e("replace1", "replace1" + replace1);

        return replace1;
    }

    /**
     * convert comma separated string to list
     *
     * @param data input data
     * @return output list<String>
     */
    public static ArrayList<String> stringToArrayListConvert(String data) {

        // split drops trailing empty pieces, so "1,2," gives two items, while "" gives one empty
        // string. Spaces around items are kept.
        ArrayList<String> dataArray = new ArrayList<>(Arrays.asList(data.split(",")));
        dataArray = new ArrayList<>(dataArray);

        return dataArray;
    }

    /**
     * convert comma separated string to list
     *
     * @param data input data
     * @return output list<Integer>
     */
    public static ArrayList<Integer> stringToArrayListIntConvert(String data) {

        // Whitespace is removed first, so " 1, 2" parses as 1 and 2.
        String replace1 = data.toString().replaceAll("\\s", "");
        String[] splitValue = replace1.split(",");

        ArrayList<Integer> dataArray = new ArrayList<>();

        try {
            ArrayList<String> stringList = new ArrayList<>(Arrays.asList(splitValue));

            // Parsing stops at the first bad item, but values added before it are kept: "1,2,x,4"
            // returns [1,2], and "" or "1,,2" stop at the empty item.
            for (int i = 0; i < stringList.size(); i++) {
                dataArray.add(Integer.parseInt(stringList.get(i)));
            }
        } catch (NumberFormatException nfe) {
            Log.w("NumberFormat", "Parsing failed!  can not be an integer");
        }
        Log.e("dataArray", "dataArray" + dataArray);
        return dataArray;
    }

    /**
     * Pads to two digits for the minutes text; the callers pass (slot*15)%60, which for slots from
     * zero up is 0, 15, 30 or 45, so only 0 becomes "00".
     */
    private static String addZero(int number) {
        if (number >= 10)
            return String.valueOf(number);

        else
            return "0" + String.valueOf(number);
    }


}
