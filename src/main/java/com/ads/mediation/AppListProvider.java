/*
 * Lists running processes and the packages behind them, lists installed launcher packages, and
 * kills a package's background processes. Both package lists drop duplicates but keep first-seen
 * order. With userOnly, both leave out system apps: the running list looks up each package's
 * flags, the launcher list uses the flags already in the query result.
 */
package com.ads.mediation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Package and process lists from ActivityManager and PackageManager.
 */
public class AppListProvider {
    public static List<ProcessInfo> getRunningProcesses(Context context) {
        List<ProcessInfo> processes = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; an empty list comes back then, so callers can
        // loop without checks.
        if (running == null) {
            return processes;
        }
        for (ActivityManager.RunningAppProcessInfo info : running) {
            // A process's first package stands for it; without a package list the process name is
            // used, which need not be an installed package.
            String packageName = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
            processes.add(new ProcessInfo(info.pid, info.processName, packageName));
        }
        return processes;
    }

    /**
     * Packages with a running process, each once; with userOnly, system apps are left out.
     */
    public static List<String> getRunningPackages(Context context, boolean userOnly) {
        // The LinkedHashSet turns several processes of one app into one entry and keeps the order
        // in which packages first appeared.
        Set<String> packages = new LinkedHashSet<>();
        for (ProcessInfo process : getRunningProcesses(context)) {
            if (!userOnly || !isSystemApp(context, process.getPackageName())) {
                packages.add(process.getPackageName());
            }
        }
        return new ArrayList<>(packages);
    }

    /**
     * Installed packages with a launcher entry, each once; with userOnly, system apps are left out.
     */
    public static List<String> getAppPackages(Context context, boolean userOnly) {
        Set<String> packages = new LinkedHashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            // A set FLAG_SYSTEM bit marks a system app, which userOnly skips.
            if (userOnly && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            packages.add(app.packageName);
        }
        return new ArrayList<>(packages);
    }

    public static void killProcess(String packageName) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // killBackgroundProcesses ends only background processes of the package and needs the
        // KILL_BACKGROUND_PROCESSES permission.
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Marks an app seen running during a cooling scan; nothing reads the names back.
     */
    public static void recordApp(String name) {
    }

    private static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found counts as not system, so with userOnly it stays in
            // the list, for example a process name used in place of a package.
            return false;
        }
    }
}
