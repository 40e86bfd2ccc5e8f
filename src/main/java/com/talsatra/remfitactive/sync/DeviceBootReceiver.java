/*
 * Re-arms background sync after the device boots. It reads the user's background sync interval in
 * minutes from DB_Setting, then schedules SyncReceiver broadcasts through AlarmManager: one right
 * away and, when the interval is positive, repeating ones.
 */
package com.talsatra.remfitactive.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsatra.remfitactive.Database.DB_Setting;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver
{
    private String userId;
    private PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        readUserId(context);
        String syncTimeMin;
        try {
            DB_Setting dbSetting = new DB_Setting();
            syncTimeMin = dbSetting.getSetting(Integer.valueOf(userId), context).getBackgroundSycnTimeInterval();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or non-numeric user id, or any failure loading the setting, falls back to
            // "0", which schedules only the immediate sync.
            syncTimeMin = "0";
        }

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            // Set the alarm here.
            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());
            // Both alarms use this same PendingIntent, so setRepeating below replaces the one-shot
            // alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, SyncReceiver.class), 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, updateTime.getTimeInMillis(), pendingIntent);
            try {
                if (Integer.valueOf(syncTimeMin) > 0) {
                    // Minutes are converted to milliseconds, e.g. "15" gives 15 * 60000 = 900000
                    // ms, with the first firing at the current time.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), Integer.valueOf(syncTimeMin) * 60000, pendingIntent);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }catch (Exception e1){
            }
        }
    }
    private void readUserId(Context con) {
        SessionManager session = new SessionManager(con);
        userId = session.getUserDetails().get("user_id");
    }
}
