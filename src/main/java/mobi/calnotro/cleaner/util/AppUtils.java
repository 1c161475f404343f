package mobi.calnotro.cleaner.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ads.mediation.AppContext;
import com.ads.mediation.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.calnotro.cleaner.modules.main.MainActivity;

/**
 * Analytics events and small helpers shared by the screens.
 */
public class AppUtils {

    /** Devices with this many cores or fewer skip the heavier transitions. */
    private static final int LOW_CORE_COUNT = 2;

    public static void logEvent(String event) {
        Analytics.onEvent(AppContext.getContext(), event);
    }

    public static void logEventWithValue(String event, String value) {
        Analytics.onEventWithLabel(AppContext.getContext(), event, value);
    }

    /**
     * Returns to the main screen, clearing the screens above it; MainActivity reads the "back"
     * extra.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("back", true);
        context.startActivity(intent);
    }

    /**
     * True on a low-RAM device or one with few cores.
     */
    public static boolean isLowPerformance() {
        Context context = AppContext.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                return true;
            }
        }
        return Runtime.getRuntime().availableProcessors() <= LOW_CORE_COUNT;
    }

    /**
     * Clock time of the given moment with AM/PM, e.g. "09:30 PM".
     */
    public static String formatTimeAmPm(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(millis));
    }

    /**
     * A minute of the day on the 12-hour clock, e.g. 780 gives "01:00" (callers show AM/PM).
     */
    public static String formatDuration(int minuteOfDay) {
        int hour = (minuteOfDay / 60) % 12;
        if (hour == 0) {
            hour = 12;
        }
        return String.format(Locale.US, "%02d:%02d", hour, minuteOfDay % 60);
    }
}
