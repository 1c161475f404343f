/*
 * A leftover .apk file as a junk entry: its path is both what gets deleted and where the icon is
 * read from.
 */
package com.ads.mediation;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * An installation package (.apk) left on the storage.
 */
public class ApkJunkItem extends JunkItem {
    public String path;

    public ApkJunkItem(String name, String path, long size) {
        super(JunkType.OBSOLUTEAPK, name, size);
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * The icon inside the archive, when it can be read.
     */
    @Override
    public Bitmap getIcon() {
        // The icon is loaded once into the inherited field; an unreadable archive leaves it null,
        // so the next call tries again.
        if (icon == null) {
            PackageManager pm = AppContext.getContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo app = info.applicationInfo;
                // Both source dirs point at the archive, so loadIcon reads resources from the file
                // itself rather than from an installed location.
                app.sourceDir = path;
                app.publicSourceDir = path;
                icon = IconLoader.toBitmap(app.loadIcon(pm));
            }
        }
        return icon;
    }

    @Override
    public boolean delete() {
        return deleteFile(path);
    }
}
