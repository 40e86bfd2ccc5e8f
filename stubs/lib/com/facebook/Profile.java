// Stand-in for the Facebook SDK's Profile (not used as a service here): the user's names and id from the login result.
package com.facebook;

public final class Profile {

    private static Profile current;

    private final String id;
    private final String firstName;
    private final String lastName;

    Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** Also tells the started ProfileTrackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        ProfileTracker.changed(old, profile);
    }
}
