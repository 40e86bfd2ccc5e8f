// Stand-in for the Facebook SDK's AccessToken (not used as a service here): the token from the login result intent,
// with the user that the me-request answers (see CallbackManager).
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    final String meJson;

    AccessToken(String token, String userId, String meJson) {
        this.token = token;
        this.userId = userId;
        this.meJson = meJson;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Also tells the started AccessTokenTrackers. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        AccessTokenTracker.changed(old, token);
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", token=" + token + "}";
    }
}
