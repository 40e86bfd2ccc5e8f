/*
 * Lets the user switch the band between active and sleep mode by hand. Each button launches
 * DeviceMainActivity for a result, passing the mode name as DEVICE_NAME and the stored
 * DEVICE_ADDRESS. The request code tells onActivityResult which way the switch went. Only
 * RESULT_OK writes "stopped", refreshes the widget and redraws the buttons through showMode; any
 * other result shows an error dialog and leaves the stored mode as it was.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.widget.UpdateWidget;

import java.util.Date;

/**
 * Manual mode change, opened from the settings: switches the band between active and sleep mode
 * through DeviceMainActivity and keeps loginPrefs "stopped" ("sleep" / "active") as the sleep card
 * does.
 */
public class ModeChangeFragment extends Fragment {

	/**
	 * Request codes for the two directions; onActivityResult drops results with any other code and
	 * uses these to pick the value it stores.
	 */
	private static final int ACTIVE_TO_SLEEP = 21, SLEEP_TO_ACTIVE = 22;
	private View rootView;
	private TextView tv_current_mode;
	private Button btn_mode_active, btn_mode_sleep;
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.mode_change_fragment, container, false);
			// The same preferences file holds "DEVICE_ADDRESS", read in changeMode, and "stopped",
			// read by isSleepMode.
			sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
			tv_current_mode = (TextView) rootView.findViewById(R.id.tv_current_mode);
			btn_mode_active = (Button) rootView.findViewById(R.id.btn_mode_active);
			btn_mode_sleep = (Button) rootView.findViewById(R.id.btn_mode_sleep);
			btn_mode_active.setOnClickListener(onClick);
			btn_mode_sleep.setOnClickListener(onClick);
			showMode();
		} catch (InflateException e) {
			Log.e("InflateException", "" + e);
		}
		return rootView;
	}

	protected View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_mode_active:
				changeMode("SleepToActive", SLEEP_TO_ACTIVE);
				break;
			case R.id.btn_mode_sleep:
				changeMode("ActiveToSleep", ACTIVE_TO_SLEEP);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any value other than "sleep" (case ignored), including a missing key, counts as active, so
	 * before any switch the screen shows active mode.
	 */
	private boolean isSleepMode() {
		return "sleep".equalsIgnoreCase(sharedPreferences.getString("stopped", null));
	}

	private void showMode() {
		tv_current_mode.setText(getResources().getString(R.string.mode_current) + " "
				+ getResources().getString(isSleepMode() ? R.string.mode_sleep : R.string.mode_active));
		// Only the button for the other mode is enabled: in sleep mode only "active" can be
		// pressed, and the reverse.
		btn_mode_active.setEnabled(isSleepMode());
		btn_mode_sleep.setEnabled(!isSleepMode());
	}

	private void changeMode(String mode, int requestCode) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth off it only asks to turn it on and returns, so the user has to press the
		// button again; with no adapter at all it goes on to DeviceMainActivity.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			return;
		}
		Intent intent = new Intent(getActivity(), DeviceMainActivity.class);
		intent.putExtra("DEVICE_NAME", mode);
		intent.putExtra("DEVICE_ADDRESS", sharedPreferences.getString("DEVICE_ADDRESS", null));
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ACTIVE_TO_SLEEP && requestCode != SLEEP_TO_ACTIVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			SharedPreferences.Editor loginPrefsEditor = sharedPreferences.edit();
			if (requestCode == ACTIVE_TO_SLEEP) {
				// The sleep card rebuilds its timer from StartingTime.
				loginPrefsEditor.putLong("StartingTime", new Date().getTime());
				loginPrefsEditor.putString("stopped", "sleep");
			} else {
				loginPrefsEditor.putString("stopped", "active");
			}
			// commit stores the values before the widget update and showMode read the mode again.
			loginPrefsEditor.commit();
			new UpdateWidget().updatewidget(getActivity());
			Toast.makeText(getActivity(), getResources().getString(R.string.mode_changed), Toast.LENGTH_SHORT).show();
			showMode();
		} else {
			// Cancelled and failed results both land here; "stopped" keeps its old value.
			new CustomDialogClass(getActivity(), getResources().getString(R.string.connection_error),
					getResources().getString(R.string.mesg_for_sleep_mode_changed_error)).show();
		}
	}
}
