/*
 * Stores and reads each user's goal row in the Goal table. A row holds targets for weight, steps,
 * calories, distance and active points, plus main goal, vibration flag, units, date and sync
 * markers. addGoal counts the user's rows on its own open connection and then inserts or updates,
 * so repeated calls for one user rewrite the existing row instead of adding another.
 * getAllUserGoals and composeJSONGoal read columns by position, while getOneGoal reads them by
 * name. composeJSONGoal selects only rows whose isServerUpdated is 'No' and turns them into a JSON
 * array with Gson.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DB_Goal {



    /**
     * Both branches put the same fourteen columns, and the update rewrites UserID with the value
     * it already matched on.
     */
    public void addGoal(ContactGoal goal, Context context) {
        DatabaseHandler db_goal = new DatabaseHandler(context);
        SQLiteDatabase sqldb_goal = db_goal.OpenWritable();
        int userID = goal.getUserID();
        // Uses the overload that takes the open database, so the count and the write share one
        // connection instead of opening a second one.
        int countUserGoal = getcountUserGoals(sqldb_goal, userID);
        // A count of 0 inserts a new row. A count of 1 or more updates every row for that user,
        // which keeps duplicate rows identical.
        if (countUserGoal < 1) {
            ContentValues values = new ContentValues();
            values.put("UserID", goal.getUserID());
            values.put("StartingWeight", goal.getStartingWeight());
            values.put("Weight", goal.getWeight());
            values.put("Step", goal.getStep());
            values.put("Calories", goal.getCalories());
            values.put("Distance", goal.getDistance());
            values.put("Date", goal.getDate());
            values.put("LastUpdatedOn", goal.getLastUpdatedOn());
            values.put("isServerUpdated", goal.getIsServerUpdated());
            values.put("ActivePoints", goal.getActivePoints());
            values.put("MainGoal", goal.getMainGoal());
            values.put("isVibrationActivated", goal.getIsVibrationActivated());
            values.put("WeightUnit", goal.getWeightUnit());
            values.put("DistanceUnit", goal.getDistanceUnit());
            sqldb_goal.insert("Goal", null, values);
            sqldb_goal.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("UserID", goal.getUserID());
            values.put("StartingWeight", goal.getStartingWeight());
            values.put("Weight", goal.getWeight());
            values.put("Step", goal.getStep());
            values.put("Calories", goal.getCalories());
            values.put("Distance", goal.getDistance());
            values.put("Date", goal.getDate());
            values.put("LastUpdatedOn", goal.getLastUpdatedOn());
            values.put("isServerUpdated", goal.getIsServerUpdated());
            values.put("ActivePoints", goal.getActivePoints());
            values.put("MainGoal", goal.getMainGoal());
            values.put("isVibrationActivated", goal.getIsVibrationActivated());
            values.put("WeightUnit", goal.getWeightUnit());
            values.put("DistanceUnit", goal.getDistanceUnit());

            sqldb_goal.update("Goal", values, "UserID = ?",
                    new String[]{String.valueOf(userID)});
            sqldb_goal.close();
        }
    }


    /**
     * Returns an empty list, never null, when the user has no goal row.
     */
    public List<ContactGoal> getAllUserGoals(int UserID, Context context) {
        List<ContactGoal> userGoals = new ArrayList<ContactGoal>();
        // The int user id is concatenated directly into the SQL text.
        String UserGoalQuery = "SELECT * FROM Goal WHERE UserID=" + UserID;
        DatabaseHandler db_goal = new DatabaseHandler(context);
        SQLiteDatabase sqldb_goal = db_goal.OpenReadable();
        Cursor cursor = sqldb_goal.rawQuery(UserGoalQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ContactGoal contactGoal = new ContactGoal();
                // Indexes 0 to 13 assume the column order UserID, StartingWeight, Weight, Step,
                // Calories, Distance, Date, LastUpdatedOn, isServerUpdated, ActivePoints,
                // MainGoal, isVibrationActivated, WeightUnit, DistanceUnit. This is the same set
                // of columns that getOneGoal reads by name.
                contactGoal.setUserID(Integer.parseInt(cursor.getString(0)));
                contactGoal.setStartingWeight(cursor.getString(1));
                contactGoal.setWeight(cursor.getString(2));
                contactGoal.setStep(cursor.getString(3));
                contactGoal.setCalories(cursor.getString(4));
                contactGoal.setDistance(cursor.getString(5));
                contactGoal.setDate(cursor.getString(6));
                contactGoal.setLastUpdatedOn(cursor.getString(7));
                contactGoal.setIsServerUpdated(cursor.getString(8));
                contactGoal.setActivePoints(cursor.getString(9));
                contactGoal.setMainGoal(cursor.getString(10));
                contactGoal.setIsVibrationActivated(cursor.getString(11));
                contactGoal.setWeightUnit(cursor.getString(12));
                contactGoal.setDistanceUnit(cursor.getString(13));
                userGoals.add(contactGoal);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqldb_goal.close();
        return userGoals;
    }

    /**
     * For a user with no goal row, the cursor and database are closed and null is returned.
     * Columns are looked up by name, so column order does not matter here.
     */
    public ContactGoal getOneGoal(int UserID, Context context) {
        SQLiteDatabase sqldb_goal;
        DatabaseHandler db_goal = new DatabaseHandler(context);
        sqldb_goal = db_goal.OpenReadable();
        Cursor cursor = sqldb_goal.rawQuery("SELECT  * FROM Goal WHERE UserID = " + UserID, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            sqldb_goal.close();
            return null;
        }

        // Only the first row is read, so if a user has more than one goal row, the others are
        // ignored.
        ContactGoal goal = new ContactGoal();
        goal.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
        goal.setStartingWeight(cursor.getString(cursor.getColumnIndex("StartingWeight")));
        goal.setWeight(cursor.getString(cursor.getColumnIndex("Weight")));
        goal.setStep(cursor.getString(cursor.getColumnIndex("Step")));
        goal.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
        goal.setDistance(cursor.getString(cursor.getColumnIndex("Distance")));
        goal.setDate(cursor.getString(cursor.getColumnIndex("Date")));
        goal.setLastUpdatedOn(cursor.getString(cursor.getColumnIndex("LastUpdatedOn")));
        goal.setIsServerUpdated(cursor.getString(cursor.getColumnIndex("isServerUpdated")));
        goal.setActivePoints(cursor.getString(cursor.getColumnIndex("ActivePoints")));
        goal.setMainGoal(cursor.getString(cursor.getColumnIndex("MainGoal")));
        goal.setIsVibrationActivated(cursor.getString(cursor.getColumnIndex("isVibrationActivated")));
        goal.setWeightUnit(cursor.getString(cursor.getColumnIndex("WeightUnit")));
        goal.setDistanceUnit(cursor.getString(cursor.getColumnIndex("DistanceUnit")));
        cursor.close();
        sqldb_goal.close();
        return goal;
    }


    /**
     * Counts by fetching every matching row and taking the cursor's row count. Only the cursor is
     * closed, and the database stays open for the caller that passed it in.
     */
    public int getcountUserGoals(SQLiteDatabase sqldb_goal, int userID) {
        String countQuery = "SELECT * FROM Goal Where UserID=" + userID;
        Cursor cursor = sqldb_goal.rawQuery(countQuery, null);
        int goalCount = cursor.getCount();
        cursor.close();
        return goalCount;
    }

    /**
     * Does the same count as the overload above, but opens and closes its own readable connection,
     * for callers that hold no open database.
     */
    public int getcountUserGoals(Context context, int userID) {
        DatabaseHandler db_goal = new DatabaseHandler(context);
        SQLiteDatabase sqldb_goal = db_goal.OpenReadable();
        String countQuery = "SELECT * FROM Goal Where UserID=" + userID;
        Cursor cursor = sqldb_goal.rawQuery(countQuery, null);
        int goalCount = cursor.getCount();
        cursor.close();
        sqldb_goal.close();
        return goalCount;
    }


    // Goals of the user not yet sent to the server, as JSON
    public String composeJSONGoal(Context context, int UserID){
        ArrayList<HashMap<String, String>> all_goals = new ArrayList<HashMap<String, String>>();
        // Matches the literal text 'No', so rows with any other isServerUpdated value, or with
        // NULL, are left out.
        String selectQuery = "SELECT  * FROM Goal where isServerUpdated = 'No' AND " +
                "UserID = " + UserID;

        DatabaseHandler db_goal = new DatabaseHandler(context);
        SQLiteDatabase sqldb_goal = db_goal.OpenReadable();
        Cursor cursor = sqldb_goal.rawQuery(selectQuery, null);
        // Logs the number of pending rows at error level on every call.
        Log.e("cursorCount","cursorCount:"+cursor.getCount());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map_user = new HashMap<String, String>();
                // Column 7, LastUpdatedOn, is skipped, so each object carries 13 keys. For
                // example, one pending row yields an array holding one object with UserID,
                // StartingWeight, Weight, Step, Calories, Distance, Date, isServerUpdated,
                // ActivePoints, maingoal, isVibrationActivated, weightunit and distanceunit. The
                // last three keys are lowercase, unlike their column names.
                map_user.put("UserID", cursor.getString(0));
                map_user.put("StartingWeight", cursor.getString(1));
                map_user.put("Weight", cursor.getString(2));
                map_user.put("Step", cursor.getString(3));
                map_user.put("Calories", cursor.getString(4));
                map_user.put("Distance", cursor.getString(5));
                map_user.put("Date", cursor.getString(6));
                map_user.put("isServerUpdated", cursor.getString(8));
                map_user.put("ActivePoints", cursor.getString(9));
                map_user.put("maingoal", cursor.getString(10));
                map_user.put("isVibrationActivated", cursor.getString(11));
                map_user.put("weightunit",cursor.getString(12));
                map_user.put("distanceunit", cursor.getString(13));
                all_goals.add(map_user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqldb_goal.close();
        // With no pending rows this returns an empty JSON array. Nothing here changes
        // isServerUpdated, so the same rows come back on the next call until the flag is updated
        // elsewhere.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(all_goals);
    }
}
