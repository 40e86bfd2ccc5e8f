// Stand-in for the legacy GCM client library (not served here): no push server; register() keeps a local
// registration id in SharedPreferences and hands it to the app's <package>.GCMIntentService as a registration intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Empty here, while the GCM library throws when the device cannot use GCM.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Empty here, while the GCM library throws when the manifest lacks the declarations GCM needs.
     */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        String regId = prefs(context).getString(KEY_REG_ID, "");
        if (regId.length() == 0) {
            regId = "local-" + UUID.randomUUID();
            setRegistrationId(context, regId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
