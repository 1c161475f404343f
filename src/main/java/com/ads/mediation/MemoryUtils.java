/*
 * Reads total, free, buffer and cache sizes from /proc/meminfo through a reflective call to
 * android.os.Process.readProcLines, and derives two ratios from them. Both ratio methods treat a
 * zero total, which a failed read leaves, as no data and return 0.
 */
package com.ads.mediation;

import java.lang.reflect.Method;

public class MemoryUtils {
    /**
     * read memory info from proc file;
     *
     * @return memoryInfo array
     * memoryInfo[0] = total
     * memoryInfo[1] = free
     * memoryInfo[2] = buffer
     * memoryInfo[3] = cached
     */
    public static long[] readMemInfo() {
        long[] memoryInfo = new long[4];
        try {
            Class<?> cls = Class.forName("android.os.Process");
            Class[] argTypes = new Class[]{String.class, String[].class, long[].class};
            Method method = cls.getMethod("readProcLines", argTypes);
            String[] memInfoFormat = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            long[] memInfoValues = new long[memInfoFormat.length];
            memInfoValues[0] = 30;
            memInfoValues[1] = -30;
            Object[] args = new Object[]{"/proc/meminfo", memInfoFormat, memInfoValues};
            if (method != null) {
                // readProcLines fills memInfoValues in the order of memInfoFormat; /proc/meminfo
                // reports kB, so dividing by 1024 gives whole MB.
                method.invoke(null, args);
                for (int i = 0; i < memInfoValues.length; i++) {
                    memoryInfo[i] = memInfoValues[i] / 1024;
                }
            }
        } catch (Exception e) {
            // A failure is only printed; the caller gets the array as filled so far, all zeros if
            // the call never ran.
            e.printStackTrace();
        }
        return memoryInfo;
    }

    /**
     * get ratio of available memory;
     * (mMemFree + mBuffers + mCached) / mMemTotal;
     */
    public static double getMemoryUsage() {
        long[] meminfo = readMemInfo();
        if (meminfo == null || meminfo.length < 4 || meminfo[0] == 0) {
            return 0;
        }
        long mMemTotal = meminfo[0];
        long mMemFree = meminfo[1];
        long mBuffers = meminfo[2];
        long mCached = meminfo[3];
        // E.g. (500 + 100 + 1400) / 4000 gives 0.5.
        return 1.0 * (mMemFree + mBuffers + mCached) / mMemTotal;
    }

    /**
     * get app heap headroom of memory ;
     */
    public static double getHeapHeadroom() {
        long[] meminfo = readMemInfo();
        if (meminfo == null || meminfo.length < 4 || meminfo[0] == 0) {
            return 0;
        }
        // Converts the MB total back to bytes to match Runtime.totalMemory. E.g. 4000 MB is
        // 4,194,304,000 bytes; subtracting a 200 MB heap leaves 0.95 of it, and 0.6 times that is
        // 0.57, computed in double.
        long mMemTotal = meminfo[0] * 1024 * 1024;
        long runtimeMaxMemory = mMemTotal - Runtime.getRuntime().totalMemory();
        return 0.6 * runtimeMaxMemory / mMemTotal;
    }
}
