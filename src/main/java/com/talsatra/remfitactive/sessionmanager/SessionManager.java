/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, as the app's store for the login
 * session and for many other values whose keys are the public constants below. The Context
 * constructor opens that file once and keeps a single Editor, and each writing method puts its
 * values on that editor and commits at once. Several readers instead take a Context and open a
 * file by name themselves, and two of them read a second file, "loginPrefs", which logoutUser does
 * not clear. Login state hinges on the IsLoggedIn flag: createLoginSession sets it, isLoggedIn and
 * checkLogin read it, and logoutUser erases it along with everything else.
 */
package com.talsatra.remfitactive.sessionmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talsatra.remfitactive.LoginActivity;

import java.util.HashMap;

/**
 * An instance holds no values of its own beyond the file handle and editor, so several
 * SessionManager objects built on the same context see the same stored data.
 */
public class SessionManager {

	/**
	 * These constants are only key strings into the preferences file. Changing a key's string
	 * leaves any value saved under the old string unreadable through the new constant.
	 */
	public static final String KEY_LOGIN_WITH_SOCIAL_MEDIA = "KEY_LOGIN_WITH_SOCIAL_MEDIA";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USERNAME = "username";
	public static final String PASSWORD = "password";

	public static final String PERSONAL_DATA_OPTION = "PERSONAL_DATA_OPTION";
	public static final String DEVICE_SYNC_OPTION = "DEVICE_SYNC_OPTION";
	/**
	 * getUserDeviceAddress reads this key from the loginPrefs file, not from PREF_NAME. A value
	 * put under it with putStringData is therefore not what that getter returns.
	 */
	public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static final String BackgroundSyncinMin = "backgroundsyncinmin";
	public static final String SERVER_SYNC = "serverSync";
	public static final String LAST_SYNC_DATE = "last_synch";
	public static final String USER_NAME = "p_name";
	public static final String USER_HEIGHT = "p_height";
	public static final String USER_WEIGHT = "p_weight";
	public static final String USER_STRIDE ="p_stride_len";
	public static final String USER_EMAIL_ID = "p_email_id";
	public static final String USER_DOB = "p_date_of_birth";
	public static final String USER_GENDER = "p_gender";
	public static final String USER_LIFESTYLE = "p_lifestyle";
	public static final String DEVICE_NAME = "REM-Fit Active";
	public static final String ota_check_for_user_if_updated = "ota_check_for_user_if_updated";

	public static final String STOPPED = "stopped";
	public static final String SLEEPTIME = "sleepTime";

	public static final String SLEEP_START_TIME ="sleep_start_time";
	public static final String SLEEP_END_TIME ="sleep_end_time";

	/**
	 * Each numbered list key here has a _STATUS key with the same stem. This class declares them
	 * but reads and writes none of them by name.
	 */
	public static final String SLEEP_RESPONSE_1TH_LIST = "sleep_response_1th_list";
	public static final String SLEEP_RESPONSE_1TH_LIST_STATUS = "sleep_response_1th_list_status";

	public static final String SLEEP_RESPONSE_2TH_LIST = "sleep_response_2th_list";
	public static final String SLEEP_RESPONSE_2TH_LIST_STATUS = "sleep_response_2th_list_status";

	public static final String SLEEP_RESPONSE_3TH_LIST = "sleep_response_3th_list";
	public static final String SLEEP_RESPONSE_3TH_LIST_STATUS = "sleep_response_3th_list_status";

	public static final String SLEEP_RESPONSE_4TH_LIST = "sleep_response_4th_list";
	public static final String SLEEP_RESPONSE_4TH_LIST_STATUS = "sleep_response_4th_list_status";

	public static final String SLEEP_RESPONSE_5TH_LIST = "sleep_response_5th_list";
	public static final String SLEEP_RESPONSE_5TH_LIST_STATUS = "sleep_response_5th_list_status";

	public static final String SLEEP_RESPONSE_6TH_LIST = "sleep_response_6th_list";
	public static final String SLEEP_RESPONSE_6TH_LIST_STATUS = "sleep_response_6th_list_status";

	public static final String SLEEP_RESPONSE_7TH_LIST = "sleep_response_7th_list";
	public static final String SLEEP_RESPONSE_7TH_LIST_STATUS = "sleep_response_7th_list_status";

