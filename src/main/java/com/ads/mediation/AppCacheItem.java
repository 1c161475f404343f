/*
 * Junk entry for one app's cache folders; the package name is kept so the icon comes from the
 * installed app.
 */
package com.ads.mediation;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Cache folders of one installed app.
 */
public class AppCacheItem extends MultiPathJunkItem {
    public String packageName;

    public AppCacheItem(String packageName, String appName, List<String> paths, long size) {
        super(JunkType.APPCACHE, appName, paths, size);
        this.packageName = packageName;
    }

    @Override
    public Bitmap getIcon() {
        // Loaded once and cached; if the package is no longer installed, null is returned and the
        // next call tries again.
        if (icon == null) {
            try {
                ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
                icon = IconLoader.getInstance().loadIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return icon;
    }
}
