/*
 * Describes one medal rule as a plain record: an integer MedalRuleID plus name, status, steps
 * value, creation date, last-update text, sync state and type, all held as Strings. Accessors only
 * read or write the matching public field, so nothing here validates or parses the values.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactMedalRule {

    public int MedalRuleID;
    public String MedalName;
    public String MedalStatus;
    /**
     * Stored as text, so a caller comparing it with a step count must parse it first. An empty or
     * non-numeric value is kept as given.
     */
    public String MedalAchievingSteps;
    public String MedalCreationDate;
    public String LastUpdatedOn;
    public String isServerUpdated;
    public String MedalType;

    /**
     * Leaves MedalRuleID at 0 and every String field null.
     */
    public ContactMedalRule() {
    }

    public int getMedalRuleID() {
        return MedalRuleID;
    }

    public void setMedalRuleID(int medalRuleID) {
        MedalRuleID = medalRuleID;
    }

    public String getMedalName() {
        return MedalName;
    }

    public void setMedalName(String medalName) {
        MedalName = medalName;
    }

    public String getMedalStatus() {
        return MedalStatus;
    }

    public void setMedalStatus(String medalStatus) {
        MedalStatus = medalStatus;
    }

    public String getMedalAchievingSteps() {
        return MedalAchievingSteps;
    }

    public void setMedalAchievingSteps(String medalAchievingSteps) {
        MedalAchievingSteps = medalAchievingSteps;
    }

    public String getMedalCreationDate() {
        return MedalCreationDate;
    }

    public void setMedalCreationDate(String medalCreationDate) {
        MedalCreationDate = medalCreationDate;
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
     * Arguments follow field order, with seven Strings after the id. Swapping medalStatus and
     * medalType, for example, compiles without error and stores each in the other's field.
     */
    public ContactMedalRule(int medalRuleID, String medalName, String medalStatus, String medalAchievingSteps, String medalCreationDate, String lastUpdatedOn, String isServerUpdated, String medalType) {
        MedalRuleID = medalRuleID;
        MedalName = medalName;
        MedalStatus = medalStatus;
        MedalAchievingSteps = medalAchievingSteps;
        MedalCreationDate = medalCreationDate;
        LastUpdatedOn = lastUpdatedOn;
        this.isServerUpdated = isServerUpdated;
        MedalType = medalType;
    }
}