	public static final String SLEPT_ELAPSED_TIME_PREVIOUS = "slept_elapsedTime_previous";
	public static final String SLEPT_SLEEP_GRAPHS_LIST = "slept_sleep_graphs_list";
	public static final String SLEPT_SLEEP_GRAPHS_LIST_STATUS = "slept_sleep_graphs_list_status";

	public static final String LONGEST_SLEEP_GRAPH_LIST = "longestSleep_list";
	public static final String LONGEST_SLEEP_GRAPH_LIST_STATUS = "longestSleep_list_status";

	/**
	 * Each _SIZE key here pairs with a _STATUS key whose string ends in an underscore, unlike its
	 * _SIZE partner. This class uses neither directly.
	 */
	public static final String U_30DAYS_DATE_LIST_SIZE = "u30_dateList_size";
	public static final String U_30DAYS_DATE_LIST_STATUS = "u30_dateListStatus_";
	public static final String U_30DAYS_TOTAL_SLEEP_LIST_SIZE = "u30_totalSleepList_size";
	public static final String U_30DAYS_TOTAL_SLEEP_LIST_STATUS = "u30_totalSleepListStatus_";
	public static final String U_30DAYS_REM_MIN_LIST_SIZE = "u30_remMinListSize";
	public static final String U_30DAYS_REM_MIN_LIST_STATUS = "u30_remMinListStatus_";
	public static final String U_30DAYS_DEEP_MIN_LIST_SIZE = "u30_deepMinList_size";
	public static final String U_30DAYS_DEEP_MIN_LIST_STATUS = "u30_deepMinListStatus_";
	public static final String U_30DAYS_LIGHT_MIN_LIST_SIZE = "u30_lightMinList_size";
	public static final String U_30DAYS_LIGHT_MIN_LIST_STATUS = "u30_lightMinListStatus_";
	public static final String U_30DAYS_WEIGHT_LIST_SIZE = "u30_weightListSize";
	public static final String U_30DAYS_WEIGHT_LIST_STATUS = "u30_weightListStatus_";
	public static final String U_30DAYS_DISTANCE_LIST_SIZE = "u30_distanceList_size";
	public static final String U_30DAYS_DISTANCE_LIST_STATUS = "u30_distanceListStatus_";
	public static final String U_30DAYS_STEP_LIST_SIZE = "u30_stepsList_size";
	public static final String U_30DAYS_STEP_LIST_STATUS = "u30_stepsListStatus_";
	public static final String U_30DAYS_CALORIES_LIST_SIZE = "u30_caloriesList_size";
	public static final String U_30DAYS_CALORIES_LIST_STATUS = "u30_caloriesListStatus_";
	public static final String U_30DAYS_ACTIVE_LIST_SIZE = "u30_activeListSize";
	public static final String U_30DAYS_ACTIVE_LIST_STATUS = "u30_activeListStatus_";

