package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Times kept for this install: first install and the last open scan.
 */
public class AppUtils2 {

    /** PrefsHelper key of the last open scan time. */
    public static final String KEY_OPEN_SCAN_TIME = "open_scan_time";

    private static AppUtils2 instance;

    private final Context context;

    private AppUtils2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppUtils2 getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils2(context);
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
