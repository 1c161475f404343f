/*
 * Lists installed apps by recent use and measures one app's data and cache bytes. query reads
 * daily usage buckets from UsageStatsManager and keeps each package's latest entry inside the
 * window. It then sorts them newest first and resolves each through PackageManager into a
 * UsageRecord holding its data folder. measure takes such a folder path and reports once to the
 * listener. On Android 8 and later it asks StorageStatsManager; otherwise, or when that call
 * throws, it walks the folder with sizeOf.
 */
package com.ads.mediation;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App usage (UsageStatsManager, needs usage access) and app sizes (StorageStatsManager, or the
 * files of the data folder where that is refused).
 */
public class UsageQuery {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Installed apps other than this one used within the type's span, last used first.
     */
    public static List<UsageRecord> query(UsageType type) {
        List<UsageRecord> records = new ArrayList<>();
        Context context = AppContext.getContext();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return records;
        }
        long now = System.currentTimeMillis();
        // RECENT looks back one hour and DEFAULT one day, both ending now.
        long since = now - (type == UsageType.RECENT ? HOUR : DAY);
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, since, now);
        if (stats == null) {
            return records;
        }
        Map<String, UsageStats> latest = new LinkedHashMap<>();
        for (UsageStats stat : stats) {
            UsageStats known = latest.get(stat.getPackageName());
            // A daily bucket can begin before since, so entries last used before the window are
            // dropped. When a package appears in several buckets, the one with the latest use
            // wins.
            if (stat.getLastTimeUsed() >= since && (known == null || stat.getLastTimeUsed() > known.getLastTimeUsed())) {
                latest.put(stat.getPackageName(), stat);
            }
        }
        List<UsageStats> sorted = new ArrayList<>(latest.values());
        Collections.sort(sorted, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                // b is compared before a, which gives descending order, so the most recent use
                // comes first.
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
        });
        PackageManager pm = context.getPackageManager();
        for (UsageStats stat : sorted) {
            // This app never lists itself.
            if (stat.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            // Packages that are no longer installed throw NameNotFoundException and are left out.
            try {
                ApplicationInfo info = pm.getApplicationInfo(stat.getPackageName(), 0);
                records.add(new UsageRecord(info.packageName, info.dataDir));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return records;
    }

    /**
     * Measures the app whose data folder is path and reports its data and cache bytes once.
     */
    public static void measure(String path, ProgressListener listener) {
        File dir = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) AppContext.getContext().getSystemService(Context.STORAGE_STATS_SERVICE);
                // The last path element is taken as the package name, e.g.
                // /data/user/0/com.example gives "com.example".
                StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, dir.getName(), Process.myUserHandle());
                listener.onProgress(stats.getDataBytes(), stats.getCacheBytes());
                return;
            } catch (Exception e) {
                // No usage access, or not a package folder: count the files instead.
            }
        }
        long cache = sizeOf(new File(dir, "cache"));
        // The cache folder lies inside dir, so its size is subtracted to get the data part. For
        // example, 10 MB in total with 3 MB of cache reports 7 and 3.
        listener.onProgress(sizeOf(dir) - cache, cache);
    }

    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder. A file then counts its
        // length and a folder counts 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
