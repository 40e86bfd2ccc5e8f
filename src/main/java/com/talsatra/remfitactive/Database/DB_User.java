/*
 * Stores the user profile in the "User" table and exposes insert-or-update, reads, targeted field
 * updates and a JSON export. A row is keyed by UserID, and addUser uses getcountUsers on its own
 * open handle to choose between insert and update. The weight update sets isServerUpdated to 'No',
 * while the geolocation update writes whatever flag the caller passes. composeJSONUser then
 * exports only rows with isServerUpdated = 'No'. The positional reads in getAllUserDetails and
 * composeJSONUser assume a fixed column order of 22 columns. getOneUser reads by column name
 * instead.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DB_User {

	/**
	 * Writes all 21 profile fields (UserID plus 20 more) from the ContactUser. If no row has that
	 * UserID it inserts one, otherwise it updates every matching row.
	 */
	public void addUser(ContactUser Users, Context appcontext) {
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenWritable();
		// The count runs on the same writable handle so the connection stays open for the insert
		// or update that follows.
		if (getcountUsers(sqldb, Users.getUserID()) < 1) {
			ContentValues values = new ContentValues();
			values.put("UserID", Users.getUserID());
			values.put("Name", Users.getName());
			values.put("DateOfBirth", Users.getDateOfBirth());
			values.put("Gender", Users.getGender());
			values.put("Height", Users.getHeight());
			values.put("Weight", Users.getWeight());
			values.put("Lifestyle", Users.getLifestyle());
			values.put("ProfileImage", Users.getProfileImage());
			values.put("DeviceType", Users.getDeviceType());
			values.put("EmailID", Users.getEmailID());
			values.put("LastUpdatedOn", Users.getLastUpdatedOn());
			values.put("HeightUnit", Users.getHeightUnit());
			values.put("WeightUnit", Users.getWeightUnit());
			values.put("isServerUpdated", Users.getIsServerUpdated());
			values.put("UserName", Users.getUserName());
			values.put("PedometerLatitude", Users.getPedometerLatitude());
			values.put("PedometerLongitude", Users.getPedometerLongitude());
			values.put("PedometerAddress", Users.getPedometerAddress());
			values.put("PedometerLastSeenDate",
					Users.getPedometerLastSeenDate());
			values.put("NEWSLETTER_FLAG",
					Users.getUser_newsletter_flag());
			values.put("WEEKLY_RECAP_FLAG",
					Users.getUser_weekly_recap_flag());
			values.put("FRIEND_REQUEST_NOTIFICATIONS",
					Users.getUser_friend_request_notifications_flag());
			sqldb.insert("User", null, values);
			getcountUsers(sqldb, Users.getUserID());
			sqldb.close(); // Closing database connection
		} else {

			// The update also sets UserID, but to the same value used in the WHERE clause, so the
			// key does not change.
			ContentValues values = new ContentValues();
			values.put("UserID", Users.getUserID());
			values.put("Name", Users.getName());
			values.put("DateOfBirth", Users.getDateOfBirth());
			values.put("Gender", Users.getGender());
			values.put("Height", Users.getHeight());
			values.put("Weight", Users.getWeight());
			values.put("Lifestyle", Users.getLifestyle());
			values.put("ProfileImage", Users.getProfileImage());
			values.put("DeviceType", Users.getDeviceType());
			values.put("EmailID", Users.getEmailID());
			values.put("LastUpdatedOn", Users.getLastUpdatedOn());
			values.put("HeightUnit", Users.getHeightUnit());
			values.put("WeightUnit", Users.getWeightUnit());
			values.put("isServerUpdated", Users.getIsServerUpdated());
			values.put("UserName", Users.getUserName());
			values.put("PedometerLatitude", Users.getPedometerLatitude());
			values.put("PedometerLongitude", Users.getPedometerLongitude());
			values.put("PedometerAddress", Users.getPedometerAddress());
			values.put("PedometerLastSeenDate",
					Users.getPedometerLastSeenDate());
			values.put("NEWSLETTER_FLAG",
					Users.getUser_newsletter_flag());
			values.put("WEEKLY_RECAP_FLAG",
					Users.getUser_weekly_recap_flag());
			values.put("FRIEND_REQUEST_NOTIFICATIONS",
					Users.getUser_friend_request_notifications_flag());

			// Updating Row
			sqldb.update("User", values, "UserID" + " = ?",
					new String[] { String.valueOf(Users.getUserID()) });

			sqldb.close(); // Closing database connection
		}

	}

	/**
	 * Returns a list rather than a single object. It is empty when no row matches, and holds one
	 * ContactUser per matching row otherwise.
	 */
	public List<ContactUser> getAllUserDetails(int ID, Context appcontext) {
		List<ContactUser> ContactUserList = new ArrayList<ContactUser>();
		String selectQuery = "SELECT * FROM " + "User" + " WHERE "
				+ "UserID" + "=" + ID;
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenReadable();

		Cursor cursor = sqldb.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				ContactUser Users = new ContactUser();

				// Indexes 0 to 21 follow the table's column order, from UserID through
				// FRIEND_REQUEST_NOTIFICATIONS. Adding or reordering columns shifts every later
				// field.
				Users.setUserID(Integer.parseInt(cursor.getString(0)));
				Users.setName(cursor.getString(1));
				Users.setDateOfBirth(cursor.getString(2));
				Users.setGender(cursor.getString(3));
				Users.setHeight(cursor.getString(4));
				Users.setWeight(cursor.getString(5));
				Users.setLifestyle(cursor.getString(6));
				Users.setProfileImage(cursor.getString(7));
				Users.setDeviceType(cursor.getString(8));
				Users.setEmailID(cursor.getString(9));
				Users.setLastUpdatedOn(cursor.getString(10));
				Users.setHeightUnit(cursor.getString(11));
				Users.setWeightUnit(cursor.getString(12));
				Users.setIsServerUpdated(cursor.getString(13));
				Users.setUserName(cursor.getString(14));
				Users.setPedometerLatitude(cursor.getString(15));
				Users.setPedometerLongitude(cursor.getString(16));
				Users.setPedometerAddress(cursor.getString(17));
				Users.setPedometerLastSeenDate(cursor.getString(18));
				Users.setUser_newsletter_flag(cursor.getString(19));
				Users.setUser_weekly_recap_flag(cursor.getString(20));
				Users.setUser_friend_request_notifications_flag(cursor
						.getString(21));

				ContactUserList.add(Users);
			} while (cursor.moveToNext());
		}

		cursor.close(); // closes the cursor to prevent memory leaks
		sqldb.close(); // closes the database

		return ContactUserList;
	}

	/**
	 * Reads fields by column name, so it does not depend on column order. It expects a row for ID
	 * to exist, because it reads the first row without checking whether moveToFirst succeeded.
	 */
	public ContactUser getOneUser(int ID, Context appcontext) {
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenReadable();
		Cursor cursor = sqldb.rawQuery("SELECT  * FROM " + "User" + " WHERE "
				+ "UserID" + " = " + ID, null);

		if (cursor != null){
			cursor.moveToFirst();
		}
		ContactUser Users = new ContactUser();
		// UserID is read as an int here, whereas getAllUserDetails reads it as text and parses it.
		Users.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
		Users.setName(cursor.getString(cursor.getColumnIndex("Name")));
		Users.setDateOfBirth(cursor.getString(cursor
				.getColumnIndex("DateOfBirth")));
		Users.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
		Users.setHeight(cursor.getString(cursor.getColumnIndex("Height")));
		Users.setWeight(cursor.getString(cursor.getColumnIndex("Weight")));
		Users.setLifestyle(cursor.getString(cursor
				.getColumnIndex("Lifestyle")));
		Users.setProfileImage(cursor.getString(cursor
				.getColumnIndex("ProfileImage")));
		Users.setDeviceType(cursor.getString(cursor
				.getColumnIndex("DeviceType")));
		Users.setEmailID(cursor.getString(cursor
				.getColumnIndex("EmailID")));
		Users.setLastUpdatedOn(cursor.getString(cursor
				.getColumnIndex("LastUpdatedOn")));
		Users.setHeightUnit(cursor.getString(cursor
				.getColumnIndex("HeightUnit")));
		Users.setWeightUnit(cursor.getString(cursor
				.getColumnIndex("WeightUnit")));
		Users.setIsServerUpdated(cursor.getString(cursor
				.getColumnIndex("isServerUpdated")));
		Users.setUserName(cursor.getString(cursor
				.getColumnIndex("UserName")));
		Users.setPedometerLatitude(cursor.getString(cursor
				.getColumnIndex("PedometerLatitude")));
		Users.setPedometerLongitude(cursor.getString(cursor
				.getColumnIndex("PedometerLongitude")));
		Users.setPedometerAddress(cursor.getString(cursor
				.getColumnIndex("PedometerAddress")));
		Users.setPedometerLastSeenDate(cursor.getString(cursor
				.getColumnIndex("PedometerLastSeenDate")));
		Users.setUser_newsletter_flag(cursor.getString(cursor
				.getColumnIndex("NEWSLETTER_FLAG")));
		Users.setUser_weekly_recap_flag(cursor.getString(cursor
				.getColumnIndex("WEEKLY_RECAP_FLAG")));
		Users.setUser_friend_request_notifications_flag(cursor.getString(cursor
				.getColumnIndex("FRIEND_REQUEST_NOTIFICATIONS")));

		cursor.close(); // closes the cursor to prevent memory leaks
		sqldb.close(); // closes the database

		return Users;
	}

	/**
	 * Counts rows for UserID on a handle owned by the caller and does not close it. addUser and
	 * updateUserWeight rely on this because they keep writing afterwards.
	 */
	public int getcountUsers(SQLiteDatabase db, int UserID) {
		String countQuery = "SELECT * FROM " + "User" + " Where "
				+ "UserID" + "=" + UserID;
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	/**
	 * Changes weight and unit for an existing user and marks the row as not yet sent to the
	 * server.
	 */
	public void updateUserWeight(int ID, String weight, String weightUnit,
			Context appcontext) {
		DatabaseHandler dbh = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = dbh.OpenWritable();
		// When no row exists nothing is written, so a weight for an unknown user is silently
		// dropped.
		if (getcountUsers(sqldb, ID) >= 1) {
			// Setting isServerUpdated to 'No' is what makes composeJSONUser pick this row up for
			// the next upload.
			String countQuery = "UPDATE " + "User" + " SET "
					+ "Weight" + " = ?,  "
					+ "WeightUnit" + " = ?,  "
					+ "isServerUpdated" + " = 'No'" + "   WHERE "
					+ "UserID" + " = ?";
			// The bound values fill the three placeholders in order: weight, unit, then ID.
			Cursor cursor = sqldb.rawQuery(countQuery, new String[] {
					String.valueOf(weight), String.valueOf(weightUnit),
					String.valueOf(ID) });
			// stepping the cursor executes the update
			cursor.getCount();
			cursor.close();

			sqldb.close(); // Closing database connection
		}

	}

	/**
	 * Overwrites the four Pedometer location columns and the isServerUpdated flag supplied by the
	 * caller. The flag is not forced to 'No'.
	 */
	public void setGeoLocation(Context appcontext, int userID,
			String Latitude, String Longitude, String Address,
			String LastSeenDate, String isServerUpdated) {
		DatabaseHandler dbh = new DatabaseHandler(appcontext);
		SQLiteDatabase db = dbh.OpenWritable();

		// The five bound strings match the five placeholders in the SET clause, while userID is
		// appended directly into the WHERE clause.
		String countQuery = "UPDATE " + "User" + " SET "
				+ "PedometerLatitude" + " = ?, "
				+ "PedometerLongitude" + " = ?, "
				+ "PedometerAddress" + " = ?, "
				+ "PedometerLastSeenDate" + " = ?, "
				+ "isServerUpdated" + " = ?"
				+ "   WHERE " + "UserID" + " = " + userID;
		Cursor cursor = db.rawQuery(countQuery, new String[] {
				String.valueOf(Latitude), String.valueOf(Longitude),
				String.valueOf(Address), String.valueOf(LastSeenDate),
				String.valueOf(isServerUpdated) });
		// stepping the cursor executes the update
		int count = cursor.getCount();
		cursor.close();
		db.close();

		// An UPDATE statement returns no result rows, so the logged count is the cursor's row
		// count and not the number of rows changed.
		Log.e("", count + "");

	}

	/**
	 * The user ID arrives as a String and is bound as the fourth parameter. isServerUpdated is
	 * left untouched, so these flag changes are not marked for upload by this method.
	 */
	public void updateNotificationFlag(Context appcontext, String Userid,
			String newsletter, String weekly, String friend) {
		DatabaseHandler dbh = new DatabaseHandler(appcontext);
		SQLiteDatabase db = dbh.OpenWritable();

		String countQuery = "UPDATE " + "User" + " SET "
				+ "NEWSLETTER_FLAG" + " = ?, "
				+ "WEEKLY_RECAP_FLAG" + " = ?, "
				+ "FRIEND_REQUEST_NOTIFICATIONS" + " = ?" + "  WHERE "
				+ "UserID" + " = ?";
		Cursor cursor = db.rawQuery(countQuery, new String[] {
				String.valueOf(newsletter), String.valueOf(weekly),
				String.valueOf(friend), String.valueOf(Userid) });
		// stepping the cursor executes the update
		int count = cursor.getCount();
		cursor.close();
		db.close();

		Log.e("", count + "");

	}

	/**
	 * Builds the upload payload from rows still flagged 'No'. Its keys do not all match column
	 * names, e.g. dob, profile_image, weightunit and the KEY_ prefixed flags.
	 */
	public String composeJSONUser(Context appcontext, int UserID) {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + "User"
				+ " where isServerUpdated = 'No'" + " AND " + "UserID"
				+ " = " + UserID;
		DatabaseHandler db = new DatabaseHandler(appcontext);
		SQLiteDatabase sqldb = db.OpenReadable();
		Cursor cursor = sqldb.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("UserID", cursor.getString(0));
				map.put("Name", cursor.getString(1));
				map.put("dob", cursor.getString(2));
				map.put("Gender", cursor.getString(3));
				map.put("Height", cursor.getString(4));
				map.put("Weight", cursor.getString(5));
				map.put("Lifestyle", cursor.getString(6));
				map.put("profile_image", cursor.getString(7));
				// devicetype is always sent as "Android", whatever is stored in the DeviceType
				// column at position 8.
				map.put("devicetype", "Android");
				map.put("EmailID", cursor.getString(9));
				// Positions 10 (LastUpdatedOn) and 14 (UserName) are not exported from the row.
				map.put("HeightUnit", cursor.getString(11));
				map.put("weightunit", cursor.getString(12));
				map.put("isServerUpdated", cursor.getString(13));
				map.put("PedometerLatitude", cursor.getString(15));
				map.put("PedometerLongitude", cursor.getString(16));
				map.put("PedometerAddress", cursor.getString(17));
				map.put("PedometerLastSeenDate", cursor.getString(18));
				map.put("KEY_NEWSLETTER_FLAG", cursor.getString(19));
				map.put("KEY_WEEKLY_RECAP_FLAG", cursor.getString(20));
				map.put("KEY_FRIEND_REQUEST_NOTIFICATIONS",
						cursor.getString(21));
				// The username comes from SessionManager, not from the table, and a new
				// SessionManager is created for each row.
				map.put("username", new SessionManager(appcontext).getUserName(appcontext));
				wordList.add(map);
			} while (cursor.moveToNext());
		}

		cursor.close();
		sqldb.close();

		Gson gson = new GsonBuilder().create();

		// No pending rows gives "[]". Otherwise the result is an array with one object per row.
		String json = gson.toJson(wordList);
		return json;
	}

	/**
	 * Sets only DeviceType for userID. The type value is bound while the ID is appended into the
	 * SQL, and the sync flag is not changed.
	 */
	public void setPedometerindevicetype(Context appcontext, int userID,
			String type) {
		DatabaseHandler dbh = new DatabaseHandler(appcontext);
		SQLiteDatabase db = dbh.OpenWritable();

		String countQuery = "UPDATE " + "User" + " SET " + "DeviceType"
				+ " = ?" + "   WHERE " + "UserID" + " = " + userID;
		Cursor cursor = db.rawQuery(countQuery,
				new String[] { String.valueOf(type) });
		// stepping the cursor executes the update
		int count = cursor.getCount();
		cursor.close();
		db.close();

		// As in setGeoLocation, the cursor of an UPDATE has no rows, so this logs the cursor's row
		// count.
		Log.e("", count + "");

	}

}
