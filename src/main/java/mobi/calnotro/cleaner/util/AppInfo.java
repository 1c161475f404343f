package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ads.mediation.DeviceIds;

/**
 * Version, package and device id of this app, as sent with server requests.
 */
public class AppInfo {

    private static AppInfo instance;

    private final Context context;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    /**
     * The versionName of this app, or "" when the package can't be read.
     */
    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the device has none.
     */
    public String getDeviceId() {
        String id = DeviceIds.getAndroidId(context);
        return id == null ? "" : id;
    }
}
