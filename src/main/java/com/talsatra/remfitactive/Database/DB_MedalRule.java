/*
 * Stores medal rules in the Medal_Rules SQLite table and reads them back. Each public method
 * except getcountMedalRules opens its own connection through DatabaseHandler and closes it before
 * returning. addMedalRule is an upsert: it calls getcountMedalRules on the same writable handle to
 * choose between insert and update, keyed by MedalRuleID. Both read methods map result columns by
 * position (0 to 7) onto ContactMedalRule setters, so the table's column order must match the
 * order of the written values.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsatra.remfitactive.DBContact.ContactMedalRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and keeps no state between calls, so a new instance can be created wherever it is
 * needed.
 */
public class DB_MedalRule {

	// Adding new Medal rule, or updating it if it already exists
	public void addMedalRule(ContactMedalRule contact, Context context) {



		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();



		// The count runs on the writable handle that is already open, so the check and the write
		// share one connection. A count of 0 leads to an insert; 1 or more leads to an update of
		// every row with that id.
		if( getcountMedalRules(db, contact.getMedalRuleID()) < 1)
		{

			ContentValues values = new ContentValues();
			values.put("MedalRuleID", contact.getMedalRuleID());
			values.put("MedalName", contact.getMedalName());
			values.put("MedalStatus", contact.getMedalStatus());
			values.put("MedalAchievingSteps", contact.getMedalAchievingSteps());
			values.put("MedalCreationDate", contact.getMedalCreationDate());
			values.put("LastUpdatedOn", contact.getLastUpdatedOn());
			values.put("isServerUpdated", contact.getIsServerUpdated());
			values.put("MedalType", contact.getMedalType());


			// Inserting Row
			db.insert("Medal_Rules", null, values);
			db.close(); // Closing database connection
		}
		else
		{

			ContentValues values = new ContentValues();
			values.put("MedalRuleID", contact.getMedalRuleID());
			values.put("MedalName", contact.getMedalName());
			values.put("MedalStatus", contact.getMedalStatus());
			values.put("MedalAchievingSteps", contact.getMedalAchievingSteps());
			values.put("MedalCreationDate", contact.getMedalCreationDate());
			values.put("LastUpdatedOn", contact.getLastUpdatedOn());
			values.put("isServerUpdated", contact.getIsServerUpdated());
			values.put("MedalType", contact.getMedalType());

			// All eight columns are overwritten, including MedalRuleID itself, which is rewritten
			// with the same value it is matched on.
			db.update("Medal_Rules", values,"MedalRuleID = ?" , new String[] {String.valueOf(contact.getMedalRuleID())   });

			db.close(); // Closing database connection

		}



	}

	/**
	 * The caller owns db: this method neither opens nor closes it, so db must still be open
	 * afterwards for the write that follows. For example, if rule 5 is stored once,
	 * getcountMedalRules(db, 5) returns 1.
	 */
	public int getcountMedalRules(SQLiteDatabase db , int RuleId) {
		// Select All Query
		String selectQuery = "SELECT * FROM Medal_Rules Where MedalRuleID=" + RuleId;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Only the row count leaves this method. The cursor is closed before returning.
		int lngcount= cursor.getCount();
		cursor.close();

		return lngcount;
	}

	public List<ContactMedalRule> getAllContacts(Context context) {

		// An empty table gives an empty list, never null.
		List<ContactMedalRule> contacts = new ArrayList<ContactMedalRule>();

		// Select All Query
		String selectQuery = "SELECT * FROM Medal_Rules ORDER BY MedalRuleID ASC" ;



		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();


		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ContactMedalRule contact = new ContactMedalRule();
				// MedalRuleID comes back as text and is parsed, so a null or non-numeric value
				// here throws NumberFormatException.
				contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
				contact.setMedalName(cursor.getString(1));
				contact.setMedalStatus(cursor.getString(2 ));
				contact.setMedalAchievingSteps(cursor.getString(3 ));
				contact.setMedalCreationDate(cursor.getString(4));
				contact.setLastUpdatedOn(cursor.getString(5));
				contact.setIsServerUpdated(cursor.getString(6 ));
				contact.setMedalType(cursor.getString(7 ));

				// Adding medal rule to list
				contacts.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close ();


		// return medal rule list
		return contacts;
	}


/**
 * Reads only the first row the query returns, even if several rows share the id.
 */
public ContactMedalRule getOneMedalRule(Context context , int RuleId) {


	String selectQuery = "SELECT * FROM Medal_Rules Where MedalRuleID= " + RuleId;
	ContactMedalRule  contact = null;

	DatabaseHandler rh = new DatabaseHandler(context);
	SQLiteDatabase db = rh.OpenReadable();


	Cursor cursor = db.rawQuery(selectQuery, null);

	if (cursor.moveToFirst()) {

		contact = new ContactMedalRule();
		contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
		contact.setMedalName(cursor.getString(1));
		contact.setMedalStatus(cursor.getString(2 ));
		contact.setMedalAchievingSteps(cursor.getString(3));
		contact.setMedalCreationDate(cursor.getString(4));
		contact.setLastUpdatedOn(cursor.getString(5));
		contact.setIsServerUpdated(cursor.getString(6));
		contact.setMedalType(cursor.getString(7 ));


	}

	cursor.close();
	db.close ();


	// null when no rule matches
	return contact;
}

}
