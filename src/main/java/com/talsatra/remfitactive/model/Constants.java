/*
 * Holds app-wide static values: fixed keys and codes marked final, plus message texts, flags,
 * firmware details and card fields that are not final. Any class can read or reassign the
 * non-final ones, so they act as shared global state, and nothing here synchronises access to
 * them.
 */
package com.talsatra.remfitactive.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Constants {

	/**
	 * COMMAND, DATA, FILTER, RESULT and UPDATE_PROGRESS are final compile-time constants. RESULT
	 * and UPDATE_PROGRESS hold different values, so code that compares one against the other can
	 * tell them apart.
	 */
	public static final String COMMAND = "COMMAND";

	public static final String DATA = "DATA";

	public static final String FILTER = "com.example.servicewithprogressbar.REQUEST_PROCESSED";

	public static final int RESULT = 2;

	public static final int UPDATE_PROGRESS = 1;

	public static String UserVisibleHint;

	public static int beforeUpdateSliderPosition = 0;

	/**
	 * The Boolean flags in this class are boxed objects that start as false, so unboxing them is
	 * only at risk if some code assigns null.
	 */
	public static Boolean isAppSettingUpdated = false;

	/**
	 * Subject, message and path strings for each card type, grouped in threes by prefix; all of
	 * them start as null until some code assigns them.
	 */
	public static String ActiveCard_Massage, ActiveCard_Path, ActiveCard_Subject,

			LifeScore_Massage, LifeScore_Path, LifeScore_Subject, WeightCard_Massage, WeightCard_Path, WeightCard_Subject,

			SleepCard_Massage, SleepCard_Path, SleepCard_Subject, MedalsCard_Massage, MedalsCard_Path, MedalsCard_Subject,

			CaloriesCard_Massage, CaloriesCard_Path, CaloriesCard_Subject, StepCard_Massage, StepCard_Path,
			StepCard_Subject, DistanceCard_Massage, DistanceCard_Path, DistanceCard_Subject, ThoughtCard_Massage,
			ThoughtCard_Path, ThoughtCard_Subject;

	public static String URL_FOR_HELP_SCREEN = "https://my.app.example/home/support";

	/**
	 * The search-friends adapter passes NO_INTERNET and CONNECTION_ERROR together to its dialog
	 * when it finds no connection.
	 */
	public static String CONNECTION_ERROR = "Connection Error";

	public static String NO_INTERNET = "No Internet";

	public static String NO_GRAPH_VALUE = "No Graph Value to show";

	public static String EXIT_FROM_APP = "Do you really want to exit from the Tracker App?";

	/**
	 * SERVER_ERROR and SERVER_ERROR_VALUE are used as a pair for the generic dialog shown on a
	 * null or unparsable server reply.
	 */
	public static String SERVER_ERROR = "Server Error";

	public static String PLEASE_TRY_AGAIN = "Please try again later.";

	public static String SERVER_ERROR_VALUE = "Server error, We were unable to fetch your data. Please try again in a few moments.";

	/**
	 * A single shared list created when the class loads; ArrayList is not synchronised, so any
	 * access from several threads has to be coordinated by the caller.
	 */
	public static ArrayList<String> arrayForAppSettings = new ArrayList<String>();

	public static String USER_PEDOMETER_ADDRESS;
	
	public static Boolean IS_USER_IMAGE_AND_NAME_UPDATE = false;

	public static Boolean isShowGoogleFitPopUp = false;

	public static String URL_FOR_DOWNLOAD_BIN_FILE;

	public static String URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100;

	public static String URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001;

	public static String URL_FOR_DOWNLOAD_BIN_FILE_for_Non_Display_100_FOR_NORDIC;

	public static String URL_FOR_DOWNLOAD_BIN_FILE_for_Display_001_FOR_NORDIC;

	public static String Latest_Version_for_Non_Display_100;

	public static String Latest_Version_for_Display_001;

	public static String Latest_Version_for_Non_Display_100_FOR_NORDIC;

	public static String Latest_Version_for_Display_001_FOR_NORDIC;

	public static String Path_of_Downloaded_Latest_Bin_file;

	public static String DEVICE_TYPE_FOR_FIRMWARE_UPDATE;

	/**
	 * A static Bitmap reference stays reachable, with its pixel memory, until some code reassigns
	 * it or sets it to null.
	 */
	public static Bitmap IMAGE_BITMAP_SHARE;

	public static int calenderMinDateYear = 2014;

	public static int calenderMinDateMonth = 3;

	public static int calenderMinDateDay = 1;

	public static int SYNCING_DAY = 29;

	/**
	 * SLEEP_DAY has no initialiser, so it reads 0 until set; SYNCING_DAY starts at 29.
	 */
	public static int SLEEP_DAY;

	public static boolean isStepsOverlayLoaded = false, isDistanceOverlayLoaded = false,
			isCaloriesOverlayLoaded = false, isActiveOverlayLoaded = false, isSleepOverlayLoaded = false,
			isWeightOverlayLoaded = false, isMedalOverlayLoaded = false, is360LifeScoreOverlayLoaded = false;

	/**
	 * Starts null, so code that reads it must handle the case where nothing has been stored yet.
	 */
	public static String googleFitADDUpdateDate = null;

	public static int googleApi = 1;
}
