package com.ads.mediation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * The device facts of the result screen's device card, read once when built: model, Android
 * version, memory and storage in use of the total, CPU and battery level.
 */
public class DeviceInfoModel {
    private final CharSequence model, os, ram, cpu, storage, battery;

    public DeviceInfoModel(Context context) {
        model = Build.MANUFACTURER + " " + Build.MODEL;
        os = "Android " + Build.VERSION.RELEASE;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        ram = usedOfTotal(memoryInfo.totalMem - memoryInfo.availMem, memoryInfo.totalMem);

        cpu = Build.HARDWARE + ", " + Runtime.getRuntime().availableProcessors() + " cores";

        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        storage = usedOfTotal(statFs.getTotalBytes() - statFs.getAvailableBytes(), statFs.getTotalBytes());

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        battery = batteryIntent == null ? "--" : new BatteryInfo(batteryIntent).getLevel() + "%";
    }

    private static String usedOfTotal(long used, long total) {
        return SizeFormatter.formatSize(used) + " / " + SizeFormatter.formatSize(total);
    }

    public CharSequence getModel() {
        return model;
    }

    public CharSequence getOs() {
        return os;
    }

    public CharSequence getRam() {
        return ram;
    }

    public CharSequence getCpu() {
        return cpu;
    }

    public CharSequence getStorage() {
        return storage;
    }

    public CharSequence getBattery() {
        return battery;
    }
}
