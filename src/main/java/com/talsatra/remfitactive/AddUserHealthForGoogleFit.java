/*
 * Saves one sync's worth of per-day activity values into the local health table, then refreshes
 * medals, the last-sync records and the stored device location. addUserHelth walks the parallel
 * day lists by index and writes one health row per day. For today's date it keeps whichever point
 * totals are larger, the stored ones or the synced ones. It then awards daily and weekly medals
 * for that day, and after the loop it awards the lifetime medal and stamps the sync time. State is
 * kept in static fields: shareprefrances must run before the editor is used, and the GPS tracker
 * and connectivity flag are overwritten on each call.
 */
package com.talsatra.remfitactive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.util.ArrayList;
import java.util.Calendar;

public class AddUserHealthForGoogleFit {
	/**
	 * Holds the tracker created by the most recent addUserHelth call.
	 */
	static GPSTracker gps;
	public static Calendar cal = Calendar.getInstance();
	/**
	 * Both fields are replaced at the end of each addUserHelth call with a fresh connectivity
	 * check.
	 */
	private static ConnectionDetector connectionDetector;
	private static Boolean isInternetPresent = false;

	/**
	 * Stores the synced daily health values for a user, updates medals and
	 * sync information, and records the current location.
	 */
	public static void addUserHelth(Context context, String building_id, ArrayList<String> totalActivePoints, ArrayList<String> activePoints, ArrayList<String> veryActivePoints, ArrayList<String> extremelyActivePoints,
			ArrayList<String> maxHeartRate, ArrayList<String> minHeartRate, ArrayList<String> enlapsHeartRate, String source, ArrayList<String> date, ArrayList<Integer> stepCount, ArrayList<Integer> distanceCovered,
			ArrayList<Integer> caloriesBurned, ArrayList<Integer> stairs, ArrayList<Integer> clearance, ArrayList<Integer> timeActive, ArrayList<Integer> timeInactive, ArrayList<String> mManualActivePointsCountArray) {
		// The goal and the user are read once and reused for every day's row, so each row written
		// in this call carries the same goal targets and units.
		ContactGoal getGoal = new DB_Goal().getOneGoal(Integer.valueOf(building_id), context);
		ContactUser contactUser = new DB_User().getOneUser(Integer.valueOf(building_id), context);

		// stepCount sets the number of days, so every list read with get(i) must have at least
		// that many entries, all indexed by the same day as date.
		for (int i = 0; i < stepCount.size(); i++) {
			ContactUser_Helth oneUserHealth = new ContactUser_Helth();
			String currentDate = date.get(i);

			oneUserHealth = new DB_User_Health().getOneUserHealth(Integer.valueOf(building_id), context, currentDate);
			// With no stored row for the day, sleep fields default to "0" so the row written below
			// has zeroed sleep data; an existing row instead carries its own sleep values into the
			// rewrite.
			if (oneUserHealth == null) {
				try {
					oneUserHealth = new ContactUser_Helth();

					oneUserHealth.setSleepPoint("0");
					oneUserHealth.setRemSleepPoint("0");
					oneUserHealth.setDeepSleepPoint("0");
					oneUserHealth.setLightSleepPoint("0");
					oneUserHealth.setRemSleepMinute("0");
					oneUserHealth.setDeepSleepMinute("0");
					oneUserHealth.setLightSleepMinute("0");
					oneUserHealth.setSleepLongest("0");
					oneUserHealth.setSleepLatest("0");
					oneUserHealth.setSleepLongestStartTime("0");
					oneUserHealth.setSleepLatestStartTime("0");
					oneUserHealth.setSleepLongestEndTime("0");
					oneUserHealth.setSleepLatestEndTime("0");
				} catch (Exception e) {
				}
			} else if (currentDate.equalsIgnoreCase(ConversionMethods.getTodaysDate())) {
					// All stored and synced point values must be numeric strings, because
					// Integer.valueOf throws NumberFormatException here and nothing in this loop
					// catches it.
					int tActivePoint = Integer.valueOf(oneUserHealth.getTotalActivePoints());
					int Active_Points = Integer.valueOf(oneUserHealth.getActivePoints());
					int manual_Active_Points = Integer.valueOf(oneUserHealth.getManualActivePoints());
					int extremely_Active = Integer.valueOf( oneUserHealth.getExtremelyActivePoints());
					int Very_Active_Points = Integer.valueOf(oneUserHealth.getVeryActivePoints());
				
					int tActive_Points = Integer.valueOf(totalActivePoints.get(i));
					int Active_Points_Tem = Integer.valueOf(activePoints.get(i));
					int manual_Active_Points_Tem = Integer.valueOf(mManualActivePointsCountArray.get(i));
					int extremely_Active_Tem = Integer.valueOf(extremelyActivePoints.get(i));
					int Very_Active_Points_Tem = Integer.valueOf(veryActivePoints.get(i));

					//choese the max one and replace point 
					
					Log.e("","");
					// Only the total decides which set wins, and the caller's lists are changed in
					// place. With a stored total of 120 and a synced total of 90, all five point
					// values at index i become the stored ones. With stored 80 and synced 90, the
					// synced values stay.
					if (tActivePoint > tActive_Points) {
						totalActivePoints.set(i, String.valueOf(tActivePoint));
						activePoints.set(i, String.valueOf(Active_Points));
						mManualActivePointsCountArray.set(i, String.valueOf(manual_Active_Points));
						extremelyActivePoints.set(i, String.valueOf(extremely_Active));
						veryActivePoints.set(i, String.valueOf(Very_Active_Points));
					}
					Log.e("","");
			}

			String ampm = ConversionMethods.getNowTime("a");
			if ((i == 0) && ampm.equalsIgnoreCase("AM")) {
				new DB_User_Health().addUser_Helth(new ContactUser_Helth(Integer.valueOf(building_id), totalActivePoints.get(i), activePoints.get(i), veryActivePoints.get(i), extremelyActivePoints.get(i), maxHeartRate
						.get(i), minHeartRate.get(i), enlapsHeartRate.get(i), source, date.get(i), oneUserHealth.getSleepPoint(), oneUserHealth.getRemSleepPoint(), oneUserHealth.getDeepSleepPoint(), oneUserHealth
						.getLightSleepPoint(), oneUserHealth.getRemSleepMinute(), oneUserHealth.getDeepSleepMinute(), oneUserHealth.getLightSleepMinute(), ConversionMethods.getNowFullTime(), "No", getGoal
						.getStartingWeight(), getGoal.getWeight(), getGoal.getStep(), getGoal.getCalories(), getGoal.getDistance(), oneUserHealth.getSleepLongest(), oneUserHealth.getSleepLatest(), oneUserHealth
						.getSleepLongestStartTime(), oneUserHealth.getSleepLatestStartTime(), oneUserHealth.getSleepLongestEndTime(), oneUserHealth.getSleepLatestEndTime(), getGoal.getActivePoints(), getGoal
						.getMainGoal(), mManualActivePointsCountArray.get(i), contactUser.getWeightUnit(), getGoal.getDistanceUnit()), context, "Sync");
			} else {
				new DB_User_Health().addUser_Helth(new ContactUser_Helth(Integer.valueOf(building_id), totalActivePoints.get(i), activePoints.get(i), veryActivePoints.get(i), extremelyActivePoints.get(i), maxHeartRate
						.get(i), minHeartRate.get(i), enlapsHeartRate.get(i), source, date.get(i), oneUserHealth.getSleepPoint(), oneUserHealth.getRemSleepPoint(), oneUserHealth.getDeepSleepPoint(), oneUserHealth
						.getLightSleepPoint(), oneUserHealth.getRemSleepMinute(), oneUserHealth.getDeepSleepMinute(), oneUserHealth.getLightSleepMinute(), ConversionMethods.getNowFullTime(), "No", getGoal
						.getStartingWeight(), getGoal.getWeight(), getGoal.getStep(), getGoal.getCalories(), getGoal.getDistance(), oneUserHealth.getSleepLongest(), oneUserHealth.getSleepLatest(), oneUserHealth
						.getSleepLongestStartTime(), oneUserHealth.getSleepLatestStartTime(), oneUserHealth.getSleepLongestEndTime(), oneUserHealth.getSleepLatestEndTime(), getGoal.getActivePoints(), getGoal
						.getMainGoal(), mManualActivePointsCountArray.get(i), contactUser.getWeightUnit(), getGoal.getDistanceUnit()), context, "Sync");
			}
			// Medals are created per day after that day's row is saved, so the weekly sum read
			// next includes the row just written.
			new DB_User_Medal().createDailyMedal(Integer.valueOf(building_id), context, minHeartRate.get(i), date.get(i));
			ContactTwo week = new DB_User_Health().getWeeklySteps(context, Integer.valueOf(building_id), date.get(i));
			new DB_User_Medal().createWeeklyMedal(Integer.valueOf(building_id), context, week.getStepWeeklySum(), week.getDate());

		}
		// Read after the loop, so the lifetime step sum includes every day saved in this call.
		String getlifeSteps = new DB_User_Health().getSumOfLifeTimeSteps(context, Integer.valueOf(building_id));

		// insert entry for this user
		new DB_User_Medal().createLifeTimeMedal(Integer.valueOf(building_id), context, getlifeSteps, ConversionMethods.getTodaysDate());
		// Records the time of this sync under the recent device sync key, with an empty second
		// field.
		new DB_User_Sync_Information().addUser_Sync_Information(new ContactUser_Sync_Information(Integer.valueOf(building_id), "", ConversionMethods.formattedDatewithTime()), context, "KEY_RecentDeviceSyncDate");
		/** set co ordinate when the device sync **/
		
		
		shareprefrances(context);
		// shareprefrances must have run just before this line, because it assigns the static
		// editor used here.
		loginPrefsEditor.putString("devicesyndate", ConversionMethods.formattedDateTimeforDeviceSyncDate());
		loginPrefsEditor.commit();
		
		// Both coordinates start at 0.0, so if the GPS lookup fails they stay at 0.0 and the
		// location is not saved.
		double latitude = 0.0;
		double longitude = 0.0;
		String MyAddress = null;
		try {
			try {
				// Prepares a Looper on the calling thread, which constructing a Handler requires.
				// Any exception here is caught below, so the sync above is already stored.
				Looper.prepare();
				Handler h = new Handler();
				// GPS Start
				gps = new GPSTracker(context);

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				// Stays as the saved address if getMyLocationAddress throws.
				MyAddress = "No Address";
				MyAddress = gps.getMyLocationAddress(latitude, longitude, context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String current_timestamp = ConversionMethods.formattedDatewithTime();
				// A value of 0.0 in either coordinate skips the save, which covers both a failed
				// lookup and a tracker that returned no fix.
				if (latitude != 0.0 && longitude != 0.0) {
					new DB_User().setGeoLocation(context, Integer.valueOf(building_id), "" + latitude, "" + longitude, MyAddress, current_timestamp, "No");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The result is only stored in the static flag.
		connectionDetector = new ConnectionDetector(context);
		isInternetPresent = connectionDetector.isConnectingToInternet();

	}

	/**
	 * Shared static state, assigned only by shareprefrances, so each call replaces the editor used
	 * by addUserHelth.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor loginPrefsEditor;

	/**
	 * Opens the private "loginPrefs" store and creates a new editor. Callers must commit the
	 * editor for their changes to be saved.
	 */
	private static void shareprefrances(Context context) {
		sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
	}

}
