/*
 * Posts a low-battery notification at most once per calendar day. onReceive formats today's date
 * as yyyy/MM/dd and compares it with the date stored under lowBatteryIndicatorDate in loginPrefs.
 * Only when the two differ does it record today's date through saveNotificationState and then post
 * a notification that opens MainActivity.
 */
package com.talsatra.remfitactive.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryIndicatorReceiver extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean isShowNotification;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            this.sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();
            String dateString = formatter.format(date);
            // equalsIgnoreCase returns false for a null argument, so a missing stored date also
            // counts as a new day. A date from any earlier day differs and shows the notification,
            // while a second broadcast later on the same day finds a match and does nothing.
            if (!dateString.equalsIgnoreCase(this.sharedPreferences.getString("lowBatteryIndicatorDate", null))){
                isShowNotification = true;
            }else {
                isShowNotification = false;
            }

            if(isShowNotification) {
                // The date is saved before the notification is built, so if a later step throws,
                // today stays marked and the notice is not retried until the next day.
                saveNotificationState(context, dateString);
                //Send notification to user that battery is low
                Intent goMainINtent = new Intent(context, MainActivity.class);
                // These flags are added before the PendingIntent is created from this Intent.
                goMainINtent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingHomeIntent = PendingIntent.getActivity(context, 0, goMainINtent, 0);
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentIntent(pendingHomeIntent)
                        .setSmallIcon(R.drawable.ic_launcher_notification)
                        .setColor(Color.parseColor("#521c78"))
                        .setAutoCancel(true)
                        .setContentTitle("REM-Fit Active battery low")
                        .setContentText("Your REM-Fit Active battery is under 40%.")
                        .setSubText("Please charge your REM-Fit Active soon.")
                        .build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Notification id 0 is also used by SleepNotStopReceiver, so each of the two
                // notices replaces the other.
                notificationManager.notify(0, notification);
            }
        } catch (Exception e) {
            // Any failure, whether reading preferences or posting, is only logged and the
            // broadcast ends normally.
            e.printStackTrace();
        }
    }

    private void saveNotificationState(Context context, String dateString) {
        // commit writes synchronously, so the date is stored before onReceive goes on to post.
        loginPrefsEditor = sharedPreferences.edit();
        loginPrefsEditor.putString("lowBatteryIndicatorDate", dateString + "");
        loginPrefsEditor.commit();
    }

}
