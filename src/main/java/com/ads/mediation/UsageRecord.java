package com.ads.mediation;

/**
 * One used app: its package, its data folder and, once measured, its data and cache bytes.
 */
public class UsageRecord {
    private final String packageName;
    private final String path;
    private long firstSize;
    private long secondSize;

    public UsageRecord(String packageName, String path) {
        this.packageName = packageName;
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public void setFirstSize(long firstSize) {
        this.firstSize = firstSize;
    }

    public void setSecondSize(long secondSize) {
        this.secondSize = secondSize;
    }
}
