/*
 * Runs one background Google Fit sync when Tools.appGoogleFitInstalledOrNot passes: it reads
 * today's step, distance and calorie totals plus the latest weight and height from the Fit History
 * API, scores today's per-minute step counts as activity points, and saves the results through
 * DB_User, DB_Goal, DB_User_Health and AddUserHealthForGoogleFit. onCreate builds the clients and
 * starts AsyncTaskGoogleFitUserData, whose getGoogleFitUserData queues five reading tasks and then
 * one per-minute task. The readers fill the shared googleFit* fields through showDataSet, and the
 * per-minute task fills the static arrayValues list. showArrayPerMin uses both, then syncs,
 * notifies, refreshes the widget and stops the service.
 */
package com.talsatra.remfitactive.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.talsatra.remfitactive.ActivePointsFragment;
import com.talsatra.remfitactive.AddUserHealthForGoogleFit;
import com.talsatra.remfitactive.CaloriesBurnFragment;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.DBContact.ContactUser_Helth;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.DB_User_Health;
import com.talsatra.remfitactive.DistanceCoverFragment;
import com.talsatra.remfitactive.LifeScoreCard;
import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.MedalsFragment;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.SleepCardFragment;
import com.talsatra.remfitactive.StepsCountFragment;
import com.talsatra.remfitactive.WeightFragment;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.ServerSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Implements the client callbacks itself, so both clients built in onCreate report connect and
 * suspend events to the logging methods at the end of this class.
 */
