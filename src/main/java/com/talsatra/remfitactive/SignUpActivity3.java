/*
 * Third sign-up screen: collects daily goals for weight, steps, calories, distance and active
 * points, a main-goal choice and a vibration toggle, then registers the user. Next validates the
 * fields, and saveSignUp3 sends them to the registration web service through Webservice1, together
 * with profile values saved earlier in SessionManager. On a reply with status 1, the response
 * handler stores the user and goal in the local database, records the login, seeds default card
 * settings and opens SignUpActivity4. When Google Fit is installed, the screen also asks
 * GoogleFitService to connect and learns the outcome from local broadcasts. Those broadcasts drive
 * OAuth resolution through REQUEST_OAUTH and the authInProgress flag, and set
 * isGoogleFitPermission, which Next checks before saving.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.DBContact.ContactGoal;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.Database.DB_Goal;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.Webservice1;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.DecimalDigitsInputFilter;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as ConnectionCallbacks and OnConnectionFailedListener for every GoogleApiClient it
 * builds, because each builder registers this activity; those callbacks only write log lines.
 */
@SuppressLint("SimpleDateFormat")
public class SignUpActivity3 extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Action ids handed to the tooltip ActionItems built in onClick; they are used nowhere else in
	 * this class.
	 */
	private static final int ID_DOWN = 2;
	private static final int ID_UP = 1;
	private TextView tv_talsatra_battery;
	private EditText et_calories,et_steps,et_Goalweight,et_distance,et_active_points;
	private ToggleButton switch_Vibaration;
	private ImageView imageViewWeight, imageViewSteps, imageViewCalories,
			imageViewDistance, imageViewActivePoints, imageViewVibaration,
			imageViewMainGoal, mainGoal_Step, mainGoal_Dis, mainGoal_Cal,
			mainGoal_Act;
	private Spinner spinner_Weight,spinner_Distance,spinner_MainGoal;
	private ArrayAdapter<CharSequence> mAdapter_spinner_Weight, mAdapter_spinner_Distance, mAdapter_spinner_MainGoal;
	private Context context;
	private Button btn_back,btn_next;
	/**
	 * Goal text taken from the fields. saveSignUp3 refreshes these and rewrites send_distance in
	 * miles for km input. The response handler reads them again to build the local goal row, so
	 * they should not change between sending the request and handling its reply.
	 */
	private String send_distance, send_profile_weight, send_calories, send_weight,
			send_steps, send_currentWeight, send_startWeight,send_active_points;
	private Boolean isInternetPresent = false;
	private ConnectionDetector cd;
	private SessionManager session;
	private int isVibarate=0;
	public static String PACKAGE_NAME;
	private String status,deviceModel = null, deviceManufacture = null;
	/**
	 * Parallel arrays: the key at each index is sent with the value at the same index, and
	 * saveSignUp3 fills all 20 slots before every request.
	 */
	private String[] params = new String[20];
	private String[] values = new String[20];
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private String mainGoal,mainGoalValue,mainGoalText,defaultMainGoalValue, userWeight;
	private SessionManager sm;
	
	// This code is used for Google Fit Settings
	public static final String TAG = "GoogleFitService";
	/**
	 * Public and static, so other classes can read it and it outlives this activity instance; it
	 * is assigned only in onCreate, and only when Google Fit is installed.
	 */
	public static GoogleApiClient mClient = null;
	private GoogleApiClient mGoogleApiClient;
	private Boolean isGoogleFitFullSync = true;
	private String deviceSyncOption = "";
	// Intent extra keys used to notify connection failures
	private static final String FIT_FAILED_CONNECTION = "fitExtraFailedIntent";
    private static final String FIT_FAILED_CONNECTION_STATUS_CODE = "fitExtraFailedStatusCode";

	private static final int PERMISSION_REQUEST_CODE = 1;

	// Track whether an authorization activity is stacking over the current activity, i.e. when
    // a known auth error is being resolved, such as showing the account chooser or presenting a consent
    // dialog. This avoids common duplications as might happen on screen rotations, etc.
	private ConnectionResult mFitResultResolution = null;
	/**
	 * True while a consent or account screen started with REQUEST_OAUTH is open.
	 * fitHandleFailedConnection checks it so that a further failure broadcast does not stack a
	 * second screen; fitActivityResult clears it.
	 */
	private boolean authInProgress = false;
	/**
	 * Set to true by a first-connection broadcast and to false by a failure broadcast. Next saves
	 * only when this is true or when Google Fit is not installed.
	 */
	private boolean isGoogleFitPermission = false;
	// The default activity request code
    private static final int REQUEST_OAUTH = 1431;
    // Bundle key for the pending authorization state
	private static final String AUTH_PENDING = "auth_state_pending";
	/**
	 * Receives GoogleFitService status through LocalBroadcastManager. A failure broadcast carries
	 * a status code and a PendingIntent, which are rebuilt into a ConnectionResult so the normal
	 * resolution path can run. A success broadcast carries fitFirstConnection. The two checks are
	 * independent, so an intent holding both extras runs both handlers, failure first.
	 */
	private BroadcastReceiver mFitStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (
					intent.hasExtra(FIT_FAILED_CONNECTION_STATUS_CODE) &&
							intent.hasExtra(FIT_FAILED_CONNECTION_STATUS_CODE)) {
				int statusCode = intent.getIntExtra(FIT_FAILED_CONNECTION_STATUS_CODE, 0);
				PendingIntent errorResolutionPendingIntent = intent.getParcelableExtra(FIT_FAILED_CONNECTION);
				ConnectionResult result = new ConnectionResult(
						statusCode, errorResolutionPendingIntent);
				Log.d(TAG, "Fit connection failed - opening connect screen.");
				fitHandleFailedConnection(result);
			}
			if (intent.hasExtra("fitFirstConnection")) {
				Log.d(TAG, "Fit connection successful - closing connect screen if it's open.");
				fitHandleConnection();
			}

		}
	};
	
	
	@Override
	protected void onResume() {
		// Passes the screen name to MyApplication's trackScreenView on every resume, so returning
		// to this screen is counted as well as first opening it.
		super.onResume();
		MyApplication.getInstance().trackScreenView("Sign Up Three Screen");
	}
	
	/**
	 * Registers the status receiver before asking the service to connect, so a broadcast sent in
	 * reply has a listener. If an earlier failure left a stored resolution, it is started at once,
	 * and authInProgress is set before the start so a failure broadcast arriving meanwhile does
	 * not open another screen.
	 */
	private void handleConnectButton() {
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mFitStatusReceiver, new IntentFilter("fitStatusUpdateIntent"));
		requestFitConnection();
		if (mFitResultResolution != null) {
			try {
				authInProgress = true;
				mFitResultResolution.startResolutionForResult(SignUpActivity3.this, REQUEST_OAUTH);
			} catch (IntentSender.SendIntentException e) {
				Log.e(TAG, "Activity Thread Google Fit Exception while starting resolution activity", e);
			}
		}
	}

	/**
	 * Starts GoogleFitService with requestType 2. The outcome comes back only as a broadcast to
	 * mFitStatusReceiver, never as a return value here.
	 */
	private void requestFitConnection() {
		Intent intent = new Intent(this, GoogleFitService.class);
		intent.putExtra("requestType", 2);
		startService(intent);
	}

	/**
	 * Marks Fit access as granted, which lets Next call saveSignUp3 directly on the next tap.
	 */
	private void fitHandleConnection() {
		isGoogleFitPermission = true;
		if(deviceSyncOption.equalsIgnoreCase("on")){
		}
	}
	
	/**
	 * Clears the Fit access flag, then picks a path from the result. Without a resolution, the
	 * Play services error dialog is shown and nothing more happens. With a resolution and no
	 * screen already open, code 5000 starts the consent screen now; any other code is kept in
	 * mFitResultResolution for a later attempt.
	 */
	private void fitHandleFailedConnection(ConnectionResult result) {
		isGoogleFitPermission = false;
		if(deviceSyncOption.equalsIgnoreCase("on")){
			Toast.makeText(SignUpActivity3.this,
					"Google Fit permission failed. Please try again.", 
					Toast.LENGTH_SHORT).show();
		}
		Log.i(TAG, "Activity Thread Google Fit Connection failed. Cause: " + result.toString());
		// The failure has a resolution. Resolve it.
		// Called typically when the app is not yet authorized, and an
		// authorization dialog is displayed to the user.
		if (!result.hasResolution()) {
			// Show the localized error dialog
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), SignUpActivity3.this, 0).show();
			return;
		}
		// Only one resolution screen at a time: while one is open, this result is logged but not
		// acted on.
		if (!authInProgress) {
			try {
				// 5000: Google Fit OAuth permissions are needed
				if(result.getErrorCode() == 5000) {
					Log.d(TAG, "Google Fit connection failed with OAuth failure.  Trying to ask for consent (again)");
					authInProgress = true;
					result.startResolutionForResult(SignUpActivity3.this, REQUEST_OAUTH);
				} else {
					Log.i(TAG, "Activity Thread Google Fit Attempting to resolve failed connection");
					// Kept rather than shown here; handleConnectButton, or a non-OK REQUEST_OAUTH
					// result in fitActivityResult, starts it later.
					mFitResultResolution = result;
				}
			} catch (IntentSender.SendIntentException e) {
				Log.e(TAG, "Activity Thread Google Fit Exception while starting resolution activity", e);
			}
		}
	}

	/**
	 * Writes authInProgress under AUTH_PENDING, so the flag can travel with the saved state when
	 * the activity is recreated, such as on a rotation while the consent screen is open.
	 */
	private void fitSaveInstanceState(Bundle outState) {
		outState.putBoolean(AUTH_PENDING, authInProgress);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the authorization state
		fitSaveInstanceState(outState);
	}

	/**
	 * Handles the result of a screen started with REQUEST_OAUTH and ignores other request codes.
	 * RESULT_OK asks the service to reconnect, and its answer arrives through the receiver. Any
	 * other result restarts the stored resolution if there is one, so the user is asked again;
	 * with nothing stored, the flow simply stops.
	 */
	private void fitActivityResult(int requestCode, int resultCode) {
		if (requestCode == REQUEST_OAUTH) {
			authInProgress = false;
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "Fit auth completed.  Asking for reconnect.");
				requestFitConnection();
			} else if (mFitResultResolution != null) {
				try {
					authInProgress = true;
					mFitResultResolution.startResolutionForResult(SignUpActivity3.this, REQUEST_OAUTH);
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "Activity Thread Google Fit Exception while starting resolution activity", e);
				}
			}
		}
	}
	
	/**
	 * One listener serves Back, Next and the seven info icons, dispatching on the view id. The
	 * tooltip texts and the QuickAction popup are rebuilt on every tap, whatever was tapped. Each
	 * info case adds only its own item and shows the popup anchored on the tapped icon.
	 */
	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActionItem iProfile_Weight = new ActionItem(ID_DOWN, " What weight are you trying to achieve? Write it here and we can show your progress on the weight card in the REM-Fit Active app.");
			iProfile_Weight.setSticky(true);
			ActionItem iStepsGoal = new ActionItem(ID_DOWN, " How many steps would you like to take in a day? The average global citizen walks about 10,000 steps per day. If you feel like 10,000 may be too much to start with, we recommend starting with a goal of 5,000 per day, and working your way up to 10,000 by raising the goal every month by 1,000 steps until you hit 10,000 steps per day.");
			iStepsGoal.setSticky(true);
			ActionItem iCaloriesGoal = new ActionItem(ID_UP, "Based on your activity throughout the day, the REM-Fit Active will calculate your calories burned. If you are trying to burn a specific amount each day, enter it here. Consult your physician on what the right calorie burn goal is for you.");
			iCaloriesGoal.setSticky(true);
			ActionItem iDistanceGoal = new ActionItem(ID_UP, "How far would you like to go today? In miles, tell us how far you would like to goal and you can see your progress in the REM-Fit Active app.");
			iDistanceGoal.setSticky(true);
			ActionItem iActivePointsGoal = new ActionItem(ID_UP, "You earn ActivePoints based on the duration and intensity of your moment.  We recommend a daily goal of 300-400 ActivePoints per day.  What will your goal be?");
			iActivePointsGoal.setSticky(true);
			ActionItem iVibarationGoal = new ActionItem(ID_UP, "Your REM-Fit Active will vibrate when you achieve a goal of your choosing.  Pick which activity's goal you would like the REM-Fit Active to respond to from the list.");
			iVibarationGoal.setSticky(true);
			
			QuickAction quickAction = new QuickAction(getApplicationContext(), 2);

			switch (v.getId()) {
			case R.id.btn_back:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				// Back closes this screen without keeping anything typed here.
				SignUpActivity3.this.finish();
				break;

			case R.id.btn_next:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				send_steps = et_steps.getText().toString();
				send_calories = et_calories.getText().toString();
				send_weight = et_Goalweight.getText().toString();
				send_distance = et_distance.getText().toString();
				send_active_points = et_active_points.getText().toString();
				
				// Old errors are cleared first, so a field fixed since the last tap loses its
				// message. The fields are then checked in screen order, and only the first empty
				// one gets focus and an error. For example, with weight filled and steps empty,
				// steps is flagged and nothing is sent.
				et_steps.setError(null);
				et_calories.setError(null);
				et_Goalweight.setError(null);
				et_distance.setError(null);
				et_active_points.setError(null);
				if (et_Goalweight.getText().toString().equalsIgnoreCase("")) {
					et_Goalweight.requestFocus();
					et_Goalweight.setError("Please enter weight goal.");
				} else if (et_steps.getText().toString().equalsIgnoreCase("")) {
					et_steps.requestFocus();
					et_steps.setError("Please enter steps goal.");
				} else if (et_calories.getText().toString()
						.equalsIgnoreCase("")) {
					et_calories.requestFocus();
					et_calories.setError("Please enter calories goal.");
				} else if (et_distance.getText().toString()
						.equalsIgnoreCase("")) {
					et_distance.requestFocus();
					et_distance.setError("Please enter distance goal.");
				}else if (et_active_points.getText().toString()
						.equalsIgnoreCase("")) {
					et_active_points.requestFocus();
					et_active_points.setError("Please enter active points goal.");
				}else{
					try {
						// With Google Fit installed, saving needs Fit access already granted;
						// without Google Fit, saving proceeds directly.
						if(Tools.appGoogleFitInstalledOrNot(getApplicationContext())){
							if(isGoogleFitPermission == true){
								saveSignUp3();
							}else{
								// Without access, a new auto-managed client is built under a fresh
								// id so that Play services connects it and can show its own
								// sign-in or consent flow. This screen then closes, and the toast
								// tells the user to reopen the app after granting.
								Constants.googleApi++;
								mGoogleApiClient = new GoogleApiClient.Builder(SignUpActivity3.this)
								.addApi(Fitness.HISTORY_API)
								.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
								.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
								.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
								.addConnectionCallbacks(SignUpActivity3.this)
								.enableAutoManage(SignUpActivity3.this, Constants.googleApi, SignUpActivity3.this)
								.build();
								Toast.makeText(getApplicationContext(), "Please allow Google fit permission and reopen application", Toast.LENGTH_SHORT).show();
								SignUpActivity3.this.finish();								
							}
						}else{
							saveSignUp3();
						}					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.imageViewWeight:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iProfile_Weight);
				quickAction.show(v);
				break;

			case R.id.imageViewSteps:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iStepsGoal);
				quickAction.show(v);
				break;

			case R.id.imageViewCalories:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iCaloriesGoal);
				quickAction.show(v);
				break;

			case R.id.imageViewDistance:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iDistanceGoal);
				quickAction.show(v);
				break;
				
			case R.id.imageViewActivePoints:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iActivePointsGoal);
				quickAction.show(v);
				break;
				
			// The main-goal icon and the vibration icon both show the same vibration tooltip text.
			case R.id.imageViewMainGoal:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iVibarationGoal);
				quickAction.show(v);
				break;

			case R.id.imageViewVibaration:
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				quickAction.addActionItem(iVibarationGoal);
				quickAction.show(v);
				break;
				
			default:
				break;
			}

		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_up_3);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   

        cd = new ConnectionDetector(getApplicationContext());
		// session and sm are two separate SessionManager objects on the application context. sm
		// supplies the stored profile values; session records the login after a successful
		// sign-up.
		session = new SessionManager(getApplicationContext());
		sharedPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
		
		sm = new SessionManager(getApplicationContext());
		
		initialise();
		clickEvents();
		
		PACKAGE_NAME = getApplicationContext().getPackageName();
		// Runs only when Google Fit is installed. The receiver and the service request come first,
		// then two clients are built with the history API and the same three write scopes.
		// Constants.googleApi is raised before each build because enableAutoManage takes a client
		// id that must not repeat within one activity. For example, if it is 0 on entry,
		// mGoogleApiClient gets 1 and mClient gets 2; the counter is static, so ids keep rising
		// across instances.
		if(Tools.appGoogleFitInstalledOrNot(getApplicationContext())){
			handleConnectButton();
			Constants.googleApi++;
			mGoogleApiClient = new GoogleApiClient.Builder(SignUpActivity3.this)
			.addApi(Fitness.HISTORY_API)
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
			.addConnectionCallbacks(SignUpActivity3.this)
			.enableAutoManage(SignUpActivity3.this, Constants.googleApi, SignUpActivity3.this)
			.build();
			Constants.googleApi++;
			mClient = new GoogleApiClient.Builder(SignUpActivity3.this)
			.addApi(Fitness.HISTORY_API)
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
			.addConnectionCallbacks(SignUpActivity3.this)
			.enableAutoManage(SignUpActivity3.this, Constants.googleApi, SignUpActivity3.this)
			.build();
		}
    }

	/**
	 * Binds the views and attaches the shared onClick listener to Back, Next and the info icons.
	 * It also fills the three spinners from array resources and records the device maker and
	 * model, which are later sent as phone_model.
	 */
	private void initialise() {

		et_Goalweight = (EditText)findViewById(R.id.et_Weiweight);
		et_Goalweight.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(1)});
		
		et_steps = (EditText) findViewById(R.id.et_steps);
		
		et_calories = (EditText) findViewById(R.id.et_calories);
		
		et_distance = (EditText) findViewById(R.id.et_distance);
		et_distance.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		
		et_active_points = (EditText) findViewById(R.id.et_active_points);

		switch_Vibaration = (ToggleButton) findViewById(R.id.switch_Vibaration);

		imageViewWeight = (ImageView) findViewById(R.id.imageViewWeight);
		imageViewSteps = (ImageView) findViewById(R.id.imageViewSteps);
		imageViewCalories = (ImageView) findViewById(R.id.imageViewCalories);
		imageViewDistance = (ImageView) findViewById(R.id.imageViewDistance);
		imageViewActivePoints = (ImageView) findViewById(R.id.imageViewActivePoints);
		imageViewMainGoal = (ImageView) findViewById(R.id.imageViewMainGoal);
		imageViewVibaration = (ImageView) findViewById(R.id.imageViewVibaration);

		// ============== Main Goal Status // ====================
		mainGoal_Step = (ImageView) findViewById(R.id.mainGoal_Step);
		mainGoal_Act = (ImageView) findViewById(R.id.mainGoal_Act);
		mainGoal_Cal = (ImageView) findViewById(R.id.mainGoal_Cal);
		mainGoal_Dis = (ImageView) findViewById(R.id.mainGoal_Dis);

		spinner_MainGoal = (Spinner) findViewById(R.id.spinner_MainGoal);
		mAdapter_spinner_MainGoal = ArrayAdapter.createFromResource(this,
				R.array.maingoal, R.layout.spinner_listitem);
		mAdapter_spinner_MainGoal.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_MainGoal.setAdapter(mAdapter_spinner_MainGoal);
		// Choosing a main goal changes which of the four marker icons is visible; saveSignUp3
		// reads the selected position and label again when sending.
		spinner_MainGoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				Tools.hideSoftKeyboard(SignUpActivity3.this);	
				showMainGoalIcon(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mAdapter_spinner_Weight = ArrayAdapter.createFromResource(getApplicationContext(),R.array.weigthUnits, R.layout.spinner_listitem);
		mAdapter_spinner_Weight.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_Weight = (Spinner) findViewById(R.id.spinner_Weight);
		spinner_Weight.setAdapter(mAdapter_spinner_Weight);

		spinner_Distance = (Spinner) findViewById(R.id.spinner_Distance);
		mAdapter_spinner_Distance = ArrayAdapter.createFromResource(getApplicationContext(),R.array.distanceUnits, R.layout.spinner_listitem);
		mAdapter_spinner_Distance.setDropDownViewResource(R.layout.spinner_listitem_dropdown);
		spinner_Distance.setAdapter(mAdapter_spinner_Distance);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_back = (Button) findViewById(R.id.btn_back);

		btn_next.setOnClickListener(onClick);
		btn_back.setOnClickListener(onClick);
		imageViewWeight.setOnClickListener(onClick);
		imageViewSteps.setOnClickListener(onClick);
		imageViewCalories.setOnClickListener(onClick);
		imageViewDistance.setOnClickListener(onClick);
		imageViewActivePoints.setOnClickListener(onClick);
		imageViewMainGoal.setOnClickListener(onClick);
		imageViewVibaration.setOnClickListener(onClick);

		deviceModel = Build.MODEL;
		deviceManufacture = Build.MANUFACTURER;

		// The weight unit saved earlier in sign-up is found by its text in the unit list and
		// preselected. The spinner is then disabled, so the goal weight uses the same unit as the
		// profile weight sent at index 3.
		String profile_weight_unit = sm.getValuefromKey("weight_unit", getApplicationContext());
		spinner_Weight.setSelection(mAdapter_spinner_Weight.getPosition(profile_weight_unit));
		spinner_Weight.setEnabled(false);
	}


	/**
	 * Sends profile and goal values to the registration endpoint when a connection is available;
	 * otherwise it shows a No Internet dialog and sends nothing. Only pd is passed to Webservice1,
	 * so pd is the dialog tied to the request. The response handler below reads the send_* fields
	 * set here.
	 */
	private void saveSignUp3() {
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent == true) {
			ProgressDialog progressDialogSignUp = new ProgressDialog(SignUpActivity3.this,
					ProgressDialog.THEME_TRADITIONAL);
			progressDialogSignUp.setMessage("Creating Profile.");
			progressDialogSignUp.setCancelable(false);
			ProgressDialog pd = new ProgressDialog(SignUpActivity3.this, ProgressDialog.THEME_TRADITIONAL);
			pd.setMessage("Creating Profile.");
			pd.setCancelable(false);

			pd.setIndeterminate(true);
			pd.setProgress(0);

			send_steps = et_steps.getText().toString();
			send_calories = et_calories.getText().toString();
			send_weight = et_Goalweight.getText().toString();
			send_distance = et_distance.getText().toString();
			send_active_points = et_active_points.getText().toString();
			
			// The position selects the value in getMainGoalValue, while the label text is what
			// gets sent and stored as the main goal.
			mainGoal = String.valueOf(spinner_MainGoal.getSelectedItemPosition());
			mainGoalText =(String) String.valueOf(spinner_MainGoal.getSelectedItem());
			
			mainGoalValue = getMainGoalValue(mainGoal);

			String weightunit = spinner_Weight.getSelectedItem().toString();
			String distanceunit = spinner_Distance.getSelectedItem().toString();
			// A km entry is converted to miles, so 5 km gives 3.106855. Any other unit is parsed
			// and reformatted unchanged, so 3 becomes 3.0. Double.valueOf throws on text that is
			// not a number, and the Next handler's catch absorbs that.
			if (distanceunit.equalsIgnoreCase("km")) {
				double convertDistanceKmToMile = Double.valueOf(send_distance) * 0.621371;
				send_distance = String.valueOf(convertDistanceKmToMile);
			} else {
				double convertDistanceMileToKm = Double.valueOf(send_distance);
				send_distance = String.valueOf(convertDistanceMileToKm);
			}

			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String currentDate = sdf.format(date);
			if(switch_Vibaration.isChecked()){
				isVibarate = 1;
			}else{
				isVibarate = 0;
			}
			
			// Indexes 0 to 10 resend profile data from earlier sign-up screens, read from the
			// session; indexes 11 to 19 carry this screen's goals and units.
			params[0] = "block_name";
			params[1] = "dob";
			params[2] = "weight";
			params[3] = "weight_unit";
			params[4] = "height";
			params[5] = "height_unit";
			params[6] = "gender";
			params[7] = "lifestyle";
			params[8] = "device_type";
			params[9] = "phone_model";
			params[10] = "userid";
			
			params[11] = "goal_weight";
			params[12] = "goal_step";
			params[13] = "goal_calories";
			params[14] = "goal_distance";
			params[15] = "goal_activepoints";
			params[16] = "goal_maingoal";
			params[17] = "goal_isvibrationactivated";
			params[18] = "weightunit";
			params[19] = "distanceunit";
		
			
			values[0] = "SignUpActivity3";
			values[1] = sm.getValuefromKey("dob", getApplicationContext());
			values[2] = sm.getValuefromKey("weight", getApplicationContext());
			values[3] = sm.getValuefromKey("weight_unit", getApplicationContext());
			values[4] = sm.getValuefromKey("height", getApplicationContext());
			values[5] = sm.getValuefromKey("height_unit", getApplicationContext());
			values[6] = sm.getValuefromKey("gender", getApplicationContext());
			values[7] = sm.getValuefromKey("lifestyle", getApplicationContext());
			values[8] = "Android";
			// Maker and model are joined by one space; if either is null, the word null appears in
			// the text.
			values[9] = deviceManufacture + " " + deviceModel;
			values[10] = sm.getUserIdForSignup(getApplicationContext());
			
			values[11] = send_weight;
			values[12] = send_steps;
			values[13] = send_calories;
			values[14] = send_distance;
			values[15] = send_active_points;
			values[16] = mainGoalText;
			// The toggle is sent as 1 when checked and as 0 otherwise; the same value is stored
			// with the local goal.
			values[17] = String.valueOf(isVibarate);
			values[18] = spinner_Weight.getSelectedItem().toString();
			values[19] = spinner_Distance.getSelectedItem().toString();

			// The endpoint is the server base string followed by the registration path string,
			// both taken from string resources.
			String mainUrl = getResources().getString(R.string.url_server)
					+ getResources().getString(R.string.ws_user_registration2);

			Webservice1 wb = new Webservice1(SignUpActivity3.this, pd, mainUrl, params,
					values);
			wb.execute();
		} else {
			CustomDialogClass cdd = new CustomDialogClass(
					SignUpActivity3.this, "No Internet",
					"Error in connection");
			cdd.show();
		}
	}

	/**
	 * Handles the registration reply. A null reply shows the server-error dialog. Status 1 stores
	 * the user and goal, saves the login, seeds defaults and moves on to SignUpActivity4. Any
	 * other status shows the server's message. Every key is read before anything is written, so
	 * missing keys or malformed JSON raise a JSONException that is only printed, and nothing is
	 * stored.
	 */
	public void OnGetResponse_createSignUpActivity(String responseObject) {
		try {

			if (responseObject == null) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							CustomDialogClass cdd = new CustomDialogClass(
									SignUpActivity3.this,
									Constants.SERVER_ERROR,
									Constants.SERVER_ERROR_VALUE);
							cdd.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				JSONObject jsonObject = new JSONObject(responseObject);
				status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("1")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Only the first object in data is read; an empty array throws JSONException
					// before any write.
					JSONObject jsonobject = jsonArray.getJSONObject(0);
					String responseUserId = jsonobject.getString("tbl_user_id");
					String responseUserName = jsonobject.getString("name");
					String responseDOB = jsonobject.getString("date_of_birth");
					String responseGender = jsonobject.getString("gender");
					String responseHeight = jsonobject.getString("height");
					String responseWeight = jsonobject.getString("weight");
					String responseLifeStyle = jsonobject
							.getString("lifestyle");
					String responseProfileImage = jsonobject
							.getString("profile_image_iphone");
					String deviceType = jsonobject.getString("android_id");
					String responseEmailId = jsonobject.getString("email_id");
					String responseHeightUnit = jsonobject
							.getString("height_unit");
					String responseWeightUnit = jsonobject
							.getString("weight_unit");
					String responseSyncTime = jsonobject.getString("last_synch");
					String responseusername = jsonobject.getString("username");
					String user_friend_request_notifications_flag = jsonobject.getString("group_add_mail");
					String user_weekly_recap_flag = jsonobject.getString("statics_mail");
					String user_newsletter_flag = jsonobject.getString("newsletter_flag");
					
					// save user details into the local database
					ContactUser c_u = new ContactUser();
					// Integer.valueOf needs tbl_user_id to be a plain integer string.
					c_u.setUserID(Integer.valueOf(responseUserId));
					c_u.setName(responseUserName);
					c_u.setDateOfBirth(responseDOB);
					c_u.setGender(responseGender);
					c_u.setHeight(responseHeight);
					c_u.setWeight(responseWeight);
					c_u.setLifestyle(responseLifeStyle);
					c_u.setProfileImage(responseProfileImage);
					c_u.setDeviceType(deviceType);
					c_u.setEmailID(responseEmailId);
					c_u.setHeightUnit(responseHeightUnit);
					c_u.setWeightUnit(responseWeightUnit);
					c_u.setLastUpdatedOn(responseSyncTime);
					c_u.setIsServerUpdated("No");
					c_u.setUserName(responseusername);
					c_u.setUser_friend_request_notifications_flag(user_friend_request_notifications_flag);
					c_u.setUser_weekly_recap_flag(user_weekly_recap_flag);
					c_u.setUser_newsletter_flag(user_newsletter_flag);
	    			
	    			DB_User db_User = new DB_User();	    				    			
	    			db_User.addUser(c_u, getApplicationContext());

					// Create Goal
					Date datee = new Date();
	    			SimpleDateFormat formetter = new SimpleDateFormat("yyyy-MM-dd");
	    			String currentDate = formetter.format(datee);
	    			// This local mainGoal is an empty string and hides the field of the same name;
	    			// the selected goal travels as mainGoalText instead.
	    			String mainGoal = "";
	    			String weightunit = spinner_Weight.getSelectedItem().toString();
					String distanceunit = spinner_Distance.getSelectedItem().toString();
	    			DB_Goal db_goal = new DB_Goal();
	    			// The start weight is the profile weight from the session, and the target is
	    			// send_weight. send_distance is the value saveSignUp3 already passed through
	    			// the km conversion.
	    			ContactGoal cg = new ContactGoal(Integer.valueOf(c_u.getUserID()), sm.getValuefromKey("weight", getApplicationContext()), send_weight, 
	    					send_steps, send_calories, send_distance, currentDate, mainGoal, "No", send_active_points, mainGoalText, String.valueOf(isVibarate), weightunit, distanceunit);
	    			db_goal.addGoal(cg, getApplicationContext());

					// The same username and id go to loginPrefs here and to the session just
					// below; commit writes them before the method continues.
					loginPrefsEditor.putBoolean("saveLogin", true);					
					loginPrefsEditor.putString("username", c_u.getUserName());
					loginPrefsEditor.putString("user_id", String.valueOf(c_u.getUserID()));
					loginPrefsEditor.commit();												
					
					session.createLoginSession(String.valueOf(c_u.getUserID()), c_u.getUserName());		
					
					// Any stored device address is removed and all eight overlay flags are raised
					// before the card settings are seeded.
					clearDeviceMacAdd();
					Constants.isActiveOverlayLoaded = true;
					Constants.isSleepOverlayLoaded = true;
					Constants.is360LifeScoreOverlayLoaded = true;
					Constants.isStepsOverlayLoaded = true;
					Constants.isDistanceOverlayLoaded = true;
					Constants.isCaloriesOverlayLoaded = true;
					Constants.isWeightOverlayLoaded = true;
					Constants.isMedalOverlayLoaded = true;
					
					insertCardsValuesInAppSettings();
					
					Intent intent = new Intent(SignUpActivity3.this, SignUpActivity4.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// setFlags replaces the earlier flags, so the intent starts with CLEAR_TASK
					// and NEW_TASK, which empties the task and leaves SignUpActivity4 as its only
					// screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
					SignUpActivity3.this.finish();
					startActivity(intent);
					Toast toast = Toast.makeText(SignUpActivity3.this,
							"Sign Up Successfully!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					final String Message = jsonObject.getString("message");
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								CustomDialogClass cdd = new CustomDialogClass(
										SignUpActivity3.this,
										Constants.SERVER_ERROR, Message);
								cdd.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a plain TextView for a tooltip with 8 dp of padding on every side, converted to
	 * pixels; a density of 2.0 gives 16 px. Text and background colors are ARGB ints used as
	 * given.
	 */
	public View createToolTipView(String text, int textColor, int BackColor) {
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		TextView tv = new TextView(getApplicationContext());
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(text);
		tv.setTextColor(textColor);
		tv.setBackgroundColor(BackColor);
		return tv;

	}

	/**
	 * For positions 0 to 3, in the order steps, distance, calories, active points, exactly one
	 * marker is made visible. INVISIBLE keeps the hidden icons' space, so the row does not shift.
	 * Any other position leaves the icons as they were.
	 */
	private void showMainGoalIcon(int selected) {

		switch (selected) {
		case 0:
			mainGoal_Step.setVisibility(View.VISIBLE);
			mainGoal_Dis.setVisibility(View.INVISIBLE);
			mainGoal_Cal.setVisibility(View.INVISIBLE);
			mainGoal_Act.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mainGoal_Step.setVisibility(View.INVISIBLE);
			mainGoal_Dis.setVisibility(View.VISIBLE);
			mainGoal_Cal.setVisibility(View.INVISIBLE);
			mainGoal_Act.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mainGoal_Step.setVisibility(View.INVISIBLE);
			mainGoal_Dis.setVisibility(View.INVISIBLE);
			mainGoal_Cal.setVisibility(View.VISIBLE);
			mainGoal_Act.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mainGoal_Step.setVisibility(View.INVISIBLE);
			mainGoal_Dis.setVisibility(View.INVISIBLE);
			mainGoal_Cal.setVisibility(View.INVISIBLE);
			mainGoal_Act.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Maps a position string to the matching goal text, in the same order as showMainGoalIcon, and
	 * sets defaultMainGoalValue as a side effect. For example, "2" returns send_calories and sets
	 * 2000. An unknown position returns null and leaves the default unchanged. The send_* fields
	 * must be refreshed before the call, as saveSignUp3 does.
	 */
	private String getMainGoalValue(String val) {
		String mainGoal = null;
		if (val.equals("0")) {
			mainGoal = send_steps;
			defaultMainGoalValue = "10000";
		} else if (val.equals("1")) {
			mainGoal = send_distance;
			defaultMainGoalValue = "5";
		} else if (val.equals("2")){
			mainGoal = send_calories;
			defaultMainGoalValue = "2000";
		}else if (val.equals("3")){
			mainGoal = send_active_points;
			defaultMainGoalValue = "360";
		}

		return mainGoal;
	}
		
	/**
	 * Android's SharedPreferences editor treats putString with null as a removal, so
	 * DEVICE_ADDRESS is deleted; commit writes it synchronously.
	 */
	private void clearDeviceMacAdd() {
		loginPrefsEditor.putString("DEVICE_ADDRESS", null);
     	loginPrefsEditor.commit();
		
	}
	
	/**
	 * Seeds eight card rows with ids 1 to 8. Each is marked Y and has a fourth value equal to its
	 * id as text, so the order follows the ids.
	 */
	private void insertCardsValuesInAppSettings(){
		
		DB_AppSettings db_AppSettings = new DB_AppSettings();
		
		AppSettings as = new AppSettings(1, "ActivePoints", "Y", "1");
		db_AppSettings.addAppSettings(as, this);
		
		AppSettings as2 = new AppSettings(2, "SleepPoints", "Y", "2");
		db_AppSettings.addAppSettings(as2, this);
		
		AppSettings as3 = new AppSettings(3, "360LifeScore", "Y", "3");
		db_AppSettings.addAppSettings(as3, this);
		
		AppSettings as4 = new AppSettings(4, "Steps", "Y", "4");
		db_AppSettings.addAppSettings(as4, this);
		
		AppSettings as5 = new AppSettings(5, "Distance", "Y", "5");
		db_AppSettings.addAppSettings(as5, this);
		
		AppSettings as6 = new AppSettings(6, "Calories Burned", "Y", "6");
		db_AppSettings.addAppSettings(as6, this);
		
		AppSettings as7 = new AppSettings(7, "Weight", "Y", "7");
		db_AppSettings.addAppSettings(as7, this);
		
		AppSettings as8 = new AppSettings(8, "Medals", "Y", "8");
		db_AppSettings.addAppSettings(as8, this);
	}
	
	
	/**
	 * Each of these three callbacks only writes a log line under the tag HistoryAPI;
	 * onConnectionFailed is also the listener passed to enableAutoManage.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.e("HistoryAPI", "onConnected");
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.e("HistoryAPI", "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.e("HistoryAPI", "onConnectionFailed");
	}

	private void clickEvents() {
	}

}
