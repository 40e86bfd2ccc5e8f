/*
 * Reads and writes rows of the AppSettings table, where each card has an id, name, status and
 * position. Each method creates its own DatabaseHandler and opens a database from it.
 * addAppSettings first asks getCountBySrNo, on a separate connection, whether the card id exists,
 * then inserts or updates by card_id. getAppSettings and composeJSONAppSetting both read every
 * card in ascending card_position order. The first builds AppSettings objects, and the second
 * builds maps stamped with the given user id and serializes them to JSON with Gson. The three
 * update methods change status, position or both for one card id and return the affected row
 * count.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class DB_AppSettings {

    public void addAppSettings(AppSettings appsetting, Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        int cardID = appsetting.getID();
        // A count of 0 selects insert. Any count of 1 or more selects update, which rewrites every
        // row carrying that card_id.
        int countCard = getCountBySrNo(String.valueOf(cardID), context);
        // card_id is added to the values only for an insert, so a new row stores appsetting's ID.
        ContentValues values = new ContentValues();
        values.put("card_name", appsetting.getCardName());
        values.put("card_status", appsetting.getStatus());
        values.put("card_position", appsetting.getPosition());
        if (countCard < 1) {
            values.put("card_id", cardID);
            sqldb_appsetting.insert("AppSettings", null, values);
        } else {
            sqldb_appsetting.update("AppSettings", values, "card_id = ?",
                    new String[]{String.valueOf(appsetting.getID())});
            sqldb_appsetting.close();
        }
        sqldb_appsetting.close(); // Closing database connection
    }


    /**
     * Returns how many rows carry the given card id. If any exception occurs, including a failure
     * to open the database, it prints the stack trace and returns 0, which sends addAppSettings
     * down the insert path.
     */
    public int getCountBySrNo(String cardID, Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        int appSettingCount = 0;
        try {
            SQLiteDatabase sqldb_appsetting = db_appsetting.OpenReadable();
            String selectQuery = "SELECT  * FROM AppSettings where card_id = ?";
            // The card id is passed as a bound argument rather than concatenated into the SQL.
            Cursor cursor = sqldb_appsetting.rawQuery(selectQuery, new String[]{cardID});
            appSettingCount = cursor.getCount();
            cursor.close();
            sqldb_appsetting.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appSettingCount;

    }

    /**
     * Never returns null. On an exception it logs the error and returns the cards collected before
     * the failure, which may be an empty list.
     */
    public ArrayList<AppSettings> getAppSettings(Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);

        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        ArrayList<AppSettings> all_cards = new ArrayList<>();
            try {
                String selectQuery = "SELECT  * FROM AppSettings ORDER BY card_position ASC ";
                Cursor cursor = sqldb_appsetting.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        AppSettings contactUser_appsetting = new AppSettings();
                        // Columns are read by position 0 to 3 as id, name, status and position, so
                        // this depends on the table's column order. A null or non-numeric id makes
                        // parseInt throw, which ends the loop through the catch below.
                        contactUser_appsetting.setID(Integer.parseInt(cursor.getString(0)));
                        contactUser_appsetting.setCardName(cursor.getString(1));
                        contactUser_appsetting.setStatus(cursor.getString(2));
                        contactUser_appsetting.setPosition(cursor.getString(3));
                        all_cards.add(contactUser_appsetting);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                sqldb_appsetting.close();
                return all_cards;

            } catch (Exception e) {
                Log.e("all appsetting", "" + e);
            }
            return all_cards;
    }


    /**
     * Returns the number of rows updated, which is 0 when no card has that id.
     */
    public int updateStatus(String cardID, String Status, Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        ContentValues values = new ContentValues();
        values.put("card_status", Status);
        int rows = sqldb_appsetting.update("AppSettings", values, "card_id = ?",
                new String[]{cardID});
        sqldb_appsetting.close();
        return rows;
    }



    public int updatePosition(String cardID, String Position, Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        ContentValues values = new ContentValues();
        values.put("card_position", Position);
        int rows = sqldb_appsetting.update("AppSettings", values, "card_id = ?",
                new String[]{cardID});
        sqldb_appsetting.close();
        return rows;
    }

    /**
     * Position and status are written in one update, so both change together or neither does.
     */
    public int updatePositionWithStatus(String cardID, String Position, String Status, Context context) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        ContentValues values = new ContentValues();
        values.put("card_position", Position);
        values.put("card_status", Status);
        int rows = sqldb_appsetting.update("AppSettings", values, "card_id = ?",
                new String[]{cardID});
        sqldb_appsetting.close();
        return rows;
    }


    /**
     * The user id is not read from the table and is added to every map. For example, a table with
     * two cards yields a JSON array of two objects, each with the keys UserID, card_id, card_name,
     * card_status and card_position. An empty table yields an empty JSON array.
     */
    public String composeJSONAppSetting(Context context, int userID) {
        DatabaseHandler db_appsetting = new DatabaseHandler(context);
        SQLiteDatabase sqldb_appsetting = db_appsetting.OpenWritable();
        ArrayList<HashMap<String, String>> all_cards = new ArrayList<>();
        try {

            String selectQuery = "SELECT  * FROM AppSettings ORDER BY card_position " +
                    "ASC " ;
            Cursor cursor = sqldb_appsetting.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map_appsetting = new HashMap<>();
                    // Concatenating with an empty string turns the int into text, so every value
                    // in the map is a String.
                    map_appsetting.put("UserID", userID + "");
                    map_appsetting.put("card_id", cursor.getString(0));
                    map_appsetting.put("card_name", cursor.getString(1));
                    map_appsetting.put("card_status", cursor.getString(2));
                    map_appsetting.put("card_position", cursor.getString(3));
                    all_cards.add(map_appsetting);

                } while (cursor.moveToNext());
            }
            cursor.close();
            sqldb_appsetting.close();
            Gson gson = new GsonBuilder().create();
            return gson.toJson(all_cards);
        } catch (Exception e) {
            Log.e("all appsetting", "" + e);
        }
        // Reached only after an exception, in which case it serializes whatever maps were added
        // before the failure.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(all_cards);
    }


}
