/*
 * Reports RAM and storage sizes in bytes. Every failure gives 0. Total RAM prefers
 * ActivityManager's MemoryInfo and falls back to parsing /proc/meminfo. Storage figures come from
 * StatFs on the given path, so they describe the volume that holds it.
 */
package mobi.calnotro.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import com.ads.mediation.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and storage figures, all in bytes.
 */
public class SystemInfoUtils {

    /**
     * Total RAM: ActivityManager's figure, else MemTotal from /proc/meminfo, else 0.
     */
    public static long getTotalMemory() {
        Context context = AppContext.getContext();
        if (context != null) {
            // If no ActivityManager is available, getMemoryInfo leaves totalMem at 0, and the file
            // fallback below is used.
            long total = getMemoryInfo(context).totalMem;
            if (total > 0) {
                return total;
            }
        }
        return readMemTotal();
    }

    public static long getAvailableMemory(Context context) {
        // Gives 0 when the ActivityManager service is missing, because the MemoryInfo then stays
        // unfilled.
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalStorage(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Block count times block size, e.g. 1,000,000 blocks of 4096 bytes gives
            // 4,096,000,000.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, e.g. one that does
            // not exist.
            return 0;
        }
    }

    public static long getUsedStorage(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Used is total minus the blocks available to apps. Blocks reserved for the system
            // therefore count as used.
            return (stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the fields keep their default zeros, and callers read them as "no
        // figure".
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    private static long readMemTotal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:  3915004 kB"
                    String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
                    // The file gives kibibytes. For example, 3915004 kB becomes 3915004 × 1024 =
                    // 4,008,964,096 bytes.
                    return Long.parseLong(kb) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // no figure
        } finally {
            // The reader is closed on every path, including the early return of a parsed value.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when there is no MemTotal line or the file cannot be read or parsed.
        return 0;
    }
}