	public static final String U_FRIEND_ID = "friend_user_id";
	/**
	 * Because this key is private, the flag changes only through createLoginSession, which sets it
	 * to true, and logoutUser, which removes it with the rest of the file.
	 */
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String U_FRIEND_EMAIL_LIST_SIZE = "friendEmailList_size";
	public static final String U_FRIEND_EMAIL_LIST_STATUS = "friendEmailListStatus_";
	public static final String U_PROFILE_IMAGE_W = "profile_width";
	public static final String U_PROFILE_IMAGE_H = "profile_height";
	public static final String STEP_LIST_SIZE = "stepsList_size";
	public static final String STEP_LIST_STATUS = "stepsListStatus_";
	public static final String DISTANCE_LIST_SIZE = "distanceList_size";
	public static final String DISTANCE_LIST_STATUS = "distanceListStatus_";
	public static final String PRE_WEIGHT_LIST_SIZE = "weightPrevList_size";
	public static final String PRE_WEIGHT_LIST_STATUS = "weightPrevListStatus_";
	public static final String CALORIES_LIST_SIZE = "caloriesList_size";
	public static final String CALORIES_LIST_STATUS = "caloriesListStatus_";
	public static final String TOTAL_SLEEP_LIST_SIZE = "totalSleepList_size";
	public static final String TOTAL_SLEEP_LIST_STATUS = "totalSleepListStatus_";
	public static final String ACTIVEPOINT_LIST_SIZE = "activeList_size";
	public static final String ACTIVEPOINT_LIST_STATUS = "activeListStatus_";
	public static final String ACTIVEONE_LIST_SIZE = "activeOneListSize";
	public static final String ACTIVEONE_LIST_STATUS = "activeOneListStatus_";
	public static final String BADGE_LIST_SIZE = "badgeIdList_size";
	public static final String BADGE_LIST_STATUS = "badgeIdListStatus_";
	public static final String BADGE_ID_COUNT_LIST_SIZE = "badgeIdCountList_size";
	public static final String BADGE_ID_COUNT_LIST_STATUS = "badgeIdCountListStatus_";
	public static final String COUNT_AWARD_LIST_SIZE = "countAwardsList_size";
	public static final String COUNT_AWARD_LIST_STATUS = "countAwardsListStatus_";
	public static final String BADGE_NAME_LIST_SIZE = "badge_nameSize";
	public static final String BADGE_NAME_LIST_STATUS = "badge_nameStatus_";
	public static final String GOAL_STEP = "g_steps";
	public static final String GOAL_DISTANCE = "g_distance";
	public static final String GOAL_WEIGHT = "g_weight";
	public static final String GOAL_CALORIES = "g_calories";
	public static final String GOAL_PROFILE_WEIGHT = "g_profile_weight";
	public static final String YEAR_MONTH_LIST_SIZE = "year_monthListSize";
	public static final String YEAR_MONTH_LIST_STATUS = "year_monthListStatus_";
	public static final String YEAR_WEIGHT_LIST_SIZE = "year_weightListSize";
	public static final String YEAR_WEIGHT_LIST_STATUS = "year_weightListStatus_";
	public static final String YEAR_ACTIVE_LIST_SIZE = "year_activeListSize";
	public static final String YEAR_ACTIVE_LIST_STATUS = "year_activeListStatus_";
	public static final String YEAR_TOTAL_SLEEP_LIST_SIZE = "year_totalSleepList_size";
	public static final String YEAR_TOTAL_SLEEP_LIST_STATUS = "year_totalSleepListStatus_";
	public static final String YEAR_REM_MIN_LIST_SIZE = "year_remMinListSize";
	public static final String YEAR_REM_MIN_LIST_STATUS = "year_remMinListStatus_";
	public static final String YEAR_DEEP_MIN_LIST_SIZE = "year_deepMinListSize";
	public static final String YEAR_DEEP_MIN_LIST_STATUS = "year_deepMinListStatus_";
	public static final String YEAR_LIGHT_MIN_LIST_SIZE = "year_lightMinList_size";
	public static final String YEAR_LIGHT_MIN_LIST_STATUS = "year_lightMinListStatus_";
	public static final String YEAR_DISTANCE_LIST_SIZE = "year_distanceListSize";
	public static final String YEAR_DISTANCE_LIST_STATUS = "year_distanceListStatus_";
	public static final String YEAR_STEP_LIST_SIZE = "year_stepsListSize";
	public static final String YEAR_STEP_LIST_STATUS = "year_stepsListStatus_";
	public static final String YEAR_CALORIES_LIST_SIZE = "year_caloriesListSize";
	public static final String YEAR_CALORIES_LIST_STATUS = "year_caloriesListStatus_";

	public static final String DEEP_SLEEP_LIST_SIZE = "deepSleepListSize";
	public static final String DEEP_SLEEP_LIST_STATUS = "deepSleepListStatus_";
	public static final String LIGHT_SLEEP_LIST_SIZE = "lightSleepListSize";
	public static final String LIGHT_SLEEP_LIST_STATUS = "lightSleepListStatus_";
	public static final String EXTRM_ACTIVE_LIST_SIZE = "extemActiveListSize";
	public static final String EXTRM_ACTIVE_LIST_STATUS = "extemActiveListStatus_";
	public static final String VERY_ACTIVE_LIST_SIZE = "veryActiveListSize";
	public static final String VERY_ACTIVE_LIST_STATUS = "veryActiveListStatus_";
	public static final String REM_SLEEP_LIST_SIZE = "remSleepListSize";
	public static final String REM_SLEEP_LIST_STATUS = "remSleepListStatus_";
	public static final String DATE_LIST_SIZE = "dateListSize";
	public static final String DATE_LIST_STATUS = "dateListStatus_";
	public static final String SLEEP_POINT_LIST = "sleep_point_list";
	public static final String SLEEP_POINT_LIST_STATUS = "sleep_point_list_status";
	public static final String SLEEP_TOTAL_POINT_LIST_STATUS = "sleep_total_point_list_status";
	public static final String SLEEP_TOTAL_POINT_LIST = "sleep_total_point_list";
	public static final String SLEEP_TIME_FOR_TEST_NOON = "sleep_time_for_test_noon";
	public static final String TIP_OF_DAY = "tip_of_day";
	public static final String TIP_OF_WHICH_DAY = "tip_of_which_day";
	public static final String DEEP_SLEEP_MIN_LIST_STATUS = "deep_sleep_min_list_status";
	public static final String DEEP_SLEEP_MIN_LIST = "deep_sleep_min_list";
	public static final String LIGHT_SLEEP_MIN_LIST_STATUS = "light_sleep_min_list_status";
	public static final String LIGHT_SLEEP_MIN_LIST = "light_sleep_min_list";
	public static final String REM_SLEEP_MIN_LIST_STATUS = "rem_sleep_min_list_status";
	public static final String REM_SLEEP_MIN_LIST = "rem_sleep_min_list";
	public static final String YEAR_MONTH_NAME_LIST_SIZE = "year_monthNameListSize";
	public static final String YEAR_MONTH_NAME_LIST_STATUS = "year_monthNameListStatus_";

