package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactTwo;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Local store for the per-day health rows in User_Health: one row per user and date
 * (yyyy-MM-dd). Each public method opens its own DatabaseHandler connection and closes it before
 * returning. The LifeScore of a day has no column; where a graph needs it, it is worked out with
 * ConversionMethods.returnLifeScore from that day's TotalActivePoints and the SleepPoint stored
 * on the day before, as the 360LifeScore card does.
 */
public class DB_User_Health {

    private static final String TABLE = "User_Health";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Upserts the row for the contact's user and date. In mode "SleepStop" an existing row keeps
     * its activity, weight and goal columns and only the sleep columns (with LastUpdatedOn and
     * isServerUpdated) are replaced, because the sleep screen passes "0" for everything else. Any
     * other mode ("Sync") replaces every column. A field left null in the contact is not written,
     * so an insert gets the column default and an update keeps the stored value.
     */
    public void addUser_Helth(ContactUser_Helth contact, Context context, String mode) {
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenWritable();
        String[] whereArgs = new String[]{String.valueOf(contact.getUserID()), contact.getDate()};

        if (getUserWithDateCount(db, contact.getUserID(), contact.getDate()) < 1) {
            db.insert(TABLE, null, allValues(contact));
        } else if ("SleepStop".equals(mode)) {
            long check = db.update(TABLE, sleepValues(contact), "UserID = ? AND Date = ?", whereArgs);
            Log.e("", "check" + check);
        } else {
            long check = db.update(TABLE, allValues(contact), "UserID = ? AND Date = ?", whereArgs);
            Log.e("", "check" + check);
        }
        db.close();
    }

    /**
     * The row for one date, or null when the user has none for it.
     */
    public ContactUser_Helth getOneUserHealth(int userId, Context context, String date) {
        ContactUser_Helth contact = null;
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE UserID = ? AND Date = ?",
                new String[]{String.valueOf(userId), date});
        if (cursor.moveToFirst()) {
            contact = readRow(cursor);
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Number of health rows the user has, over all dates.
     */
    public int UserHealthCount(Context context, int userId) {
        return getUserDataCount(context, userId);
    }

    public int getUserDataCount(Context context, int userId) {
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE UserID = ?",
                new String[]{String.valueOf(userId)});
        int userCount = cursor.getCount();
        cursor.close();
        db.close();
        return userCount;
    }

    /**
     * Number of rows the user has for one date (0 or 1, since rows are upserted by date).
     */
    public int getUserDataCount(Context context, int userId, String date) {
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        int userCount = getUserWithDateCount(db, userId, date);
        db.close();
        return userCount;
    }

    /**
     * True when the user has a stored row for the date, i.e. that day has been synced.
     */
    public boolean getIsDataValidForDate(Context context, int userId, String date) {
        return getUserDataCount(context, userId, date) >= 1;
    }

