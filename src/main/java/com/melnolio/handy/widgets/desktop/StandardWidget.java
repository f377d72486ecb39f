/*
 * For every widget id given to onUpdate, builds views from the subclass's layout, makes a tap on
 * its widget_root view open MainActivity, and hands the views to the widget manager.
 */
package com.melnolio.handy.widgets.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melnolio.handy.activities.MainActivity;

/**
 * A home-screen widget whose tap opens the player screen; each kind gives its own layout.
 */
public abstract class StandardWidget extends AppWidgetProvider {

    /**
     * The layout must hold a view with id widget_root, since onUpdate attaches the tap to it.
     */
    abstract int getLayoutRes();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutRes());
            Intent intent = new Intent(context, MainActivity.class);
            views.setOnClickPendingIntent(com.melnolio.handy.R.id.widget_root,
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
