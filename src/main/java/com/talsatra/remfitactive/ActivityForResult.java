/*
 * Returns RESULT_OK with an empty intent and closes as soon as it is created.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ActivityForResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_to_device);

		setFinishOnTouchOutside(false);
		Intent i = new Intent();
		// The result is set before finish() so the caller receives RESULT_OK.
		setResult(RESULT_OK, i);
		finish();
	}
}
