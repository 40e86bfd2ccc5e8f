/*
 * Shows a non-cancelable dialog with the caller's title and message. Its yes button opens the
 * system Wi-Fi settings screen, and its no button starts MainActivity with an extra. Text is held
 * from construction until onCreate puts it on the layout's views, and each tap ends by dismissing
 * the dialog.
 */
package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;

public class CustomDialogForAccountPage extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button yesD, noD;
	public TextView titleD;
	public TextView messageD;
	public Service s;
	private String titleShow;
	private String messageShow;
    private ConnectionDetector cd;
    private Context context;
    Boolean isInternetPresent = false;

	public CustomDialogForAccountPage(Activity a, String title, String message) {
		super(a);
		this.c = a;
		titleShow = title;
		messageShow = message;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialogforfriends);
		setCancelable(false);
		yesD = (Button) findViewById(R.id.btn_yes);
		noD = (Button) findViewById(R.id.btn_no);
		titleD = (TextView) findViewById(R.id.txt_title);
		titleD.setText(titleShow);
		messageD = (TextView) findViewById(R.id.tv_message_link);
		messageD.setText(messageShow);
		// Connectivity is checked once, when the dialog is created, and the result is stored in
		// isInternetPresent without being checked again later.
		cd = new ConnectionDetector(getContext());
		isInternetPresent = cd.isConnectingToInternet();
        yesD.setOnClickListener(this);
        noD.setOnClickListener(this);
        }

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.btn_yes:
            // Starts the settings screen from the dialog's context, which wraps the Activity
            // passed in.
            getContext().startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.btn_no:
            Intent intent = new Intent(getContext(), MainActivity.class);
            // MainActivity receives the key "user_time" with the value "update_userDevice" on this
            // launch.
            intent.putExtra("user_time", "update_userDevice");
            getContext().startActivity(intent);
			break;
		default:
			break;
		}
		
		// Runs after either branch, so the dialog closes whichever button was tapped.
		dismiss();
	}
}
