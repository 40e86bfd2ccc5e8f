/*
 * Lets the user turn on or off three email settings: newsletter, weekly recap and friend-request
 * notifications. They are kept per user as "y"/"n" flags in the local user table. initializeViews
 * loads the current user's flags, by the id held in the session, into three switches.
 * onCheckedChanged couples them: the newsletter switch acts as master over the other two. Saving
 * maps the switches back to "y"/"n" and posts them as JSON through Volley. Only a status-1 reply
 * writes the flags to the local table and shows a confirmation; errors just close the progress
 * dialog.
 */
package com.talsatra.remfitactive;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talsatra.remfitactive.DBContact.ContactUser;
import com.talsatra.remfitactive.Database.DB_User;
import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Fragment_Newsletter_Setting extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private View view;
	TextView tv_newsletter, tv_weekly_recap, tv_friend_request_notifications, tv_heading;
	RelativeLayout lay_back, lay_save_setting;
	private Switch sw_newsletter, sw_weekly_recap, sw_friend_request_notifications;
	SessionManager mSessionManager;
	ConnectionDetector cd;
	Typeface custom_font, custom_font_button;
	/**
	 * Hold the "y"/"n" values built at save time from the switch states.
	 */
	String strNewsletter, strWeeklyRecap , strFriendRequestNotifications;
	ProgressDialog progressDialog;
	DB_User db_user;
	String strBatteryLevelMail;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_newsletter_setting, null);
		// Must run after view is assigned, because every lookup goes through it.
		initializeViews();
		return view;
	}
	
	/*This method is used to register listener to views*/
	private void initializeViews() {
		mSessionManager = new SessionManager(getActivity());
		db_user = new DB_User();
		
		sw_newsletter = (Switch) view.findViewById(R.id.sw_newsletter);
		sw_weekly_recap = (Switch) view.findViewById(R.id.sw_weekly_recap);
		sw_friend_request_notifications = (Switch) view.findViewById(R.id.sw_friend_request_notifications);
		
		// Listeners are attached before the stored flags are applied, so the setChecked calls
		// below already run the coupling in onCheckedChanged whenever a state really changes. For
		// example, a stored newsletter "y" first checks both child switches; the next two blocks
		// then set each child back to its own stored flag.
		sw_newsletter.setOnCheckedChangeListener(this);
		sw_weekly_recap.setOnCheckedChangeListener(this);
		sw_friend_request_notifications.setOnCheckedChangeListener(this);
		
		lay_back = (RelativeLayout) view.findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		lay_save_setting = (RelativeLayout) view.findViewById(R.id.lay_save_setting);
		lay_save_setting.setOnClickListener(this);
		tv_heading = (TextView) view.findViewById(R.id.tv_heading);
		tv_newsletter = (TextView) view.findViewById(R.id.tv_newsletter);
		tv_weekly_recap = (TextView) view.findViewById(R.id.tv_weekly_recap);
		tv_friend_request_notifications = (TextView) view.findViewById(R.id.tv_friend_request_notifications);
		
		cd = new ConnectionDetector(getActivity());
		/*Set the switches from the notification flags stored for the current user*/
		try{
			// Any exception here, such as a non-numeric stored id or a missing record, is
			// swallowed. The switches then keep the states the layout gives them.
			ContactUser contactUser = db_user.getOneUser(Integer.valueOf(mSessionManager.getStringData("user_id")), getActivity());
			 if(contactUser.getUser_newsletter_flag().equalsIgnoreCase("y")) {
				sw_newsletter.setChecked(true);
			 } else {
				sw_newsletter.setChecked(false);
			 }
			 
			 if (contactUser.getUser_weekly_recap_flag().equalsIgnoreCase("y")) {
				sw_weekly_recap.setChecked(true);
			 } else {
				sw_weekly_recap.setChecked(false);
			 }
			 
			 if (contactUser.getUser_friend_request_notifications_flag().equalsIgnoreCase("y")) {
				sw_friend_request_notifications.setChecked(true);
			 } else {
				sw_friend_request_notifications.setChecked(false);
			 }
			 // If either child flag is "y", newsletter is forced on and both children can be
			 // tapped. Otherwise both children are made untappable, even when the newsletter flag
			 // is "y". For example, flags y/n/n leave newsletter checked with two locked,
			 // unchecked children.
			 if(contactUser.getUser_weekly_recap_flag().equalsIgnoreCase("y") || contactUser.getUser_friend_request_notifications_flag().equalsIgnoreCase("y")) {
				 sw_newsletter.setChecked(true);
				 sw_weekly_recap.setClickable(true);
				 sw_friend_request_notifications.setClickable(true);
			 } else {
				 sw_weekly_recap.setClickable(false);
				 sw_friend_request_notifications.setClickable(false);
			 }
		 } catch(Exception e) {
		}	//Tab Touch Listener of Weekly Recap Switch
		// When newsletter and this switch are both off, the switch is not clickable, so a touch
		// shows a hint instead. Returning false leaves the event to the switch's own handling.
		sw_weekly_recap.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(sw_newsletter.isChecked() || sw_weekly_recap.isChecked()) {
					
				} else {
					CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.app_name),getResources().getString(R.string.text_newsletter_option));
					cdd.show();
				}
				return false;
			}
		});
		
		//Tab Touch Listener of Friend Request Switch
		sw_friend_request_notifications.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (sw_newsletter.isChecked() || sw_friend_request_notifications.isChecked()) {
					
				} else {
					CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.app_name),getResources().getString(R.string.text_newsletter_option));
					cdd.show();
				}
				return false;
			}
		});
	}

	/**
	 * Arguments are the "y"/"n" strings built in onClick, in newsletter, weekly-recap,
	 * friend-request order.
	 */
	public void updateUserNotifications(final String newsletter,final String weeklyRecap,final String friendRequestNotifications) {
		try { 
			// Kept in a field so both Volley callbacks can close it. It is non-cancelable until a
			// reply or error arrives.
			progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage(getResources().getString(R.string.loading_data));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			String url = getResources().getString(R.string.url_server) + getResources().getString(R.string.url_update_user_notifications);
			
			final JSONObject jobj_data = new JSONObject();
			// Wire names differ from the screen's: the weekly recap goes as "statics_mail" and
			// friend requests as "group_add_mail". Example body:
			// {"user_id":"12","newsletter_flag":"y","statics_mail":"n","group_add_mail":"y"}.
			jobj_data.put("user_id", mSessionManager.getStringData("user_id"));
			jobj_data.put("newsletter_flag", newsletter);
			jobj_data.put("statics_mail", weeklyRecap);
			jobj_data.put("group_add_mail", friendRequestNotifications);
			
			System.out.println("===Json=CP==>" + jobj_data);
			// The answer may come after the screen has turned and this fragment is detached; the
			// flags are then still stored, but no dialog is shown or dismissed.
			final Context context = getActivity().getApplicationContext();
			
		StringRequest mCustomRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					System.out.println("==Volley Response===>>" + response);
					JSONObject jobj_response = new JSONObject(response);
					// Only status "1" updates the local flags and shows the confirmation. Any
					// other status just closes the dialog below.
					if (jobj_response.getString("status").equalsIgnoreCase("1")) {
						db_user.updateNotificationFlag(context, mSessionManager.getStringData("user_id"), newsletter,weeklyRecap,friendRequestNotifications);
						// The flags are already stored by this point; only the UI part is skipped
						// once the fragment is detached.
						if (getActivity() == null) {
							return;
						}
						CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.app_name),getResources().getString(R.string.text_newsletter_setting_updated));
						cdd.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, non-1 status and JSON errors alike, so the dialog closes
				// in each case while attached.
				if (getActivity() != null) {
					progressDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("==Volley Error=" + error);
				// A network error shows no message; only the dialog is closed.
				if (getActivity() != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// The body is the raw JSON text, in place of Volley's form-encoded parameters.
				return jobj_data.toString().getBytes();
			}
		};
	
	/* Call Volley Request Queue */
	RequestQueue rq = Volley.newRequestQueue(getActivity());
	// 3000 ms timeout, one retry, backoff multiplier 1. The retry's timeout grows to 3000 + 3000×1
	// = 6000 ms.
	DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(3 * 1000, 1,1f);
	mCustomRequest.setRetryPolicy(retryPolicy);
	rq.add(mCustomRequest);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}

