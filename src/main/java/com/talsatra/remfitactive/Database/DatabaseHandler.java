/*
 * Defines and migrates the app's local SQLite database "rimFitManager" through SQLiteOpenHelper.
 * It also publishes table and column names as constants for use elsewhere. A fresh install builds
 * every table at once in onCreate. An existing database is brought up to DATABASE_VERSION by
 * onUpgrade, which runs a chain of per-version steps starting at the stored version. Some steps
 * also reset a sync option in the "loginPrefs" shared preferences, set static flags on Constants,
 * and may start an UpgradeAsync task when a connection is present.
 */
package com.talsatra.remfitactive.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.UpgradeAsync;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 9;

    // Database Name
    private static final String DATABASE_NAME = "rimFitManager";

    // User table name
    public static final String TABLE_USER = "User";


    // User database Keys
    public static final String KEY_UserID = "UserID";
    /**
     * Each KEY_ value must match a column name in the CREATE and ALTER statements below, since
     * queries elsewhere build SQL from these constants; changing one string without the SQL makes
     * those queries name a column that does not exist.
     */
    public static final String KEY_Name = "Name";
    public static final String KEY_DateOfBirth = "DateOfBirth";
    public static final String KEY_Gender = "Gender";
    public static final String KEY_Height = "Height";
    public static final String KEY_Weight = "Weight";
    public static final String KEY_Lifestyle = "Lifestyle";
    public static final String KEY_ProfileImage = "ProfileImage";
    public static final String KEY_DeviceType = "DeviceType";
    public static final String KEY_EmailID = "EmailID";
    public static final String KEY_LastUpdatedOn = "LastUpdatedOn";
    public static final String KEY_HeightUnit = "HeightUnit";
    public static final String KEY_WeightUnit = "WeightUnit";
    public static final String KEY_isServerUpdated = "isServerUpdated";
    public static final String KEY_User_Name = "UserName";
    public static final String KEY_PedometerLatitude = "PedometerLatitude";
    public static final String KEY_PedometerLongitude = "PedometerLongitude";
    public static final String KEY_PedometerAddress = "PedometerAddress";
    public static final String KEY_PedometerLastSeenDate = "PedometerLastSeenDate";
    /**
     * In the shown schema this column exists in the Settings and Goal tables, not in User, despite
     * sitting among the User keys.
     */
    public static final String KEY_isVibrationActivated = "isVibrationActivated";
    public static final String KEY_NEWSLETTER_FLAG = "NEWSLETTER_FLAG";
    public static final String KEY_WEEKLY_RECAP_FLAG = "WEEKLY_RECAP_FLAG";
    public static final String KEY_FRIEND_REQUEST_NOTIFICATIONS = "FRIEND_REQUEST_NOTIFICATIONS";

    // Pedometer Table Name
    public static final String TABLE_PEDOMETER = "Pedometer";

    // Pedometer database Keys
    public static final String KEY_PEDOMETER_MACID = "PedometerMACID";

    public static final String KEY_PedometerSerialNumber = "PedometerSerialNumber";
    public static final String KEY_PedometerFirmwareVersion = "PedometerFirmwareVersion";
    public static final String KEY_PedometerType = "PedometerType";
    public static final String KEY_PedometerBatteryStatus = "PedometerBatteryStatus";
    /**
     * The column this names was added to old databases by upGradeVersion4 with the same default
     * that onCreate uses, so rows from either path read "REM-Fit Active" until written.
     */
    public static final String KEY_PedometerDeviceName = "deviceName";
    public static final String KEY_PedometerDeviceChipSet = "pedometerDeviceChipSet";

    public static final String TABLE_Medal_Rules = "Medal_Rules";
    public static final String KEY_MedalRuleID = "MedalRuleID";
    public static final String KEY_MedalName = "MedalName";
    public static final String KEY_MedalStatus = "MedalStatus";
    public static final String KEY_MedalAchievingSteps = "MedalAchievingSteps";
    public static final String KEY_MedalCreationDate = "MedalCreationDate";
    public static final String KEY_MedalType = "MedalType";


    public static final String TABLE_User_Medal = "User_Medal";
    public static final String KEY_MedalAchieveDate = "MedalAchieveDate";
    public static final String KEY_MedalAchiveSteps_Hours = "MedalAchiveSteps_Hours";

    public static final String TABLE_Settings = "Settings";
    public static final String KEY_IsBackgroundSyncActivated = "IsBackgroundSyncActivated";
    public static final String KEY_BackgroundSycnTimeInterval = "BackgroundSycnTimeInterval";


    public static final String TABLE_User_Sync_Information = "User_Sync_Information";
    public static final String KEY_RecentServerSyncDate = "RecentServerSyncDate";
    public static final String KEY_RecentDeviceSyncDate = "RecentDeviceSyncDate";


    public static final String TABLE_Goal = "Goal";
    public static final String KEY_StartingWeight = "StartingWeight";
    public static final String KEY_Step = "Step";
    public static final String KEY_Calories = "Calories";
    public static final String KEY_Distance = "Distance";
    public static final String KEY_Date = "Date";
    /**
     * KEY_Main_Goal and KEY_MainGoal hold the same string, so both refer to the one MainGoal
     * column in Goal and User_Health.
     */
    public static final String KEY_Main_Goal = "MainGoal";
    public static final String KEY_MainGoal = "MainGoal";
    public static final String KEY_DistanceUnit = "DistanceUnit";


    public static final String TABLE_User_Health = "User_Health";
    /**
     * User_Health also uses KEY_Calories, KEY_Distance, KEY_Weight and KEY_Date from the groups
     * above, because its CREATE statement has columns with those exact names.
     */
    public static final String KEY_TotalActivePoints = "TotalActivePoints";
    public static final String KEY_ActivePoints = "ActivePoints";
    public static final String KEY_VeryActivePoints = "VeryActivePoints";
    public static final String KEY_ExtremelyActivePoints = "ExtremelyActivePoints";
    public static final String KEY_Steps = "Steps";
    public static final String KEY_SleepPoint = "SleepPoint";
    public static final String KEY_RemSleepPoint = "RemSleepPoint";
    public static final String KEY_DeepSleepPoint = "DeepSleepPoint";
    public static final String KEY_LightSleepPoint = "LightSleepPoint";
    public static final String KEY_RemSleepMinute = "RemSleepMinute";
    public static final String KEY_DeepSleepMinute = "DeepSleepMinute";
    public static final String KEY_LightSleepMinute = "LightSleepMinute";
    public static final String KEY_Goal_Starting_Weight = "GoalStartingWeight";
    public static final String KEY_Goal_Weight = "GoalWeight";
    public static final String KEY_Goal_Step = "GoalStep";
    public static final String KEY_Goal_Calories = "GoalCalories";
    public static final String KEY_Goal_Distance = "GoalDistance";
    public static final String KEY_Sleep_Longest = "SleepLongest";
    public static final String KEY_Sleep_Latest = "SleepLatest";
    public static final String KEY_Sleep_Longest_Start_Time = "SleepLongestStartTime";
    public static final String KEY_Sleep_Latest_Start_Time = "SleepLatestStartTime";
    public static final String KEY_Sleep_Longest_End_Time = "SleepLongestEndTime";
    public static final String KEY_Sleep_Latest_End_Time = "SleepLatestEndTime";
    public static final String KEY_Goal_Active_Points = "GoalActivePoints";
    public static final String KEY_Manual_Active_Points = "ManualActivePoints";
    public static final String KEY_Goal_WeightUnit = "GoalWeightUnit";
    public static final String KEY_Goal_DistanceUnit = "GoalDistanceUnit";



    public static final String TABLE_User_Sleep_Graph = "User_Sleep_Graph";
    public static final String KEY_Longest = "Longest";
    public static final String KEY_Latest = "Latest";
    public static final String KEY_Longest_Start_Time = "Longest_Start_Time";
    public static final String KEY_Latest_Start_Time = "Latest_Start_Time";
    public static final String KEY_Longest_End_Time = "Longest_End_Time";
    public static final String KEY_Latest_End_Time = "Latest_End_Time";


    public static final String TABLE_Rules_For_Manual_Active_Points = "Rules_For_Manual_Active_Points";
    public static final String KEY_RuleId = "RuleId";
    public static final String KEY_RuleName = "RuleName";
    public static final String KEY_ActivePointsPerMin = "ActivePointsPerMin";
    public static final String KEY_VeryActivePointsPerMin = "VeryActivePointsPerMin";
    public static final String KEY_ExtremelyActivePointsPerMin = "ExtremelyActivePointsPerMin";
    public static final String KEY_RulePriority = "RulePriority";
    public static final String Key_RuleAdultFlag = "RuleAdultFlag";

    public static final String TABLE_Random_Thought_Of_The_Day = "Random_Thought_Of_The_Day";
    public static final String KEY_RecordId = "RecordId";
    public static final String KEY_RecordDate = "RecordDate";
    public static final String KEY_Title = "Title";
    public static final String KEY_DayOfYear = "DayOfYear";


    public static final String TABLE_APP_SETTINGS = "AppSettings";
    /**
     * card_id is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one
     * when an insert leaves it out.
     */
    public static final String KEY_CARD_ID = "card_id";
    public static final String KEY_CARD_NAME = "card_name";
    public static final String KEY_CARD_STATUS = "card_status";
    public static final String KEY_CARD_POSITION = "card_position";

    /**
     * Kept from the constructor because onUpgrade has no Context argument yet needs one for
     * ConnectionDetector, UpgradeAsync and shared preferences.
     */
    private Context mContext;
    private String user_id;
    private String userUsername;

    /**
     * Both stay null until sharedPreferences(Context) runs; storeSwitch uses the editor, so the
     * two must be called in that order.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * Static, so every DatabaseHandler shares them; onUpgrade overwrites both each time it checks
     * connectivity.
     */
    private static ConnectionDetector cd;
    private static Boolean isInternetPresent = false;

    public DatabaseHandler(Context context) {
        // The database file is not opened here; SQLiteOpenHelper opens it on the first
        // getWritableDatabase call, which is when onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        //User
        String CREATE_TABLE_USER = "CREATE TABLE User(UserID INTEGER unique,Name TEXT,DateOfBirth DATE,Gender TEXT,Height TEXT,Weight TEXT,Lifestyle TEXT,ProfileImage TEXT,DeviceType TEXT,EmailID TEXT,LastUpdatedOn TEXT,HeightUnit TEXT,WeightUnit TEXT,isServerUpdated TEXT,UserName TEXT,PedometerLatitude TEXT,PedometerLongitude TEXT,PedometerAddress TEXT,PedometerLastSeenDate TEXT,NEWSLETTER_FLAG TEXT,WEEKLY_RECAP_FLAG TEXT,FRIEND_REQUEST_NOTIFICATIONS TEXT)";

        // onCreate runs only when no database file exists, and no upgrade step runs after it. The
        // schema here must therefore already match what the full upgrade chain produces.
        db.execSQL(CREATE_TABLE_USER);

        // UserID is unique here, so the table holds at most one pedometer row per user and a
        // second insert with the same UserID breaks the constraint.
        String CREATE_TABLE_PEDOMETER = "CREATE TABLE Pedometer(PedometerMACID TEXT,UserID INTEGER unique,PedometerSerialNumber TEXT,PedometerFirmwareVersion TEXT,PedometerType TEXT,PedometerBatteryStatus TEXT,LastUpdatedOn TEXT,isServerUpdated TEXT,deviceName TEXT DEFAULT 'REM-Fit Active', pedometerDeviceChipSet TEXT DEFAULT 'ti')";

        db.execSQL(CREATE_TABLE_PEDOMETER);

        String CREATE_TABLE_MEDAL_RULES = "CREATE TABLE Medal_Rules(MedalRuleID INTEGER unique,MedalName TEXT,MedalStatus TEXT,MedalAchievingSteps TEXT,MedalCreationDate DATE,LastUpdatedOn TEXT,isServerUpdated TEXT,MedalType TEXT)";

        db.execSQL(CREATE_TABLE_MEDAL_RULES);

        String CREATE_TABLE_USER_Medal = "CREATE TABLE User_Medal(MedalRuleID INTEGER,UserID INTEGER,MedalAchieveDate DATE,MedalAchiveSteps_Hours TEXT,LastUpdatedOn TEXT,isServerUpdated TEXT,MedalType TEXT)";

        db.execSQL(CREATE_TABLE_USER_Medal);

        String CREATE_TABLE_Settings = "CREATE TABLE Settings(IsBackgroundSyncActivated TEXT,BackgroundSycnTimeInterval TEXT,UserID INTEGER,isServerUpdated TEXT,isVibrationActivated TEXT)";

        db.execSQL(CREATE_TABLE_Settings);

        String CREATE_TABLE_User_Sync_Information = "CREATE TABLE User_Sync_Information(UserID INTEGER,RecentServerSyncDate DATE,RecentDeviceSyncDate DATE)";

        db.execSQL(CREATE_TABLE_User_Sync_Information);

        // The WeightUnit and DistanceUnit defaults match those upGradeVersion6 gives to old
        // databases, so new and upgraded installs read the same units.
        String CREATE_TABLE_Goal = "CREATE TABLE Goal(UserID INTEGER,StartingWeight TEXT,Weight TEXT,Step TEXT,Calories TEXT,Distance TEXT,Date DATE,LastUpdatedOn TEXT,isServerUpdated TEXT,ActivePoints TEXT,MainGoal TEXT,isVibrationActivated TEXT,WeightUnit TEXT  DEFAULT 'lbs.',DistanceUnit TEXT DEFAULT 'mi.')";

        db.execSQL(CREATE_TABLE_Goal);

        String CREATE_TABLE_User_Health = "CREATE TABLE User_Health(UserID INTEGER,TotalActivePoints TEXT,ActivePoints TEXT,VeryActivePoints TEXT,ExtremelyActivePoints TEXT,Calories TEXT,Steps TEXT,Distance TEXT,Weight TEXT,Date DATE,SleepPoint TEXT,RemSleepPoint TEXT,DeepSleepPoint TEXT,LightSleepPoint TEXT,RemSleepMinute TEXT,DeepSleepMinute TEXT,LightSleepMinute TEXT,LastUpdatedOn TEXT,isServerUpdated TEXT,GoalStartingWeight TEXT,GoalWeight TEXT,GoalStep TEXT,GoalCalories TEXT,GoalDistance TEXT,SleepLongest TEXT,SleepLatest TEXT,SleepLongestStartTime TEXT,SleepLatestStartTime TEXT,SleepLongestEndTime TEXT,SleepLatestEndTime TEXT,GoalActivePoints TEXT,MainGoal TEXT,ManualActivePoints TEXT,GoalWeightUnit TEXT DEFAULT 'lbs.',GoalDistanceUnit TEXT DEFAULT 'mi.')";

        db.execSQL(CREATE_TABLE_User_Health);

        String CREATE_TABLE_User_Sleep_Graph = "CREATE TABLE User_Sleep_Graph(UserID INTEGER,Date DATE,Longest TEXT,Latest TEXT,Longest_Start_Time TEXT,Latest_Start_Time TEXT,Longest_End_Time TEXT,Latest_End_Time TEXT,LastUpdatedOn TEXT,isServerUpdated TEXT)";

        db.execSQL(CREATE_TABLE_User_Sleep_Graph);

        String CREATE_TABLE_Rules_For_Manual_Active_Points = "CREATE TABLE Rules_For_Manual_Active_Points( RuleId INTEGER unique,RuleName TEXT,ActivePointsPerMin TEXT,VeryActivePointsPerMin TEXT,ExtremelyActivePointsPerMin TEXT,RulePriority INTEGER, RuleAdultFlag TEXT )";

        db.execSQL(CREATE_TABLE_Rules_For_Manual_Active_Points);

        String CREATE_TABLE_Random_Thought_Of_The_Day = "CREATE TABLE Random_Thought_Of_The_Day( RecordId INTEGER unique,RecordDate TEXT,Title TEXT,DayOfYear TEXT )";

        db.execSQL(CREATE_TABLE_Random_Thought_Of_The_Day);

        // Same statement as in upGradeVersion3, which creates this table for databases that
        // predate it.
        String CREATE_AP_SETTINGS_TABLE = "CREATE TABLE AppSettings(card_id INTEGER PRIMARY KEY,card_name TEXT,card_status TEXT,card_position TEXT)";

        db.execSQL(CREATE_AP_SETTINGS_TABLE);

    }

    // Updrading Tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at error level on every upgrade, whatever the old version.
        Log.e("rem database", "db1111  come in on upgrade");

        // No branch falls through; each one lists the steps from its own version up to
        // upGradeVersion8. For example, oldVersion 3 runs steps 3 and 4, then the overlay and
        // network work, then steps 5 through 8. Only versions 1 to 3 reach onOverlayTutorial and
        // UpgradeAsync, and an oldVersion outside 1 to 8 changes nothing. newVersion is not read.
        if (oldVersion == 1) {
            Log.e("rem database", "db1111  before alter");
            upGradeVersion1(db);
            upGradeVersion2(db);
            upGradeVersion3(db);
            upGradeVersion4(db);

            // Marks every tutorial overlay as already shown, using static flags in process memory,
            // before the network task is started.
            onOverlayTutorial();
            cd = new ConnectionDetector(mContext);
            // Connectivity is checked once here; when offline, UpgradeAsync is skipped and nothing
            // in this class tries it again later.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent == true) {
                // Started with execute() and not awaited, so the schema steps below run straight
                // away without its result.
                UpgradeAsync upgradetask = new UpgradeAsync(mContext);
                upgradetask.execute();
            }

            upGradeVersion5(db);
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);


        } else if (oldVersion == 2) {
            upGradeVersion2(db);
            upGradeVersion3(db);
            upGradeVersion4(db);

            onOverlayTutorial();
            cd = new ConnectionDetector(mContext);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent == true) {
                UpgradeAsync upgradetask = new UpgradeAsync(mContext);
                upgradetask.execute();
            }

            upGradeVersion5(db);
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);


        } else if (oldVersion == 3) {
            upGradeVersion3(db);
            upGradeVersion4(db);

            onOverlayTutorial();
            cd = new ConnectionDetector(mContext);
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent == true) {
                UpgradeAsync upgradetask = new UpgradeAsync(mContext);
                upgradetask.execute();
            }

            upGradeVersion5(db);
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);

        } else if (oldVersion == 4) {
            upGradeVersion4(db);
            upGradeVersion5(db);
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);

        } else if (oldVersion == 5) {
            upGradeVersion5(db);
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);

        } else if (oldVersion == 6) {
            upGradeVersion6(db);
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);
        } else if (oldVersion == 7) {
            upGradeVersion7(db, mContext);
            upGradeVersion8(db, mContext);

        }
        else if (oldVersion == 8) {
            upGradeVersion8(db, mContext);
        }

    }

    // Opens the database for writing
    public SQLiteDatabase OpenWritable() {
        // The first call on a fresh helper opens the file and triggers onCreate or onUpgrade
        // before it returns; SQLiteOpenHelper keeps that connection open for later calls.
        return this.getWritableDatabase();
    }

    // Opens the database for reading; returns a writable instance
    public SQLiteDatabase OpenReadable() {
        return this.getWritableDatabase();
    }


    //All Method for database upgradatiaon

    private void upGradeVersion1(SQLiteDatabase db) {

        // Drops Settings and creates it again with the current columns, so any rows it held are
        // lost. Failures are logged and swallowed so the later steps in the chain still run.
        try {

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_Settings);
            String CREATE_TABLE_Settings = "CREATE TABLE Settings(IsBackgroundSyncActivated TEXT,BackgroundSycnTimeInterval TEXT,UserID INTEGER,isServerUpdated TEXT,isVibrationActivated TEXT)";
            db.execSQL(CREATE_TABLE_Settings);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("rem database", "db1111 exception :::" + e);
        }

    }

    private void upGradeVersion2(SQLiteDatabase db) {

        // All statements share one try, so if one fails, for instance because a column already
        // exists, the rest of this block is skipped. SQLException is printed and any other
        // exception is dropped silently.
        try {

            //Goal Related
            db.execSQL("ALTER TABLE User_Health ADD COLUMN GoalActivePoints TEXT DEFAULT '360'");
            db.execSQL("ALTER TABLE User_Health ADD COLUMN MainGoal TEXT DEFAULT 'ActivePoints'");
            db.execSQL("ALTER TABLE User_Health ADD COLUMN ManualActivePoints TEXT DEFAULT '0'");

            // Existing Goal rows get an ActivePoints target of '360' and 'ActivePoints' as the
            // main goal, matching the values given to User_Health above.
            db.execSQL("ALTER TABLE Goal ADD COLUMN ActivePoints TEXT DEFAULT '360'");
            db.execSQL("ALTER TABLE Goal ADD COLUMN MainGoal TEXT DEFAULT 'ActivePoints'");
            db.execSQL("ALTER TABLE Goal ADD COLUMN isVibrationActivated TEXT DEFAULT '0'");

            //Last Seen Related
            db.execSQL("ALTER TABLE User ADD COLUMN PedometerLatitude TEXT DEFAULT '0.0'");
            db.execSQL("ALTER TABLE User ADD COLUMN PedometerLongitude TEXT DEFAULT '0.0'");
            db.execSQL("ALTER TABLE User ADD COLUMN PedometerAddress TEXT DEFAULT  '' ");
            db.execSQL("ALTER TABLE User ADD COLUMN PedometerLastSeenDate TEXT DEFAULT '01-01-2015 00:10:00'");

            //Tables
            db.execSQL("CREATE TABLE Rules_For_Manual_Active_Points( RuleId INTEGER unique,RuleName TEXT,ActivePointsPerMin TEXT,VeryActivePointsPerMin TEXT,ExtremelyActivePointsPerMin TEXT,RulePriority INTEGER, RuleAdultFlag TEXT )");
            db.execSQL("CREATE TABLE Random_Thought_Of_The_Day( RecordId INTEGER unique,RecordDate TEXT,Title TEXT,DayOfYear TEXT )");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    private void upGradeVersion3(SQLiteDatabase db) {

        // Any failure, such as AppSettings already existing, is swallowed without a log.
        try {
            //Table
            db.execSQL("CREATE TABLE AppSettings(card_id INTEGER PRIMARY KEY,card_name TEXT,card_status TEXT,card_position TEXT)");

        } catch (Exception e) {
        }
    }

    private void upGradeVersion4(SQLiteDatabase db) {

        try {
            // ADD COLUMN fails if the column already exists; the exception is printed and the
            // upgrade goes on.
            db.execSQL("ALTER TABLE Pedometer ADD COLUMN deviceName TEXT DEFAULT 'REM-Fit Active'");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void upGradeVersion5(SQLiteDatabase db) {

        try {
            // Adds the chipset column with default 'ti', the same default onCreate declares, so
            // old pedometer rows get that value.
            db.execSQL("ALTER TABLE Pedometer ADD COLUMN pedometerDeviceChipSet TEXT DEFAULT 'ti'");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void upGradeVersion6(SQLiteDatabase db) {

        // Goal and User_Health each have their own try, so a failure on one table does not skip
        // the unit columns of the other.
        try {
            db.execSQL("ALTER TABLE Goal ADD COLUMN WeightUnit TEXT DEFAULT 'lbs.'");
            db.execSQL("ALTER TABLE Goal ADD COLUMN DistanceUnit TEXT DEFAULT 'mi.'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE User_Health ADD COLUMN GoalWeightUnit TEXT DEFAULT 'lbs.'");
            db.execSQL("ALTER TABLE User_Health ADD COLUMN GoalDistanceUnit TEXT DEFAULT 'mi.'");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes no schema and does not use db. It only sets DEVICE_SYNC_OPTION to "off" in
     * loginPrefs and raises the Google Fit popup flag. The mContext parameter hides the field of
     * the same name.
     */
    private void upGradeVersion7(SQLiteDatabase db, Context mContext) {
        sharedPreferences(mContext);
        storeSwitch("off");
        Constants.isShowGoogleFitPopUp = true;
    }

    /**
     * Repeats the preference and flag work of upGradeVersion7, so an upgrade from version 7 or
     * lower does it twice with the same end state. It then adds the three notification flag
     * columns.
     */
    private void upGradeVersion8(SQLiteDatabase db, Context mContext) {
        sharedPreferences(mContext);
        storeSwitch("off");
        Constants.isShowGoogleFitPopUp = true;
        try {

            // One try covers all three ALTERs, so if the first fails the other two columns are not
            // added in this pass.
            db.execSQL("ALTER TABLE User ADD COLUMN NEWSLETTER_FLAG TEXT DEFAULT 'n'");
            db.execSQL("ALTER TABLE User ADD COLUMN WEEKLY_RECAP_FLAG TEXT DEFAULT 'n'");
            db.execSQL("ALTER TABLE User ADD COLUMN FRIEND_REQUEST_NOTIFICATIONS TEXT DEFAULT 'n'");



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // After Upgrade App On First time All overlays are already seen.
    private void onOverlayTutorial() {
        // Only static fields on Constants are set here, so the change lasts as long as those
        // fields hold it; nothing is written to the database or to preferences.
        Constants.isActiveOverlayLoaded = true;
        Constants.isSleepOverlayLoaded = true;
        Constants.is360LifeScoreOverlayLoaded = true;
        Constants.isStepsOverlayLoaded = true;
        Constants.isDistanceOverlayLoaded = true;
        Constants.isCaloriesOverlayLoaded = true;
        Constants.isWeightOverlayLoaded = true;
        Constants.isMedalOverlayLoaded = true;
    }

    private void sharedPreferences(Context context) {
        // Opens the private "loginPrefs" file and caches an editor in fields for storeSwitch to
        // use.
        sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
    }

    private void storeSwitch(String switchOffOn) {
        // The value goes under the DEVICE_SYNC_OPTION key. commit writes it synchronously on the
        // calling thread, which is the upgrade thread here, and its boolean result is ignored.
        loginPrefsEditor.putString("DEVICE_SYNC_OPTION", switchOffOn);
        loginPrefsEditor.commit();
    }


}
