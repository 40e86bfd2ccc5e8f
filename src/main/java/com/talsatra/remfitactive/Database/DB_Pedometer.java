/*
 * Keeps pedometer records in the Pedometer table, matched by UserID. addPedometer upserts by
 * UserID. The battery, firmware and device-name updates change only their own columns, and only
 * when getcountUserPedometer finds a row. Each of those three updates also sets isServerUpdated to
 * 'No', and composeJSONPedometer later collects exactly those flagged rows into a JSON array
 * string. Every method apart from getcountUserPedometer opens and closes its own DatabaseHandler
 * connection. The reads map columns 0 to 9 by position, so the table's column order must stay
 * aligned with them.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactPedometer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB_Pedometer {
	// Adding new Pedometer, or updating the user's existing one
	public void addPedometer(ContactPedometer contact, Context context) {



		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();


			// The values are built once, before the branch, because the insert and update paths
			// write the same ten columns.
			ContentValues values = new ContentValues();
			values.put("PedometerMACID", contact.getPedometerMACID());
			values.put("UserID", contact.getUserID());
			values.put("PedometerSerialNumber", contact.getPedometerSerialNumber());
			values.put("PedometerFirmwareVersion", contact.getPedometerFirmwareVersion());
			values.put("PedometerType", contact.getPedometerType());
			values.put("PedometerBatteryStatus", contact.getPedometerBatteryStatus());
			values.put("LastUpdatedOn", contact.getLastUpdatedOn());
			values.put("isServerUpdated", contact.getIsServerUpdated());
			values.put("deviceName", contact.getPedometerDeviceName());
			values.put("pedometerDeviceChipSet", contact.getPedometerDeviceChipSet());
		


		// The key is UserID, not PedometerMACID. A user who already has a row gets it overwritten,
		// MAC id included, so pairing a second device replaces the first rather than adding a row.
		if( getcountUserPedometer(db, contact.getUserID()) < 1)
		{


			// Inserting Row
			db.insert("Pedometer", null, values);
			db.close(); // Closing database connection
		}
		else
		{


			// Overwrites every row stored for this UserID.
			db.update("Pedometer", values,"UserID = ?" , new String[] {String.valueOf(contact.getUserID())   });

			db.close(); // Closing database connection

		}



	}


	/**
	 * Does nothing when the user has no row. Otherwise it writes the new status and flags the row
	 * for composeJSONPedometer.
	 */
	public void updatePedometerBatteryStatus(Context context , int userID, String batteryStatus) {

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();

		if(getcountUserPedometer(db, userID) >= 1)
		{
			String selectQuery = "UPDATE Pedometer SET PedometerBatteryStatus = ? , isServerUpdated = 'No'  WHERE UserID = " + userID;
			// String.valueOf turns a null batteryStatus into the four-letter text "null", and that
			// text is what gets stored.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(batteryStatus) });
			// getCount forces the statement to run
			cursor.getCount();
			cursor.close();
			db.close ();
		}


	}


	// Updates the firmware version after an upgrade, resets the battery status to 50 and sets isServerUpdated = No
	public void updatePedometerFirmwareVersion(Context context , int userID, String firmwareVersion) {

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();

		if(getcountUserPedometer(db, userID) >= 1)
		{
			// The string pieces join with spaces, so for user 7 the SQL reads "...
			// PedometerBatteryStatus = 50  , isServerUpdated = 'No'  WHERE UserID = 7". Only the
			// firmware value is bound as a parameter.
			String selectQuery = "UPDATE Pedometer SET PedometerFirmwareVersion = ? , PedometerBatteryStatus = 50 " + " , isServerUpdated = 'No'  WHERE UserID = " + userID;
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(firmwareVersion) });
			// getCount forces the statement to run
			cursor.getCount();
			cursor.close();
			db.close ();
		}


	}


	
	/**
	 * Works on the caller's handle and leaves it open. addPedometer and the three update methods
	 * use the result to choose their branch, and 0 means no pedometer is stored for the user.
	 */
	public int getcountUserPedometer(SQLiteDatabase db , int USerID) {
		// Select All Query
		String selectQuery = "SELECT * FROM Pedometer Where UserID=" + USerID;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int lngcount= cursor.getCount();

		cursor.close();

		return lngcount;
	}


	// Getting all pedometers of a user
	public List<ContactPedometer> getAllUserPedometer( int USerID, Context context ) {

		// Returns an empty list when the user has no row. addPedometer never adds a second row for
		// a user who already has one.
		List<ContactPedometer> contacts = new ArrayList<ContactPedometer>();

		// Select All Query
		String selectQuery = "SELECT * FROM Pedometer WHERE UserID=" + USerID;
		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();

		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactPedometer contact = new ContactPedometer();

				contact.setPedometerMACID(cursor.getString( 0));
				// UserID is read as text and parsed back to int, so a null value throws
				// NumberFormatException.
				contact.setUserID(Integer.parseInt(cursor.getString(1)));
				contact.setPedometerSerialNumber(cursor.getString(2));
				contact.setPedometerFirmwareVersion(cursor.getString(3));
				contact.setPedometerType(cursor.getString(4));
				contact.setPedometerBatteryStatus(cursor.getString(5));
				contact.setLastUpdatedOn(cursor.getString(6));
				contact.setIsServerUpdated(cursor.getString(7));
				contact.setPedometerDeviceName(cursor.getString(8));
				contact.setPedometerDeviceChipSet(cursor.getString(9));

				// Adding pedometer to list
				contacts.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close ();


		// return pedometer list
		return contacts;
	}


	public ContactPedometer getOneUserPedometer( int USerID, Context context )
	{

		// Created before the query, so a user with no row gets back an empty ContactPedometer
		// instead of null. Callers cannot test for absence with a null check.
		ContactPedometer contact = new ContactPedometer();

		String selectQuery = "SELECT * FROM Pedometer WHERE UserID=" + USerID;
		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

				contact.setPedometerMACID(cursor.getString( 0));
				contact.setUserID(Integer.parseInt(cursor.getString(1)));
				contact.setPedometerSerialNumber(cursor.getString(2));
				contact.setPedometerFirmwareVersion(cursor.getString(3));
				contact.setPedometerType(cursor.getString(4));
				contact.setPedometerBatteryStatus(cursor.getString(5));
				contact.setLastUpdatedOn(cursor.getString(6));
				contact.setIsServerUpdated(cursor.getString(7));
				contact.setPedometerDeviceName(cursor.getString(8));
				contact.setPedometerDeviceChipSet(cursor.getString(9));


		}

		cursor.close();
		db.close ();

		return contact;
	}
	
	
	public String getUserPedometerDeviceName( int userID, Context context )
	{

		new ContactPedometer();
		// Stays null when the user has no row, or when the stored deviceName column is null.
		String deviceName = null;

		String selectQuery = "SELECT deviceName FROM Pedometer WHERE UserID=" + userID;
		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

				deviceName = cursor.getString(0);
		}

		cursor.close();
		db.close ();

		return deviceName;
	}
	
	
	// Updates the user-defined device name and sets isServerUpdated = No
	public void updatePedometerDeviceName(Context context , int userID, String deviceName) {

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();

		if(getcountUserPedometer(db, userID) >= 1)
		{
			String selectQuery = "UPDATE Pedometer SET deviceName = ? , isServerUpdated = 'No'  WHERE UserID = " + userID;
			// A null deviceName is stored as the text "null". composeJSONPedometer substitutes its
			// default name only for null or empty values, so such a row would keep "null".
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(deviceName) });
			// getCount forces the statement to run
			cursor.getCount();
			cursor.close();
			db.close ();
		}


	}


	/**
	 * Collects this user's rows still marked isServerUpdated = 'No' and serialises them with Gson.
	 * If none match, the result is "[]". Nothing here resets the flag, so the same rows come back
	 * on every call until other code changes isServerUpdated.
	 */
	public String composeJSONPedometer(Context context , int USerID) {

		ArrayList<Map<String, String>> MyPedometer= new ArrayList<Map<String,String>>();
		String selectQuery = "SELECT  * FROM Pedometer where isServerUpdated = 'No' AND UserID = " + USerID;

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();


		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null ) {
			if  (cursor.moveToFirst()) {
				do {
					Map<String, String> maptemp = new HashMap<String, String>();
					// Columns 0 to 5 and 7 are lowercased, so a stored "ABC1" is sent as "abc1". A
					// null in any of those columns throws NullPointerException at toLowerCase.
					// LastUpdatedOn (column 6) is left out, and the keys "UserID" and
					// "isServerUpdated" keep their capitals while the other keys are lowercase.
					maptemp.put("pedometermacid", cursor.getString(0).toLowerCase());
					maptemp.put("UserID", cursor.getString(1).toLowerCase());
					maptemp.put("pedometerserialnumber", cursor.getString(2).toLowerCase());
					maptemp.put("pedometerfirmwareversion", cursor.getString(3).toLowerCase());
					maptemp.put("pedometertype", cursor.getString(4).toLowerCase());
					
					maptemp.put("pedometerbatterystatus", cursor.getString(5).toLowerCase());
					maptemp.put("isServerUpdated", cursor.getString(7).toLowerCase());
					
					// A missing or empty device name is replaced by a fixed default. Device name
					// and chipset are sent without lowercasing.
					if (cursor.getString(8) == null || cursor.getString(8).equalsIgnoreCase("") ) {
						maptemp.put("devicename", "REM-Fit Active");
					}else{
						maptemp.put("devicename", cursor.getString(8));
					}
					maptemp.put("pedometerchipset", cursor.getString(9));


					MyPedometer.add(maptemp);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		db.close ();
		Gson gson = new GsonBuilder().create();
		return gson.toJson(MyPedometer);

	}
}
