// Stand-in for com.app.common.DeviceInfoUtils, a device-facts helper of an outside module that is
// not available. It reads the same facts from the system files and the framework's power profile.
package com.app.common;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static String[] cpuInfo;

    /** Reads /proc/cpuinfo once; later getCpuInfo calls use what it read. */
    public static void init() {
        if (cpuInfo != null) {
            return;
        }
        String model = null;
        String hardware = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (model == null && (key.equals("model name") || key.equals("Processor"))) {
                    model = value;
                } else if (hardware == null && key.equals("Hardware")) {
                    hardware = value;
                }
            }
        } catch (IOException e) {
            // no cpuinfo: the Build values below stand in
        }
        cpuInfo = new String[]{model != null ? model : Build.SUPPORTED_ABIS[0],
                hardware != null ? hardware : Build.HARDWARE};
    }

    /** [0] CPU model, [1] hardware name. */
    public static String[] getCpuInfo() {
        if (cpuInfo == null) {
            init();
        }
        return cpuInfo;
    }

    /** Design capacity in mAh from the framework's power profile, 0 when unknown. */
    public static double getBatteryCapacity(Context context) {
        try {
            Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            return (Double) profile.getMethod("getBatteryCapacity").invoke(instance);
        } catch (Exception e) {
            return 0;
        }
    }

    /** MHz */
    public static long getMinFrequency() {
        return readLong(CPU_DIR + "cpuinfo_min_freq") / 1000;
    }

    /** MHz */
    public static long getMaxFrequency() {
        return readLong(CPU_DIR + "cpuinfo_max_freq") / 1000;
    }

    /** Current CPU frequency, MHz */
    public static long getFrequency() {
        return readLong(CPU_DIR + "scaling_cur_freq") / 1000;
    }

    /** Highest GPU clock in MHz (Adreno's kgsl node), 0 when the device doesn't tell */
    public static long getRendererFrequency() {
        return readLong("/sys/class/kgsl/kgsl-3d0/max_gpuclk") / 1000000;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
