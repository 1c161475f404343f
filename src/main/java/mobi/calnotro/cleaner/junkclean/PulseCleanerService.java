/*
 * Runs as a long-lived Android service that finds phone junk, sends rate-limited push
 * notifications, keeps a notification bar and a floating temperature view, and offers cleanup
 * dialogs when packages are added or removed. A shared JunkCleaner, the NotificationManager, five
 * category lists, a request queue and one scan thread are static, so the static helpers called
 * from elsewhere depend on onCreate having set them up. Repeating alarms send intents back to
 * onStartCommand, which picks the work by action string: a notification check, a CPU overheat
 * check, a big-file scan or a memory boost. scheduleScanTask queues a scan request that the scan
 * thread drains into the category lists while reporting to a callback, and cleanJunkItems later
 * cleans the selected items from those same lists. onDestroy stops the scan thread with cancel and
 * terminate requests before it releases the cleaner.
 */
package mobi.calnotro.cleaner.junkclean;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.functions.Action;
import com.ads.mediation.AppCacheItem;
import com.ads.mediation.AppContext;
import com.ads.mediation.AppEntry;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.AppManagerPush;
import com.ads.mediation.AsyncTaskBase;
import com.ads.mediation.BackgroundAppsNotification;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.BigFileScanner;
import com.ads.mediation.CpuCoolPush8;
import com.ads.mediation.CpuCoolPush9;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.UpdateManager;
import com.ads.mediation.FloatingBallManager;
import com.ads.mediation.InstallDialog;
import com.ads.mediation.JunkCleanPush1;
import com.ads.mediation.JunkItem;
import com.ads.mediation.JunkPercentNotification;
import com.ads.mediation.JunkSizeNotification;
import com.ads.mediation.Logger;
import com.ads.mediation.LowBatteryPush;
import com.ads.mediation.NotificationTask;
import com.ads.mediation.Prefs;
import com.ads.mediation.ProcessInfo;
import com.ads.mediation.RamConsumptionNotification;
import com.ads.mediation.RamPush;
import com.ads.mediation.RecordStore;
import com.ads.mediation.RunningAppItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ads.mediation.SettingEvent;
import com.ads.mediation.SizeFormatter;
import com.ads.mediation.StorageUsageNotification;
import com.ads.mediation.TemperatureInfo;
import io.reactivex.schedulers.Schedulers;
import com.ads.mediation.WeatherStore;
import com.ads.mediation.WhiteListManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuOverheatMonitor;
import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.cleaner.modules.notificationBar.Camera2Torch;
import mobi.calnotro.cleaner.modules.notificationBar.CameraTorch;
import mobi.calnotro.cleaner.modules.notificationBar.ProtectDialogActivity;
import mobi.calnotro.cleaner.modules.notificationBar.WifiToggle;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.cleaner.modules.storage.PathSelectListener;
import mobi.calnotro.cleaner.receiver.BatteryDrainingReceiver;
import mobi.calnotro.cleaner.receiver.BatteryReceiver;
import mobi.calnotro.cleaner.receiver.DeleteNotificationReceiver;
import mobi.calnotro.cleaner.receiver.SystemStateChangeReceiver;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.ConditionUtil;
import mobi.calnotro.cleaner.util.JunkPathUtil;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.cleaner.util.TemperatureUtils;
import mobi.calnotro.space.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Booster worker service
 * <p/>
 * 1. First time startup:
 * - Schedule scan alarms
 * - Setting Notification bar
 * - Start Junk Cleaner
 * <p/>
 * 2. On receiving scan alarm
 * - Check the notification triggers and show a message on notification
 */

public class PulseCleanerService extends Service implements Handler.Callback {

    /**
     * Shared app-cache results. The scan thread fills this list, cleanJunkItems empties it, and
     * the scan callback receives this very list object rather than a snapshot; the four lists
     * below follow the same rule for their categories.
     */
    private static List<JunkItem> appCacheItems = new ArrayList<>();

    private static List<JunkItem> adCacheItems = new ArrayList<>();

    private static List<JunkItem> obsoleteApkItems = new ArrayList<>();

    private static List<JunkItem> residualJunkItems = new ArrayList<>();

    private static List<JunkItem> memoryJunkItems = new ArrayList<>();

    /**
     * Requests for the scan thread, each a pair of a kind code and a callback: 0 starts a scan
     * reported to the callback, 1 cancels a running scan, 2 ends the thread. The queue is
     * unbounded, so offer only fails at Integer.MAX_VALUE entries.
     */
    private static BlockingQueue<Pair<Integer, JunkScanCallback>> scanTaskQueue = new LinkedBlockingQueue<>();


