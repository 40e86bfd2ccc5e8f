package com.talsatra.remfitactive;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;

/**
 * Gets a device identifier and starts GCM registration after a delay.
 */
public class Registerwithgcm {
    // delay before registering with GCM
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Static, so the last id found is shared by every caller.
     */
    public static String deviceID = null;

    public String deviceRegisterGCM(final Context context) {

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // getDeviceId may throw or return null, for example without the phone state
            // permission; both cases fall back to ANDROID_ID.
            deviceID = tm.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // fall back to the Android ID when no device id is available
        if (deviceID == null) {

            deviceID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        }

        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(context);

        // Make sure the manifest was properly set - comment out this line
        // while developing the app, then uncomment it when it's ready.
        GCMRegistrar.checkManifest(context);

        // This Handler is tied to the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // register with the GCM server when a connection is available
                if (new ConnectionDetector(context).isConnectingToInternet()) {

                    GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");

                } else {
                    Toast.makeText(context, "Connection is not available !!!! ",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, SPLASH_TIME_OUT);

        // Returned right away; GCM registration finishes later and is not reflected in this value.
        return deviceID;
    }
}