	public static final String START_TIME_LIST = "startTime_list";
	public static final String START_TIME_LIST_STATUS = "startTime_list_status";
	public static final String END_TIME_LIST = "endTime_list";
	public static final String END_TIME_LIST_STATUS = "endTime_list_status";
	public static final String DeviceSyncDate = "devicesyndate";
	public static final String SLEEP_INFO_1TH_LIST = "sleep_info_1th_list";
	public static final String SLEEP_INFO_1TH_LIST_STATUS = "sleep_info_1th_list_status";
	public static final String SLEEP_INFO_2TH_LIST = "sleep_info_2th_list";
	public static final String SLEEP_INFO_2TH_LIST_STATUS = "sleep_info_2th_list_status";
	public static final String SLEEP_INFO_3TH_LIST = "sleep_info_3th_list";
	public static final String SLEEP_INFO_3TH_LIST_STATUS = "sleep_info_3th_list_status";
	public static final String SLEEP_INFO_4TH_LIST = "sleep_info_4th_list";
	public static final String SLEEP_INFO_4TH_LIST_STATUS = "sleep_info_4th_list_status";
	public static final String SLEEP_INFO_5TH_LIST = "sleep_info_5th_list";
	public static final String SLEEP_INFO_5TH_LIST_STATUS = "sleep_info_5th_list_status";
	public static final String SLEEP_INFO_6TH_LIST = "sleep_info_6th_list";
	public static final String SLEEP_INFO_6TH_LIST_STATUS = "sleep_info_6th_list_status";
	public static final String SLEEP_INFO_7TH_LIST = "sleep_info_7th_list";
	public static final String SLEEP_INFO_7TH_LIST_STATUS = "sleep_info_7th_list_status";
	public static final String SLEEP_INFO_8TH_LIST = "sleep_info_8th_list";
	public static final String SLEEP_INFO_8TH_LIST_STATUS = "sleep_info_8th_list_status";
	public static final String WEIGHT_LIST_SIZE = "weightList_size";
	public static final String WEIGHT_LIST_STATUS = "weightListStatus_";

	/**
	 * These two constants hold the same strings as DATE_LIST_SIZE and DATE_LIST_STATUS. Both names
	 * therefore address one stored entry, and a write through either replaces the value seen
	 * through the other.
	 */
	public static final String WEEK_DATE_LIST_SIZE = "dateListSize";
	public static final String WEEK_DATE_LIST_STATUS = "dateListStatus_";

	public static final String USER_IMAGE = "p_image";
	public static final String USER_IMAGE_URL = "image_url";

	public static final String BATTERY_LEVEL = "batteryLevel";

	/**
	 * One Editor is kept for the object's whole life. Every writer here commits its own puts
	 * immediately, so no edit waits on a later call.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	/**
	 * 0 is the value of Context.MODE_PRIVATE, the same mode the Context-taking getters pass as a
	 * literal.
	 */
	int PRIVATE_MODE = 0;
	private static final String PREF_NAME = "TALSATRA";

	/**
	 * Leaves _context, pref and editor null. Any method that touches them will then throw
	 * NullPointerException, so only the methods taking a Context can be called on such an
	 * instance.
	 */
	public SessionManager(){}

