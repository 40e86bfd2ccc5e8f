// Stand-in for the Facebook SDK's AccessTokenTracker (not used as a service here): told when the current token changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Facebook SDK, whose constructor starts tracking, a tracker here hears changes only
 * once startTracking is called.
 */
public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKING = new ArrayList<AccessTokenTracker>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (TRACKING) {
            if (!TRACKING.contains(this)) {
                TRACKING.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKING) {
            TRACKING.remove(this);
        }
    }

    static void changed(AccessToken oldToken, AccessToken newToken) {
        List<AccessTokenTracker> trackers;
        synchronized (TRACKING) {
            trackers = new ArrayList<AccessTokenTracker>(TRACKING);
        }
        for (AccessTokenTracker t : trackers) {
            t.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
