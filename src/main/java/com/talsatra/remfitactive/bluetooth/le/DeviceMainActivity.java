/*
 * Connects to one band, runs the command sequence chosen by getMode(), and returns what the band
 * sent back as the activity result. Binding BluetoothLeService leads to initialize() and
 * connect(). The ACTION_GATT_SERVICES_DISCOVERED broadcast then starts runSequence on a worker
 * thread. The worker queues frames and cannot see the replies directly; BluetoothLeService passes
 * each notification to ResolveData, so the worker polls ResolveData's static fields through
 * waitFor until the expected value appears. Before each request those fields are reset, so a stale
 * value from an earlier run cannot satisfy the wait. The volatile flags mLinkLost and mCancelled
 * are set on the UI thread and stop any wait in progress.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the band at DEVICE_ADDRESS and runs the command sequence that the DEVICE_NAME extra
 * names, then returns what it read:
 * VersionAndType, OTA_UpdateMode, getPPMode, setPPMode, ReadAlarm, setAlarm, ReadActivityAlarm,
 * setActivityAlarm, ManualSync, ActiveToSleep, SleepToActive, sleepDataFetechAgain and
 * setDeviceName (sends Change_device_name.deviceNameArray).
 * RESULT_OK when the band answered, RESULT_CANCELED when it did not, 1000 when the user refused
 * to turn Bluetooth on.
 */
public class DeviceMainActivity extends Activity {
	private static final String TAG = "DeviceMainActivity";
	private static final int REQUEST_ENABLE_BT = 10;
	/** Result code the callers read as "Bluetooth was not turned on". */
	private static final int RESULT_BLUETOOTH_OFF = 1000;
	/**
	 * Per-reply limit in ms; waitFor checks every 50 ms, so about 100 polls before giving up.
	 */
	private static final long REPLY_TIMEOUT = 5000;
	/**
	 * A 0x43 day request has to deliver all of its packets before its last index appears, so it
	 * gets four times the ordinary reply limit.
	 */
	private static final long SLEEP_DAY_TIMEOUT = 20000;

	private String mMode;
	private String mDeviceAddress;
	private BluetoothLeService mBluetoothLeService;
	private boolean mBound = false;
	/**
	 * Set by the first ACTION_GATT_SERVICES_DISCOVERED so that a second discovery, for example
	 * after a reconnect, does not start a second worker.
	 */
	private boolean mStarted = false;
	/**
	 * Written on the UI thread by the receiver or the service connection and read by the worker
	 * inside waitFor, hence volatile.
	 */
	private volatile boolean mLinkLost = false;
	private volatile boolean mCancelled = false;
	private TextView tv_message;

	/**
	 * Predicate over ResolveData fields that waitFor polls until it holds.
	 */
	private interface Condition {
		boolean met();
	}

	/** The sequence to run; DeviceControlActivity always runs the full sync. */
	protected String getMode() {
		return getIntent().getStringExtra("DEVICE_NAME");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ble_device_main);
		setFinishOnTouchOutside(false);
		// Set first so that every early finish (no address, no adapter, Cancel, a failed connect)
		// reports RESULT_CANCELED unless a later setResult replaces it.
		setResult(RESULT_CANCELED);
		mMode = getMode();
		mDeviceAddress = getIntent().getStringExtra("DEVICE_ADDRESS");

