// Stand-in for the Facebook SDK (no network): told when the current profile changes, between
// startTracking and stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!TRACKING.contains(this)) {
            TRACKING.add(this);
        }
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }

    static void profileChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(TRACKING)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
