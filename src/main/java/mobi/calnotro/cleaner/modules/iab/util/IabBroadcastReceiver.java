package mobi.calnotro.cleaner.modules.iab.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's broadcast that this app's purchases changed outside the app (a renewal, a
 * refund, a purchase made elsewhere) and tells its listener, which queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** The action the store broadcasts when purchases change. */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void onBroadcastReceived();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
