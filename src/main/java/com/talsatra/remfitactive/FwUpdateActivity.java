/*
 * Loads a firmware image, then writes it to the band over Bluetooth LE as a chain driven by
 * broadcasts from BluetoothLeServiceForOTA. onCreate registers the receiver and loads the image,
 * either from the stored path or by downloading it on a worker thread; showImage then reads the
 * header and enables Start. Start binds the service and connects. Each connection, discovery and
 * write broadcast then moves mState through CONNECTING, NOTIFY, IDENTIFY and PROGRAMMING to DONE,
 * issuing one write per step. Any failure returns to IDLE through fail, and broadcasts are ignored
 * until Start is pressed again.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.ota.BluetoothLeServiceForOTA;
import com.talsatra.remfitactive.ota.GattInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the downloaded firmware image (Constants.Path_of_Downloaded_Latest_Bin_file, or the
 * REM_FIT_URL extra when no file is there yet) to the band at mDeviceAddress through its OAD
 * service: the image header goes to the Image Identify characteristic, then the image goes to
 * the Image Block characteristic in 16-byte blocks, each prefixed with its block number
 * (little-endian). The header sits at offset 4 of the image: version (2 bytes), length in
 * 4-byte words (2 bytes), user id (4 bytes).
 */
public class FwUpdateActivity extends Activity {
	/**
	 * One block carries 16 image bytes, which is 4 flash words of 4 bytes; the header's length
	 * field counts words, so mBlocks = len / 4.
	 */
	private static final int OAD_BLOCK_SIZE = 16;
	private static final int HAL_FLASH_WORD_SIZE = 4;
	/**
	 * The header is 8 bytes at offset 4, so showImage accepts an image only if it has at least 12
	 * bytes.
	 */
	private static final int OAD_IMG_HDR_SIZE = 8;
	private static final int OAD_IMG_HDR_OFFSET = 4;

	/**
	 * These are the steps of the update; mState holds the current one, and the receiver acts only
	 * while it is neither IDLE nor DONE.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_NOTIFY = 2;
	private static final int STATE_IDENTIFY = 3;
	private static final int STATE_PROGRAMMING = 4;
	private static final int STATE_DONE = 5;

	private String mDeviceAddress;
	private String mUrl;
	/**
	 * mImage and mBlocks are set by showImage; mBlock is the index of the block last sent,
	 * starting at 0 when programming begins.
	 */
	private byte[] mImage;
	private int mBlocks;
	private int mBlock;
	private int mState = STATE_IDLE;

	private BluetoothLeServiceForOTA mLeService;
	/**
	 * Holds the result of bindService, so onDestroy unbinds only after a successful bind;
	 * mLeService is set in onServiceConnected and cleared when the service goes away.
	 */
	private boolean mBound = false;
	private BluetoothGattCharacteristic mCharIdentify;
	private BluetoothGattCharacteristic mCharBlock;

