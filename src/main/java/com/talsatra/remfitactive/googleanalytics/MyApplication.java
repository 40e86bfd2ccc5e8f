package com.talsatra.remfitactive.googleanalytics;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The app's Application (the manifest names it). The screens reach analytics through the single
 * instance: screen views and user events are handed on to EasyTracker.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * The running application; null before its onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Reports that a screen was shown.
     */
    public void trackScreenView(String screenName) {
        EasyTracker.getInstance(this).sendView(screenName);
    }

    /**
     * Reports a user action, e.g. ("Login", "Click on Login", "Click On Login"), with no value.
     */
    public void trackEvent(String category, String action, String label) {
        EasyTracker.getInstance(this).sendEvent(category, action, label, (Long) null);
    }
}
