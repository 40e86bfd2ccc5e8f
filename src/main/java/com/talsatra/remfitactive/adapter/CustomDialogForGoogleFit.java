package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talsatra.remfitactive.R;

/**
 * The two-button dialog of CustomDialogClass, shown when Google Fit is not installed: Yes opens
 * Google Fit's store page, No only closes it.
 */
public class CustomDialogForGoogleFit extends CustomDialogClass {
	private static final String GOOGLE_FIT_PACKAGE = "com.google.android.apps.fitness";

	public CustomDialogForGoogleFit(Activity a, String title, String message) {
		super(a, title, message);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_yes) {
			try {
				c.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + GOOGLE_FIT_PACKAGE)));
			} catch (ActivityNotFoundException e) {
				// No store app: open the store page in a browser instead.
				c.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_FIT_PACKAGE)));
			}
		}
		super.onClick(v);
	}
}