    /**
     * All rows of the user, oldest date first.
     */
    public List<ContactUser_Helth> getAllContacts(int userId, Context context) {
        List<ContactUser_Helth> contactList = new ArrayList<ContactUser_Helth>();
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE UserID = ? ORDER BY Date ASC",
                new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            do {
                contactList.add(readRow(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactList;
    }

    /**
     * The nearest date before the given one that holds a row, as yyyy-MM-dd, or null when there
     * is none.
     */
    public String getPreviesDate(Context context, int userId, String date) {
        return getOneDate(context,
                "SELECT Date FROM User_Health WHERE UserID = ? AND Date < ? ORDER BY Date DESC LIMIT 1",
                userId, date);
    }

    /**
     * The nearest date after the given one that holds a row, or null when there is none.
     */
    public String getNextDate(Context context, int userId, String date) {
        return getOneDate(context,
                "SELECT Date FROM User_Health WHERE UserID = ? AND Date > ? ORDER BY Date ASC LIMIT 1",
                userId, date);
    }

    /**
     * Exactly seven rows, for the given date and the six days before it, newest first (the cards
     * reverse the list and read index 6 as the given date). A day without a row comes back with
     * its date and "0" in every value. LifeScore is filled for every day.
     */
    public ArrayList<ContactUser_Helth> getOneUserHealthWeeklyGraph(int userId, Context context, String date) {
        ArrayList<ContactUser_Helth> week = new ArrayList<ContactUser_Helth>();
        Calendar day = toCalendar(date);
        Calendar first = (Calendar) day.clone();
        first.add(Calendar.DATE, -6);
        HashMap<String, ContactUser_Helth> rows = getRowsBetween(context, userId, dayBefore(first), date);
        for (int i = 0; i < 7; i++) {
            week.add(graphRow(userId, format(day), rows));
            day.add(Calendar.DATE, -1);
        }
        return week;
    }

    /**
     * One row per calendar day of the month (month is "MM", year "yyyy"), in day order. A day
     * without a row has "0" in every value.
     */
    public List<ContactUser_Helth> getMonthlyGraph(int userId, Context context, String year, String month) {
        List<ContactUser_Helth> days = new ArrayList<ContactUser_Helth>();
        Calendar day = toCalendar(year + "-" + month + "-01");
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar last = (Calendar) day.clone();
        last.set(Calendar.DAY_OF_MONTH, daysInMonth);
        HashMap<String, ContactUser_Helth> rows = getRowsBetween(context, userId, dayBefore(day), format(last));
        for (int i = 0; i < daysInMonth; i++) {
            days.add(graphRow(userId, format(day), rows));
            day.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Twelve rows, January to December of the year. Each month holds the totals of its days for
     * active points, calories, distance, steps, the sleep points and LifeScore, and the average of
     * its non-zero weights. Date is "yyyy-MM" for a month with rows and "" for one without.
     */
    public List<ContactUser_Helth> getYearlyGraph(int userId, Context context, String year) {
        List<ContactUser_Helth> months = new ArrayList<ContactUser_Helth>();
        HashMap<String, ContactUser_Helth> rows = getRowsBetween(context, userId,
                (Integer.parseInt(year) - 1) + "-12-31", year + "-12-31");
        for (int m = 1; m <= 12; m++) {
            String monthKey = year + "-" + (m < 10 ? "0" + m : String.valueOf(m));
            double totalActivePoints = 0, calories = 0, distance = 0, steps = 0, weightSum = 0;
            double sleepPoint = 0, remSleepPoint = 0, deepSleepPoint = 0, lightSleepPoint = 0, lifeScore = 0;
            int weightDays = 0;
            boolean hasRows = false;
            for (ContactUser_Helth row : rows.values()) {
                if (row.getDate() == null || !row.getDate().startsWith(monthKey + "-")) {
                    continue;
                }
                hasRows = true;
                totalActivePoints += toDouble(row.getTotalActivePoints());
                calories += toDouble(row.getCalories());
                distance += toDouble(row.getDistance());
                steps += toDouble(row.getSteps());
                sleepPoint += toDouble(row.getSleepPoint());
                remSleepPoint += toDouble(row.getRemSleepPoint());
                deepSleepPoint += toDouble(row.getDeepSleepPoint());
                lightSleepPoint += toDouble(row.getLightSleepPoint());
                lifeScore += toDouble(lifeScoreOf(row.getDate(), rows));
                double weight = toDouble(row.getWeight());
                if (weight > 0) {
                    weightSum += weight;
                    weightDays++;
                }
            }
            ContactUser_Helth month = new ContactUser_Helth();
            month.setUserID(userId);
            month.setDate(hasRows ? monthKey : "");
            month.setTotalActivePoints(formatNumber(totalActivePoints));
            month.setCalories(formatNumber(calories));
            month.setDistance(formatNumber(distance));
            month.setSteps(formatNumber(steps));
            month.setWeight(formatNumber(weightDays == 0 ? 0 : weightSum / weightDays));
            month.setSleepPoint(formatNumber(sleepPoint));
            month.setRemSleepPoint(formatNumber(remSleepPoint));
            month.setDeepSleepPoint(formatNumber(deepSleepPoint));
            month.setLightSleepPoint(formatNumber(lightSleepPoint));
            month.setLifeScore(formatNumber(lifeScore));
            months.add(month);
        }
        return months;
    }

    /**
     * Total of one column ("Steps", "Calories" or "Distance") over the days up to and including
     * toDate: the last 7 days for days = -7, the last 30 for -30, and every stored day for 0. The
     * result is a number in text, "0" when there are no rows; an unknown column also gives "0".
     */
    public String getCountUptoDate(Context context, int userId, String toDate, String column, int days) {
        if (!"Steps".equals(column) && !"Calories".equals(column) && !"Distance".equals(column)) {
            return "0";
        }
        String query = "SELECT SUM(CAST(" + column + " AS REAL)) FROM User_Health WHERE UserID = ? AND Date <= ?";
        String[] args;
        if (days != 0) {
            query += " AND Date > date(?, ?)";
            args = new String[]{String.valueOf(userId), toDate, toDate, days + " days"};
        } else {
            args = new String[]{String.valueOf(userId), toDate};
        }
        double total = 0;
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            total = cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return formatNumber(total);
    }

    /**
     * The same total for the 360 LifeScore, which has no column: column and score are both "360".
     * Each day's score is worked out as in the 360LifeScore card and the scores of the days in the
     * window are added up. Any other column goes to the five-argument form.
     */
    public String getCountUptoDate(Context context, int userId, String toDate, String column, int days, String score) {
        if (!"360".equals(column) && !"360".equals(score)) {
            return getCountUptoDate(context, userId, toDate, column, days);
        }
        // fromDate is the first day counted; the rows are read from the day before it, whose
        // sleep points the first day's score needs.
        String fromDate = "";
        String readFrom = "";
        if (days != 0) {
            Calendar first = toCalendar(toDate);
            first.add(Calendar.DATE, days + 1);
            fromDate = format(first);
            readFrom = dayBefore(first);
        }
        HashMap<String, ContactUser_Helth> rows = getRowsBetween(context, userId, readFrom, toDate);
        double total = 0;
        for (ContactUser_Helth row : rows.values()) {
            if (row.getDate() != null && row.getDate().compareTo(fromDate) >= 0) {
                total += toDouble(lifeScoreOf(row.getDate(), rows));
            }
        }
        return formatNumber(total);
    }

    /**
     * Sum of the user's steps over every stored day, as a whole number in text ("0" for none).
     */
    public String getSumOfLifeTimeSteps(Context context, int userId) {
        long total = 0;
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT SUM(CAST(Steps AS INTEGER)) FROM User_Health WHERE UserID = ?",
                new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            total = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return String.valueOf(total);
    }

    /**
     * Sum of the user's steps over the stored days of the date's week (Monday to Sunday, the week
     * strftime('%W') numbers, as the Weekly medals are keyed), with the last stored date of that
     * week; "0" and the given date when the week has no row.
     */
    public ContactTwo getWeeklySteps(Context context, int userId, String date) {
        ContactTwo week = new ContactTwo("0", date);
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT SUM(CAST(Steps AS INTEGER)), MAX(Date) FROM User_Health WHERE UserID = ?"
                + " AND strftime('%Y-%W', Date) = strftime('%Y-%W', ?)", new String[]{String.valueOf(userId), date});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            week = new ContactTwo(String.valueOf(cursor.getLong(0)), cursor.getString(1));
        }
        cursor.close();
        db.close();
        return week;
    }

    /**
     * Adds the points of one manual activity to the day's ManualActivePoints and to its
     * TotalActivePoints, and marks the row for upload. A day without a row is left unchanged.
     */
    public void setTodaysMAnualActivePoints(String points, int userId, String date, Context context) {
        ContactUser_Helth today = getOneUserHealth(userId, context, date);
        if (today == null) {
            return;
        }
        double added = toDouble(points);
        ContentValues values = new ContentValues();
        values.put("ManualActivePoints", formatNumber(toDouble(today.getManualActivePoints()) + added));
        values.put("TotalActivePoints", formatNumber(toDouble(today.getTotalActivePoints()) + added));
        values.put("LastUpdatedOn", ConversionMethods.getNowFullTime());
        values.put("isServerUpdated", "No");
        update(context, values, userId, date);
    }

    /**
     * Copies the goal into the goal columns of today's row and marks it for upload. The goal's
     * weight unit becomes the row's weight unit. Nothing is written when today has no row.
     */
    public void updateTodaysGoal(ContactGoal goal, Context context) {
        ContentValues values = new ContentValues();
        putIfSet(values, "GoalStartingWeight", goal.getStartingWeight());
        putIfSet(values, "GoalWeight", goal.getWeight());
        putIfSet(values, "GoalStep", goal.getStep());
        putIfSet(values, "GoalCalories", goal.getCalories());
        putIfSet(values, "GoalDistance", goal.getDistance());
        putIfSet(values, "GoalActivePoints", goal.getActivePoints());
        putIfSet(values, "MainGoal", goal.getMainGoal());
        putIfSet(values, "GoalWeightUnit", goal.getWeightUnit());
        putIfSet(values, "GoalDistanceUnit", goal.getDistanceUnit());
        values.put("isServerUpdated", "No");
        update(context, values, goal.getUserID(), ConversionMethods.getTodaysDate());
    }

    /**
     * Writes the weight and its unit into the row of the date and marks it for upload. Nothing is
     * written when that date has no row.
     */
    public void updateUserWeight(int userId, String weight, String weightUnit, String date, Context context) {
        ContentValues values = new ContentValues();
        putIfSet(values, "Weight", weight);
        putIfSet(values, "GoalWeightUnit", weightUnit);
        values.put("isServerUpdated", "No");
        update(context, values, userId, date);
    }

    /**
     * Rows of the user not yet sent to the server (isServerUpdated exactly 'No') as a JSON array.
     * The keys are the ones the server sync reply uses for user_health (see ParseJsonServerSync),
     * plus userid, date and isserverupdated. With nothing pending this is "[]".
     */
    public String composeJSONUserHelth(Context context, int userId) {
        ArrayList<HashMap<String, String>> user_health = new ArrayList<HashMap<String, String>>();
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE isServerUpdated = 'No' AND UserID = ?",
                new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            do {
                ContactUser_Helth row = readRow(cursor);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", String.valueOf(row.getUserID()));
                map.put("date", row.getDate());
                map.put("totalactivepoint", row.getTotalActivePoints());
                map.put("activepoint", row.getActivePoints());
                map.put("veryactivepoint", row.getVeryActivePoints());
                map.put("extremelyactivepoint", row.getExtremelyActivePoints());
                map.put("calories", row.getCalories());
                map.put("distance", row.getDistance());
                map.put("steps", row.getSteps());
                map.put("weight", row.getWeight());
                map.put("sleeppoint", row.getSleepPoint());
                map.put("remsleeppoint", row.getRemSleepPoint());
                map.put("deepsleeppoint", row.getDeepSleepPoint());
                map.put("lightsleeppoint", row.getLightSleepPoint());
                map.put("remsleepminute", row.getRemSleepMinute());
                map.put("deepsleepminute", row.getDeepSleepMinute());
                map.put("lightsleepminute", row.getLightSleepMinute());
                map.put("goalstartingweight", row.getGoalStartingWeight());
                map.put("goalweight", row.getGoalWeight());
                map.put("goalstep", row.getGoalStep());
                map.put("goalcalories", row.getGoalCalories());
                map.put("goaldistance", row.getGoalDistance());
                map.put("longestdata", row.getSleepLongest());
                map.put("latestdata", row.getSleepLatest());
                map.put("longeststarttime", row.getSleepLongestStartTime());
                map.put("lateststarttime", row.getSleepLatestStartTime());
                map.put("longestendtime", row.getSleepLongestEndTime());
                map.put("latestendtime", row.getSleepLatestEndTime());
                map.put("goalactivepoints", row.getGoalActivePoints());
                map.put("maingoal", row.getMainGoal());
                map.put("manualactivepoints", row.getManualActivePoints());
                map.put("weightunit", row.getGoalWeightUnit());
                map.put("distanceunit", row.getGoalDistanceUnit());
                map.put("isserverupdated", row.getIsServerUpdated());
                user_health.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(user_health);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Uses the caller's handle and does not close it, so addUser_Helth can write with it
     * afterwards.
     */
    private int getUserWithDateCount(SQLiteDatabase db, int userId, String date) {
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE UserID = ? AND Date = ?",
                new String[]{String.valueOf(userId), date});
        int userCount = cursor.getCount();
        cursor.close();
        return userCount;
    }

    private void update(Context context, ContentValues values, int userId, String date) {
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenWritable();
        long check = db.update(TABLE, values, "UserID = ? AND Date = ?",
                new String[]{String.valueOf(userId), date});
        Log.e("", "check" + check);
        db.close();
    }

    private String getOneDate(Context context, String query, int userId, String date) {
        String found = null;
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId), date});
        if (cursor.moveToFirst()) {
            found = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return found;
    }

    /**
     * The user's rows dated from fromDate to toDate (both included), keyed by date.
     */
    private HashMap<String, ContactUser_Helth> getRowsBetween(Context context, int userId, String fromDate, String toDate) {
        HashMap<String, ContactUser_Helth> rows = new HashMap<String, ContactUser_Helth>();
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery("SELECT * FROM User_Health WHERE UserID = ? AND Date >= ? AND Date <= ?",
                new String[]{String.valueOf(userId), fromDate, toDate});
        if (cursor.moveToFirst()) {
            do {
                ContactUser_Helth row = readRow(cursor);
                rows.put(row.getDate(), row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return rows;
    }

    /**
     * The graph row for one day: the stored row with empty values shown as "0", or an all-"0"
     * row when the day has none. LifeScore is set either way.
     */
    private ContactUser_Helth graphRow(int userId, String date, HashMap<String, ContactUser_Helth> rows) {
        ContactUser_Helth row = rows.get(date);
        if (row == null) {
            row = new ContactUser_Helth();
            row.setUserID(userId);
            row.setDate(date);
            row.setGoalWeightUnit("lbs.");
            row.setGoalDistanceUnit("mi.");
        }
        row.setTotalActivePoints(zeroIfEmpty(row.getTotalActivePoints()));
        row.setActivePoints(zeroIfEmpty(row.getActivePoints()));
        row.setVeryActivePoints(zeroIfEmpty(row.getVeryActivePoints()));
        row.setExtremelyActivePoints(zeroIfEmpty(row.getExtremelyActivePoints()));
        row.setManualActivePoints(zeroIfEmpty(row.getManualActivePoints()));
        row.setCalories(zeroIfEmpty(row.getCalories()));
        row.setSteps(zeroIfEmpty(row.getSteps()));
        row.setDistance(zeroIfEmpty(row.getDistance()));
        row.setWeight(zeroIfEmpty(row.getWeight()));
        row.setSleepPoint(zeroIfEmpty(row.getSleepPoint()));
        row.setRemSleepPoint(zeroIfEmpty(row.getRemSleepPoint()));
        row.setDeepSleepPoint(zeroIfEmpty(row.getDeepSleepPoint()));
        row.setLightSleepPoint(zeroIfEmpty(row.getLightSleepPoint()));
        row.setLifeScore(lifeScoreOf(date, rows));
        return row;
    }

    /**
     * LifeScore of a day: "0" when the day has no row; otherwise its active points with the sleep
     * points of the day before ("0" when that day has no row).
     */
    private String lifeScoreOf(String date, HashMap<String, ContactUser_Helth> rows) {
        ContactUser_Helth today = rows.get(date);
        if (today == null) {
            return "0";
        }
        ContactUser_Helth before = rows.get(dayBefore(toCalendar(date)));
        String sleepPoint = before == null ? "0" : zeroIfEmpty(before.getSleepPoint());
        try {
            return ConversionMethods.returnLifeScore(zeroIfEmpty(today.getTotalActivePoints()), sleepPoint);
        } catch (Exception e) {
            return "0";
        }
    }

    private ContactUser_Helth readRow(Cursor cursor) {
        ContactUser_Helth contact = new ContactUser_Helth();
        contact.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
        contact.setTotalActivePoints(text(cursor, "TotalActivePoints"));
        contact.setActivePoints(text(cursor, "ActivePoints"));
        contact.setVeryActivePoints(text(cursor, "VeryActivePoints"));
        contact.setExtremelyActivePoints(text(cursor, "ExtremelyActivePoints"));
        contact.setCalories(text(cursor, "Calories"));
        contact.setSteps(text(cursor, "Steps"));
        contact.setDistance(text(cursor, "Distance"));
        contact.setWeight(text(cursor, "Weight"));
        contact.setDate(text(cursor, "Date"));
        contact.setSleepPoint(text(cursor, "SleepPoint"));
        contact.setRemSleepPoint(text(cursor, "RemSleepPoint"));
        contact.setDeepSleepPoint(text(cursor, "DeepSleepPoint"));
        contact.setLightSleepPoint(text(cursor, "LightSleepPoint"));
        contact.setRemSleepMinute(text(cursor, "RemSleepMinute"));
        contact.setDeepSleepMinute(text(cursor, "DeepSleepMinute"));
        contact.setLightSleepMinute(text(cursor, "LightSleepMinute"));
        contact.setLastUpdatedOn(text(cursor, "LastUpdatedOn"));
        contact.setIsServerUpdated(text(cursor, "isServerUpdated"));
        contact.setGoalStartingWeight(text(cursor, "GoalStartingWeight"));
        contact.setGoalWeight(text(cursor, "GoalWeight"));
        contact.setGoalStep(text(cursor, "GoalStep"));
        contact.setGoalCalories(text(cursor, "GoalCalories"));
        contact.setGoalDistance(text(cursor, "GoalDistance"));
        contact.setSleepLongest(text(cursor, "SleepLongest"));
        contact.setSleepLatest(text(cursor, "SleepLatest"));
        contact.setSleepLongestStartTime(text(cursor, "SleepLongestStartTime"));
        contact.setSleepLatestStartTime(text(cursor, "SleepLatestStartTime"));
        contact.setSleepLongestEndTime(text(cursor, "SleepLongestEndTime"));
        contact.setSleepLatestEndTime(text(cursor, "SleepLatestEndTime"));
        contact.setGoalActivePoints(text(cursor, "GoalActivePoints"));
        contact.setMainGoal(text(cursor, "MainGoal"));
        contact.setManualActivePoints(text(cursor, "ManualActivePoints"));
        contact.setGoalWeightUnit(text(cursor, "GoalWeightUnit"));
        contact.setGoalDistanceUnit(text(cursor, "GoalDistanceUnit"));
        return contact;
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static ContentValues allValues(ContactUser_Helth contact) {
        ContentValues values = new ContentValues();
        values.put("UserID", contact.getUserID());
        putIfSet(values, "TotalActivePoints", contact.getTotalActivePoints());
        putIfSet(values, "ActivePoints", contact.getActivePoints());
        putIfSet(values, "VeryActivePoints", contact.getVeryActivePoints());
        putIfSet(values, "ExtremelyActivePoints", contact.getExtremelyActivePoints());
        putIfSet(values, "Calories", contact.getCalories());
        putIfSet(values, "Steps", contact.getSteps());
        putIfSet(values, "Distance", contact.getDistance());
        putIfSet(values, "Weight", contact.getWeight());
        putIfSet(values, "Date", contact.getDate());
        putIfSet(values, "GoalStartingWeight", contact.getGoalStartingWeight());
        putIfSet(values, "GoalWeight", contact.getGoalWeight());
        putIfSet(values, "GoalStep", contact.getGoalStep());
        putIfSet(values, "GoalCalories", contact.getGoalCalories());
        putIfSet(values, "GoalDistance", contact.getGoalDistance());
        putIfSet(values, "GoalActivePoints", contact.getGoalActivePoints());
        putIfSet(values, "MainGoal", contact.getMainGoal());
        putIfSet(values, "ManualActivePoints", contact.getManualActivePoints());
        putIfSet(values, "GoalWeightUnit", contact.getGoalWeightUnit());
        putIfSet(values, "GoalDistanceUnit", contact.getGoalDistanceUnit());
        values.putAll(sleepValues(contact));
        return values;
    }

    /**
     * The sleep columns with LastUpdatedOn and isServerUpdated: what a "SleepStop" write replaces.
     */
    private static ContentValues sleepValues(ContactUser_Helth contact) {
        ContentValues values = new ContentValues();
        putIfSet(values, "SleepPoint", contact.getSleepPoint());
        putIfSet(values, "RemSleepPoint", contact.getRemSleepPoint());
        putIfSet(values, "DeepSleepPoint", contact.getDeepSleepPoint());
        putIfSet(values, "LightSleepPoint", contact.getLightSleepPoint());
        putIfSet(values, "RemSleepMinute", contact.getRemSleepMinute());
        putIfSet(values, "DeepSleepMinute", contact.getDeepSleepMinute());
        putIfSet(values, "LightSleepMinute", contact.getLightSleepMinute());
        putIfSet(values, "SleepLongest", contact.getSleepLongest());
        putIfSet(values, "SleepLatest", contact.getSleepLatest());
        putIfSet(values, "SleepLongestStartTime", contact.getSleepLongestStartTime());
        putIfSet(values, "SleepLatestStartTime", contact.getSleepLatestStartTime());
        putIfSet(values, "SleepLongestEndTime", contact.getSleepLongestEndTime());
        putIfSet(values, "SleepLatestEndTime", contact.getSleepLatestEndTime());
        putIfSet(values, "LastUpdatedOn", contact.getLastUpdatedOn());
        putIfSet(values, "isServerUpdated", contact.getIsServerUpdated());
        return values;
    }

    private static void putIfSet(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private static String zeroIfEmpty(String value) {
        return (value == null || value.trim().length() == 0) ? "0" : value;
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole numbers without a decimal part ("1234"), others with two decimals ("12.35").
     */
    private static String formatNumber(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    private static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(calendar.getTime());
    }

    private static String dayBefore(Calendar day) {
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -1);
        return format(before);
    }
}
