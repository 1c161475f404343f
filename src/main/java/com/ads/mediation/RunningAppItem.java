/*
 * Memory-junk item for one running app. Its reported size is scaled from measured memory, its icon
 * is loaded lazily through the package manager, and deleting it calls AppListProvider.killProcess
 * with the package name.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * A running app whose memory can be freed. memorySize holds the measured bytes; getSize() is
 * that times the size factor.
 */
public class RunningAppItem extends JunkItem {
    public String packageName;
    public long memorySize;
    private float sizeFactor = 1f;
    private final Context context;

    public RunningAppItem(Context context, String label, String packageName) {
        super(JunkType.MEMORYJUNK, label, 0);
        // The application context is kept when there is one, so the item holds no Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName;
    }

    @Override
    public long getSize() {
        // For example, 200_000_000 bytes at factor 0.5 give 100_000_000; the cast drops any
        // fraction.
        return (long) (memorySize * sizeFactor);
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

    @Override
    public String getPath() {
        return packageName;
    }

    @Override
    public Bitmap getIcon() {
        // The icon is cached after the first load until release() clears it. An app that is no
        // longer installed gives null and stays uncached, so the lookup is tried again on the next
        // call.
        if (icon == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                icon = IconLoader.getInstance().loadIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return icon;
    }

    /**
     * Stops the app's background processes.
     */
    @Override
    public boolean delete() {
        AppListProvider.killProcess(packageName);
        // Always true, whatever the kill did.
        return true;
    }
}
