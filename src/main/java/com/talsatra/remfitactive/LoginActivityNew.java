/*
 * Runs the login screen, from field validation through the first data sync, and routes the user on
 * to the main screen or to completing the profile. The startup order in onCreate matters:
 * sharedPreferences() creates the session and the shared editor that isNoonOrAfterTest and both
 * reply handlers write through, and initView must bind the text fields before editTextCondition
 * attaches its watcher. getLogin posts the credentials through Webservice, and
 * OnGetResponse_LoginActivityNew reads the reply and sets user_id. For a complete profile it
 * stores the user locally and calls serverSync, which posts a generated payload through
 * WebserviceSync. OnGetResponse_LoginActivity_ServerSync then reads the sync reply, saves the
 * session, schedules repeating background sync with startBackgroundSync and opens MainActivity.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.talsatra.remfitactive.DBContact.ContactSetting;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.GenerateJsonResponce;
import com.talsatra.remfitactive.Database.ParseJsonServerSync;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.service.WebserviceSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.SyncReceiver;
import com.talsatra.remfitactive.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API connection callbacks only to log their events; the login and sync flow
 * runs through the reply handlers below, which carry state between them in the instance fields.
 */
public class LoginActivityNew extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private String TAG = "Login:";

    private EditText et_username, et_password;
    private Button btn_login, btn_signup;
    private TextView forgotPasswordText;
    private TextView helpText;
    /**
     * user_id is taken from the login reply and then used by serverSync, startBackgroundSync and
     * the session; it must hold a whole number, because those paths parse it with Integer.valueOf.
     */
    private String user_id, status, image_url, is_noon;


    private ConnectionDetector connectionDetector;
    /**
     * Created and shown only in serverSync, and dismissed by the sync reply handler once it has
     * finished its work.
     */
    ProgressDialog progressDialog;
    private BluetoothAdapter mBluetoothAdapter;
    SharedPreferences sharedPreferences;
    /**
     * One editor on the private "loginPrefs" file is shared by every method here; each commit()
     * writes whatever is pending at that moment, including values put by earlier methods.
     */
    SharedPreferences.Editor loginPrefsEditor;

    private SimpleDateFormat dateDayFormat;
    private Calendar calendar;
    /**
     * mClient is public and static so that other classes can reach it. It is auto-managed with
     * client id 1 and mGoogleApiClient with id 0, because each auto-managed client on the same
     * activity needs its own id.
     */
    public static GoogleApiClient mClient;
    private GoogleApiClient mGoogleApiClient;

    //SyncHelper variables

    private String[] paramsSync = new String[2];
    /**
     * Paired by index with paramsSync: slot 0 holds the block name and slot 1 holds the JSON
     * payload that serverSync generates.
     */
    private String[] valuesSync = new String[2];

    SessionManager session;

    private String p_deviceAddress;


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view to analytics each time the screen comes back to the foreground, not
        // only on first creation.
        MyApplication.getInstance().trackScreenView("Login Screen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        calendar = Calendar.getInstance();
        dateDayFormat = new SimpleDateFormat(
                "yyyy-MM-dd");

        // Asks the user to turn Bluetooth on before anything else is set up; the answer comes back
        // through onActivityResult with request code 10.
        bluetoothIsConnected();
        connectionDetector = new ConnectionDetector(
                getApplicationContext());
        // Must run before isNoonOrAfterTest, which writes through loginPrefsEditor; if the order
        // is swapped, that editor is still null.
        sharedPreferences();
        initView();
        isNoonOrAfterTest();
        editTextCondition();
        callPermissionCheck();
        //create google fitness objects
        if(Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
            // Create the Google API Client
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
            .addConnectionCallbacks(
                    this).enableAutoManage(this, 0, this)
                    .build();
            // Builds the second client with the same API and scopes; both clients are created only
            // when Tools reports that the Google Fit app is installed, so code that uses mClient
            // must handle it being null.
            mClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                    .addConnectionCallbacks(
                            this).enableAutoManage(this, 1, this)
                    .build();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string. Only the first Back press, with a repeat
        // count of 0, is handled here; returning true consumes the key, so the default Back
        // handling does not also run.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The task goes to the background, every activity in its affinity is finished and the
            // process is ended, so Back on this screen leaves the app entirely rather than
            // returning to an earlier screen.
            moveTaskToBack(true);
            finishAffinity();
            System.exit(0);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Follows the same exit steps as onKeyDown, for Back events that reach this method by some
        // other route.
        moveTaskToBack(true);
        finishAffinity();
        System.exit(0);
        finish();

    }

    /**
     * Handles the reply to serverSync. A null reply closes the progress dialog and shows the
     * server error dialog. Status "1" writes the returned data into the local database, stores the
     * login and session, starts background sync and opens MainActivity. Any other status does the
     * same steps, except the database write, on the UI thread. JSON and number format errors are
     * only printed here.
     */
    public void OnGetResponse_LoginActivity_ServerSync(String response) {
        if (response == null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        new CustomDialogClass(LoginActivityNew.this,
                                Constants.SERVER_ERROR,
                                Constants.SERVER_ERROR_VALUE).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Kept in the shared status field, which the login reply handler also overwrites.
                status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("1")) {
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    ParseJsonServerSync parse = new ParseJsonServerSync();
                    // Hands the "data" object to ParseJsonServerSync for the numeric user id; a
                    // non-numeric user_id throws NumberFormatException, which skips every step
                    // after this one.
                    parse.setDbParsedJson(
                            getApplicationContext(),
                            Integer.valueOf(user_id),
                            jsonObjectData);


                    // Both success paths write the same four preference changes before creating
                    // the session; the password entry is removed rather than saved.
                    loginPrefsEditor.putString("stopped", "active");
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", et_username.getText()
                            .toString());
                    // The password is not kept on the device; a copy stored before is removed.
                    loginPrefsEditor.remove("password");
                    loginPrefsEditor.commit();
                /*
                 * store login user id and username in the session
				 */
                    session.createLoginSession(user_id,
                            et_username.getText().toString());
                    // Schedules the repeating sync alarm before the screen closes, so syncing
                    // starts even if MainActivity is never used.
                    startBackgroundSync();

                    // finish() only marks the activity to close once this callback returns, so the
                    // toast and the MainActivity launch below still run with this activity as
                    // their context.
                    finish();
                    Toast toast = Toast.makeText(
                            LoginActivityNew.this,
                            getResources().getString(
                                    R.string.toast_successfully_login),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    Intent intent = new Intent(LoginActivityNew.this,
                            MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the existing task, so Back from
                    // MainActivity does not return to the login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("user_time", "Not_first");
                    startActivity(intent);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Reading "message" throws JSONException when the key is absent, which drops
                    // into the catch below and skips the whole fallback login block.
                    jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                loginPrefsEditor.putString("stopped",
                                        "active");
                                loginPrefsEditor.putBoolean("saveLogin", true);

                                loginPrefsEditor.putString("username",
                                        et_username.getText().toString());
                                loginPrefsEditor.remove("password");

                                loginPrefsEditor.commit();



                                session.createLoginSession(user_id,
                                        et_username.getText().toString());
                                //code for start syncing services
                                startBackgroundSync();

                                //to show successfully login...
                                Toast toast = Toast.makeText(
                                        LoginActivityNew.this,
                                        getResources().getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.show();

                                Intent intent = new Intent(
                                        LoginActivityNew.this,
                                        MainActivity.class);
                                // setFlags replaces rather than adds, so after the next line the
                                // intent carries only NEW_TASK and CLEAR_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                intent.putExtra("user_time", "Not_first");
                                startActivity(intent);


                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //To get response from server and parse this response..
    public void OnGetResponse_LoginActivityNew(String response) {
        // Handles the reply to getLogin. A null reply shows the server error dialog; status "1"
        // reads the user record, and any other status shows the server's message. A user record
        // whose own "status" is "y" is stored and then synced through serverSync. Any other value
        // sends the user to SignUpActivity2 to finish the profile.
        try {

            if (response == null) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            new CustomDialogClass(LoginActivityNew.this,
                                    Constants.SERVER_ERROR,
                                    Constants.SERVER_ERROR_VALUE).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                JSONObject jsonObject = new JSONObject(response);
                status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("1")) {
                    // Login is disabled from here on so that a second tap cannot start another
                    // request while this one is being processed.
                    btn_login.setClickable(false);
                    Constants.isShowGoogleFitPopUp = true;

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of the "data" array is read; an empty array throws
                    // JSONException, which leads to the connection error dialog in the catch at
                    // the end.
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);


                    user_id = jsonObject2.getString("tbl_user_id");


                    ContactUser user = new ContactUser();

                    user.setUserID(Integer.valueOf(jsonObject2.getString("tbl_user_id")));
                    user.setName(jsonObject2.getString("name"));
                    user.setDateOfBirth(jsonObject2.getString("date_of_birth"));
                    user.setGender(jsonObject2.getString("gender"));
                    user.setHeight(jsonObject2.getString("height"));
                    user.setWeight(jsonObject2.getString("weight"));
                    user.setLifestyle(jsonObject2.getString("lifestyle"));
                    user.setProfileImage(jsonObject2.getString("profile_image_iphone"));
                    user.setDeviceType(jsonObject2.getString("android_id"));
                    user.setEmailID(jsonObject2.getString("email_id"));
                    user.setHeightUnit(jsonObject2.getString("height_unit"));
                    user.setWeightUnit(jsonObject2.getString("weight_unit"));
                    user.setLastUpdatedOn(jsonObject2.getString("last_synch"));
                    user.setIsServerUpdated("Yes");
                    // The stored username is the text the user typed, not a value from the server.
                    user.setUserName(et_username.getText().toString());

                    //set pedometer data, which may be missing
                    try {
                        // Kept in a separate try because these pedometer keys may be missing: a
                        // missing key only leaves those four fields unset, and login carries on.
                        user.setPedometerLastSeenDate(jsonObject2.getString("pedometerlastseendatea_android"));
                        user.setPedometerLatitude(jsonObject2.getString("pedometerlatitude"));
                        user.setPedometerLongitude(jsonObject2.getString("pedometerlongitude"));
                        user.setPedometerAddress(jsonObject2.getString("pedometeraddress"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This is the user record's own "status", separate from the reply's top-level
                    // status read above.
                    String p_addevent = jsonObject2.getString("status");
                    if (p_addevent.equalsIgnoreCase("y")) {
                        // When the tutorial flag is "n", all eight overlay flags in Constants are
                        // set to true; the incomplete-profile branch below sets the same eight.
                        if (jsonObject2.getString("tutorial_page_from_2_0").equalsIgnoreCase("n")) {
                            Constants.isActiveOverlayLoaded = true;
                            Constants.isSleepOverlayLoaded = true;
                            Constants.is360LifeScoreOverlayLoaded = true;
                            Constants.isStepsOverlayLoaded = true;
                            Constants.isDistanceOverlayLoaded = true;
                            Constants.isCaloriesOverlayLoaded = true;
                            Constants.isWeightOverlayLoaded = true;
                            Constants.isMedalOverlayLoaded = true;

                        }
                        //add user here
                        DB_User db = new DB_User();
                        // The user row must be stored before serverSync runs, because
                        // GenerateJsonResponce builds the sync payload from local data for this
                        // user id.
                        db.addUser(user, getApplicationContext());


                    /*
                     * To commit sync data balance in shared pref manage health Step
					 * Distance
					 */
                        String deviceSyncsharedOptionPersonal;
                        // The server's "healthkit" value is stored under DEVICE_SYNC_OPTION, and
                        // "healthkit_personal" below is stored under PERSONAL_DATA_OPTION, for the
                        // rest of the app to read.
                        deviceSyncsharedOptionPersonal = jsonObject2.getString("healthkit");
                        if (deviceSyncsharedOptionPersonal == null) {
                            deviceSyncsharedOptionPersonal = "off";
                        }

                        loginPrefsEditor.putString("DEVICE_SYNC_OPTION", deviceSyncsharedOptionPersonal);
                        loginPrefsEditor.commit();


                    /*
                     * To commit sync data balance in shared pref Gender Weight DOB
					 * Height
					 */
                        String personalShareOption;
                        personalShareOption = jsonObject2.getString("healthkit_personal");
                        if (personalShareOption == null) {
                            personalShareOption = "off";
                        }

                        loginPrefsEditor.putString("PERSONAL_DATA_OPTION", personalShareOption);
                        loginPrefsEditor.commit();


                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", et_username.getText()
                                .toString());
                        loginPrefsEditor.remove("password");
                        loginPrefsEditor.commit();

                        //put device address
                        loginPrefsEditor.putString("DEVICE_ADDRESS", jsonObject2.getString("android_id"));
                        loginPrefsEditor.commit();

                /*
                 * store login user id and username in the session
                 */
                        session.createLoginSession(user_id,
                                et_username.getText().toString());
                        loginPrefsEditor.putString("stopped", "active");
                        loginPrefsEditor.commit();
                        // Shows the progress dialog and starts the data sync; navigation to
                        // MainActivity happens only in the sync reply handler.
                        serverSync();
                    } else {
                 /*when user's profile is not completed
                 then save information into shared pref if user continue without filling
                 information*/
                        loginPrefsEditor.putBoolean("saveLogin", false);
                        loginPrefsEditor.putString("username", et_username.getText().toString());
                        loginPrefsEditor.putString("user_id", user_id);
                        loginPrefsEditor.remove("password");
                        loginPrefsEditor.commit();
                        Constants.isActiveOverlayLoaded = true;
                        Constants.isSleepOverlayLoaded = true;
                        Constants.is360LifeScoreOverlayLoaded = true;
                        Constants.isStepsOverlayLoaded = true;
                        Constants.isDistanceOverlayLoaded = true;
                        Constants.isCaloriesOverlayLoaded = true;
                        Constants.isWeightOverlayLoaded = true;
                        Constants.isMedalOverlayLoaded = true;
                        Intent intent = new Intent(LoginActivityNew.this, SignUpActivity2.class);
                        intent.putExtra("user_time", "first");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // The screen is closed before the sign-up screen starts; the intent keeps
                        // only NEW_TASK and CLEAR_TASK, because the second setFlags replaced
                        // CLEAR_TOP.
                        finish();
                        startActivity(intent);
                    }
                } else {
                    // Message must not be reassigned, because the Runnable below captures it.
                    String Message = jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                new CustomDialogClass(LoginActivityNew.this,
                                        Constants.SERVER_ERROR,
                                        Message).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other error paths, this dialog is shown directly on the calling thread
            // rather than through runOnUiThread.
            new CustomDialogClass(LoginActivityNew.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Code 10 is the Bluetooth enable request from bluetoothIsConnected; a cancel returns
        // early, and no other result triggers any action either.
        if (requestCode == 10 && resultCode == RESULT_CANCELED) {
            return;
        }
    }

    private void bluetoothIsConnected() {
		/* code for checking bluetooth is on or off */
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // When Bluetooth is off, the system enable prompt is launched with request code 10; the
        // screen carries on whether or not the user accepts.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 10);
            }

        }
    }

    // identify the resources for login button, signup, forgot password
    // and
    // help
    private void initView() {


        /*
         * Here i have created object of EditText and find its id which is
		 * define
		 * in the xml layout file
		 * 
		 */
        et_username = (EditText) findViewById(R.id.et_emailid);
        // All four click targets share the Onclick listener, which tells them apart by view id.
        et_password = (EditText) findViewById(R.id.et_loginpassword);

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Either a hardware Enter key-down or the keyboard's Done action submits the form.
                // Returning false leaves the event to the default handling as well.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    getLogin();

                }
                return false;
            }
        });

        /*
         * Here i have created object of Button and find its id which is define
		 * in the xml layout file
		 * 
		 */
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(Onclick);

        forgotPasswordText = (TextView) findViewById(R.id.forgotPasswordText);
        forgotPasswordText.setOnClickListener(Onclick);

        helpText = (TextView) findViewById(R.id.helpText);
        helpText.setOnClickListener(Onclick);

        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(Onclick);

        /*
         *When user click on any of these views then onClick() of Onclick checks whether login,
		 * signup, forgot password or help was clicked
		 * 
		 */


    }

    // check for current time for sleep id means which 12 hours is running
    private void isNoonOrAfterTest() {
        // Pattern "a" with Locale.ENGLISH always gives "AM" or "PM", whatever the device language.
        // For example, at 14:30 it gives "PM", so is_noon becomes "n" and "secondDay" is stored.
        // Needs loginPrefsEditor, so sharedPreferences() must run first.
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("a", Locale.ENGLISH);
        String currentTime = sdf.format(calendar.getTime());
        if (currentTime.equalsIgnoreCase("PM")) {

            is_noon = "n";
            loginPrefsEditor.putString("sleep_time_for_test_noon", "secondDay");
            loginPrefsEditor.commit();


        } else if (currentTime.equalsIgnoreCase("AM")) {
            is_noon = "y";
            loginPrefsEditor.putString("sleep_time_for_test_noon", "firstDay");
            loginPrefsEditor.commit();

        }
    }

    // clear the password when the user name is edited

    private void editTextCondition() {
        // The watcher only clears the password field; it never changes the username.
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // before is the number of characters replaced, beginning at start. Deleting the
                // only or first character gives start 0 and before 1, which clears the password.
                // Deleting the last letter of "ab" gives start 1 and before 1, which leaves it
                // unchanged.
                if (start + 1 == before) {
                    et_password.setText("");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Creates the session manager and the editor that every preference write in this screen goes
     * through; both reply handlers need these objects.
     */
    private void sharedPreferences() {
        session = new SessionManager(getApplicationContext());
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();


    }

    /**
     * Sign-up closes this screen before opening SignUpActivity, while forgot password and help
     * open on top of it, so Back returns to login from those two.
     */
    protected View.OnClickListener Onclick = new View.OnClickListener() {


        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_login:

                    // The keyboard is hidden before validation so that any field error set by
                    // getLogin is visible.
                    Tools.hideSoftKeyboard(LoginActivityNew.this);

                    getLogin();
                    MyApplication.getInstance().trackEvent("Login", "Click on Login", "Click On Login");
                    break;

                case R.id.btn_signup:

                    Tools.hideSoftKeyboard(LoginActivityNew.this);
                    Intent intent = new Intent(LoginActivityNew.this, SignUpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    
                    finish();
                    startActivity(intent);

                    break;

                case R.id.forgotPasswordText:

                    Tools.hideSoftKeyboard(LoginActivityNew.this);
                    Intent intent1 = new Intent(LoginActivityNew.this, ForgotPassword.class);
                    startActivity(intent1);


                    break;

                case R.id.helpText:
                    Tools.hideSoftKeyboard(LoginActivityNew.this);
                    Intent intent2 = new Intent(LoginActivityNew.this, Tutorial_Activity.class);
                    // The LoginLayout extra is set to true for the tutorial screen to read.
                    intent2.putExtra("LoginLayout", true);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);


                    break;

            }
        }

    };

    public void serverSync() {

        // Stored in the field so that OnGetResponse_LoginActivity_ServerSync can dismiss it. The
        // second dialog, p_progressBar, is configured but never shown here; it is only handed to
        // WebserviceSync.
        progressDialog = new ProgressDialog(LoginActivityNew.this, ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setMessage("Loading.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ProgressDialog p_progressBar = new ProgressDialog(
                LoginActivityNew.this, ProgressDialog.THEME_TRADITIONAL);
        p_progressBar.setMessage("Loading.");
        p_progressBar.setCancelable(false);

        paramsSync[0] = "block_name";
        paramsSync[1] = "username";

        valuesSync[0] = "LoginActivity";
        GenerateJsonResponce responce = new GenerateJsonResponce();
        // The value sent under the "username" key is the JSON payload generated for this user id
        // and username, not the plain username.
        valuesSync[1] = responce.generate_Response(
                getApplicationContext(), Integer.valueOf(user_id),
                et_username.getText().toString());
        String u = getResources().getString(R.string.url_server_sync);

        new WebserviceSync(LoginActivityNew.this, p_progressBar, u,
                paramsSync, valuesSync).execute();
    }

    public void startBackgroundSync() {

        DB_Setting db_setting = new DB_Setting();
        int userId = Integer.valueOf(user_id);
        // If this user has no settings row yet, a default row is stored. Its "260" is the same
        // 260-minute fallback used below.
        if (db_setting.getUserSettingCount(getApplicationContext(), userId) < 1) {
            ContactSetting setting = new ContactSetting("1", "260", Integer.valueOf(user_id), "No", "0");
            db_setting.addSetting(setting, getApplicationContext());
        }
        String backgroundSyncTimeInterval = "260";//hardcoded default sync time in minutes

        try {

            // If the read fails with NumberFormatException, the value is reset to 260 minutes; any
            // other exception is ignored and keeps the value held before the call, which is also
            // 260.
            backgroundSyncTimeInterval = db_setting.getSetting(Integer.valueOf(user_id), getApplicationContext()).getBackgroundSycnTimeInterval();

        } catch (NumberFormatException e) {
            e.printStackTrace();
            backgroundSyncTimeInterval = "260";
        } catch (Exception e) {

        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(this, SyncReceiver.class);
        // Both alarms use this same PendingIntent. AlarmManager cancels an existing alarm for an
        // equal PendingIntent when a new one is set, so the repeating alarm below replaces the
        // one-shot alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        // The interval in minutes is multiplied as int before widening. For example, 260 gives
        // 15,600,000 ms, which is 4 h 20 min. Values above 35,791 minutes overflow int.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                60000 * Integer.valueOf(backgroundSyncTimeInterval),
                pendingIntent);

    }



    private void getLogin() {

        // Nothing is sent without a connection; the no-internet dialog is shown instead.
        if (connectionDetector.isConnectingToInternet()) {
            et_username.setError(null);
            et_password.setError(null);

            // The emptiness check uses the untrimmed username, so a username of only spaces passes
            // it and is sent trimmed to an empty string. The password is sent exactly as typed.
            if (et_username.getText().toString().equalsIgnoreCase("")) {
                et_username.requestFocus();
                et_username.setError("Please enter your user name.");
            } else if (et_password.getText().toString().equalsIgnoreCase("")) {
                et_password.requestFocus();
                et_password.setError("Please enter your password");
            } else {
                // This dialog is configured but not shown here; it is passed to Webservice along
                // with the request.
                ProgressDialog dialog = new ProgressDialog(LoginActivityNew.this, ProgressDialog.THEME_TRADITIONAL);
                dialog.setMessage("Loading.Please Wait.");
				dialog.setCancelable(false);

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
                String[] params = new String[3];
                String[] values = new String[3];
                params[0] = "block_name";
                params[1] = "username";
                params[2] = "password";
                values[0] = "LoginActivity";
                values[1] = et_username.getText().toString().trim();
                values[2] = et_password.getText().toString();
				
				// The login endpoint is the base server URL followed by the user login path, both
				// read from string resources.
				String u = getResources().getString(R.string.url_server)
						+ getResources().getString(R.string.ws_user_login);
				
    			new Webservice(LoginActivityNew.this, dialog,
    					u, params, values).execute();


            }

        } else {
            new CustomDialogClass(LoginActivityNew.this,
                            Constants.NO_INTERNET,
                            Constants.CONNECTION_ERROR).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // All three connection callbacks only log the event; nothing here retries a connection or
        // reacts to it.
        Log.e("HistoryAPI", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("HistoryAPI", "onConnectionFailed");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e("HistoryAPI", "onConnected");
    }

    //code for permission check for devices whose version is 6 and above
    private void callPermissionCheck() {
        // checking version of the device . This permission is for m(marshmallow and above)
        if (Build.VERSION.SDK_INT >= 23) {
            // Runs only on API 23 and later, where permissions are granted at runtime. A check
            // result other than 0 (PERMISSION_GRANTED) means the permission is missing. Only these
            // three are checked, so a missing READ_PHONE_STATE alone does not lead to a request.
            int permissionCheckLocationFine = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheckLocationCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheckStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheckLocationFine != 0 || permissionCheckLocationCoarse != 0 || permissionCheckStorage != 0) {

                setPermissionForLocation();
            }
        }
    }

    /**
     * The permissions are checked again, now including READ_PHONE_STATE, and if any of the four is
     * missing, all four are requested together with request code 0.
     */
    private void setPermissionForLocation() {
        int permissionCheckLocationFine = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckLocationCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckUser = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (permissionCheckLocationFine != 0 || permissionCheckLocationCoarse != 0 || permissionCheckUser != 0 || permissionCheckStorage != 0) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE

                    }, 0);

        }

    }


}
