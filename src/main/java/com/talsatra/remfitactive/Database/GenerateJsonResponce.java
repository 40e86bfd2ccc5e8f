/*
 * Builds the JSON text of a user's data for upload. generate_Response gathers two flags from the
 * loginPrefs preferences, the app version, arrays composed by several DB_ classes, a device
 * description, the last server sync date and a formatted time. Each DB_ class returns JSON array
 * text, which is parsed into a JSONArray and placed under its own key in a userdata object nested
 * inside the root object. Every section sits in its own try block, so a section that fails leaves
 * its key out while the other sections still go through. The IP helpers choose an address
 * according to which network type reports connected.
 */
package com.talsatra.remfitactive.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateJsonResponce {

    /**
     * Returns root text with the keys userid, username, healthkit, healthkit_personal,
     * app_version, userdata, lastsyncdate and usertimezone. In Android's org.json, put with a null
     * value removes the key. A section whose array failed to parse is therefore absent rather than
     * null, and so is an app version that could not be read.
     */
    public String generate_Response(Context context, int userid, String user_name) {
        JSONArray user = null, user_health = null, goal = null, pedometer = null, user_menu_medal = null, setting = null, menu_setting = null;
        JSONObject json_User_Data = new JSONObject();
        JSONObject rootobject = new JSONObject();
        String version = null;

        try {
            try {

                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // These five puts share one try block, so a JSONException from one of them skips the
            // puts after it.
            rootobject.put("userid", userid);
            rootobject.put(JsonConstant.KEY_User_Name, user_name);
            rootobject.put("healthkit", getGoogleFitState(context));
            rootobject.put("healthkit_personal", getPersonalDataState(context));
            rootobject.put("app_version", version);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        //User
        String str_user = new DB_User().composeJSONUser(context, userid).toLowerCase();    //fetch JSON string from DB
        try {
            user = new JSONArray(str_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("user", user);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //User Health
        String str_user_health = new DB_User_Health().composeJSONUserHelth(context, userid).toLowerCase();   //fetch JSON string from DB
        try {
            user_health = new JSONArray(str_user_health);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("user_health", user_health);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        //Goal
        String str_goal = new DB_Goal().composeJSONGoal(context, userid).toLowerCase();    //fetch JSON string from DB
        try {
            goal = new JSONArray(str_goal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("goal", goal);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        //Pedometer array

        String str_pedometer = new DB_Pedometer().composeJSONPedometer(context, userid);    //fetch JSON string from DB
        try {
            pedometer = new JSONArray(str_pedometer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("pedometer", pedometer);

        } catch (JSONException e) {
            e.printStackTrace();
        }




        //user medal array, always sent empty
        DB_User_Medal db_user_medal = new DB_User_Medal();

        String medal_set = "[]";

        try {
            user_menu_medal = new JSONArray(medal_set);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("user_medal", user_menu_medal);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        //setting array
        String str_setting = new DB_Setting().composeJSONSetting(context, userid).toLowerCase();                     //fetch JSON string from DB
        try {
            setting = new JSONArray(str_setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("setting", setting);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //menu_setting arrayy

        String str_menu_setting = new DB_AppSettings().composeJSONAppSetting(context, userid);         //fetch JSON string from DB
        // Menu setting text also keeps its original case, like the pedometer array.
        try {
            menu_setting = new JSONArray(str_menu_setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json_User_Data.put("menu_setting", menu_setting);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONArray jsonArray = null;
        try {
            try {
                // extra holds the one-element device array from returnJsonResponse, which is Gson
                // text parsed back into an org.json array.
                jsonArray = new JSONArray(returnJsonResponse(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json_User_Data.put("extra", jsonArray);

        } catch (Exception e) {
        }


        //sync date

        try {
            DB_User_Sync_Information db_user_sync_information = new DB_User_Sync_Information();
            // getOneUser falls back to empty dates rather than null, so lastsyncdate is an empty
            // string for a user with no sync row. The catch blocks below also write an empty
            // string and still attach userdata.
            ContactUser_Sync_Information data = db_user_sync_information.getOneUser(userid, context);
            rootobject.put("userdata", json_User_Data);
            rootobject.put("lastsyncdate", data.getRecentServerSyncDate());

        } catch (JSONException e) {
            try {

                rootobject.put("userdata", json_User_Data);
                rootobject.put("lastsyncdate", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            try {
                rootobject.put("userdata", json_User_Data);
                rootobject.put("lastsyncdate", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        try {
            // dateConvertor is asked to read the formattedDatewithTime text as yyyy-MM-dd HH:mm:ss
            // and write it as MMM dd, yyyy hh:mm a, a 12-hour form with an AM/PM marker. Any
            // exception here leaves usertimezone out of the root.
            rootobject.put("usertimezone", ConversionMethods.dateConvertor(ConversionMethods.formattedDatewithTime(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a"));

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
        }

        rootobject.toString();
        return rootobject.toString();

    }


    /**
     * Serializes a one-element list holding a single map, so Gson emits a JSON array with one
     * object. Its device_type is fixed to android, os_version comes from Build.VERSION.RELEASE,
     * and device_model is manufacturer, a space, then model. Because the map is a HashMap, the key
     * order is not fixed.
     */
    private String returnJsonResponse(Context context) {
        Gson gson;
        ArrayList<HashMap<String, String>> Array = new ArrayList<>();
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        String android_Version = android.os.Build.VERSION.RELEASE;
        HashMap<String, String> map = new HashMap<String, String>();
        gson = new GsonBuilder().create();   //Gson
        map.put("device_type", "android");
        map.put("os_version", android_Version + "");
        map.put("device_model", "" + manufacturer + " " + model);
        Array.add(map);


        return gson.toJson(Array);
    }

    /**
     * Reads DEVICE_SYNC_OPTION from the private loginPrefs file and reports off when it was never
     * stored; any stored text is passed through unchanged.
     */
    private String getGoogleFitState(Context context) {
        SharedPreferences prefs;
        String deviceSyncOption = "DEVICE_SYNC_OPTION";
        prefs = context.getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);
        String syncgooglefit = prefs.getString(deviceSyncOption, null);

        if (syncgooglefit == null) {
            syncgooglefit = "off";
        }
        return syncgooglefit;


    }

    /**
     * Same lookup as getGoogleFitState, for PERSONAL_DATA_OPTION, with the same off default.
     */
    private String getPersonalDataState(Context context) {
        SharedPreferences prefs;
        String personalDataOption = "PERSONAL_DATA_OPTION";
        prefs = context.getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);
        String personalDataState = prefs.getString(personalDataOption, null);

        if (personalDataState == null) {
            personalDataState = "off";
        }
        return personalDataState;


    }


    public String getIpAddress(Context context) {

        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();

        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }

        // mobile data takes precedence over wifi
        if (MOBILE) {
            String ip = getLocalIpAddress();

            return ip;

        }
        if (WIFI) {
            String ip = GetDeviceipWiFiData(context);
            return ip;
        } else {
            String ip = "0.0.0.0";
            return ip;
        }

    }

    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, from
            // whichever interface comes first.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {

                        // The hashCode of an Inet4Address holds the first octet in the high byte,
                        // so the dotted string is built from the high byte downward.
                        int ipAddress = inetAddress.hashCode();

                        // For an int whose bytes from high to low are 10, 0, 0 and 7, the shifts
                        // 24, 16, 8 and 0 print those four numbers in that order.
                        String ip = String.format("%d.%d.%d.%d",
                                (ipAddress >> 24 & 0xff),
                                (ipAddress >> 16 & 0xff),
                                (ipAddress >> 8 & 0xff),
                                (ipAddress & 0xff));

                        Log.i("ip", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ip", ex.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData(Context con) {
        WifiManager wm = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();

        // Prints the low byte first, the reverse of getLocalIpAddress, because the int from
        // WifiInfo.getIpAddress keeps the first octet in its low byte. An int whose bytes from low
        // to high are 10, 0, 0 and 7 prints them in that order, and a zero int prints 0.0.0.0.
        String ip = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

        return ip;
    }

    private String getPrivateNetworkWifiIP() {
        try {
            String ip = "";
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip += inetAddress.getHostAddress().toString() + "\n";
                    }
                }
            }
            return ip;
        } catch (SocketException ex) {
            return null;
        }
    }
}
