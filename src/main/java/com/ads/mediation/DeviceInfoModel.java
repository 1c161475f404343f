/*
 * Builds the device card's display strings once, in the constructor: memory from BoostStats,
 * storage from the data partition and battery from the sticky battery broadcast. Later changes
 * show only in a new instance.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import mobi.calnotro.cleaner.util.SystemInfoUtils;

/**
 * The device facts of the result screen's device card, read once when built: model, Android
 * version, memory and storage in use of the total, CPU and battery level.
 */
public class DeviceInfoModel {
    private final CharSequence model, os, ram, cpu, storage, battery;

    public DeviceInfoModel(Context context) {
        model = Build.MANUFACTURER + " " + Build.MODEL;
        os = "Android " + Build.VERSION.RELEASE;

        BoostStats.MemoryInfo memory = BoostStats.getMemoryInfo();
        // Used memory is total minus available, shown against the total.
        ram = usedOfTotal(memory.total - memory.available, memory.total);

        cpu = Build.HARDWARE + ", " + Runtime.getRuntime().availableProcessors() + " cores";

        String data = Environment.getDataDirectory().getPath();
        storage = usedOfTotal(SystemInfoUtils.getUsedStorage(data), SystemInfoUtils.getTotalStorage(data));

        // With a null receiver this only returns the last sticky ACTION_BATTERY_CHANGED intent and
        // registers nothing, so nothing needs unregistering.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // BatteryInfo scales the level to percent, e.g. level 150 of scale 200 shows 75%; a
        // missing intent shows --.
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
