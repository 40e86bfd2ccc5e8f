package com.talsatra.remfitactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsatra.remfitactive.Database.DB_Pedometer;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainActivity;
import com.talsatra.remfitactive.sessionmanager.SessionManager;
import com.talsatra.remfitactive.tools.Tools;

/**
 * Renames the band, opened from the device screen. The name is stored in the Pedometer table
 * (sent to the server with the next sync) and, as the 14 characters of the band's name frame,
 * in deviceNameArray, which DeviceMainActivity's setDeviceName mode sends to the paired band.
 */
public class Change_device_name extends Activity {

	/**
	 * The name padded with spaces to the 14 characters that TransmitData's name frame sends.
	 */
	public static char[] deviceNameArray = new char[14];

	private EditText et_device_name;
	private Button btn_save, btn_cancel;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_device_name);
		user_id = new SessionManager(getApplicationContext()).getUserId(getApplicationContext());
		et_device_name = (EditText) findViewById(R.id.et_device_name);
		btn_save = (Button) findViewById(R.id.btn_device_name_save);
		btn_cancel = (Button) findViewById(R.id.btn_device_name_cancel);

		// The current name, as the device screen shows it.
		try {
			String deviceName = new DB_Pedometer().getUserPedometerDeviceName(Integer.valueOf(user_id), getApplicationContext());
			if (deviceName != null) {
				et_device_name.setText(deviceName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDeviceName();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void saveDeviceName() {
		String deviceName = et_device_name.getText().toString().trim();
		if (deviceName.equals("")) {
			et_device_name.requestFocus();
			et_device_name.setError(getResources().getString(R.string.device_name_empty));
			return;
		}
		Tools.hideSoftKeyboard(Change_device_name.this);
		for (int i = 0; i < deviceNameArray.length; i++) {
			deviceNameArray[i] = i < deviceName.length() ? deviceName.charAt(i) : ' ';
		}
		// Does nothing when the user has no pedometer row yet.
		new DB_Pedometer().updatePedometerDeviceName(getApplicationContext(), Integer.valueOf(user_id), deviceName);
		startActivity(new Intent(this, DeviceMainActivity.class).putExtra("DEVICE_NAME", "setDeviceName")
				.putExtra("DEVICE_ADDRESS", new SessionManager(getApplicationContext()).getUserDeviceAddress(getApplicationContext())));
		Toast.makeText(Change_device_name.this, getResources().getString(R.string.device_name_saved), Toast.LENGTH_SHORT).show();
		finish();
	}
}
