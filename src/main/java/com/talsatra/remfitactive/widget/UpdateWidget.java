/*
 * Refreshes every placed instance of both widget providers. For each provider class it asks
 * AppWidgetManager for that class's widget ids. It then calls a new provider instance's onUpdate
 * directly with those ids, instead of waiting for a system broadcast.
 */
package com.talsatra.remfitactive.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class UpdateWidget {
    public void updatewidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context,
                CurrentActiveWidgetProviderSync.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

        // Skips the provider when no instance of that widget is placed, so no update work runs for
        // it.
        if (widgetIds.length > 0) {
            new CurrentActiveWidgetProviderSync().onUpdate(context,
                    widgetManager, widgetIds);
        }

        widgetManager = AppWidgetManager.getInstance(context);
        widgetComponent = new ComponentName(context, CurrentActiveWidgetProvider.class);
        widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

        if (widgetIds.length > 0) {
            new CurrentActiveWidgetProvider().onUpdate(context,
                    widgetManager, widgetIds);
        }
    }
}
