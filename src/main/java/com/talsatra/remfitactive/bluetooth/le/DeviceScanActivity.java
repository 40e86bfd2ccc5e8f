/*
 * Lets the user pick a Bluetooth LE device. onCreate checks that an adapter and LE support exist
 * and builds the list and scan button. onResume then asks the user to turn Bluetooth on and, on
 * API 31 and later, to grant the scan and connect permissions before it starts scanning. The
 * scanner is started and stopped only in scanLeDevice, which keeps mScanning, the delayed stop
 * queued on mHandler, the progress bar and the button label in step. Scan results are moved to the
 * UI thread and added to the list adapter, and a tapped row stops the scan and returns that row's
 * name and address.
 */
package com.talsatra.remfitactive.bluetooth.le;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.R;

import java.util.ArrayList;

/**
 * Scans for bands with the adapter's LE scanner and lists them. Picking one returns RESULT_OK
 * with the extras EXTRAS_DEVICE_NAME and EXTRAS_DEVICE_ADDRESS; leaving returns RESULT_CANCELED.
 */
public class DeviceScanActivity extends Activity {
	public static final String EXTRAS_DEVICE_NAME = "EXTRAS_DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "EXTRAS_DEVICE_ADDRESS";

	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_PERMISSIONS = 2;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeScanner mScanner;
	private boolean mScanning;
	private Handler mHandler;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private Button btn_scan;
	private ProgressBar progress_scan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_device_scan);
		// Set first so that every exit without a pick reports RESULT_CANCELED, including the early
		// finish below and the back key; onItemClick replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		mHandler = new Handler();

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getSystemService can return null, so the adapter stays null and the check below ends the
		// screen.
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		progress_scan = (ProgressBar) findViewById(R.id.ble_scan_progress);
		btn_scan = (Button) findViewById(R.id.ble_scan_button);
		btn_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mScanning) {
					scanLeDevice(false);
				} else {
					// Each new scan starts from an empty list, while stopping a scan keeps the
					// devices already found.
					mLeDeviceListAdapter.clear();
					scanLeDevice(true);
				}
			}
		});

		mLeDeviceListAdapter = new LeDeviceListAdapter();
		ListView list = (ListView) findViewById(R.id.ble_scan_list);
		list.setAdapter(mLeDeviceListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
				if (device == null) {
					return;
				}
				// The scan is stopped before finishing, which also removes the queued mStopScan.
				scanLeDevice(false);
				final Intent intent = new Intent();
				intent.putExtra(EXTRAS_DEVICE_NAME, mLeDeviceListAdapter.getName(position));
				intent.putExtra(EXTRAS_DEVICE_ADDRESS, device.getAddress());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null only after onCreate has already called finish.
		if (mBluetoothAdapter == null) {
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			// Scanning waits for the user's answer: a refusal ends the screen in onActivityResult,
			// and an accept leads back here through onResume to the permission check.
			return;
		}
		if (Build.VERSION.SDK_INT >= 31
				&& (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[] { Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT }, REQUEST_PERMISSIONS);
			// Scanning waits for the permission answer; any denial ends the screen in
			// onRequestPermissionsResult.
			return;
		}
		scanLeDevice(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS) {
			// One denied permission is enough to finish, leaving RESULT_CANCELED; an empty
			// grantResults array finishes nothing.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					finish();
					return;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user refused to turn Bluetooth on.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every trip to the background ends the scan, and the list is not cleared when the screen
		// returns.
		scanLeDevice(false);
	}

	private void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter == null) {
			return;
		}
		// getBluetoothLeScanner can return null while Bluetooth is off, so the lookup is tried
		// again on each call until it succeeds.
		if (mScanner == null) {
			mScanner = mBluetoothAdapter.getBluetoothLeScanner();
		}
		if (mScanner == null) {
			return;
		}
		if (enable) {
			// A second start is ignored, so only one delayed stop is queued and the callback is
			// never registered twice.
			if (mScanning) {
				return;
			}
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(mStopScan, SCAN_PERIOD);
			// For example, a scan started at 0 ms is ended by mStopScan at 10000 ms unless the
			// button or onPause stops it first.
			mScanning = true;
			mScanner.startScan(mScanCallback);
		} else {
			// The pending stop is removed so that it cannot cut a later scan short.
			mHandler.removeCallbacks(mStopScan);
			if (mScanning) {
				mScanning = false;
				mScanner.stopScan(mScanCallback);
			}
		}
		// Both branches reach this point, so the bar and label show the state after the call even
		// when it changed nothing.
		progress_scan.setVisibility(mScanning ? View.VISIBLE : View.INVISIBLE);
		btn_scan.setText(mScanning ? R.string.ble_scan_stop : R.string.ble_scan_start);
	}

	private final Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
		}
	};

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, final ScanResult result) {
			// The callback may run off the main thread, but the adapter and notifyDataSetChanged
			// must be used on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The name advertised in the scan record is preferred and the device's own
					// name is the fallback; a null name is shown as unknown by getView.
					String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
					if (name == null) {
						name = result.getDevice().getName();
					}
					mLeDeviceListAdapter.addDevice(result.getDevice(), name);
				}
			});
		}
	};

	// Adapter for holding devices found through scanning.
	private class LeDeviceListAdapter extends BaseAdapter {
		/**
		 * mLeDevices and mNames are parallel lists, with index i of each describing the same
		 * device, so they are added to and cleared together.
		 */
		private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
		private final ArrayList<String> mNames = new ArrayList<String>();
		private final LayoutInflater mInflator = getLayoutInflater();

		void addDevice(BluetoothDevice device, String name) {
			// BluetoothDevice.equals compares addresses, so repeated advertisements from one
			// device add a single row and keep the first name seen.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				mNames.add(name);
				notifyDataSetChanged();
			}
		}

		BluetoothDevice getDevice(int position) {
			return mLeDevices.get(position);
		}

		String getName(int position) {
			return mNames.get(position);
		}

		void clear() {
			mLeDevices.clear();
			mNames.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id because rows are only appended or all cleared.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Recycled rows from the ListView are reused, and a new row is inflated only when none
			// is given.
			if (view == null) {
				view = mInflator.inflate(R.layout.ble_device_scan_item, viewGroup, false);
			}
			TextView deviceName = (TextView) view.findViewById(R.id.ble_device_name);
			TextView deviceAddress = (TextView) view.findViewById(R.id.ble_device_address);
			final String name = mNames.get(i);
			if (name != null && name.length() > 0) {
				deviceName.setText(name);
			} else {
				deviceName.setText(R.string.ble_unknown_device);
			}
			deviceAddress.setText(mLeDevices.get(i).getAddress());
			return view;
		}
	}
}
