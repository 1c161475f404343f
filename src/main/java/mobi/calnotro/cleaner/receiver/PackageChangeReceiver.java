package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;

/**
 * Hands an app install or removal to PulseCleanerService, which offers to clean what the app left
 * behind. Updates (a removal followed by an install of the same package) are not passed on.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Intent service = new Intent(context, PulseCleanerService.class);
        service.setAction(intent.getAction());
        service.putExtra("packageName", intent.getData().getSchemeSpecificPart());
        context.startService(service);
    }
}
