/*
 * Lets a new user choose, during sign-up, whether activity data comes from Google Fit or from the
 * app's own tracking. onCreate may ask for location permission, loads the session and the
 * loginPrefs preferences, finds the two choice views and may prompt to turn Bluetooth on. The two
 * click listeners then write DEVICE_SYNC_OPTION. The Google Fit choice goes straight to
 * MainActivity if Google Fit is installed. The other choice opens CustomDialogForPersonalData,
 * which writes PERSONAL_DATA_OPTION and moves on to SignUpActivity5. All these writes go through
 * the loginPrefsEditor that sharedPreferences() creates, so it must run before any click can
 * arrive.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User_Sync_Information;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SignUpActivity4 extends Activity {

    /**
     * These are the two tappable choices; initView must fill them before onCreate attaches the
     * click listeners.
     */
    private LinearLayout lin_GoogleFit, lin_Active;
    SessionManager session;
    SharedPreferences sharedPreferences;
    /**
     * This editor is shared by both click listeners and storePersonalData, and each of them
     * commits right after writing, so every choice is on disk before the next screen starts.
     */
    SharedPreferences.Editor loginPrefsEditor;

    private BluetoothAdapter mBluetoothAdapter;

    public String response = null;

    private String formattedDate;
    private String formattedDatewithTime;
    /**
     * user_id comes from the session as a string and is parsed as an int for the database lookups;
     * version stays "" if the package lookup fails.
     */
    private String user_id, version = "";
    private int currentapiVersion;
    private Calendar c;
    private String deviceAddress = null, userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_up_4);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Runtime permission prompts exist only from API 23; on older versions, manifest
        // permissions are granted at install time.
        if (currentapiVersion >= 23) {
            verifyLocationPermissions();
        }

        try {
            // The order matters: sharedPreferences must come first because it sets user_id for the
            // lookups below, and initView must run before the listeners are attached further down.
            sharedPreferences();
            userType = "first";
            getAppVersionCode();
            initView();
            setCurrentDate();
            bluetoothIsActivate();
            changeFont();
            try {
                DB_Pedometer getpedometer = new DB_Pedometer();
                // Integer.valueOf throws NumberFormatException when user_id is null or not
                // numeric, which the first catch logs; an empty list makes get(0) throw, which the
                // bare catch swallows.
                List<ContactPedometer> contactPedometer = getpedometer.getAllUserPedometer(Integer.valueOf(user_id), getApplicationContext());
                ContactPedometer cp = contactPedometer.get(0);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (Exception e) {
            }

            try {
                DB_User_Sync_Information getUserSyncInfo = new DB_User_Sync_Information();
                // This follows the same pattern as the pedometer lookup: a bad user_id is logged
                // and an empty result is silently ignored.
                List<ContactUser_Sync_Information> contactUserSyncInfo = getUserSyncInfo.getAllUserSyncInformation(Integer.valueOf(user_id), getApplicationContext());
                ContactUser_Sync_Information cusi = contactUserSyncInfo.get(0);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (Exception e) {
            }

            if (userType.equalsIgnoreCase("Not_first") || userType.equalsIgnoreCase("update_userDevice")) {
                showMesg();
            }

            if (userType.equalsIgnoreCase("first")) {

            }
        } catch (InflateException e) {
            Log.e("InflateException", "" + e);
        }

        lin_GoogleFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status;
                // Only a true result switches the source to Google Fit; otherwise the user stays
                // on this screen with just a toast.
                status = Tools.appGoogleFitInstalledOrNot(getApplicationContext());
                if (status) {
                    // "on" selects Google Fit, while the lin_Active listener writes "off" to the
                    // same key; commit writes synchronously, so the value is saved before
                    // MainActivity starts.
                    loginPrefsEditor.putString("DEVICE_SYNC_OPTION", "on");
                    loginPrefsEditor.commit();
                    Toast toast = Toast.makeText(getApplicationContext(), "You are accessing activity data from GoogleFit.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //Google Analytics for android
                    MyApplication.getInstance().trackEvent("Sign Up Four", "Choose Google Fit", "Choose Google Fit");

                    final Intent intent = new Intent(SignUpActivity4.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //No back button
                    // This setFlags replaces the flags set on the line above, so only NEW_TASK and
                    // CLEAR_TASK take effect: the current task is wiped and Back from MainActivity
                    // cannot return to sign-up.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //No back button
                    startActivity(intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please install Google Fit first", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        lin_Active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the app's own tracking always succeeds, because no install check is
                // needed.
                loginPrefsEditor.putString("DEVICE_SYNC_OPTION", "off");
                loginPrefsEditor.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "You are accessing activity data from REM-Fit Active.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                //Google Analytics for android
                MyApplication.getInstance().trackEvent("Sign Up Four", "Choose Active", "Choose Active");
                //Call Popup for personal data
                CustomDialogForPersonalData cdd = new CustomDialogForPersonalData(SignUpActivity4.this, "Personal Data", "Do you want to use Google Fit only for your personal data like height and weight?");
                // The dialog, not this listener, does the navigation, so this activity stays open
                // until one of the dialog's buttons is pressed.
                cdd.show();
            }
        });
    }

    /**
     * Fills formattedDate as yyyy-MM-dd and formattedDatewithTime as yyyy-MM-dd HH:mm:ss, with a
     * 24-hour clock, both taken from the same Calendar instant so they always agree.
     */
    private void setCurrentDate() {

        c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        df.format(c.getTime());

        SimpleDateFormat df_onlyDate = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = df_onlyDate.format(c.getTime());

        SimpleDateFormat df_WithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDatewithTime = df_WithTime.format(c.getTime());

    }

    private void initView() {
        lin_GoogleFit = (LinearLayout) findViewById(R.id.lin_GoogleFit);
        lin_Active = (LinearLayout) findViewById(R.id.lin_Active);
    }

    private void sharedPreferences() {
        session = new SessionManager(getApplicationContext());
        sharedPreferences = getApplicationContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
        HashMap<String, String> user = session.getUserDetails();
        user_id = user.get("user_id");
    }

    private void bluetoothIsActivate() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // If Bluetooth is off, the system dialog asks the user to enable it, and the answer comes
        // back with request code 10.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The same condition is tested twice, so this reduces to "adapter present and disabled".
        // getAdapter returns null on devices without Bluetooth, and then no prompt is shown.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 10);
        }
    }

    private void changeFont() {
        Typeface tfRegular;
        AssetManager assetManager = getApplicationContext().getAssets();
        tfRegular = Typeface.createFromAsset(assetManager, "fonts/Regular.otf");
    }

    private void showMesg() {
        // LENGTH_LONG keeps the sync reminder on screen longer than the short choice
        // confirmations.
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.mesg_plz_sync_talsatra), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads versionName, the display string, not the integer versionCode; on
     * NameNotFoundException, version keeps its initial "".
     */
    private void getAppVersionCode() {
        try {
            PackageInfo pInfo =
                    getApplicationContext().getPackageManager().getPackageInfo(
                            getApplicationContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether Google Fit also supplies personal data such as height and weight ("on") or
     * not ("off"); it is called only from the dialog buttons.
     */
    private void storePersonalData(String str) {
        loginPrefsEditor.putString("PERSONAL_DATA_OPTION", str);
        loginPrefsEditor.commit();
    }

    /**
     * Prompts only when both fine and coarse location are denied, so either grant on its own is
     * enough to return true. requestPermissions is asynchronous: false means a prompt was shown
     * with request code 1, not that the user refused.
     */
    private boolean verifyLocationPermissions() {
        // Check if we have location permission
        int fineLocationPermission = ContextCompat.checkSelfPermission(SignUpActivity4.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(SignUpActivity4.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(SignUpActivity4.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return false;
        }
        return true;
    }

    /**
     * This is an inner, non-static class, so its buttons can call storePersonalData and build
     * intents from SignUpActivity4.this directly.
     */
    public class CustomDialogForPersonalData extends Dialog implements android.view.View.OnClickListener {
        public Activity c;
        public Dialog d;
        public TextView titleD;
        public TextView messageD;
        public Button yesD, noD;
        private String titleShow;
        private String messageShow;
        public Service s;

        public CustomDialogForPersonalData(Activity a, String title, String message) {
            super(a);
            // c keeps the host activity so a button press can finish it once SignUpActivity5 is
            // started.
            this.c = a;
            this.titleShow = title;
            this.messageShow = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialogbox);
            // With cancel disabled, Back and touches outside the dialog do nothing; only the YES
            // and NO buttons close it.
            this.setCancelable(false);
            yesD = (Button) findViewById(R.id.btn_yes);
            noD = (Button) findViewById(R.id.btn_no);
            titleD = (TextView) findViewById(R.id.txt_title);
            titleD.setText(titleShow);
            messageD = (TextView) findViewById(R.id.tv_message);
            messageD.setText(messageShow);

            yesD.setOnClickListener(this);
            noD.setOnClickListener(this);
            yesD.setVisibility(View.VISIBLE);
            yesD.setText("YES");

            noD.setVisibility(View.VISIBLE);
            noD.setText("NO");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    boolean status;
                    status = Tools.appGoogleFitInstalledOrNot(getApplicationContext());
                    // YES proceeds only when Google Fit is installed. Otherwise a toast shows, and
                    // the unconditional dismiss after the switch still closes the dialog, leaving
                    // the user on the choice screen with no preference written.
                    if (status) {
                        //Store data to shared pref
                        storePersonalData("on");
                        //Call Signup Activity 5
                        final Intent intent = new Intent(SignUpActivity4.this, SignUpActivity5.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //No back button
                        // As in the Google Fit listener, this second setFlags overrides the first
                        // and clears the task, so sign-up is not left behind on the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //No back button
                        startActivity(intent);
                        c.finish();
                        // The dialog is dismissed here, as well as after the switch, together with
                        // finishing the host activity.
                        CustomDialogForPersonalData.this.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please install Google Fit First", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_no:
                    //Store data to shared pref
                    storePersonalData("off");
                    //Call Signup Activity 5
                    final Intent intent = new Intent(SignUpActivity4.this, SignUpActivity5.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //No back button
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //No back button
                    startActivity(intent);
                    c.finish();
                    CustomDialogForPersonalData.this.dismiss();
                    break;
                default:
                    break;
            }
            // This runs after every branch, including the unmatched default; calling it again
            // after an earlier dismiss has no further effect.
            CustomDialogForPersonalData.this.dismiss();
        }
    }
}
