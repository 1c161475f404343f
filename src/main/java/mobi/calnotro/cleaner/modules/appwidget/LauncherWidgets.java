/*
 * Home-screen widget provider that does real work only in onUpdate: it makes a tap on the widget
 * open MainActivity with an action extra of 4097 and pushes that layout to every placed instance.
 * Each other lifecycle callback calls through to the base class and writes a log line.
 */
package mobi.calnotro.cleaner.modules.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ads.mediation.Logger;

import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.space.boost.cleaner.R;

public class LauncherWidgets extends AppWidgetProvider{

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Logger.log("LauncherWidgets" ,"===onRestored=====");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger.log("LauncherWidgets" ,"===onReceive=====");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.log("LauncherWidgets" ,"===onUpdate=====");


        // The extra is read by MainActivity, which decides from it what a widget tap opens.
        Intent intent =new Intent(context, MainActivity.class);
        intent.putExtra("action", 4097);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches this one with
        // request code 0, so the extras are always the ones just set.
        PendingIntent pending = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.b_);
        remoteViews.setOnClickPendingIntent(R.id.ks, pending);

        // Updating by ComponentName rather than by the passed appWidgetIds gives every placed
        // instance of this widget the same views.
        ComponentName componentName = new ComponentName(context, LauncherWidgets.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Logger.log("LauncherWidgets" ,"===onAppWidgetOptionsChanged=====");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.log("LauncherWidgets" ,"===onEnabled=====");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("LauncherWidgets" ,"===onRestored=====");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.log("LauncherWidgets" ,"===onDisabled=====");
    }
}
