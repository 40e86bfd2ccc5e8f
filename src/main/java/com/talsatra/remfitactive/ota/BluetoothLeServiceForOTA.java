/*
 * Bound service that holds one GATT connection and turns each GATT callback into a broadcast
 * inside the app. A screen binds through LocalBinder and must call initialize() first, since
 * connect() returns false while mBtAdapter is null. After that it calls connect(address) and works
 * on the link through the write and notification methods. Results come back only as broadcasts
 * from mGattCallbacks. mBluetoothGatt is static, so the one link is shared by every instance and
 * is readable through getBtGatt() without binding; close(), which onDestroy also calls, clears it.
 */
package com.talsatra.remfitactive.ota;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * GATT link used by the image-update screens. It connects and reports; the screens start the
 * service discovery themselves through getBtGatt(). Every GATT event is broadcast with the
 * status in EXTRA_STATUS; notifications, reads and writes also carry the characteristic UUID in
 * EXTRA_UUID and its value in EXTRA_DATA.
 */
public class BluetoothLeServiceForOTA extends Service {
	private static final String TAG = "BluetoothLeServiceForOTA";

	public final static String ACTION_GATT_CONNECTED = "com.talsatra.remfitactive.ota.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.talsatra.remfitactive.ota.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.talsatra.remfitactive.ota.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_READ = "com.talsatra.remfitactive.ota.ACTION_DATA_READ";
	public final static String ACTION_DATA_NOTIFY = "com.talsatra.remfitactive.ota.ACTION_DATA_NOTIFY";
	public final static String ACTION_DATA_WRITE = "com.talsatra.remfitactive.ota.ACTION_DATA_WRITE";
	public final static String EXTRA_DATA = "com.talsatra.remfitactive.ota.EXTRA_DATA";
	public final static String EXTRA_UUID = "com.talsatra.remfitactive.ota.EXTRA_UUID";
	public final static String EXTRA_STATUS = "com.talsatra.remfitactive.ota.EXTRA_STATUS";
	public final static String EXTRA_ADDRESS = "com.talsatra.remfitactive.ota.EXTRA_ADDRESS";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBtAdapter;
	private String mBluetoothDeviceAddress;
	/**
	 * Static so getBtGatt() can hand it out without a bound instance. connect() replaces it and
	 * close() clears it.
	 */
	private static BluetoothGatt mBluetoothGatt = null;

	private final BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			// Intermediate states such as connecting or disconnecting are not broadcast.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED, address, status);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED, address, status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress(), status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// A notification has no status of its own, so GATT_SUCCESS is sent to keep
			// EXTRA_STATUS present in every broadcast.
			broadcastUpdate(ACTION_DATA_NOTIFY, characteristic, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_READ, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			broadcastUpdate(ACTION_DATA_WRITE, characteristic, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Reported under the characteristic's UUID and value, not the descriptor's, so
			// receivers match CCC writes by characteristic.
			broadcastUpdate(ACTION_DATA_WRITE, descriptor.getCharacteristic(), status);
		}
	};

	private void broadcastUpdate(final String action, final String address, final int status) {
		final Intent intent = new Intent(action);
		// Limits delivery to receivers in this app's package.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic, final int status) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		public BluetoothLeServiceForOTA getService() {
			return BluetoothLeServiceForOTA.this;
		}
	}

	/**
	 * One binder per service; getService() returns this instance for direct calls from the same
	 * process.
	 */
	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		close();
	}

	public boolean initialize() {
		// The manager is fetched once and kept, while the adapter is read again on each call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBtAdapter = mBluetoothManager.getAdapter();
		if (mBtAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the GATT server of the device; the outcome arrives as ACTION_GATT_CONNECTED.
	 * An address the adapter cannot parse throws IllegalArgumentException.
	 */
	public boolean connect(final String address) {
		if (mBtAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// An unparsable address throws here, before any field is changed.
		final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
		// Same address with a live link object: the link is reconnected on the existing object,
		// and its result is returned instead of true.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		// A different address: the old link is closed first, so only one is ever open, and its
		// later events are no longer reported.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// autoConnect false asks for a direct connection attempt; TRANSPORT_LE forces Bluetooth LE
		// on dual-mode devices.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallbacks, BluetoothDevice.TRANSPORT_LE);
		mBluetoothDeviceAddress = address;
		return true;
	}

	/** Disconnects the link to address. The outcome arrives as ACTION_GATT_DISCONNECTED. */
	public void disconnect(String address) {
		if (mBluetoothGatt == null) {
			return;
		}
		// A null address disconnects whatever is linked; any other address that is not the linked
		// one is ignored.
		if (address == null || address.equals(mBluetoothDeviceAddress)) {
			mBluetoothGatt.disconnect();
		}
	}

	/** Releases the link; later events of it are not reported. */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Cleared so that the next connect() builds a new link and getBtGatt() returns null
			// meanwhile.
			mBluetoothGatt = null;
		}
		mBluetoothDeviceAddress = null;
	}

	public int getNumServices() {
		if (mBluetoothGatt == null) {
			return 0;
		}
		// Stays 0 until service discovery on the link has completed.
		return mBluetoothGatt.getServices().size();
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			// A new empty list, so callers can iterate without a null check.
			return new ArrayList<BluetoothGattService>();
		}
		return mBluetoothGatt.getServices();
	}

	public static BluetoothGatt getBtGatt() {
		return mBluetoothGatt;
	}

	/** Writes value; the outcome arrives as ACTION_DATA_WRITE. */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
		if (mBluetoothGatt == null) {
			return false;
		}
		// Type and value are set on the shared characteristic object before the write. Android
		// runs one GATT operation at a time, so this returns false while an earlier operation is
		// still pending.
		characteristic.setWriteType(writeType);
		characteristic.setValue(value);
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Turns notifications of the characteristic on; the CCC descriptor write is reported as
	 * ACTION_DATA_WRITE of that characteristic.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		if (mBluetoothGatt == null) {
			return false;
		}
		// This only routes incoming notifications to onCharacteristicChanged; the device sends
		// them only after the CCC descriptor below is written. Without that descriptor the method
		// returns false, but the local setting stays changed.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);
		if (clientConfig == null) {
			return false;
		}
		clientConfig.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return mBluetoothGatt.writeDescriptor(clientConfig);
	}
}
