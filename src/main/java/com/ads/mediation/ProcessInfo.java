package com.ads.mediation;

/**
 * One running process: its pid, process name and the package it belongs to.
 */
public class ProcessInfo {
    private final int pid;
    private final String processName;
    private final String packageName;

    public ProcessInfo(int pid, String processName, String packageName) {
        this.pid = pid;
        this.processName = processName;
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public String getPackageName() {
        return packageName;
    }
}
