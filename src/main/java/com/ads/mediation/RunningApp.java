/*
 * Value holder for one running app, whose CPU share can be increased after construction through
 * addCpuUsage.
 */
package com.ads.mediation;

/**
 * A running app: its label, package and CPU use in percent.
 */
public class RunningApp {
    private final String name;
    private final String packageName;
    private float cpuUsage;

    public RunningApp(String name, String packageName, float cpuUsage) {
        this.name = name;
        this.packageName = packageName;
        this.cpuUsage = cpuUsage;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    /**
     * Adds to the current value, so calls sum up: 2.5 then 1.0 give 3.5.
     */
    void addCpuUsage(float usage) {
        cpuUsage += usage;
    }
}
