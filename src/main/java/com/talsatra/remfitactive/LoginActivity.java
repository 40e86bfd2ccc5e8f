/*
 * Runs the app's sign-in screen, which offers three ways in: a username and password dialog,
 * Facebook login and Google sign-in. The password path goes through showDialogForLogin, loginUser,
 * validateAndlogin and getLogin. The social paths collect profile values into the fb_user_* fields
 * and post them through getUserLoginValidation. Every reply is parsed by
 * OnGetResponse_LoginActivity, which stores the user in the local database, the "loginPrefs"
 * preferences and the session. It then either calls serverSync, whose reply
 * OnGetResponse_LoginActivity_ServerSync turns into a scheduled background sync and a jump to
 * MainActivity, or opens SignUpActivity2. sharedPreferences() must run before any method that
 * writes through loginPrefsEditor, and user_id and userName must be set before serverSync or
 * startBackgroundSync run.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the screen's buttons and as the connection callback target for
 * the auto-managed Google API clients built in onCreate and on the Google button; the three
 * connection callbacks below only log.
 */
public class LoginActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener
{


    private String TAG = "Login:";
    /**
     * Shared progress dialog that serverSync and getUserLoginValidation assign and the reply
     * handlers dismiss; OnGetResponse_LoginActivity_ServerSync dereferences it, so serverSync must
     * have set it before a sync reply arrives.
     */
    ProgressDialog progressDialog;
    AlertDialog dialog_login;
    SharedPreferences sharedPreferences;
    /**
     * Single editor over the private "loginPrefs" file, created once in sharedPreferences() and
     * reused; each write path below calls commit so values reach storage at once.
     */
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * Set by isNoonOrAfterTest to "y" before noon and "n" from noon on.
     */
    private String is_noon;
    int currentapiVersion;
    private TextView text_or, text_or2;
    SessionManager session;
    /**
     * user_id and userName come from the login reply (userName is first set from the typed name in
     * validateAndlogin); user_id must parse as an integer because serverSync, startBackgroundSync
     * and the sync reply all call Integer.valueOf on it.
     */
    private String status, userName, user_id, userPassword;
    /**
     * paramsSync and valuesSync are parallel two-slot arrays: the name at index i is sent with the
     * value at index i, filled in serverSync.
     */
    private String[] paramsSync = new String[2];
    private String[] valuesSync = new String[2];
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private RelativeLayout button_facebook, button_google;
    SignInButton signInButton;
    TextView text_login_fb, text_login_google, text_login_talsatra;
    private Button btn_signup;
    private RelativeLayout btn_login;
    private TextView helpText, forgotPasswordText;
    private Calendar calendar;
    private SimpleDateFormat dateDayFormat;
    private ConnectionDetector connectionDetector;
    /**
     * True when the reply belongs to the password dialog and false for Facebook or Google; a
     * status "0" reply uses it to pick between a plain error and the registration offer.
     */
    private boolean is_login_button_click;
    /**
     * Holds the Fit history client from onCreate until the Google button tears it down and
     * replaces it with a sign-in client; signIn and onDestroy use whichever one is current.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult to
     * route the Google result.
     */
    int RC_SIGN_IN = 3244;
    /**
     * These six profile fields are filled by both the Facebook Graph callback and
     * handleSignInResult, and are later passed as extras to SignUpActivity from
     * showDialogForNotValidEmail.
     */
    String fb_user_names = "";
    String fb_user_emailid = "";
    String fb_user_image = "";
    String fb_user_gender = "";
    String fb_user_social_id = "";
    String fb_user_social_type = "";
    private String image_url;
    private String p_deviceAddress;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Second Fit client, auto-managed under client id 1 while mGoogleApiClient uses id 0;
     * GoogleApiClient allows only one auto-managed client per id in an activity, so the two ids
     * must differ.
     */
    public static GoogleApiClient mClient;
    /**
     * Volley queue created lazily on the first social login request and stopped and cleared in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an analytics screen view each time the screen returns to the foreground, not only
        // on first creation.
        MyApplication.getInstance().trackScreenView("Login Screen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the platform throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Facebook SDK is initialised before the callback manager and the two trackers below
        // are created, since they rely on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Empty token tracker; it is only started below and stopped in onDestroy.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
            }
        };
        // Prints the new profile's names and id whenever the Facebook profile changes; any
        // exception while reading it, including a null profile, is caught and only printed.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
                try {
                    System.out.println("=======Acc Display Name==2==>" + currentProfile.getFirstName() + "=="
                            + currentProfile.getLastName() + "===" + currentProfile.getId() + "==");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
        calendar = Calendar.getInstance();
        dateDayFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Order matters: sharedPreferences() must precede isNoonOrAfterTest, which writes through
        // loginPrefsEditor, and initView needs callbackManager from above to register the Facebook
        // callback.
        bluetoothIsConnected();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sharedPreferences();

        initView();
        isNoonOrAfterTest();
        callPermissionCheck();
        // The Fit clients are built only when the Google Fit app is installed; otherwise
        // mGoogleApiClient stays null until the Google button builds a sign-in client.
        boolean _chekAppInstall = Tools.appGoogleFitInstalledOrNot(getApplicationContext());

        if (_chekAppInstall)
        {
            try {
                // Any previous client is disconnected and released first, so only one auto-managed
                // client holds id 0; after this block the field is null, so the branch below
                // always builds both clients.
                if (mGoogleApiClient != null) {
                    if (mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                        mGoogleApiClient.stopAutoManage(this);
                        mGoogleApiClient.disconnect();
                    }
                    mGoogleApiClient = null;
                }
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    // Client for the Fitness history API with write scopes for activity, body and
                    // location data; auto-management ties connect and disconnect to this
                    // activity's lifecycle and sends failures to onConnectionFailed.
                    mGoogleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                            .addApi(Fitness.HISTORY_API)
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                            .addConnectionCallbacks(this)
                            .enableAutoManage(this, 0, this)
                            .build();
                    // Built like the client above but auto-managed under id 1; it is stored in a
                    // public static field, so its reference lives beyond this activity.
                    mClient = new GoogleApiClient.Builder(LoginActivity.this)
                            .addApi(Fitness.HISTORY_API)
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                            .addConnectionCallbacks(this)
                            .enableAutoManage(this, 1, this).build();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels above Eclair, a first (non-repeated) Back press sends the task to the
        // background, finishes every activity in this affinity and ends the process with
        // System.exit.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            moveTaskToBack(true);
            finishAffinity();
            System.exit(0);
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same shutdown sequence as onKeyDown, for Back presses that reach onBackPressed instead.
     */
    @Override
    public void onBackPressed() {

        moveTaskToBack(true);
        finishAffinity();
        System.exit(0);
        finish();
    }


