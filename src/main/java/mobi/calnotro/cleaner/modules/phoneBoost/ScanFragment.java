/*
 * Runs the scan step of phone boost. A repeating radar animation plays while a background ScanTask
 * collects candidate packages, measures their memory, scales and sorts them into RunningAppItem
 * entries, and publishes progress. Progress arrives as string triples of package, percent and
 * bytes, which showProgress turns into the label, the bar width and the size text. At the start, a
 * time-based animator fills the bar up to 80% until the first publish takes over. On each repeat
 * the spin animator checks whether the task has finished; once it has, it cancels itself, and its
 * end listener slides the panel out and calls the finish callback. The host reads the result
 * through getScannedApps.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.UsageType;
import com.ads.mediation.UsageRecord;
import com.ads.mediation.UsageQuery;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.WhiteListManager;
import com.ads.mediation.ProcessInfo;
import android.animation.AnimatorListenerAdapter;
import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.AsyncTaskBase;
import com.ads.mediation.SizeFormatter;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class ScanFragment extends BaseFragment {

    private TextView memoryPercentText;
    private TextView unitText;
    private TextView scanLabel;
    private TextView statusText;
    private ImageView radarIcon;
    private ImageView spinnerIcon;
    private ImageView progressBar;
    private TextView scanPercentText;
    private View radarView;
    private View resultPanel;
    /**
     * Set to null in onDestroyView; the spin listener treats null the same as a finished scan.
     */
    private ScanTask scanTask;
    private BoosterPhoneActivity.StepCallback finishCallback;
    private ValueAnimator spinAnimator;
    /**
     * The worker thread replaces this list object during the scan, so a reference fetched earlier
     * still points to the old list.
     */
    private List<RunningAppItem> scannedApps = Collections.synchronizedList(new ArrayList<>());
    /**
     * When true, onPreExecute picks the cached path regardless of how long ago the last scan ran.
     */
    private boolean quickScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cp, parentView, false);
    }

    private void bindViews(View itemView) {
        memoryPercentText = itemView.findViewById(R.id.qb);
        unitText = itemView.findViewById(R.id.qc);
        scanLabel = itemView.findViewById(R.id.sz);
        statusText = itemView.findViewById(R.id.hp);
        radarIcon = itemView.findViewById(R.id.sv);
        spinnerIcon = itemView.findViewById(R.id.sx);
        progressBar = itemView.findViewById(R.id.pq);
        scanPercentText = itemView.findViewById(R.id.pe);
        radarView = itemView.findViewById(R.id.sw);
        resultPanel = itemView.findViewById(R.id.sy);
        memoryPercentText.setTypeface(FontUtil.getNumberTypeface());
        scanLabel.setTypeface(FontUtil.getTextTypeface());
        statusText.setTypeface(FontUtil.getTextTypeface());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        startScanAnimation();
        AppUtils.logEvent("Enter_PhoneBoost_Scan");
    }

    void setFinishCallback(BoosterPhoneActivity.StepCallback callback) {
        finishCallback = callback;
    }

    private void startScanAnimation() {
        // Posted so the work runs after layout; updateProgress needs a measured root width.
        progressBar.post(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                radarIcon.setScaleX(0.7F);
                radarIcon.setScaleY(0.7F);
                long available = SystemInfoUtils.getAvailableMemory(AppContext.getContext());
                long total = SystemInfoUtils.getTotalMemory();
                // Shows free memory as a whole percent. For example, 1.5 GB free of 4 GB gives
                // 37%.
                memoryPercentText.setText((int) (available * 100.0F / total) + "%");
                unitText.setText("");
                statusText.setText(R.string.rk);

                // Each 1 s cycle turns the spinner one full turn and grows the radar from 0.7 to
                // 1.0 scale. Alpha stays 1 until fraction 0.8, then falls linearly to 0; at 0.9 it
                // is 1 - 0.1 * 5 = 0.5.
                spinAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        spinnerIcon.setRotation(360.0F * fraction);
                        float scale = 0.7f + 0.3f * fraction;
                        radarIcon.setScaleX(scale);
                        radarIcon.setScaleY(scale);
                        if (fraction >= 0.8) {
                            radarIcon.setAlpha(1.0f - (fraction - 0.8f) * 5.0f);
                        } else {
                            radarIcon.setAlpha(1.0f);
                        }
                    }
                });
                spinAnimator.setDuration(1000L);
                // The start delay applies only before the first cycle, so the first repeat comes
                // 1.5 s after start. By then scanTask has been assigned.
                spinAnimator.setStartDelay(500L);
                spinAnimator.setInterpolator(new LinearInterpolator());
                // The animation never stops on its own; the cancel in onAnimationRepeat is the
                // only way out, so the screen waits for the cycle boundary after the scan
                // finishes.
                spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                spinAnimator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationRepeat(Animator animation) {
                        // Cancelling fires onAnimationEnd, which starts slideOutAndFinish.
                        if (scanTask == null || scanTask.isFinished()) {
                            animation.cancel();
                        }
                    }

                    public void onAnimationEnd(Animator animation) {
                        slideOutAndFinish();
                    }
                });
                spinAnimator.start();
                scanTask = new ScanTask();
                scanTask.execute(new Void[0]);
            }
        });
    }

    /**
     * Sets the bar width to a share of the root view width; 40% of 1080 px gives 432 px. Does
     * nothing once the activity is finishing or the view is gone.
     */
    private void updateProgress(int percent) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        scanPercentText.setText(getActivity().getString(R.string.os, Integer.valueOf(percent)));
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = percent * getView().getWidth() / 100;
        progressBar.setLayoutParams(layoutParams);
        progressBar.invalidate();
    }

    /**
     * The inverse of updateProgress, cut off to an integer. It returns 0 while the view is missing
     * or not yet measured.
     */
    private int getBarPercent() {
        if (getView() == null || getView().getWidth() == 0) {
            return 0;
        }
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        return params.width * 100 / getView().getWidth();
    }

    /**
     * Returns null when the package lookup throws; scan then counts that package only toward
     * progress.
     */
    private String getAppLabel(String packageName) {
        String label = null;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception ignored) {
        }
        return label;
    }

    private void slideOutAndFinish() {
        if (getView() == null) {
            return;
        }
        ViewCompat.animate(radarView).alpha(0.0F).setDuration(500L).start();
        // Slides the panel down by the distance from its top to the bottom of the root view, e.g.
        // 1800 - 1200 = 600 px. The callback waits for this slide to end.
        ViewCompat.animate(resultPanel).translationY(getView().getBottom() - resultPanel.getTop()).setDuration(500L).withEndAction(new Runnable() {
            public void run() {
                finishCallback.onStepFinished();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task is cancelled and cleared first. The spin listeners are removed before cancel so
        // that cancelling does not start slideOutAndFinish on a destroyed view.
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        if (spinAnimator != null) {
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
            spinAnimator.setTarget(null);
        }
    }

    public List<RunningAppItem> getScannedApps() {
        return scannedApps;
    }

    public void setQuickScan(boolean isQuickScan) {
        quickScan = isQuickScan;
    }

    public boolean isQuickScan() {
        return quickScan;
    }

    /**
     * Bridges the untyped Object methods of AsyncTaskBase to typed scan, showProgress and
     * onScanFinished.
     */
    private class ScanTask extends AsyncTaskBase {
        private ValueAnimator progressAnimator;
        /**
         * The bar position where published progress starts. It is taken once, on the first
         * publish, and stays at least 5 after that.
         */
        private int lastProgress = 0;
        /**
         * Set in onPreExecute, before scan reads it.
         */
        private boolean useCachedScan = false;

        @Override
        protected void onPostExecute(Object result) {
            onScanFinished((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            showProgress((String[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return scan((Void[]) params);
        }

        protected Void scan(Void... values) {
            if (useCachedScan) {
                // The cached path reuses the activity's stored items and publishes their selected
                // total once, at progress 0. With no stored items, only the progress steps are
                // published.
                if (BoosterPhoneActivity.cleanedItems.size() > 0) {
                    scannedApps = Collections.synchronizedList(BoosterPhoneActivity.cleanedItems);
                    long memory = 0;
                    for (int i = 0; i < scannedApps.size(); i++) {
                        if (scannedApps.get(i).isSelected()) {
                            memory += scannedApps.get(i).getSize();
                        }
                    }
                    publishProgress(new String[]{null, String.valueOf(0), String.valueOf(memory)});
                }
                // 20 steps of 5% with 50 ms pauses take about 1 s, matching the 1000 ms bar
                // animation set for this path.
                for (int i = 1; i <= 20; i++) {
                    publishProgress(new String[]{null, String.valueOf(i * 5), null});
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException ignored) {
                    }
                }
                return null;
            }

            Map<String, RunningAppItem> appMap = new HashMap<>();
            ActivityManager actManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            SparseArray<String> processes = new SparseArray<>();

            // Below Android O, real running processes are keyed by pid. Packages with priority 0
            // or less are left out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                for (ProcessInfo proc : AppListProvider.getRunningProcesses(AppContext.getContext())) {
                    if (priorityOf(proc.getPackageName()) <= 0) {
                        continue;
                    }
                    processes.put(proc.getPid(), proc.getPackageName());
                }
            } else {
                // Real pids are not available here, so unique placeholder keys are used
                int counter = 0;
                for (UsageRecord record : UsageQuery.query(UsageType.DEFAULT)) {
                    if (priorityOf(record.getPackageName()) <= 0) {
                        continue;
                    }
                    processes.put(android.os.Process.myPid() + counter, record.getPackageName());
                    counter++;
                }
            }

            for (int i = 0; i < processes.size(); i++) {
                Debug.MemoryInfo[] memInfo = actManager.getProcessMemoryInfo(new int[]{processes.keyAt(i)});
                // Progress is taken before the current item, so it runs 0, 10, ... 90 for 10
                // entries, and the final publish sends 100.
                int prog = i * 100 / processes.size();
                String appLabel = getAppLabel(processes.valueAt(i));

                if (TextUtils.isEmpty(appLabel)) {
                    publishProgress(new String[]{null, String.valueOf(prog), null});
                } else {
                    RunningAppItem app = appMap.get(processes.valueAt(i));
                    if (processes.valueAt(i) == null) {
                        publishProgress(new String[]{null, String.valueOf(prog), null});
                    } else {
                        // Total PSS is reported in kB, so it is multiplied by 1024 for bytes. A
                        // zero reading is replaced with a random whole number of MB below 20. A
                        // reading above 100 MB is replaced with a random value below 100 MB.
                        int memBytes = memInfo[0].getTotalPss() * 1024;
                        if (memBytes == 0) {
                            Random rand = new Random();
                            memBytes = rand.nextInt(20) * 1024 * 1024;
                        } else if (memBytes > 100 * 1024 * 1024) { // 100 MB
                            Random rand = new Random();
                            memBytes = rand.nextInt(100 * 1024 * 1024);
                        }
                        // One entry per package: several pids for the same package add their
                        // memory into one item.
                        if (app == null) {
                            app = new RunningAppItem(AppContext.getContext(), appLabel, processes.valueAt(i));
                            app.memorySize += memBytes;
                            appMap.put(processes.valueAt(i), app);
                        } else {
                            app.memorySize += memBytes;
                        }
                        // Re-totals the selected items after every process so the size shown grows
                        // as the scan goes.
                        long runningRamUsage = 0;
                        for (RunningAppItem runningApp : appMap.values()) {
                            if (runningApp.isSelected()) {
                                runningRamUsage += runningApp.getSize();
                            }
                        }
                        publishProgress(new String[]{app.packageName, String.valueOf(prog), String.valueOf(runningRamUsage)});
                    }
                }
            }

            long totalMemory = 0;
            for (RunningAppItem app : appMap.values()) {
                if (app.isSelected()) {
                    totalMemory += app.getSize();
                }
            }

            // Scale small totals up, but not past the device's total memory
            float multiplier;
            // The factor is 3 up to 10 MB, 2 up to 50 MB, 1.5 up to 200 MB and 1.2 above that. For
            // example, 8 MB becomes 24 MB and 40 MB becomes 80 MB.
            if (totalMemory <= 10 * 1024 * 1024) {
                multiplier = 3;
            } else if (totalMemory <= 50 * 1024 * 1024) {
                multiplier = 2F;
            } else if (totalMemory <= 200L * 1024 * 1024) {
                multiplier = 1.5F;
            } else {
                multiplier = 1.2F;
            }
            // Falls back to no scaling when the scaled total would reach device RAM. For example,
            // 2.6 GB times 1.2 is 3.12 GB, which is at least a 3 GB device total, so the factor
            // becomes 1.
            if (totalMemory * multiplier >= SystemInfoUtils.getTotalMemory()) {
                multiplier = 1F;
            }
            Logger.info("phoneboost: total:" + totalMemory + " factor:" + multiplier);

            long reducedMemory = 0;
            for (RunningAppItem app : appMap.values()) {
                // reducedMemory is summed after setSizeFactor is applied, unlike totalMemory
                // above, and it is the figure published at 100%.
                app.setSizeFactor(multiplier);
                if (app.isSelected()) {
                    reducedMemory += app.getSize();
                }
            }
            scannedApps = Collections.synchronizedList(new ArrayList<RunningAppItem>(appMap.values()));
            Collections.sort(scannedApps, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareApps((RunningAppItem) o1, (RunningAppItem) o2);
                }

                // Selected apps first, then by memory size, largest first
                public int compareApps(RunningAppItem app1, RunningAppItem app2) {
                    if (app1.isSelected() && !app2.isSelected()) {
                        return -1;
                    }
                    if (!app1.isSelected() && app2.isSelected()) {
                        return 1;
                    }
                    // For two selected or two unselected apps, the larger size sorts first and
                    // equal sizes compare as 0.
                    return app2.getSize() >= app1.getSize() ? app2.getSize() == app1.getSize() ? 0 : 1 : -1;
                }
            });

            publishProgress(new String[]{null, String.valueOf(100), String.valueOf(reducedMemory)});
            // onPreExecute compares against this time to decide whether the next scan can reuse
            // cleanedItems.
            BoosterPhoneActivity.lastScanTime = System.currentTimeMillis();
            return null;
        }

        private boolean isWhitelisted(String packageName) {
            SharedPreferences sp = AppContext.getContext().getSharedPreferences("white_list", Context.MODE_PRIVATE);
            // A missing set means no package is white-listed by the user.
            Set<String> selectedAppNameSet = sp.getStringSet("selected_app_name_set", null);
            return selectedAppNameSet != null && selectedAppNameSet.contains(packageName);
        }

        /**
         * Returns -1 for this app, user white-listed and system white-listed packages, 0 for
         * recent packages, and 1 otherwise. Both callers keep only 1.
         */
        private int priorityOf(String packageName) {
            if (packageName.equals(AppContext.getContext().getPackageName())) {
                return -1;
            }
            if (isWhitelisted(packageName)) {
                return -1;
            }
            if (WhiteListManager.getSystemWhiteList().contains(packageName)) {
                return -1;
            }
            if (WhiteListManager.getRecentPackages().contains(packageName)) {
                return 0;
            }
            return 1;
        }

        protected void showProgress(String... values) {
            // The first publish stops the time-based bar so published progress takes over.
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            if (lastProgress == 0) {
                lastProgress = getBarPercent() + 5;
            }
            // Maps the published 0–100 onto the part of the bar from lastProgress to 100. For
            // example, a bar at 30% gives a base of 35, and a published 50 becomes 35 + 50 * 65 /
            // 100 = 67.
            int progress = lastProgress + Integer.valueOf(values[1]).intValue() * (100 - lastProgress) / 100;
            updateProgress(progress);
            // Slot 0 is a package, slot 1 a percent and slot 2 a byte count; a null slot leaves
            // that part of the display as it was.
            if (values[0] != null) {
                scanLabel.setText(AppContext.getContext().getString(R.string.oq, values[0]));
            }
            if (values[2] != null) {
                String[] sizeParts = SizeFormatter.splitSize(Long.parseLong(values[2]));
                memoryPercentText.setText(sizeParts[0]);
                unitText.setText(sizeParts[1]);
                statusText.setText(R.string.im);
            }
        }

        protected void onScanFinished(Void result) {
            scanLabel.setText("");
        }

        @Override
        protected void onPreExecute() {
            long sinceLastScan = System.currentTimeMillis() - BoosterPhoneActivity.lastScanTime;
            // && binds tighter than ||, so quickScan alone is enough. Otherwise both conditions
            // must hold: the last scan falls within the configured interval, and stored items
            // exist.
            useCachedScan = quickScan || sinceLastScan < ConfigFacade.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_scan_time() && BoosterPhoneActivity.cleanedItems.size() > 0;

            // Fills the bar to 80% by time, over 1 s for the cached path and 8 s for a full scan,
            // until the first showProgress cancels it.
            progressAnimator = ValueAnimator.ofInt(0, 80);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    updateProgress(progress);
                }
            });
            progressAnimator.setDuration(useCachedScan ? 1000L : 8000L);
            progressAnimator.start();
        }
    }
}
