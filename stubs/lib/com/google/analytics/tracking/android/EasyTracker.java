// Stand-in for Google Analytics v2's EasyTracker (not served here): takes screen views and events (for MyApplication) and sends nothing (logs them).
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public final class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void sendView(String screenName) {
        Log.d("EasyTracker", "screen view: " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d("EasyTracker", "event: " + category + " / " + action + " / " + label + " / " + value);
    }
}
