// Stand-in for the Facebook SDK's GraphRequest (not used as a service here): the me-request answers, on the main
// looper, with the user JSON that came in the login result intent (extra "facebook.me"), or with an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                try {
                    if (accessToken != null && accessToken.meJson != null) {
                        me = new JSONObject(accessToken.meJson);
                    }
                } catch (JSONException e) {
                    me = null;
                }
                callback.onCompleted(me, new GraphResponse(me == null ? new FacebookException("no user for the me-request") : null));
            }
        });
    }
}
