/*
 * Shows the splash screen with the app version name, then sends a logged-in session to
 * MainActivity after 2000 ms and everyone else to LoginActivity after 2500 ms. Before routing, it
 * starts crash reporting, stops DeviceMainService if it is running, and seeds eight default rows
 * in the app-settings table on first run. Both delayed routes are posted on splashHandler, and
 * onDestroy clears them, so leaving the splash early cancels the navigation. printKeyHash
 * separately logs a Base64 SHA digest of each signing certificate.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends FragmentActivity {

    SessionManager session;
    private String version = "";
    private TextView tv_version, tv_versioncode;
    /**
     * This handler is created on the main thread, so the posted navigation runnables run there
     * too.
     */
    private final Handler splashHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fabric is set up before anything else in onCreate, so crashes later in startup are
        // reported.
        Fabric.with(this, new Crashlytics());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Get App Version Code
        try
        {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try{
            tv_version = (TextView) findViewById(R.id.tv_version);
            tv_versioncode = (TextView) findViewById(R.id.tv_versioncode);
            // If the version lookup failed, version is still "" and the label reads just " : ".
            tv_versioncode.setText(" : "+version);
        }catch(Exception e){

        }

        //Stop the background service if it is running
        clearBackgroundService();

        //insert default cards values in app setting table(e.g. active points)
        insertCardsValuesInAppSettings();


        session = new SessionManager(getApplicationContext());
        // This choice decides both the target screen and the delay; MainActivity receives
        // user_time set to Not_first.
        if(session.isLoggedIn()){
            // The 2000 ms delay, against 2500 ms for the login path, holds the splash on screen;
            // the runnable is removed if the activity is destroyed earlier.
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("user_time", "Not_first");
                        finish();
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }else{
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(i);
                }
            }, 2500);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, so a splash closed before its delay ends
        // does not open the next screen.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void clearBackgroundService(){
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE means the list is not capped. From API 26 this call returns only the
        // caller's own services, which still covers DeviceMainService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DeviceMainService.class.getName().equals(service.service.getClassName())) {
                final Intent intent = new Intent(getApplicationContext(), DeviceMainService.class);
                getApplicationContext().stopService(intent);
            }
        }
    }

    private void insertCardsValuesInAppSettings(){
        DB_AppSettings dbapp = new DB_AppSettings();
        // Row number "1" is the marker for seeding: on a fresh install the count is 0 and all
        // eight rows are added; on every later launch it is at least 1, and nothing is inserted.
        int count = dbapp.getCountBySrNo("1", getApplicationContext());

        if( count < 1) {
            // Each row gets the same number in its first and last arguments (1 and "1", up to 8
            // and "8"), with "Y" in all eight.
            dbapp.addAppSettings(new AppSettings(1, "ActivePoints", "Y", "1"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(2, "SleepPoints", "Y", "2"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(3, "360LifeScore", "Y", "3"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(4, "Steps", "Y", "4"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(5, "Distance", "Y", "5"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(6, "Calories Burned", "Y", "6"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(7, "Weight", "Y", "7"), SplashActivity.this);
            dbapp.addAppSettings(new AppSettings(8, "Medals", "Y", "8"), SplashActivity.this);
        }
    }

    /**
     * Returns the Base64 form of the digest of the last signature in the list, or null if the
     * package lookup or the digest fails or there are no signatures. Every failure is only logged.
     */
    public String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;

        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retrieving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // "SHA" resolves to SHA-1 in the Java security providers, so each digest is 20
                // bytes before encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which appends a newline to the encoded text.
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }
}
