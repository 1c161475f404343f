package com.ads.mediation;

import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;

import mobi.calnotro.cleaner.util.AppUtils;

/**
 * Scans the storage for large files and keeps the counters that decide when the big-file prompt
 * is offered.
 */
public class BigFileScanner {
    /** Files of at least this size count as big. */
    static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private static BigFileScanner instance;
    private ScanTask scanTask;

    public static synchronized BigFileScanner getInstance() {
        if (instance == null) {
            instance = new BigFileScanner();
        }
        return instance;
    }

    /**
     * A new scan task; the running one, when a scan is still going.
     */
    public synchronized ScanTask getScanTask() {
        if (scanTask == null || scanTask.finished) {
            scanTask = new ScanTask(Environment.getExternalStorageDirectory());
        }
        return scanTask;
    }

    public synchronized void cancel(boolean interrupt) {
        if (scanTask != null) {
            scanTask.cancelled = true;
            if (interrupt && scanTask.thread != null) {
                scanTask.thread.interrupt();
            }
        }
    }

    /**
     * Counts one showing of the big-file prompt: today's count and the time of the last showing.
     */
    public void showBigFileDialog() {
        Prefs.putInt("big_file_dialog_times", getShowDialogTimes() + 1);
        Prefs.putLong("big_file_dialog_time", System.currentTimeMillis());
    }

    /**
     * How many big-file scans have run.
     */
    public int getOpenTimes() {
        return Prefs.getInt("big_file_open_times", 0);
    }

    /**
     * Bytes of big files found by the last finished scan.
     */
    public long getScanSize() {
        return Prefs.getLong("big_file_scan_size", 0L);
    }

    /**
     * Milliseconds since the app was installed.
     */
    public long getTimeSinceInstall() {
        return System.currentTimeMillis() - AppUtils.getInstance(AppContext.getContext()).getInstallTime();
    }

    /**
     * Big files found by the last finished scan.
     */
    public int getTotalNum() {
        return Prefs.getInt("big_file_total_num", 0);
    }

    /**
     * Showings of the prompt today.
     */
    public int getShowDialogTimes() {
        if (!DateUtils.isToday(Prefs.getLong("big_file_dialog_time", 0L))) {
            return 0;
        }
        return Prefs.getInt("big_file_dialog_times", 0);
    }

    /**
     * Milliseconds since the prompt was last shown.
     */
    public long getShowDialogInterval() {
        return System.currentTimeMillis() - Prefs.getLong("big_file_dialog_time", 0L);
    }

    /**
     * Milliseconds since the last big-file scan finished.
     */
    public long getScanInterval() {
        return System.currentTimeMillis() - Prefs.getLong("big_file_scan_time", 0L);
    }

    /**
     * One walk over the storage on its own thread; the result goes to the counters above.
     */
    public class ScanTask implements Runnable {
        private final File root;
        private volatile boolean cancelled;
        private volatile boolean finished;
        private Thread thread;
        private long size;
        private int count;

        ScanTask(File root) {
            this.root = root;
        }

        public synchronized void start() {
            if (thread != null) {
                return;
            }
            Prefs.putInt("big_file_open_times", getOpenTimes() + 1);
            thread = new Thread(this, "BigFileScan");
            thread.start();
        }

        @Override
        public void run() {
            scan(root);
            if (!cancelled) {
                Prefs.putLong("big_file_scan_size", size);
                Prefs.putInt("big_file_total_num", count);
                Prefs.putLong("big_file_scan_time", System.currentTimeMillis());
            }
            finished = true;
        }

        private void scan(File dir) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (cancelled || Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (file.isDirectory()) {
                    scan(file);
                } else if (file.length() >= BIG_FILE_SIZE) {
                    size += file.length();
                    count++;
                }
            }
        }
    }
}
