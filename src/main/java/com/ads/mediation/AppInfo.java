package com.ads.mediation;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * One launcher activity: its component, label, icon and white-list selection.
 */
public class AppInfo {
    public ComponentName componentName;
    public String label;
    public Bitmap icon;
    public boolean selected;

    /**
     * The last argument is unused; callers pass null.
     */
    public AppInfo(PackageManager pm, ResolveInfo info, IconLoader iconLoader, Object unused) {
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        CharSequence text = info.loadLabel(pm);
        label = text != null ? text.toString() : info.activityInfo.name;
        icon = iconLoader.loadIcon(info.activityInfo.applicationInfo);
    }
}
