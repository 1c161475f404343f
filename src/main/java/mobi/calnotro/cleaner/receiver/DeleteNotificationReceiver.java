package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import mobi.calnotro.cleaner.util.AppUtils;

/**
 * Delete intent of the push notifications: each dismissal is counted as the event "Delete_" + tag,
 * the counterpart of the "Click_" + tag that the opened screen logs.
 */
public class DeleteNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String deleteAction = intent.getStringExtra("deleteAction");
        if (intent.getBooleanExtra("Notification", false) && !TextUtils.isEmpty(deleteAction)) {
            AppUtils.logEvent(deleteAction);
        }
    }
}
