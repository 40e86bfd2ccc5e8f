/*
 * Keeps one sleep-summary row per user and date in the local User_Sleep_Graph table, holding the
 * longest and latest sleep with their start and end times. addUser_Sleep_Graph opens a writable
 * connection and asks getUserWithDateCount, on that same connection, whether the user and date
 * already have a row. It then inserts a new row or overwrites the existing one. The reading
 * methods each open a readable connection through DatabaseHandler and close it before returning.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talsatra.remfitactive.DBContact.ContactUserSleepGraph;

import java.util.ArrayList;
import java.util.List;

public class DB_User_Sleep_Graph{

    /**
     * A second call for the same user and date replaces every stored field, including
     * isServerUpdated, with the new values. check receives the number of rows the update changed.
     */
    public void addUser_Sleep_Graph(ContactUserSleepGraph contact , Context context) {
        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db=dbHandler.OpenWritable();

        if (getUserWithDateCount(db, contact.getUserID(), contact.getDate()) < 1){
            ContentValues values=new ContentValues();
            values.put("UserID", contact.getUserID());
            values.put("Date", contact.getDate());
            values.put("Longest", contact.getLongest());
            values.put("Latest", contact.getLatest());
            values.put("Longest_Start_Time", contact.getLongest_Start_Time());
            values.put("Latest_Start_Time", contact.getLatest_Start_Time());
            values.put("Longest_End_Time", contact.getLongest_End_Time());
            values.put("Latest_End_Time", contact.getLatest_End_Time());
            values.put("LastUpdatedOn", contact.getLastUpdatedOn());
            values.put("isServerUpdated", contact.getIsServerUpdated());
            db.insert("User_Sleep_Graph", null, values);
            db.close();
        }else{
            ContentValues values=new ContentValues();
            values.put("UserID", contact.getUserID());
            values.put("Date", contact.getDate());
            values.put("Longest", contact.getLongest());
            values.put("Latest", contact.getLatest());
            values.put("Longest_Start_Time", contact.getLongest_Start_Time());
            values.put("Latest_Start_Time", contact.getLatest_Start_Time());
            values.put("Longest_End_Time", contact.getLongest_End_Time());
            values.put("Latest_End_Time", contact.getLatest_End_Time());
            values.put("LastUpdatedOn", contact.getLastUpdatedOn());
            values.put("isServerUpdated", contact.getIsServerUpdated());
            long check = db.update("User_Sleep_Graph", values, "Date = ?"+ " AND " + "UserID = " + contact.getUserID(), new String[] { contact.getDate() });
            Log.e("","check" + check);
            db.close();
        }
    }

    /**
     * Returns the first row the query yields for the user; with no ORDER BY, SQLite decides which
     * date that is. At least one row must exist: on an empty cursor getString throws, and the
     * finally block still closes the cursor and database before the exception propagates.
     */
    public ContactUserSleepGraph getOneUserSleepGraph(int userId, Context context){
        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db= dbHandler.OpenReadable();
        Cursor cursor= db.query("User_Sleep_Graph",
                new String[] {"UserID",
                        "Date", "Longest", "Latest",
                        "Longest_Start_Time", "Latest_Start_Time", "Longest_End_Time",
                        "Latest_End_Time", "LastUpdatedOn", "isServerUpdated"}, "UserID=?",
                new String[] { String.valueOf(userId) }, null, null, null, null);
        ContactUserSleepGraph contactUserSleepGraph;
        try {
            if (cursor != null)
                cursor.moveToFirst();

            contactUserSleepGraph =new ContactUserSleepGraph(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5),cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return contactUserSleepGraph;
    }

    // Get All Contacts
    public List<ContactUserSleepGraph> getAllContacts(int userID,Context context) {
        // Reads all of the user's rows, with indices 0 to 9 assuming the same column order as the
        // projection in getOneUserSleepGraph. Returns an empty list when the user has no rows.
        List<ContactUserSleepGraph> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM User_Sleep_Graph WHERE UserID="+userID;
        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db=dbHandler.OpenReadable();
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ContactUserSleepGraph contact = new ContactUserSleepGraph();
                contact.setUserID(Integer.parseInt(cursor.getString(0)));
                contact.setDate(cursor.getString(1));
                contact.setLongest(cursor.getString(2));
                contact.setLatest(cursor.getString(3));
                contact.setLongest_Start_Time(cursor.getString(4));
                contact.setLatest_Start_Time(cursor.getString(5));
                contact.setLongest_End_Time(cursor.getString(6));
                contact.setLatest_End_Time(cursor.getString(7));
                contact.setLastUpdatedOn(cursor.getString(8));
                contact.setIsServerUpdated(cursor.getString(9));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();;
        db.close();
        return contactList;
    }

    /**
     * Uses the caller's connection and leaves it open, because addUser_Sleep_Graph still needs it
     * for the insert or update that follows.
     */
    public int getUserWithDateCount(SQLiteDatabase db, int userID, String date) {
        int userCount = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM User_Sleep_Graph Where UserID=" + userID + " AND Date=?", new String[] {date});
        userCount = cursor.getCount();
        cursor.close();


        return userCount;
    }

    /**
     * Counts every stored date for the user, opening and closing its own connection.
     */
    public int getUserDataCount(Context context, int userId) {
            int userCount = 0;
            DatabaseHandler dbHandler=new DatabaseHandler(context);
            SQLiteDatabase db=dbHandler.OpenReadable();
            Cursor cursor=db.rawQuery("SELECT * FROM User_Sleep_Graph Where UserID="+userId, null);
            userCount = cursor.getCount();
            cursor.close();
            db.close();
            return userCount;
        }


}
