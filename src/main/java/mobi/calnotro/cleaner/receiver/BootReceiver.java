/*
 * Receives broadcasts and takes the part of the action after its last dot as a type, then compares
 * it with ANY_DATA_STATE and SERVICE_STATE.
 */
package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        // With no dot, lastIndexOf returns -1 and the whole action is kept; "a.b.SERVICE_STATE"
        // gives "SERVICE_STATE".
        String type = action.substring(action.lastIndexOf(".") + 1);
        if ("ANY_DATA_STATE".equals(type)) {
        } else if ("SERVICE_STATE".equals(type)) {
        }
    }
}
