// Stand-in for the Facebook SDK's ProfileTracker (not used as a service here): told when the current profile changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * A new tracker stays silent until startTracking is called, whereas in the Facebook SDK
 * constructing a tracker already starts tracking.
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKING = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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

    static void changed(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> trackers;
        synchronized (TRACKING) {
            trackers = new ArrayList<ProfileTracker>(TRACKING);
        }
        for (ProfileTracker t : trackers) {
            t.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
