/*
 * Stores and queries the medals a user has earned, in the local SQLite table User_Medal. The three
 * create methods read every medal rule through DB_MedalRule and keep the rules of one type whose
 * step threshold the given count exceeds. They pass each earned medal to addUserMedal, which calls
 * getUserMedalWithDateCount on its own open connection to choose between insert and update. Daily
 * medals are keyed by user, rule and exact date, Weekly ones by user, rule and year-week, and
 * Lifetime ones by user and rule only. Each public reader opens its own connection through
 * DatabaseHandler and closes it before returning, and composeJSONUserMedal turns rows still
 * flagged isServerUpdated 'No' into a JSON array.
 */
package com.talsatra.remfitactive.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactMedalRule;
import com.talsatra.remfitactive.DBContact.ContactUser_Medal;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DB_User_Medal {

    /**
     * Writes one medal row, choosing insert or update from the five-argument
     * getUserMedalWithDateCount, which must run on this same db before it is closed. A medal type
     * other than Daily, Weekly or Lifetime matches no branch and writes nothing.
     */
    public void addUserMedal(ContactUser_Medal user_Medal , Context context) {

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenWritable();

        if(user_Medal.getMedalType().equals("Daily")){

            // Zero matching rows for this user, rule and exact date leads to a new row; otherwise
            // the else branch overwrites the existing one.
            if (getUserMedalWithDateCount(db, user_Medal.getUserID(), user_Medal.getMedalAchieveDate(), user_Medal.getMedalType(), user_Medal.getMedalRuleID()) < 1){
                ContentValues values = new ContentValues();
                values.put("MedalRuleID", user_Medal.getMedalRuleID());
                values.put("UserID", user_Medal.getUserID());
                values.put("MedalAchieveDate", user_Medal.getMedalAchieveDate());
                values.put("MedalAchiveSteps_Hours", user_Medal.getMedalAchiveSteps_Hours());
                values.put("LastUpdatedOn", user_Medal.getLastUpdatedOn());
                values.put("isServerUpdated", user_Medal.getIsServerUpdated());
                values.put("MedalType", user_Medal.getMedalType());
                db.insert("User_Medal", null, values);
                db.close();
            }else {
                ContentValues values = new ContentValues();
                values.put("MedalRuleID", user_Medal.getMedalRuleID());
                values.put("UserID", user_Medal.getUserID());
                values.put("MedalAchieveDate", user_Medal.getMedalAchieveDate());
                values.put("MedalAchiveSteps_Hours", user_Medal.getMedalAchiveSteps_Hours());
                values.put("LastUpdatedOn", user_Medal.getLastUpdatedOn());
                values.put("isServerUpdated", user_Medal.getIsServerUpdated());
                values.put("MedalType", user_Medal.getMedalType());
                // The where clause matches the same four keys as the count above. A second Daily
                // call for the same user, rule and date therefore replaces the stored steps and
                // flags instead of adding a row, and check receives the number of rows changed.
                long check = db.update("User_Medal", values, "MedalAchieveDate = ?" + " AND " + "UserID = " + user_Medal.getUserID() + " AND " + "MedalType = ?" + " AND " + "MedalRuleID = "+user_Medal.getMedalRuleID(),
                        new String[] {user_Medal.getMedalAchieveDate(), user_Medal.getMedalType()});
                Log.e("","check" + check);
                db.close();
            }
        }else if (user_Medal.getMedalType().equals("Weekly")){
            // A Weekly medal is unique per user, rule, year and week number, so a later day in the
            // same week replaces the earlier row instead of adding one.
            if (getUserMedalWithDateCount(db, user_Medal.getUserID(), user_Medal.getMedalAchieveDate(), user_Medal.getMedalType(), user_Medal.getMedalRuleID()) < 1){
                ContentValues values = new ContentValues();
                values.put("MedalRuleID", user_Medal.getMedalRuleID());
                values.put("UserID", user_Medal.getUserID());
                values.put("MedalAchieveDate", user_Medal.getMedalAchieveDate());
                values.put("MedalAchiveSteps_Hours", user_Medal.getMedalAchiveSteps_Hours());
                values.put("LastUpdatedOn", user_Medal.getLastUpdatedOn());
                values.put("isServerUpdated", user_Medal.getIsServerUpdated());
                values.put("MedalType", user_Medal.getMedalType());
                db.insert("User_Medal", null, values);
                db.close();
            }else {
                ContentValues values = new ContentValues();
                values.put("MedalRuleID", user_Medal.getMedalRuleID());
                values.put("UserID", user_Medal.getUserID());
                values.put("MedalAchieveDate", user_Medal.getMedalAchieveDate());
                values.put("MedalAchiveSteps_Hours", user_Medal.getMedalAchiveSteps_Hours());
                values.put("LastUpdatedOn", user_Medal.getLastUpdatedOn());
                values.put("isServerUpdated", user_Medal.getIsServerUpdated());
                values.put("MedalType", user_Medal.getMedalType());
                // weekly medals are matched by the year and week number of the achieve date
                long check = db.update("User_Medal", values, "UserID = ?" + " AND " + "MedalType = ?" + " AND " + "strftime('%Y-%W', " + "MedalAchieveDate" + " ) = strftime('%Y-%W', ?" + " )" + " AND " + "MedalRuleID = "+user_Medal.getMedalRuleID(),
                        new String[] {String.valueOf(user_Medal.getUserID()), user_Medal.getMedalType(), user_Medal.getMedalAchieveDate()});
                Log.e("","check" + check);
                db.close();
            }
        }else if (user_Medal.getMedalType().equals("Lifetime")){
            // Lifetime rows are counted by user and rule alone, ignoring the date. The first
            // qualifying call inserts, and every later call for that rule leaves the stored row as
            // it is.
            if (getUserMedalWithDateCount(db, user_Medal.getUserID(), user_Medal.getMedalAchieveDate(), user_Medal.getMedalType(), user_Medal.getMedalRuleID()) < 1){
                ContentValues values = new ContentValues();
                values.put("MedalRuleID", user_Medal.getMedalRuleID());
                values.put("UserID", user_Medal.getUserID());
                values.put("MedalAchieveDate", user_Medal.getMedalAchieveDate());
                values.put("MedalAchiveSteps_Hours", user_Medal.getMedalAchiveSteps_Hours());
                values.put("LastUpdatedOn", user_Medal.getLastUpdatedOn());
                values.put("isServerUpdated", user_Medal.getIsServerUpdated());
                values.put("MedalType", user_Medal.getMedalType());
                db.insert("User_Medal", null, values);
                db.close();
            }else {
                db.close();
            }
        }
    }

    /**
     * Awards each Daily rule whose MedalAchievingSteps is strictly below the parsed value. For
     * example, a value of 5000 earns a 4000-step rule but not a 5000-step one. Each award goes
     * through addUserMedal, so repeating the call for the same date updates the row instead of
     * duplicating it.
     */
    public void createDailyMedal(int userID, final Context context, String value, String date){

        List<ContactMedalRule> medalRules;
        DB_MedalRule medalRule = new DB_MedalRule();

        //get all medal rules
        medalRules =  medalRule.getAllContacts(context);

        //loop through all medal rules
        for (ContactMedalRule mr : medalRules) {

            if (mr.getMedalType().equals("Daily")) {
                // If Integer.valueOf cannot parse the value or a threshold, it throws inside this
                // try and the exception is caught, so that rule is skipped and the loop moves on
                // to the next one.
                try {
                    //check if user steps is greater than steps needed to achieve this medal
                    if (Integer.valueOf(value) > Integer.valueOf(mr.getMedalAchievingSteps())) {

                        //create new user medal to be added in db
                        ContactUser_Medal userMedal = new ContactUser_Medal();
                        userMedal.setUserID(userID);
                        // A flag of "No" makes the row one of those composeJSONUserMedal exports.
                        userMedal.setIsServerUpdated("No");
                        userMedal.setLastUpdatedOn("");
                        userMedal.setMedalAchieveDate(date);
                        userMedal.setMedalAchiveSteps_Hours(value);
                        userMedal.setMedalRuleID(mr.getMedalRuleID());
                        userMedal.setMedalType("Daily");

                        //add user medal to local db
                        addUserMedal(userMedal, context);
                    }
                }catch (Exception e) {

                }
            }
        }
    }

    /**
     * Uses the same strictly-greater test as createDailyMedal, but on Weekly rules. There is no
     * try block here, so a count or threshold that Integer.valueOf cannot parse throws
     * NumberFormatException to the caller. The date decides which year-week row addUserMedal
     * inserts or overwrites.
     */
    public void createWeeklyMedal(int userID, final Context context, String noOfSteps, String date) {
        List<ContactMedalRule> medalRules;
        DB_MedalRule medalRule = new DB_MedalRule();

        //get all medal rules
        medalRules = medalRule.getAllContacts(context);

        //loop through all medal rules
        for (ContactMedalRule mr : medalRules) {

            if (mr.getMedalType().equals("Weekly")) {

                //check if user steps is greater than steps needed to achieve this medal
                if (Integer.valueOf(noOfSteps) > Integer.valueOf(mr.getMedalAchievingSteps())) {

                    //create new user medal to be added in db
                    ContactUser_Medal userMedal = new ContactUser_Medal();
                    userMedal.setUserID(userID);
                    userMedal.setIsServerUpdated("No");
                    userMedal.setLastUpdatedOn("");
                    userMedal.setMedalAchieveDate(date);
                    userMedal.setMedalAchiveSteps_Hours(noOfSteps);
                    userMedal.setMedalRuleID(mr.getMedalRuleID());
                    userMedal.setMedalType("Weekly");

                    //add user medal to local db
                    addUserMedal(userMedal, context);
                }
            }
        }
    }

    /**
     * Uses the strictly-greater test on Lifetime rules. Because addUserMedal keeps an existing
     * Lifetime row, the stored date and step count for each rule are those of the first call that
     * passed its threshold.
     */
    public void createLifeTimeMedal(int userID, final Context context, String noOfSteps, String date) {
        List<ContactMedalRule> medalRules;
        DB_MedalRule medalRule = new DB_MedalRule();

        //get all medal rules
        medalRules = medalRule.getAllContacts(context);

        //loop through all medal rules
        for (ContactMedalRule mr : medalRules) {

            if (mr.getMedalType().equals("Lifetime")) {

                //check if user steps is greater than steps needed to achieve this medal
                if (Integer.valueOf(noOfSteps) > Integer.valueOf(mr.getMedalAchievingSteps())) {

                    //create new user medal to be added in db
                    ContactUser_Medal userMedal = new ContactUser_Medal();
                    userMedal.setUserID(userID);
                    userMedal.setIsServerUpdated("No");
                    userMedal.setLastUpdatedOn("");
                    userMedal.setMedalAchieveDate(date);
                    userMedal.setMedalAchiveSteps_Hours(noOfSteps);
                    userMedal.setMedalRuleID(mr.getMedalRuleID());
                    userMedal.setMedalType("Lifetime");

                    //add user medal to local db
                    addUserMedal(userMedal, context);
                }
            }
        }
    }

    /**
     * Reads every medal row of one user. Indices 0 to 6 assume the columns are MedalRuleID,
     * UserID, MedalAchieveDate, MedalAchiveSteps_Hours, LastUpdatedOn, isServerUpdated and
     * MedalType in that order, the layout every reader in this class relies on. Returns an empty
     * list when the user has no medals.
     */
    public List<ContactUser_Medal> getAllContacts(int userID,Context context) {

        List<ContactUser_Medal> contactList = new ArrayList<ContactUser_Medal>();
        String selectQuery = "SELECT * FROM User_Medal WHERE UserID="+userID;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ContactUser_Medal contact = new ContactUser_Medal();
                // Both ID columns are read as text and parsed, so a non-numeric value in either
                // one throws NumberFormatException.
                contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
                contact.setUserID(Integer.parseInt(cursor.getString(1)));
                contact.setMedalAchieveDate(cursor.getString(2));
                contact.setMedalAchiveSteps_Hours(cursor.getString(3));
                contact.setLastUpdatedOn(cursor.getString(4));
                contact.setIsServerUpdated(cursor.getString(5));
                contact.setMedalType(cursor.getString(6));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return contactList;
    }

    /**
     * Returns, as strings, each rule ID the user has earned at least once; DISTINCT collapses the
     * repeated rows a rule gets across different dates or weeks.
     */
    public ArrayList<String> getEarnMedalList(int userId, Context context){
        String selectQuery = "SELECT DISTINCT MedalRuleID FROM User_Medal WHERE UserID="+userId + " ORDER BY MedalAchieveDate ASC";

        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db=dbHandler.OpenReadable();
        Cursor cursor=db.rawQuery(selectQuery, null);

        ArrayList<String>   category = new ArrayList<String>();

        if(cursor.moveToFirst()){
            do{
                category.add(cursor.getString(0));
            }while(cursor.moveToNext());
        }

        cursor.close();;
        db.close();
        return category;
    }

    /**
     * Among the user's medals of one type on one exact date, returns the one with the highest rule
     * ID, or null when there is none. The cast makes the ordering numeric, so rule 10 sorts above
     * rule 9 even if the column holds text.
     */
    public ContactUser_Medal getUserMedal(int userId, Context context, String date, String medalType) {
        String selectQuery = "SELECT * FROM User_Medal Where UserID=" + userId + " AND MedalAchieveDate=? AND MedalType = ? "+" ORDER BY cast(MedalRuleID as int) DESC ";
        ContactUser_Medal contact = null;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {date, medalType});

        if (cursor.moveToFirst()) {
            contact = new ContactUser_Medal();
            contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
            contact.setUserID(Integer.parseInt(cursor.getString(1)));
            contact.setMedalAchieveDate(cursor.getString(2));
            contact.setMedalAchiveSteps_Hours(cursor.getString(3));
            contact.setLastUpdatedOn(cursor.getString(4));
            contact.setIsServerUpdated(cursor.getString(5));
            contact.setMedalType(cursor.getString(6));
        }

        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Finds the row for one user, rule and exact date, or returns null. A Weekly row carries the
     * date of the latest update in its week, so querying an earlier day of that week finds
     * nothing.
     */
    public ContactUser_Medal getUserMedal(int userId, Context context, String date, int medalRuleID) {
        String selectQuery = "SELECT * FROM User_Medal Where UserID=" + userId + " AND MedalAchieveDate=? AND MedalRuleID = " + medalRuleID;
        ContactUser_Medal contact = null;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {date});

        if (cursor.moveToFirst()) {
            contact = new ContactUser_Medal();
            contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
            contact.setUserID(Integer.parseInt(cursor.getString(1)));
            contact.setMedalAchieveDate(cursor.getString(2));
            contact.setMedalAchiveSteps_Hours(cursor.getString(3));
            contact.setLastUpdatedOn(cursor.getString(4));
            contact.setIsServerUpdated(cursor.getString(5));
            contact.setMedalType(cursor.getString(6));
        }

        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Counts all medal rows of the user across every type and date.
     */
    public int getUserMedalCount(Context context, int userID) {

        int userCount = 0;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();

        Cursor cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID, null);
        userCount = cursor.getCount();
        cursor.close();
        db.close();

        return userCount;
    }

    /**
     * Counts the rows the user has for one rule, which is the number of distinct days or weeks
     * addUserMedal stored for it.
     */
    public int getUserMedalCount(Context context, int userID, int medalRuleID) {

        int userCount = 0;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();

        Cursor cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID + " AND MedalRuleID = " + medalRuleID, null);
        userCount = cursor.getCount();
        cursor.close();
        db.close();

        return userCount;
    }

    /**
     * Counts the user's medals of any type or rule stored under exactly this date.
     */
    public int getUserMedalCount(Context context, int userID, String date) {

        int userCount = 0;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();

        Cursor cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID + " AND MedalAchieveDate=?", new String[] {date});
        userCount = cursor.getCount();
        cursor.close();
        db.close();

        return userCount;
    }
    /**
     * Works on a connection the caller has already opened and leaves it open. It counts rows of
     * every type and rule on the exact date.
     */
    public int getUserMedalWithDateCount(SQLiteDatabase db, int userID, String date) {
            int userCount = 0;
            Cursor cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID + " AND MedalAchieveDate=?", new String[] {date});
            userCount = cursor.getCount();

            cursor.close();

            return userCount;
    }


    /**
     * Decides whether a medal already exists in the sense addUserMedal needs. Daily matches the
     * exact date, and Lifetime ignores the date. Weekly matches any stored date with the same
     * strftime('%Y-%W') value: weeks start on Monday, and days before a year's first Monday fall
     * in week 00. Any other type returns 0, and the caller owns and closes db.
     */
    public int getUserMedalWithDateCount(SQLiteDatabase db, int userID, String date, String medalType, int medalRuleID) {
        int userCount = 0;
        Cursor cursor = null;

        if (medalType.equals("Daily")) {
            cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID + " AND MedalAchieveDate=?" + " AND MedalType= ?" + " AND MedalRuleID = " + medalRuleID, new String[] {date, medalType});

            userCount = cursor.getCount();

            cursor.close();
        } else if (medalType.equals("Weekly")) {
            // same year and week number as the given date
            cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID = " + userID + " AND MedalType = ?" + " AND " + "strftime('%Y-%W', MedalAchieveDate ) = strftime('%Y-%W', ?" + " ) " + " AND MedalRuleID = " + medalRuleID, new String[] {medalType, date});

            userCount = cursor.getCount();

            cursor.close();
        }else if (medalType.equals("Lifetime")){
            cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID = " + userID + " AND MedalType = ?" + " AND MedalRuleID = " + medalRuleID, new String[] {medalType});

            userCount = cursor.getCount();

            cursor.close();
        }

        return userCount;
    }

    /**
     * Returns one Weekly medal from the user's latest year-week, or null if there is none. When
     * several rules were earned in that week, the query does not fix which of them comes back.
     */
    public ContactUser_Medal getLastWeeklyMedal(int userId, Context context){
        // Ordering by year and then week number, so a week early in a new year sorts above late
        // weeks of the previous year.
        String selectQuery = "SELECT * FROM User_Medal Where UserID=" + userId + " AND MedalType = 'Weekly' Order By " + " strftime('%Y-%W', MedalAchieveDate ) DESC Limit 0,1";
        ContactUser_Medal contact = null;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            contact = new ContactUser_Medal();
            contact.setMedalRuleID(Integer.parseInt(cursor.getString(0)));
            contact.setUserID(Integer.parseInt(cursor.getString(1)));
            contact.setMedalAchieveDate(cursor.getString(2));
            contact.setMedalAchiveSteps_Hours(cursor.getString(3));
            contact.setLastUpdatedOn(cursor.getString(4));
            contact.setIsServerUpdated(cursor.getString(5));
            contact.setMedalType(cursor.getString(6));
        }

        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Lists the dates on which the user earned one rule, newest first, each converted from the
     * yyyy-MM-dd pattern to MMM dd, yyyy by ConversionMethods.dateConvertor. Descending text order
     * matches descending date order only for zero-padded yyyy-MM-dd values.
     */
    public ArrayList<String> getAllDateForMedalAchieved(Context context, int userID, String date, int medalRuleId){
            String selectQuery = "SELECT MedalAchieveDate FROM User_Medal WHERE (UserID='"+userID+"'"+
                    " AND MedalRuleID= "+medalRuleId+")"+" ORDER BY MedalAchieveDate DESC";
            DatabaseHandler dbHandler=new DatabaseHandler(context);
            SQLiteDatabase db= dbHandler.OpenReadable();
            Cursor cursor= db.rawQuery(selectQuery, null);
            ArrayList<String> listdates = new ArrayList<String>();
            if(cursor.moveToFirst()){
                do{
                        String dateMedalAchieved = ConversionMethods.dateConvertor(cursor.getString(0), "yyyy-MM-dd", "MMM dd, yyyy");
                        listdates.add(dateMedalAchieved);
                }while (cursor.moveToNext());
            }
            cursor.close();;
            db.close();
            return listdates;
        }

    /**
     * Reads the name from Medal_Rules, not User_Medal. When no rule matches, the result stays the
     * initial empty string; if several rows matched, the last one read would win.
     */
    public String getMedalAcheivedName(Context context, int medalRuleId){
        String selectQuery = "SELECT MedalName FROM Medal_Rules WHERE (MedalRuleID= " + medalRuleId +")";
        String medalName = "";
        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db= dbHandler.OpenReadable();
        Cursor cursor= db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                medalName = cursor.getString(0);
            }while (cursor.moveToNext());
        }
        cursor.close();;
        db.close();
        return medalName;
    }

    /**
     * Counts the user's medals of one type dated on or before the given date. The comparison is on
     * text, which follows calendar order for zero-padded yyyy-MM-dd strings, the form
     * getAllDateForMedalAchieved parses.
     */
    public int getUserMedalCountUpTodate(Context context, int userID, String date, String medalType) {

        int userCount = 0;

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.OpenReadable();

        Cursor cursor = db.rawQuery("SELECT * FROM User_Medal Where UserID=" + userID + " AND MedalType = ?" + " AND MedalAchieveDate <= ?", new String[] {medalType, date});
        userCount = cursor.getCount();
        cursor.close();
        db.close();

        return userCount;
    }

    //get data that is not sinced with server and turn it to Json
    public String composeJSONUserMedal(Context context, int User_id) {
        ArrayList<HashMap<String, String>> user_Medal = new ArrayList<>();
        // Only rows still flagged 'No' are exported, and this method reads them without changing
        // the flag.
        String selectQuery = "SELECT  * FROM User_Medal where isServerUpdated = 'No'" + " AND UserID = " +User_id;
        DatabaseHandler dbHandler=new DatabaseHandler(context);
        SQLiteDatabase db=dbHandler.OpenReadable();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("MedalRuleID", cursor.getString(0));
                    map.put("UserID", cursor.getString(1));
                    map.put("MedalAchieveDate", cursor.getString(2));
                    map.put("MedalAchiveSteps_Hours", cursor.getString(3));
                    // Column 4, LastUpdatedOn, is left out of each exported map.
                    map.put("isServerUpdated", cursor.getString(5));
                    map.put("MedalType", cursor.getString(6));
                    user_Medal.add(map);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        // Use GSON to serialize Array List to JSON
        Gson gson = new GsonBuilder().create();
        // Gson writes the list as a JSON array of objects keyed by column name, and an empty list
        // becomes [].
        return gson.toJson(user_Medal);
    }

}
