/*
 * Runs a dialog-style screen that sends one fixed series of commands to a Bluetooth LE pedometer
 * and reports back to the screen that launched it. The launching intent's extras pick the series
 * through "class_name" and supply the profile values. onCreate copies those extras into fields and
 * fills static lists in TransmitData; it then binds BluetoothLeService, whose connection callback
 * connects to the given address. A receiver registered in onResume tracks mConnected and shows the
 * confirm buttons once services are discovered. Pressing OK sends the commands and finishes with
 * RESULT_OK; the device-sync series runs a worker thread and returns the static ResolveData lists
 * as extras.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

public class WriteDataToDevice extends Activity {
	/**
	 * The launching intent, kept so onActivityResult can read the same extras again, because its
	 * own parameter is named data and is not used for them.
	 */
	private Intent intent;
	private Button btn_cancel, btn_ok, btn_wait;
	private LinearLayout linear_timedate;
	private TextView tv_timeanddate, tv_timetext, tv_save,text_waitmessage;
	private BluetoothLeService mBluetoothLeService;
	private String mDeviceName;
	private String mDeviceAddress;
	/**
	 * Set true on the connected and services-discovered actions, and false on the disconnected and
	 * "DEVICE_NOT_RANGE" actions. Each OK branch checks it before sending anything.
	 */
	private boolean mConnected = false;
	/**
	 * Chooses the branch in onCreate, onActivityResult and the OK handler. It is set only when an
	 * address was passed and Bluetooth is on, or after the enable request returns RESULT_OK.
	 */
	private String class_name,user_gender;
	private String user_age;
	private String user_height;
	private String user_weight;
	private String user_strideL;
	private String user_goal_value;
	/**
	 * Captured once in onCreate and shown only in the time-and-date branch. The pattern puts two
	 * spaces between the year and the time.
	 */
	private String formattedDate;
	private Calendar c;
	/**
	 * Stays null until a data-available broadcast with a non-null payload arrives. displayData
	 * then loads the stored user's weight into it, and the sync result returns it under
	 * "weightRecieves".
	 */
	private String weightRecieves = null;
	public static TextView RTStepsTV, RTDistanceTV, strideTV, RTCaloriesTV,
			ageTV, heightTV, weightTV, genderTV, SetTimeTV, RTActiveTime,
			RTActivePoints, deviceidTV;
	private SessionManager session;
	private String user_id;
	private String user_Main_Goal,userGoalisVibarate;
	private String user_manual_active_Points;
	private String time_index;
	private static final String TAG = "WriteDataToDevice";
	/**
	 * Written by the sync worker thread and read in Runnables that progressBarHandler posts to the
	 * main thread.
	 */
	private int progressBarStatus = 0;
	/**
	 * Built while the activity is constructed, so it is tied to the main looper and its posted
	 * Runnables can touch the progress dialog.
	 */
	private Handler progressBarHandler = new Handler();
	/**
	 * Static, so it outlives any one instance. Each device sync replaces it with a new worker
	 * thread.
	 */
	private static Thread mThread;

	/**
	 * Reads the device name and address, fills the fields for the requested series and binds the
	 * service. If Bluetooth is off, reading the extras waits for the enable request; if no address
	 * was passed, only an error dialog is shown, but the service is still bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_to_device);
		// Keeps this dialog-like activity open when the user taps outside it, so it closes only
		// through its buttons or a result.
		this.setFinishOnTouchOutside(false);
		intent = getIntent();
		mDeviceName = intent.getStringExtra("DEVICE_NAME");
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		initView();
		c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy  HH:mm:ss");
		formattedDate = df.format(c.getTime());
		if (mDeviceAddress != null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// Request code 10 ties this system prompt to onActivityResult, which then runs the
			// same extra-reading branches that this else skips.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 10);
			} else {
				class_name = intent.getStringExtra("class_name");
				// The Account, Devices and time-date branches all copy the same six profile
				// extras. They differ only in what they show.
				if (class_name.equalsIgnoreCase("Account_Fragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");

				} else if (class_name.equalsIgnoreCase("Goal_Fragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					// An empty goal string falls back to "1000"; any other value is kept as is and
					// parsed when OK is pressed.
					if (!intent.getStringExtra("write_goal").equalsIgnoreCase(
							"")) {
						user_goal_value = intent.getStringExtra("write_goal");
					} else if (intent.getStringExtra("write_goal")
							.equalsIgnoreCase("")) {
						user_goal_value = "1000";
					}
					user_Main_Goal = intent.getStringExtra("maingoal");
					userGoalisVibarate=intent.getStringExtra("isGoalVibrate");
					// A fresh list, as 0x0B sends entries 0 and 1.
					TransmitData.setGoalData = new ArrayList<String>();
					TransmitData.setGoalData.add(user_Main_Goal);
					TransmitData.setGoalData.add(userGoalisVibarate);
				} else if (class_name.equalsIgnoreCase("TimeAndDateFragment")) {
					// Shows the date and time prompt, which the later Devices branch does not use.
					// OK and Cancel are revealed by the services-discovered broadcast.
					text_waitmessage.setVisibility(View.VISIBLE);
					text_waitmessage.setTypeface(text_waitmessage.getTypeface(), Typeface.BOLD);
					tv_save.setVisibility(View.VISIBLE);
					linear_timedate.setVisibility(View.VISIBLE);
					tv_save.setText(getResources().getString(R.string.set_time_and_date));
					tv_timeanddate.setText(formattedDate);
					tv_timetext.setText(getResources().getString(R.string.set_time_mesg));
					if(text_waitmessage.getVisibility()==View.INVISIBLE){
						btn_ok.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
					}
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");

				}else if (class_name.equalsIgnoreCase("DevicesFragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");
				} else if (class_name.equalsIgnoreCase("AddManualActivePoints")) {
					// Both values come in as strings and are not parsed here.
					user_manual_active_Points = intent.getStringExtra("manual_active_points");
					time_index = intent.getStringExtra("time_index");
					// The points and time index are inserted at positions 0 and 1, ahead of
					// anything already in the list, here and in onActivityResult.
					TransmitData.addManualActivePoints.add(0,user_manual_active_Points);
					TransmitData.addManualActivePoints.add(1,time_index);

				}

			}
		} else {
			// Without an address none of the branch setup above runs. The service is still bound
			// below, and its connect call is given a null address.
			CustomDialogClass customDialogClass = new CustomDialogClass(this, "REM-Fit Active is not found",
							"Please First Update Your REM-Fit Active in Device Settings");
			customDialogClass.show();
		}

		// user_id comes from the saved session and is parsed as an integer in displayData.
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("user_id");
		Intent gattServiceIntent = new Intent(this,BluetoothLeService.class);
		// BIND_AUTO_CREATE starts the service if needed. Connecting happens later in
		// onServiceConnected, because binding finishes asynchronously.
		bindService(gattServiceIntent, mServiceConnection,Context.BIND_AUTO_CREATE);

	}

	/**
	 * Looks up the views and sets the starting state: wait message shown and save title hidden. OK
	 * uses the shared click listener, while Cancel and Wait have their own listeners that finish
	 * with RESULT_CANCELED.
	 */
	private void initView() {
		tv_timeanddate = (TextView) findViewById(R.id.tv_timeanddate);
		tv_timetext = (TextView) findViewById(R.id.tv_timetext);
		text_waitmessage=(TextView) findViewById(R.id.text_waitmessage);
		text_waitmessage.setVisibility(View.VISIBLE);
		linear_timedate = (LinearLayout) findViewById(R.id.linear_timedate);
		tv_save = (TextView) findViewById(R.id.tv_save);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_save.setVisibility(View.GONE);
		btn_ok.setOnClickListener(click);
		// This button is shown only after a GATT disconnect, and it lets the user leave with
		// RESULT_CANCELED.
		btn_wait=(Button) findViewById(R.id.btn_wait);
		btn_wait.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();				
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();				
			}
		});

	}

	/**
	 * Handles OK; only btn_ok is registered with it. OK is disabled at once so a second tap cannot
	 * start a second command series. Cancel is also disabled once the OK case begins.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			btn_ok.setEnabled(false);
			switch (v.getId()) {
			case R.id.btn_cancel:
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();				
				break;

			case R.id.btn_ok:
				btn_cancel.setEnabled(false);
				// Each branch below first checks mConnected, then checks that the service is
				// bound, and only then sends commands.
				if (class_name.equalsIgnoreCase("Account_Fragment")) {
					if (mConnected) {
						// A fresh list, so SET_USER_INFO carries exactly these five entries in
						// order: height, weight, the fixed "10", age and gender.
						TransmitData.userInfo = new ArrayList<String>();
						final ProgressDialog dialog = ProgressDialog.show(WriteDataToDevice.this, "Please wait", getResources().getString(R.string.synchronization_is_in_progess), true);
						dialog.setCancelable(false);
						if (mBluetoothLeService != null) {
							TransmitData.userInfo.add(user_height);
							TransmitData.userInfo.add(user_weight);
							TransmitData.userInfo.add("10");
							TransmitData.userInfo.add(user_age);
							TransmitData.userInfo.add(user_gender);
							 // The commands run in the order written. The start and stop
							 // pedometer-time commands bracket the profile write.
							 mBluetoothLeService.read(32);
							 mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
							 mBluetoothLeService.read(TransmitData.SET_USER_INFO);
							 mBluetoothLeService.read(54);
							 mBluetoothLeService.read(TransmitData.STOP_TIME_PEDOMETER); 
						// The result is set and the screen finishes right after the calls return,
						// without waiting for any reply broadcast.
						Intent i=new Intent();
						setResult(RESULT_OK, i);
						finish();				
                       dialog.dismiss();
						} else {
							Log.i("TALSATRA", "mBluetoothLeService is null:");
						}
					} else {
						CustomDialogClass custom = new CustomDialogClass(WriteDataToDevice.this, getResources().getString(R.string.connection_error),getResources().getString(R.string.mesg_for_connection_error));
						custom.show();
					}
				}else if (class_name.equalsIgnoreCase("Goal_Fragment")) {
					if (mConnected) {
						final ProgressDialog dialog = ProgressDialog.show(WriteDataToDevice.this, "Please wait", getResources().getString(R.string.synchronization_is_in_progess), true);
						dialog.setCancelable(false);
						if (mBluetoothLeService != null) {
							try{
								// The goal may arrive as a decimal string. For "2500.0",
								// Integer.valueOf throws, the catch splits on a literal dot
								// (Pattern.quote is needed because split takes a regex, where "."
								// matches any character) and keeps "2500", so setDataGoald becomes
								// 2500.
								TransmitData.setDataGoald=Integer.valueOf(user_goal_value);
							}catch(NumberFormatException e){
								e.printStackTrace();
								String[] split = user_goal_value.split(Pattern.quote(".")); 
								TransmitData.setDataGoald=Integer.valueOf(split[0]);
							}
							// A fresh list, as SET_USER_INFO sends entries 0 to 4.
							TransmitData.userInfo = new ArrayList<String>();
							TransmitData.userInfo.add(user_height);
							TransmitData.userInfo.add(user_weight);
							TransmitData.userInfo.add("10");
							TransmitData.userInfo.add(user_age);
							TransmitData.userInfo.add(user_gender);
							 mBluetoothLeService.read(32);
							 mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
							 mBluetoothLeService.read(TransmitData.SET_USER_INFO);
							 // The step target goes out after the profile and before code 54,
							 // inside the same start/stop bracket.
							 mBluetoothLeService.read(TransmitData.SET_TARGET_NUMBER_OF__STEPS);
							 mBluetoothLeService.read(54);
							 mBluetoothLeService.read(TransmitData.STOP_TIME_PEDOMETER);
							 Intent i=new Intent();
							 setResult(RESULT_OK, i);
							 finish();				
		                       dialog.dismiss();
                        
						} else {
							Log.i("TALSATRA", "mBluetoothLeService is null:");
						}
					} else {
						CustomDialogClass custom = new CustomDialogClass(
								WriteDataToDevice.this,
								getResources().getString(R.string.connection_error),
								getResources().getString(R.string.mesg_for_connection_error));
						custom.show();
					}
				}else if (class_name.equalsIgnoreCase("AddManualActivePoints")) {
					if (mConnected) {
					    final ProgressDialog dialog = ProgressDialog.show(WriteDataToDevice.this, "Please wait", getResources().getString(R.string.synchronization_is_in_progess), true);
					    dialog.setCancelable(false);
						if (mBluetoothLeService != null) {
							     // These commands rely on the points and time index that onCreate
							     // or onActivityResult put at positions 0 and 1 of
							     // TransmitData.addManualActivePoints.
							     mBluetoothLeService.read(32);
							     mBluetoothLeService.read(99);
								 mBluetoothLeService.read(54);
								 Intent i=new Intent();
								 setResult(RESULT_OK, i);
								 finish();				
			                       dialog.dismiss();
						} else {
							Log.i("TALSATRA", "mBluetoothLeService is null:");
						}
					} else {
						CustomDialogClass custom = new CustomDialogClass(
								WriteDataToDevice.this,
								getResources().getString(R.string.connection_error),
								getResources().getString(R.string.mesg_for_connection_error));
						custom.show();
					}
				}else if (class_name.equalsIgnoreCase("TimeAndDateFragment")) {
					if (mConnected) {
						final ProgressDialog dialog = ProgressDialog.show(WriteDataToDevice.this, "Please wait.", getResources().getString(R.string.synchronization_is_in_progess), true);
						dialog.setCancelable(false);
						if (mBluetoothLeService != null) {
							 mBluetoothLeService.read(32);
						 	 mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
						 	 // write() takes no arguments and needs no list filled here. It sits
						 	 // between the start command and code 54.
						 	 mBluetoothLeService.write();
							 mBluetoothLeService.read(54);
							 mBluetoothLeService.read(TransmitData.STOP_TIME_PEDOMETER);
							 Intent i=new Intent();
							 setResult(RESULT_OK, i);
							 finish();				
		                     dialog.dismiss();
						} else {
							Log.i("TALSATRA", "mBluetoothLeService is null:");
						}
					} else {
						CustomDialogClass custom = new CustomDialogClass(
								WriteDataToDevice.this,
								getResources().getString(R.string.connection_error),
								getResources().getString(R.string.mesg_for_connection_error));
						custom.show();
					}
				}else if (class_name.equalsIgnoreCase("DevicesFragment")) {	
					// Every response list is cleared before the connection check, so the result
					// carries only this sync's responses. The clearing runs even when the sync
					// then fails to start.
					ResolveData.activePointResponseFromDevice = new ArrayList<String>();
					ResolveData.stepCountResponseFromDevice  = new ArrayList<String>();
					ResolveData.caloriesBurnResponseFromDevice  = new ArrayList<String>();
					ResolveData.distanceCoverResponseFromDevice  = new ArrayList<String>();
					ResolveData.activeOneResponseFromDevice = new ArrayList<String>();
					ResolveData.activeVeryResponseFromDevice = new ArrayList<String>();
					ResolveData.activeExtremeResponseFromDevice = new ArrayList<String>();
					ResolveData.remSleepMinResponseFromDevice = new ArrayList<Integer>();
					ResolveData.deepSleepMinResponseFromDevice = new ArrayList<Integer>();
					ResolveData.lightMinResponseFromDevice = new ArrayList<Integer>();
					ResolveData.remSleepPointResponseFromDevice = new ArrayList<Integer>();
					ResolveData.deepSleepPointResponseFromDevice = new ArrayList<Integer>();
					ResolveData.lightPointResponseFromDevice = new ArrayList<Integer>();
					ResolveData.totalSleepPointFromDevice = new ArrayList<Integer>();
					ResolveData.getTimeValueForSleepCalculation=null;
					ResolveData.manualActivePointsFromDevice = new ArrayList<String>();
					if (mConnected) {
						final ProgressDialog ringProgressDialog = new ProgressDialog(WriteDataToDevice.this);
						ringProgressDialog.setCancelable(false);
						ringProgressDialog.setMessage(getResources().getString(R.string.synchronization_is_in_progess));
						ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// A rounded bar with corner radii of 5, clipped from the left. A
						// ClipDrawable level of 2500 out of its 10000 range shows a quarter of its
						// width at the start.
						ShapeDrawable pgDrawable = new ShapeDrawable( new RoundRectShape(new float[] { 5, 5, 5,5, 5, 5, 5,5 }, null, null));
						pgDrawable.getPaint().setColor(Color.parseColor("#4E3869"));
						ClipDrawable progress = new ClipDrawable(pgDrawable,Gravity.LEFT, ClipDrawable.HORIZONTAL);
						progress.setLevel(2500);
						ringProgressDialog. setProgressDrawable(progress);
						ringProgressDialog.setProgress(0);
						// The loop below runs from 0 to SYNCING_DAY inclusive, so the last
						// progress value equals this maximum. With SYNCING_DAY at 7 there are 8
						// requests, about 8 seconds in all.
						ringProgressDialog.setMax(Constants.SYNCING_DAY);
						ringProgressDialog.show();
						progressBarStatus = 0;
						if (mBluetoothLeService != null) {
							 mBluetoothLeService.read(32);
							 mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
							 // Device info, the profile and the codes 19, 39 and 98 go out on the
							 // main thread before the per-day loop starts.
							 mBluetoothLeService.write();
							 // A fresh list, as in Account_Fragment, so this write carries exactly
							 // the five profile values added below.
							 TransmitData.userInfo = new ArrayList<String>();
							 TransmitData.userInfo.add(user_height);
							 TransmitData.userInfo.add(user_weight);
							 TransmitData.userInfo.add("10");
							 TransmitData.userInfo.add(user_age);
							 TransmitData.userInfo.add(user_gender);
							 mBluetoothLeService.read(TransmitData.SET_USER_INFO);
							 mBluetoothLeService.read(TransmitData.GET_USER_INFO);
							 mBluetoothLeService.read(19);
							 mBluetoothLeService.read(39);
							 mBluetoothLeService.read(98);
						// The old reference is only dropped; a previous worker thread is not
						// stopped or joined.
						if(mThread!=null){
							mThread=null;
						}
						 // Runs off the main thread so the one-second sleeps do not block the UI.
						 // It finishes the activity itself when the loop ends.
						 mThread = new Thread(){
							 @Override
								public void run() {									
								// Request each stored day from the device, one per second
								for (int i = 0; i <= Constants.SYNCING_DAY; i++) {
									try {
										// Each request waits one second first. Any exception,
										// including an interrupt, is logged and the loop moves on
										// to the next day.
										Thread.sleep(1000);
										// The day index is cast to a byte, and progressBarStatus
										// moves only when the write call returns without throwing.
										mBluetoothLeService.writeSome(TransmitData.ACTIVITY_INFORMATION,(byte) i);
										progressBarStatus = i;
									} catch (Exception e) {
										 Log.e("syncDataThread", "method");
									}
									// ProgressDialog is updated through the main-thread handler,
									// because this code runs on the worker thread.
									progressBarHandler.post(new Runnable() {
										@Override
										public void run() {
											ringProgressDialog.setProgress(progressBarStatus);
										}
									});
																}
								 // A local copy, because onServiceDisconnected or onDestroy can
								 // set the field to null while this thread runs. The closing
								 // commands are skipped in that case.
								 final BluetoothLeService service = mBluetoothLeService;
								 if (service != null) {
									 service.read(54);
									 service.read(TransmitData.STOP_TIME_PEDOMETER);
								 }
								 // sync finished, hand all collected values back to the caller
								 ringProgressDialog.dismiss();
								 Intent i = new Intent();
								 // Every list passed here is one of the static ResolveData lists
								 // reset at the top of this branch, except the date list, which is
								 // not reset there.
								 i.putStringArrayListExtra("activePointsRecieves",ResolveData.activePointResponseFromDevice);
								 i.putStringArrayListExtra("stepsRecieves",ResolveData.stepCountResponseFromDevice);
								 i.putStringArrayListExtra("caloriesRecieves",ResolveData.caloriesBurnResponseFromDevice);
								 i.putStringArrayListExtra("distanceRecieves",ResolveData.distanceCoverResponseFromDevice);
								 i.putStringArrayListExtra("activeOneRecieves",ResolveData.activeOneResponseFromDevice);
								 i.putStringArrayListExtra("veryActiveRecieves",ResolveData.activeVeryResponseFromDevice);
								 i.putStringArrayListExtra("extrameActiveRecieves",ResolveData.activeExtremeResponseFromDevice);
								 i.putExtra("weightRecieves",weightRecieves);
								 i.putIntegerArrayListExtra("totalSleepPointFromDeviceArray",ResolveData.totalSleepPointFromDevice);
								 i.putIntegerArrayListExtra("remPointFromDeviceArray",ResolveData.remSleepPointResponseFromDevice);
								 i.putIntegerArrayListExtra("deepPointFromDeviceArray",ResolveData.deepSleepPointResponseFromDevice);
								 i.putIntegerArrayListExtra("lightPointFromDeviceArray",ResolveData.lightPointResponseFromDevice);
								 i.putIntegerArrayListExtra("remMinFromDeviceArray",ResolveData.remSleepMinResponseFromDevice);
								 i.putIntegerArrayListExtra("deepMinFromDeviceArray",ResolveData.deepSleepMinResponseFromDevice);
								 i.putIntegerArrayListExtra("lightMinFromDeviceArray",ResolveData.lightMinResponseFromDevice);
								 i.putStringArrayListExtra("dateFromDeviceArray",ResolveData.getDateFromDevice);
								 i.putExtra("deviceSerialNumer",ResolveData.deviceSerialNumer);
								 i.putExtra("deviceSoftwareVersion",ResolveData.deviceSoftwareVersion);
								 i.putExtra("deviceWhichType",ResolveData.deviceWhichType);
								 i.putExtra("batteryLevel",ResolveData.batteryLevel);
								 i.putExtra("deviceWhichChip",ResolveData.deviceWhichChip);
								 Log.e("2222","2222"+ResolveData.deviceWhichChip);
								 i.putStringArrayListExtra("manualActivePoints",ResolveData.manualActivePointsFromDevice);
								 // The result and finish calls come from the worker thread after
								 // all the day requests.
								 setResult(RESULT_OK, i);
								 finish();
							 }
						 };
						 mThread.start();							  								
						} else {
							Log.i("TALSATRA", "mBluetoothLeService is null:");
						}
					} else {
						// This branch uses fixed text, unlike the other branches, which use string
						// resources.
						CustomDialogClass custom = new CustomDialogClass(WriteDataToDevice.this, "Error","Connection Break Try Again!");
						custom.show();
					}
				} 
				break;
			}
		}
	};

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// The cast to LocalBinder works only when the service runs in this process.
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If initialization fails, finish is requested and the connect attempt below is
			// skipped.
			if (!mBluetoothLeService.initialize()) {
				// A service that fails to initialize ends the screen, with no result set here.
				finish();
				return;
			}
			try {
				mBluetoothLeService.connect(mDeviceAddress);
			} catch (Exception e) {
				CustomDialogClass custom = new CustomDialogClass(WriteDataToDevice.this, getResources().getString(R.string.update_device),getResources().getString(R.string.update_device_mesg));
				custom.show();
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Setting the field to null makes every OK branch take its "service is null" log path,
			// and makes the sync thread skip its closing commands.
			mBluetoothLeService = null;
		}
	};

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// This check is a separate if, not part of the else-if chain below. It reports a
			// failed connection with a centered toast and clears mConnected.
			if ("DEVICE_NOT_RANGE".equals(action)) {
				mConnected = false;
				Toast toast = Toast.makeText(getApplicationContext(),"Unable to connect with REM-Fit", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				invalidateOptionsMenu();

			}

			// Connecting alone does not reveal OK. The buttons appear only when services are
			// discovered, so commands cannot be sent before discovery.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				invalidateOptionsMenu();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// Hides the confirm controls and offers only the Wait button, which cancels.
				mConnected = false;
				text_waitmessage.setVisibility(View.GONE);
				tv_save.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				btn_wait.setVisibility(View.VISIBLE);
				invalidateOptionsMenu();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				mConnected = true;
				text_waitmessage.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
					.equals(action)) {
				// Any payload is handed to displayData, which looks only at whether it is null.
				displayData(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasts sent while paused are missed, so mConnected keeps its last value until the
		// next event after resuming.
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding matches the bindService call in onCreate, which runs on every creation.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
	}

	/**
	 * For each non-null payload, it reloads the user's stored weight for the sync result and
	 * writes the pedometer battery status. The status is converted from ResolveData.batteryLevel,
	 * not from the payload.
	 */
	private void displayData(String data) {
		if (data != null) {
			// user_id comes from the session as a string and is parsed on each call.
			weightRecieves = new DB_User().getOneUser(Integer.valueOf(user_id), getApplicationContext()).getWeight();
			DB_Pedometer pedometer=new DB_Pedometer();
			pedometer.updatePedometerBatteryStatus(getApplicationContext(), Integer.valueOf(user_id),ConversionMethods.pedometerBatteryStatus(ResolveData.batteryLevel));
		}
	}

	/**
	 * Builds the filter for the four GATT actions that the receiver handles in its else-if chain.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			 class_name = intent.getStringExtra("class_name");
			 if (class_name.equalsIgnoreCase("Account_Fragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");

				} else if (class_name.equalsIgnoreCase("Goal_Fragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					if (!intent.getStringExtra("write_goal").equalsIgnoreCase(
							"")) {
						user_goal_value = intent.getStringExtra("write_goal");
					} else if (this.intent.getStringExtra("write_goal")
							.equalsIgnoreCase("")) {
						user_goal_value = "1000";
					}
					user_Main_Goal = intent.getStringExtra("maingoal");
					userGoalisVibarate=intent.getStringExtra("isGoalVibrate");
					TransmitData.setGoalData = new ArrayList<String>();
					TransmitData.setGoalData.add(user_Main_Goal);
					TransmitData.setGoalData.add(userGoalisVibarate);
				} else if (class_name.equalsIgnoreCase("TimeAndDateFragment")) {
					text_waitmessage.setVisibility(View.VISIBLE);
					text_waitmessage.setTypeface(text_waitmessage.getTypeface(), Typeface.BOLD);
					tv_save.setVisibility(View.VISIBLE);
					linear_timedate.setVisibility(View.VISIBLE);
					// This branch sets the title and message from fixed strings, while onCreate
					// uses string resources for the same views.
					tv_save.setText("Set Device Date And Time");
					tv_timeanddate.setText(formattedDate);
					tv_timetext.setText("Are you sure to update date and time? \nTODAY DATA IS LOST!");
					if(text_waitmessage.getVisibility()==View.INVISIBLE){
						btn_ok.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
					}
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");

				}else if (class_name.equalsIgnoreCase("DevicesFragment")) {
					linear_timedate.setVisibility(View.GONE);
					user_height = intent.getStringExtra("write_height");
					user_weight = intent.getStringExtra("write_weight");
					user_strideL = intent.getStringExtra("write_strideL");
					user_age = intent.getStringExtra("write_age");
					user_gender = intent.getStringExtra("write_gender");
					user_goal_value = intent.getStringExtra("write_goal");

				} else if (class_name.equalsIgnoreCase("AddManualActivePoints")) {
					user_manual_active_Points = intent.getStringExtra("manual_active_points");
					time_index = intent.getStringExtra("time_index");
					// This runs only when onCreate skipped its insertion, so each launch puts the
					// points and time index at the front of the list once.
					TransmitData.addManualActivePoints.add(0,user_manual_active_Points);
					TransmitData.addManualActivePoints.add(1,time_index);
				}
			} else if (requestCode == 10 && resultCode == Activity.RESULT_CANCELED) {
				// The caller gets 1000, not RESULT_CANCELED, so it can tell a refused Bluetooth
				// prompt apart from the Cancel and Wait buttons.
				setResult(1000, new Intent());
				finish();
			}

	}

}
