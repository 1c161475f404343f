package mobi.calnotro.cleaner.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm set by {@link ConfigUpdater#scheduleRepeatingUpdate} and refreshes
 * the configs from the config server.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            ConfigUpdater.getInstance().updateOnStart(context.getApplicationContext());
        }
    }
}