    /**
     * Set by the first scheduleScanTask and cleared by stopScanThread; while it is non-null, later
     * scan requests are only queued for the existing thread.
     */
    private static Thread scanThread;
    /**
     * Assigned in onCreate; showJunkNotification and onDestroy use it without a check, so both
     * need the service to have been created.
     */
    private static NotificationManager notificationManager;
    /**
     * Created by initJunkCleaner and set to null in onDestroy; getJunkSize, startJunkScan,
     * scheduleScanTask and onStartCommand return early while it is null.
     */
    private static JunkCleaner junkCleaner;
    private TextView temperatureView;
    /**
     * String resource ids used as notification ids; onDestroy cancels the notifications posted
     * under these two ids.
     */
    private int notificationIdFirst = R.string.j_;
    private int notificationIdSecond = R.string.ja;
    private PhoneBoostTask phoneBoostTask;
    private BatteryReceiver batteryReceiver;
    private BatteryDrainingReceiver batteryDrainingReceiver;
    /**
     * Push notifications switch, read from the "isNoticeOpen" preference in onCreate (0 means on)
     * and changed by SettingEvent type 1; it is atomic because checkNotificationTask reads it on
     * an io thread.
     */
    private AtomicBoolean noticeEnabled = new AtomicBoolean(true);
    /**
     * Copied from each ACTION_BOOST_ALARM intent's "PeriodicBoost" extra (default true);
     * onBoostFinished stores the boost time only when it is true.
     */
    private boolean periodicBoost = true;
    /**
     * Handler created with the service as its callback, so delayed message 8194 comes back to
     * handleMessage on the thread that created the service.
     */
    private Handler handler = new Handler(this);
    /**
     * Candidate push notifications. Each check run sorts them, then shows the first one that
     * passes every test, so at most one is shown per run.
     */
    private CopyOnWriteArrayList<NotificationTask> notificationTasks = new CopyOnWriteArrayList<NotificationTask>() {
        {
            add(new JunkCleanPush1());
            add(new JunkSizeNotification());
            add(new JunkPercentNotification());
            add(new StorageUsageNotification());
            add(new BackgroundAppsNotification());
            add(new RamConsumptionNotification());
            add(new RamPush());
            add(new CpuCoolPush8());
            add(new CpuCoolPush9());
            add(new LowBatteryPush());
            add(new AppManagerPush());
        }
    };
    /**
     * In-memory time of the last scan alarm that started a notification check; a new service
     * instance begins at 0, so its first scan alarm normally passes the interval test in
     * onStartCommand.
     */
    private long lastScanTime = 0;
    private boolean unusedFlag = false;
    /**
     * Notification check, run on an io thread by the scan alarm: it applies rest hours, the user
     * switch, foreground state, network, the daily cap and each task's own limits, then shows at
     * most one notification.
     */
    private Runnable checkNotificationTask = new Runnable() {

        @Override
        public void run() {
            // Start of the current one-day check window, defaulting to the first-run time; the
            // mutual-exclusion test below measures trigger times from this value.
            long lastCheckTime = Prefs.getLong("LAST_CHECK_NOTIFICATION_TIME", getFirstRunTime());
            // The window moves to now only once a full day has passed, so runs within a day share
            // one lastCheckTime. Example: window starts at 09:00; a run at 20:00 keeps 09:00, and
            // a run at 09:05 the next day moves it to 09:05.
            if (System.currentTimeMillis() - lastCheckTime >= DateUtils.DAY_IN_MILLIS) {
                lastCheckTime = System.currentTimeMillis();
                Prefs.putLong("LAST_CHECK_NOTIFICATION_TIME", lastCheckTime);
            }

            resetStatusEvent();

            // During rest hours the run stops before anything is shown, including the
            // UpdateManager prompts posted below.
            if (isInRestTime()) {
                Logger.log("notification", "in rest time, nothing to do");
                return;
            }

            // Posted to the handler so the UpdateManager calls run on the service's main thread;
            // they come before the user switch, foreground, network and daily-cap checks, so those
            // checks do not stop them.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    // The launcher dialog is shown only while the screen is on; the push
                    // notification call is made either way.
                    if (powerManager.isScreenOn()) {
                        UpdateManager.getInstance().showLauncherDialog(PulseCleanerService.this);
                    }

                    UpdateManager.getInstance().showPushNotification(PulseCleanerService.this);
                }
            });

            Logger.log("notification", "checking trigger");
            if (!noticeEnabled.get()) {
                Logger.log("notification", "closed by user.");
                return;
            }

            if (isAppInForeground()) {
                Logger.log("notification", "App running foreground, don't send notification...");
                return;
            }

            if (!ConditionUtil.isNetworkAvailable(AppContext.getContext())) {
                Logger.log("notification", "No Networks");
                return;
            }

            // The daily cap is picked from dayMax by the time since first run: at most 1 day uses
            // index 0, at most 3 days index 1, at most 7 days index 2, and anything later index 3,
            // so the config must have four entries. Example: first run 2.5 days ago selects
            // dayMax[1]; if that is 4 and four notifications were already shown today, the run
            // stops.
            int today = getTodayNotificationCount();
            int max;
            int[] dayMax = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getDayMax();
            long now = System.currentTimeMillis();
            long sinceFirstRun = now - PulseCleanerService.getFirstRunTime();
            if (sinceFirstRun <= DateUtils.DAY_IN_MILLIS) {
                max = dayMax[0];
            } else if (sinceFirstRun <= 3 * DateUtils.DAY_IN_MILLIS) {
                max = dayMax[1];
            } else if (sinceFirstRun <= 7 * DateUtils.DAY_IN_MILLIS) {
                max = dayMax[2];
            } else {
                max = dayMax[3];
            }
            if (today >= max) {
                Logger.log("notification", "limit: " + max + " config: " + Arrays.toString(dayMax));
                return;
            }

            // Arrays.sort on an Object array uses natural ordering, so NotificationTask must be
            // Comparable; the list is then rebuilt in sorted order so that the loop below tries
            // tasks in that order.
            Object[] arrayCopy = notificationTasks.toArray();
            Arrays.sort(arrayCopy);
            notificationTasks.clear();
            for (Object object : arrayCopy) {
                notificationTasks.add((NotificationTask) object);
            }

            for (NotificationTask task : notificationTasks) {
                Logger.log("notification", task.getClass().getSimpleName(), "id:", task.getId(), "priority:", task.getPriority());
                if (!task.isOpen()) {
                    continue;
                }
                Logger.log("notification", task.getClass().getSimpleName(), "enabled");

                if(task.getIntervalMillis() == 0) {
                    // intervalMille为0，永远也不能弹出notification
                    continue;
                }

                // Starts a new rate window for the task once its interval has passed. Example:
                // interval 6 h and window start 08:00; a run at 15:00 moves the start to 15:00 and
                // resets the count to 0.
                if (now - task.getStartTime() >= task.getIntervalMillis()) {
                    task.setStartTime(now);
                    task.setTriggerCount(0);
                }
                // The per-window cap applies only when the last trigger falls inside the current
                // window. Example: window start 15:00, interval 6 h, last trigger 16:00, count 2
                // and max 2, so the task is skipped until the window restarts.
                if (task.getTriggerTime() > task.getStartTime() && (task.getTriggerTime() - task.getStartTime()) < task.getIntervalMillis()) {
                    if (task.getTriggerCount() >= task.getMaxTriggerTimes()) {
                        continue;
                    }
                }
                Logger.log("notification", task.getClass().getSimpleName(), "limit matched");

                // A task that has mutual ids is skipped when any listed task was triggered after
                // lastCheckTime and less than a day after it. Example: window start 09:00 and a
                // listed task fired at 12:00, so this task waits for the next window.
                if (task.isMutualOpen()) {
                    boolean needBreak = false;
                    for (NotificationTask innerTask : notificationTasks) {
                        if (task.getMutualIds().contains(innerTask.getId())) {
                            if (innerTask.getTriggerTime() > lastCheckTime
                                    && (innerTask.getTriggerTime() - lastCheckTime) < DateUtils.DAY_IN_MILLIS) {
                                needBreak = true;
                                break;
                            }
                        }
                    }
                    if (needBreak) {
                        continue;
                    }
                }
                Logger.log("notification", task.getClass().getSimpleName(), "mutual matched");

                // Foreground state is tested again for each task, so a task is dropped if the app
                // came to the foreground while the loop was running.
                if (isAppInForeground()) {
                    continue;
                }
                Logger.log("notification", task.getClass().getSimpleName(), "background matched");
                if (!task.shouldNotify()) {
                    continue;
                }
                Logger.log("notification", task.getClass().getSimpleName(), "condition matched");

                // The click intent is marked as coming from a notification and carries "Click_"
                // plus the task tag as its click action.
                Intent intent = task.getIntent();
                String tag = task.getTag();
                intent.putExtra("Notification", true);
                intent.putExtra("clickAction", "Click_" + tag);

                // The task type's ordinal is used as the notification id, so tasks of the same
                // type replace each other's notification; showJunkNotification also raises today's
                // count that the daily cap reads.
                showJunkNotification(PulseCleanerService.this, task.getMessage(), task.getTitle(), intent, task.getIconRes(), task.getType().ordinal(), tag);
                AppUtils.logEvent("Trigger_Notification——All");

                // Trigger time and count change only after a notification is posted, and the break
                // below ends the run after that first posted notification.
                task.setTriggerTime(System.currentTimeMillis());
                task.setTriggerCount(task.getTriggerCount() + 1);

                break;
            }
        }
    };

    /**
     * Counts the running apps that are not whitelisted.
     */
    public static int countJunkApps() {
        // Counts every running package that is not in the manual whitelist (the "white_list"
        // preferences), the system whitelist, or this app's own package. Example: 6 running
        // packages, one manually whitelisted and one being this app, gives 4.
        int junkcount = 0;
        List<String> list = AppListProvider.getRunningPackages(AppContext.getContext(), false);

        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("white_list", MODE_PRIVATE);
        Set<String> manualWhiteList = sharedPreferences.getStringSet("selected_app_name_set", new HashSet<String>());
        Set<String> systemWhiteList = WhiteListManager.getSystemWhiteList();
        String ownPackage = WhiteListManager.getOwnPackage(AppContext.getContext());
        for (String packageName : list) {
            if (manualWhiteList.contains(packageName) || systemWhiteList.contains(packageName) || packageName.equals(ownPackage)) {
                continue;
            }
            junkcount++;
        }

        return junkcount;
    }

    /**
     * return total junk size
     */
    public static long getTotalJunkSize() {
        // Reads the static cleaner directly, so initJunkCleaner must have run first.
        return junkCleaner.getTotalSize(true);
    }

    public static long getFirstRunTime() {
        // The first call stores the current time, and later calls return that stored value; a
        // stored 0 counts as unset and is replaced.
        long time = Prefs.getLong("firstRunTime", 0L);
        if (time == 0) {
            time = System.currentTimeMillis();
            Prefs.putLong("firstRunTime", time);
        }
        return time;
    }

    public static int getTodayNotificationCount() {
        // With no stored time the default 0 gives the epoch date. Days are compared by day of
        // month only, so a last time on the 5th of one month and now on the 5th of another count
        // as the same day.
        long lastNotificationTime = PrefsHelper.getLong("LAST_SHOW_NOTIFI_TIME", 0L);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(new Date(lastNotificationTime));
        Calendar nowCalendar = Calendar.getInstance();
        int lastDay = lastCalendar.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int todayNotificationCount = 0;
        if (lastDay != nowDay) {
            // On a new day the stored count is reset to 0 here, so this call also starts the new
            // day's count.
            PrefsHelper.putInt("TODAY_SHOW_NOTIFI_TIMES", 0);
        } else {
            todayNotificationCount = PrefsHelper.getInt("TODAY_SHOW_NOTIFI_TIMES", 0);
        }
        return todayNotificationCount;
    }

    public static long getJunkSize(final boolean includeMemory) {
        // Returns 0 until a cleaner exists and after onDestroy has released it.
        if (junkCleaner == null) {
            return 0l;
        }

        Logger.debug("[junkclean]getJunkSize includeMemory " + includeMemory);
        return junkCleaner.getJunkSize(includeMemory);
    }
    /**
     * start junk scan
     */
    public static void startJunkScan() {
        if (junkCleaner == null) {
            return;
        }

        // Scanning needs WRITE_EXTERNAL_STORAGE; without it the call only logs and no scan starts.
        if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            junkCleaner.startScan();
        } else {
            Logger.log("[junkclean]no storage permission");
        }
    }

    /**
     * queue a scan task whose results are reported to the callback
     *
     * @param callback
     */
    public static void scheduleScanTask(JunkScanCallback callback) {
        if (junkCleaner == null) {
            return;
        }

        // The cleaner is reset before the request is queued, so it begins fresh for the scan this
        // request will run.
        junkCleaner.reset();

        // Kind 0 is a scan request; the thread reports its results to this callback.
        if (!scanTaskQueue.offer(new Pair<>(0, callback))) {
            Logger.log("[junkclean]scan task full!!!");
        }

        // Only the first call starts the thread; after that a call only adds its request to the
        // queue.
        if (scanThread != null) {
            return;
        }

        // create thread when called the first time
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Progress for ordinary items is reported at most once per 200 ms; finished
                // markers are always reported.
                long updateInterval = 200;

                boolean taskCancelFlag = false;
                for (; ; ) {
                    try {
                        // wait the scan task
                        JunkScanCallback task;

                        // Waits for a scan request. A 2 s timeout just polls again, a cancel (1)
                        // is dropped because no scan is running, a terminate (2) clears the queue
                        // and ends the thread, and a request with a null callback is skipped.
                        for (; ; ) {
                            Pair<Integer, JunkScanCallback> request = scanTaskQueue.poll(2000, TimeUnit.MILLISECONDS);
                            if (request == null)
                                continue;

                            if (request.first.equals(1)) {
                                Logger.log("[junkclean]user cancel scan");
                                continue;
                            }

                            if (request.first.equals(2)) {
                                scanTaskQueue.clear();
                                Logger.log("[junkclean]app terminate");
                                return;
                            }

                            task = request.second;
                            if (task == null)
                                continue;

                            break;
                        }

                        // Each scan begins by clearing all five shared lists, so items left from
                        // an earlier scan that were not cleaned are dropped.
                        Logger.log("[junkclean] a new scan task---");

                        // everything is ok here
                        taskCancelFlag = false;

                        // clear scancache, prepare for a new scan
                        appCacheItems.clear();
                        adCacheItems.clear();
                        obsoleteApkItems.clear();
                        residualJunkItems.clear();
                        memoryJunkItems.clear();

                        final long startTime = System.currentTimeMillis();
                        long lastUpdateTime = startTime;

                        // Storage root prefixes are removed from reported paths; the first prefix
                        // that matches is used.
                        final List<String> junkPathPrefix = JunkPathUtil.getStoragePrefixes();

                        for (; ; ) {
                            // stop when a cancel or terminate task is queued, or a new scan
                            // task, which the wait loop above then takes,
                            // or when the cleaner has no more junk items
                            Pair<Integer, JunkScanCallback> next = scanTaskQueue.peek();
                            // A queued scan request (kind 0) is only peeked, so it ends this scan
                            // and the wait loop then takes it. Any other request is polled and
                            // removed, and it ends the scan. This is why stopScanThread queues 1
                            // before 2: the 1 ends a running scan here and the 2 then reaches the
                            // wait loop.
                            if (next != null && next.first.equals(0)) {
                                taskCancelFlag = true;
                            } else if (!scanTaskQueue.isEmpty()) {
                                try {
                                    Pair<Integer, JunkScanCallback> request = scanTaskQueue.poll(500, TimeUnit.MILLISECONDS);
                                    if (request != null && !request.first.equals(0)) {
                                        taskCancelFlag = true;
                                    } else {
                                        taskCancelFlag = false;
                                    }
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                    taskCancelFlag = false;
                                }
                            } else {
                                taskCancelFlag = false;
                            }

                            if (taskCancelFlag) {
                                Logger.log("[junkclean]user cancel scan or app terminate");
                                break;
                            }

                            // While the cleaner is still scanning, a null item just loops again
                            // (logged as a wait timeout); once the scan has finished, a null item
                            // ends the task.
                            JunkItem item = junkCleaner.pollItem();
                            if (junkCleaner.isScanFinished()) {
                                if (item == null) {
                                    Logger.log("[junkclean]no more junk item, task finish");
                                    break;
                                }
                            } else if (item == null) {
                                Logger.log("[junkclean]wait timeout");
                                continue;
                            }

                            Logger.debug("[junkclean]get one junk item:" + item.getType());

                            // A finished item marks the end of its category: it is not added to
                            // any list, and its progress of 100 forces an update.
                            int progress = 1;
                            if (item.isFinished()) {
                                Logger.debug("[junkclean]one task finish:" + item.getType());
                                progress = 100;
                            }

                            // Example: an item arriving 150 ms after the last update is not
                            // reported; one at 210 ms is reported and restarts the 200 ms timer.
                            boolean updateNeeded = (progress == 100) ||
                                    ((System.currentTimeMillis() - lastUpdateTime) >= updateInterval);
                            if (updateNeeded) {
                                lastUpdateTime = System.currentTimeMillis();
                            }

                            switch (item.getType()) {
                                case APPCACHE:
                                    if (!item.isFinished()) {
                                        appCacheItems.add(item);
                                    }
                                    if (updateNeeded) {
                                        task.onAppCacheProgress(progress, appCacheItems);
                                    }
                                    break;
                                case ADCACHE:
                                    if (!item.isFinished()) {
                                        adCacheItems.add(item);
                                    }
                                    if (updateNeeded) {
                                        task.onAdCacheProgress(progress, adCacheItems);
                                    }
                                    break;
                                case OBSOLUTEAPK:
                                    if (!item.isFinished()) {
                                        obsoleteApkItems.add(item);
                                    }
                                    if (updateNeeded) {
                                        task.onObsoleteApkProgress(progress, obsoleteApkItems);
                                    }
                                    break;
                                case MEMORYJUNK:
                                    if (!item.isFinished()) {
                                        memoryJunkItems.add(item);
                                    }
                                    if (updateNeeded) {
                                        task.onMemoryJunkProgress(progress, memoryJunkItems);
                                    }
                                    break;
                                case RESIDUALJUNK:
                                    if (!item.isFinished()) {
                                        residualJunkItems.add(item);
                                    }
                                    if (updateNeeded) {
                                        task.onResidualJunkProgress(progress, residualJunkItems);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Only unfinished items with a path are reported to onScanPath.
                            // Example: with prefix /sdcard, the path /sdcard/Download/a.apk is
                            // reported as /Download/a.apk.
                            if (!item.isFinished()) {
                                String display = item.getPath();
                                if (!TextUtils.isEmpty(display)) {
                                    for (String prefix : junkPathPrefix) {
                                        if (display.startsWith(prefix)) {
                                            display = display.substring(prefix.length());
                                            break;
                                        }
                                    }
                                    task.onScanPath(display);
                                }
                            }
                        }

                        // Reached after the loop ends for any reason, cancel included, so the
                        // callback always gets a final 100 for all five categories with the
                        // current lists.
                        task.onAppCacheProgress(100, appCacheItems);
                        task.onAdCacheProgress(100, adCacheItems);
                        task.onObsoleteApkProgress(100, obsoleteApkItems);
                        task.onResidualJunkProgress(100, residualJunkItems);
                        task.onMemoryJunkProgress(100, memoryJunkItems);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "ScanTaskThread");
        scanThread.start();
    }

    public static void cancelJunkScan() {
        // Stops the cleaner's own scan, then queues a cancel that ends a scan loop in progress or
        // is dropped by the wait loop. This method does not check whether the cleaner is null.
        junkCleaner.cancelScan();
        scanTaskQueue.offer(new Pair<>(1, null));
    }

    // delete the selected junk items of every category
    public static void cleanJunkItems(final PathSelectListener listener) {
        // Runs on a background executor. It cleans the selected items of each category, reports
        // each cleaned path to the listener, and then clears that category's list, unselected
        // items included. For app-cache and memory items it also builds AppEntry records to store.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<AppEntry> apps = new ArrayList<>();
                // Each stored size adds the new size to the size already recorded for the package.
                // Example: 10 MB already stored plus a 4 MB item is saved as 14 MB.
                for (int i = 0; i < appCacheItems.size(); i++) {
                    JunkItem item = appCacheItems.get(i);
                    if (item.isSelected()) {
                        // Selected items in this list are cast to AppCacheItem; an entry is
                        // recorded only when the item has a package name, but the item is cleaned
                        // either way.
                        AppCacheItem cacheItem = (AppCacheItem) item;
                        if (!TextUtils.isEmpty(cacheItem.packageName)) {
                            AppEntry app = new AppEntry();
                            app.setPackageName(cacheItem.packageName);
                            AppEntry storedApp = RecordStore.getInstance().getDao().find(cacheItem.packageName);
                            if (storedApp != null) {
                                app.setSize(item.getSize() + storedApp.getSize());
                            } else {
                                app.setSize(item.getSize());
                            }
                            apps.add(app);
                        }
                        item.clean();

                        if (listener != null) {
                            listener.onPathSelected(item.getPath());
                        }
                    }
                }
                appCacheItems.clear();

                for (int i = 0; i < adCacheItems.size(); i++) {
                    JunkItem junkItem = adCacheItems.get(i);
                    if (junkItem.isSelected()) {
                        junkItem.clean();
                        if (listener != null) {
                            listener.onPathSelected(junkItem.getPath());
                        }
                    }
                }
                adCacheItems.clear();

                for (int i = 0; i < obsoleteApkItems.size(); i++) {
                    JunkItem junkItem = obsoleteApkItems.get(i);
                    if (junkItem.isSelected()) {
                        junkItem.clean();
                        if (listener != null) {
                            listener.onPathSelected(junkItem.getPath());
                        }
                    }
                }
                obsoleteApkItems.clear();

                for (int i = 0; i < residualJunkItems.size(); i++) {
                    JunkItem junkItem = residualJunkItems.get(i);
                    if (junkItem.isSelected()) {
                        junkItem.clean();
                        if (listener != null) {
                            listener.onPathSelected(junkItem.getPath());
                        }
                    }
                }
                residualJunkItems.clear();

                for (int i = 0; i < memoryJunkItems.size(); i++) {
                    JunkItem item = memoryJunkItems.get(i);
                    if (item.isSelected()) {
                        AppEntry app = new AppEntry();
                        // Memory items are cast to RunningAppItem; the record lookup runs before
                        // the package-name test, and only items with a package name are added to
                        // the saved list.
                        RunningAppItem cacheItem = (RunningAppItem) item;
                        app.setPackageName(cacheItem.packageName);

                        AppEntry storedApp = RecordStore.getInstance().getDao().find(cacheItem.packageName);
                        if (storedApp != null) {
                            app.setSize(item.getSize() + storedApp.getSize());
                        } else {
                            app.setSize(item.getSize());
                        }

                        if (!TextUtils.isEmpty(cacheItem.packageName)) {
                            apps.add(app);
                        }
                        item.clean();

                        if (listener != null) {
                            listener.onPathSelected(item.getPath());
                        }
                    }
                }
                // The clean time and all built records are saved after every category has been
                // processed; onJunkCleaned then uses the static cleaner, so it must still exist.
                Prefs.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
                RecordStore.getInstance().getDao().saveAll(apps);
                memoryJunkItems.clear();

                junkCleaner.onJunkCleaned();
            }
        });
    }

    public static void initJunkCleaner(Context ctxt) {
        // Only the first call creates the cleaner, so the context from the first call is the one
        // it keeps.
        if (junkCleaner == null) {
            junkCleaner = new JunkCleaner(ctxt);
        }
    }

    public static void showJunkNotification(Context ctxt, String message, String title, Intent intent, int icon, int notifyId, String notifyTag) {
        Logger.log("show notification:" + message);
        PendingIntent contentIntent, deleteIntent;

        // Any notification already posted under this id is cancelled before the new one is posted.
        notificationManager.cancel(notifyId);

        Intent deleteActionIntent = new Intent(ctxt, DeleteNotificationReceiver.class);
        deleteActionIntent.putExtra("Notification", true);
        deleteActionIntent.putExtra("deleteAction", "Delete_" + notifyTag);
        // The delete intent goes to DeleteNotificationReceiver with "Delete_" plus the tag. The
        // request code is notifyId, so each id gets its own PendingIntent.
        deleteIntent = PendingIntent.getBroadcast(ctxt, notifyId, deleteActionIntent, 0);

        // FLAG_UPDATE_CURRENT with notifyId as the request code makes the latest intent's extras
        // replace earlier ones for the same id.
        contentIntent = PendingIntent.getActivity(AppContext.getContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification uses a custom layout; the message is parsed as HTML for both the body
        // and the ticker.
        RemoteViews remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.eo);
        remoteViews.setImageViewResource(R.id.ie, icon);
        remoteViews.setTextViewText(R.id.vr, Html.fromHtml(message));
        remoteViews.setTextViewText(R.id.e2, title);

        String CHANNEL_ID = "app_default";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctxt, CHANNEL_ID)
                .setSmallIcon(R.drawable.p3)
                .setAutoCancel(true)
                .setOngoing(false)
                .setTicker(Html.fromHtml(message))
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setContent(remoteViews);


        Notification notification = builder.build();
        // A failure to post is ignored, and the counters below are updated anyway.
        try {
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
        }

        // The last-show time is written first, so getTodayNotificationCount sees the same day and
        // returns the stored count. Example: stored count 2 becomes 3. A stale count from an
        // earlier day is reset when checkNotificationTask calls getTodayNotificationCount before
        // showing.
        PrefsHelper.putLong("LAST_SHOW_NOTIFI_TIME", System.currentTimeMillis());
        PrefsHelper.putInt("TODAY_SHOW_NOTIFI_TIMES", getTodayNotificationCount() + 1);
    }

    public static void startCpuMonitor(Context ctxt) {
        // Starts the service with ACTION_SHOW_CPUMONITOR, which toggles the floating temperature
        // view.
        Intent intent = new Intent(ctxt, PulseCleanerService.class);
        intent.setAction("ACTION_SHOW_CPUMONITOR");
        ctxt.startService(intent);
    }

    private void resetStatusEvent() {
        // Once a day has passed since the stored time, that time is set back to 0.
        long last = Prefs.getLong("status_event_last_time", 0L);
        long now = System.currentTimeMillis();
        if (now - last >= DateUtils.DAY_IN_MILLIS) {
            Prefs.putLong("status_event_last_time", 0L);
        }
    }

    private boolean isInRestTime() {
        // The hour comes from the default time zone as 0 to 23, and a parse failure counts as not
        // rest time.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.US);
        long curTime = System.currentTimeMillis();
        String time = format.format(new Date(curTime));
        int hour = -1;
        try {
            hour = Integer.valueOf(time);
        } catch (NumberFormatException ignored) {
        }
        if (hour == -1) {
            return false;
        }
        int[][] restTime = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush_rest_time();

        // Two half-open rest windows [start, end) are checked. Example: [[0,7],[22,24]] makes hour
        // 23 and hour 3 rest hours. A window such as [22,6] never matches, because no hour is both
        // at least 22 and below 6.
        if ((hour >= restTime[0][0] && hour < restTime[0][1]) ||
                (hour >= restTime[1][0] && hour < restTime[1][1])) {
            Logger.log("notification", "push rest time", Arrays.toString(restTime[0]), Arrays.toString(restTime[1]));
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        Logger.log("booster service start...");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A stored 0 means push notifications are on, which matches the preference's default.
        noticeEnabled.set(PrefsHelper.getInt("isNoticeOpen", 0) == 0);

        // The cleaner is created here, before the alarms are set up, because onStartCommand
        // ignores every action until it exists.
        initJunkCleaner(this);

        scheduleScanAlarm();
        scheduleBigFileAlarm();

        // Registers this service for SettingEvent and ConfigEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        batteryReceiver = new BatteryReceiver();
        batteryReceiver.register(this);

        batteryDrainingReceiver = new BatteryDrainingReceiver();
        batteryDrainingReceiver.register(this);

        // On Android O and later the channel must exist before the foreground notification below
        // uses it.
        createNotificationChannel();

        // The bar's settings switch is also honoured when the service starts.
        if (isNotificationBarEnabled()) {
            showForegroundNotification();
        }
    }

    private boolean isFloatingBallEnabled() {
        return Prefs.getBoolean("floating_ball_enabled", ConfigFacade.getInstance().getAppConfig().getConsts().isShowFloatingBall());
    }

    private boolean isNotificationBarEnabled() {
        return Prefs.getBoolean("SHOW_NOTIFICATION_BAR", ConfigFacade.getInstance().getAppConfig().getConsts().isShowNotificationBar());
    }

    /**
     * Toggles the temperature overlay. When the view is shown (tag true), it is removed and the
     * refresh message is cancelled; otherwise a new view is added at the top left and updated
     * every 1.5 s.
     */
    private void showTemperatureFloat() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The tag records whether the view is attached: false until addView succeeds, true after.
        if (temperatureView != null && ((Boolean) temperatureView.getTag())) {
            windowManager.removeView(temperatureView);
            temperatureView.setTag(false);
            handler.removeMessages(8194);
            return;
        }

        // The overlay window type depends on the SDK level: TYPE_APPLICATION_OVERLAY from O,
        // TYPE_TOAST from KitKat, TYPE_PHONE before that. FLAG_NOT_FOCUSABLE lets touches outside
        // the view pass to other windows.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        try {
            temperatureView = new TextView(this);
            temperatureView.setTag(false);
            temperatureView.setBackgroundColor(0x7f000000);
            temperatureView.setText(String.format("%d°C", getTemperatureInfo().celsius));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            windowManager.addView(temperatureView, params);
            temperatureView.setTag(true);
            temperatureView.setOnTouchListener(new TouchDragListener());
        } catch (Exception e) {
        }

        // The refresh loop is started even when addView failed; in that case the tag stays false
        // and the next toggle builds a new view.
        handler.sendEmptyMessageDelayed(8194, 1500);
    }

    /**
     * Both alarms use request code 0 but different actions, so their PendingIntents are distinct.
     * Cancelling first replaces any earlier alarm, so a new onCreate does not stack alarms.
     */
    private void scheduleScanAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, PulseCleanerService.class);
        i.setAction("ACTION_SCAN");

        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm.cancel(pi);

        // Fires 500 ms from now and then every 10 minutes, waking the device (RTC_WAKEUP); each
        // firing delivers ACTION_SCAN to onStartCommand.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, 500 + System.currentTimeMillis(), 10 * DateUtils.MINUTE_IN_MILLIS, pi);
    }

    private void scheduleBigFileAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, PulseCleanerService.class);
        i.setAction("ACTION_SCAN_BIG_FILE");

        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        alarm.cancel(pi);
        // Fires 500 ms from now and then once a day with ACTION_SCAN_BIG_FILE.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, 500 + System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, pi);
    }

    /**
     * Makes the service foreground with the notification-bar layout under id 4098;
     * ACTION_UPDATE_NOTIFICATION_BAR later reposts under the same id to refresh it.
     */
    private synchronized void showForegroundNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);

        String CHANNEL_ID = "app_default";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.s0))
                .setContentText(getString(R.string.l2))
                .setSmallIcon(R.drawable.nj)
                .setContent(buildNotificationBarViews())
                .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));

        Notification notification = builder.build();

        startForeground(4098, notification);

        AppUtils.logEvent("Show_Notification_Bar");
    }

    /**
     * Builds the bar layout. All five PendingIntents use request code 0 with FLAG_CANCEL_CURRENT;
     * they stay distinct because their target components or actions differ.
     */
    private RemoteViews buildNotificationBarViews() {
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.ej);

        Intent intentHome = new Intent(this, MainActivity.class)
                .putExtra("NotificationBar", "home");
        PendingIntent pendingIntentHome = PendingIntent.getActivity(this, 0, intentHome, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentBoost = new Intent(this, BoosterPhoneActivity.class).putExtra("source", "NotificationBar")
                .putExtra("NotificationBar", "boost");
        PendingIntent pendingIntentBoost = PendingIntent.getActivity(this, 0, intentBoost, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentProtect = new Intent(this, ProtectDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("NotificationBar", "protect");
        PendingIntent pendingIntentProtect = PendingIntent.getActivity(this, 0, intentProtect, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentTorch = new Intent(this, SystemStateChangeReceiver.class).setAction(SystemStateChangeReceiver.ACTION_TORCH);
        PendingIntent pendingIntentTorch = PendingIntent.getBroadcast(this, 0, intentTorch, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentWifi = new Intent(this, SystemStateChangeReceiver.class).setAction(SystemStateChangeReceiver.ACTION_WIFI);
        PendingIntent pendingIntentWifi = PendingIntent.getBroadcast(this, 0, intentWifi, PendingIntent.FLAG_CANCEL_CURRENT);

        view.setOnClickPendingIntent(R.id.ib, pendingIntentHome);
        view.setOnClickPendingIntent(R.id.d7, pendingIntentBoost);
        view.setOnClickPendingIntent(R.id.px, pendingIntentProtect);
        view.setOnClickPendingIntent(R.id.wk, pendingIntentTorch);
        view.setOnClickPendingIntent(R.id.a28, pendingIntentWifi);

        // Weather is shown only when data exists, and then only the first entry is used.
        List<WeatherEntity.WeathDataBean> weatherList = WeatherStore.getWeatherList();
        if (weatherList != null && weatherList.size() > 0) {
            String temp = TemperatureUtils.formatTemperature(weatherList.get(0).tempC);
            view.setTextViewText(R.id.a24, temp);
            view.setImageViewResource(R.id.a23, WeatherStore.weatherIconRes(weatherList.get(0).weatherCondition));
        }

        // wifi信息显示
        if (WifiToggle.getInstance(this).isEnabled()) {
            view.setImageViewResource(R.id.a27, R.drawable.jw);
        } else {
            view.setImageViewResource(R.id.a27, R.drawable.jv);
        }

        boolean torchOn;
        // From Android M the torch state is read through the camera2 wrapper, and before that
        // through the older camera wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            torchOn = Camera2Torch.getInstance(this).isOn();
        } else {
            torchOn = CameraTorch.getInstance().isOn();
        }
        if (torchOn) {
            view.setImageViewResource(R.id.wj, R.drawable.jr);
        } else {
            view.setImageViewResource(R.id.wj, R.drawable.jq);
        }
        return view;
    }

    public void stopForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Entry of the service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Until the cleaner exists, every action is ignored, but START_STICKY still asks the
        // system to restart the service.
        if (junkCleaner == null) {
            return START_STICKY;
        }

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                onPackageAdded(intent);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                onPackageRemoved(intent);
            } else if (intent.getAction().equals("ACTION_SCAN")) {
                // Checks are throttled by the configured interval with a strict comparison.
                // Example: interval 30 min, last check at t=0, alarms at 10, 20, 30 and 40 min:
                // the alarm at 30 does not pass (30 is not greater than 30), so the next check
                // runs at 40.
                if (System.currentTimeMillis() - lastScanTime > ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval()) {
                    lastScanTime = System.currentTimeMillis();
                    BackgroundExecutor.runOn(checkNotificationTask, Schedulers.io());
                }

                // The CPU overheat check runs on an io thread on every scan alarm while the config
                // enables it, and is not throttled.
                if (ConfigFacade.getInstance().getAppConfig().getCpuDialog().open) {
                    BackgroundExecutor.runOn(new Runnable() {
                        @Override
                        public void run() {
                            CpuOverheatMonitor.getInstance().checkOverheat();
                        }
                    }, Schedulers.io());
                }

            } else if (intent.getAction().equals("ACTION_GET_CONFIG")) {
            } else if (intent.getAction().equals("ACTION_SHOW_CPUMONITOR")) {
                // The same action both shows and hides the overlay, because showTemperatureFloat
                // toggles it.
                showTemperatureFloat();
            } else if (intent.getAction().equals("ACTION_UPDATE_NOTIFICATION_BAR")) {

            /* update notification bar */

                String CHANNEL_ID = "app_default";
                // Reposts the ongoing bar under id 4098 without startForeground; a failure to post
                // is ignored.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.p3)
                        .setOngoing(true)
                        .setContent(buildNotificationBarViews())
                        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));

                try {
                    notificationManager.notify(4098, builder.build());
                } catch (Exception e) {
                }

            } else if (intent.getAction().equals("ACTION_OPEN_FLOATING_BALL")) {
                // The floating ball is added only when the preference, or the config default when
                // the preference is unset, allows it.
                if (isFloatingBallEnabled())
                    FloatingBallManager.getInstance().addWidgetView();
            } else if (intent.getAction().equals("ACTION_BOOST_ALARM")) {
                // Each boost alarm sets periodicBoost from its extra before the boost starts; a
                // missing extra counts as periodic.
                periodicBoost = intent.getBooleanExtra("PeriodicBoost", true);
                Logger.debug("XYZ_Booster_ID = " + intent.getIntExtra("ID", -1));
                startScheduledBoost();
            } else if (intent.getAction().equals("ACTION_SCAN_BIG_FILE")) {
                // Triggered by the daily big-file alarm.
                BigFileScanner.getInstance().getScanTask().start();
            }
        }

        return START_STICKY;
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O. This one uses "app_default" as both its id and its
        // name, default importance and no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name;
            String CHANNEL_ID = "app_default";

            name = CHANNEL_ID;

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setSound(null, null);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Handles an app install. The package name comes from the "packageName" extra, and an unknown
     * package ends the call. A dialog is offered only when the cleaner finds junk for the package
     * and the network is up; its message shows the app label and the summed junk size.
     */
    private void onPackageAdded(Intent intent) {
        Logger.log("[junkclean]", "package added");
        final String packageName = intent.getStringExtra("packageName");

        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // Uses the static cleaner without a check; onStartCommand's early return makes sure it
        // exists.
        final List<JunkItem> items = junkCleaner.getInstalledAppJunk(packageName);
        if (items.size() <= 0) {
            return;
        }
        if (!ConditionUtil.isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        long junkSize = 0;
        for (JunkItem junkItem : items) {
            junkSize += junkItem.getSize();
        }
        final String sizeText = SizeFormatter.formatSize(junkSize);
        InstallDialog
                .getInstance()
                .setMessage(getString(R.string.l4, applicationInfo.loadLabel(AppContext.getContext().getPackageManager()), sizeText))
                .setIcon(applicationInfo.loadIcon(AppContext.getContext().getPackageManager()))
                .setCancelable(true)
                .setPositiveButton(R.string.ef)
                .setListener(new InstallDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.logEvent("Click_Clean_Install_Dialog");

                        // On confirm, the items are cleaned on a background thread; after a 1 s
                        // delay the main thread dismisses the dialog and opens the result screen
                        // with type 2 and the size text computed above.
                        BackgroundExecutor.fromRunnable(new Runnable() {
                            @Override
                            public void run() {
                                for (JunkItem junkItem : items) {
                                    junkItem.clean();
                                }
                            }
                        }).delay(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        InstallDialog.getInstance().dismiss();

                                        showCleanResult(2, sizeText);
                                    }
                                });
                    }

                    @Override
                    public void onClose() {
                        AppUtils.logEvent("Close_Install_Dialog");

                    }
                });

        // The show event is logged only when show() reports that the dialog was displayed.
        if (InstallDialog.getInstance().show()) {
            AppUtils.logEvent("Show_Install_Dialog");
        }

    }

    /**
     * Handles an app removal. It finds residual junk for the package from the "packageName" extra;
     * the dialog uses the first item's name and a fixed icon, and it appears only when items exist
     * and the network is up.
     */
    private void onPackageRemoved(Intent intent) {
        final String packageName = intent.getStringExtra("packageName");
        Logger.log("[junkclean]package removed:" + packageName);

        final List<JunkItem> items = junkCleaner.getResidualJunk(packageName);
        if (items.size() == 0) {
            return;
        }

        if (!ConditionUtil.isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        Logger.log("[junkclean]found residual junk for:" + packageName);
        // The size text is summed here but used only for the result screen; the dialog message
        // shows just the name.
        String applicationName = items.get(0).getName();
        Drawable applicationIcon = getResources().getDrawable(R.drawable.m8);

        long junkSize = 0;
        for (JunkItem junkItem : items) {
            junkSize += junkItem.getSize();
        }
        final String sizeText = SizeFormatter.formatSize(junkSize);
        InstallDialog
                .getInstance()
                .setMessage(getString(R.string.n8, applicationName))
                .setIcon(applicationIcon)
                .setCancelable(true)
                .setPositiveButton(R.string.ef)
                .setListener(new InstallDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.logEvent("Click_Clean_Uninstall_Dialog");

                        BackgroundExecutor.fromRunnable(new Runnable() {
                            @Override
                            public void run() {
                                for (JunkItem junkItem : items) {
                                    junkItem.clean();
                                }
                            }
                        }).delay(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        InstallDialog.getInstance().dismiss();
                                        showCleanResult(2, sizeText);
                                    }
                                });
                    }

                    @Override
                    public void onClose() {
                        AppUtils.logEvent("Close_Uninstall_Dialog");
                    }
                });
        if (InstallDialog.getInstance().show()) {
            AppUtils.logEvent("Show_Uninstall_Dialog");
        }
    }

    /**
     * Opens the clean result screen; FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
     * service context.
     */
    private void showCleanResult(int type, String sizeText) {
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "popup");
        intent.putExtra("resultType", type);
        intent.putExtra("resultSize", sizeText);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the notifications under the two resource-id based ids; the foreground bar is not
        // cancelled here.
        notificationManager.cancel(notificationIdFirst);
        notificationManager.cancel(notificationIdSecond);

        // The scan thread still polls the cleaner, so it is stopped first. After release, the
        // static getters return 0 and scan calls return early.
        stopScanThread();
        // After release the static field is set to null, so a later service instance creates a new
        // cleaner through initJunkCleaner.
        junkCleaner.release();
        junkCleaner = null;

        if (batteryReceiver != null) {
            batteryReceiver.unregister(this);
        }
        if (batteryDrainingReceiver != null) {
            batteryDrainingReceiver.unregister(this);
        }

        // Also stops any big-file scan in progress.
        BigFileScanner.getInstance().cancel(true);
    }

    private void stopScanThread() {
        // queue a cancel and a terminate task, then wait for the scan thread to end
        if (scanThread != null) {
            scanTaskQueue.offer(new Pair<>(1, null));
            scanTaskQueue.offer(new Pair<>(2, null));
            try {
                scanThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The field is cleared even if join timed out, so the next scheduleScanTask starts a
            // new thread.
            scanThread = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and is driven only through start intents.
        return null;
    }

    private TemperatureInfo getTemperatureInfo() {
        // Reads the CPU temperature again on every call.
        return new TemperatureInfo(CpuTempReader.readTemperature());
    }

    private boolean isAppInForeground() {
        // Foreground state comes from a static flag on the application class.
        return MainApp.inForeground;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingEvent event) {
        if (event.type == 1) {
            noticeEnabled.set(event.enabled);
        } else if (event.type == 2) {
            if (event.enabled) {
                showForegroundNotification();
            } else {
                stopForegroundNotification();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfigFacade.ConfigEvent event) {
        // On a config event of type 1 the bar is shown again, but only while the bar setting is
        // on.
        Logger.log("PulseCleanerService", "onEventMainThread", "ConfigEvent", event.type);
        if (event.type == 1 && isNotificationBarEnabled()) {
            showForegroundNotification();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Refreshes the overlay text and schedules itself again in 1.5 s; the loop stops only when
        // showTemperatureFloat removes message 8194.
        if (msg.what == 8194) {
            temperatureView.setText(String.format("%d°C", getTemperatureInfo().celsius));
            handler.sendEmptyMessageDelayed(8194, 1500);
        }
        return false;
    }

    private void startScheduledBoost() {
        // periodicBoost was set from the alarm intent just before this call, and onBoostFinished
        // reads it.
        Logger.debug("XYZ_Booster Alarm startScheduledBoostTask " + periodicBoost);

        // A task runs once, so each alarm gets a new one unless the last is still boosting.
        if (phoneBoostTask == null || phoneBoostTask.isFinished()) {
            phoneBoostTask = new PhoneBoostTask();
            phoneBoostTask.execute(new Void[0]);
        }
    }

    /**
     * Drags the overlay so that its centre follows the finger, 25 px higher. Example: touch at
     * (300, 400) on a 100x40 view gives x=250 and y=400-20-25=355. Returning false does not
     * consume the event.
     */
    private static class TouchDragListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
            params.x = (int) event.getRawX() - v.getMeasuredWidth() / 2;
            params.y = (int) event.getRawY() - v.getMeasuredHeight() / 2 - 25;
            wm.updateViewLayout(v, params);

            return false;
        }
    }

    /**
     * One memory boost: the background work measures the memory of killable processes and sorts
     * them, and onPostExecute records the boost stats and kills the selected processes on a
     * background executor.
     */
    private class PhoneBoostTask extends AsyncTaskBase {

        /**
         * Replaced with the sorted results at the end of collectProcessMemory; onBoostFinished and
         * getBoostedSize read it afterwards.
         */
        private List<RunningAppItem> boostedApps = Collections.synchronizedList(new ArrayList<RunningAppItem>());

        @Override
        protected void onPostExecute(Object o) {
            onBoostFinished((Void) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return collectProcessMemory((Void[]) params);
        }

        /**
         * Keeps only processes whose kill priority is positive, keyed by pid in a SparseArray, so
         * each pid is measured once.
         */
        protected Void collectProcessMemory(Void... params) {

            String appLabel = null;
            Map<String, RunningAppItem> seenProcessNames = new HashMap<>();

            ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ProcessInfo> runningApps = AppListProvider.getRunningProcesses(AppContext.getContext());

            SparseArray<String> validProcessNames = new SparseArray<>();
            for (ProcessInfo app : runningApps) {
                if (getKillPriority(app.getProcessName()) <= 0) {
                    continue;
                }

                validProcessNames.put(app.getPid(), app.getProcessName());
            }

            int progress;
            for (int i = 0; i < validProcessNames.size(); i++) {
                // Memory is read one pid at a time. Progress is the index share of the list,
                // truncated: item 3 of 8 gives 3*100/8 = 37.
                Debug.MemoryInfo memoryInfos[] = am.getProcessMemoryInfo(new int[]{validProcessNames.keyAt(i)});
                progress = ((i * 100) / validProcessNames.size());

                // A process with no app label only reports progress, with a null package, and is
                // not recorded.
                appLabel = getAppLabel(validProcessNames.valueAt(i));
                if (TextUtils.isEmpty(appLabel)) {
                    publishProgress(new String[]{null, String.valueOf(progress), null});

                    continue;
                }
                // Items are grouped by process name, so the memory of several pids with the same
                // name adds up in one item.
                RunningAppItem cacheItem = seenProcessNames.get(validProcessNames.valueAt(i));
                if (validProcessNames.valueAt(i) == null) {
                    publishProgress(new String[]{null, String.valueOf(progress), null});

                    continue;
                }

                // getTotalPss is in kilobytes, so it is multiplied by 1024 to get bytes.
                int memoryUsage = memoryInfos[0].getTotalPss() * 1024;
                if (cacheItem == null) {
                    cacheItem = new RunningAppItem(AppContext.getContext(), appLabel, validProcessNames.valueAt(i));
                    cacheItem.memorySize += memoryUsage;
                    seenProcessNames.put(validProcessNames.valueAt(i), cacheItem);
                } else {
                    cacheItem.memorySize += memoryUsage;
                }

                // Sums the selected sizes again over all items at each step, so every progress
                // report carries the running total.
                long selectedSize = 0;
                for (RunningAppItem runningItem : seenProcessNames.values()) {
                    if (runningItem.isSelected()) {
                        selectedSize += runningItem.getSize();
                    }
                }

                publishProgress(new String[]{cacheItem.packageName, String.valueOf(progress), String.valueOf(selectedSize)});
            }


            long boostable = 0;
            for (RunningAppItem app : seenProcessNames.values()) {
                if (app.isSelected()) {
                    boostable += app.getSize();
                }
            }

            // The size factor scales with the boostable total: up to 10 MB gives 3, up to 50 MB
            // gives 2, up to 200 MB gives 1.5, and more gives 1.2. Example: 40 MB gives factor 2.
            float sizeFactor;
            final long mb = (1024 * 1024);
            if (boostable <= 10 * mb) { // small case 10M
                sizeFactor = 3;
            } else if (boostable <= 50 * mb) { // big case 50M
                sizeFactor = 2;
            } else if (boostable <= 200 * mb) { // big case 200M
                sizeFactor = 1.5f;
            } else { // huge case
                sizeFactor = 1.2f;
            }

            // check total memory
            long totalMemory = SystemInfoUtils.getTotalMemory();
            // The factor drops to 1 when the scaled total would reach total memory. Example: 40 MB
            // with factor 2 is 80 MB; on a device with 64 MB total the factor becomes 1.
            if (boostable * sizeFactor >= totalMemory) {
                sizeFactor = 1;
            }
            Logger.debug("phoneboost: total:" + boostable + " factor:" + sizeFactor);

            for (RunningAppItem runningItem : seenProcessNames.values()) {
                // Every item gets the same factor, selected or not.
                runningItem.setSizeFactor(sizeFactor);
                if (runningItem.isSelected()) {
                    runningItem.getSize();
                }
            }

            boostedApps = Collections.synchronizedList(new ArrayList<>(seenProcessNames.values()));
            // Selected items come first, and each group is ordered by size from largest to
            // smallest.
            Collections.sort(boostedApps, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((RunningAppItem) lhs, (RunningAppItem) rhs);
                }

                int compareItems(RunningAppItem lhs, RunningAppItem rhs) {
                    if (lhs.isSelected() && !rhs.isSelected()) return -1;
                    if (!lhs.isSelected() && rhs.isSelected()) return 1;

                    return rhs.getSize() < lhs.getSize() ? -1 :
                            (rhs.getSize() == lhs.getSize() ? 0 : 1);
                }
            });

            return null;
        }

        protected void onBoostFinished(Void param) {
            // The last-boost time is stored only for periodic boosts; the percent and the boost
            // count add up for every boost.
            if (periodicBoost) {
                Prefs.putLong("scheduled_boost_last_time", System.currentTimeMillis());
            }

            int savedPercent = Prefs.getInt("scheduled_boost_percent", 0);
            int boostTimes = Prefs.getInt("scheduled_boost_times", 0);

            // The new percent is added to the saved one. Example: saved 12 plus this boost's 7
            // stores 19.
            Prefs.putInt("scheduled_boost_percent", getBoostPercent() + savedPercent);
            boostTimes += 1;
            Prefs.putInt("scheduled_boost_times", boostTimes);

            Logger.debug("XYZ_BoostAlarm boostTimes = " + boostTimes);

            // On a background executor, each selected item's package is killed and an AppEntry is
            // stored whose size adds the new size to the size already recorded for that package.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    List<AppEntry> apps = new ArrayList<>();
                    for (int i = 0; i < boostedApps.size(); i++) {
                        RunningAppItem item = boostedApps.get(i);
                        if (!item.isSelected()) {
                            Logger.log("Ignore: " + item);
                            continue;
                        }

                        Logger.log("Kill: " + item);

                        AppListProvider.killProcess(item.packageName);

                        AppEntry app = new AppEntry();

                        app.setPackageName(item.packageName);

                        AppEntry storedApp = RecordStore.getInstance().getDao().find(item.packageName);
                        if (storedApp != null) {
                            app.setSize(item.getSize() + storedApp.getSize());
                        } else {
                            app.setSize(item.getSize());
                        }

                        apps.add(app);
                    }

                    RecordStore.getInstance().getDao().saveAll(apps);
                }
            });
        }

        /**
         * Returns -1 for this app, the manual whitelist and the system whitelist, 0 for recent
         * packages and 1 otherwise; only items with 1 are measured and can be killed.
         */
        private int getKillPriority(String packageName) {
            if (packageName.equals(AppContext.getContext().getPackageName())) return -1;

            if (isInWhiteList(packageName)) {
                return -1;
            }

            Set<String> systemPkgs = WhiteListManager.getSystemWhiteList();
            if (systemPkgs.contains(packageName)) {
                return -1;
            }

            Set<String> recentPkgs = WhiteListManager.getRecentPackages();
            if (recentPkgs.contains(packageName)) {
                return 0;
            }

            return 1;
        }

        private boolean isInWhiteList(String packageName) {

            SharedPreferences preferences = AppContext.getContext().getSharedPreferences("white_list", MODE_PRIVATE);
            // A missing set (null) means nothing is whitelisted.
            Set<String> selectedAppSet = preferences.getStringSet("selected_app_name_set", null);
            return selectedAppSet != null && selectedAppSet.contains(packageName);
        }

        /**
         * Returns null when the package is unknown or the label lookup fails, and the caller then
         * skips that process.
         */
        private String getAppLabel(String pkg) {
            String applicationName = null;
            try {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(pkg, 0);
                applicationName =
                        packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (final Exception e) {
            }

            return applicationName;
        }

        /**
         * Percent of total memory, truncated. Example: 300 MB boosted out of 4096 MB gives
         * 300*100/4096 = 7.
         */
        public int getBoostPercent() {
            long totalMem = SystemInfoUtils.getTotalMemory();
            long boostedSize = getBoostedSize();
            return (int) (boostedSize * 100.0f / totalMem);
        }

        /**
         * Sums the sizes of the selected items in boostedApps; the size reflects the factor set
         * through setSizeFactor.
         */
        public long getBoostedSize() {
            long sum = 0;
            for (int i = 0; i < boostedApps.size(); i++) {
                if (boostedApps.get(i).isSelected()) {
                    sum += boostedApps.get(i).getSize();
                }
            }
            return sum;
        }

    }
}
