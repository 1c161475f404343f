package mobi.calnotro.cleaner.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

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
    public static String formatMinuteOfDay(int minuteOfDay) {
        int hour = (minuteOfDay / 60) % 12;
        if (hour == 0) {
            hour = 12;
        }
        return String.format(Locale.US, "%02d:%02d", hour, minuteOfDay % 60);
    }

    // Times kept for this install: first install and the last open scan.

    /** PrefsHelper key of the last open scan time. */
    public static final String KEY_OPEN_SCAN_TIME = "open_scan_time";

    private static AppUtils instance;

    private final Context context;

    private AppUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils(context);
        }
        return instance;
    }

    /**
     * Time of the last open scan, 0 when none was recorded.
     */
    public long getOpenScanTime() {
        return PrefsHelper.getLong(KEY_OPEN_SCAN_TIME, 0);
    }

    /**
     * PackageInfo.firstInstallTime of this app, or now when the package can't be read.
     */
    public long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}
