package com.ads.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed apps with a running process, each with its CPU use: the CPU time of its processes
 * (/proc/PID/stat) over the time they have run, in percent.
 */
public class RunningAppScanner {
    /** Root of the process files; tests point it at files they write. */
    public static String procDir = "/proc";
    // Clock ticks per second of the stat times (USER_HZ).
    private static final int CLOCK_TICKS = 100;

    public static List<RunningApp> getRunningApps(Context context) {
        Map<String, RunningApp> apps = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        double uptimeTicks = readUptimeSeconds() * CLOCK_TICKS;
        for (ProcessInfo process : AppListProvider.getRunningProcesses(context)) {
            String pkg = process.getPackageName();
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            float usage = readCpuUsage(process.getPid(), uptimeTicks);
            RunningApp app = apps.get(pkg);
            if (app == null) {
                apps.put(pkg, new RunningApp(String.valueOf(info.loadLabel(pm)), pkg, usage));
            } else {
                app.addCpuUsage(usage);
            }
        }
        return new ArrayList<>(apps.values());
    }

    /**
     * (utime + stime) / (uptime - starttime) of the process, in percent; 0 when unreadable.
     */
    private static float readCpuUsage(int pid, double uptimeTicks) {
        String stat = readLine(new File(procDir, pid + "/stat"));
        if (stat == null || stat.lastIndexOf(')') < 0) {
            return 0;
        }
        // Fields after the command name start at field 3 (state), so utime (14) is index 11.
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
        if (fields.length < 20) {
            return 0;
        }
        try {
            long cpuTicks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            double runTicks = uptimeTicks - Long.parseLong(fields[19]);
            return runTicks > 0 ? (float) (cpuTicks * 100 / runTicks) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double readUptimeSeconds() {
        String uptime = readLine(new File(procDir, "uptime"));
        if (uptime == null) {
            return 0;
        }
        try {
            return Double.parseDouble(uptime.trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
