/*
 * Home-screen widget provider that gives each widget instance two tap targets, both opening
 * BrowserActivity: one with the search action and one with the QR-code action. Each intent names
 * the activity class and the app package, starts a new task and is wrapped in an immutable
 * PendingIntent. onDeleted and onReceive only defer to the base class, so all the widget's own
 * work happens in onUpdate.
 */
package com.vs.browser.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;

import app.browser.main.IntentHandler;

public class SearchWidgetProvider extends AppWidgetProvider {

    public SearchWidgetProvider() {
    }

    /**
     * Both builders use request code 0, but their actions differ, so Android keeps the QR-code and
     * search PendingIntents separate instead of one replacing the other.
     */
    public static PendingIntent getQrCodePendingIntent(Context context) {
        Intent intent = new Intent(IntentHandler.ACTION_QRCODE_WIDGET_CLICK);
        // The launcher fires this from outside any activity, and starting an activity from such a
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BrowserActivity.class);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getSearchPendingIntent(Context context) {
        Intent intent = new Intent(IntentHandler.ACTION_SEARCH_WIDGET_CLICK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BrowserActivity.class);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        super.onDeleted(context, ids);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews views;
        for (int appWidgetId : appWidgetIds) {
            // A fresh RemoteViews is built for every id; view rv gets the search intent and view
            // qq the QR-code intent.
            views = new RemoteViews(context.getPackageName(), R.layout.g6);
            views.setOnClickPendingIntent(R.id.rv, getSearchPendingIntent(context));
            views.setOnClickPendingIntent(R.id.qq, getQrCodePendingIntent(context));

            // updateAppWidget replaces the widget's whole view tree, so both click handlers must
            // be set before this call.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
