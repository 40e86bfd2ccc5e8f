/*
 * Builds the basic widget for each id passed in by the system or by CurrentActiveService. For each
 * id it schedules a repeating alarm and wires the three figure views to start CurrentActiveService
 * with UPDATEMOOD. The logo opens SplashActivity, and the texts come from today's database data
 * before the whole view set is pushed. A tap or alarm therefore runs the service, which creates a
 * new provider and calls onUpdate again, closing the refresh loop.
 */
package com.talsatra.remfitactive.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.SplashActivity;

import java.util.Calendar;

public class CurrentActiveWidgetProvider extends AppWidgetProvider
{
    public static final String WIDGETTAG = "WidgetMood";
    /**
     * Scratch copies of the last row read by fillWidgetViews; they belong to this instance only,
     * and the service creates a new instance for each refresh it runs.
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
        // An empty id array updates nothing; each id gets a fresh RemoteViews, so nothing set for
        // one widget carries into another's views.
        for(int i=0;i<appWidgetIds.length;i++)
        {
            Log.i("WidgetMood","updating widget[id] "+appWidgetIds[i]);
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),
                    R.layout.widgetlayout);

            // Each id gets its own alarm PendingIntent, since the id is used as the request code.
            createAlarmForUpdate(context, appWidgetIds[i]);

            //Intent for activePoints
            Intent i_activePoints=new Intent(context, CurrentActiveService.class);
            i_activePoints.setAction(CurrentActiveService.UPDATEMOOD);
            i_activePoints.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Tapping any figure starts the service with this widget's id, and the service then
            // re-runs onUpdate for that id, so a tap works as a manual refresh.
            PendingIntent pi_activePoints=PendingIntent.getService(context, 0, i_activePoints, 0);

            //Intent for stepp
            Intent i_stepp=new Intent(context, CurrentActiveService.class);
            i_stepp.setAction(CurrentActiveService.UPDATEMOOD);
            i_stepp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pi_stepp=PendingIntent.getService(context, 0, i_stepp, 0);

            //Intent for lifeScore
            Intent i_lifeScore=new Intent(context, CurrentActiveService.class);
            i_lifeScore.setAction(CurrentActiveService.UPDATEMOOD);
            i_lifeScore.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pi_lifeScore=PendingIntent.getService(context, 0, i_lifeScore, 0);

            //Intent for click on logo
            Intent intentStart = new Intent(context,
                    SplashActivity.class);
            // A tap on the logo opens SplashActivity with no extras.
            PendingIntent pendingIntentStartMain = PendingIntent
                    .getActivity(context, 0, intentStart, 0);

            //set onClickPendingIntent
            remoteViews.setOnClickPendingIntent(R.id.widgetActivePointsValue,
                    pi_activePoints);
            remoteViews.setOnClickPendingIntent(R.id.widgetStepsValue,
                    pi_stepp);
            remoteViews.setOnClickPendingIntent(R.id.widgetLifeScoreValue,
                    pi_lifeScore);
            remoteViews.setOnClickPendingIntent(R.id.widgetTalsatraLogo,
                    pendingIntentStartMain);

            //get login user data
            fillWidgetViews(remoteViews, context);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

    }

    /**
     * Reads today's row from DatabaseOpration and writes its figures into the given views. A null
     * getter value shows as the text "null", and the sync date gets a ": " prefix, so "-" becomes
     * ": -".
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
    }

    /**
     * Schedules a repeating RTC alarm that starts CurrentActiveService with UPDATEMOOD for one
     * widget. The request code is the widget id and FLAG_UPDATE_CURRENT is used, so a second call
     * for the same id reuses that PendingIntent. The new alarm then replaces the old one instead
     * of adding another.
     */
    private void createAlarmForUpdate(Context context,
                                      int appWidgetId) {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // start at the next two-minute step after the beginning of the current hour
        Calendar calendar=Calendar.getInstance();
        // Zeroing minutes, seconds and millis gives the top of the current hour, which is then
        // moved forward in interval steps until it lies in the future.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 10:07:30 the calendar starts at 10:00:00 and steps through 10:02, 10:04 and
        // 10:06 to 10:08, so the first alarm is at 10:08:00. At exactly 10:08:00.000 the <= test
        // pushes it on to 10:10.
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.MINUTE, 2);
        }

        //create PendingIntent
        Intent sendServiceIntent=new Intent(context,CurrentActiveService.class);
        sendServiceIntent.setAction(CurrentActiveService.UPDATEMOOD);
        sendServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);

        PendingIntent pi=PendingIntent.getService(context,
                appWidgetId,
                sendServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT );

        // refresh every two minutes
        am.setInexactRepeating(AlarmManager.RTC,
                calendar.getTime().getTime(),
                1000*60*2,
                pi);
    }
}
