package com.ads.mediation;

/**
 * Used and free bytes of the primary storage.
 */
public class StorageInfo {
    public long usedBytes;
    public long freeBytes;

    public StorageInfo(long usedBytes, long freeBytes) {
        this.usedBytes = usedBytes;
        this.freeBytes = freeBytes;
    }

    /**
     * Used share in percent, 0 when the size is unknown.
     */
    public float getPercent() {
        long total = usedBytes + freeBytes;
        if (total <= 0) {
            return 0;
        }
        return usedBytes * 100f / total;
    }
}
