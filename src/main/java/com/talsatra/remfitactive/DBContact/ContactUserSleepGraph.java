/*
 * Holds one user's sleep graph values for a date: a Longest value and a Latest value, each with a
 * start and end time, plus last-update text and sync state. All values except the int UserID are
 * Strings. Each accessor reads or writes one public field with no parsing, so durations and times
 * reach callers exactly as stored.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactUserSleepGraph {
    public int UserID;
    public String Date;
    /**
     * Longest and Latest each have a start and end time field below. Nothing in this class checks
     * that a value agrees with its times.
     */
    public String Longest;
    public String Latest;
    public String Longest_Start_Time;
    public String Latest_Start_Time;
    public String Longest_End_Time;
    public String Latest_End_Time;
    public String LastUpdatedOn;
    public String isServerUpdated;

    /**
     * Leaves UserID at 0 and every String field null.
     */
    public ContactUserSleepGraph() {
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getLongest() {
        return Longest;
    }

    public void setLongest(String longest) {
        Longest = longest;
    }

    public String getLatest() {
        return Latest;
    }

    public void setLatest(String latest) {
        Latest = latest;
    }

    public String getLongest_Start_Time() {
        return Longest_Start_Time;
    }

    public void setLongest_Start_Time(String longest_Start_Time) {
        Longest_Start_Time = longest_Start_Time;
    }

    public String getLatest_Start_Time() {
        return Latest_Start_Time;
    }

    public void setLatest_Start_Time(String latest_Start_Time) {
        Latest_Start_Time = latest_Start_Time;
    }

    public String getLongest_End_Time() {
        return Longest_End_Time;
    }

    public void setLongest_End_Time(String longest_End_Time) {
        Longest_End_Time = longest_End_Time;
    }

    public String getLatest_End_Time() {
        return Latest_End_Time;
    }

    public void setLatest_End_Time(String latest_End_Time) {
        Latest_End_Time = latest_End_Time;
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

    /**
     * The times are passed interleaved (longest start, latest start, longest end, latest end), not
     * grouped per value. Nine of the ten arguments are Strings, so a call that groups the times by
     * value still compiles but stores them in the wrong fields.
     */
    public ContactUserSleepGraph(int userID, String date, String longest, String latest, String longest_Start_Time, String latest_Start_Time, String longest_End_Time, String latest_End_Time, String lastUpdatedOn, String isServerUpdated) {
        UserID = userID;
        Date = date;
        Longest = longest;
        Latest = latest;
        Longest_Start_Time = longest_Start_Time;
        Latest_Start_Time = latest_Start_Time;
        Longest_End_Time = longest_End_Time;
        Latest_End_Time = latest_End_Time;
        LastUpdatedOn = lastUpdatedOn;
        this.isServerUpdated = isServerUpdated;
    }
}