	public SessionManager(Context context) {
		this._context = context;
		// Within one process, the same file name gives back the same SharedPreferences object.
		// Readers that reopen the file by name therefore see what this editor committed.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * A null user_id or username removes that key rather than storing null, since putString treats
	 * a null value as remove.
	 */
	public void createLoginSession(String user_id, String username) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_USER_ID, user_id);
		editor.putString(KEY_USERNAME, username);
		// Writing the flag and both ids in one commit stores the three values together. commit
		// blocks until the write is done, so isLoggedIn returns true as soon as this method
		// returns.
		editor.commit();
	}

	/**
	 * When the flag is set, this does nothing. Otherwise it only starts LoginActivity: the calling
	 * screen stays open and the caller's code keeps running after this returns.
	 */
	public void checkLogin() {
		if (!this.isLoggedIn()) {
			Intent i = new Intent(_context, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK lets startActivity work from a Context that is not an Activity, such as an
			// application context; without it, that call throws.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i);
		}
		
	}

	/**
	 * The map always holds both keys, and a value is null when nothing was stored, for example
	 * after logoutUser cleared the file. Callers must test the values, not containsKey.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
		return user;
	}

	/**
	 * Clearing the editor wipes every key in the "TALSATRA" file: the session, goals, cached lists
	 * and sync settings all go, not just the login. Entries kept in the separate "loginPrefs"
	 * file, such as the device address, are not touched. The caller's activity is finished before
	 * LoginActivity starts.
	 */
	public void logoutUser(Activity activity) {
		editor.clear();
		editor.commit();
		activity.finish();
		Intent i = new Intent(_context, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setFlags replaces the flag set just above, so the intent carries only NEW_TASK and
		// CLEAR_TASK. CLEAR_TASK empties the existing task, so Back cannot return to a screen from
		// the logged-out session.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		_context.startActivity(i);

	}

	/**
	 * Returns false when the flag was never written or after logoutUser wiped the file.
	 */
	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	/**
	 * The caller's context opens the same "TALSATRA" file, so this works even on an instance built
	 * without a Context.
	 */
	public String getUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
		String userName = prefs.getString(SessionManager.KEY_USERNAME, null);
		return userName;
	}

	/**
	 * Reads the id that createLoginSession wrote to PREF_NAME. It returns null before login and
	 * after logout.
	 */
	public String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
		String userId = prefs.getString(SessionManager.KEY_USER_ID, null);
		return userId;
	}

	/**
	 * No method here writes the loginPrefs file, and it survives logoutUser. This returns null
	 * only while the key is absent there.
	 */
	public String getUserDeviceAddress(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("loginPrefs", 0);
		String deviceAddress = prefs.getString(
				SessionManager.DEVICE_ADDRESS, null);
		return deviceAddress;
	}

	/**
	 * Stores each answers[i] under signupActivity2[i]. The loop starts at 1, so element 0 of both
	 * arrays is never stored. answers must be at least as long as signupActivity2, or answers[i]
	 * throws ArrayIndexOutOfBoundsException. Example: keys {a, b, c} with answers {x, y, z} store
	 * b=y and c=z. A repeated key keeps the later answer. Arrays of length 0 or 1 store nothing
	 * but still commit.
	 */
	public void setSignupActivity2Value(String[] signupActivity2, String[] answers) {
		for (int i = 1; i < signupActivity2.length; i++) {
			editor.putString(signupActivity2[i], answers[i]);
		}
		editor.commit();
	}

	/**
	 * Performs the same lookup as getStringData, but through the caller's context, and returns
	 * null instead of an empty string for a missing key. getString throws ClassCastException if
	 * the key holds a non-string, such as the IsLoggedIn boolean.
	 */
	public String getValuefromKey(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
		String value = prefs.getString(key, null);
		return value;
	}

	/**
	 * Like getUserDeviceAddress, this uses the "loginPrefs" file. It can return a user id while
	 * getUserId, which reads "TALSATRA", returns null, and the reverse can also happen.
	 */
	public String getUserIdForSignup(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("loginPrefs", 0);
		// The literal equals KEY_USER_ID's string, so the two user-id getters use one key name in
		// two different files.
		String userId = prefs.getString("user_id", null);
		return userId;
	}

	/**
	 * This overwrites any existing value under the key and commits at once. It writes to "TALSATRA",
	 * never to "loginPrefs".
	 */
	public void putStringData(String parem, String value1) {
		editor.putString(parem, value1);
		editor.commit();
	}

	/**
	 * A missing key comes back as an empty string, not null, so callers cannot tell a stored empty
	 * value from an absent one. This method needs the Context constructor, because pref is null
	 * otherwise.
	 */
	public String getStringData(String parem) {
		return pref.getString(parem, "");
	}
}
