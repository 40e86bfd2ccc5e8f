/*
 * Stores and reads one sync-date row per user in the User_Sync_Information SQLite table, holding a
 * user ID, the latest server sync date and the latest device sync date. addUser_Sync_Information
 * writes to it: it counts matching rows on the connection it has just opened and inserts a full
 * row when none exists. Otherwise it reads the stored row through getOneUser, so that only the
 * date named by its selector changes. Most methods open their own DatabaseHandler connection and
 * close it themselves, but the count overload that takes an open SQLiteDatabase leaves closing to
 * its caller.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, because every call builds its own handler from the Context it is passed, so any
 * instance serves equally well.
 */
public class DB_User_Sync_Information {

    /**
     * updateDate is a selector compared against the literal texts KEY_RecentServerSyncDate and
     * KEY_RecentDeviceSyncDate, not against the JsonConstant values, which lack the KEY_ prefix.
     * Any other text writes nothing, and a null selector throws NullPointerException. On insert
     * both dates come from user_cont, so a first call with the device selector still stores
     * whatever server date the caller set.
     */
    public  void addUser_Sync_Information(ContactUser_Sync_Information user_cont, Context con, String updateDate){

        DatabaseHandler dbh=new DatabaseHandler(con);

        SQLiteDatabase db=dbh.OpenWritable();

        if (updateDate.equals("KEY_RecentServerSyncDate")) {
                // Counts on the already open db through the SQLiteDatabase overload, which keeps
                // that connection open for the insert or update that follows; a count of zero
                // means the user has no row yet.
                if (getcountUserSyncInformation(db, user_cont.getUserID()) < 1) {
                    ContentValues cv = new ContentValues();
                    cv.put(JsonConstant.KEY_UserID, user_cont.getUserID());
                    cv.put(JsonConstant.KEY_RecentServerSyncDate, user_cont.getRecentServerSyncDate());
                    cv.put(JsonConstant.KEY_RecentDeviceSyncDate, user_cont.getRecentDeviceSyncDate());

                    db.insert("User_Sync_Information", null, cv);
                    db.close();
                } else {
                    // keep the stored device sync date, replace only the server sync date
                    ContentValues cv = new ContentValues();
                    // Read before the update so that the preserved column carries its stored
                    // value; getOneUser opens and closes its own handler for this read.
                    ContactUser_Sync_Information cont = getOneUser(user_cont.getUserID(), con);
                    cv.put(JsonConstant.KEY_UserID, user_cont.getUserID());
                    cv.put(JsonConstant.KEY_RecentServerSyncDate, user_cont.getRecentServerSyncDate());
                    cv.put(JsonConstant.KEY_RecentDeviceSyncDate, cont.getRecentDeviceSyncDate());

                    // Matches on UserID with a bound argument, so every row of this user receives
                    // the same two dates.
                    db.update("User_Sync_Information", cv, JsonConstant.KEY_UserID + " = ?", new String[]{String.valueOf(user_cont.getUserID())});
                    db.close();
                }
            }else if (updateDate.equals("KEY_RecentDeviceSyncDate")) {
                // Makes the same insert-or-update choice as the server branch, mirrored for the
                // device date.
                if(getcountUserSyncInformation(db,user_cont.getUserID())<1){
                    ContentValues cv = new ContentValues();
                    cv.put(JsonConstant.KEY_UserID, user_cont.getUserID());
                    cv.put(JsonConstant.KEY_RecentServerSyncDate, user_cont.getRecentServerSyncDate());
                    cv.put(JsonConstant.KEY_RecentDeviceSyncDate, user_cont.getRecentDeviceSyncDate());

                    db.insert("User_Sync_Information", null, cv);
                    db.close();
                }else{
                    // keep the stored server sync date, replace only the device sync date
                    ContentValues cv=new ContentValues();
                    ContactUser_Sync_Information cont	=	getOneUser(user_cont.getUserID(),con);
                    cv.put(JsonConstant.KEY_UserID, user_cont.getUserID());
                    cv.put(JsonConstant.KEY_RecentServerSyncDate, cont.getRecentServerSyncDate());
                    cv.put(JsonConstant.KEY_RecentDeviceSyncDate, user_cont.getRecentDeviceSyncDate());

                    db.update("User_Sync_Information", cv, JsonConstant.KEY_UserID + " = ?", new String[] { String.valueOf(user_cont.getUserID()) });
                    db.close();
                }
            }
    }