@Override
public void onClick(View v) {
switch (v.getId()) {
	/*switch code that user can click on back button of fragment*/
	case R.id.lay_back:
		// Back pops this fragment without saving, so unsaved switch changes are lost.
		getActivity().getSupportFragmentManager().popBackStack();
		break;
	/*switch code that user can click on Save Setting of fragment*/
	case R.id.lay_save_setting:
		// Connectivity is checked before anything is sent. When offline, only a message is shown.
		if (cd.isConnectingToInternet()) {
			// Each switch maps to "y" or "n", the same form initializeViews reads back with
			// equalsIgnoreCase("y").
			if (sw_newsletter.isChecked()) {
				strNewsletter = "y";
			} else {
				strNewsletter = "n";
			}
		
			if (sw_friend_request_notifications.isChecked()) {
				strFriendRequestNotifications = "y";
			} else {
				strFriendRequestNotifications = "n";
			}
			
			if (sw_weekly_recap.isChecked()) {
				strWeeklyRecap = "y";
				
			} else {
				strWeeklyRecap = "n";
			}
		
			updateUserNotifications(strNewsletter,strWeeklyRecap,strFriendRequestNotifications);
		
		} else {
			CustomDialogClass cdd = new CustomDialogClass(getActivity(),getResources().getString(R.string.app_name),	getResources().getString(R.string.mesg_for_connection_error));
			cdd.show();
		}
		break;
}
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	db_user.getOneUser(Integer.valueOf(mSessionManager.getStringData("user_id")), getActivity());
	switch (buttonView.getId()) {
	case R.id.sw_newsletter:
		// On: both children are checked and unlocked. Off: both are cleared and locked, so they
		// can only come back through the newsletter switch.
		if (buttonView.isChecked()) {
			sw_weekly_recap.setChecked(true);
			sw_friend_request_notifications.setChecked(true);
			sw_weekly_recap.setClickable(true);
			sw_friend_request_notifications.setClickable(true);
		} else {
			sw_weekly_recap.setChecked(false);
			sw_friend_request_notifications.setChecked(false);
			sw_weekly_recap.setClickable(false);
			sw_friend_request_notifications.setClickable(false);
		}
		break;
	case R.id.sw_weekly_recap:
		// Checking a child forces newsletter on. If newsletter was off, its own branch then checks
		// the other child as well.
		if (sw_weekly_recap.isChecked()) {
			sw_newsletter.setChecked(true);
		}
		break;
	case R.id.sw_friend_request_notifications:
		if (sw_friend_request_notifications.isChecked()) {
			sw_newsletter.setChecked(true);
		}
		break;
	}
}
}
