/*
 * Opens a Google Fit connection with write access to activity, body and location data, then
 * reports the outcome to the app by local broadcast. onStartCommand builds the client once, then
 * either reports an existing connection at once or connects. The client's callbacks send the
 * success or failure broadcast, and onDestroy disconnects.
 */
package com.talsatra.remfitactive;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

/**
 * Connects to Google Fit for the sign-up screen. Started with extra requestType = 2; the outcome
 * goes out as a local broadcast "fitStatusUpdateIntent": extra "fitFirstConnection" on success,
 * or int "fitExtraFailedStatusCode" with PendingIntent "fitExtraFailedIntent" (the resolution, may
 * be null) on failure.
 */
public class GoogleFitService extends Service implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "GoogleFitService";
	public static final String FIT_NOTIFY_INTENT = "fitStatusUpdateIntent";
	public static final String FIT_EXTRA_CONNECTION_MESSAGE = "fitFirstConnection";
	public static final String FIT_EXTRA_NOTIFY_FAILED_STATUS_CODE = "fitExtraFailedStatusCode";
	public static final String FIT_EXTRA_NOTIFY_FAILED_INTENT = "fitExtraFailedIntent";
	private static final int TYPE_REQUEST_CONNECTION = 2;

	private GoogleApiClient mClient;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or any other requestType does nothing; START_NOT_STICKY asks the system
		// not to recreate the service after it is killed.
		if (intent != null && intent.getIntExtra("requestType", 0) == TYPE_REQUEST_CONNECTION) {
			connectFit();
		}
		return START_NOT_STICKY;
	}

	private void connectFit() {
		// The client is built once per service instance and reused by later start requests.
		if (mClient == null) {
			mClient = new GoogleApiClient.Builder(this)
					.addApi(Fitness.HISTORY_API)
					.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
					.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
					.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
		// A repeated request while already connected is answered at once, without reconnecting.
		if (mClient.isConnected()) {
			notifyConnected();
		} else {
			mClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "Google Fit connected");
		notifyConnected();
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "Google Fit connection suspended: " + i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "Google Fit connection failed: " + connectionResult.getErrorCode());
		Intent intent = new Intent(FIT_NOTIFY_INTENT);
		intent.putExtra(FIT_EXTRA_NOTIFY_FAILED_STATUS_CODE, connectionResult.getErrorCode());
		// The resolution can be null, so a receiver must check it before starting it.
		intent.putExtra(FIT_EXTRA_NOTIFY_FAILED_INTENT, connectionResult.getResolution());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void notifyConnected() {
		Intent intent = new Intent(FIT_NOTIFY_INTENT);
		// The extra's value repeats its key; receivers need only check that it is present.
		intent.putExtra(FIT_EXTRA_CONNECTION_MESSAGE, FIT_EXTRA_CONNECTION_MESSAGE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		if (mClient != null && mClient.isConnected()) {
			mClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
