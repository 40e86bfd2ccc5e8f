/*
 * Holds one user's sync and vibration settings, plus the int UserID. Whether background sync is
 * on, its interval, the sync state and the vibration flag are all kept as Strings. Accessors read
 * or write the public fields directly.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactSetting {
    public String IsBackgroundSyncActivated;
    /**
     * The interval is text with no unit recorded here, so the reader decides how to parse it. Its
     * getter and setter use this exact spelling.
     */
    public String BackgroundSycnTimeInterval;
    public int UserID;
    public String isServerUpdated;
    public String isVibrationActivated;

    public ContactSetting() {

    }

    public String getIsBackgroundSyncActivated() {
        return IsBackgroundSyncActivated;
    }

    public void setIsBackgroundSyncActivated(String isBackgroundSyncActivated) {
        IsBackgroundSyncActivated = isBackgroundSyncActivated;
    }

    public String getBackgroundSycnTimeInterval() {
        return BackgroundSycnTimeInterval;
    }

    public void setBackgroundSycnTimeInterval(String backgroundSycnTimeInterval) {
        BackgroundSycnTimeInterval = backgroundSycnTimeInterval;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getIsServerUpdated() {
        return isServerUpdated;
    }

    public void setIsServerUpdated(String isServerUpdated) {
        this.isServerUpdated = isServerUpdated;
    }

    public String getIsVibrationActivated() {
        return isVibrationActivated;
    }

    public void setIsVibrationActivated(String isVibrationActivated) {
        this.isVibrationActivated = isVibrationActivated;
    }


    /**
     * Four of the five arguments are Strings, so the order must match exactly. Passing the
     * interval where the activation flag goes compiles without error.
     */
    public ContactSetting(String isBackgroundSyncActivated, String backgroundSycnTimeInterval, int userID, String isServerUpdated, String isVibrationActivated) {
        IsBackgroundSyncActivated = isBackgroundSyncActivated;
        BackgroundSycnTimeInterval = backgroundSycnTimeInterval;
        UserID = userID;
        this.isServerUpdated = isServerUpdated;
        this.isVibrationActivated = isVibrationActivated;
    }
}
