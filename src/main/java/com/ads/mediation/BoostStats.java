/*
 * Static reads of device state for the home and result cards: storage from the external storage
 * path, memory from ActivityManager, CPU temperature from CpuTempReader and junk size from
 * PulseCleanerService. The recency checks compare a time stored in Prefs with an interval taken
 * from the app config. No method here keeps a result between calls, so each call queries again.
 */
package com.ads.mediation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.util.SystemInfoUtils;

/**
 * Device statistics for the home and result cards.
 */
public class BoostStats {

    public static StorageInfo getStorageInfo() {
        StorageStats stats = getStats();
        // Free space is total minus used; e.g. 64 GB total with 40 GB used gives 24 GB free.
        return new StorageInfo(stats.used, stats.total - stats.used);
    }

    public static StorageStats getStats() {
        String path = Environment.getExternalStorageDirectory().getPath();
        return new StorageStats(SystemInfoUtils.getUsedStorage(path), SystemInfoUtils.getTotalStorage(path));
    }

    public static boolean isJunkRecentlyCleaned() {
        return isRecent("junk_time", ConfigFacade.getInstance().getAppConfig().getInterval().getJunkClean().getJunkCleanInterval());
    }

    public static boolean isPowerRecentlyBoosted() {
        return isRecent("super_boost_time", boostInterval());
    }

    public static boolean isCpuRecentlyCooled() {
        return isRecent("cpu_time", boostInterval());
    }

    public static boolean isPhoneRecentlyBoosted() {
        return isRecent("phone_boost_time", boostInterval());
    }

    private static long boostInterval() {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_time();
    }

    /**
     * True when the time stored under the key (by the result screen) lies within the interval.
     */
    private static boolean isRecent(String key, long interval) {
        // A key never written reads as 0, so the difference is the whole time since the epoch and
        // the check is false for any realistic interval. Example: with an interval of 1,800,000
        // ms, a time stored 600,000 ms ago gives true.
        return System.currentTimeMillis() - Prefs.getLong(key, 0L) < interval;
    }

    /**
     * Junk found by the last scan, memory left out.
     */
    public static long getJunkSize() {
        return PulseCleanerService.getJunkSize(false);
    }

    /**
     * Running user apps that a power boost would stop: not this app, not white-listed.
     */
    public static int getPowerBoostCount() {
        Context context = AppContext.getContext();
        SharedPreferences whiteList = context.getSharedPreferences("white_list", Context.MODE_PRIVATE);
        // Copied into a new set because the set returned by getStringSet must not be modified; the
        // system white list and this package are then added to the copy.
        Set<String> excluded = new HashSet<>(whiteList.getStringSet("selected_app_name_set", new HashSet<String>()));
        excluded.addAll(WhiteListManager.getSystemWhiteList());
        excluded.add(context.getPackageName());
        int count = 0;
        List<String> running = AppListProvider.getRunningPackages(context, true);
        for (String packageName : running) {
            if (!excluded.contains(packageName)) {
                count++;
            }
        }
        return count;
    }

    public static CpuInfo getCpuInfo() {
        CpuInfo info = new CpuInfo();
        info.temperature = CpuTempReader.readTemperature();
        return info;
    }

    public static MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return new MemoryInfo(mi.totalMem, mi.availMem);
    }

    public static class CpuInfo {
        public int temperature;
    }

    public static class MemoryInfo {
        public long total;
        public long available;

        public MemoryInfo(long total, long available) {
            this.total = total;
            this.available = available;
        }

        public int getUsedPercent() {
            if (total <= 0) {
                return 0;
            }
            // Whole percent, truncated: 4,000 MB total with 1,000 MB available gives 75; a total
            // of 0 or less returns 0 instead of dividing by zero.
            return (int) ((total - available) * 100 / total);
        }
    }
}
