package com.ads.mediation;

/**
 * Used and total bytes of the primary storage.
 */
public class StorageStats {
    public long used;
    public long total;

    public StorageStats(long used, long total) {
        this.used = used;
        this.total = total;
    }
}
