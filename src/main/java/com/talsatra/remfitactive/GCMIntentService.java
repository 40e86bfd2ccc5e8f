package com.talsatra.remfitactive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	// Sender Id from the Google API Console
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "Rem-Fit Active:GCM Service";

	// JSON Service Handler to process Register Device
	private ServiceHandler jsonParser;
	private String status;
	private String user_id;

	public GCMIntentService() {
		// Pass the SENDER_ID as the base
		super(SENDER_ID);
		jsonParser = new ServiceHandler();
	}

	/**
	 * Called when device registers for GCM. Passes the regID as POST argument
	 * to register the device on the server.
	 * */
	@Override
	protected void onRegistered(Context context, String registrationId) {

		SessionManager session = new SessionManager();
		// The user id is sent with the registration so the server can tie this device to the
		// signed-in user.
		user_id = session.getUserId(getApplicationContext());

		// Adding parameters to be sent to the server
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("reg_id", registrationId));
		urlParameters.add(new BasicNameValuePair("device_id",
				Registerwithgcm.deviceID));
		// "A" is sent as both device and app type for this client.
		urlParameters.add(new BasicNameValuePair("device_type", "A"));
		urlParameters.add(new BasicNameValuePair("app_type", "A"));
		urlParameters.add(new BasicNameValuePair("user_id", user_id));

		// Make the service call
		String json = jsonParser.makeHttpRequest(
				getResources().getString(R.string.gcm_register_server), "POST",
				urlParameters);

		// JSON object for the service call
		JSONObject jObj;

		try {

			// A null reply from the request makes this constructor throw, which the catch below
			// absorbs; a status other than "1" is ignored.
			jObj = new JSONObject(json);

			if (jObj != null) {
				status = jObj.getString("status");

				if (status.equalsIgnoreCase("1")) {

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method called on device unregistered
	 */
	@Override
	protected void onUnregistered(Context context, String arg1) {
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {

		String message = intent.getStringExtra("message");
		// Messages without a "message" extra produce no notification.
		if (message != null) {

			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("message", message);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so the newest
			// message is what MainActivity receives.
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification noti = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis())
					.setContentTitle("REM-FIT Active")
					.setStyle(new Notification.BigTextStyle().bigText(message))
					.setContentText(message)
					.setContentIntent(pIntent)
					.setSound(
							Uri.parse("android.resource://"
									+ context.getPackageName()
									+ "/" + R.raw.notification_sound))
					.getNotification();

			// hide the notification after its selected
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The app name resource id is used as a fixed notification id, so each new message
			// replaces the previous notification.
			notificationManager.notify(R.string.app_name, noti);
			// Wake the screen briefly
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken.
			final PowerManager.WakeLock mWakelock = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
			mWakelock.acquire();

			final Timer t = new Timer();
			// The wake lock is released after 5000 ms, so the screen stays on for about five
			// seconds.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					mWakelock.release();
					t.cancel();
				}
			}, 5000);

		}

	}

	@Override
	protected void onError(Context arg0, String arg1) {
	}
}
