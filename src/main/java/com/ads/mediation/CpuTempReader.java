package com.ads.mediation;

import java.io.File;

/**
 * Reads the CPU temperature from the thermal sysfs zones.
 */
public class CpuTempReader {
    /** Folder of the thermal zones; tests point it at zone files they write. */
    public static String thermalDir = "/sys/class/thermal";

    /**
     * CPU temperature in °C; 0 or below when no zone can be read. A zone whose type names the CPU
     * wins; otherwise the hottest plausible zone is taken.
     */
    public static int readTemperature() {
        File[] zones = new File(thermalDir).listFiles();
        if (zones == null) {
            return 0;
        }
        int cpuTemp = 0;
        int maxTemp = 0;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            int celsius = toCelsius(RunningAppScanner.readLine(new File(zone, "temp")));
            // Readings outside 1..150 °C are sensors that report nothing useful.
            if (celsius <= 0 || celsius > 150) {
                continue;
            }
            String type = RunningAppScanner.readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu") && celsius > cpuTemp) {
                cpuTemp = celsius;
            }
            maxTemp = Math.max(maxTemp, celsius);
        }
        return cpuTemp > 0 ? cpuTemp : maxTemp;
    }

    /**
     * Zones report millidegrees (45000) or, on some kernels, degrees (45).
     */
    private static int toCelsius(String value) {
        if (value == null) {
            return 0;
        }
        try {
            long raw = Long.parseLong(value.trim());
            return (int) (Math.abs(raw) >= 1000 ? raw / 1000 : raw);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
