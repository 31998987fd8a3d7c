// Stand-in for the Facebook SDK (no network): the logged-in account's profile; a change is
// reported to the ProfileTrackers that are tracking.
package com.facebook;

public final class Profile {

    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        ProfileTracker.profileChanged(old, profile);
    }

    public String getId() {
        return id;
    }
}