public class GoogleFitBackGroundService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public ActivePointsFragment activepointsfragmentM;
    public CaloriesBurnFragment caloriesburnfragmentM;
    public DistanceCoverFragment distancecoverfragmentM;
    public LifeScoreCard lifescorecardM;
    public MedalsFragment medalsfragmentM;
    public SleepCardFragment sleepcardfragmentM;
    public StepsCountFragment stepscountfragmentM;
    public WeightFragment weightfragmentM;
    public String response = null;
    /**
     * Per-minute step lines built by showDataSetStepsPMin and read by showArrayPerMin. It is
     * static, so every instance shares one list, and each getGoogleFitUserData call replaces it
     * with a new empty list.
     */
    public static ArrayList<String> arrayValues;
    public static String PACKAGE_NAME;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    SessionManager session;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    private String user_id;
    private String username;
    /**
     * Daily values kept as text, set from Fit data points by showDataSet on worker threads and
     * read later by showArrayPerMin. Steps, distance and calories are reset to "0" at the start of
     * each sync; height and weight are not reset.
     */
    private String googleFitSteps;
    private String googleFitDistance;
    private String googleFitCalories;
    private String googleFitHeight;
    private String googleFitWeight;
    /**
     * Amounts that the _add and _update keys of ViewTodayStepCountTask parse with Integer.valueOf;
     * with the initial "0" each such write sends a value of 0.
     */
    private String addValue = "0";
    private String updateValue = "0";
    private Boolean isNeedArray = false;
    /**
     * Minute counts for each step-rate band, incremented by showArrayPerMin. getGoogleFitUserData
     * resets only the active, very active and extremely active counts, and only those three feed
     * the points.
     */
    private int googleFitRestingPoints = 0;
    private int googleFitWalkingPoints = 0;
    private int googleFitActivePoints = 0;
    private int googleFitVeryActivePoints = 0;
    private int googleFitExtremlyActivePoints = 0;
    /**
     * Static, so other code can reach the client; onDestroy disconnects it and sets it to null.
     * Every Fit read and write in this class goes through mGoogleApiClient1 instead.
     */
    public static GoogleApiClient mClient;
    private GoogleApiClient mGoogleApiClient1;
    private Boolean isGoogleFitFullSync = true;
    /**
     * Copy of the DEVICE_SYNC_OPTION preference, loaded by AsyncTaskGoogleFitUserData. The value
     * "off" zeroes the synced activity values in showArrayPerMin, and "on" is required before
     * ViewTodayStepCountTask performs any write.
     */
    private String deviceSyncOption = "";
    private TextView txt_active_track_value;
    private TextView txt_sleep_track_value;
    private LinearLayout lin_active_track;
    private LinearLayout lin_sleep_track;

    @Override
    public IBinder onBind(Intent intent) {

        // Loads user details even though binding is refused: returning null means clients cannot
        // bind, so the service does its work only when started.
        sharedPreferences();

        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The user id must be loaded before the background task starts, because showArrayPerMin
        // parses user_id for every database lookup.
        sharedPreferences();

        // When Google Fit is missing, no client is built and no task starts, so no sync runs. An
        // exception while building the clients is only logged, and the sync does not start either.
        if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {

            try {
                //Builds a client for the Google Fit History API.
                Constants.googleApi +=1;
                // Both clients are built the same way and register this service for connect and
                // suspend callbacks. connect() is only called later, in getGoogleFitUserData on
                // the worker thread.
                mGoogleApiClient1 = new GoogleApiClient.Builder(this)
                        .addApi(Fitness.HISTORY_API)
                        .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE)) //Data Point says activity: running,walking etc.
                        .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE)) //Data Point says body: height, weight
                        .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE)) //Data Point says distance.
                        .addConnectionCallbacks(this)
                        .build();
                //GoogleApiClient is mandatory to call the Google Fit data of your application.
                Constants.googleApi +=1;
                mClient = new GoogleApiClient.Builder(this)
                        .addApi(Fitness.HISTORY_API)
                        .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE)) //Data Point says activity: running,walking etc.
                        .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE)) //Data Point says body: height, weight
                        .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE)) //Data Point says distance.
                        .addConnectionCallbacks(this)
                        .build();

                // Work starts here rather than in onStartCommand. Because onCreate runs once per
                // service instance, a repeated start while a sync is running does not begin a
                // second sync.
                new AsyncTaskGoogleFitUserData().execute();


                Log.e("start ", "start");

            } catch (Exception e) {
                e.printStackTrace();

                Log.e("start ", "start");
            }
        }
    }


    @Override
    public void onDestroy() {
        // Each client is checked separately because onCreate leaves one or both null when Google
        // Fit is absent or when building throws partway through.
        if (mGoogleApiClient1 != null)
            mGoogleApiClient1.disconnect();
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The inherited return value asks the system to recreate the service if it is killed;
        // recreation runs onCreate again, and with it a new sync. No work depends on the start
        // intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);


    }

    /**
     * Fills session, sharedPreferences, loginPrefsEditor, user_id and username. The values read
     * from the loginPrefs file are overwritten right after by the SessionManager map, so the
     * session's user_id and username are the ones used. A map without user_id leaves user_id null.
     */
    private void sharedPreferences() {

        session = new SessionManager(getApplicationContext());

        sharedPreferences = getApplicationContext().getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);

        loginPrefsEditor = sharedPreferences.edit();

        user_id = sharedPreferences.getString("user_id", null);
        username = sharedPreferences.getString("username", null);

        HashMap<String, String> user = session.getUserDetails();

        user_id = user.get("user_id");
        username = user.get("username");
    }

    /**
     * Queues one sync run, and call order matters. The five reading tasks are executed before the
     * per-minute task, and with AsyncTask's default serial executor they run one after another in
     * that order. Steps, distance, calories, height and weight are therefore set before
     * showArrayPerMin reads them.
     */
    private void getGoogleFitUserData() {

        // Resetting here means a failed read leaves "0" rather than the previous run's value.
        googleFitActivePoints = 0;
        googleFitExtremlyActivePoints = 0;
        googleFitVeryActivePoints = 0;
        googleFitCalories = "0";
        googleFitDistance = "0";
        googleFitSteps = "0";

        // connect() returns at once and the connection completes asynchronously; the reads below
        // wait on their own results with await rather than on a connection callback.
        mGoogleApiClient1.connect();
        mClient.connect();

        // One task object per key, since an AsyncTask instance can be executed only once.
        ViewTodayStepCountTask stepTaskC = new ViewTodayStepCountTask();
        ViewTodayStepCountTask distTaskC = new ViewTodayStepCountTask();
        ViewTodayStepCountTask calorieTaskC = new ViewTodayStepCountTask();

        ViewTodayStepCountTask heightTaskC = new ViewTodayStepCountTask();
        ViewTodayStepCountTask weightTaskC = new ViewTodayStepCountTask();

        isNeedArray = false;

        stepTaskC.execute("btn_view_today_steps");
        distTaskC.execute("btn_view_today_distance");
        calorieTaskC.execute("btn_view_today_calories");
        heightTaskC.execute("btn_view_today_height");
        weightTaskC.execute("btn_view_today_weight");


        // A new list for this run, created before the per-minute task is queued; that task's
        // showDataSetStepsPMin appends to it.
        arrayValues = new ArrayList<String>();
        isNeedArray = true;

        ViewMinStepCountTask stepTask = new ViewMinStepCountTask();
        stepTask.execute();
    }


    /**
     * Asks Fit for today's step total, blocking this worker thread for up to one minute, and
     * passes the total to showDataSet, which stores it in googleFitSteps. On failure the exception
     * is printed and googleFitSteps keeps the "0" set by getGoogleFitUserData.
     */
    private void displayStepDataForToday() {

        try {

            DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(
                    mGoogleApiClient1, DataType.TYPE_STEP_COUNT_DELTA).await(1,
                    TimeUnit.MINUTES);
            showDataSet(result.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts stepVal steps as one raw data point from this app covering the hour before now. For
     * example, at 14:30 the point spans 13:30 to 14:30. Failures are printed and ignored.
     */
    private void addStepDataForToday(int stepVal) {

        try {

            Calendar calInsertS = Calendar.getInstance();
            calInsertS.setTime(new Date());
            long endInsertTimeS = calInsertS.getTimeInMillis();//remember this variable
            calInsertS.add(Calendar.HOUR_OF_DAY, -1);
            long startInsertTimeS = calInsertS.getTimeInMillis();

            //create a data source
            DataSource dataSource =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                            .setName("Step Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet dataSet = DataSet.create(dataSource);
            DataPoint stepCountDataPoint =
                    dataSet.createDataPoint().setTimeInterval(startInsertTimeS, endInsertTimeS, TimeUnit.MILLISECONDS);
            stepCountDataPoint.getValue(Field.FIELD_STEPS).setInt(stepVal);
            dataSet.add(stepCountDataPoint);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, dataSet).await(1, TimeUnit.MINUTES);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the step data in the hour before now with a single point of stepVal steps. Unlike
     * addStepDataForToday it has no catch, so failures reach the catch in ViewTodayStepCountTask.
     */
    private void updateStepDataForToday(int stepVal) {
        Calendar calUpdateS = Calendar.getInstance();
        calUpdateS.setTime(new Date());
        long endUpdateTimeS = calUpdateS.getTimeInMillis();
        calUpdateS.add(Calendar.HOUR_OF_DAY, -1);
        long startUpdateTimeS = calUpdateS.getTimeInMillis();

        //Create a data source for update
        DataSource stepSourceForUpdate =
                new DataSource.Builder()
                        .setAppPackageName(this)
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setName("Step Count")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        DataSet stepDataSetForUpdate = DataSet.create(stepSourceForUpdate);
        DataPoint stepCountDataPointForUpdate =
                stepDataSetForUpdate.createDataPoint().setTimeInterval(startUpdateTimeS, endUpdateTimeS, TimeUnit.MILLISECONDS);
        stepCountDataPointForUpdate.getValue(Field.FIELD_STEPS).setInt(stepVal);
        stepDataSetForUpdate.add(stepCountDataPointForUpdate);

        //Create update request
        DataUpdateRequest updateRequest =
                new DataUpdateRequest.Builder()
                        .setDataSet(stepDataSetForUpdate)
                        .setTimeInterval(startUpdateTimeS, endUpdateTimeS, TimeUnit.MILLISECONDS)
                        .build();

        //Execute the update request
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateRequest).await(1, TimeUnit.MINUTES);
    }


    /**
     * Reads today's step counts, from midnight to now, as one-minute buckets and hands each bucket's data
     * points to showDataSetStepsPMin.
     */
    private void displayMinData() {

        // The range ends now and starts at 00:00:00.000 the same local day. At 09:15 it spans 9 ×
        // 60 + 15 = 555 one-minute buckets.
        Calendar calOne = Calendar.getInstance();
        calOne.setTime(new Date());
        long endTime = calOne.getTimeInMillis();
        calOne.set(Calendar.HOUR_OF_DAY, 0);
        calOne.set(Calendar.MINUTE, 0);
        calOne.set(Calendar.SECOND, 0);
        calOne.set(Calendar.MILLISECOND, 0);
        long startTime = calOne.getTimeInMillis();
        // millisToHMS declares ParseException, so these calls need a try; they only print, and
        // their results are not used.
        try {
            //Checking hour:min:sec
            millisToHMS(endTime);
            millisToHMS(startTime);
        } catch (Exception e) {
        }
        java.text.DateFormat dateFormat = DateFormat.getDateInstance();
        Log.e("History", "Range Start: " + dateFormat.format(startTime));
        Log.e("History", "Range End: " + dateFormat.format(endTime));


        // Aggregating into one-minute buckets gives one step total per minute, which
        // showArrayPerMin turns into an activity level for that minute.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.MINUTES)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        // Blocks this worker thread for up to one minute while the read completes.
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);

        // A bucketed read normally returns buckets; the second branch handles a result that
        // carries data sets without buckets. Either way, each data set goes to
        // showDataSetStepsPMin.
        if (dataReadResult.getBuckets().size() > 0) {
            Log.e("History", "Number of buckets: " + dataReadResult.getBuckets().size());
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    showDataSetStepsPMin(dataSet);
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            Log.e("History", "Number of returned DataSets: " + dataReadResult.getDataSets().size());
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                showDataSetStepsPMin(dataSet);
            }
        }

        // Runs on this same worker thread, after every data set from the read has been added to
        // arrayValues.
        showArrayPerMin();

    }


    /**
     * Turns each field of each data point into one text line appended to arrayValues. A per-minute
     * step aggregate has a single steps field, so each minute with data adds one line. A bucket
     * whose data set holds no points adds nothing, and its minute is counted in no band.
     */
    private void showDataSetStepsPMin(DataSet dataSet) {
        Log.e("History", "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.e("History", "Data point:");
            Log.e("History", "\tType: " + dp.getDataType().getName());
            Log.e("History", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.e("History", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            for (Field field : dp.getDataType().getFields()) {
                Log.e("History", "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));


                // The value is wrapped in "::" so showArrayPerMin can split it out
                String arrpMinTag = "Field: " + field.getName() + " Value";//Just for reference
                // For a point whose value prints as 120, the line reads "Field: steps Value
                // \t\t\t@::120:: \nSta: ..." with the dates after it. Splitting on "::" then
                // yields "120" as the second part.
                String finalPmin = arrpMinTag + " \t\t\t@::" + dp.getValue(field) + ":: \n" + "Sta: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + "\n" +
                        "End: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                arrayValues.add(finalPmin);


            }
        }


    }

    /**
     * Scores today's minutes and saves the results. The number between the "::" markers of each
     * line picks a band: 0–50 resting, 51–100 walking, 101–130 active, 131–170 very active, 171
     * and up extremely active. Only the last three bands score, at 5, 10 and 15 points a minute.
     */
    private void showArrayPerMin() {

        try {

            for (String num : arrayValues) {
                Log.i("num", "" + num);
                int numF = 0;
                String numFtime = "";

                // If a line has no "::" marker, or the text between the markers is not an integer,
                // the exception is caught, numF stays 0 and the minute counts as resting.
                try {
                    String numFData[] = num.split("::");
                    numFtime = numFData[0];
                    numF = Integer.valueOf(numFData[1]);
                } catch (Exception e) {
                    Log.e("", "");
                }

                // Steps per minute decide the activity level of that minute
                if (numF >= 0 && numF <= 50) {
                    googleFitRestingPoints++;
                } else if (numF >= 51 && numF <= 100) {
                    googleFitWalkingPoints++;
                } else if (numF >= 101 && numF <= 130) {
                    googleFitActivePoints++;
                } else if (numF >= 131 && numF <= 170) {
                    googleFitVeryActivePoints++;
                } else if (numF >= 171) {
                    googleFitExtremlyActivePoints++;
                }
            }


            // Example: 20 active, 10 very active and 5 extremely active minutes give 100 + 100 +
            // 75 = 275 points.
            int activePoints = googleFitActivePoints * 5;
            int veryActivePoints = googleFitVeryActivePoints * 10;
            int extremlyActivePoints = googleFitExtremlyActivePoints * 15;


            // *************************************************ADD USER HEALTH**************************************   //
            ArrayList<String> AUH_TTPoints = new ArrayList<>();
            ArrayList<String> AUH_ActivePoints = new ArrayList<>();
            ArrayList<String> AUH_VeryActivePoints = new ArrayList<>();
            ArrayList<String> AUH_ExTremleyActivePoints = new ArrayList<>();
            ArrayList<String> AUH_CaloriesTracks = new ArrayList<>();
            ArrayList<String> AUH_StepTracks = new ArrayList<>();
            ArrayList<String> AUH_DistanceTracks = new ArrayList<>();
            ArrayList<String> AUH_Dates = new ArrayList<>();
            ArrayList<Integer> AUH_MoodHappy = new ArrayList<>();
            ArrayList<Integer> AUH_MoodEnergetic = new ArrayList<>();
            ArrayList<Integer> AUH_MoodSad = new ArrayList<>();
            ArrayList<Integer> AUH_MoodAnger = new ArrayList<>();
            ArrayList<Integer> AUH_MoodRestLess = new ArrayList<>();
            ArrayList<Integer> AUH_MoodEmoTional = new ArrayList<>();
            ArrayList<Integer> AUH_MoodPanic = new ArrayList<>();
            ArrayList<String> AUH_ManualPoints = new ArrayList<>();


            // With device sync off, the activity values are zeroed so today's record carries no
            // Fit activity; the row is still written.
            if (deviceSyncOption.equalsIgnoreCase("off")) {

                activePoints = 0;
                veryActivePoints = 0;
                extremlyActivePoints = 0;
                googleFitCalories = "0";
                googleFitSteps = "0";
                googleFitDistance = "0";

            }


            AUH_ActivePoints.add(String.valueOf(activePoints));
            AUH_VeryActivePoints.add(String.valueOf(veryActivePoints));
            AUH_ExTremleyActivePoints.add(String.valueOf(extremlyActivePoints));
            AUH_CaloriesTracks.add(googleFitCalories);
            AUH_StepTracks.add(googleFitSteps);
            AUH_DistanceTracks.add(googleFitDistance);

            //----------------------------------------------------------------------------------------------------//
            //*********************************************TODAYS GOAL**************************************************//
            DB_User db_user = new DB_User();

            // Integer.valueOf throws when user_id is null or not a number; the outer catch then
            // swallows it, every save, sync and notification below is skipped, and the service is stopped.
            ContactUser contactUser = db_user.getOneUser(Integer.valueOf(user_id), getApplicationContext());

            contactUser.getWeight();
            String weightUnit = contactUser.getWeightUnit();
            String heightUnit = contactUser.getHeightUnit();
            // Fit's weight and height are passed to ConversionMethods together with the user's
            // stored weight and height units.
            String convertWeightGoogleFit = String.valueOf(ConversionMethods.convertWeightKgToOther(googleFitWeight, weightUnit));
            String convertHeightGoogleFit = String.valueOf(ConversionMethods.convertHeightKgToOther(googleFitHeight, heightUnit));


            Log.e("", googleFitWeight + "");
            Log.e("", googleFitHeight + "");

            // A converted weight of "0.0" falls back to the stored weight; the next check applies
            // the same rule to height.
            if (convertWeightGoogleFit.equalsIgnoreCase("0.0"))
                convertWeightGoogleFit = contactUser.getWeight();


            if (convertHeightGoogleFit.equalsIgnoreCase("0.0"))
                convertHeightGoogleFit = contactUser.getHeight();

            // With device sync off, the stored weight and height are always kept, whatever Fit
            // returned.
            if (deviceSyncOption.equalsIgnoreCase("off")) {
                convertWeightGoogleFit = contactUser.getWeight();
                convertHeightGoogleFit = contactUser.getHeight();
            }

            /****************************************************************************************************/
            AUH_Dates.add(String.valueOf(ConversionMethods.getTodaysDate()));
            AUH_MoodHappy.add(0);
            AUH_MoodEnergetic.add(0);
            AUH_MoodSad.add(0);
            AUH_MoodAnger.add(0);
            AUH_MoodRestLess.add(0);
            AUH_MoodEmoTional.add(0);
            AUH_MoodPanic.add(0);


            DB_User_Health db_user_health = new DB_User_Health();
            String todaysData = ConversionMethods.getTodaysDate();
            // Today's existing health row, if there is one, supplies manual points that are added
            // to the total so that the sync keeps them.
            ContactUser_Helth db_user_health_mod = db_user_health.getOneUserHealth(Integer.valueOf(user_id), getApplicationContext(), todaysData);
            if (db_user_health_mod != null) {

                // Example: 275 Fit points plus a stored manual value of 30 give 305, while a
                // stored "0" or no row gives 275. A stored value that is not an integer throws and
                // ends the run in the outer catch.
                if (db_user_health_mod.getManualActivePoints().equalsIgnoreCase("0")) {
                    AUH_ManualPoints.add("0");
                    AUH_TTPoints.add(String.valueOf(activePoints + veryActivePoints + extremlyActivePoints));
                } else {
                    int mPoints = Integer.valueOf(db_user_health_mod.getManualActivePoints());
                    AUH_ManualPoints.add("" + mPoints);
                    AUH_TTPoints.add(String.valueOf(activePoints + veryActivePoints + extremlyActivePoints + mPoints));
                }

            } else {
                AUH_ManualPoints.add("0");
                AUH_TTPoints.add(String.valueOf(activePoints + veryActivePoints + extremlyActivePoints));
            }


            DB_Goal db_today_goal = new DB_Goal();
            ContactGoal today_goal = new ContactGoal();
            // The object from new ContactGoal() is replaced by the stored goal, which then takes
            // the synced weight and IsServerUpdated "NO".
            today_goal = db_today_goal.getOneGoal(Integer.valueOf(user_id), getApplicationContext());
            today_goal.setWeight(convertWeightGoogleFit);
            today_goal.setIsServerUpdated("NO");

            contactUser.setWeight(convertWeightGoogleFit);
            contactUser.setHeight(convertHeightGoogleFit);
            contactUser.setIsServerUpdated("No");


            DB_User_Health todayUserHealth = new DB_User_Health();

            // The writes run in this order: user weight, user row, today's health row, goal, then
            // today's health weight. An exception in one skips all the writes after it.
            db_user.updateUserWeight(Integer.valueOf(user_id), convertWeightGoogleFit, contactUser.getWeightUnit(), getApplicationContext());
            db_user.addUser(contactUser, getApplicationContext());

            AddUserHealthForGoogleFit.addUserHelth(getApplicationContext(), user_id, AUH_TTPoints, AUH_ActivePoints, AUH_VeryActivePoints, AUH_ExTremleyActivePoints, AUH_CaloriesTracks, AUH_StepTracks, AUH_DistanceTracks, convertWeightGoogleFit, AUH_Dates,
                    AUH_MoodHappy, AUH_MoodEnergetic, AUH_MoodSad, AUH_MoodAnger, AUH_MoodRestLess, AUH_MoodEmoTional, AUH_MoodPanic, AUH_ManualPoints);


            db_user_health.updateTodaysGoal(today_goal, getApplicationContext());

            todayUserHealth.updateUserWeight(Integer.valueOf(user_id), convertWeightGoogleFit, contactUser.getWeightUnit(), String.valueOf(ConversionMethods.getTodaysDate()), getApplicationContext());


            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            // The server sync runs only when a connection is present; the notification and the
            // widget update follow in either case.
            if (isInternetPresent) {
                //----------------------------------------------------------------------------------------------//
                //*************************************SERVER SYNC*********************************///
                new ServerSync().serverSync(getApplicationContext());

            }
            createNotificationForBGSyncComplete();


            UpdateWidget updateWidget = new UpdateWidget();
            updateWidget.updatewidget(getApplicationContext());

            // This service stops itself once the minute-based sync has finished; an exception
            // anywhere above skips this step, and the catch below stops the service instead.
            getApplicationContext().stopService(new Intent(getApplicationContext(), GoogleFitBackGroundService.class));


        } catch (Exception e) {
            e.printStackTrace();
            getApplicationContext().stopService(new Intent(getApplicationContext(), GoogleFitBackGroundService.class));
        }


    }

    /**
     * Copies values from a daily total or a single-value read into the shared fields, choosing by
     * field name. Distance goes through convertDistanceMeterToKM, calories keep only the part
     * before the decimal point, and steps, height and weight are stored as printed. Each calling
     * task writes only the fields present in its own data.
     */
    private void showDataSet(DataSet dataSet) {
        Log.e("History", "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.e("History", "Data point:");
            Log.e("History", "\tType: " + dp.getDataType().getName());
            Log.e("History", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.e("History", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            for (Field field : dp.getDataType().getFields()) {
                Log.e("History", "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
                String fieldName = field.getName().toString();
                String fieldVal = dp.getValue(field) + "";


                String filedType = dp.getDataType().getName() + "";
                String fstart = dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                String fend = dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));


                if (fieldName.equalsIgnoreCase("distance")) {
                    googleFitDistance = fieldVal;
                    googleFitDistance = String.valueOf(ConversionMethods.convertDistanceMeterToKM(fieldVal));
                }
                if (fieldName.equalsIgnoreCase("steps")) {
                    googleFitSteps = fieldVal;

                    Log.e("", fieldVal + "");
                }

                if (fieldName.equalsIgnoreCase("calories")) {
                    try {
                        googleFitCalories = fieldVal;

                        // Example: "1834.56" splits into "1834" and "56", keeping "1834".
                        // Pattern.quote is needed because split takes a regex, where a bare "."
                        // matches any character.
                        if (googleFitCalories.contains(".")) {
                            String googleFitCal[] = googleFitCalories.split(Pattern.quote("."));
                            googleFitCalories = googleFitCal[0];

                            Log.e("", "");
                        }

                    } catch (Exception e) {

                    }
                }

                if (fieldName.equalsIgnoreCase("height")) {
                    googleFitHeight = fieldVal;
                }

                if (fieldName.equalsIgnoreCase("weight")) {
                    googleFitWeight = fieldVal;
                }
            }


        }


    }


    /**
     * Runs one Fit action on a worker thread, chosen by the case-insensitive key passed to
     * execute; getGoogleFitUserData passes only the five read keys. A key that matches nothing,
     * including btn_view_today_sleep, does nothing. Any exception, such as a failed
     * Integer.valueOf, is printed and the task returns null.
     */
    private class ViewTodayStepCountTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {

            try {

                String btn_type = params[0];

                if (btn_type.equalsIgnoreCase("btn_view_today_steps"))
                    displayStepDataForToday();

                else if (btn_type.equalsIgnoreCase("btn_view_today_distance"))
                    displayDistanceDataForToday();

                else if (btn_type.equalsIgnoreCase("btn_view_today_calories"))
                    displayCaloriesDataForToday();

                else if (btn_type.equalsIgnoreCase("btn_view_today_height"))
                    displayWeightAndHeightDataForToday(btn_type);

                else if (btn_type.equalsIgnoreCase("btn_view_today_weight"))
                    displayWeightAndHeightDataForToday(btn_type);

                else if (!btn_type.equalsIgnoreCase("btn_view_today_sleep") && deviceSyncOption.equalsIgnoreCase("on")) {

                    // Writes to Google Fit only happen when device sync is switched on
                    if (btn_type.equalsIgnoreCase("btn_view_today_steps_add"))
                        addStepDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_distance_add"))
                        addDistanceDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_calories_add"))
                        addCaloriesDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_height_add"))
                        addHeightDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_weight_add"))
                        addWeightDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_sleep_add"))
                        addSleepDataForToday(Integer.valueOf(addValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_steps_update"))
                        updateStepDataForToday(Integer.valueOf(updateValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_distance_update"))
                        updateDistanceDataForToday(Integer.valueOf(updateValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_calories_update"))
                        updateCaloriesDataForToday(Integer.valueOf(updateValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_height_update"))
                        updateHeightDataForToday(Integer.valueOf(updateValue));

                    else if (btn_type.equalsIgnoreCase("btn_view_today_weight_update"))
                        updateWeightDataForToday(Integer.valueOf(updateValue));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Runs the per-minute read and the scoring on a worker thread. Because it does the final
     * saving through showArrayPerMin, it has to be the last task queued in a run.
     */
    private class ViewMinStepCountTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            displayMinData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Reads today's distance total the same way as steps; showDataSet converts it with
     * convertDistanceMeterToKM before storing it.
     */
    private void displayDistanceDataForToday() {

        try {


            DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(
                    mGoogleApiClient1,
                    DataType.TYPE_DISTANCE_DELTA)
                    .await(1, TimeUnit.MINUTES);
            showDataSet(result.getTotal());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts distanceVal as one raw point covering the hour before now; the int is widened by
     * setFloat, so 1200 is stored as 1200.0. Errors are logged only.
     */
    private void addDistanceDataForToday(int distanceVal) {
        try {

            // Create a new dataset and insertion request.

            Calendar calInsertD = Calendar.getInstance();
            calInsertD.setTime(new Date());
            long endInsertTimeD = calInsertD.getTimeInMillis();//remember this variable
            calInsertD.add(Calendar.HOUR_OF_DAY, -1);
            long startInsertTimeD = calInsertD.getTimeInMillis();

            //Create a data source
            DataSource dataSourceForDistance =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_DISTANCE_CUMULATIVE)
                            .setName("Distance Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet distanceDataSet = DataSet.create(dataSourceForDistance);

            DataPoint distanceDataPointForInsertion =
                    distanceDataSet.createDataPoint().
                            setTimeInterval(startInsertTimeD, endInsertTimeD, TimeUnit.MILLISECONDS);
            distanceDataPointForInsertion.getValue(Field.FIELD_DISTANCE).setFloat(distanceVal);
            distanceDataSet.add(distanceDataPointForInsertion);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, distanceDataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", e + "");
        }
    }

    /**
     * Replaces the distance data in the hour before now with a single point. Failures are caught
     * here and logged with an empty message, so the calling task sees no error.
     */
    private void updateDistanceDataForToday(int distanceVal) {
        try {

            Calendar calUpdateD = Calendar.getInstance();
            calUpdateD.setTime(new Date());
            long endUpdateTimeD = calUpdateD.getTimeInMillis();
            calUpdateD.add(Calendar.HOUR_OF_DAY, -1);
            long startUpdateTimeD = calUpdateD.getTimeInMillis();

            //Create a data source for update
            DataSource distanceSourceForUpdate =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_DISTANCE_DELTA)
                            .setName("Distance Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet distanceDataSetForUpdate = DataSet.create(distanceSourceForUpdate);
            DataPoint distanceDataPointForUpdate =
                    distanceDataSetForUpdate.createDataPoint().setTimeInterval(startUpdateTimeD, endUpdateTimeD, TimeUnit.MILLISECONDS);
            distanceDataPointForUpdate.getValue(Field.FIELD_DISTANCE).setFloat(distanceVal);
            distanceDataSetForUpdate.add(distanceDataPointForUpdate);

            //Create update request
            DataUpdateRequest updateDistanceRequest =
                    new DataUpdateRequest.Builder()
                            .setDataSet(distanceDataSetForUpdate)
                            .setTimeInterval(startUpdateTimeD, endUpdateTimeD, TimeUnit.MILLISECONDS)
                            .build();

            //Execute the update request
            Fitness.HistoryApi.updateData(mGoogleApiClient1, updateDistanceRequest).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.i("", "");
        }
    }


    /**
     * Reads today's calorie total the same way; showDataSet keeps only its whole-number part.
     */
    private void displayCaloriesDataForToday() {

        try {

            DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(
                    mGoogleApiClient1,
                    DataType.TYPE_CALORIES_EXPENDED)
                    .await(1, TimeUnit.MINUTES);
            showDataSet(result.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts calorieVal, widened to float, as one raw point over the hour before now; errors are
     * logged and ignored.
     */
    private void addCaloriesDataForToday(int calorieVal) {
        try {

            Calendar calInsertC = Calendar.getInstance();
            calInsertC.setTime(new Date());
            long endInsertTimeC = calInsertC.getTimeInMillis();//remember this variable
            calInsertC.add(Calendar.HOUR_OF_DAY, -1);
            long startInsertTimeC = calInsertC.getTimeInMillis();

            // Create a new dataset and insertion request.
            DataSource dataSourceForCalories =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                            .setName("Calories Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet caloriesDataSet = DataSet.create(dataSourceForCalories);
            DataPoint CaloriesDataPointForInsertion =
                    caloriesDataSet.createDataPoint().
                            setTimeInterval(startInsertTimeC, endInsertTimeC, TimeUnit.MILLISECONDS);
            CaloriesDataPointForInsertion.getValue(Field.FIELD_CALORIES).setFloat(calorieVal);
            caloriesDataSet.add(CaloriesDataPointForInsertion);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, caloriesDataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", e + "");
        }
    }

    /**
     * Replaces the calorie data in the hour before now. Like updateStepDataForToday it has no
     * catch, so errors reach ViewTodayStepCountTask.
     */
    private void updateCaloriesDataForToday(int calorieVal) {

        Calendar calUpdateC = Calendar.getInstance();
        calUpdateC.setTime(new Date());
        long endUpdateTimeC = calUpdateC.getTimeInMillis();
        calUpdateC.add(Calendar.HOUR_OF_DAY, -1);
        long startUpdateTimeC = calUpdateC.getTimeInMillis();

        //Create a data source for update
        DataSource caloriesSourceForUpdate =
                new DataSource.Builder()
                        .setAppPackageName(this)
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setName("Calories Count")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        DataSet caloriesDataSetForUpdate = DataSet.create(caloriesSourceForUpdate);
        DataPoint caloriesDataPointForUpdate =
                caloriesDataSetForUpdate.createDataPoint().setTimeInterval(startUpdateTimeC, endUpdateTimeC, TimeUnit.MILLISECONDS);
        caloriesDataPointForUpdate.getValue(Field.FIELD_CALORIES).setFloat(calorieVal);
        caloriesDataSetForUpdate.add(caloriesDataPointForUpdate);

        //Create update request
        DataUpdateRequest updateCaloriesRequest =
                new DataUpdateRequest.Builder()
                        .setDataSet(caloriesDataSetForUpdate)
                        .setTimeInterval(startUpdateTimeC, endUpdateTimeC, TimeUnit.MILLISECONDS)
                        .build();

        //Execute the update request
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateCaloriesRequest).await(1, TimeUnit.MINUTES);
    }


    /**
     * Inserts heightVal, widened from int to float, as one raw point covering the hour before now;
     * errors are logged only.
     */
    private void addHeightDataForToday(int heightVal) {
        try {
            Calendar calInsertH = Calendar.getInstance();
            calInsertH.setTime(new Date());
            long endInsertTimeH = calInsertH.getTimeInMillis();//remember this variable
            calInsertH.add(Calendar.HOUR_OF_DAY, -1);
            long startInsertTimeH = calInsertH.getTimeInMillis();

            // Create a new dataset and insertion request.
            DataSource dataSourceForHeight =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_HEIGHT)
                            .setName("Height Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet heightDataSet = DataSet.create(dataSourceForHeight);
            DataPoint heightDataPointForInsertion =
                    heightDataSet.createDataPoint().
                            setTimeInterval(startInsertTimeH, endInsertTimeH, TimeUnit.MILLISECONDS);
            heightDataPointForInsertion.getValue(Field.FIELD_HEIGHT).setFloat(heightVal);
            heightDataSet.add(heightDataPointForInsertion);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, heightDataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", e + "");
        }

    }

    /**
     * Replaces the height data in the hour before now; exceptions propagate to the calling task's
     * catch.
     */
    private void updateHeightDataForToday(int heightVal) {
        Calendar calUpdateH = Calendar.getInstance();
        calUpdateH.setTime(new Date());
        long endUpdateTimeH = calUpdateH.getTimeInMillis();
        calUpdateH.add(Calendar.HOUR_OF_DAY, -1);
        long startUpdateTimeH = calUpdateH.getTimeInMillis();

        //Create a data source for update
        DataSource heightSourceForUpdate =
                new DataSource.Builder()
                        .setAppPackageName(this)
                        .setDataType(DataType.TYPE_HEIGHT)
                        .setName("Weight Count")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        DataSet heightDataSetForUpdate = DataSet.create(heightSourceForUpdate);
        DataPoint heightDataPointForUpdate =
                heightDataSetForUpdate.createDataPoint().setTimeInterval(startUpdateTimeH, endUpdateTimeH, TimeUnit.MILLISECONDS);
        heightDataPointForUpdate.getValue(Field.FIELD_HEIGHT).setFloat(heightVal);
        heightDataSetForUpdate.add(heightDataPointForUpdate);

        //Create update request
        DataUpdateRequest updateHeightRequest =
                new DataUpdateRequest.Builder()
                        .setDataSet(heightDataSetForUpdate)
                        .setTimeInterval(startUpdateTimeH, endUpdateTimeH, TimeUnit.MILLISECONDS)
                        .build();

        //Execute the update request
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateHeightRequest).await(1, TimeUnit.MINUTES);
    }


    /**
     * Reads one weight or one height value, chosen by the key in the parameter, and passes it to
     * showDataSet, which sets googleFitWeight or googleFitHeight. If the read fails, the field
     * keeps whatever it held before, because getGoogleFitUserData does not reset it.
     */
    private void displayWeightAndHeightDataForToday(String integer) {

        try {

            // Reads the latest single value recorded up to now.
            Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.WEEK_OF_YEAR, -1);
            long startTime = cal.getTimeInMillis();

            DataReadRequest readRequest = null;


            // The range starts 1 ms after the epoch, so the whole history up to now is searched,
            // and setLimit(1) keeps a single point.
            if (integer.equalsIgnoreCase("btn_view_today_weight")) {
                readRequest = new DataReadRequest.Builder()
                        .read(DataType.TYPE_WEIGHT)
                        .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                        .setLimit(1)
                        .build();
            }
            if (integer.equalsIgnoreCase("btn_view_today_height")) {
                readRequest = new DataReadRequest.Builder()
                        .read(DataType.TYPE_HEIGHT)
                        .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                        .setLimit(1)
                        .build();
            }


            // Only the weight and height keys reach this method; any other key would leave
            // readRequest null, and the read would throw into the catch below.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mGoogleApiClient1, readRequest).await(1, TimeUnit.MINUTES);

            if (dataReadResult.getBuckets().size() > 0) {
                Log.e("History", "Number of buckets: " + dataReadResult.getBuckets().size());
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    for (DataSet dataSet : dataSets) {
                        showDataSet(dataSet);
                    }
                }
            } else if (dataReadResult.getDataSets().size() > 0) {
                Log.e("History", "Number of returned DataSets: " + dataReadResult.getDataSets().size());
                for (DataSet dataSet : dataReadResult.getDataSets()) {
                    showDataSet(dataSet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts the weight, widened to float, as one raw point over the hour before now; errors are
     * logged only.
     */
    private void addWeightDataForToday(int weight) {
        try {

            Calendar calInsertW = Calendar.getInstance();
            calInsertW.setTime(new Date());
            long endInsertTimeW = calInsertW.getTimeInMillis();//remember this variable
            calInsertW.add(Calendar.HOUR_OF_DAY, -1);
            long startInsertTimeW = calInsertW.getTimeInMillis();

            // Create a new dataset and insertion request.
            DataSource dataSourceForWeight =
                    new DataSource.Builder()
                            .setAppPackageName(this)
                            .setDataType(DataType.TYPE_WEIGHT)
                            .setName("Weight Count")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet weightDataSet = DataSet.create(dataSourceForWeight);
            DataPoint weightDataPointForInsertion =
                    weightDataSet.createDataPoint().
                            setTimeInterval(startInsertTimeW, endInsertTimeW, TimeUnit.MILLISECONDS);
            weightDataPointForInsertion.getValue(Field.FIELD_WEIGHT).setFloat(weight);
            weightDataSet.add(weightDataPointForInsertion);
            Fitness.HistoryApi.insertData(mGoogleApiClient1, weightDataSet).await(1, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.e("", e + "");
        }
    }

    /**
     * Replaces the weight data in the hour before now; exceptions go to the calling task's catch.
     */
    private void updateWeightDataForToday(int weight) {
        Calendar calUpdateW = Calendar.getInstance();
        calUpdateW.setTime(new Date());
        long endUpdateTimeW = calUpdateW.getTimeInMillis();
        calUpdateW.add(Calendar.HOUR_OF_DAY, -1);
        long startUpdateTimeW = calUpdateW.getTimeInMillis();

        //Create a data source for update
        DataSource weightSourceForUpdate =
                new DataSource.Builder()
                        .setAppPackageName(this)
                        .setDataType(DataType.TYPE_WEIGHT)
                        .setName("Weight Count")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        DataSet weightDataSetForUpdate = DataSet.create(weightSourceForUpdate);
        DataPoint weightDataPointForUpdate =
                weightDataSetForUpdate.createDataPoint().setTimeInterval(startUpdateTimeW, endUpdateTimeW, TimeUnit.MILLISECONDS);
        weightDataPointForUpdate.getValue(Field.FIELD_WEIGHT).setFloat(weight);
        weightDataSetForUpdate.add(weightDataPointForUpdate);

        //Create update request
        DataUpdateRequest updateWeightRequest =
                new DataUpdateRequest.Builder()
                        .setDataSet(weightDataSetForUpdate)
                        .setTimeInterval(startUpdateTimeW, endUpdateTimeW, TimeUnit.MILLISECONDS)
                        .build();

        //Execute the update request
        Fitness.HistoryApi.updateData(mGoogleApiClient1, updateWeightRequest).await(1, TimeUnit.MINUTES);
    }


    private void addSleepDataForToday(int sleepVal) {
    }

    private void updateSleepDataForToday(int sleepVal) {
    }


    /**
     * Formats a duration as hours, minutes and seconds, each at least two digits. For example,
     * 3,723,000 ms gives 1 h, 62 − 60 = 2 min and 3723 − 3720 = 3 s, so "01:02:03". Hours are not
     * wrapped at 24, so an epoch timestamp yields a large hour count. The result is printed and
     * returned.
     */
    public static String millisToHMS(long millis) throws ParseException {
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        System.out.println(hms);
        return hms;
    }


    /**
     * The connection callbacks only log; no sync step waits on them.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.e("HistoryAPI", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("HistoryAPI", "onConnectionFailed");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e("HistoryAPI", "onConnected");
    }


    /**
     * Started from onCreate. On its worker thread it loads deviceSyncOption and, if the
     * installation check passes, runs getGoogleFitUserData, which queues the remaining tasks and
     * returns at once.
     */
    public class AsyncTaskGoogleFitUserData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {


            try {

                // Read here, on the background thread, before getGoogleFitUserData; a missing
                // preference gives an empty value, which counts as neither "on" nor "off".
                deviceSyncOption = sharedPreferences.getString("DEVICE_SYNC_OPTION", "");


                if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
                    getGoogleFitUserData();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }
    }


    /**
     * Posts the completion notice, which opens MainActivity when tapped. CLEAR_TOP together with
     * SINGLE_TOP reuses a MainActivity already at the top of its task instead of stacking a new
     * one.
     */
    private void createNotificationForBGSyncComplete() {

        Context applicationContext = getApplicationContext();

        //Intent which is Responsible for building the notification
        Intent notificationIntent = new Intent(applicationContext, MainActivity.class);
        // The flags are added before the intent is handed to the PendingIntent, so they reach the
        // activity that gets launched.
        notificationIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        );


        // Request code 0 with no flags means every run asks for a PendingIntent matching the same
        // intent, so an existing one is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0);


        // build notification
        Notification notification = new NotificationCompat.Builder(applicationContext)

                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher_notification)
                .setColor(Color.parseColor("#521c78"))
                .setAutoCancel(true)
                .setContentTitle("REM-Fit Active Google Fit Sync")
                .setContentText("Your REM-Fit Active Google Fit Sync Completed Successfully")
                .build();


        NotificationManager notificationManager =
                (NotificationManager) applicationContext.getSystemService(NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id is fixed at 0, so each completed sync replaces the previous notice instead of
        // adding another.
        notificationManager.notify(0, notification);

    }


}
