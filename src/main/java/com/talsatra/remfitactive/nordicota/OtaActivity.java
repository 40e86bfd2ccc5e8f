/*
 * Lets the user flash a firmware package to the linked band and shows the progress. onCreate reads
 * the band address and, only if one is set, looks for a package: download() either reuses a local
 * .zip or fetches one on a worker thread, and ready() stores its path in mZipPath and enables the
 * start button. startDfu() hands the address and path to the DFU service. Its progress,
 * completion, abort and error events reach mDfuProgressListener, which is registered only between
 * onResume and onPause, so events that arrive while the screen is paused are not shown.
 */
package com.talsatra.remfitactive.nordicota;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.remfitactive.FwUpdateActivity;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.io.File;

import no.DddService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Firmware update of a Nordic-chip band: takes the DFU package that OTAFunctionalityNordic fetched,
 * else downloads it from Constants.URL_FOR_DOWNLOAD_BIN_FILE, and hands it to DddService (Nordic DFU library) for the
 * linked band (DEVICE_ADDRESS in "loginPrefs").
 */
public class OtaActivity extends Activity {

	private String mDeviceAddress;
	/**
	 * Path of the package given to the DFU service. It is null until ready() runs, and the failure
	 * callbacks re-enable the start button only once it is set.
	 */
	private String mZipPath;
	private TextView tv_status;
	private ProgressBar progressBar;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_ota_dfu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tv_status = (TextView) findViewById(R.id.ble_dfu_status);
		progressBar = (ProgressBar) findViewById(R.id.ble_dfu_progress);
		btn_start = (Button) findViewById(R.id.ble_dfu_start);
		// Kept disabled until ready() runs, so startDfu cannot be reached with a null mZipPath.
		btn_start.setEnabled(false);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDfu();
			}
		});

		mDeviceAddress = new SessionManager(getApplicationContext()).getUserDeviceAddress(getApplicationContext());
		// The stored text "null" counts as no band, like null or empty; no package is fetched in
		// that case.
		if (mDeviceAddress == null || mDeviceAddress.equals("null") || mDeviceAddress.equals("")) {
			tv_status.setText(R.string.ble_dfu_no_device);
			return;
		}
		// From Android 8 (API 26) a notification needs a channel, and the DFU service shows a
		// progress notification, so the channel is made before any update can start.
		if (Build.VERSION.SDK_INT >= 26) {
			DfuServiceInitiator.createDfuNotificationChannel(this);
		}
		download();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the listener never outlives the visible
		// screen.
		DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
	}

	private void download() {
		// OTAFunctionalityNordic fetches the package before it opens this screen.
		final String fetched = Constants.Path_of_Downloaded_Latest_Bin_file;
		// The fetched file is reused only if its path ends in ".zip" and names an existing regular
		// file; for example, a ".bin" path or a deleted file falls through to the download.
		if (fetched != null && fetched.endsWith(".zip") && new File(fetched).isFile()) {
			ready(fetched);
			return;
		}
		final String url = Constants.URL_FOR_DOWNLOAD_BIN_FILE;
		if (url == null || url.length() == 0) {
			tv_status.setText(R.string.ble_fw_no_file);
			return;
		}
		tv_status.setText(R.string.ble_fw_downloading);
		// The download runs off the UI thread, and its result is applied through runOnUiThread
		// because the views may only be touched on the UI thread.
		new Thread() {
			@Override
			public void run() {
				// Always the same name in the app's files directory.
				File file = new File(getFilesDir(), "talsatra_firmware.zip");
				final boolean downloaded = FwUpdateActivity.download(url, file);
				final String path = file.getAbsolutePath();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the start button stays disabled, so the update cannot start
						// without a package.
						if (downloaded) {
							ready(path);
						} else {
							tv_status.setText(R.string.ble_fw_no_file);
						}
					}
				});
			}
		}.start();
	}

	private void ready(String zipPath) {
		mZipPath = zipPath;
		tv_status.setText(R.string.ble_fw_keep_close);
		btn_start.setEnabled(true);
	}

	private void startDfu() {
		// Disabled while the update runs, so a second tap cannot start another one; abort and
		// error enable it again.
		btn_start.setEnabled(false);
		tv_status.setText(R.string.ble_dfu_starting);
		new DfuServiceInitiator(mDeviceAddress)
				.setDeviceName(SessionManager.DEVICE_NAME)
				.setKeepBond(false)
				.setZip(mZipPath)
				.start(this, DddService.class);
	}

	private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
		@Override
		public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
				int currentPart, int partsTotal) {
			// The percent from the library is used directly as the bar value.
			progressBar.setProgress(percent);
			tv_status.setText(getString(R.string.ble_fw_programming, percent));
		}

		@Override
		public void onDfuCompleted(String deviceAddress) {
			progressBar.setProgress(100);
			tv_status.setText(R.string.ble_fw_done);
		}

		@Override
		public void onDfuAborted(String deviceAddress) {
			tv_status.setText(R.string.ble_fw_failed);
			btn_start.setEnabled(mZipPath != null);
		}

		@Override
		public void onError(String deviceAddress, int error, int errorType, String message) {
			tv_status.setText(R.string.ble_fw_failed);
			btn_start.setEnabled(mZipPath != null);
		}
	};
}
