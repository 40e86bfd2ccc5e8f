// Stand-in for Google Play services' Scopes (not served here): the Fitness scope names the app asks for.
package com.google.android.gms.common;

public final class Scopes {

    public static final String FITNESS_ACTIVITY_READ_WRITE = "https://www.googleapis.com/auth/fitness.activity.write";
    public static final String FITNESS_BODY_READ_WRITE = "https://www.googleapis.com/auth/fitness.body.write";
    public static final String FITNESS_LOCATION_READ_WRITE = "https://www.googleapis.com/auth/fitness.location.write";

    private Scopes() {
    }
}
