package mobi.calnotro.cleaner.junkclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;

import com.ads.mediation.ApkJunkItem;
import com.ads.mediation.AppCacheItem;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.FlaggedJunkItem;
import com.ads.mediation.JunkItem;
import com.ads.mediation.JunkItem.JunkType;
import com.ads.mediation.MultiPathJunkItem;
import com.ads.mediation.ProcessInfo;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.UsageQuery;
import com.ads.mediation.WhiteListManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The junk scan over the shared storage. A scan runs on its own thread and hands out its items
 * through pollItem(), category by category: app caches (Android/data/PKG/cache), temporary and
 * log files, .apk files, leftovers of removed apps (Android/data|obb/PKG without the app), and
 * running apps. Each category ends with a marker item whose isFinished() is true. The sizes are
 * those of the last scan that finished, kept while a new scan runs.
 */
public class JunkCleaner {
    private static final long POLL_TIMEOUT_MS = 1000;
    /** Temporary files and installation packages, found in one walk of the storage. */
    private static final String[] FILE_SUFFIXES = {".log", ".tmp", ".temp", ".apk"};

    private final Context context;
    private volatile BlockingQueue<JunkItem> queue = new LinkedBlockingQueue<>();
    private final List<JunkItem> found = Collections.synchronizedList(new ArrayList<JunkItem>());
    private List<JunkItem> scanning = new ArrayList<>();
    private Thread scanThread;
    private volatile boolean cancelled;
    private volatile boolean scanFinished = true;

