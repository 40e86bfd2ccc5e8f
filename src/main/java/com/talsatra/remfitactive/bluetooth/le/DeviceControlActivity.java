package com.talsatra.remfitactive.bluetooth.le;

/**
 * Data sync for a band that is already set up (SignUpActivity5, returning user): connects to
 * DEVICE_ADDRESS, reads Constants.SYNCING_DAY + 1 days and returns the same extras as
 * WriteDataToDevice's "DevicesFragment" sync, without writing the profile.
 */
public class DeviceControlActivity extends DeviceMainActivity {

	@Override
	protected String getMode() {
		return "ManualSync";
	}
}
