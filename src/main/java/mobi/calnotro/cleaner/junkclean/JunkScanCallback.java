/*
 * Turns per-category scan progress into subclass hooks and works out when the whole scan is done.
 * Each public progress method first hands a fresh list to its hook, then records whether that
 * category reached 100. A flag array, locked on itself, tracks the five categories, and the finish
 * hook fires on the one call that completes the last of them. onScanPath only forwards the path.
 */
package mobi.calnotro.cleaner.junkclean;

import com.ads.mediation.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the progress of one junk scan. The scan thread calls the public methods; each passes
 * a copy of the category's items (the scan keeps adding to its own list) to the matching hook,
 * and onScanFinished() follows once all five categories have reached 100.
 */
public abstract class JunkScanCallback {
    private static final int CATEGORIES = 5;
    /**
     * One flag per category, indexed 0 to 4 in the order of the progress methods above; flags are
     * only ever set here.
     */
    private final boolean[] completed = new boolean[CATEGORIES];
    /**
     * Once true, every later markProgress call returns early, so onScanFinished runs at most once
     * per object.
     */
    private boolean finished;

    public void onAppCacheProgress(int progress, List<JunkItem> items) {
        onCacheScanned(progress, new ArrayList<>(items));
        // The hook runs before the flag is set, so the last category's items reach the subclass
        // before onScanFinished.
        markProgress(0, progress);
    }

    public void onObsoleteApkProgress(int progress, List<JunkItem> items) {
        onApkScanned(progress, new ArrayList<>(items));
        markProgress(1, progress);
    }

    public void onResidualJunkProgress(int progress, List<JunkItem> items) {
        onResidualScanned(progress, new ArrayList<>(items));
        markProgress(2, progress);
    }

    public void onAdCacheProgress(int progress, List<JunkItem> items) {
        onLogScanned(progress, new ArrayList<>(items));
        markProgress(3, progress);
    }

    public void onMemoryJunkProgress(int progress, List<JunkItem> items) {
        onRamScanned(progress, new ArrayList<>(items));
        markProgress(4, progress);
    }

    public void onScanPath(String path) {
        onScanProgress(path);
    }

    private void markProgress(int category, int progress) {
        synchronized (completed) {
            // Progress below 100 changes nothing, and a repeated 100 for one category just sets
            // the same flag again.
            if (progress < 100 || finished) {
                return;
            }
            completed[category] = true;
            // E.g. categories 0 to 3 already at 100 and category 4 now at 100: no false flag is
            // found, so finished is set.
            for (boolean done : completed) {
                if (!done) {
                    return;
                }
            }
            finished = true;
        }
        // Runs after the lock is released, so the subclass hook never runs while holding it.
        onScanFinished();
    }

    protected abstract void onScanProgress(String path);

    protected abstract void onCacheScanned(int progress, List<JunkItem> items);

    protected abstract void onApkScanned(int progress, List<JunkItem> items);

    protected abstract void onResidualScanned(int progress, List<JunkItem> items);

    protected abstract void onLogScanned(int progress, List<JunkItem> items);

    protected abstract void onRamScanned(int progress, List<JunkItem> items);

    protected abstract void onScanFinished();
}