    @Override
    public void onClick(View view) {
        // Routes clicks from the login, sign-up, Facebook and Google views, all registered to this
        // activity in initView.
        switch (view.getId()) {
            case R.id.btn_login:
                showDialogForLogin(LoginActivity.this);
                break;

            // Sign-up finishes this screen before starting SignUpActivity, so Back from sign-up
            // does not return here.
            case R.id.btn_signup:
                Tools.hideSoftKeyboard(LoginActivity.this);
                Intent myintent = new Intent(LoginActivity.this, SignUpActivity.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(myintent);
                break;

            // Facebook login needs a connection; the chosen provider is saved in the session, any
            // existing Facebook login is cleared so the account prompt appears again, and the SDK
            // LoginButton is clicked from code so its callback in initView continues the flow.
            case R.id.button_facebook:
                if (connectionDetector.isConnectingToInternet()) {
                    session.putStringData("KEY_LOGIN_WITH_SOCIAL_MEDIA", "facebook");
                    try {
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginButton.performClick();
                } else {
                    new CustomDialogClass(LoginActivity.this, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
                }
                break;

            // Google login saves the provider in the session, replaces the current client with one
            // that carries the sign-in API, then launches the sign-in intent.
            case R.id.button_google:
                if (connectionDetector.isConnectingToInternet()) {
                    session.putStringData("KEY_LOGIN_WITH_SOCIAL_MEDIA", "google");
                    try {
                        if (mGoogleApiClient != null) {
                            if (mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.clearDefaultAccountAndReconnect();
                            }
                            // The old client is released from auto-management before a new one is
                            // built, because the new builder also auto-manages under the default
                            // id 0 and two clients with the same id in one activity cause an
                            // exception.
                            mGoogleApiClient.stopAutoManage(LoginActivity.this);
                            mGoogleApiClient.disconnect();
                            mGoogleApiClient = null;
                        }
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build();
                        // Always true here, since the field was set to null just above.
                        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                            try {
                                mGoogleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                                        .enableAutoManage(LoginActivity.this, LoginActivity.this)
                                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                        .build();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        signIn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new CustomDialogClass(LoginActivity.this, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
                }
                break;
        }
    }

    //On get response for serever sync data
    public void OnGetResponse_LoginActivity_ServerSync(String responce) {
        // A null reply means the sync request produced no body: the progress dialog from
        // serverSync is dismissed and a server error dialog is shown on the UI thread.
        if (responce == null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        new CustomDialogClass(LoginActivity.this, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // Status "1" imports the "data" object into the local database for user_id, marks
                // the login as saved, starts the background sync alarm and opens MainActivity.
                JSONObject jsonObject = new JSONObject(responce);
                status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("1")) {
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    // Integer.valueOf(user_id) throws NumberFormatException for a non-numeric id;
                    // that case falls to the retry dialog below.
                    new ParseJsonServerSync().setDbParsedJson(getApplicationContext(), Integer.valueOf(user_id), jsonObject2);
                    loginPrefsEditor.putString("stopped", "active");
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", userName);
                    // The password is not kept on the device; a copy stored before is removed.
                    loginPrefsEditor.remove("password");
                    loginPrefsEditor.commit();
                    session.createLoginSession(user_id, userName);
                    // The alarm is scheduled before this screen finishes, while user_id is still
                    // set and the activity context is valid.
                    startBackgroundSync();
                    finish();
                    final Toast toast = Toast.makeText(LoginActivity.this, getResources().getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    // Clearing the task removes this screen from the back stack, so Back from
                    // MainActivity does not return to login.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("user_time", "Not_first");
                    startActivity(i);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                loginPrefsEditor.putString("stopped", "active");
                                loginPrefsEditor.putBoolean("saveLogin", true);
                                loginPrefsEditor.putString("username", userName);
                                loginPrefsEditor.remove("password");
                                loginPrefsEditor.commit();
                                session.createLoginSession(user_id, userName);
                                startBackgroundSync();
                                final Toast toast = Toast.makeText(LoginActivity.this, getResources().getString(R.string.toast_successfully_login), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.show();
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("user_time", "Not_first");
                                startActivity(i);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                new CustomDialogClass(LoginActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                new CustomDialogClass(LoginActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
            }
        }
    }

    //On get response for login from service
    public void OnGetResponse_LoginActivity(String responce) {
        // Handles the reply from both the password login and the social login. Status "1" logs the
        // user in, "0" reports an unknown account, "2" reports that the account belongs to a
        // social provider, and any other status shows the server's message.
        try {

            if (responce == null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            new CustomDialogClass(LoginActivity.this, Constants.SERVER_ERROR, Constants.SERVER_ERROR_VALUE).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject(responce);
                status = jsonObject.getString("status");

                if (status.equalsIgnoreCase("1"))
                {
                    // The login button is disabled once a successful reply is being handled, so
                    // another tap cannot start a second login meanwhile.
                    btn_login.setClickable(false);
                    Constants.isShowGoogleFitPopUp = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of the "data" array is read; an empty array throws
                    // JSONException and ends in the retry dialog.
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    user_id = jsonObject2.getString("tbl_user_id");
                    userName = jsonObject2.getString("username");
                    ContactUser contactUser = new ContactUser();
                    contactUser.setUserID(Integer.valueOf(jsonObject2.getString("tbl_user_id")));
                    contactUser.setName(jsonObject2.getString("name"));
                    contactUser.setDateOfBirth(jsonObject2.getString("date_of_birth"));
                    contactUser.setGender(jsonObject2.getString("gender"));
                    contactUser.setHeight(jsonObject2.getString("height"));
                    contactUser.setWeight(jsonObject2.getString("weight"));
                    contactUser.setLifestyle(jsonObject2.getString("lifestyle"));
                    contactUser.setProfileImage(jsonObject2.getString("profile_image_iphone"));
                    contactUser.setDeviceType(jsonObject2.getString("android_id"));
                    contactUser.setEmailID(jsonObject2.getString("email_id"));
                    contactUser.setHeightUnit(jsonObject2.getString("height_unit"));
                    contactUser.setWeightUnit(jsonObject2.getString("weight_unit"));
                    contactUser.setLastUpdatedOn(jsonObject2.getString("last_synch"));
                    contactUser.setIsServerUpdated("Yes");
                    contactUser.setUserName(jsonObject2.getString("username"));
                    // The pedometer keys are optional: a missing key throws, is caught here, and
                    // leaves those fields unset without aborting the login.
                    try {
                        contactUser.setPedometerLastSeenDate(jsonObject2.getString("pedometerlastseendatea_android"));
                        contactUser.setPedometerLatitude(jsonObject2.getString("pedometerlatitude"));
                        contactUser.setPedometerLongitude(jsonObject2.getString("pedometerlongitude"));
                        contactUser.setPedometerAddress(jsonObject2.getString("pedometeraddress"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //check for new user or old user
                    if (jsonObject2.getString("status").equalsIgnoreCase("y"))
                    {
                        // A tutorial flag of "n" marks every overlay as already loaded, so none of
                        // them is shown later.
                        if (jsonObject2.getString("tutorial_page_from_2_0").equalsIgnoreCase("n"))
                        {
                            Constants.isActiveOverlayLoaded = true;
                            Constants.isSleepOverlayLoaded = true;
                            Constants.is360LifeScoreOverlayLoaded = true;
                            Constants.isStepsOverlayLoaded = true;
                            Constants.isDistanceOverlayLoaded = true;
                            Constants.isCaloriesOverlayLoaded = true;
                            Constants.isWeightOverlayLoaded = true;
                            Constants.isMedalOverlayLoaded = true;
                        }
                        // The three notification flags are optional in the same way as the
                        // pedometer keys.
                        try {
                            contactUser.setUser_friend_request_notifications_flag(jsonObject2.getString("group_add_mail"));
                            contactUser.setUser_weekly_recap_flag(jsonObject2.getString("statics_mail"));
                            contactUser.setUser_newsletter_flag(jsonObject2.getString("newsletter_flag"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //add user into local database
                        DB_User db_user = new DB_User();
                        Log.e("", "");
                        db_user.addUser(contactUser, getApplicationContext());
                        Log.e("", "");
                        // Unlike the optional keys, a missing "healthkit" or "healthkit_personal"
                        // key throws JSONException out of this method and ends in the retry
                        // dialog, after the user row has already been added.
                        String _deviceSync = jsonObject2.getString("healthkit");
                        _deviceSync = (_deviceSync==null)?"off":_deviceSync;
                        loginPrefsEditor.putString("DEVICE_SYNC_OPTION", _deviceSync);
                        loginPrefsEditor.commit();
                        Log.e("", "");
                        String _personalData = jsonObject2.getString("healthkit_personal");
                        _personalData = (_personalData==null)?"off":_personalData;
                        loginPrefsEditor.putString("PERSONAL_DATA_OPTION", _personalData);
                        loginPrefsEditor.commit();
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", userName);
                        loginPrefsEditor.remove("password");
                        loginPrefsEditor.commit();
                        // save the device address into shared preferences
                        loginPrefsEditor.putString("DEVICE_ADDRESS", jsonObject2.getString("android_id"));
                        loginPrefsEditor.commit();
                        // The session is created and "stopped" set to "active" before serverSync,
                        // which reads user_id and userName assigned from the reply above.
                        session.createLoginSession(user_id, userName);
                        loginPrefsEditor.putString("stopped", "active");
                        loginPrefsEditor.commit();
                        Log.e("", "");
                        serverSync();
                    }
                    else {
                        // On this path saveLogin is false and user_id is written to preferences,
                        // which only this branch does, so the next screen can find the user
                        // without a full session.
                        loginPrefsEditor.putBoolean("saveLogin", false);
                        loginPrefsEditor.putString("username", userName);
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

                        // Opens SignUpActivity2 with "first" and finishes this screen.
                        Intent i = new Intent(LoginActivity.this, SignUpActivity2.class);
                        i.putExtra("user_time", "first");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(i);
                    }
                } else if (status.equalsIgnoreCase("0")) {
                    final String message = jsonObject.getString("message");
                    if (is_login_button_click) {
                        is_login_button_click = false;
                        new CustomDialogClass(LoginActivity.this, Constants.SERVER_ERROR, message).show();
                    } else {
                        showDialogForNotValidEmail(LoginActivity.this, message);
                    }
                } else if (status.equalsIgnoreCase("2")) {
                    final String message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("facebook")) {
                        new CustomDialogClass(LoginActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.text_account_present_fb)).show();
                    } else if (message.equalsIgnoreCase("google")) {
                        new CustomDialogClass(LoginActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.text_account_present_gl)).show();
                    } else {
                        new CustomDialogClass(LoginActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.text_details_available_pllogin)).show();
                    }
                } else {
                    final String message = jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                new CustomDialogClass(LoginActivity.this, Constants.SERVER_ERROR, message).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new CustomDialogClass(LoginActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
        }
    }

    //Ask the user to turn bluetooth on if it is off
    private void bluetoothIsConnected() {
        // Asks the system to enable Bluetooth with request code 10 when an adapter exists but is
        // off; devices without Bluetooth have a null adapter and are skipped, and onActivityResult
        // ignores a cancelled request.
        try {
            BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //init views
    private void initView() {

        // Read later by loginUser to decide whether the GPS and permission checks apply.
        currentapiVersion = Build.VERSION.SDK_INT;
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(LoginActivity.this);

        button_facebook = (RelativeLayout) findViewById(R.id.button_facebook);
        button_google = (RelativeLayout) findViewById(R.id.button_google);
        button_facebook.setOnClickListener(LoginActivity.this);
        button_google.setOnClickListener(LoginActivity.this);

        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(LoginActivity.this);


        // The SDK LoginButton requests these read permissions; its results arrive through
        // callbackManager, which onActivityResult feeds.
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(
                "user_friends", "email",
                "user_birthday", "public_profile"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful Facebook login, a Graph "me" request fetches the profile
                // asynchronously; only an error-free response fills the fb_user_* fields and
                // starts server validation, and cancel or error leaves the screen as it is.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                if (response.getError() == null) {
                                    System.out.println("=======Acc Display Name====>" + object.optString("email") + "=="
                                            + object.optString("id") + "==" + object.toString());
                                    // optString returns "" for a missing key, so a Facebook
                                    // account that shares no email yields an empty
                                    // fb_user_emailid, which getUserLoginValidation answers with
                                    // the no-email dialog.
                                    fb_user_names = object.optString("first_name") + " " + object.optString("last_name");
                                    fb_user_emailid = object.optString("email");
                                    // The profile picture link is built from the Graph user id and
                                    // asks for the large size.
                                    fb_user_image = "https://graph.facebook.com/" + object.optString("id").toString() + "/picture?type=large";
                                    fb_user_gender = object.optString("gender");
                                    fb_user_social_id = object.optString("id");
                                    fb_user_social_type = "facebook";
                                    getUserLoginValidation(fb_user_emailid, fb_user_social_type, fb_user_social_id);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph response to these profile fields.
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    //check for noon time or not
    private void isNoonOrAfterTest() {
        // Pattern "a" with Locale.US always yields "AM" or "PM" in English whatever the device
        // language, so the comparisons work; for example 13:05 gives "PM", so is_noon is "n" and
        // "secondDay" is saved, while 09:00 gives "y" and "firstDay".
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("a", Locale.US);
        String AmOrPm = sdf.format(calendar.getTime());
        if (AmOrPm.equalsIgnoreCase("PM")) {
            is_noon = "n";
            loginPrefsEditor.putString("sleep_time_for_test_noon", "secondDay");
            loginPrefsEditor.commit();
        } else if (AmOrPm.equalsIgnoreCase("AM")) {
            is_noon = "y";
            loginPrefsEditor.putString("sleep_time_for_test_noon", "firstDay");
            loginPrefsEditor.commit();
        }
    }

    //check Edittext for textchangelistener
    private void editTextCondition(final EditText et_username, final EditText et_password) {
        // Clears the password whenever a change replaces exactly start+1 characters from position
        // start; for example deleting the only character of "a" gives start 0 and before 1, so the
        // password is cleared, while deleting the last character of "abc" (start 2, before 1) does
        // not.
        et_username.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start + 1 == before)
                    et_password.setText("");
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    //get sharedPreferences
    private void sharedPreferences() {
        // Creates the session manager and the private "loginPrefs" editor that every other method
        // writes through; onCreate calls it before anything that saves preferences.
        session = new SessionManager(getApplicationContext());
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = sharedPreferences.edit();
    }

    //Server sync method intiate from this activity
    public void serverSync() {
        // This dialog is kept in the field and dismissed by
        // OnGetResponse_LoginActivity_ServerSync; the separate dialog pd is the one handed to
        // WebserviceSync with the request.
        progressDialog = new ProgressDialog(LoginActivity.this, 1);
        progressDialog.setMessage("Loading.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ProgressDialog pd = new ProgressDialog(LoginActivity.this, 1);
        pd.setMessage("Loading.");
        pd.setCancelable(false);
        // The request sends block_name "LoginActivity" and a username value that
        // GenerateJsonResponce builds from the local data for user_id and userName.
        paramsSync[0] = "block_name";
        paramsSync[1] = "username";
        valuesSync[0] = "LoginActivity";
        GenerateJsonResponce g = new GenerateJsonResponce();
        valuesSync[1] = g.generate_Response(getApplicationContext(), Integer.valueOf(user_id), userName);
        String url = getResources().getString(R.string.url_server_sync);
        new WebserviceSync(LoginActivity.this, pd, url, paramsSync, valuesSync).execute();
    }

    //Schedule the repeating background sync alarm
    public void startBackgroundSync() {
        // Makes sure a settings row exists, seeding the default interval "260" for a new user,
        // then reads the stored interval in minutes and schedules SyncReceiver; for example 260
        // gives 60000 × 260 = 15,600,000 ms between runs.
        DB_Setting dS = new DB_Setting();
        String time_interval = "260";
        if (dS.getUserSettingCount(getApplicationContext(), Integer.valueOf(user_id)) < 1) {
            dS.addSetting(new ContactSetting("1", "260", Integer.valueOf(user_id), "No", "0"), getApplicationContext());
        }
        // If reading the setting fails, the default "260" stays in place, including when user_id
        // is not a number.
        try {
            time_interval = dS.getSetting(Integer.valueOf(user_id), getApplicationContext()).getBackgroundSycnTimeInterval();
        } catch (NumberFormatException n) {
            time_interval = "260";
            n.printStackTrace();
        } catch (Exception e) {

        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Intent intent = new Intent(LoginActivity.this, SyncReceiver.class);
        // Both alarm calls use this same PendingIntent, and AlarmManager keeps one alarm per
        // PendingIntent, so the repeating schedule set last is the one that remains, first firing
        // now and waking the device.
        PendingIntent pintent = PendingIntent.getBroadcast(LoginActivity.this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, cal.getTimeInMillis(), pintent);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 60000 * Integer.valueOf(time_interval), pintent);
    }

    //Web service call for login
    private void getLogin(String username, String password) {
        // Without a connection only the no-internet dialog is shown. Otherwise the three names and
        // values are sent as parallel arrays to the base server URL joined with the login path.
        if (connectionDetector.isConnectingToInternet()) {
            ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this, 1);
            progressDialog.setMessage("Loading." + "Please Wait.");
            progressDialog.setCancelable(false);
            String params[] = {"block_name", "username", "password"};
            String values[] = {"LoginActivity", username, password};
            String urlToUse = getResources().getString(R.string.url_server) + getResources().getString(R.string.ws_user_login);
            new Webservice(LoginActivity.this, progressDialog, urlToUse, params, values).execute();
        } else {
            new CustomDialogClass(LoginActivity.this, Constants.NO_INTERNET, Constants.CONNECTION_ERROR).show();
        }
    }


    //Google Histroy API methods
    @Override
    public void onConnectionSuspended(int i) {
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

    /**
     * Runtime permissions exist only from Android M; below that nothing is asked here. If either
     * location permission or storage write is missing, setPermissionForLocation asks for
     * everything together.
     */
    private void callPermissionCheck() {
        // Runtime permissions on Android M and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int access_fine_location_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int access_coarse_location_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int write_external_storage_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (access_fine_location_permission != PackageManager.PERMISSION_GRANTED
                    || access_coarse_location_permission != PackageManager.PERMISSION_GRANTED
                    || write_external_storage_permission != PackageManager.PERMISSION_GRANTED) {
                setPermissionForLocation();
            }
        }
    }

    /**
     * Checks again, adding phone state, and requests all four permissions in one system prompt
     * with request code 0; the result is not awaited, so onCreate goes on at once.
     */
    private void setPermissionForLocation() {
        int access_fine_location_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int access_coarse_location_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int write_external_storage_permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_phone_state = ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_PHONE_STATE);

        if (access_fine_location_permission != PackageManager.PERMISSION_GRANTED
                || access_coarse_location_permission != PackageManager.PERMISSION_GRANTED
                || read_phone_state != PackageManager.PERMISSION_GRANTED
                || write_external_storage_permission != PackageManager
                .PERMISSION_GRANTED) {
            String[] permissionArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            int requestCallback = 0;
            ActivityCompat.requestPermissions(LoginActivity.this, permissionArray, requestCallback);
        }
    }


    //Dialog for login
    private void showDialogForLogin(Context context) {
        // Builds the password login dialog from its layout with the cancel button hidden. The
        // forgot-password and help links close it and open their screens, and the login button
        // checks the fields before calling loginUser.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_login_user, null);
        builder.setView(view);

        final TextView text_link_message = (TextView) view.findViewById(R.id.tv_message_link);
        TextView tv_forgot_password = (TextView) view.findViewById(R.id.tv_forgot_password);
        TextView tv_help = (TextView) view.findViewById(R.id.tv_help);
        final Button btn_login = (Button) view.findViewById(R.id.btn_login_user);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        btn_login.setText(getResources().getString(R.string.btn_login));
        final EditText edt_username = (EditText) view.findViewById(R.id.et_new_username);
        final EditText edt_userpass = (EditText) view.findViewById(R.id.et_re_new_upassword);
        editTextCondition(edt_username, edt_userpass);
        // Kept in a field so loginUser can dismiss it once the login request starts.
        dialog_login = builder.create();
        text_link_message.setText(getResources().getString(R.string.text_message_logout_popup));
        dialog_login.setCanceledOnTouchOutside(false);
        dialog_login.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_login.dismiss();
                Tools.hideSoftKeyboard(LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });
        tv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_login.dismiss();
                Tools.hideSoftKeyboard(LoginActivity.this);
                Intent i = new Intent(LoginActivity.this, Tutorial_Activity.class);
                i.putExtra("LoginLayout", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty checks look at the untrimmed text while loginUser receives trimmed
                // values, so for example "  bob " is sent as "bob".
                if (edt_username.getText().toString().equalsIgnoreCase("")) {
                    edt_username.requestFocus();
                    edt_username.setError(getResources().getString(R.string.account_enter_user_name));
                } else if (edt_userpass.getText().toString().equalsIgnoreCase("")) {
                    edt_userpass.requestFocus();
                    edt_userpass.setError(getResources().getString(R.string.enter_your_password));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_username.getWindowToken(), 0); //hide soft keyboard
                    Tools.hideSoftKeyboard(LoginActivity.this);
                    is_login_button_click = true;
                    loginUser(edt_username.getText().toString().trim(), edt_userpass.getText().toString().trim());
                }
            }
        });
        dialog_login.show();
    }

    //check validation for login data
    public void loginUser(String edt_username, String edt_userpass) {
        // From Android M the login needs the GPS provider on and both location permissions
        // granted; with GPS off only the GPS dialog appears, and with permissions missing they are
        // requested and the login dialog stays open for another tap.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            System.out.println("===Location==>" + manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {
                if (verifyLocationPermissions(this)) {
                    dialog_login.dismiss();
                    validateAndlogin(edt_username, edt_userpass);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null after the dialog closes; the resulting
                        // exception is caught and only printed.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //hide soft keyboard
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            dialog_login.dismiss();
            validateAndlogin(edt_username, edt_userpass);
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //hide soft keyboard
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Alert if user not turn on GPS
    private void buildAlertMessageNoGps() {
        // Offers to open the system location settings; either button only closes the dialog, so
        // the user has to tap login again afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_gps_popup, null);
        builder.setView(view);
        TextView txt_title_gps = (TextView) view.findViewById(R.id.txt_title);
        TextView tv_message_gps = (TextView) view.findViewById(R.id.tv_message_link);
        Button btn_yes_gps = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no_gps = (Button) view.findViewById(R.id.btn_no);

        tv_message_gps.setText(getResources().getString(R.string.text_gps_enable));
        final AlertDialog dialog_gps = builder.create();

        btn_no_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_gps.dismiss();
            }
        });

        btn_yes_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_gps.dismiss();
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        dialog_gps.show();
    }

    //Check permission for location
    public boolean verifyLocationPermissions(Activity activity) {
        // Check if we have location permission; storage is asked along with it
        int coarse_location_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Returns true only when both coarse and fine location are granted; otherwise it starts an
        // asynchronous request for them plus storage read with request code 1 and returns false at
        // once.
        int fine_location_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isPermissionGranted;
        if (coarse_location_permission != PackageManager.PERMISSION_GRANTED
                || fine_location_permission != PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = false;
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                    1
            );
        } else {
            isPermissionGranted = true;
        }
        return isPermissionGranted;
    }

    //Do Action to check for validation for login data
    private void validateAndlogin(String email, String pass) {
        // Stores the typed name, so the success path can save it in preferences and the session,
        // sends the login request, then records an analytics event for the click.
        userName = email;
        userPassword = pass;
        is_login_button_click = true;
        Tools.hideSoftKeyboard(LoginActivity.this);
        getLogin(email, pass);
        MyApplication.getInstance().trackEvent("Login", "Click on Login", "Click On Login");
    }


    //result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing: a cancelled Bluetooth request (code 10) is ignored, a Google sign-in result
        // goes to handleSignInResult, and every other result, including a successful Bluetooth
        // request, goes to the Facebook callback manager.
        if (requestCode == 10 && resultCode == RESULT_CANCELED) {
            // bluetooth enable request was cancelled
        } else {
            if (requestCode == RC_SIGN_IN)
            {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //Method to hit server and check for account holder validation
    public void getUserLoginValidation(String fb_email, String fb_social_type, String fb_social_id) {
        // An empty email stops the request: a Facebook login gets the no-email dialog, while a
        // Google login with no email ends silently.
        if (fb_email == null || fb_email.isEmpty() || fb_email.equalsIgnoreCase(null)
                || fb_email.equalsIgnoreCase("")) {
            if (fb_social_type.equalsIgnoreCase("facebook")) {
                dialogFBForNoEmail(LoginActivity.this);
            }
        } else {
            try {
                // The progress dialog is stored in the shared field so both Volley listeners can
                // dismiss it.
                progressDialog = new ProgressDialog(LoginActivity.this, 3);
                progressDialog.setMessage(getResources().getString(R.string.loading_data));
                progressDialog.setCancelable(false);
                progressDialog.show();
                String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.url_social_login);
                // Request body is a JSON object with email, social_type and social_id, sent as
                // POST; the success listener hands the raw reply to OnGetResponse_LoginActivity.
                final JSONObject jobj_data = new JSONObject();
                jobj_data.put("email", fb_email);
                jobj_data.put("social_type", fb_social_type);
                jobj_data.put("social_id", fb_social_id);
                StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                System.out.println("==Volley Response===>>" + response);
                                OnGetResponse_LoginActivity(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("==Volley Error="+error);
                        progressDialog.dismiss();
                        new CustomDialogClass(LoginActivity.this, Constants.CONNECTION_ERROR, Constants.PLEASE_TRY_AGAIN).show();
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Serialises the JSON object as the whole request body, encoded with the
                        // platform default charset because getBytes takes no charset.
                        return jobj_data.toString().getBytes();
                    }
                };
                // One queue is created on first use and reused by later social logins until
                // onDestroy stops it.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }

                //3 second timeout with one retry
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
                requestQueue.add(jsonObjReq);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //Dialog offering registration if the email is not registered
    private void showDialogForNotValidEmail(Context context, String message) {
        // Offers registration after a status "0" social login; the text is the same for each
        // message value. "Yes" opens SignUpActivity with the collected profile values as extras
        // and leaves this screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_dialogforfriends, null);
        builder.setView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_details = (TextView) view.findViewById(R.id.tv_message_link);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        final AlertDialog dialog = builder.create();
        txt_title.setText(getResources().getString(R.string.app_name));
        if (message.equalsIgnoreCase("facebook")) {
            txt_details.setText(getResources().getString(R.string.text_redirect_to_register));
        } else if (message.equalsIgnoreCase("google")) {
            txt_details.setText(getResources().getString(R.string.text_redirect_to_register));
        } else {
            txt_details.setText(getResources().getString(R.string.text_redirect_to_register));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("name", fb_user_names);
                intent.putExtra("emails", fb_user_emailid);
                intent.putExtra("image", fb_user_image);
                intent.putExtra("gender", fb_user_gender);
                intent.putExtra("social_id", fb_user_social_id);
                intent.putExtra("social_type", fb_user_social_type);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    //dialog if no email was received from facebook
    private void dialogFBForNoEmail(Context context) {
        // Single-button notice shown when Facebook returned no email; the "no" button is hidden
        // and "yes" is relabelled OK and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_dialogforfriends, null);
        builder.setView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_details = (TextView) view.findViewById(R.id.tv_message_link);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_yes.setText("OK");
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setVisibility(View.GONE);
        final AlertDialog dialog = builder.create();
        txt_title.setText(getResources().getString(R.string.app_name));
        txt_details.setText(getResources().getString(R.string.text_for_fb_no_email_id));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*GOOGLE Methods*/
    private void signIn() {
        // Launches Google's account picker with the sign-in client built on the Google button; the
        // result returns through onActivityResult under RC_SIGN_IN, and any exception is only
        // printed.
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("GooGle Signin", "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled sign-in does nothing. On success the account values fill the
        // shared profile fields and go to server validation.
        if (result.isSuccess()) {
            // Signed in successfully, validate the account on the server.
            GoogleSignInAccount acct = result.getSignInAccount();
            fb_user_names = acct.getDisplayName();
            fb_user_emailid = acct.getEmail();
            // Without a photo URL, fb_user_image keeps whatever value it held before, such as one
            // from an earlier Facebook attempt.
            if (acct.getPhotoUrl() != null)
                fb_user_image = acct.getPhotoUrl().toString();
            fb_user_social_id = acct.getId();
            fb_user_social_type = "google";
            getUserLoginValidation(fb_user_emailid, fb_user_social_type, fb_user_social_id);

        }
    }

    @Override
    public void onDestroy() {
        // Stops both Facebook trackers and the Volley queue, clearing the field so a later request
        // would build a new queue; the Google client is disconnected only if it is still
        // connected.
        super.onDestroy();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

}
