/*
 * Reports device state from system services: whether the screen is interactive, whether a call is
 * ringing or active (judged by the audio mode), and whether a network is connected. isAvailable
 * combines the first two. Each check returns false when its system service is missing.
 */
package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

/**
 * Conditions checked before a popup or a network job.
 */
public class ConditionUtil {

    /**
     * A popup may show: the screen is on and no call is ringing or under way.
     */
    public static boolean isAvailable(Context context) {
        // The screen check comes first, so the audio service is only queried while the screen is
        // on.
        if (!isScreenOn(context)) {
            return false;
        }
        return !isInCall(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 on; older releases only have isScreenOn.
        return pm != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                ? pm.isInteractive() : pm.isScreenOn());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    private static boolean isInCall(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int mode = am.getMode();
            // Ringing counts as a call as well, so a popup never covers an incoming call screen.
            if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                    || mode == AudioManager.MODE_RINGTONE) {
                return true;
            }
        }
        return false;
    }
}
