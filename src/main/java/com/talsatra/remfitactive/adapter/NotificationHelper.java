/*
 * Shows an ongoing download-progress notification under a fixed id, updates its text with a
 * percentage, and removes it when the download is done. createNotification must run first, because
 * it fetches the NotificationManager and sets the title and content intent that progressUpdate
 * reuses. completed then cancels the notification by the same id.
 */
package com.talsatra.remfitactive.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talsatra.remfitactive.R;

public class NotificationHelper {

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mContentIntent;
	/**
	 * Every notify and cancel uses this id, so each update replaces the one notification instead
	 * of adding another.
	 */
	private int NOTIFICATION_ID = 1;
	private CharSequence mContentTitle;

	public NotificationHelper(Context context) {
		this.mContext = context;

	}

	public void createNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);

		CharSequence tickerText = mContext
				.getString(R.string.bin_file_download_ticker);
		long when = System.currentTimeMillis();

		mNotification = new Notification(
				android.R.drawable.stat_sys_download, tickerText, when);

		mContentTitle = mContext.getString(R.string.bin_file_content_title);
		Intent notificationIntent = new Intent();
		// Kept in a field so that progressUpdate can attach the same tap action to each rebuilt
		// notification.
		mContentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		// Replaces the object built just above. setOngoing keeps the user from swiping it away,
		// and the text starts at "0% complete".
		mNotification = new Notification.Builder(mContext)
				.setAutoCancel(true).setContentTitle(mContentTitle).setContentText(
						"0% complete")
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentIntent(mContentIntent).setOngoing(true).build();

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	public void progressUpdate(int percentageComplete) {
		// For an input of 45 the text becomes "45% complete". The value is not clamped, so any int
		// is shown as given.
		String percentage = percentageComplete + "% complete";
		mNotification = new Notification.Builder(mContext)
				.setAutoCancel(true).setContentTitle(mContentTitle).setContentText(
						percentage)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentIntent(mContentIntent).setOngoing(true).build();
		// Reposting under the same id updates the existing entry in place.
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	// when download completed
	// Remove the notification from the status bar
	public void completed() {
		// Needs createNotification to have set mNotificationManager first, or this call throws a
		// NullPointerException.
		mNotificationManager.cancel(NOTIFICATION_ID);

	}
}
