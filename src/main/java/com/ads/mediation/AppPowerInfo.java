/*
 * Looks up an app's installed info once, at construction; a missing package leaves it null, and
 * then the icon is null too.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed app that drains power.
 */
public class AppPowerInfo {
    private final Context context;
    private ApplicationInfo appInfo;

    public AppPowerInfo(Context context, String packageName) {
        this.context = context;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public Drawable getIcon() {
        if (appInfo == null) {
            return null;
        }
        // Not cached: each call loads the drawable again through the package manager.
        return appInfo.loadIcon(context.getPackageManager());
    }
}
