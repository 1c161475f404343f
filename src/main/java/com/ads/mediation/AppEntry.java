/*
 * Holds a package name and a byte count, naturally ordered by size descending.
 */
package com.ads.mediation;

/**
 * Bytes cleaned so far for one package. Sorts largest first.
 */
public class AppEntry implements Comparable<AppEntry> {
    private String packageName;
    private long size;

    public AppEntry() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(AppEntry other) {
        // The operands are swapped to put the largest first: sizes 500 and 200 sort as 500, then
        // 200.
        return Long.compare(other.size, size);
    }
}
