package com.talsatra.remfitactive.bluetooth.le;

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

import java.util.LinkedList;
import java.util.UUID;

/**
 * Bound service that holds the GATT link to the band. Callers bind it, call initialize() and
 * connect(address), wait for ACTION_GATT_SERVICES_DISCOVERED and then queue command frames with
 * read(cmd), write() and writeSome(cmd, seq). Frames are built by TransmitData and written one
 * at a time to the band's write characteristic; every notification of the band is decoded by
 * ResolveData.DecodeRecvData and announced with ACTION_DATA_AVAILABLE.
 *
 * Callers queue a sequence and unbind at once, so a close requested while frames are still
 * queued waits until the queue is empty.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** The band's data service, its write characteristic and its notify characteristic. */
	public final static UUID UUID_BAND_SERVICE = UUID.fromString("5a3c1000-7b2e-4c1d-9f6a-2d8e4b71c0a5");
	public final static UUID UUID_BAND_WRITE = UUID.fromString("5a3c1001-7b2e-4c1d-9f6a-2d8e4b71c0a5");
	public final static UUID UUID_BAND_NOTIFY = UUID.fromString("5a3c1002-7b2e-4c1d-9f6a-2d8e4b71c0a5");
	public final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	private int mConnectionState = STATE_DISCONNECTED;

	private BluetoothGattCharacteristic mWriteCharacteristic;
	/** Pending GATT writes: a byte[] is a command frame, a descriptor is the CCC write. */
	private final LinkedList<Object> mWriteQueue = new LinkedList<Object>();
	private boolean mWriting = false;
	private boolean mCloseWhenIdle = false;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				Log.i(TAG, "Connected to GATT server.");
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				synchronized (mWriteQueue) {
					mWriteQueue.clear();
					mWriting = false;
				}
				Log.i(TAG, "Disconnected from GATT server.");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				if (mCloseWhenIdle) {
					close();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			BluetoothGattService service = gatt.getService(UUID_BAND_SERVICE);
			if (service == null) {
				Log.w(TAG, "band service not found");
				return;
			}
			mWriteCharacteristic = service.getCharacteristic(UUID_BAND_WRITE);
			BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_BAND_NOTIFY);
			if (mWriteCharacteristic == null || notify == null) {
				Log.w(TAG, "band characteristics not found");
				return;
			}
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				// The descriptor write goes first in the queue, so the replies to the commands
				// queued after this broadcast are notified.
				enqueue(descriptor);
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			writeDone();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			writeDone();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (UUID_BAND_NOTIFY.equals(characteristic.getUuid())) {
				ResolveData.DecodeRecvData(characteristic);
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
			}
		}
	};

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final byte[] data) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length * 3);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			intent.putExtra(EXTRA_DATA, stringBuilder.toString().trim());
		}
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 *
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize() {
		ResolveData.mBluetoothLeService = this;
		try {
			// Sets the chip set that SET_USER_INFO frames are built for.
			new TransmitData(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "TransmitData: " + e);
		}
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the band. The result arrives as ACTION_GATT_CONNECTED and then
	 * ACTION_GATT_SERVICES_DISCOVERED. An address the adapter cannot parse throws
	 * IllegalArgumentException.
	 *
	 * @return Return true if the connection is initiated successfully.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		mCloseWhenIdle = false;
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			if (mConnectionState != STATE_DISCONNECTED) {
				return true;
			}
			if (mBluetoothGatt.connect()) {
				mConnectionState = STATE_CONNECTING;
				return true;
			}
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			synchronized (mWriteQueue) {
				mWriteQueue.clear();
				mWriting = false;
			}
		}
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * Disconnects the link. Frames still queued are sent first.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		synchronized (mWriteQueue) {
			if (mWriting || !mWriteQueue.isEmpty()) {
				mCloseWhenIdle = true;
				return;
			}
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * Releases the link once the queued frames are sent.
	 */
	public void close() {
		synchronized (mWriteQueue) {
			if (mWriting || !mWriteQueue.isEmpty()) {
				mCloseWhenIdle = true;
				return;
			}
		}
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mBluetoothDeviceAddress = null;
		mConnectionState = STATE_DISCONNECTED;
		mCloseWhenIdle = false;
	}

	/** Queues the command frame TransmitData builds for cmdType. */
	public void read(int cmdType) {
		enqueue(TransmitData.sendData(cmdType));
	}

	/** Queues SET_TIME, which carries the phone's date and time. */
	public void write() {
		enqueue(TransmitData.sendData(TransmitData.SET_TIME));
	}

	/** Queues a request for one sequence number (a day, an alarm slot). */
	public void writeSome(byte cmdType, byte sequenceNumber) {
		enqueue(TransmitData.readSomedayData(cmdType, sequenceNumber));
	}

	private void enqueue(Object item) {
		synchronized (mWriteQueue) {
			mWriteQueue.add(item);
		}
		nextWrite();
	}

	private void writeDone() {
		synchronized (mWriteQueue) {
			mWriting = false;
		}
		nextWrite();
	}

	private void nextWrite() {
		while (true) {
			Object item;
			BluetoothGatt gatt;
			synchronized (mWriteQueue) {
				if (mWriting) {
					return;
				}
				if (mWriteQueue.isEmpty() || mBluetoothGatt == null || mConnectionState != STATE_CONNECTED) {
					if (mWriteQueue.isEmpty() && mCloseWhenIdle) {
						mCloseWhenIdle = false;
						if (mBluetoothGatt != null) {
							mBluetoothGatt.disconnect();
							mBluetoothGatt.close();
							mBluetoothGatt = null;
							mBluetoothDeviceAddress = null;
							mConnectionState = STATE_DISCONNECTED;
						}
					}
					return;
				}
				item = mWriteQueue.removeFirst();
				gatt = mBluetoothGatt;
				mWriting = true;
			}
			boolean started;
			if (item instanceof BluetoothGattDescriptor) {
				BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) item;
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				started = gatt.writeDescriptor(descriptor);
			} else if (mWriteCharacteristic != null) {
				mWriteCharacteristic.setValue((byte[]) item);
				mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				started = gatt.writeCharacteristic(mWriteCharacteristic);
			} else {
				started = false;
			}
			if (started) {
				return;
			}
			// A write the stack refused is dropped, and the next one is tried.
			Log.w(TAG, "write not started");
			synchronized (mWriteQueue) {
				mWriting = false;
			}
		}
	}
}