    /**
     * Returns every row for the user in cursor order, and an empty list when none match. UserID is
     * an int, so concatenating it into the SQL adds only digits and an optional minus sign.
     */
    public List<ContactUser_Sync_Information> getAllUserSyncInformation(int UserID, Context con) {
        List<ContactUser_Sync_Information> laundryList = new ArrayList<ContactUser_Sync_Information>();

        String selectQuery =	"SELECT * FROM " +
                "User_Sync_Information"
                + " WHERE " +
                JsonConstant.KEY_UserID
                +"="+UserID;
        DatabaseHandler dbh=new DatabaseHandler(con);

        SQLiteDatabase db=dbh.OpenReadable();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ContactUser_Sync_Information contact = new ContactUser_Sync_Information();
                // Columns are read by position, so the table must order them as user ID, server
                // date, device date. A non-numeric first column makes parseInt throw
                // NumberFormatException.
                contact.setUserID(Integer.parseInt(cursor.getString(0)));
                contact.setRecentServerSyncDate(cursor.getString(1));
                contact.setRecentDeviceSyncDate(cursor.getString(2));
                laundryList.add(contact);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return laundryList;
    }



    /**
     * Returns the first matching row or, when there is none, an object carrying the requested ID
     * and two empty dates. It never returns null, so addUser_Sync_Information and
     * generate_Response can read a date from it without a null check.
     */
    public  ContactUser_Sync_Information getOneUser(int UserID, Context con) {
        DatabaseHandler dbh=new DatabaseHandler(con);
        SQLiteDatabase db=dbh.OpenReadable();

        Cursor cursor = db.rawQuery("SELECT " +
                " * FROM " +
                "User_Sync_Information"
                + " WHERE " +
                JsonConstant.KEY_UserID + " = " + UserID, null);

        // With no rows, moveToFirst leaves the cursor before the first row, so the getString calls
        // below throw and the catch block supplies the defaults.
        if (cursor != null)
            cursor.moveToFirst();

        ContactUser_Sync_Information user_cont = new ContactUser_Sync_Information();

        try {
            user_cont.setUserID(Integer.parseInt(cursor.getString(0)));
            user_cont.setRecentServerSyncDate(cursor.getString(1));
            user_cont.setRecentDeviceSyncDate(cursor.getString(2));
        }catch (Exception e){
            // no stored row: fall back to empty sync dates
            e.printStackTrace();
            user_cont.setUserID(UserID);
            user_cont.setRecentServerSyncDate("");
            user_cont.setRecentDeviceSyncDate("");
        }
        cursor.close();
        db.close();
        return user_cont;
    }


    /**
     * Returns the user's row count on a connection the caller owns and closes only the cursor, so
     * the caller can keep using db.
     */
    public  int getcountUserSyncInformation(SQLiteDatabase db, int UserID){

        Cursor cr = db.rawQuery(
                "SELECT * FROM " + "User_Sync_Information"
                        +" Where " +
                        JsonConstant.KEY_UserID
                        + "="+UserID,
                null);

        int Cv= cr.getCount();
        cr.close();
        return Cv;
    }

    /**
     * Gives the same count as the overload above but opens and closes its own readable connection.
     */
    public int getcountUserSyncInformation(Context con, int UserID){

        DatabaseHandler dbh=new DatabaseHandler(con);

        SQLiteDatabase db=dbh.OpenReadable();

        Cursor cr = db.rawQuery(
                "SELECT * FROM " + "User_Sync_Information"
                        +" Where " +
                        JsonConstant.KEY_UserID
                        + "="+UserID,
                null);

        int Cv= cr.getCount();
        cr.close();
        db.close();
        return Cv;

    }

}
