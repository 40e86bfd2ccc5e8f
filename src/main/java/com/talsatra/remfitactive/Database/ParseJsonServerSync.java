/*
 * Unpacks one server sync response into local database tables and the loginPrefs preferences for a
 * single user. setDbParsedJson fetches all ten JSON arrays first, then walks them in a fixed
 * order: profile, daily health, medals, medal rules, goals and pedometers, then two top-level
 * values, then settings, manual active point rules, daily thoughts and menu cards. Each record is
 * copied into its contact object and handed to the matching DB_ helper, with user-scoped rows
 * tagged by the caller's user id. Per-record try blocks keep one bad record from stopping the
 * rest, and nothing is thrown back to the caller.
 */
package com.talsatra.remfitactive.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactMedalRule;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactRandom_Thought;
import com.talsatra.remfitactive.DBContact.ContactRules_For_Manual_Active_Points;
import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.DBContact.ContactUser_Medal;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonServerSync {


    /**
     * Holds the last_synch value of the most recently parsed user record; with several user
     * records, the last successful one wins.
     */
    String lastSyncDate;
    /**
     * The preference handle and editor are reassigned before every write, both here and in
     * storeInSharePref, so no editor state carries over between writes.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Raw ota_check_for_user_if_updated string from the latest payload, kept after it is written
     * to preferences.
     */
    private String ota_check_for_user_if_updated;
    /**
     * Device-local time of the latest parse in yyyy-MM-dd HH:mm:ss form, also written to the
     * serverSync preference.
     */
    private String formattedDatewithTime;

    /**
     * User-scoped rows take latest_user_id rather than any id from the payload, while medal rules,
     * manual rules, thoughts and menu cards carry no user id. The context must be able to open
     * shared preferences and the session, since both are read or written here.
     */
    public void setDbParsedJson(Context context, int latest_user_id, JSONObject jsonObject) {


        JSONArray json_userdata;
        JSONArray json_user_healthdata;
        JSONArray json_user_medaldata;
        JSONArray json_user_rule_matrix;
        JSONArray json_user_goaldata;
        JSONArray json_new_user_pedometer;
        JSONArray json_new_user_setting;
        JSONArray json_manual_activepoints;
        JSONArray json_random_thought;
        JSONArray json_new_user_app_setting;


        try {


            // All ten arrays are fetched before any record is saved, so a payload lacking any one
            // of these keys throws JSONException here, and the outer catch ends the method with
            // nothing stored.
            json_userdata = jsonObject.getJSONArray("user");
            json_user_healthdata = jsonObject.getJSONArray("user_health");
            json_user_medaldata = jsonObject.getJSONArray("user_medal");
            json_user_rule_matrix = jsonObject.getJSONArray("medal_rule");
            json_user_goaldata = jsonObject.getJSONArray("goal");
            json_new_user_pedometer = jsonObject.getJSONArray("pedometer");
            json_new_user_setting = jsonObject.getJSONArray("setting");
            json_manual_activepoints = jsonObject.getJSONArray("manual_activepoints");
            json_random_thought = jsonObject.getJSONArray("thought_of_day");
            json_new_user_app_setting = jsonObject.getJSONArray("menu_setting");


            // Every user entry is saved under the same latest_user_id, so several entries each
            // reach addUser with one id.
            for (int i = 0; i < json_userdata.length(); i++) {


                //---------------------------------- Saving user Information  --------------------------------
                try {

                    // Any exception from here to the end of this record is caught per record, so a
                    // bad record is skipped and the loop moves to the next one.
                    JSONObject userdata = json_userdata.getJSONObject(i);

                    ContactUser user = new ContactUser();
                    user.setUserID(latest_user_id);

                    user.setDateOfBirth(userdata.getString("dob"));

                    // Long unit names are shortened case-insensitively: "Inches" becomes "in" and
                    // "FEET" becomes "ft". Any other value, such as "cm", is stored as received.
                    String str = (String) userdata.getString("heightunit");

                    if (str.equalsIgnoreCase("inches")) {
                        str = "in";
                    }
                    else if (str.equalsIgnoreCase("feet")){
                        str = "ft";
                    }

                    user.setHeightUnit(str);
                    user.setLifestyle(userdata.getString("lifestyle"));
                    user.setWeightUnit(userdata.getString("weightunit"));
                    user.setGender(userdata.getString("gender"));
                    user.setHeight(userdata.getString("height"));
                    user.setWeight(userdata.getString("weight"));
                    user.setProfileImage(userdata.getString("profile_image_iphone"));
                    user.setEmailID(userdata.getString("emailid"));
                    // The row came from the server, so it is marked as server-updated; the same
                    // "Yes" flag is set on health, medal, rule, goal, pedometer and setting rows
                    // below.
                    user.setIsServerUpdated("Yes");
                    user.setName(userdata.getString("name"));
                    // The user name comes from the saved login session, not from the payload.
                    user.setUserName(getUser_UserName(context));
                    // Pedometer location fields are optional. If one key is missing, getString
                    // throws and the keys after it stay unset too, but the user is still saved.
                    // Example: with no pedometeraddress, latitude and longitude are set, while
                    // address and last-seen date are not.
                    try{
                        user.setPedometerLatitude(userdata.getString("pedometerlatitude"));
                        user.setPedometerLongitude(userdata.getString("pedometerlongitude"));
                        user.setPedometerAddress(userdata.getString("pedometeraddress"));
                        user.setPedometerLastSeenDate(userdata.getString("pedometerlastseendatea_android"));

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    // Notification flags are optional in the same way: a missing group_add_mail
                    // also leaves the weekly recap and newsletter flags unset.
                    try{
                        user.setUser_friend_request_notifications_flag(userdata.getString("group_add_mail"));
                        user.setUser_weekly_recap_flag(userdata.getString("statics_mail"));
                        user.setUser_newsletter_flag(userdata.getString("newsletter_flag"));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }


                    new DB_User().addUser(user, context);

                    // This is read after addUser, so a record missing last_synch is still saved,
                    // and the field keeps its previous value.
                    lastSyncDate=userdata.getString("last_synch");
                    Log.e("", "");




                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //---------------------------------- Saving user_Helth Information  --------------------------------
            for (int i = 0; i < json_user_healthdata.length(); i++) {


                try {

                    JSONObject userdata = json_user_healthdata.getJSONObject(i);

                    ContactUser_Helth user_helth = new ContactUser_Helth();
                    user_helth.setUserID(latest_user_id);
                    // Every health value is kept as the string the server sent, and nothing is
                    // parsed here, so a malformed number does not skip the record.
                    user_helth.setTotalActivePoints(userdata.getString("totalactivepoint"));
                    user_helth.setActivePoints(userdata.getString("activepoint"));
                    user_helth.setVeryActivePoints(userdata.getString("veryactivepoint"));
                    user_helth.setExtremelyActivePoints(userdata.getString("extremelyactivepoint"));
                    user_helth.setCalories(userdata.getString("calories"));
                    user_helth.setDistance(userdata.getString("distance"));
                    user_helth.setSteps(userdata.getString("steps"));
                    user_helth.setRemSleepMinute(userdata.getString("remsleepminute"));
                    user_helth.setDeepSleepMinute(userdata.getString("deepsleepminute"));
                    user_helth.setLightSleepMinute(userdata.getString("lightsleepminute"));
                    user_helth.setSleepPoint(userdata.getString("sleeppoint"));
                    user_helth.setRemSleepPoint(userdata.getString("remsleeppoint"));
                    user_helth.setDeepSleepPoint(userdata.getString("deepsleeppoint"));
                    user_helth.setLightSleepPoint(userdata.getString("lightsleeppoint"));
                    user_helth.setWeight(userdata.getString("weight"));
                    user_helth.setDate(userdata.getString("date"));
                    user_helth.setGoalCalories(userdata.getString("goalcalories"));
                    user_helth.setGoalDistance(userdata.getString("goaldistance"));
                    user_helth.setGoalStartingWeight(userdata.getString("goalstartingweight"));
                    user_helth.setGoalStep(userdata.getString("goalstep"));
                    user_helth.setGoalWeight(userdata.getString("goalweight"));

                    user_helth.setSleepLatest(userdata.getString("latestdata"));
                    user_helth.setSleepLongest(userdata.getString("longestdata"));

                    user_helth.setSleepLatestStartTime(userdata.getString("lateststarttime"));
                    user_helth.setSleepLongestStartTime(userdata.getString("longeststarttime"));

                    user_helth.setSleepLatestEndTime(userdata.getString("latestendtime"));
                    user_helth.setSleepLongestEndTime(userdata.getString("longestendtime"));



                    user_helth.setGoalActivePoints(userdata.getString("goalactivepoints"));
                    user_helth.setMainGoal(userdata.getString("maingoal"));
                    user_helth.setManualActivePoints(userdata.getString("manualactivepoints"));

                    user_helth.setIsServerUpdated("Yes");
                    user_helth.setGoalWeightUnit(userdata.getString("weightunit"));
                    user_helth.setGoalDistanceUnit(userdata.getString("distanceunit"));
                    new DB_User_Health().addUser_Helth(user_helth, context,"Sync");
                    // This runs only when record 0 reaches this point. If record 0 fails earlier,
                    // neither the device sync date nor serverSync is written on this call, even
                    // when later records save.
                    try{
                        //the first health record's date is saved as the recent device sync date
                        if(i==0)
                        {
                            try {
                                // The stored device sync date is record 0's date string exactly as
                                // the server sent it, with the middle argument left empty.
                                new DB_User_Sync_Information().addUser_Sync_Information(new ContactUser_Sync_Information(Integer.valueOf(latest_user_id),"", (user_helth.getDate())),context,"KEY_RecentDeviceSyncDate");
                            } catch (Exception ex) {
                                // a failure here does not stop the server sync time from being saved
                            }

                            //saving server sync time
                            Calendar c = Calendar.getInstance();
                            // serverSync gets the device's current local time at parse time, not a
                            // server value, formatted as four-digit year, month and day, then
                            // hours on a 24-hour clock, minutes and seconds.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            formattedDatewithTime = df.format(c.getTime());

                            sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                            loginPrefsEditor = sharedPreferences.edit();

                            loginPrefsEditor.putString("serverSync", formattedDatewithTime);
                            // commit writes synchronously, and its boolean result is not checked.
                            loginPrefsEditor.commit();
                        }
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }







                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_user_medaldata.length(); i++) {


                try {

                    JSONObject userdata = json_user_medaldata.getJSONObject(i);

                    ContactUser_Medal user_medal = new ContactUser_Medal();
                    user_medal.setUserID(latest_user_id);
                    // Medal rule ids arrive as strings: "12" becomes 12, while a value like "12a"
                    // throws NumberFormatException, and only this medal is skipped.
                    user_medal.setMedalRuleID(Integer.valueOf(userdata.getString("medalruleid")));
                    user_medal.setMedalAchiveSteps_Hours(userdata.getString("medalachivesteps_hours"));
                    user_medal.setMedalAchieveDate(userdata.getString("medalachievedate"));
                    user_medal.setMedalType(userdata.getString("medaltype"));
                    user_medal.setIsServerUpdated("Yes");
                    new DB_User_Medal().addUserMedal(user_medal, context);




                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_user_rule_matrix.length(); i++) {


                try {

                    JSONObject userdata = json_user_rule_matrix.getJSONObject(i);

                    // No user id is set on medal rules, unlike the medal rows above.
                    ContactMedalRule user_medalRule = new ContactMedalRule();
                    user_medalRule.setMedalRuleID(Integer.valueOf(userdata.getString("medalruleid")));
                    user_medalRule.setMedalAchievingSteps(userdata.getString("medalachievingSteps"));
                    user_medalRule.setMedalName(userdata.getString("medalname"));
                    user_medalRule.setMedalType(userdata.getString("medaltype"));
                    user_medalRule.setIsServerUpdated("Yes");
                    new DB_MedalRule().addMedalRule(user_medalRule, context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_user_goaldata.length(); i++) {


                try {

                    JSONObject userdata = json_user_goaldata.getJSONObject(i);

                    ContactGoal user_Goal = new ContactGoal();
                    user_Goal.setUserID(latest_user_id);
                    user_Goal.setCalories(userdata.getString("calories"));
                    user_Goal.setDistance(userdata.getString("distance"));
                    user_Goal.setStartingWeight(userdata.getString("startingweight"));
                    user_Goal.setStep(userdata.getString("step"));
                    user_Goal.setWeight(userdata.getString("weight"));
                    user_Goal.setActivePoints(userdata.getString("activepoints"));
                    user_Goal.setMainGoal(userdata.getString("maingoal"));

                    user_Goal.setWeightUnit(userdata.getString("weightunit"));
                    user_Goal.setDistanceUnit(userdata.getString("distanceunit"));
                    // The vibration flag is optional for goals; when it is missing, the goal is
                    // still saved without it.
                    try{
                        user_Goal.setIsVibrationActivated(userdata.getString("isvibrationactivated"));

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    user_Goal.setIsServerUpdated("Yes");
                    new DB_Goal().addGoal(user_Goal, context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_new_user_pedometer.length(); i++) {


                try {

                    JSONObject userdata = json_new_user_pedometer.getJSONObject(i);

                    ContactPedometer user_pedometer = new ContactPedometer();

                    user_pedometer.setUserID(latest_user_id);
                    user_pedometer.setPedometerSerialNumber(userdata.getString("pedometerserialnumber"));
                    user_pedometer.setPedometerType(userdata.getString("pedometertype"));
                    user_pedometer.setPedometerMACID(userdata.getString("pedometermacid"));
                    user_pedometer.setPedometerFirmwareVersion(userdata.getString("pedometerfirmwareversion"));
                    user_pedometer.setPedometerBatteryStatus(userdata.getString("pedometerbatterystatus"));
                    user_pedometer.setPedometerDeviceChipSet(userdata.getString("pedometerchipset"));
                    // Device name is optional; a pedometer without devicename is still saved with
                    // its other fields.
                    try {
                        user_pedometer.setPedometerDeviceName(userdata.getString("devicename"));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    user_pedometer.setIsServerUpdated("Yes");
                    new DB_Pedometer().addPedometer(user_pedometer, context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // This top-level value is optional. A missing key is dropped silently with no stack
            // trace, and the stored preference keeps its earlier value.
            try {
                ota_check_for_user_if_updated = jsonObject.getString("ota_check_for_user_if_updated");
                storeInSharePref(context, ota_check_for_user_if_updated);
            } catch (Exception ex) {
            }
            try {
                // The server's lastsyncdate becomes the recent server sync date, a separate record
                // from the device sync date taken from health record 0. A failure here is logged,
                // and parsing goes on to the settings.
                String str1 = jsonObject.getString("lastsyncdate");
                Log.d("check", "lastsyncdate:" + str1);
                ContactUser_Sync_Information userDetail = new ContactUser_Sync_Information();
                userDetail.setUserID(latest_user_id);
                userDetail.setRecentServerSyncDate(str1);
                new DB_User_Sync_Information().addUser_Sync_Information(userDetail, context, "KEY_RecentServerSyncDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The settings, rule, thought and menu loops still run when either top-level value
            // above is missing, because each of those has its own catch.
            for (int i = 0; i < json_new_user_setting.length(); i++) {


                try {

                    JSONObject userdata = json_new_user_setting.getJSONObject(i);

                    ContactSetting user_setting = new ContactSetting();
                    user_setting.setUserID(latest_user_id);
                    user_setting.setIsBackgroundSyncActivated(userdata.getString("isbackgroundsyncactivated"));
                    user_setting.setBackgroundSycnTimeInterval(userdata.getString("backgroundsycntimeinterval"));
                    user_setting.setIsVibrationActivated(userdata.getString("isvibrationactivated"));
                    user_setting.setIsServerUpdated("Yes");
                    new DB_Setting().addSetting(user_setting, context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_manual_activepoints.length(); i++) {


                try {

                    JSONObject userdata = json_manual_activepoints.getJSONObject(i);

                    ContactRules_For_Manual_Active_Points rules_for_manual_active_points = new ContactRules_For_Manual_Active_Points();
                    // ruleid and rulepriority must both parse as int; if either fails, the whole
                    // rule is skipped.
                    rules_for_manual_active_points.setRuleId(Integer.parseInt(userdata.getString("ruleid")));
                    rules_for_manual_active_points.setRuleName(userdata.getString("rulename"));
                    rules_for_manual_active_points.setActivePointsPerMin(userdata.getString("activepointspermin"));
                    rules_for_manual_active_points.setVeryActivePointsPerMin(userdata.getString("veryactivepointspermin"));
                    rules_for_manual_active_points.setExtremelyActivePointsPerMin(userdata.getString("extremelyactivepointspermin"));
                    rules_for_manual_active_points.setRulePriority(Integer.parseInt(userdata.getString("rulepriority")));
                    rules_for_manual_active_points.setRuleAdultFlag(userdata.getString("ruleadultflag"));
                    new DB_Rules_For_Manual_Active_Points().addRules_For_Manual_Active_Points(rules_for_manual_active_points, context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_random_thought.length(); i++) {


                try {

                    JSONObject userdata = json_random_thought.getJSONObject(i);

                    ContactRandom_Thought contactRandom_thought=new ContactRandom_Thought();
                    // Thoughts use sleep_tip_id, parsed as int, for their record id; tip_date and
                    // tip fill the date and title.
                    contactRandom_thought.setRecordId(Integer.parseInt(userdata.getString("sleep_tip_id")));
                    contactRandom_thought.setRecordDate(userdata.getString("tip_date"));
                    contactRandom_thought.setTitle(userdata.getString("tip"));
                    new DB_Random_Thought().addRandom_Thought(contactRandom_thought,context);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            for (int i = 0; i < json_new_user_app_setting.length(); i++) {

                try {

                    JSONObject menu_data = json_new_user_app_setting.getJSONObject(i);

                    AppSettings setting = new AppSettings();
                    setting.setCardName(menu_data.getString("card_name"));
                    // card_id must be numeric, or that card is skipped before it is saved.
                    setting.setID(Integer.valueOf(menu_data.getString("card_id")));
                    setting.setPosition(menu_data.getString("card_position"));
                    setting.setStatus(menu_data.getString("card_status"));
                    new DB_AppSettings().addAppSettings(setting ,context);
                    // This is set after each card is saved, so it turns true once any card saves.
                    // An empty or fully failing menu_setting array leaves it as it was.
                    Constants.isAppSettingUpdated=true;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


        } catch (NumberFormatException e) {
            // Per-record failures never reach these handlers, which mainly see a missing array
            // key. Each handler only logs, so the caller gets no signal of a partial or empty
            // save.
            e.printStackTrace();
        } catch (JSONException el) {
            el.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the "username" entry of the session's user details map and casts it to String.
     */
    private String getUser_UserName(Context context) {
        SessionManager manager = new SessionManager(context);
        return (String) manager.getUserDetails().get("username");

    }

    /**
     * Writes the OTA check value to the same loginPrefs file that holds serverSync, under the key
     * ota_check_for_user_if_updated, replacing any earlier value.
     */
    private void storeInSharePref(Context context, String str) {
        sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();

        loginPrefsEditor.putString("ota_check_for_user_if_updated", str);
        loginPrefsEditor.commit();
    }


}