    public JunkCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static File getRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Starts a scan unless one is running.
     */
    public synchronized void startScan() {
        if (scanThread != null && scanThread.isAlive()) {
            return;
        }
        cancelled = false;
        scanFinished = false;
        // A poll still waiting on the last scan's queue gets none of this scan's items.
        queue = new LinkedBlockingQueue<>();
        scanning = new ArrayList<>();
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scanAll();
                    synchronized (found) {
                        if (!cancelled) {
                            found.clear();
                            found.addAll(scanning);
                        }
                    }
                } finally {
                    scanFinished = true;
                }
            }
        }, "JunkScan");
        scanThread.start();
    }

    /**
     * Drops the current scan and its items and starts a new scan.
     */
    public synchronized void reset() {
        stopThread();
        startScan();
    }

    public synchronized void cancelScan() {
        stopThread();
    }

    private void stopThread() {
        cancelled = true;
        if (scanThread != null) {
            scanThread.interrupt();
            try {
                scanThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            scanThread = null;
        }
        scanFinished = true;
        queue.clear();
    }

    /**
     * The next item of the scan, or null when none came within the timeout.
     */
    public JunkItem pollItem() throws InterruptedException {
        return queue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * True once the scan has ended and every item has been taken.
     */
    public boolean isScanFinished() {
        return scanFinished && queue.isEmpty();
    }

    /**
     * Bytes of all junk the last finished scan found, cleaned or not.
     */
    public long getTotalSize(boolean includeMemory) {
        return sum(false, includeMemory);
    }

    /**
     * Bytes of the junk the last finished scan found that is not cleaned yet.
     */
    public long getJunkSize(boolean includeMemory) {
        return sum(true, includeMemory);
    }

    private long sum(boolean skipDone, boolean includeMemory) {
        long size = 0;
        synchronized (found) {
            for (JunkItem item : found) {
                if ((skipDone && item.isDone()) || (!includeMemory && item.getType() == JunkType.MEMORYJUNK)) {
                    continue;
                }
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Forgets the items that have been cleaned.
     */
    public void onJunkCleaned() {
        synchronized (found) {
            for (int i = found.size() - 1; i >= 0; i--) {
                if (found.get(i).isDone()) {
                    found.remove(i);
                }
            }
        }
    }

    /**
     * The installation packages of a just installed app that are left on the storage.
     */
    public List<JunkItem> getInstalledAppJunk(String packageName) {
        List<JunkItem> items = new ArrayList<>();
        List<File> apks = new ArrayList<>();
        collectFiles(getRoot(), new String[]{".apk"}, apks);
        PackageManager pm = context.getPackageManager();
        for (File apk : apks) {
            PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            if (info != null && packageName.equals(info.packageName)) {
                items.add(new ApkJunkItem(apk.getName(), apk.getAbsolutePath(), apk.length()));
            }
        }
        return items;
    }

    /**
     * What a removed app left on the storage: its Android/data and Android/obb folders, as one
     * item, or nothing.
     */
    public List<JunkItem> getResidualJunk(String packageName) {
        List<JunkItem> items = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        long size = 0;
        for (String area : new String[]{"data", "obb"}) {
            File dir = new File(getRoot(), "Android/" + area + "/" + packageName);
            if (dir.isDirectory()) {
                paths.add(dir.getAbsolutePath());
                size += UsageQuery.sizeOf(dir);
            }
        }
        if (!paths.isEmpty()) {
            items.add(new MultiPathJunkItem(JunkType.RESIDUALJUNK, packageName, paths, size));
        }
        return items;
    }

    public synchronized void release() {
        stopThread();
        found.clear();
    }

    private void scanAll() {
        File root = getRoot();
        scanAppCaches(root);
        finish(JunkType.APPCACHE);
        List<File> files = new ArrayList<>();
        collectFiles(root, FILE_SUFFIXES, files);
        scanTempFiles(files);
        finish(JunkType.ADCACHE);
        scanApks(files);
        finish(JunkType.OBSOLUTEAPK);
        scanResiduals(root);
        finish(JunkType.RESIDUALJUNK);
        scanMemory();
        finish(JunkType.MEMORYJUNK);
    }

    private void add(JunkItem item) {
        if (cancelled) {
            return;
        }
        scanning.add(item);
        queue.offer(item);
    }

    private void finish(JunkType type) {
        if (!cancelled) {
            queue.offer(JunkItem.finishedMarker(type));
        }
    }

    private void scanAppCaches(File root) {
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (cancelled) {
                return;
            }
            File cache = new File(root, "Android/data/" + app.packageName + "/cache");
            long size = UsageQuery.sizeOf(cache);
            if (size > 0) {
                List<String> paths = new ArrayList<>();
                paths.add(cache.getAbsolutePath());
                add(new AppCacheItem(app.packageName, String.valueOf(app.loadLabel(pm)), paths, size));
            }
        }
    }

    private static boolean isApk(File file) {
        return file.getName().toLowerCase(Locale.US).endsWith(".apk");
    }

    private void scanTempFiles(List<File> files) {
        for (File file : files) {
            if (isApk(file)) {
                continue;
            }
            File parent = file.getParentFile();
            boolean locked = parent == null || !parent.canWrite();
            add(new FlaggedJunkItem(JunkType.ADCACHE, file.getName(), file.getAbsolutePath(), file.length(), locked));
        }
    }

    private void scanApks(List<File> files) {
        for (File file : files) {
            if (!isApk(file)) {
                continue;
            }
            add(new ApkJunkItem(file.getName(), file.getAbsolutePath(), file.length()));
        }
    }

    private void scanResiduals(File root) {
        Set<String> installed = new HashSet<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            installed.add(app.packageName);
        }
        Set<String> leftovers = new LinkedHashSet<>();
        for (String area : new String[]{"data", "obb"}) {
            File[] dirs = new File(root, "Android/" + area).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                // Only folders named like a package ("a.b") belong to an app.
                if (dir.isDirectory() && dir.getName().contains(".") && !installed.contains(dir.getName())) {
                    leftovers.add(dir.getName());
                }
            }
        }
        for (String packageName : leftovers) {
            for (JunkItem item : getResidualJunk(packageName)) {
                add(item);
            }
        }
    }

    /**
     * Running apps other than this one and the protected ones, with their memory.
     */
    private void scanMemory() {
        Set<String> protectedPackages = WhiteListManager.getSystemWhiteList();
        String own = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, RunningAppItem> apps = new LinkedHashMap<>();
        for (ProcessInfo process : AppListProvider.getRunningProcesses(context)) {
            String packageName = process.getPackageName();
            if (cancelled) {
                return;
            }
            if (packageName == null || packageName.equals(own) || protectedPackages.contains(packageName)) {
                continue;
            }
            RunningAppItem item = apps.get(packageName);
            if (item == null) {
                String label;
                try {
                    label = String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                item = new RunningAppItem(context, label, packageName);
                apps.put(packageName, item);
            }
            Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.getPid()});
            if (memory != null && memory.length > 0 && memory[0] != null) {
                // getTotalPss is in KB.
                item.memorySize += memory[0].getTotalPss() * 1024L;
            }
        }
        for (RunningAppItem item : apps.values()) {
            add(item);
        }
    }

    /**
     * Files under dir whose names end in one of the suffixes.
     */
    private void collectFiles(File dir, String[] suffixes, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                collectFiles(file, suffixes, out);
            } else {
                String name = file.getName().toLowerCase(Locale.US);
                for (String suffix : suffixes) {
                    if (name.endsWith(suffix)) {
                        out.add(file);
                        break;
                    }
                }
            }
        }
    }
}
