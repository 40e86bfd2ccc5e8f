/*
 * Holds one medal record that links a medal rule id to a user, together with the achievement date,
 * a steps-or-hours value, the medal type and the sync markers, all as text. Fields are public and
 * mirrored by getters and setters. The seven-argument constructor sets every field, while the
 * empty one leaves both ints at 0 and every string null.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactUser_Medal {
    public int MedalRuleID;
    public int UserID;
    public String MedalAchieveDate;
    public String MedalAchiveSteps_Hours;
    public String LastUpdatedOn;
    public String isServerUpdated;
    /**
     * MedalType is free text, and this class enforces no set of allowed types.
     */
    public String MedalType;

    public ContactUser_Medal() {
    }

    public int getMedalRuleID() {
        return MedalRuleID;
    }

    public void setMedalRuleID(int medalRuleID) {
        MedalRuleID = medalRuleID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getMedalAchieveDate() {
        return MedalAchieveDate;
    }

    public void setMedalAchieveDate(String medalAchieveDate) {
        MedalAchieveDate = medalAchieveDate;
    }

    public String getMedalAchiveSteps_Hours() {
        return MedalAchiveSteps_Hours;
    }

    public void setMedalAchiveSteps_Hours(String medalAchiveSteps_Hours) {
        MedalAchiveSteps_Hours = medalAchiveSteps_Hours;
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

    public String getMedalType() {
        return MedalType;
    }

    public void setMedalType(String medalType) {
        MedalType = medalType;
    }

    /**
     * Parameters follow the field order: the two ints first, then the five strings.
     */
    public ContactUser_Medal(int medalRuleID, int userID, String medalAchieveDate, String medalAchiveSteps_Hours, String lastUpdatedOn, String isServerUpdated, String medalType) {
        MedalRuleID = medalRuleID;
        UserID = userID;
        MedalAchieveDate = medalAchieveDate;
        MedalAchiveSteps_Hours = medalAchiveSteps_Hours;
        LastUpdatedOn = lastUpdatedOn;
        this.isServerUpdated = isServerUpdated;
        MedalType = medalType;
    }
}
