/*
 * Holds string constants used as SQLite column names and JSON keys by the database classes, such
 * as UserID for the key column of User_Sync_Information and username for the root field of the
 * upload JSON. Constant names and their values do not always agree in case, spelling or number.
 * Code depends on the value, so changing a value changes the stored column or sent key, while
 * renaming a constant does not.
 */
package com.talsatra.remfitactive.Database;

/**
 * Every field is a static final String initialised from a literal, so it is a compile-time
 * constant that Java inlines into the classes using it. A changed value therefore takes effect
 * only after those classes are recompiled.
 */
public class JsonConstant {

    public static final String KEY_BackgroundSycnTimeInterval = "BackgroundSycnTimeInterval";
    public static final String KEY_WeightUnit = "weightunit";
    public static final String KEY_HeightUnit = "HeightUnit";
    public static final String KEY_DistanceUnit = "distanceunit";
    public static final String KEY_DateOfBirth = "dob";
    /**
     * Column names in User_Sync_Information. Their values lack the KEY_ prefix, so they differ
     * from the selector texts that addUser_Sync_Information compares its updateDate against.
     */
    public static final String KEY_RecentServerSyncDate = "RecentServerSyncDate";
    public static final String KEY_RecentDeviceSyncDate = "RecentDeviceSyncDate";
    public static final String KEY_MedalAchiveSteps_Hours = "MedalAchiveSteps_Hours";
    //steps
    public static final String KEY_Steps = "Steps";
    public static final String KEY_Step = "Step";
    public static final String KEY_Distance = "Distance";
    public static final String KEY_Calories = "Calories";
    public static final String KEY_Weight = "Weight";
    public static final String KEY_ActivePoint = "ActivePoint";
    //sleep
    public static final String KEY_SleepPoint = "SleepPoint";
    public static final String KEY_LightSleepMinute = "LightSleepMinute";
    public static final String KEY_LightSleepPoint = "LightSleepPoint";
    public static final String KEY_DeepSleepMinute = "DeepSleepMinute";
    public static final String KEY_DeepSleepPoint = "DeepSleepPoint";
    public static final String KEY_RemSleepMinute = "RemSleepMinute";
    public static final String KEY_RemSleepPoint = "RemSleepPoint";
    /**
     * Lowercase values such as manualactivepoints sit beside mixed-case ones. Because
     * generate_Response lowercases the whole user, user_health, goal and setting text, mixed-case
     * keys in those sections reach the JSON in lowercase anyway.
     */
    public static final String KEY_Manual_Active_Points = "manualactivepoints";
    /**
     * GoalStartingWeight is a different key from the StartingWeight value declared further down.
     */
    public static final String KEY_Goal_Starting_Weight = "GoalStartingWeight";
    public static final String KEY_ActivePoints = "ActivePoints";
    public static final String KEY_Goal_Active_Points = "goalactivepoints";
    public static final String KEY_UserTimeZone = "usertimezone";
    public static final String KEY_DeviceType = "devicetype";
    public static final String KEY_DeviceModel = "devicemodel";
    public static final String KEY_OS_Version = "osversion";
    public static final String KEY_PedometerDeviceChipSet = "pedometerchipset";
    public static final String KEY_PEDOMETER_MACID = "pedometermacid";
    /**
     * The pedometer device name is stored under the generic value devicename, not a
     * pedometer-prefixed one.
     */
    public static final String KEY_PedometerDeviceName = "devicename";
    public static final String KEY_PedometerBatteryStatus = "pedometerbatterystatus";
    public static final String KEY_PedometerFirmwareVersion = "pedometerfirmwareversion";
    public static final String KEY_PedometerType = "pedometertype";
    public static final String KEY_PedometerSerialNumber = "pedometerserialnumber";
    public static final String KEY_isVibrationActivated = "isVibrationActivated";
    public static final String KEY_IsBackgroundSyncActivated = "IsBackgroundSyncActivated";
    public static final String KEY_isServerUpdated = "isServerUpdated";
    ///card
    public static final String KEY_card_status = "card_status";
    public static final String KEY_card_position = "card_position";
    public static final String KEY_card_name = "card_name";
    public static final String KEY_card_id = "card_id";
    /**
     * The value is the singular TotalActivePoint while the constant name is plural;
     * ExtremelyActivePoint and VeryActivePoint below follow the same pattern.
     */
    public static final String KEY_TotalActivePoints = "TotalActivePoint";
    public static final String KEY_LastUpdatedOn = "LastUpdatedOn";
    /**
     * These three values repeat their constant names, KEY_ prefix included.
     */
    public static final String KEY_NEWSLETTER_FLAG = "KEY_NEWSLETTER_FLAG";
    public static final String KEY_WEEKLY_RECAP_FLAG = "KEY_WEEKLY_RECAP_FLAG";
    public static final String KEY_FRIEND_REQUEST_NOTIFICATIONS = "KEY_FRIEND_REQUEST_NOTIFICATIONS";
    public static final String KEY_Main_Goal = "maingoal";
    public static final String KEY_ProfileImage = "profile_image";


    public static final String KEY_Sleep_Latest = "latestdata";
    public static final String KEY_Sleep_Longest = "longestdata";
    public static final String KEY_Sleep_Latest_Start_Time = "lateststarttime";
    public static final String KEY_Sleep_Latest_End_Time = "latestendtime";
    public static final String KEY_Sleep_Longest_Start_Time = "longeststarttime";
    public static final String KEY_Sleep_Longest_End_Time = "longestendtime";
    public static final String KEY_Gender = "Gender";
    public static final String KEY_StartingWeight = "StartingWeight";
    public static final String KEY_Lifestyle = "Lifestyle";
    public static final String KEY_Height = "Height";
    public static final String KEY_PedometerAddress = "PedometerAddress";
    public static final String KEY_PedometerLatitude = "PedometerLatitude";
    public static final String KEY_PedometerLongitude = "PedometerLongitude";
    public static final String KEY_PedometerLastSeenDate = "PedometerLastSeenDate";
    //GOAL
    public static final String KEY_Date = "Date";
    public static final String KEY_Goal_Step = "GoalStep";
    public static final String KEY_Goal_Distance = "GoalDistance";
    public static final String KEY_Goal_Calories = "GoalCalories";
    public static final String KEY_Goal_Weight = "GoalWeight";
    public static final String KEY_ExtremelyActivePoints = "ExtremelyActivePoint";
    public static final String KEY_VeryActivePoints = "VeryActivePoint";
    /**
     * Key column of User_Sync_Information, used in its inserts, its updates and each of its WHERE
     * clauses.
     */
    public static final String KEY_UserID = "UserID";
    public static final String KEY_Name = "Name";
    public static final String KEY_EmailID = "EmailID";
    public static final String KEY_MedalCreationDate = "MedalCreationDate";
    public static final String KEY_MedalAchievingSteps = "MedalAchievingSteps";
    public static final String KEY_MedalAchieveDate = "MedalAchieveDate";
    public static final String KEY_MedalStatus = "MedalStatus";
    public static final String KEY_MedalType = "MedalType";
    public static final String KEY_MedalName = "MedalName";
    public static final String KEY_MedalRuleID = "MedalRuleID";
    /**
     * Root key for the user name in the JSON built by generate_Response.
     */
    public static final String KEY_User_Name = "username";
}
