/*
 * Stores one text per record in Random_Thought_Of_The_Day and finds the text for a given date.
 * addRandom_Thought upserts by RecordId, checking first with getcountRandom_Thought on the same
 * writable handle. The two read methods each open and close their own readable connection. Columns
 * 0 to 3 are read by position.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsatra.remfitactive.DBContact.ContactRandom_Thought;

import java.util.ArrayList;
import java.util.List;

public class DB_Random_Thought {
	// Adding new thought of the day, or updating it if it already exists
	public void addRandom_Thought(ContactRandom_Thought contact, Context context) {


			DatabaseHandler rh = new DatabaseHandler(context);
			SQLiteDatabase db = rh.OpenWritable();



			// A count of 0 means insert; otherwise every row with this RecordId is overwritten
			// with the four values.
			if( getcountRandom_Thought(db, contact.getRecordId()) < 1)
			{

				ContentValues values = new ContentValues();
				values.put("RecordId", contact.getRecordId());
				values.put("RecordDate", contact.getRecordDate());
				values.put("Title", contact.getTitle());
				values.put("DayOfYear", contact.getDayOfYear());

				// Inserting Row
				db.insert("Random_Thought_Of_The_Day", null, values);
				db.close(); // Closing database connection
			}
			else
			{

				ContentValues values = new ContentValues();
				values.put("RecordId", contact.getRecordId());
				values.put("RecordDate", contact.getRecordDate());
				values.put("Title", contact.getTitle());
				values.put("DayOfYear", contact.getDayOfYear());

				db.update("Random_Thought_Of_The_Day", values,"RecordId = ?" , new String[] {String.valueOf(contact.getRecordId())   });

				db.close(); // Closing database connection

			}



		}

		

		/**
		 * Uses the caller's open handle and does not close it, so addRandom_Thought can go on to
		 * write with the same db.
		 */
		public int getcountRandom_Thought(SQLiteDatabase db , int RecordId) {
			// Select All Query
			String selectQuery = "SELECT * FROM Random_Thought_Of_The_Day Where RecordId=" + RecordId;
			Cursor cursor = db.rawQuery(selectQuery, null);
			int lngcount= cursor.getCount();
			cursor.close();

			return lngcount;
		}
		
		
		// Getting All ContactRandom_Thought
		public List<ContactRandom_Thought> getAllContactRandom_Thought(Context context) {

			// The query has no ORDER BY, so the order of rows is whatever SQLite returns. An empty
			// table yields an empty list.
			List<ContactRandom_Thought> contacts = new ArrayList<ContactRandom_Thought>();

			// Select All Query
			String selectQuery = "SELECT * FROM Random_Thought_Of_The_Day";
			DatabaseHandler rh = new DatabaseHandler(context);
			SQLiteDatabase db = rh.OpenReadable();

			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ContactRandom_Thought contact = new ContactRandom_Thought();

					// RecordId is parsed from text and throws NumberFormatException on a null or
					// non-numeric value. DayOfYear stays a string.
					contact.setRecordId(Integer.parseInt(cursor.getString(0)));
					contact.setRecordDate(cursor.getString(1));
					contact.setTitle(cursor.getString(2 ));
					contact.setDayOfYear(cursor.getString(3));

					// Adding thought to list
					contacts.add(contact);
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close ();


			// return thought list
			return contacts;
		}
		
		
		
		
	/**
	 * The match is plain text equality on RecordDate, so the caller must format the date exactly
	 * as it was stored. For example, "2024-1-5" does not match a stored "2024-01-05".
	 */
	public String getThoughtOfTheDay(Context context , String RecordDate)
	{
		// Starts as an empty string, so a date with no row returns "" rather than null.
		String Title  ="";
		
		String selectQuery = "SELECT Title FROM Random_Thought_Of_The_Day WHERE (RecordDate=?)";
		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(RecordDate) });

		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				Title = cursor.getString(0);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close ();

		return Title;
	}


}
