// Stand-in for the Facebook SDK's CallbackManager (a sign-in service; not to be used here). Login starts an intent
// (action "com.facebook.stand_in.LOGIN") for result with request code LoginManager.REQUEST_CODE; the host answers,
// and the activity hands the answer to onActivityResult. Result intent extras (all Strings):
//   "facebook.accessToken" (required for success), "facebook.userId",
//   "facebook.me" (the me-request's user as JSON, e.g. {"id":..,"first_name":..,"last_name":..,"email":..,"gender":..}),
//   "facebook.error" (a message: the login fails with it).
// RESULT_CANCELED, or RESULT_OK without a token, is a cancelled login. Other request codes are ignored.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final List<FacebookCallback<LoginResult>> loginCallbacks = new ArrayList<FacebookCallback<LoginResult>>();

    CallbackManager() {
    }

    /** Stand-in plumbing: LoginManager and LoginButton register their login callbacks here. */
    public void addLoginCallback(FacebookCallback<LoginResult> callback) {
        if (!loginCallbacks.contains(callback)) {
            loginCallbacks.add(callback);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("facebook.error");
        String token = data == null ? null : data.getStringExtra("facebook.accessToken");
        List<FacebookCallback<LoginResult>> callbacks = new ArrayList<FacebookCallback<LoginResult>>(loginCallbacks);
        if (error != null) {
            for (FacebookCallback<LoginResult> c : callbacks) {
                c.onError(new FacebookException(error));
            }
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            for (FacebookCallback<LoginResult> c : callbacks) {
                c.onCancel();
            }
        } else {
            String meJson = data.getStringExtra("facebook.me");
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("facebook.userId"), meJson);
            AccessToken.setCurrentAccessToken(accessToken);
            JSONObject me = null;
            try {
                me = meJson == null ? null : new JSONObject(meJson);
            } catch (Exception e) {
                me = null;
            }
            if (me != null) {
                Profile.setCurrentProfile(new Profile(me.optString("id"), me.optString("first_name"), me.optString("last_name")));
            }
            for (FacebookCallback<LoginResult> c : callbacks) {
                c.onSuccess(new LoginResult(accessToken));
            }
        }
        return true;
    }
}
