/*
 * Stores activity rules, each with three per-minute point values (active, very active, extremely
 * active), a priority and an adult flag, in Rules_For_Manual_Active_Points.
 * addRules_For_Manual_Active_Points upserts by RuleId, using
 * getcountRules_For_Manual_Active_Points on the same writable handle. There are three kinds of
 * read: a list filtered by the adult flag and ordered by RulePriority, a lookup by id and a lookup
 * by name. Each read maps columns 0 to 6 by position, parsing RuleId and RulePriority as integers.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsatra.remfitactive.DBContact.ContactRules_For_Manual_Active_Points;

import java.util.ArrayList;
import java.util.List;

public class DB_Rules_For_Manual_Active_Points {
	// Adding new manual active points rule, or updating it if it already exists
	public void addRules_For_Manual_Active_Points(ContactRules_For_Manual_Active_Points contact, Context context) {



		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenWritable();



		// A count of 0 means insert; otherwise every row with this RuleId is overwritten with all
		// seven values.
		if( getcountRules_For_Manual_Active_Points(db, contact.getRuleId()) < 1)
		{

			ContentValues values = new ContentValues();
			values.put("RuleId", contact.getRuleId());
			values.put("RuleName", contact.getRuleName());
			values.put("ActivePointsPerMin", contact.getActivePointsPerMin());
			values.put("VeryActivePointsPerMin", contact.getVeryActivePointsPerMin());
			values.put("ExtremelyActivePointsPerMin", contact.getExtremelyActivePointsPerMin());
			values.put("RulePriority", contact.getRulePriority());
			values.put("RuleAdultFlag", contact.getRuleAdultFlag());


			// Inserting Row
			db.insert("Rules_For_Manual_Active_Points", null, values);
			db.close(); // Closing database connection
		}
		else
		{

			ContentValues values = new ContentValues();
			values.put("RuleId", contact.getRuleId());
			values.put("RuleName", contact.getRuleName());
			values.put("ActivePointsPerMin", contact.getActivePointsPerMin());
			values.put("VeryActivePointsPerMin", contact.getVeryActivePointsPerMin());
			values.put("ExtremelyActivePointsPerMin", contact.getExtremelyActivePointsPerMin());
			values.put("RulePriority", contact.getRulePriority());
			values.put("RuleAdultFlag", contact.getRuleAdultFlag());



			db.update("Rules_For_Manual_Active_Points", values,"RuleId = ?" , new String[] {String.valueOf(contact.getRuleId())   });

			db.close(); // Closing database connection

		}



	}

	/**
	 * Counts on the caller's handle and leaves it open for the insert or update that follows.
	 */
	public int getcountRules_For_Manual_Active_Points(SQLiteDatabase db , int RuleId) {
		// Select All Query
		String selectQuery = "SELECT * FROM Rules_For_Manual_Active_Points Where RuleId=" + RuleId;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int lngcount= cursor.getCount();
		cursor.close();

		return lngcount;
	}



	/**
	 * isMainUserAdult must not be null, because equalsIgnoreCase is called on it. "n" or "N"
	 * limits the list to rules flagged 'n'; any other value, such as "y" or "", returns every
	 * rule.
	 */
	public List<ContactRules_For_Manual_Active_Points> getAllContactRulesManualActivePoints(Context context, String isMainUserAdult) {

		List<ContactRules_For_Manual_Active_Points> contacts = new ArrayList<ContactRules_For_Manual_Active_Points>();

		// Select All Query
		String selectQuery;
		/*
		if main user is not adult only fetch non-adult activities
		*/
		if (isMainUserAdult.equalsIgnoreCase("n")) {
			// SQLite's = compares text case-sensitively by default, so a rule stored with flag 'N'
			// is left out of this filtered list.
			selectQuery = "SELECT * FROM Rules_For_Manual_Active_Points Where RuleAdultFlag='n' ORDER BY RulePriority ASC " ;
		} else {
			selectQuery = "SELECT * FROM Rules_For_Manual_Active_Points ORDER BY RulePriority ASC " ;
		}


		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();


		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Rows arrive in ascending RulePriority, so priority 1 is added before priority 2.
			// Rows with equal priority have no fixed order.
			do {
				ContactRules_For_Manual_Active_Points contact = new ContactRules_For_Manual_Active_Points();
				contact.setRuleId(Integer.parseInt(cursor.getString(0)));
				contact.setRuleName(cursor.getString(1));
				contact.setActivePointsPerMin(cursor.getString(2 ));
				contact.setVeryActivePointsPerMin(cursor.getString(3));
				contact.setExtremelyActivePointsPerMin(cursor.getString(4));
				// RulePriority is parsed from text, so a null or non-numeric value throws
				// NumberFormatException and aborts the whole list.
				contact.setRulePriority(Integer.parseInt(cursor.getString(5)));
				contact.setRuleAdultFlag(cursor.getString(6 ));


				// Adding rule to list
				contacts.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close ();


		// return rule list
		return contacts;
	}


	/**
	 * Reads only the first row returned for the id.
	 */
	public ContactRules_For_Manual_Active_Points getOneRule(Context context , int RuleId) {


		String selectQuery = "SELECT * FROM Rules_For_Manual_Active_Points Where RuleId= " + RuleId;
		ContactRules_For_Manual_Active_Points contact = null;

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();


		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			contact = new ContactRules_For_Manual_Active_Points();
			contact.setRuleId(Integer.parseInt(cursor.getString(0)));
			contact.setRuleName(cursor.getString(1));
			contact.setActivePointsPerMin(cursor.getString(2 ));
			contact.setVeryActivePointsPerMin(cursor.getString(3 ));
			contact.setExtremelyActivePointsPerMin(cursor.getString(4));
			contact.setRulePriority(Integer.parseInt(cursor.getString(5)));
			contact.setRuleAdultFlag(cursor.getString(6 ));

		}

		cursor.close();
		db.close();


		// null when no rule matches
		return contact;
	}

	/**
	 * Same lookup as the id overload, but by exact, case-sensitive RuleName. When several rules
	 * share a name, only the first row is used, and with no ORDER BY the query does not fix which
	 * row comes first.
	 */
	public ContactRules_For_Manual_Active_Points getOneRule(Context context , String ruleName) {


		String selectQuery = "SELECT * FROM Rules_For_Manual_Active_Points Where RuleName= ?";
		ContactRules_For_Manual_Active_Points contact = null;

		DatabaseHandler rh = new DatabaseHandler(context);
		SQLiteDatabase db = rh.OpenReadable();


		// String.valueOf turns a null ruleName into the text "null", so the query then looks for a
		// rule literally named "null".
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ruleName) });

		if (cursor.moveToFirst()) {

			contact = new ContactRules_For_Manual_Active_Points();
			contact.setRuleId(Integer.parseInt(cursor.getString(0)));
			contact.setRuleName(cursor.getString(1));
			contact.setActivePointsPerMin(cursor.getString(2 ));
			contact.setVeryActivePointsPerMin(cursor.getString(3 ));
			contact.setExtremelyActivePointsPerMin(cursor.getString(4));
			contact.setRulePriority(Integer.parseInt(cursor.getString(5)));
			contact.setRuleAdultFlag(cursor.getString(6 ));

		}

		cursor.close();
		db.close();


		// null when no rule matches
		return contact;
	}
}
