/*
 * Syncs activity and sleep data from a Bluetooth LE pedometer into the local database, and
 * separately reports a timed progress count. Each start reads the stored device address and the
 * session user, then binds BluetoothLeService, which connects to that address. When the
 * services-discovered broadcast arrives, forManualSync clears the shared ResolveData lists, sends
 * the device requests and starts a worker thread. That thread requests each day's records, stores
 * whatever ResolveData holds through AddUserHealth and DB_Pedometer, may schedule a low-battery
 * alarm, and then stops the service. Independently, onHandleIntent broadcasts percentages 1 to 100
 * and then "complete" over LocalBroadcastManager.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talsatra.remfitactive.AddUserHealth;
import com.talsatra.remfitactive.DBContact.ContactPedometer;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.Database.GenerateJsonResponce;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.WebserviceSync;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.sync.BatteryIndicatorReceiver;
import com.talsatra.remfitactive.tools.ConversionMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DeviceMainServiceWithProgress extends IntentService {

	private final static String TAG = DeviceMainActivity.class
			.getSimpleName();
	public String response = null;

	private String mDeviceName;
	private static String status;

	private String mDeviceAddress;
	/**
	 * Set by the GATT receiver; forManualSync does nothing unless this is true.
	 */
	private boolean mConnected = false;

	private String userUsername;
	private String user_id;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	private SessionManager session;
	private String weightRecieves = null;
	/**
	 * Parallel arrays: the name at index i goes with the value at the same index. They are reused
	 * by every serverSync call.
	 */
	private String[] paramsSync = new String[2];
	private String[] valuesSync = new String[2];
	private Calendar c;

	private String formattedDate, formattedDatewithTime;
	private SharedPreferences sharedPreferences;
	private String deviceAddressManual;
	private ProgressDialog progressDialog;

	private static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	private static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	// The bound Bluetooth LE service used for syncing with the device.
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Static, so it is shared across service instances. A sync thread from an earlier instance
	 * blocks a new sync for as long as it is alive.
	 */
	private static Thread mThread;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder service) {
			// The LE service is initialized and then connected to the stored address. A failed
			// connect is only logged, so the service stays bound with no connection.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// Automatically connects to the device upon successful start-up
			// initialization.
			mBluetoothLeService.initialize();
			try {
				mBluetoothLeService.connect(mDeviceAddress);
			} catch (Exception e) {
				Log.e(TAG, "connect to " + mDeviceAddress, e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so the null checks elsewhere skip device calls once the bound service is
			// lost.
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
			// The four actions checked here are the same ones makeGattUpdateIntentFilter
			// registers.
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mConnected = true;
				// onStart always sets mDeviceName to "BackSync", so a sync normally starts from
				// the second branch. Both names lead to forManualSync, but only the BackSync
				// branch catches its exceptions.
				if (DeviceMainServiceWithProgress.this.mDeviceName
						.equalsIgnoreCase("ManualSync")) {
					forManualSync();

				} else if (DeviceMainServiceWithProgress.this.mDeviceName
						.equalsIgnoreCase("BackSync")) {
					try {

						forManualSync();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
					.equals(action)) {

			}
		}
	};
	/**
	 * Set true on each start command and false in onDestroy.
	 */
	boolean threadRunning = false;

	public DeviceMainServiceWithProgress() {
		super("DeviceMainServiceWithProgress");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The date strings are captured once, when the instance is created, so later starts of the
		// same instance keep them.
		c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		formattedDate = df.format(c.getTime());
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formattedDatewithTime = df1.format(c.getTime());

		try {
			// Registered here so the GATT broadcasts that follow the bind in onStart are received.
			// The matching unregister happens in onDestroy.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (mBluetoothLeService != null) {
			try {
				mBluetoothLeService.connect(mDeviceAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadRunning= false;
		// Android throws IllegalArgumentException when the receiver was never registered or the
		// connection never bound. Catching it lets teardown go on after a failed onCreate
		// registration or after onUnbind has already released them.
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
		// The reference is still held after unbinding, so the GATT connection is closed
		// explicitly.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// This does the same teardown as onDestroy but without catching exceptions. It also nulls
		// the reference, so a later onDestroy skips disconnect.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		mBluetoothLeService = null;
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The flag is set before super, which in turn calls onStart.
		threadRunning= true;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	@Deprecated public void onStart(Intent arg0, int arg1)
	{
		// IntentService's onStart queues the intent for onHandleIntent on its worker thread. The
		// setup below runs on the main thread.
		super.onStart(arg0, arg1);

		try {
			sharedPreferences();
			// Fixing SYNCING_DAY at 1 makes the sync thread request day indexes 0 to 3.
			mDeviceName = "BackSync";
			Constants.SYNCING_DAY = 1;



		} catch (Exception e2) {
			e2.printStackTrace();
		}



		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		// user_id is null when the session holds no user. The sync thread's Integer.valueOf then
		// throws and the database writes are skipped, and serverSync only logs.
		user_id = user.get("user_id");
		userUsername = user.get("username");

		sharedPreferences = getSharedPreferences("loginPrefs", 0);
		deviceAddressManual = sharedPreferences.getString("DEVICE_ADDRESS",
				null);


		// mDeviceAddress was just set by sharedPreferences(), so this block is skipped when no
		// address is stored.
		if (mDeviceAddress != null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// Builds an enable request when Bluetooth is off; the request
			// is not started from this service.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
			}
		}

		try {
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			// BIND_AUTO_CREATE creates BluetoothLeService if it is not running. The connect in
			// onServiceConnected follows, and the receiver registered in onCreate catches the
			// broadcasts that come after it.
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void forManualSync() {
		// A sync thread that is still running keeps its lists; a new sync is not started over it.
		if (mThread != null && mThread.isAlive()) {
			return;
		}
		// When not connected, nothing happens; a later services-discovered broadcast tries again.
		if (mConnected) {
			// The ResolveData lists are static and shared. Fresh lists keep data from an earlier
			// sync out of this one, which the thread reads once its requests are sent.
			ResolveData.activePointResponseFromDevice = new ArrayList<String>();
			ResolveData.stepCountResponseFromDevice = new ArrayList<String>();
			ResolveData.caloriesBurnResponseFromDevice = new ArrayList<String>();
			ResolveData.distanceCoverResponseFromDevice = new ArrayList<String>();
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
			ResolveData.getDateFromDevice = new ArrayList<String>();
			ResolveData.getTimeValueForSleepCalculation = null;

			ResolveData.manualActivePointsFromDevice = new ArrayList<String>();

			if (mBluetoothLeService != null) {
				// Initial device requests before the per-day records are read.
				mBluetoothLeService.read(32);
				mBluetoothLeService.read(TransmitData.START_TIME_PEDOMETER);
				mBluetoothLeService.write();

				mBluetoothLeService.read(42);
				mBluetoothLeService.read(19);
				mBluetoothLeService.read(TransmitData.GET_TIME);
				// Only the reference is dropped; a thread from an earlier sync has already
				// finished by this point.
				if (mThread != null) {
					mThread = null;
				}
				mThread = new Thread() {
					@Override
					public void run() {
						// Request the records for each day index.
						for (int i = 0; i <= Constants.SYNCING_DAY+2 ; i++) {
							try {
								mBluetoothLeService.writeSome(TransmitData.ACTIVITY_INFORMATION,
										(byte) i);
								// A 100 ms pause between requests, about 0.4 s for the four days.
								// A failed request is logged and the loop moves on to the next
								// day.
								Thread.sleep(100);
							} catch (Exception e) {
								Log.e("syncDataThread", "writeSome for day " + i, e);
							}
						}
						mBluetoothLeService.read(54);

						try {
							mBluetoothLeService.read(TransmitData.STOP_TIME_PEDOMETER);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// An empty list means no activity data was collected, so both the
							// store and the battery check are skipped.
							if (ResolveData.activePointResponseFromDevice
                                    .size() > 0) {
								// Integer.valueOf throws NumberFormatException on a null or
								// non-numeric user_id. The catch below then skips storing.
								ContactUser user = new DB_User().getOneUser(
										Integer.valueOf(user_id),
										getApplicationContext());
								weightRecieves = user.getWeight();
								AddUserHealth.addUserHelth(getApplicationContext(),
										user_id,
										ResolveData.activePointResponseFromDevice,
										ResolveData.activeOneResponseFromDevice,
										ResolveData.activeVeryResponseFromDevice,
										ResolveData.activeExtremeResponseFromDevice,
										ResolveData.caloriesBurnResponseFromDevice,
										ResolveData.stepCountResponseFromDevice,
										ResolveData.distanceCoverResponseFromDevice,
										weightRecieves,
										ResolveData.getDateFromDevice,
										ResolveData.totalSleepPointFromDevice,
										ResolveData.remSleepPointResponseFromDevice,
										ResolveData.deepSleepPointResponseFromDevice,
										ResolveData.lightPointResponseFromDevice,

										ResolveData.remSleepMinResponseFromDevice,
										ResolveData.deepSleepMinResponseFromDevice,
										ResolveData.lightMinResponseFromDevice,
										ResolveData.manualActivePointsFromDevice);


								DB_Pedometer db = new DB_Pedometer();
								// The battery level is converted and stored here, and the block
								// below reads it back.
								db.updatePedometerBatteryStatus(getApplicationContext(), Integer.valueOf(user_id),ConversionMethods.pedometerBatteryStatus(ResolveData.batteryLevel));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();

						try {
							if (ResolveData.activePointResponseFromDevice
                                    .size() > 0) {

								DB_Pedometer db_pedometer = new DB_Pedometer();
								ContactPedometer contactPedometer = db_pedometer
										.getOneUserPedometer(Integer
                                                        .valueOf(user_id),
												getApplicationContext());


								// Only a stored status of "00", "0" or "25" triggers the alarm;
								// null or any other value does nothing. Exceptions in this block
								// are swallowed without logging.
								if (contactPedometer.getPedometerBatteryStatus() != null) {
									if (contactPedometer.getPedometerBatteryStatus()
											.equalsIgnoreCase("00")
											|| contactPedometer.getPedometerBatteryStatus()
											.equalsIgnoreCase("0")
											|| contactPedometer.getPedometerBatteryStatus()
											.equalsIgnoreCase("25")) {
										createNotificationForBattery();
									}
								}
							}
						} catch (Exception e) {
						}

						// Stopping the service runs onDestroy, which unregisters the receiver,
						// unbinds and disconnects the device.
						getApplicationContext().stopService(
								new Intent(getApplicationContext(),
                                        DeviceMainServiceWithProgress.class));



					}
				};
				mThread.start();

			} else {
				Log.i("TALSATRA", "mBluetoothLeService is null:");
			}

		}

	}



	/**
	 * These actions must match the strings compared in mGattUpdateReceiver, or those broadcasts
	 * are never delivered.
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

	private void createNotificationForBattery() {

		// The alarm time is now, so BatteryIndicatorReceiver fires at once. RTC does not wake a
		// sleeping device. With request code 0 and no flags, getBroadcast reuses a matching
		// PendingIntent if one already exists.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		Intent myIntent = new Intent(getApplicationContext(),
				BatteryIndicatorReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				pendingIntent);

	}

	public void serverSync() {

		// The dialog is built from the service context. If construction throws, WebserviceSync
		// receives null.
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setMessage("Progress."); // Setting Message
			progressDialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both values come from the session in onStart. Without them no request is made and only
		// an error is logged.
		if (user_id != null && userUsername != null) {
			paramsSync[0] = "block_name";
			paramsSync[1] = "username";

			valuesSync[0] = "devicemainservice";

			GenerateJsonResponce generateJsonResponce = new GenerateJsonResponce();
			// This generated response is sent as the value paired with the "username" name.
			valuesSync[1] = generateJsonResponce.generate_Response(
					DeviceMainServiceWithProgress.this,
					Integer.valueOf(user_id), userUsername);

			// Run the server sync asynchronously
			String serverSync = getResources().getString(R.string.url_server_sync);
			new WebserviceSync(getApplicationContext(),progressDialog, serverSync, paramsSync,
					valuesSync).execute();
		} else {
			Log.e("no data call", "");
		}
	}

	private void sharedPreferences() {
		// Mode 0 is MODE_PRIVATE. The address is null when none has been saved, and that null also
		// reaches mDeviceAddress.
		sharedPreferences = getSharedPreferences("loginPrefs", 0);
		deviceAddressManual = sharedPreferences.getString("DEVICE_ADDRESS",
				null);
		mDeviceAddress = deviceAddressManual;


	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// 100 updates at 150 ms each take about 15 s on the IntentService worker thread, and run
		// apart from the Bluetooth sync.
		for(int i = 1; i <= 100; i++){
			sendUpdateMessage(i);
			try {
				Thread.sleep(150);
			} catch (Exception e) {
				Log.d("REM-Fit", "SendError: " + e.getMessage());
			}
		}
		sendResultMessage("complete");
		// Stops the service even if sync work started from onStart is still running.
		stopSelf();
	}

	private void sendUpdateMessage(int percent){
		// COMMAND 1 carries an int percent and COMMAND 2 a result string under the same "DATA"
		// key. Receivers of this action tell them apart by COMMAND. LocalBroadcastManager delivers
		// only within this app's process.
		Intent intent = new Intent("com.example.servicewithprogressbar.REQUEST_PROCESSED");
		intent.putExtra("COMMAND", 1);
		intent.putExtra("DATA", percent);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendResultMessage(String result){
		Intent intent = new Intent("com.example.servicewithprogressbar.REQUEST_PROCESSED");
		intent.putExtra("COMMAND", 2);
		intent.putExtra("DATA", result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
}
