/*
 * Reminds the user that the tracker may still be in sleep mode. When a broadcast arrives, it reads
 * the stopped value from loginPrefs, and if that value is sleep (in any case) and the local hour
 * is 9 to 11, it posts a big-text notification that opens MainActivity. No daily record is kept,
 * so each broadcast that meets both conditions posts again and replaces the previous notice.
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

import java.util.Calendar;

public class SleepNotStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String isStopped = null;
        isStopped = getIsStoppedValue(context);
        // Only a stored value equal to sleep, ignoring case, passes; null, a missing key or any
        // other mode skips the notification.
        if(isStopped!=null && !isStopped.equalsIgnoreCase("null") && !isStopped.equals("") && isStopped.equalsIgnoreCase("sleep")){
            Calendar localCalendar  = Calendar.getInstance();
            int currentHour         = localCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMin          = localCalendar.get(Calendar.MINUTE);
            // HOUR_OF_DAY runs from 0 to 23 in the device's time zone, so for example 9:00 and
            // 11:59 qualify while 8:59 and 12:00 do not.
            if(currentHour >=9 && currentHour < 12){
                Intent goSmaringHome = new Intent(context, MainActivity.class);
                // These flags are set before the PendingIntent is created from this Intent.
                goSmaringHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingHomeIntent = PendingIntent.getActivity(context, 0, goSmaringHome, 0);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // When the notification is expanded, the big-text style shows the full reminder
                // and its own title in place of the short content text.
                NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                String bigText = "Hey, it looks like your REM-Fit Active may still be in sleep mode.  Be sure to change it back to Active mode if you are done sleeping.";
                notiStyle.bigText(bigText);
                notiStyle.setBigContentTitle("REM-Fit Active Sleep Reminder");
                Notification notification = builder.setContentIntent(pendingHomeIntent)
                        .setSmallIcon(R.drawable.ic_launcher_notification)
                        .setColor(Color.parseColor("#521c78"))
                        .setAutoCancel(true)
                        .setContentTitle("REM-Fit Active Sleep Reminder")
                        .setContentText("Please Stop Sleep")
                        .setStyle(notiStyle)
                        .build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Id 0 is shared with BatteryIndicatorReceiver, so this reminder and the
                // low-battery notice overwrite each other.
                notificationManager.notify(0, notification);
            }
        }
    }

    private String getIsStoppedValue(Context con) {
        String isStopped = null;
        SharedPreferences abc = con.getSharedPreferences("loginPrefs",
                con.MODE_PRIVATE);
        // Returns null when the key has never been written.
        isStopped = abc.getString("stopped", null);
        return isStopped;
    }
}
