package mobi.calnotro.cleaner.modules.powerOptimize.manager;

import android.content.Context;

import com.ads.mediation.IgnoredPackages;

/**
 * Rules of power optimisation, loaded when the app starts: the packages it never reports as
 * draining the battery.
 */
public class PowerOptimizeScheduler {
    private static PowerOptimizeScheduler instance;
    private static String notifyBlackList;

    public static synchronized PowerOptimizeScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new PowerOptimizeScheduler();
        }
        return instance;
    }

    public void start() {
        getNotifyBlackList();
    }

    /**
     * IgnoredPackages' list as one text, so callers test a package with contains().
     */
    public static synchronized String getNotifyBlackList() {
        if (notifyBlackList == null) {
            notifyBlackList = IgnoredPackages.getPackageListText();
        }
        return notifyBlackList;
    }
}
