package com.ads.mediation;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.storage.StorageActivity.JunkGroup;

/**
 * Holds the groups of the last finished junk scan.
 */
public class JunkManager {
    private static JunkManager instance;
    private final ScanResult result = new ScanResult();

    public static synchronized JunkManager getInstance() {
        if (instance == null) {
            instance = new JunkManager();
        }
        return instance;
    }

    public ScanResult getResult() {
        return result;
    }

    public static class ScanResult {
        private List<JunkGroup> groups = new ArrayList<>();

        public List<JunkGroup> getGroups() {
            return groups;
        }

        /**
         * Keeps a copy of the scan's groups and stores the scan time as "last_scan_time".
         */
        public void setGroups(List<JunkGroup> groups) {
            this.groups = new ArrayList<>(groups);
            Prefs.putLong("last_scan_time", System.currentTimeMillis());
        }
    }
}
