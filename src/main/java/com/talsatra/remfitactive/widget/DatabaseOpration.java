/*
 * Builds a WidgetModel snapshot for the home-screen widget from the logged-in session, the local
 * health database and the stored server sync time. getTodaysWidgetData checks login, then fills
 * the instance fields in a set order: first user details, then health values, then the sync date.
 * It copies those fields into a new model. The user id must be loaded before the health lookups,
 * because they parse it as an integer. When no user is logged in, every value becomes " - ".
 */
package com.talsatra.remfitactive.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DatabaseOpration {
    private Context context;
    private SessionManager session;
    private SharedPreferences sharedPreferences;
    private String user_id;
    private String userUsername;
    /**
     * Working values that the private loaders fill and getTodaysWidgetData copies into the model.
     * They start as "-", while every fallback writes " - " with spaces.
     */
    private String activePoints = "-";
    private String stepp = "-";
    private String lifeScore = "-";
    private String lastSyncDate = "-";

    public DatabaseOpration(Context applicationContext) {
        this.context = applicationContext;

    }

    public WidgetModel getTodaysWidgetData() {
        WidgetModel model = new WidgetModel();
        // A new session is created on each call, and getUserDeatils reads from this field, so it
        // must be assigned before the loaders run.
        session = new SessionManager(context);
        if (session.isLoggedIn()) {
            // Order matters here: getUserHealthData parses user_id, which only this call sets.
            getUserDeatils();
            getUserHealthData(context);
            getUserSyncInformation(context);

            Log.i("WidgetMood", "Login user update updated!");
        } else {
            activePoints = " - ";
            stepp = " - ";
            lifeScore = " - ";
            lastSyncDate = " - ";
            user_id = " - ";
            userUsername = " - ";
        }
        // All six setters run in both branches, so the model never keeps its own "-" defaults. It
        // can still receive null if the session map lacks a key.
        model.setActivePoints(activePoints);
        model.setStepp(stepp);
        model.setLifeScore(lifeScore);
        model.setLastSyncDate(lastSyncDate);
        model.setUser_id(user_id);
        model.setUserUsername(userUsername);
        return model;
    }

    private void getUserDeatils() {
        HashMap<String, String> user = session.getUserDetails();
        user_id = user.get("user_id");
        userUsername = user.get("username");
    }

    private void getUserHealthData(Context context) {
        DB_User_Health userHealth = new DB_User_Health();
        ContactUser_Helth contactUser_helth = userHealth.getOneUserHealth(Integer.valueOf(user_id), context, ConversionMethods.getNowTime("yyyy-MM-dd"));
        ContactUser_Helth previous_day_conatctUser_helth;
        DecimalFormat format = null;
        // The "#,###" pattern groups thousands and drops the fraction, so "12345.6" becomes
        // "12,346".
        format = new DecimalFormat("#,###");
        try {
            activePoints = String.valueOf(format.format(Double.parseDouble(contactUser_helth.getTotalActivePoints())));//total_active_points
            stepp = String.valueOf(format.format(Double.parseDouble(contactUser_helth.getSteps())));//total_step
        } catch (java.lang.NumberFormatException e) {
            activePoints = " - ";
            stepp = " - ";
            lifeScore = " - ";
            e.printStackTrace();
        } catch (Exception e) {
            activePoints = " - ";
            stepp = " - ";
            lifeScore = " - ";
        }


//life_score_point
        try {
            Date today_date = null;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date string is parsed back into a Date so that subtractDays can step one day
            // back from it.
            today_date = format1.parse(ConversionMethods.getNowTime("yyyy-MM-dd"));
            ContactUser_Helth today_contactUser_helth = userHealth.getOneUserHealth(Integer.valueOf(user_id), context, ConversionMethods.getNowTime("yyyy-MM-dd"));
            // The life score pairs today's active points with the previous day's sleep point, so
            // two separate records are read.
            previous_day_conatctUser_helth = userHealth.getOneUserHealth(Integer.valueOf(user_id), context, ConversionMethods.subtractDays(today_date, 1));
            lifeScore = ConversionMethods.returnLifeScore(today_contactUser_helth.getTotalActivePoints(), previous_day_conatctUser_helth.getSleepPoint());
        } catch (Exception e) {
            e.printStackTrace();
          lifeScore = " - " ;
        }
    }


    private void getUserSyncInformation(Context context) {
        sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // Yields null when no "serverSync" value was ever stored. The stored value is expected in
        // "yyyy-MM-dd HH:mm:ss" and is reformatted as "MMM dd, yyyy hh:mm a".
        String serverSyncDate = sharedPreferences.getString("serverSync", null);
        lastSyncDate = ConversionMethods.dateConvertor(serverSyncDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a");

    }


}
