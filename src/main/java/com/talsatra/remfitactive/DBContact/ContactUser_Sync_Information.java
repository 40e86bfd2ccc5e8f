/*
 * Holds, for one user id, the text timestamps of the most recent server sync and the most recent
 * device sync. The three-argument constructor fills all three fields, and the empty one leaves
 * UserID at 0 and both dates null.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactUser_Sync_Information {
    public int UserID;
    public String RecentServerSyncDate;
    public String RecentDeviceSyncDate;

    public ContactUser_Sync_Information() {
    }

    public ContactUser_Sync_Information(int userID, String recentServerSyncDate, String recentDeviceSyncDate) {
        UserID = userID;
        RecentServerSyncDate = recentServerSyncDate;
        RecentDeviceSyncDate = recentDeviceSyncDate;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getRecentServerSyncDate() {
        return RecentServerSyncDate;
    }

    public void setRecentServerSyncDate(String recentServerSyncDate) {
        RecentServerSyncDate = recentServerSyncDate;
    }

    public String getRecentDeviceSyncDate() {
        return RecentDeviceSyncDate;
    }

    public void setRecentDeviceSyncDate(String recentDeviceSyncDate) {
        RecentDeviceSyncDate = recentDeviceSyncDate;
    }
}
