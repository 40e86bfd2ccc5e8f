/*
 * Holds one user's health and goal snapshot for a date as a mutable record. It carries an int user
 * id plus text values for activity points, calories, steps, distance, weight, sleep points and
 * minutes, longest and latest sleep times, goal targets and units, and sync markers. Every field
 * is public and also has a getter and setter over the same field, so a change made through either
 * path is seen by the other. Objects are built empty and filled through setters, or in one call
 * through the full constructor, whose argument order differs from the field order.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactUser_Helth {
    /**
     * UserID is the only int field and defaults to 0. Every other field is a String, so readings
     * such as steps, calories or weight are carried as text, and any code doing arithmetic on them
     * has to parse them first and handle null or non-numeric values.
     */
    public int UserID;
    /**
     * TotalActivePoints is stored on its own. Nothing in this class adds ActivePoints,
     * VeryActivePoints and ExtremelyActivePoints together, so setting one of them leaves the total
     * unchanged.
     */
    public String TotalActivePoints;
    public String ActivePoints;
    public String VeryActivePoints;
    public String ExtremelyActivePoints;
    public String Calories;
    public String Steps;
    public String Distance;
    public String Weight;
    /**
     * Date is free text and no format is checked here, so whatever string the caller passes is
     * kept as given.
     */
    public String Date;
    /**
     * SleepPoint and the three stage point fields are separate values from the three stage minute
     * fields below, and none of them is computed from another.
     */
    public String SleepPoint;
    public String RemSleepPoint;
    public String DeepSleepPoint;
    public String LightSleepPoint;
    public String RemSleepMinute;
    public String DeepSleepMinute;
    public String LightSleepMinute;
    /**
     * LastUpdatedOn and isServerUpdated are sync markers kept as plain strings. No setter in this
     * class touches them, so changing a reading through a setter does not by itself mark the
     * record as changed.
     */
    public String LastUpdatedOn;
    public String isServerUpdated;
    /**
     * The Goal fields hold goal targets alongside the day's readings. Their units sit in
     * GoalWeightUnit and GoalDistanceUnit, and nothing here converts between units.
     */
    public String GoalStartingWeight;
    public String GoalWeight;
    public String GoalStep;
    public String GoalCalories;
    public String GoalDistance;
    public String GoalWeightUnit;
    public String GoalDistanceUnit;
    /**
     * The longest and latest sleep values each come with start and end time strings, and no
     * ordering between a start and its end is checked.
     */
    public String SleepLongest;
    public String SleepLatest;
    public String SleepLongestStartTime;
    public String SleepLatestStartTime;
    public String SleepLongestEndTime;
    public String SleepLatestEndTime;
    /**
     * LifeScore has no parameter in the full constructor, so an object built that way holds null
     * here until setLifeScore is called or the field is assigned directly.
     */
    public String LifeScore;
    public String GoalActivePoints;

    public String MainGoal;
    /**
     * ManualActivePoints is kept apart from the other point fields and is not folded into
     * TotalActivePoints by this class.
     */
    public String ManualActivePoints;


    /**
     * Leaves UserID at 0 and every String field null, so the object has to be filled through the
     * setters or the public fields.
     */
    public ContactUser_Helth() {
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getTotalActivePoints() {
        return TotalActivePoints;
    }

    public void setTotalActivePoints(String totalActivePoints) {
        TotalActivePoints = totalActivePoints;
    }

    public String getActivePoints() {
        return ActivePoints;
    }

    public void setActivePoints(String activePoints) {
        ActivePoints = activePoints;
    }

    public String getVeryActivePoints() {
        return VeryActivePoints;
    }

    public void setVeryActivePoints(String veryActivePoints) {
        VeryActivePoints = veryActivePoints;
    }

    public String getExtremelyActivePoints() {
        return ExtremelyActivePoints;
    }

    public void setExtremelyActivePoints(String extremelyActivePoints) {
        ExtremelyActivePoints = extremelyActivePoints;
    }

    public String getCalories() {
        return Calories;
    }

    public void setCalories(String calories) {
        Calories = calories;
    }

    public String getSteps() {
        return Steps;
    }

    public void setSteps(String steps) {
        Steps = steps;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getSleepPoint() {
        return SleepPoint;
    }

    public void setSleepPoint(String sleepPoint) {
        SleepPoint = sleepPoint;
    }

    public String getRemSleepPoint() {
        return RemSleepPoint;
    }

    public void setRemSleepPoint(String remSleepPoint) {
        RemSleepPoint = remSleepPoint;
    }

    public String getDeepSleepPoint() {
        return DeepSleepPoint;
    }

    public void setDeepSleepPoint(String deepSleepPoint) {
        DeepSleepPoint = deepSleepPoint;
    }

    public String getLightSleepPoint() {
        return LightSleepPoint;
    }

    public void setLightSleepPoint(String lightSleepPoint) {
        LightSleepPoint = lightSleepPoint;
    }

    public String getRemSleepMinute() {
        return RemSleepMinute;
    }

    public void setRemSleepMinute(String remSleepMinute) {
        RemSleepMinute = remSleepMinute;
    }

    public String getDeepSleepMinute() {
        return DeepSleepMinute;
    }

    public void setDeepSleepMinute(String deepSleepMinute) {
        DeepSleepMinute = deepSleepMinute;
    }

    public String getLightSleepMinute() {
        return LightSleepMinute;
    }

    public void setLightSleepMinute(String lightSleepMinute) {
        LightSleepMinute = lightSleepMinute;
    }

    public String getIsServerUpdated() {
        return isServerUpdated;
    }

    /**
     * The parameter has the same name as the field, so this. is required. A bare assignment would
     * only overwrite the parameter and leave the field unchanged.
     */
    public void setIsServerUpdated(String isServerUpdated) {
        this.isServerUpdated = isServerUpdated;
    }

    public String getGoalStartingWeight() {
        return GoalStartingWeight;
    }

    public void setGoalStartingWeight(String goalStartingWeight) {
        GoalStartingWeight = goalStartingWeight;
    }

    public String getGoalWeight() {
        return GoalWeight;
    }

    public void setGoalWeight(String goalWeight) {
        GoalWeight = goalWeight;
    }

    public String getGoalStep() {
        return GoalStep;
    }

    public void setGoalStep(String goalStep) {
        GoalStep = goalStep;
    }

    public String getGoalCalories() {
        return GoalCalories;
    }

    public void setGoalCalories(String goalCalories) {
        GoalCalories = goalCalories;
    }

    public String getGoalDistance() {
        return GoalDistance;
    }

    public void setGoalDistance(String goalDistance) {
        GoalDistance = goalDistance;
    }

    public String getSleepLongest() {
        return SleepLongest;
    }

    public void setSleepLongest(String sleepLongest) {
        SleepLongest = sleepLongest;
    }

    public String getSleepLatest() {
        return SleepLatest;
    }

    public void setSleepLatest(String sleepLatest) {
        SleepLatest = sleepLatest;
    }

    public String getSleepLongestStartTime() {
        return SleepLongestStartTime;
    }

    public void setSleepLongestStartTime(String sleepLongestStartTime) {
        SleepLongestStartTime = sleepLongestStartTime;
    }

    public String getSleepLatestStartTime() {
        return SleepLatestStartTime;
    }

    public void setSleepLatestStartTime(String sleepLatestStartTime) {
        SleepLatestStartTime = sleepLatestStartTime;
    }

    public String getSleepLongestEndTime() {
        return SleepLongestEndTime;
    }

    public void setSleepLongestEndTime(String sleepLongestEndTime) {
        SleepLongestEndTime = sleepLongestEndTime;
    }

    public String getSleepLatestEndTime() {
        return SleepLatestEndTime;
    }

    public void setSleepLatestEndTime(String sleepLatestEndTime) {
        SleepLatestEndTime = sleepLatestEndTime;
    }

    public String getLifeScore() {
        return LifeScore;
    }

    public void setLifeScore(String lifeScore) {
        LifeScore = lifeScore;
    }

    public String getGoalActivePoints() {
        return GoalActivePoints;
    }

    public void setGoalActivePoints(String goalActivePoints) {
        GoalActivePoints = goalActivePoints;
    }

    public String getMainGoal() {
        return MainGoal;
    }

    public void setMainGoal(String mainGoal) {
        MainGoal = mainGoal;
    }

    public String getManualActivePoints() {
        return ManualActivePoints;
    }

    public void setManualActivePoints(String manualActivePoints) {
        ManualActivePoints = manualActivePoints;
    }

    /**
     * Sets 35 of the 36 fields in one call. Every parameter but userID is a String, so swapping
     * two arguments still compiles and stores values in the wrong fields. The order does not
     * follow the field list: goalActivePoints, mainGoal and manualActivePoints come after the
     * sleep times, and the two unit strings come last instead of beside their goal values.
     */
    public ContactUser_Helth(int userID, String totalActivePoints, String activePoints, String veryActivePoints, String extremelyActivePoints, String calories, String steps, String distance, String weight, String date, String sleepPoint, String remSleepPoint, String deepSleepPoint, String lightSleepPoint, String remSleepMinute, String deepSleepMinute, String lightSleepMinute, String lastUpdatedOn, String isServerUpdated, String goalStartingWeight, String goalWeight, String goalStep, String goalCalories, String goalDistance, String sleepLongest, String sleepLatest, String sleepLongestStartTime, String sleepLatestStartTime, String sleepLongestEndTime, String sleepLatestEndTime, String goalActivePoints, String mainGoal, String manualActivePoints, String goalWeightUnit, String goalDistanceUnit) {
        UserID = userID;
        TotalActivePoints = totalActivePoints;
        ActivePoints = activePoints;
        VeryActivePoints = veryActivePoints;
        ExtremelyActivePoints = extremelyActivePoints;
        Calories = calories;
        Steps = steps;
        Distance = distance;
        Weight = weight;
        Date = date;
        SleepPoint = sleepPoint;
        RemSleepPoint = remSleepPoint;
        DeepSleepPoint = deepSleepPoint;
        LightSleepPoint = lightSleepPoint;
        RemSleepMinute = remSleepMinute;
        DeepSleepMinute = deepSleepMinute;
        LightSleepMinute = lightSleepMinute;
        LastUpdatedOn = lastUpdatedOn;
        // this. is needed here for the same reason as in setIsServerUpdated, because the parameter
        // shadows the field.
        this.isServerUpdated = isServerUpdated;
        GoalStartingWeight = goalStartingWeight;
        GoalWeight = goalWeight;
        GoalStep = goalStep;
        GoalCalories = goalCalories;
        GoalDistance = goalDistance;
        SleepLongest = sleepLongest;
        SleepLatest = sleepLatest;
        SleepLongestStartTime = sleepLongestStartTime;
        SleepLatestStartTime = sleepLatestStartTime;
        SleepLongestEndTime = sleepLongestEndTime;
        SleepLatestEndTime = sleepLatestEndTime;
        GoalActivePoints = goalActivePoints;
        MainGoal = mainGoal;
        ManualActivePoints = manualActivePoints;
        GoalWeightUnit = goalWeightUnit;
        GoalDistanceUnit = goalDistanceUnit;
    }

    public String getGoalWeightUnit() {
        return GoalWeightUnit;
    }

    public void setGoalWeightUnit(String goalWeightUnit) {
        GoalWeightUnit = goalWeightUnit;
    }

    public String getGoalDistanceUnit() {
        return GoalDistanceUnit;
    }

    public void setGoalDistanceUnit(String goalDistanceUnit) {
        GoalDistanceUnit = goalDistanceUnit;
    }
}
