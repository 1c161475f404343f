package com.calnotro.adlibrary.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm set by {@link AdUpdater#scheduleUpdate} and checks the ad config
 * server for a newer ad config.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            AdUpdater.getInstance().checkUpdate(context.getApplicationContext());
        }
    }
}
