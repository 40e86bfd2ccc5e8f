/*
 * Stores synced band data as one health record per index of stepCount, then updates medals, the
 * sync record, the location and, when online, the server. addUserHelth reads the goal and user
 * once and copies their goal figures and units into every record, running daily and weekly medal
 * checks after each insert. After the loop come a lifetime medal, a sync timestamp row and the
 * devicesyndate preference. A best-effort GPS fix is stored as the user's location, and ServerSync
 * runs last only when a connection is detected. All fields are static and shared by every call, so
 * the preference editor is rebound on each call before it is written.
 */
package com.talsatra.remfitactive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactTwo;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.Database.DB_User_Medal;
import com.talsatra.remfitactive.Database.DB_User_Sync_Information;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.GPSTracker;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddUserHealth {
	private static ConnectionDetector cd;
	private static Boolean isInternetPresent = false;
	public static Calendar cal = Calendar.getInstance();
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor loginPrefsEditor;
	static GPSTracker gps;
	/**
	 * The lists are parallel, one index per record; user_id must parse as an integer, since it is
	 * read with Integer.valueOf outside any try before the loop starts.
	 */
	public static void addUserHelth(
			final Context context,
			final String user_id,
			final ArrayList<String> date_of_health,
			final ArrayList<String> time_of_health, 
			final ArrayList<String> active_minute,
			final ArrayList<String> active_points, 
			final ArrayList<String> activity_name,
			final ArrayList<String> intensity,
			final ArrayList<String> activity_type, 
			final String device_name,
			final ArrayList<String> interuption,
			final ArrayList<Integer> stepCount,
			final ArrayList<Integer> distanceCoverd,
			final ArrayList<Integer> caloriesBurned,
			final ArrayList<Integer> timeActive,
			final ArrayList<Integer> totalSleepMinutes,
			final ArrayList<Integer> timeAsleep,
			final ArrayList<Integer> timeRestless,
			final ArrayList<String> extra_values) 
	{

		// Read once, so every record of this call carries the same goal values and units as they
		// stand at sync time.
		ContactGoal myGoal = new DB_Goal().getOneGoal(Integer.valueOf(user_id), context);
		ContactUser myContact = new DB_User().getOneUser(Integer.valueOf(user_id),context);
		// An exception at any index stops the remaining indices, but everything after the loop
		// still runs.
		try {
			// One record per synced day. All lists must be at least as long as stepCount.
			for (int i = 0; i < stepCount.size(); i++) {
				// US locale makes the marker "AM" or "PM" regardless of device language; only
				// index 0 is affected by it.
				String x = new SimpleDateFormat("a", Locale.US).format(new Date());
				// the first record is stored with zeroed counters when synced in the morning
				if (i == 0 && x.equalsIgnoreCase("AM")) {
					new DB_User_Health()
							.addUser_Helth(
									new ContactUser_Helth(Integer
											.valueOf(user_id), date_of_health
											.get(i), time_of_health.get(i),
											active_minute.get(i), active_points
													.get(i), activity_name
													.get(i), intensity.get(i),
											activity_type.get(i), device_name,
											interuption.get(i), "0", "0", "0",
											"0", "0", "0", "0",
											ConversionMethods
													.getNowFullTime(), "No",
											myGoal.getStartingWeight(),
											myGoal.getWeight(), myGoal
													.getStep(), myGoal
													.getCalories(), myGoal
													.getDistance(), "0", "0",
											"0", "0", "0", "0", myGoal
													.getActivePoints(), myGoal
													.getMainGoal(),extra_values.get(i),myContact.getWeightUnit(),myGoal.getDistanceUnit()),
									context, "Sync");
				} else {
					new DB_User_Health()
							.addUser_Helth(
									new ContactUser_Helth(Integer
											.valueOf(user_id), date_of_health
											.get(i), time_of_health.get(i),
											active_minute.get(i), active_points
													.get(i), activity_name
													.get(i), intensity.get(i),
											activity_type.get(i), device_name,
											interuption.get(i), stepCount.get(i)
													.toString(), distanceCoverd
													.get(i).toString(),
											caloriesBurned.get(i).toString(),
											timeActive.get(i).toString(),
											totalSleepMinutes.get(i).toString(),
											timeAsleep.get(i).toString(),
											timeRestless.get(i).toString(),
											ConversionMethods
													.getNowFullTime(), "No",
											myGoal.getStartingWeight(),
											myGoal.getWeight(), myGoal
													.getStep(), myGoal
													.getCalories(), myGoal
													.getDistance(), "0", "0",
											"0", "0", "0", "0", myGoal
													.getActivePoints(), myGoal
													.getMainGoal(),extra_values.get(i),myContact.getWeightUnit(),myGoal.getDistanceUnit()),
									context, "Sync");
				}
				// Runs after the insert so these medal queries can see the new row.
				new DB_User_Medal().createDailyMedal(Integer.valueOf(user_id),context, intensity.get(i), interuption.get(i));
				ContactTwo week = new DB_User_Health().getWeeklySteps(context, Integer.valueOf(user_id), interuption.get(i));
				new DB_User_Medal().createWeeklyMedal(Integer.valueOf(user_id), context, week.getStepWeeklySum(), week.getDate());
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Lifetime total is taken once, after all records of this sync are stored.
		String totalStepCount = new DB_User_Health()
				.getSumOfLifeTimeSteps(context,Integer.valueOf(user_id));
		new DB_User_Medal().createLifeTimeMedal(Integer.valueOf(user_id),context, totalStepCount, ConversionMethods.getTodaysDate());

		// record the time of this device sync
		new DB_User_Sync_Information().addUser_Sync_Information(	
				new ContactUser_Sync_Information(Integer.valueOf(user_id), "",
						ConversionMethods.formattedDatewithTime()),context, "KEY_RecentDeviceSyncDate");
		
		// Rebinds the static editor before it is used below.
		shareprefrances(context);
		loginPrefsEditor.putString("devicesyndate",
		ConversionMethods.formattedDateTimeforDeviceSyncDate());
		loginPrefsEditor.commit();
		try {
			// Defaults stay 0.0 when no fix is obtained, which skips storing the location below.
			double latitude = 0.0;
			double longitude = 0.0;
			String myAddress = null;
			String todayDateTime = null;
			try {
				// A worker thread gets a looper here; the main thread (a sync from the Devices
				// screen) has one already.
				if (Looper.myLooper() == null) Looper.prepare();
				new Handler();
				gps = new GPSTracker(context);
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// Kept as the stored address if the lookup below throws.
				myAddress = "No Address";
			

				myAddress = gps.getMyLocationAddress(latitude, longitude,
						context);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try
	{
				todayDateTime = ConversionMethods.formattedDatewithTime();
				// Both coordinates must be non-zero; a failed or empty fix leaves the stored
				// location untouched.
				if(latitude!=0.0&&longitude!=0.0){
					new DB_User().setGeoLocation(context, Integer.valueOf(user_id),
							""+latitude, ""+longitude, myAddress, todayDateTime, "No");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Server sync runs only when a connection is detected; otherwise the data stays local.
		cd = new ConnectionDetector(context);

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			new ServerSync().serverSync(context);
		}

	}


	private static void shareprefrances(Context context) {
		sharedPreferences = context.getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();

	}
}
