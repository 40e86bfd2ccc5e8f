/*
 * Refreshes one home-screen widget on request and then stops. A start whose action is UPDATEMOOD
 * reads today's figures from the database into this service's fields. It then has a new
 * CurrentActiveWidgetProvider rebuild and push that widget's views, while any other action pushes
 * the bare layout. The provider's taps and two-minute alarms start this service, each carrying the
 * widget id as an extra.
 */
package com.talsatra.remfitactive.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.talsatra.remfitactive.R;

public class CurrentActiveService extends Service
{
    public static final String CURRENTMOOD = "CurrentMood";
    /**
     * Action that selects the refresh branch in updateMood; the provider puts it on every tap and
     * alarm intent it creates for this service.
     */
    public static final String UPDATEMOOD = "UpdateMood";

    /**
     * Placeholder "-" until the first refresh; each UPDATEMOOD start overwrites these from the
     * database row, so no value is kept from an earlier start.
     */
    private String activePoints = "-";
    private String stepp ="-";
    private String lifeScore = "-";
    private String lastSyncDate = "-";
    private String user_id;
    private String userUsername;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);

        Log.i("WidgetMood", "onStartCommand");
        updateMood(intent);
        // The work above runs synchronously, so the service stops right away; stopSelf with this
        // id stops it only if no newer start has arrived in the meantime.
        stopSelf(startId);

        return START_STICKY;
    }

    private void updateMood(Intent intent)
    {


        Log.i("WidgetMood","This is the intent "+intent);
        // A null intent, as a sticky restart can deliver, does nothing.
        if (intent!=null)
        {
            String action=intent.getAction();

            Log.i("WidgetMood","This is the action "+action);
            if (action!=null && action.equals(UPDATEMOOD))
            {
                //for updating login user data in widget

                int widgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);

                AppWidgetManager widgetManager=AppWidgetManager.getInstance(this);
                RemoteViews updateViews=new RemoteViews(this.getPackageName(),
                        R.layout.widgetlayout);
                //getting today's widget data from database
                DatabaseOpration db=new DatabaseOpration(getApplicationContext());
                WidgetModel widgetModel=new WidgetModel();
                widgetModel = db.getTodaysWidgetData();
                activePoints = widgetModel.getActivePoints();
                stepp = widgetModel.getStepp();
                lifeScore = widgetModel.getLifeScore();
                lastSyncDate = widgetModel.getLastSyncDate();
                user_id = widgetModel.getUser_id();
                userUsername  = widgetModel.getUserUsername();

                //update text
                updateViews.setTextViewText(R.id.widgetActivePointsValue, ""+activePoints);
                updateViews.setTextViewText(R.id.widgetStepsValue, ""+stepp);
                updateViews.setTextViewText(R.id.widgetLifeScoreValue, ""+lifeScore);
                updateViews.setTextViewText(R.id.widgetLastSyncDate, ": "+lastSyncDate);
                // A launcher replaces the widget's views with each update, so the provider sends
                // them whole again, taps included.
                new CurrentActiveWidgetProvider().onUpdate(this, widgetManager, new int[]{widgetId});
                Log.i("WidgetMood", "Login user update updated!");
            }else
            {
                // Any action other than UPDATEMOOD, a null action included, replaces the widget
                // with the layout's own defaults; a missing id falls back to INVALID_APPWIDGET_ID.
                int widgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);

                AppWidgetManager widgetMgr=AppWidgetManager.getInstance(this);
                RemoteViews widgetView=new RemoteViews(this.getPackageName(),
                        R.layout.widgetlayout);

                widgetMgr.updateAppWidget(widgetId, widgetView);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
