/*
 * A settings screen with two switches: Google Fit device sync, and personal data sharing. Each
 * state is kept as an "on"/"off" string in three places: the "loginPrefs" preferences, the
 * matching field and the switch. Every change is sent to the server through updateGoogleFitStatus,
 * and the reply is handled in OnGetResponse_forGoogleFitActivity. onCreate loads the preferences,
 * restores the switches, and only then attaches the listeners, so restoring the saved state sends
 * no request. The listeners enforce that personal data is switched on with sync and stays on while
 * sync is on.
 */
package com.talsatra.remfitactive;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.service.Webservice;
import com.talsatra.remfitactive.tools.Tools;

import org.json.JSONObject;

public class GoogleFitActivity extends Activity {

	private Switch switch_btn, switch_personal_data;
	/**
	 * These fields hold the "on"/"off" values sent as the healthkit and healthkit_personal
	 * parameters; they must be updated before each updateGoogleFitStatus call.
	 */
	private String DEVICE_SYNC_OPTION = "off", PERSONAL_DATA_OPTION = "off",
			deviceAddressManual = null, user_id, username;
	private int currentapiVersion;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor loginPrefsEditor;

	@Override
	protected void onResume() {
		super.onResume();

		MyApplication.getInstance().trackScreenView("Google Fit Setting Screen");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.googlefitsetting);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Sets
																				// the
																				// screen
																				// to
																				// stay
																				// ON
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		sharedPreferences();
		initialise();
		eventHandling();
		// Runtime location permission requests exist only from API 23 (M) upward.
		if (currentapiVersion >= Build.VERSION_CODES.M) {

			verifyLocationPermissions();

		}
	}

	private void initialise() {
		switch_btn = (Switch) findViewById(R.id.switch_btn);
		// Any stored value other than "off" (ignoring case) counts as on; a missing key counts as
		// off.
		String deviceRegistered = sharedPreferences.getString(
				"DEVICE_SYNC_OPTION", null);

		if (deviceRegistered == null) {
			switch_btn.setChecked(false);
			DEVICE_SYNC_OPTION = "off";
		} else {
			if (deviceRegistered.equalsIgnoreCase("off")) {
				switch_btn.setChecked(false);
				DEVICE_SYNC_OPTION = "off";
			} else {
				switch_btn.setChecked(true);
				DEVICE_SYNC_OPTION = "on";
			}
		}
		
		switch_personal_data = (Switch) findViewById(R.id.switch_personal_data);
		String personalData = sharedPreferences.getString(
				"PERSONAL_DATA_OPTION", null);

		if (personalData == null) {
			switch_personal_data.setChecked(false);
			PERSONAL_DATA_OPTION = "off";
		} else {
			if (personalData.equalsIgnoreCase("off")) {
				switch_personal_data.setChecked(false);
				PERSONAL_DATA_OPTION = "off";
			} else {
				switch_personal_data.setChecked(true);
				PERSONAL_DATA_OPTION = "on";
			}
		}

	}

	private void eventHandling() {

		// setChecked with the switch's current state does not re-fire the listener, but a real
		// change does. For example, turning sync on while personal data is off fires the personal
		// listener at the setChecked(true) call. That listener sends on/on, and then this method
		// sends on/on again.
		switch_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
						switch_btn.setChecked(true);
						storeSwitch("on");
						DEVICE_SYNC_OPTION = "on";
						
						switch_personal_data.setChecked(true);
						storePersonalData("on");
						PERSONAL_DATA_OPTION = "on";
						
						updateGoogleFitStatus();
					} else {
						Toast.makeText(getApplicationContext(),
								"Please install Google Fit First",
								Toast.LENGTH_SHORT).show();
						// Reverting the switch re-enters this listener with false, which stores
						// "off" and sends an update. This branch then stores and sends again.
						switch_btn.setChecked(false);
						storeSwitch("off");
						DEVICE_SYNC_OPTION = "off";
						updateGoogleFitStatus();
					}

				}

				// This is a separate check rather than an else: isChecked is the value passed in
				// and is unaffected by the nested setChecked calls above.
				if (isChecked == false) {
					switch_btn.setChecked(false);
					storeSwitch("off");
					DEVICE_SYNC_OPTION = "off";
					updateGoogleFitStatus();
				}

			}
		});
		
		switch_personal_data
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean personalChecked) {
				if (personalChecked) {
					if (Tools.appGoogleFitInstalledOrNot(getApplicationContext())) {
					switch_personal_data.setChecked(true);
					storePersonalData("on");
					PERSONAL_DATA_OPTION = "on";
					updateGoogleFitStatus();
					}
					else
					{
						Toast.makeText(getApplicationContext(),
								"Please install Google Fit First",
								Toast.LENGTH_SHORT).show();
						switch_personal_data.setChecked(false);
						storePersonalData("off");
						PERSONAL_DATA_OPTION = "off";
						updateGoogleFitStatus();
					}
				}
				if (personalChecked == false) {

					// While sync is "on", an attempt to uncheck is reverted. The setChecked(true)
					// re-fires this listener with true, which, if Google Fit is installed, stores
					// "on" and sends another update.
					if (DEVICE_SYNC_OPTION.equalsIgnoreCase("off")) {
						switch_personal_data.setChecked(false);
						storePersonalData("off");
						PERSONAL_DATA_OPTION = "off";
						updateGoogleFitStatus();
					} else {
						// Personal data must stay on while device sync is on
						switch_personal_data.setChecked(true);
						Toast.makeText(
								getApplicationContext(),
								"Personal data needs to be ON while using Google Fit for Activity tracking",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});


	}

	private void sharedPreferences() {

		sharedPreferences = getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		loginPrefsEditor = sharedPreferences.edit();
		// Both this field and the static Constants.USER_PEDOMETER_ADDRESS read the same
		// "DEVICE_ADDRESS" key, so other classes reading the constant see this value.
		deviceAddressManual = sharedPreferences.getString("DEVICE_ADDRESS",
				null);
		Constants.USER_PEDOMETER_ADDRESS = sharedPreferences.getString(
				"DEVICE_ADDRESS", null);
		user_id = new com.talsatra.remfitactive.sessionmanager.SessionManager(getApplicationContext()).getUserId(getApplicationContext());
		username = sharedPreferences.getString("username", null);
	}

	/**
	 * commit writes synchronously, so the stored state matches the field before the server request
	 * is built.
	 */
	private void storeSwitch(String switchindication) {
		loginPrefsEditor.putString("DEVICE_SYNC_OPTION", switchindication);
		loginPrefsEditor.commit();
	}
	
	private void storePersonalData(String switchindication) {
		loginPrefsEditor.putString("PERSONAL_DATA_OPTION", switchindication);
		loginPrefsEditor.commit();
	}

	private void updateGoogleFitStatus() {

		ProgressDialog pDialog = new ProgressDialog(getApplicationContext(),
				ProgressDialog.THEME_TRADITIONAL);
		pDialog.setMessage(getResources().getString(
				R.string.for_check_latest_bin_version));
		pDialog.setCancelable(false);

		// The param and value arrays pair up by index. For example, sync on with personal data off
		// sends healthkit="on" and healthkit_personal="off" for this user_id.
		String[] param = { "block_name", "user_id", "healthkit","healthkit_personal" };
		String[] value = { "GoogleFitActivity", user_id + "",
				DEVICE_SYNC_OPTION + "", PERSONAL_DATA_OPTION + "" };

		String url = getResources().getString(R.string.url_server)
				+ getResources().getString(R.string.ws_update_health_kit);

		Webservice ws = new Webservice(GoogleFitActivity.this, pDialog, url,
				param, value);
		ws.execute();

	}

	/**
	 * A null result shows the server-error dialog inside runOnUiThread, so it can be shown
	 * whichever thread delivers the result. A status of "1" shows a success toast; other statuses
	 * show nothing, and JSON errors are only printed.
	 */
	public void OnGetResponse_forGoogleFitActivity(String result) {
		try {
			if (result == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							final CustomDialogClass cdd = new CustomDialogClass(
									GoogleFitActivity.this,
									Constants.SERVER_ERROR,
									Constants.SERVER_ERROR_VALUE);
							cdd.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {

				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if (status.equalsIgnoreCase("1")) {
					Toast.makeText(getApplicationContext(),
							"Updated Sucessfully ", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when at least one of the two permissions is granted; onCreate ignores the
	 * returned value.
	 */
	private boolean verifyLocationPermissions() {
		// Check if we have location permission
		int fineLocationPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int coarseLocationPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);

		// Asks only when both fine and coarse location are missing. The permissions it requests
		// are fine and coarse location, using request code 1.
		if (fineLocationPermission != PackageManager.PERMISSION_GRANTED
				&& coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(GoogleFitActivity.this,
					new String[] {

					Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION },
					1);
			return false;
		} else {

			return true;
		}
	}

}
