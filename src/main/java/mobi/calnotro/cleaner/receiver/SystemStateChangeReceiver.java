package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.notificationBar.Camera2Torch;
import mobi.calnotro.cleaner.modules.notificationBar.CameraTorch;
import mobi.calnotro.cleaner.modules.notificationBar.WifiToggle;

/**
 * Torch and Wi-Fi buttons of the resident bar: toggles the state, then has the service redraw the
 * bar so its icons follow.
 */
public class SystemStateChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_TORCH = "mobi.supo.cleaner.action.torch";
    public static final String ACTION_WIFI = "mobi.supo.cleaner.action.wifi";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TORCH.equals(intent.getAction())) {
            // The same torch class the bar reads its state from.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Camera2Torch.getInstance(context).toggle();
            } else {
                CameraTorch.getInstance().toggle();
            }
        } else if (ACTION_WIFI.equals(intent.getAction())) {
            // Wi-Fi may have been switched elsewhere since the bar was drawn.
            WifiToggle wifiToggle = WifiToggle.getInstance(context);
            wifiToggle.refreshState();
            wifiToggle.toggle();
        } else {
            return;
        }
        context.startService(new Intent(context, PulseCleanerService.class).setAction("ACTION_UPDATE_NOTIFICATION_BAR"));
    }
}
