/*
 * Builds sets of package names that cleaning must not touch. getSystemWhiteList merges a fixed
 * list of core packages with every app that answers the home intent, the enabled input methods and
 * the default input method. getRecentPackages returns the apps whose last use falls within the
 * past minute, read from UsageStatsManager. Both methods read the context from AppContext and fall
 * back to a smaller or empty set when it is null.
 */
package com.ads.mediation;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package sets that cleaning must leave alone.
 */
public class WhiteListManager {
    // Packages that keep the phone working: system UI, telephony, settings, core services.
    private static final String[] SYSTEM_PACKAGES = {
            "android", "system", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.providers.telephony", "com.android.providers.settings", "com.android.server.telecom",
            "com.android.bluetooth", "com.android.nfc", "com.android.shell", "com.android.inputmethod.latin",
            "com.android.launcher", "com.android.launcher3", "com.google.android.gms", "com.google.android.gsf",
            "com.android.vending", "com.android.keychain", "com.android.externalstorage"};
    // An app used within this span counts as recent.
    private static final long RECENT_SPAN = 60 * 1000L;

    /**
     * Core system packages plus the current launcher and input methods.
     */
    public static Set<String> getSystemWhiteList() {
        // The fixed list is always part of the result, even when nothing else can be read.
        Set<String> packages = new HashSet<>(Arrays.asList(SYSTEM_PACKAGES));
        Context context = AppContext.getContext();
        // Without a context only the fixed list can be returned.
        if (context == null) {
            return packages;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // This covers every app that can act as a home screen, not only the default one.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(home, 0);
        for (ResolveInfo info : launchers) {
            packages.add(info.activityInfo.packageName);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Enabled keyboards are kept, so one the user may switch to is kept as well.
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                packages.add(info.getPackageName());
            }
        }
        // The setting holds a component name such as "com.example.kbd/.Service", and the text
        // before the slash, "com.example.kbd", is the package.
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(ime)) {
            packages.add(ime.split("/")[0]);
        }
        return packages;
    }

    /**
     * Packages used in the last minute (needs usage access; empty without it).
     */
    public static Set<String> getRecentPackages() {
        Set<String> packages = new HashSet<>();
        Context context = AppContext.getContext();
        // Below Android 5.1 the set stays empty.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return packages;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return packages;
        }
        long now = System.currentTimeMillis();
        // The query window is only the last minute, but daily buckets can still return packages
        // used earlier in the day.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_SPAN, now);
        if (stats != null) {
            for (UsageStats stat : stats) {
                // Only uses less than 60000 ms ago count. For example, a use 30 s ago is kept and
                // one 90 s ago is dropped.
                if (now - stat.getLastTimeUsed() < RECENT_SPAN) {
                    packages.add(stat.getPackageName());
                }
            }
        }
        return packages;
    }

    public static String getOwnPackage(Context context) {
        return context.getPackageName();
    }
}
