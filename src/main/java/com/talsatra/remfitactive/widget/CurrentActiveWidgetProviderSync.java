/*
 * Builds the sync widget, which is the basic widget plus a sync button and a Start/Stop button.
 * For each id it schedules a repeating alarm to CurrentActiveServiceSync and wires the figures to
 * that service, the logo to SplashActivity, the sync button to DeviceMainService and the start
 * button to MainActivity. It then fills the texts from today's database data and the button from
 * the "stopped" preference before pushing the views. The service calls back into onUpdate on each
 * tap or alarm, so every refresh rebuilds everything.
 */
package com.talsatra.remfitactive.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import com.talsatra.remfitactive.MainActivity;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.SplashActivity;
import com.talsatra.remfitactive.bluetooth.le.DeviceMainService;

import java.util.Calendar;

public class CurrentActiveWidgetProviderSync extends AppWidgetProvider
{
    public static final String WIDGETTAG = "WidgetMood";
    /**
     * Scratch copies of the last row read by fillWidgetViews; they live only as long as this
     * provider instance.
     */
    private String activePoints = "-";
    private String stepp ="-";
    private String lifeScore = "-";
    private String lastSyncDate = "-";
    private String user_id;
    private String userUsername;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.i("WidgetMood", "onUpdate");
        // An empty id array does no work; each id gets its own RemoteViews and its own database
        // read.
        for(int i=0;i<appWidgetIds.length;i++)
        {
            Log.i("WidgetMood","updating widget[id] "+appWidgetIds[i]);
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),
                    R.layout.widgetlayoutsync);

            // Each widget id gets its own alarm, keyed by the widget id as request code.
            createAlarmForUpdate(context, appWidgetIds[i]);

            //Intent for activePoints
            Intent i_activePoints=new Intent(context, CurrentActiveServiceSync.class);
            i_activePoints.setAction(CurrentActiveServiceSync.UPDATEMOOD);
            i_activePoints.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Figure taps start CurrentActiveServiceSync for this widget, which rebuilds it
            // through onUpdate, button state included.
            PendingIntent pi_activePoints=PendingIntent.getService(context, 0, i_activePoints, 0);

            //Intent for stepp
            Intent i_stepp=new Intent(context, CurrentActiveServiceSync.class);
            i_stepp.setAction(CurrentActiveServiceSync.UPDATEMOOD);
            i_stepp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pi_stepp=PendingIntent.getService(context, 0, i_stepp, 0);

            //Intent for lifeScore
            Intent i_lifeScore=new Intent(context, CurrentActiveServiceSync.class);
            i_lifeScore.setAction(CurrentActiveServiceSync.UPDATEMOOD);
            i_lifeScore.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pi_lifeScore=PendingIntent.getService(context, 0, i_lifeScore, 0);

            //Intent for click on logo
            Intent intentStart = new Intent(context,
                    SplashActivity.class);
            PendingIntent pendingIntentStartMain = PendingIntent
                    .getActivity(context, 0, intentStart, 0);

            //Intent for sync button
            Intent i_sync=new Intent(context, DeviceMainService.class);
            // Starts DeviceMainService with action "UpdateMood", the same string as UPDATEMOOD,
            // and with this widget's id.
            i_sync.setAction("UpdateMood");
            i_sync.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pi_sync=PendingIntent.getService(context, 0, i_sync, 0);

            //Intent for start button
            Intent i_startCard=new Intent(context, MainActivity.class);
            // Opens MainActivity with "user_time" set to "Not_first" and "openCard" set to
            // "sleep"; these two extras are all the tap hands to the activity.
            i_startCard.putExtra("user_time","Not_first");
            i_startCard.putExtra("openCard","sleep");
            PendingIntent pi_start=PendingIntent.getActivity(context,
                    0,
                    i_startCard,
                    0);

            //set onClickPendingIntent
            remoteViews.setOnClickPendingIntent(R.id.widgetActivePointsValue,
                    pi_activePoints);
            remoteViews.setOnClickPendingIntent(R.id.widgetStepsValue,
                    pi_stepp);
            remoteViews.setOnClickPendingIntent(R.id.widgetLifeScoreValue,
                    pi_lifeScore);
            remoteViews.setOnClickPendingIntent(R.id.widgetTalsatraLogo,
                    pendingIntentStartMain);

            //set pendingIntent for sync and start...
            remoteViews.setOnClickPendingIntent(R.id.widgetTalsatraSync, pi_sync);
            // The button's label and colour are set later in setStartButtonUpdate, through
            // fillWidgetViews.
            remoteViews.setOnClickPendingIntent(R.id.widgetTalsaTraStartButton, pi_start);

            //get login user data
            fillWidgetViews(remoteViews, context);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

    }

    /**
     * Works like the basic provider's fill step, then sets the button from preferences, so every
     * path that fills the texts also refreshes the button.
     */
    private void fillWidgetViews(RemoteViews remoteViews, Context context)
    {
        //getting today's widget data from database
        DatabaseOpration db=new DatabaseOpration(context);
        WidgetModel widgetModel=new WidgetModel();
        widgetModel = db.getTodaysWidgetData();
        activePoints = widgetModel.getActivePoints();
        stepp = widgetModel.getStepp();
        lifeScore = widgetModel.getLifeScore();
        lastSyncDate = widgetModel.getLastSyncDate();
        user_id = widgetModel.getUser_id();
        userUsername  = widgetModel.getUserUsername();

        //update text
        remoteViews.setTextViewText(R.id.widgetActivePointsValue, ""+activePoints);
        remoteViews.setTextViewText(R.id.widgetStepsValue, ""+stepp);
        remoteViews.setTextViewText(R.id.widgetLifeScoreValue, ""+lifeScore);
        remoteViews.setTextViewText(R.id.widgetLastSyncDate, ": "+lastSyncDate);

        Log.i("WidgetMood", "Login user update updated!");

        setStartButtonUpdate(remoteViews, context);
    }

    /**
     * Schedules this widget's repeating alarm to CurrentActiveServiceSync, with the widget id as
     * request code. FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for that id and makes a
     * new one, so the alarm carries the current extras and the cancelled one no longer delivers.
     */
    private void createAlarmForUpdate(Context context,
                                      int appWidgetId) {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // start at the next two-minute step after the beginning of the current hour
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 14:59:10 the hour's top, 14:00, steps up by two minutes until 15:00:00, the first
        // strictly later step; from there it repeats about every 120000 ms.
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.MINUTE, 2);
        }

        //create PendingIntent
        Intent sendServiceIntent=new Intent(context,CurrentActiveServiceSync.class);
        sendServiceIntent.setAction(CurrentActiveServiceSync.UPDATEMOOD);
        sendServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);

        PendingIntent pi=PendingIntent.getService(context,
                appWidgetId,
                sendServiceIntent,
                PendingIntent.FLAG_CANCEL_CURRENT );

        // refresh every two minutes
        am.setInexactRepeating(AlarmManager.RTC,
                calendar.getTime().getTime(),
                1000*60*2,
                pi);
    }

    /**
     * Returns the "stopped" string from the private "loginPrefs" file, or null when that key has
     * never been written.
     */
    private String getIsStoppedValue(Context context){
        SharedPreferences settings = context.getSharedPreferences("loginPrefs",
                Context.MODE_PRIVATE);
        return settings.getString("stopped",null);
    }

    /**
     * Sets the start button from the saved state: "active" in any case gives a green background
     * with "Start", and "sleep" gives red with "Stop". Null, empty, the text "null" and any other
     * value leave the button as the layout defines it, since nothing is set.
     */
    private void setStartButtonUpdate(final RemoteViews mView, Context context)
    {
        String isStopped = getIsStoppedValue(context);

        // The "null" test catches the word stored as text, which the null check alone would let
        // through.
        if (isStopped != null && !isStopped.equalsIgnoreCase("null")
                && !isStopped.equals("")) {
            if (isStopped.equalsIgnoreCase("active")) {
                // setInt calls the named View method where the widget is drawn, so the drawable id
                // is applied there.
                mView.setInt(R.id.widgetTalsaTraStartButton,
                        "setBackgroundResource",
                        R.drawable.border_widget_button_green);
                mView.setTextViewText(R.id.widgetTalsaTraStartButton, "Start");

            } else if (isStopped.equalsIgnoreCase("sleep")) {
                mView.setInt(R.id.widgetTalsaTraStartButton,
                        "setBackgroundResource",
                        R.drawable.border_widget_button_red);
                mView.setTextViewText(R.id.widgetTalsaTraStartButton, "Stop");

            }
        }
    }
}
