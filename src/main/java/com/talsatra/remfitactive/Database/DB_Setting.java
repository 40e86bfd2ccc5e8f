/*
 * Keeps one settings row per user in the "Settings" table and reads it back, either as a
 * ContactSetting or as JSON for upload. addSetting decides between insert and update by counting
 * rows for the UserID on its own open handle. getSetting and composeJSONSetting read columns by
 * position, so they depend on the table's column order. composeJSONSetting only returns rows whose
 * isServerUpdated is 'No'.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactSetting;

import java.util.ArrayList;
import java.util.HashMap;

public class DB_Setting {

	/**
	 * Opens a writable connection and checks whether the user already has a row, inserting when
	 * the count is 0 and otherwise updating every row with that UserID to the same five values.
	 */
	public void addSetting(ContactSetting Setting, Context appcontext) {
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenWritable();
		// Passing the already open handle lets the count and the write share one connection, which
		// is closed at the end of whichever branch runs.
		if (getUserSettingCount(sqldb, Setting.getUserID()) < 1) {
			ContentValues values = new ContentValues();
			values.put("IsBackgroundSyncActivated",
					Setting.getIsBackgroundSyncActivated());
			values.put("BackgroundSycnTimeInterval",
					Setting.getBackgroundSycnTimeInterval());
			values.put("UserID", Setting.getUserID());
			values.put("isServerUpdated", Setting.getIsServerUpdated());
			values.put("isVibrationActivated",
					Setting.getIsVibrationActivated());
			// Inserting Row
			sqldb.insert("Settings", null, values);
			sqldb.close(); // Closing database connection
		} else {
			ContentValues values = new ContentValues();
			values.put("IsBackgroundSyncActivated",
					Setting.getIsBackgroundSyncActivated());
			values.put("BackgroundSycnTimeInterval",
					Setting.getBackgroundSycnTimeInterval());
			values.put("UserID", Setting.getUserID());
			values.put("isServerUpdated", Setting.getIsServerUpdated());
			values.put("isVibrationActivated",
					Setting.getIsVibrationActivated());
			// Updating Row

			sqldb.update("Settings", values, "UserID" + " = ?",
					new String[] { String.valueOf(Setting.getUserID()) });
			sqldb.close(); // Closing database connection
		}

	}

	/**
	 * Returns a new ContactSetting whose setters were never called when the user has no row, so
	 * callers get an empty object rather than null.
	 */
	public ContactSetting getSetting(int ID, Context appcontext) {

		ContactSetting contact = new ContactSetting();

		String selectQuery = "SELECT * FROM " + "Settings" + " WHERE "
				+ "UserID" + "=" + ID;
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenReadable();

		Cursor cursor = sqldb.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			// Positions 0 to 4 assume the columns are IsBackgroundSyncActivated,
			// BackgroundSycnTimeInterval, UserID, isServerUpdated, isVibrationActivated, in that
			// order; UserID is read as text and parsed to int.
			contact.setIsBackgroundSyncActivated(cursor.getString(0));
			contact.setBackgroundSycnTimeInterval(cursor.getString(1));
			contact.setUserID(Integer.parseInt(cursor.getString(2)));
			contact.setIsServerUpdated(cursor.getString(3));
			contact.setIsVibrationActivated(cursor.getString(4));

		}

		cursor.close(); // closes the cursor to prevent memory leaks
		sqldb.close(); // closes the database

		return contact;

	}

	/**
	 * Works on a handle the caller owns and leaves it open, so addSetting can keep writing after
	 * the check; the result is the number of matching rows, not a boolean.
	 */
	public int getUserSettingCount(SQLiteDatabase db, int UserID) {
		String countQuery = "SELECT * FROM " + "Settings" + " Where "
				+ "UserID" + "=" + UserID;
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	/**
	 * Self-contained variant that opens and closes its own readable connection.
	 */
	public int getUserSettingCount(Context appcontext, int UserID) {
		DatabaseHandler db1 = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db1.OpenReadable();
		String countQuery = "SELECT * FROM " + "Settings" + " Where "
				+ "UserID" + "=" + UserID;
		Cursor cursor = sqldb.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		sqldb.close();
		// return count
		return count;
	}

	/**
	 * Collects the user's rows still flagged 'No' for isServerUpdated, turns each into a map keyed
	 * by column name, and serializes the list with Gson.
	 */
	public String composeJSONSetting(Context appcontext, int User_id) {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + "Settings"
				+ " where isServerUpdated = 'No'" + " AND " + "UserID"
				+ " = " + User_id;
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenReadable();
		Cursor cursor = sqldb.rawQuery(selectQuery, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("IsBackgroundSyncActivated", cursor.getString(0));
				map.put("BackgroundSycnTimeInterval", cursor.getString(1));
				map.put("UserID", cursor.getString(2));
				map.put("isServerUpdated", cursor.getString(3));
				map.put("isVibrationActivated", cursor.getString(4));
				wordList.add(map);
			} while (cursor.moveToNext());
		}

		cursor.close();
		sqldb.close();

		Gson gson = new GsonBuilder().create();

		// With no pending rows the list is empty and Gson yields "[]"; one row gives a one-element
		// array of objects with the five keys.
		String json = gson.toJson(wordList);
		return json;
	}

}
