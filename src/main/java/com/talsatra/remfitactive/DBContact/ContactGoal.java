/*
 * Carries one user's goal values and unit choices as a plain record. Every value except UserID is
 * kept as a String, so counts, weights and flags pass through unparsed, and any number checks or
 * conversions happen wherever the values are read. The fields are public and each getter or setter
 * only reads or writes its field, so both ways of access see the same state.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactGoal {
    /**
     * The only int field. It holds 0 when the no-argument constructor is used.
     */
    public int UserID;
    public String StartingWeight;
    public String Weight;
    public String Step;
    public String Calories;
    public String Distance;
    public String Date;
    public String LastUpdatedOn;
    public String isServerUpdated;
    public String ActivePoints;
    public String MainGoal;
    public String isVibrationActivated;

    /**
     * Units are stored beside the values with no link between them, so changing WeightUnit does
     * not convert Weight or StartingWeight.
     */
    public String WeightUnit;
    public String DistanceUnit;

    /**
     * Leaves every String field null and UserID at 0. Callers fill the record through setters or
     * direct field writes.
     */
    public ContactGoal() {

    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getStartingWeight() {
        return StartingWeight;
    }

    public void setStartingWeight(String startingWeight) {
        StartingWeight = startingWeight;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getCalories() {
        return Calories;
    }

    public void setCalories(String calories) {
        Calories = calories;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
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

    public String getIsServerUpdated() {
        return isServerUpdated;
    }

    public void setIsServerUpdated(String isServerUpdated) {
        this.isServerUpdated = isServerUpdated;
    }

    public String getActivePoints() {
        return ActivePoints;
    }

    public void setActivePoints(String activePoints) {
        ActivePoints = activePoints;
    }

    public String getMainGoal() {
        return MainGoal;
    }

    public void setMainGoal(String mainGoal) {
        MainGoal = mainGoal;
    }

    public String getIsVibrationActivated() {
        return isVibrationActivated;
    }

    public void setIsVibrationActivated(String isVibrationActivated) {
        this.isVibrationActivated = isVibrationActivated;
    }

    public String getWeightUnit() {
        return WeightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        WeightUnit = weightUnit;
    }

    public String getDistanceUnit() {
        return DistanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        DistanceUnit = distanceUnit;
    }

    /**
     * Takes fourteen arguments in field order, and thirteen of them are Strings. The compiler
     * cannot catch two swapped arguments, so callers must keep this exact order, for example
     * startingWeight before weight and weightUnit before distanceUnit.
     */
    public ContactGoal(int userID, String startingWeight, String weight, String step, String calories, String distance, String date, String lastUpdatedOn, String isServerUpdated, String activePoints, String mainGoal, String isVibrationActivated, String weightUnit, String distanceUnit) {
        UserID = userID;
        StartingWeight = startingWeight;
        Weight = weight;
        Step = step;
        Calories = calories;
        Distance = distance;
        Date = date;
        LastUpdatedOn = lastUpdatedOn;
        this.isServerUpdated = isServerUpdated;
        ActivePoints = activePoints;
        MainGoal = mainGoal;
        this.isVibrationActivated = isVibrationActivated;
        WeightUnit = weightUnit;
        DistanceUnit = distanceUnit;
    }
}
