/*
 * Shows a non-cancelable dialog with a caller-supplied title and message that can send the user to
 * a web page. When the title equals "Need Firmware Update", ignoring case, onCreate relabels the
 * buttons "Learn More" and "Exit", and the yes button opens a support URL. For any other title it
 * opens the site's root instead. The no button only dismisses.
 */
package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.R;

public class CustomDialogForFriendsClass extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button yesD, noD;
	public TextView titleD;
	public TextView messageD;
	public Service s;
	private String titleShow;
	private String messageShow;
	private Context context;
	private String exit;
	private String learnMore;

	public CustomDialogForFriendsClass(Activity a, String title, String message) {
		super(a);
		this.c = a;
		titleShow = title;
		messageShow = message;
	}

    /**
     * Also stores e and l in exit and learnMore, but the labels set in onCreate are fixed
     * literals, not these values.
     */
    public CustomDialogForFriendsClass(Activity a, String title, String message, String e, String l) {
        super(a);
        this.c = a;
        titleShow = title;
        messageShow = message;
        exit = e;
        learnMore = l;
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
        // titleShow must be non-null here, since equalsIgnoreCase is called on it. The same title
        // check also picks the URL in onClick.
        if (titleShow.equalsIgnoreCase("Need Firmware Update")) {
            yesD.setText("Learn More");
            // Lets the yes button grow to fit the longer "Learn More" label, and the changed
            // params apply at the next layout pass.
            yesD.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            noD.setText("Exit");
        }
		yesD.setOnClickListener(this);
		noD.setOnClickListener(this);
        }

	@Override
	public void onClick(View v) {
        // Starts empty and is always replaced in the yes branch before the Uri is parsed.
        String url = "";
		switch (v.getId()) { 
		case R.id.btn_yes:
            if (titleShow.equalsIgnoreCase("Need Firmware Update")) {
                url = "https://my.vendor.example/support";
            }
            else {
                url = "https://my.vendor.example";
            }
            // An ACTION_VIEW intent with an https Uri goes to whatever app handles web links, and
            // startActivity returns without waiting for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
			break;
        case R.id.btn_no:
            dismiss();
			break;
		default:
			break;
		}
		
		// Closes the dialog after the link opens, and after a no tap as well.
		dismiss();
	}
}