		tv_message = (TextView) findViewById(R.id.ble_main_message);
		Button btn_cancel = (Button) findViewById(R.id.ble_main_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelled = true;
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Both the literal text "null" and an empty string count as no address.
		if (mDeviceAddress == null || mDeviceAddress.equals("null") || mDeviceAddress.equals("")) {
			finish();
			return;
		}
		// Registered before binding so the connect and discovery broadcasts from the service
		// cannot arrive unheard. ACTION_DATA_AVAILABLE is not needed here because replies are read
		// from ResolveData.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		// From API 33 a receiver can be marked not exported; the service sets this app's package
		// on every broadcast it sends, so those broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mGattUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, filter);
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (adapter == null) {
			finish();
			return;
		}
		// With Bluetooth off, binding is postponed until onActivityResult reports that the user
		// turned it on.
		if (!adapter.isEnabled()) {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		} else {
			bindLeService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				bindLeService();
			} else {
				// An empty Intent goes with the code, so callers get non-null data together with
				// RESULT_BLUETOOTH_OFF.
				setResult(RESULT_BLUETOOTH_OFF, new Intent());
				finish();
			}
		}
	}

	private void bindLeService() {
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// mBound records whether the bind succeeded, so onDestroy unbinds only a connection that
		// exists.
		mBound = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any waitFor on the worker and makes its posted result a no-op, so the result
		// already chosen stands.
		mCancelled = true;
		try {
			// Throws when onCreate finished before registering, for example on a missing address.
			unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// never registered
		}
		if (mBound) {
			// The service's onUnbind calls close(), which waits until queued frames have been
			// written before it drops the link.
			unbindService(mServiceConnection);
			mBound = false;
		}
		mBluetoothLeService = null;
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			try {
				// A false from either call, or an exception such as the IllegalArgumentException
				// connect throws for an unparsable address, ends the activity with
				// RESULT_CANCELED. Success is only signalled later, by broadcast.
				if (!mBluetoothLeService.initialize() || !mBluetoothLeService.connect(mDeviceAddress)) {
					finish();
				}
			} catch (Exception e) {
				Log.e(TAG, "connect: " + e);
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
			// Treated like a dropped link, so a running wait fails at its next poll.
			mLinkLost = true;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				if (!mStarted) {
					mStarted = true;
					tv_message.setText(R.string.ble_main_reading);
					startSequence();
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mLinkLost = true;
				// Before the sequence starts, a disconnect ends the activity. After it starts,
				// mLinkLost alone lets the worker wind down and report.
				if (!mStarted) {
					finish();
				}
			}
		}
	};

	private void startSequence() {
		// Captured here because onDestroy clears the field while the worker may still be using the
		// service.
		final BluetoothLeService service = mBluetoothLeService;
		new Thread() {
			@Override
			public void run() {
				Intent result = null;
				try {
					result = runSequence(service, mMode);
				} catch (Exception e) {
					Log.e(TAG, mMode + ": " + e);
				}
				final Intent reply = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When the user cancelled or the activity was destroyed, the result set at
						// that time is kept.
						if (mCancelled) {
							return;
						}
						if (reply != null) {
							setResult(RESULT_OK, reply);
						} else {
							setResult(RESULT_CANCELED, new Intent());
						}
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * Runs one sequence on a worker thread and returns the result intent, or null when the band
	 * did not answer.
	 */
	private Intent runSequence(BluetoothLeService service, String mode) {
		// service calls only queue frames and return at once; the service writes them in queue
		// order, one at a time. Each branch that needs an answer resets its ResolveData field
		// first and then waits on it.
		Intent i = new Intent();
		if ("VersionAndType".equalsIgnoreCase(mode)) {
			// Reset to "" so the wait below only passes on values from this run. The chip value is
			// not part of the condition and may still be "" when returned.
			ResolveData.deviceSoftwareVersion = "";
			ResolveData.deviceWhichType = "";
			ResolveData.deviceWhichChip = "";
			service.read(32);
			service.read(0x62);
			service.read(0x27);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.deviceSoftwareVersion.length() > 0 && ResolveData.deviceWhichType.length() > 0;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			i.putExtra("deviceWhichType", ResolveData.deviceWhichType);
			i.putExtra("deviceWhichChip", ResolveData.deviceWhichChip);
			i.putExtra("deviceSoftwareVersion", ResolveData.deviceSoftwareVersion);
			return i;
		} else if ("OTA_UpdateMode".equalsIgnoreCase(mode)) {
			// 0x47 carries the guard bytes 55 AA 5A A5; the band restarts into its loader.
			service.read(32);
			service.read(0x47);
			// No reply is awaited. After 1.5 s the empty intent is returned, so the result is
			// RESULT_OK.
			pause(1500);
			return i;
		} else if ("getPPMode".equalsIgnoreCase(mode)) {
			// Nulled so that only a fresh reply satisfies the wait. The intent returned carries no
			// extras.
			ResolveData.isppModeOn = null;
			ResolveData.ppModeDuration = null;
			service.read(32);
			service.read(0x65);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.isppModeOn != null;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			return i;
		} else if ("setPPMode".equalsIgnoreCase(mode) || "setDeviceName".equalsIgnoreCase(mode)) {
			service.read(32);
			// setPPMode sends 0x64 and setDeviceName sends 0x3D. Neither waits for a reply;
			// success only means the link was still up after the 1 s pause.
			service.read("setPPMode".equalsIgnoreCase(mode) ? 0x64 : 0x3D);
			service.read(54);
			pause(1000);
			return mLinkLost ? null : i;
		} else if ("ReadAlarm".equalsIgnoreCase(mode)) {
			return readAlarms(service);
		} else if ("setAlarm".equalsIgnoreCase(mode)) {
			ResolveData.setAlarmSuccessfully = false;
			service.read(32);
			service.read(0x23);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.setAlarmSuccessfully;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			// Queued only after the acknowledgement arrives, and not waited on itself.
			service.read(54);
			return i;
		} else if ("ReadActivityAlarm".equalsIgnoreCase(mode)) {
			ResolveData.readActivityAlarmSuccessfully = false;
			service.read(32);
			service.read(0x26);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.readActivityAlarmSuccessfully;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			// A copy, so the extra does not share the list ResolveData owns.
			i.putStringArrayListExtra("activityAlarmInfoData", new ArrayList<String>(ResolveData.activityAlarmInfoData));
			return i;
		} else if ("setActivityAlarm".equalsIgnoreCase(mode)) {
			ResolveData.setActivityAlarmSuccessfully = false;
			service.read(32);
			service.read(0x25);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.setActivityAlarmSuccessfully;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			service.read(54);
			return i;
		} else if ("ActiveToSleep".equalsIgnoreCase(mode) || "SleepToActive".equalsIgnoreCase(mode)) {
			// 0x49 asks for sleep mode and 0x4A for active mode; the band acknowledges both
			// with a 0x49 reply.
			ResolveData.modeChangeSuccessfully = false;
			// Both flags are reset, but only modeChangeSuccessfully is waited on.
			ResolveData.activeToSleepSuccessfully = false;
			service.read(32);
			service.read("ActiveToSleep".equalsIgnoreCase(mode) ? 0x49 : 0x4A);
			if (!waitFor(new Condition() {
				public boolean met() {
					return ResolveData.modeChangeSuccessfully;
				}
			}, REPLY_TIMEOUT)) {
				return null;
			}
			if ("SleepToActive".equalsIgnoreCase(mode)) {
				// After switching to active mode, the sleep data starting at day 0 is read into
				// the same intent.
				return readSleep(service, 0, i);
			}
			service.read(54);
			return i;
		} else if ("sleepDataFetechAgain".equalsIgnoreCase(mode)) {
			service.read(32);
			// Same sleep read as after SleepToActive, but starting from Constants.SLEEP_DAY
			// instead of day 0.
			return readSleep(service, Constants.SLEEP_DAY, i);
		} else {
			// ManualSync, and DeviceControlActivity's sync
			return fullSync(service, i);
		}
	}

	/**
	 * Reads the five alarm slots one by one. Each 0x24 reply replaces all five ResolveData lists,
	 * so each slot is copied before the next is asked for.
	 */
	private Intent readAlarms(BluetoothLeService service) {
		Intent i = new Intent();
		String[] names = { "alarmFirstInfoData", "alarmSecondInfoData", "alarmThirdInfoData",
				"alarmFourInfoData", "alarmFiveInfoData" };
		boolean any = false;
		service.read(32);
		// Slots are sent as sequence numbers 0 to 4. A slot that times out still gets an empty
		// list under its key, so all five keys are always present. null is returned only when no
		// slot answered.
		for (int slot = 0; slot < 5; slot++) {
			ResolveData.readAlarmSuccessfully = false;
			service.writeSome((byte) 0x24, (byte) slot);
			boolean ok = waitFor(new Condition() {
				public boolean met() {
					return ResolveData.readAlarmSuccessfully;
				}
			}, REPLY_TIMEOUT);
			ArrayList<String> data = new ArrayList<String>();
			if (ok) {
				any = true;
				switch (slot) {
				case 0:
					data.addAll(ResolveData.alarmFirstInfoData);
					break;
				case 1:
					data.addAll(ResolveData.alarmSecondInfoData);
					break;
				case 2:
					data.addAll(ResolveData.alarmThirdInfoData);
					break;
				case 3:
					data.addAll(ResolveData.alarmFourInfoData);
					break;
				default:
					data.addAll(ResolveData.alarmFiveInfoData);
					break;
				}
			}
			i.putStringArrayListExtra(names[slot], data);
		}
		return any ? i : null;
	}

	/** Clears the lists that ResolveData fills from 0x07 replies. */
	private static void resetActivityLists() {
		// Fresh lists are assigned instead of clearing the old ones, so lists already handed to an
		// earlier Intent are left as they were.
		ResolveData.activePointResponseFromDevice = new ArrayList<String>();
		ResolveData.stepCountResponseFromDevice = new ArrayList<String>();
		ResolveData.caloriesBurnResponseFromDevice = new ArrayList<String>();
		ResolveData.distanceCoverResponseFromDevice = new ArrayList<String>();
		ResolveData.activeOneResponseFromDevice = new ArrayList<String>();
		ResolveData.activeVeryResponseFromDevice = new ArrayList<String>();
		ResolveData.activeExtremeResponseFromDevice = new ArrayList<String>();
		ResolveData.remSleepPointResponseFromDevice = new ArrayList<Integer>();
		ResolveData.deepSleepPointResponseFromDevice = new ArrayList<Integer>();
		ResolveData.lightPointResponseFromDevice = new ArrayList<Integer>();
		ResolveData.remSleepMinResponseFromDevice = new ArrayList<Integer>();
		ResolveData.deepSleepMinResponseFromDevice = new ArrayList<Integer>();
		ResolveData.lightMinResponseFromDevice = new ArrayList<Integer>();
		ResolveData.totalSleepPointFromDevice = new ArrayList<Integer>();
		ResolveData.getDateFromDevice = new ArrayList<String>();
		ResolveData.manualActivePointsFromDevice = new ArrayList<String>();
	}

	/** Asks for one day's 0x07 records and waits for its last block (subcode 4). */
	private boolean readDay(BluetoothLeService service, int day) {
		// Each completed day adds one entry to lightMinResponseFromDevice, and that growth marks
		// the day as done. With two days already read the size is 2, so this day is done at size
		// 3.
		final int expected = ResolveData.lightMinResponseFromDevice.size() + 1;
		service.writeSome((byte) 0x07, (byte) day);
		return waitFor(new Condition() {
			public boolean met() {
				return ResolveData.lightMinResponseFromDevice.size() >= expected;
			}
		}, REPLY_TIMEOUT);
	}

	private Intent fullSync(BluetoothLeService service, Intent i) {
		resetActivityLists();
		ResolveData.deviceSerialNumer = "";
		ResolveData.deviceSoftwareVersion = "";
		ResolveData.deviceWhichType = "";
		ResolveData.deviceWhichChip = "";
		ResolveData.batteryLevel = "";
		// None of these replies is awaited. The serial, version, type, battery and chip strings
		// are read at the end with whatever they hold, possibly still "".
		service.read(32);
		service.read(9);
		service.write();
		service.read(0x2A);
		service.read(19);
		service.read(39);
		service.read(98);
		// Days 0 to SYNCING_DAY inclusive, so SYNCING_DAY + 1 requests. A day that times out is
		// skipped and leaves its lists shorter; only a lost link aborts the whole sync.
		for (int day = 0; day <= Constants.SYNCING_DAY; day++) {
			if (!readDay(service, day) && mLinkLost) {
				return null;
			}
		}
		// Queued after the last day and not awaited; the intent is filled at once.
		service.read(54);
		service.read(10);
		// The ResolveData lists themselves go into the intent, not copies.
		i.putStringArrayListExtra("activePointsRecieves", ResolveData.activePointResponseFromDevice);
		i.putStringArrayListExtra("stepsRecieves", ResolveData.stepCountResponseFromDevice);
		i.putStringArrayListExtra("caloriesRecieves", ResolveData.caloriesBurnResponseFromDevice);
		i.putStringArrayListExtra("distanceRecieves", ResolveData.distanceCoverResponseFromDevice);
		i.putStringArrayListExtra("activeOneRecieves", ResolveData.activeOneResponseFromDevice);
		i.putStringArrayListExtra("veryActiveRecieves", ResolveData.activeVeryResponseFromDevice);
		i.putStringArrayListExtra("extrameActiveRecieves", ResolveData.activeExtremeResponseFromDevice);
		// Weight comes from the logged-in user's database row. Any failure, such as a missing or
		// non-numeric user_id, gives null.
		i.putExtra("weightRecieves", userWeight());
		putSleepPoints(i);
		i.putStringArrayListExtra("dateFromDeviceArray", ResolveData.getDateFromDevice);
		i.putExtra("deviceSerialNumer", ResolveData.deviceSerialNumer);
		i.putExtra("deviceSoftwareVersion", ResolveData.deviceSoftwareVersion);
		i.putExtra("deviceWhichType", ResolveData.deviceWhichType);
		i.putExtra("batteryLevel", ResolveData.batteryLevel);
		i.putExtra("deviceWhichChip", ResolveData.deviceWhichChip);
		i.putStringArrayListExtra("manualActivePoints", ResolveData.manualActivePointsFromDevice);
		return i;
	}

	private static void putSleepPoints(Intent i) {
		i.putIntegerArrayListExtra("totalSleepPointFromDeviceArray", ResolveData.totalSleepPointFromDevice);
		i.putIntegerArrayListExtra("remPointFromDeviceArray", ResolveData.remSleepPointResponseFromDevice);
		i.putIntegerArrayListExtra("deepPointFromDeviceArray", ResolveData.deepSleepPointResponseFromDevice);
		i.putIntegerArrayListExtra("lightPointFromDeviceArray", ResolveData.lightPointResponseFromDevice);
		i.putIntegerArrayListExtra("remMinFromDeviceArray", ResolveData.remSleepMinResponseFromDevice);
		i.putIntegerArrayListExtra("deepMinFromDeviceArray", ResolveData.deepSleepMinResponseFromDevice);
		i.putIntegerArrayListExtra("lightMinFromDeviceArray", ResolveData.lightMinResponseFromDevice);
	}

	private String userWeight() {
		try {
			String userId = new SessionManager(getApplicationContext()).getUserDetails().get("user_id");
			return new DB_User().getOneUser(Integer.valueOf(userId), getApplicationContext()).getWeight();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the sleep samples of day and day + 1 (0x43, 96 quarter-hour packets per day) and
	 * the 0x07 sleep points of day .. day + 2. date_1 is the night that ends on the morning of
	 * day (the evening slots of day + 1, then the morning slots of day); date_0 is day itself.
	 * Each index list is aligned with its response list, seven samples per index.
	 */
	private Intent readSleep(BluetoothLeService service, int day, Intent i) {
		List<ArrayList<Integer>> previous = readSleepDay(service, day + 1);
		List<ArrayList<Integer>> current = readSleepDay(service, day);
		if (previous == null || current == null) {
			return null;
		}
		// index1 is the previous day's second half followed by the current day's first half, and
		// response1 is aligned the same way at seven samples per index. index0 and response0 are
		// the current day's first half followed by its second half.
		ArrayList<Integer> index1 = new ArrayList<Integer>(previous.get(2));
		index1.addAll(current.get(0));
		ArrayList<Integer> response1 = new ArrayList<Integer>(previous.get(3));
		response1.addAll(current.get(1));
		ArrayList<Integer> index0 = new ArrayList<Integer>(current.get(0));
		index0.addAll(current.get(2));
		ArrayList<Integer> response0 = new ArrayList<Integer>(current.get(1));
		response0.addAll(current.get(3));
		i.putIntegerArrayListExtra("date_1_TotalIndexArray", index1);
		i.putIntegerArrayListExtra("date_1_TotalResponseArray", response1);
		i.putIntegerArrayListExtra("date_0_TotalIndexArray", index0);
		i.putIntegerArrayListExtra("date_0_TotalResponseArray", response0);

		// The activity lists are reset again so the sleep points cover only days day to day + 2;
		// for day 0 that means days 0, 1 and 2.
		resetActivityLists();
		for (int d = day; d <= day + 2; d++) {
			if (!readDay(service, d) && mLinkLost) {
				return null;
			}
		}
		putSleepPoints(i);
		return i;
	}

	/**
	 * @return first-half indexes, first-half samples, second-half indexes, second-half samples
	 */
	private List<ArrayList<Integer>> readSleepDay(BluetoothLeService service, int day) {
		// Fresh lists, and an index of -1, ensure the wait ends only when this request's packet
		// with index 0x5F arrives, the 96th index counting from 0.
		ResolveData.firstHalfIndexArray = new ArrayList<Integer>();
		ResolveData.secondHalfIndexArray = new ArrayList<Integer>();
		ResolveData.firstHalfResponseArray = new ArrayList<ArrayList<Integer>>();
		ResolveData.secondHalfResponseArray = new ArrayList<ArrayList<Integer>>();
		ResolveData.sleepDataIndex = -1;
		service.writeSome((byte) 0x43, (byte) day);
		if (!waitFor(new Condition() {
			public boolean met() {
				return ResolveData.sleepDataIndex == 0x5F;
			}
		}, SLEEP_DAY_TIMEOUT)) {
			return null;
		}
		List<ArrayList<Integer>> result = new ArrayList<ArrayList<Integer>>();
		// Copies are taken because the next readSleepDay call replaces these ResolveData fields.
		result.add(new ArrayList<Integer>(ResolveData.firstHalfIndexArray));
		result.add(flatten(ResolveData.firstHalfResponseArray));
		result.add(new ArrayList<Integer>(ResolveData.secondHalfIndexArray));
		result.add(flatten(ResolveData.secondHalfResponseArray));
		return result;
	}

	private static ArrayList<Integer> flatten(ArrayList<ArrayList<Integer>> chunks) {
		ArrayList<Integer> all = new ArrayList<Integer>();
		for (ArrayList<Integer> chunk : chunks) {
			all.addAll(chunk);
		}
		return all;
	}

	/** Polls until the condition holds; false on timeout, a lost link or a cancel. */
	private boolean waitFor(Condition condition, long timeoutMs) {
		// Deadline on the wall clock. The condition is tested before the flags, so a reply that
		// has already arrived counts even if the link has just dropped.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.met()) {
			if (mLinkLost || mCancelled || System.currentTimeMillis() > end) {
				return false;
			}
			pause(50);
		}
		return true;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
