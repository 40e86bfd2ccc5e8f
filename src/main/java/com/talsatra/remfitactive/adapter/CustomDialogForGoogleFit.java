package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.R;

/**
 * Non-cancelable two-button dialog shown when Google Fit is not installed: Yes opens Google Fit's
 * store page, No only closes it.
 */
public class CustomDialogForGoogleFit extends Dialog implements
		android.view.View.OnClickListener {
	private static final String GOOGLE_FIT_PACKAGE = "com.google.android.apps.fitness";

	public Activity c;
	public Button yesD, noD;
	public TextView titleD;
	public TextView messageD;
	private String titleShow;
	private String messageShow;

	public CustomDialogForGoogleFit(Activity a, String title, String message) {
		super(a);
		this.c = a;
		titleShow = title;
		messageShow = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Same layout as CustomDialogClass: title, message and Yes/No buttons.
		setContentView(R.layout.custom_dialogbox);
		setCancelable(false);
		yesD = (Button) findViewById(R.id.btn_yes);
		noD = (Button) findViewById(R.id.btn_no);
		titleD = (TextView) findViewById(R.id.txt_title);
		titleD.setText(titleShow);
		messageD = (TextView) findViewById(R.id.tv_message);
		messageD.setText(messageShow);
		yesD.setOnClickListener(this);
		noD.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			try {
				c.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + GOOGLE_FIT_PACKAGE)));
			} catch (ActivityNotFoundException e) {
				// No store app: open the store page in a browser instead.
				c.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_FIT_PACKAGE)));
			}
			break;
		case R.id.btn_no:
			break;
		default:
			break;
		}
		// Either button closes the dialog.
		dismiss();
	}
}
