/*
 * Lists other apps seen as recently used (Android O and later) or as running services (earlier),
 * each wrapped in an AppPowerInfo. Both paths skip nulls, this app, names already collected, names
 * containing "launcher" and names quoted in the notify blacklist text. Only packages whose
 * AppPowerInfo has app info are kept, one per package. The result follows HashMap order, so its
 * order is unspecified.
 */
package com.ads.mediation;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.calnotro.cleaner.modules.powerOptimize.manager.PackageNameResolver;
import mobi.calnotro.cleaner.modules.powerOptimize.manager.PowerOptimizeScheduler;

/**
 * 扫描耗电程序
 */
public class PowerConsumingApps {
    public static String TAG = "PowerConsumingUtils";

    /**
     * Returns a new instance on each call; instances hold no state of their own.
     */
    public static PowerConsumingApps create() {

        return new PowerConsumingApps();
    }


    public List<AppPowerInfo> getPowerConsumingApps() {

        // Returns null, not an empty list, when no application context is set, so callers must
        // handle both.
        if (getContext() == null) {
            return null;
        }

        List<AppPowerInfo> processes = new ArrayList<>();
        HashMap<String, AppPowerInfo> infoMap = new HashMap<>();
        getAppInfoMap();

        // The text lists each package in quotes, so a package is looked up with its quotes and is
        // skipped only when listed under its whole name.
        String notifyBlackList = PowerOptimizeScheduler.getNotifyBlackList();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 遍历最近使用的程序，进行耗电过滤
            List<UsageRecord> usageRecords = UsageQuery.query(UsageType.RECENT);
            int n = 0;
            for (UsageRecord record : usageRecords) {
                String pkg = record.getPackageName();

                if (pkg == null) {
                    continue;
                }
                if (pkg.equals(getContext().getPackageName())) {
                    continue;
                }
                if (infoMap.containsKey(pkg))
                    continue;

                if (pkg.contains("launcher")) {
                    continue;
                }

                if (notifyBlackList.contains("\"" + pkg + "\"")) {
                    continue;
                }

                AppPowerInfo process = new AppPowerInfo(getContext(), pkg);
                if (process.getAppInfo() != null) {
                    infoMap.put(pkg, process);
                }

                // n counts every record that passes the filters, kept or not, so the loop stops
                // after the 16th such record and adds at most 16 packages.
                n ++;
                if (n > 15) {
                    break;
                }
            }
            processes.addAll(infoMap.values());
        } else {
            ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfoList = manager.getRunningServices(Integer.MAX_VALUE);
            // With a null service list nothing is added and an empty list is returned.
            if (serviceInfoList != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
                    if (serviceInfo != null && serviceInfo.service != null) {
                        String pkg = PackageNameResolver.resolve(serviceInfo.service.getPackageName());
                        if (pkg == null) {
                            continue;
                        }
                        if (pkg.equals(getContext().getPackageName())) {
                            continue;
                        }

                        if (infoMap.containsKey(pkg))
                            continue;

                        if (pkg.contains("launcher")) {
                            continue;
                        }

                        if (notifyBlackList.contains("\"" + pkg + "\"")) {
                            continue;
                        }

                        AppPowerInfo process = new AppPowerInfo(getContext(), pkg);
                        if (process.getAppInfo() != null) {
                            infoMap.put(pkg,process);
                        }

                    }
                }
                processes.addAll(infoMap.values());
            }

        }
        Logger.log(TAG, "耗电应用数量 " + processes.size() );

        return processes;
    }



    private HashMap<String, AppPowerInfo> getAppInfoMap() {
        return IgnoredPackages.buildAppMap(getContext());
    }




    /**
     * Looks the context up on every call rather than caching it.
     */
    public Context getContext() {
        return AppContext.getContext();
    }


}