	private TextView tv_file, tv_status;
	private ProgressBar progressBar;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_fw_update);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mDeviceAddress = getIntent().getStringExtra("mDeviceAddress");
		mUrl = getIntent().getStringExtra("REM_FIT_URL");
		new GattInfo(getResources().getXml(R.xml.gatt_uuid));

		tv_file = (TextView) findViewById(R.id.ble_fw_file);
		tv_status = (TextView) findViewById(R.id.ble_fw_status);
		progressBar = (ProgressBar) findViewById(R.id.ble_fw_progress);
		btn_start = (Button) findViewById(R.id.ble_fw_start);
		// Start stays off until showImage finds a usable image and a device address.
		btn_start.setEnabled(false);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startProgramming();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeServiceForOTA.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeServiceForOTA.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeServiceForOTA.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeServiceForOTA.ACTION_DATA_WRITE);
		filter.addAction(BluetoothLeServiceForOTA.ACTION_DATA_NOTIFY);
		// From API 33 a receiver registered at runtime must declare whether it is exported; this
		// one is declared not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mGattUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, filter);
		}
		// Loading runs after the views are found, because showImage writes to tv_file, tv_status
		// and btn_start.
		loadImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mGattUpdateReceiver);
		if (mBound) {
			// Leaving the screen drops the band link and releases the service before unbinding,
			// whatever step the update has reached.
			if (mLeService != null) {
				mLeService.disconnect(mDeviceAddress);
				mLeService.close();
			}
			unbindService(mServiceConnection);
			mBound = false;
		}
	}

	/** Reads the image file, downloading it first when only the URL is known. */
	private void loadImage() {
		final String path = Constants.Path_of_Downloaded_Latest_Bin_file;
		// A file already at the stored path takes precedence over the URL, so no download happens
		// in that case.
		if (path != null && new File(path).isFile()) {
			showImage(readFile(new File(path)));
			return;
		}
		if (mUrl == null || mUrl.length() == 0) {
			showImage(null);
			return;
		}
		tv_status.setText(R.string.ble_fw_downloading);
		// Network and file I/O run off the UI thread; the result comes back through runOnUiThread
		// because showImage touches views.
		new Thread() {
			@Override
			public void run() {
				File file = new File(getFilesDir(), "talsatra_firmware.bin");
				// A failed download or read gives null, which showImage reports as no file.
				final byte[] image = download(mUrl, file) ? readFile(file) : null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showImage(image);
					}
				});
			}
		}.start();
	}

	/**
	 * Saves what the URL serves in the file and records its path in
	 * Constants.Path_of_Downloaded_Latest_Bin_file; false when the download fails.
	 */
	public static boolean download(String url, File file) {
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			is = connection.getInputStream();
			fos = new FileOutputStream(file);
			byte[] data = new byte[1024];
			int count;
			// Copies in 1 KB chunks until read reports the end of the stream.
			while ((count = is.read(data)) > 0) {
				fos.write(data, 0, count);
			}
			fos.close();
			is.close();
			// The path is recorded only after the whole body is written, so a later loadImage
			// reads the file directly.
			Constants.Path_of_Downloaded_Latest_Bin_file = file.getAbsolutePath();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on both paths; on success the streams are already closed, and closeQuietly
			// swallows any error from closing them again.
			closeQuietly(fos);
			closeQuietly(is);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static byte[] readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Any I/O error gives null rather than a partial image.
			return null;
		}
	}

	private void showImage(byte[] image) {
		if (image == null || image.length < OAD_IMG_HDR_OFFSET + OAD_IMG_HDR_SIZE) {
			tv_status.setText(R.string.ble_fw_no_file);
			return;
		}
		mImage = image;
		// Version and length are little-endian 16-bit fields. For example, bytes 0x00 and 0x10 at
		// offsets 6 and 7 give len 4096 words, shown as 16384 bytes, and 4096 / 4 = 1024 blocks.
		int ver = (image[OAD_IMG_HDR_OFFSET] & 0xFF) | ((image[OAD_IMG_HDR_OFFSET + 1] & 0xFF) << 8);
		int len = (image[OAD_IMG_HDR_OFFSET + 2] & 0xFF) | ((image[OAD_IMG_HDR_OFFSET + 3] & 0xFF) << 8);
		mBlocks = len / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE);
		tv_file.setText(getString(R.string.ble_fw_image, ver, len * HAL_FLASH_WORD_SIZE));
		tv_status.setText(R.string.ble_fw_keep_close);
		// A length under 4 words gives 0 blocks and keeps Start off.
		btn_start.setEnabled(mDeviceAddress != null && mBlocks > 0);
	}

	private void startProgramming() {
		btn_start.setEnabled(false);
		mState = STATE_CONNECTING;
		tv_status.setText(R.string.ble_fw_connecting);
		// A retry reuses a live binding and only reconnects; otherwise the service is started and
		// bound, and onServiceConnected makes the connection.
		if (mBound && mLeService != null) {
			mLeService.connect(mDeviceAddress);
			return;
		}
		Intent intent = new Intent(this, BluetoothLeServiceForOTA.class);
		startService(intent);
		mBound = bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mLeService = ((BluetoothLeServiceForOTA.LocalBinder) service).getService();
			try {
				// initialize must succeed before connect is tried; if either returns false or
				// throws, the attempt ends through fail.
				if (!mLeService.initialize() || !mLeService.connect(mDeviceAddress)) {
					fail();
				}
			} catch (Exception e) {
				fail();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A broadcast without a status counts as success.
			final int status = intent.getIntExtra(BluetoothLeServiceForOTA.EXTRA_STATUS, BluetoothGatt.GATT_SUCCESS);
			if (mState == STATE_IDLE || mState == STATE_DONE) {
				return;
			}
			if (BluetoothLeServiceForOTA.ACTION_GATT_CONNECTED.equals(action)) {
				BluetoothGatt gatt = BluetoothLeServiceForOTA.getBtGatt();
				// Connecting only starts discovery; its result comes back as
				// ACTION_GATT_SERVICES_DISCOVERED.
				if (gatt == null || !gatt.discoverServices()) {
					fail();
				}
			} else if (BluetoothLeServiceForOTA.ACTION_GATT_DISCONNECTED.equals(action)) {
				// Any disconnect during an active step aborts the update.
				fail();
			} else if (BluetoothLeServiceForOTA.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				if (status != BluetoothGatt.GATT_SUCCESS) {
					fail();
					return;
				}
				findCharacteristics();
			} else if (BluetoothLeServiceForOTA.ACTION_DATA_NOTIFY.equals(action)) {
				// A notification of Image Identify means the band refused the image header.
				String uuid = intent.getStringExtra(BluetoothLeServiceForOTA.EXTRA_UUID);
				if (GattInfo.OAD_IMAGE_IDENTIFY_UUID.toString().equals(uuid) && mState == STATE_IDENTIFY) {
					fail();
				}
			} else if (BluetoothLeServiceForOTA.ACTION_DATA_WRITE.equals(action)) {
				if (status != BluetoothGatt.GATT_SUCCESS) {
					fail();
					return;
				}
				onWritten();
			}
		}
	};

	private void findCharacteristics() {
		BluetoothGattService oad = null;
		// If several services carry the OAD UUID, the last one found is used.
		for (BluetoothGattService srv : mLeService.getSupportedGattServices()) {
			if (srv.getUuid().equals(GattInfo.OAD_SERVICE_UUID)) {
				oad = srv;
			}
		}
		if (oad != null) {
			mCharIdentify = oad.getCharacteristic(GattInfo.OAD_IMAGE_IDENTIFY_UUID);
			mCharBlock = oad.getCharacteristic(GattInfo.OAD_IMAGE_BLOCK_UUID);
		}
		// Without both characteristics the state goes to IDLE with its own message instead of
		// fail's.
		if (mCharIdentify == null || mCharBlock == null) {
			mState = STATE_IDLE;
			tv_status.setText(R.string.ble_fw_no_oad);
			return;
		}
		mState = STATE_NOTIFY;
		// When enabling notifications succeeds, the step waits for a successful ACTION_DATA_WRITE,
		// which then sends the header from STATE_NOTIFY; when it fails, onWritten runs at once for
		// the same step.
		if (!mLeService.setCharacteristicNotification(mCharIdentify, true)) {
			// no CCC descriptor: go on without the refusal notice
			onWritten();
		}
	}

	private void onWritten() {
		// Each successful write confirmation advances exactly one step, so the next write is
		// issued only after the previous one is confirmed.
		if (mState == STATE_NOTIFY) {
			mState = STATE_IDENTIFY;
			// The array is 12 bytes: the 8 header bytes copied from the image, with the last 4
			// left zero.
			byte[] header = new byte[OAD_IMG_HDR_SIZE + 2 + 2];
			System.arraycopy(mImage, OAD_IMG_HDR_OFFSET, header, 0, OAD_IMG_HDR_SIZE);
			if (!mLeService.writeCharacteristic(mCharIdentify, header, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
				fail();
			}
		} else if (mState == STATE_IDENTIFY) {
			mState = STATE_PROGRAMMING;
			mBlock = 0;
			sendBlock();
		} else if (mState == STATE_PROGRAMMING) {
			// Progress example: with 1024 blocks, once block 512 is confirmed the bar shows 50.
			mBlock++;
			progressBar.setProgress(mBlock * 100 / mBlocks);
			tv_status.setText(getString(R.string.ble_fw_programming, mBlock * 100 / mBlocks));
			// The update is done once mBlock reaches mBlocks, that is, after block mBlocks-1 is
			// confirmed.
			if (mBlock < mBlocks) {
				sendBlock();
			} else {
				mState = STATE_DONE;
				tv_status.setText(R.string.ble_fw_done);
			}
		}
	}

	private void sendBlock() {
		// The buffer is 18 bytes: the block number's low byte, then its high byte, then 16 image
		// bytes. For example, block 300 starts with 0x2C, 0x01 and carries image bytes 4800 to
		// 4815.
		byte[] buf = new byte[2 + OAD_BLOCK_SIZE];
		buf[0] = (byte) (mBlock & 0xFF);
		buf[1] = (byte) ((mBlock >> 8) & 0xFF);
		int offset = mBlock * OAD_BLOCK_SIZE;
		// A block past the end of the image copies fewer or no bytes, and the rest of the buffer
		// stays zero.
		int n = Math.max(0, Math.min(OAD_BLOCK_SIZE, mImage.length - offset));
		if (n > 0) {
			System.arraycopy(mImage, offset, buf, 2, n);
		}
		if (!mLeService.writeCharacteristic(mCharBlock, buf, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
			fail();
		}
	}

	private void fail() {
		// IDLE makes the receiver ignore later broadcasts from this attempt; Start comes back only
		// when there is an image and an address to retry with.
		mState = STATE_IDLE;
		tv_status.setText(R.string.ble_fw_failed);
		btn_start.setEnabled(mImage != null && mDeviceAddress != null);
	}
}
