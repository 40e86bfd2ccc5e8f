/*
 * Shows a non-cancelable, title-less dialog whose title and message come from the constructor, and
 * whose two buttons both just close it. The texts are kept from construction and applied to the
 * views in onCreate, once the layout has been inflated.
 */
package com.talsatra.remfitactive.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.remfitactive.R;

/**
 * Modal dialog showing a caller-supplied title and message; its OK button closes it.
 */
public class CustomDialogClass extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button yesD, noD;
	public TextView titleD;
	public TextView messageD;
	public Service s;
	private String titleShow;
	private String messageShow;

    /**
     * Holds the texts until onCreate, because the views do not exist before setContentView runs.
     */
    public CustomDialogClass(Activity a, String title, String message) {
        super(a);
        this.c = a;
        titleShow = title;
        messageShow = message;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialogbox);
		// Back presses and outside touches do not close it, so a button tap is the way out.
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
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
		}
		dismiss();
	}

}
