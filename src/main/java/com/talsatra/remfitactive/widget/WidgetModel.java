/*
 * Holds the display strings for one widget refresh: user id, username, formatted active points,
 * steps, life score and last sync date. DatabaseOpration fills it through the setters. The fields
 * are also public, so they can be read or written directly as well as through the accessors.
 */
package com.talsatra.remfitactive.widget;

public class WidgetModel {
    /**
     * The identity fields have no default and stay null until set. The four display fields start
     * as "-".
     */
    public String user_id;
    public String userUsername;
    public String activePoints = "-";
    public String stepp = "-";
    public String lifeScore = "-";
    public String lastSyncDate = "-";

    public WidgetModel() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public void setUserUsername(String userUsername) {
        this.userUsername = userUsername;
    }

    public String getActivePoints() {
        return activePoints;
    }

    public void setActivePoints(String activePoints) {
        this.activePoints = activePoints;
    }

    public String getStepp() {
        return stepp;
    }

    public void setStepp(String stepp) {
        this.stepp = stepp;
    }

    public String getLifeScore() {
        return lifeScore;
    }

    public void setLifeScore(String lifeScore) {
        this.lifeScore = lifeScore;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    /**
     * Sets all six values at once, in the order id, username, points, steps, score, sync date.
     */
    public WidgetModel(String user_id, String userUsername, String activePoints, String stepp, String lifeScore, String lastSyncDate) {
        this.user_id = user_id;
        this.userUsername = userUsername;
        this.activePoints = activePoints;
        this.stepp = stepp;
        this.lifeScore = lifeScore;
        this.lastSyncDate = lastSyncDate;
    }
}
