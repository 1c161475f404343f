/*
 * Sets up the app when its process starts. Crash reporting and the debug-mode check run in every
 * process of the app, and everything else runs only in the main process. After the process check,
 * configs must load before the ad SDK and banners, because those read the API host, segment id and
 * interval values from the loaded app config. Uncaught exceptions are routed back to the handler
 * that was in place before initSdk ran. A static battery snapshot is built lazily from the sticky
 * battery broadcast and can be replaced through setBatteryInfo.
 */
package mobi.calnotro.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.common.sdk.AdSdk;
import com.common.sdk.ApkBanner;
import com.common.sdk.BannerManager;
import com.common.sdk.BannerMetaData;
import com.common.sdk.BaseApplication;
import com.ads.mediation.AppContext;
import com.ads.mediation.Analytics;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.CardEvents;
import com.ads.mediation.LogUtil;
import com.common.sdk.DebugLog;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.List;
import java.util.Locale;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.coverad.CoverAdInitializer;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.powerOptimize.manager.PowerOptimizeController;
import mobi.calnotro.cleaner.modules.powerOptimize.manager.PowerOptimizeScheduler;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainApp extends BaseApplication {

    public static boolean inForeground;
    /**
     * Volatile so a snapshot set by setBatteryInfo on one thread is seen by readers on another.
     */
    private static volatile BatteryInfo batteryInfo;

    public static void initSdk(Application app) {
        Analytics.init(app, 2);
    }

    /**
     * After the first call the cached object is returned as is, and it changes only when
     * setBatteryInfo replaces it.
     */
    public static BatteryInfo getBatteryInfo() {
        if (batteryInfo == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver, registerReceiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED intent, so the battery state is available at once.
            Intent batteryStatus = getAppContext().registerReceiver(null, intentFilter);
            batteryInfo = new BatteryInfo(batteryStatus);
        }

        DebugLog.d("QLM BatteryInfo " +batteryInfo.getInfo());
        return batteryInfo;
    }

    public static void setBatteryInfo(BatteryInfo batteryInfo) {
        MainApp.batteryInfo = batteryInfo;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);

        // Runs before the process check, so crash reporting starts in every process.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // Empty when this pid is not found among the running processes.
        String processName = getCurrentProcessName();
        // Newer Android lists only some processes, so the name may be missing from that list.
        if (processName.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }


        // Runs before the process check, so the marker-file check and the EventBus registration
        // happen in every process, not just the main one.
        checkDebugMode();
        // If the process name can't be found at all, it stays "". That fails this check, so the
        // rest of setup is skipped.
        if (!getPackageName().equals(processName)) {
            //not main process
            DebugLog.d("not in main process, dont init");
            return;
        }

        // Must come before AdSdk.init and the banner setup below, which read the API host, segment
        // id and interval values from the loaded app config.
        ConfigFacade.getInstance().initConfigs();

        // The user id is formatted with Locale.US so its digits stay ASCII whatever the device
        // locale.
        AdSdk.getInstance().init(this, String.format(Locale.US, "%d", Analytics.getUserId(this)), ConfigFacade.getInstance().getAppConfig().getConsts().getApiServerHost());

        initAdEvents();
        CoverAdInitializer.init(this);

        // Without a global handler, RxJava 2 sends errors it cannot deliver to a subscriber on to
        // the thread's uncaught-exception handler; here they are only logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DebugLog.d("RxJavaError", throwable);
            }
        });
        AppInitializer.init(getApplicationContext());

        // Applies only when the default locale's country is US. temperature_unit_default works as
        // a run-once marker: once it is 1, later launches skip this block, so a temperature_unit
        // the user changes is not reset.
        if (Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
            if (PrefsHelper.getInt("temperature_unit_default", 0) == 0) {
                PrefsHelper.putInt("temperature_unit_default", 1);
                PrefsHelper.putInt("temperature_unit", 1);
            }
        }
        // Captured before initSdk, so installCrashHandler forwards to the handler in place at this
        // point.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        initSdk(MainApp.this);
        installCrashHandler(oldHandler);

        PulseCleanerService.initJunkCleaner(this);
        // startService can throw on newer Android when background service starts are not allowed;
        // the failure is logged and reported instead of crashing onCreate.
        try {
            startService(new Intent(this, PulseCleanerService.class));
        } catch (Exception e) {
            DebugLog.e(e.getLocalizedMessage());
            CrashReport.postCatchedException(new Throwable("startService failed:" + e.getLocalizedMessage()));
        }
        initPowerOptimize();
        initBanner();
        initApkBanner();

        registerActivityCallbacks();
    }

    /**
     * Each ad event name from the ad SDK goes to three sinks: the Facebook app events logger,
     * AppUtils.logEvent, and Firebase Analytics with a method=ad parameter.
     */
    private void initAdEvents() {
        AdSdk.getInstance().setEventListener(new AdSdk.EventListener() {
            @Override
            public void onEvent(String eventName) {
                AppEventsLogger.newLogger(MainApp.this).logEvent(eventName);
                AppUtils.logEvent(eventName);
                Bundle params = new Bundle();
                params.putString("method", "ad");
                FirebaseAnalytics.getInstance(MainApp.this).logEvent(eventName, params);

            }
        });
    }


    /**
     * Debug mode turns on only if the marker file exists on external storage. This method never
     * turns it off; only DebugModeEvent events can.
     */
    void checkDebugMode() {
        // Only the file's presence counts; its contents are never read.
        File f = new File(Environment.getExternalStorageDirectory(), "xxspacecleanertestmodexx");
        if (f.exists()) {
            debugMode = true;
            PrefsHelper.putBoolean("debug_mode_enabled", true);
            AdSdk.getInstance().setDebug(true);
            LogUtil.setEnabled(true);
        }
        // This registration is what lets onEventMainThread receive DebugModeEvent, and it happens
        // whether or not the file exists.
        EventBus.getDefault().register(this);
    }


    /**
     * Replaces the default handler with one that only forwards, so any handler installed after
     * oldHandler was captured no longer receives uncaught exceptions.
     */
    void installCrashHandler(Thread.UncaughtExceptionHandler oldHandler) {
        // Forward uncaught exceptions to the handler captured before initSdk ran
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // There may be no handler before this one (as on a plain JVM).
                if (oldHandler != null) {
                    oldHandler.uncaughtException(thread, e);
                }
            }
        });
    }


    @Subscribe
    public void onEventMainThread(CardEvents.DebugModeEvent evt) {
        debugMode = evt.enabled;
    }


    /**
     * Looks up this pid among the running app processes. Returns an empty string when the
     * ActivityManager or its list is null or the pid is not listed, and onCreate then tries
     * Application.getProcessName.
     */
    public String getCurrentProcessName() {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return currentProcessName;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) return currentProcessName;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                break;
            }
        }
        return currentProcessName;
    }

    private void initPowerOptimize() {
        PowerOptimizeScheduler.getInstance(this).start();
        PowerOptimizeController.getInstance().init(null);
    }

    private void initBanner() {
        BannerManager.init(this, new BannerMetaData("app_banner", "app_banner", "result_int", ConfigFacade.getInstance().getAppConfig().getSegmentId()), true);
    }

    private void initApkBanner() {
        ApkBanner.init(this, "apk_banner", "result_int", ConfigFacade.getInstance().getAppConfig().getInterval().getBigFile().getMaxHlgCounts(), "");
    }

    /**
     * Page timing covers the span from resume to pause of each activity, keyed by its simple class
     * name, so two activities with the same simple name in different packages share one page name.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Analytics.onPageStart(activity, activity.getClass().getSimpleName());

            }

            @Override
            public void onActivityPaused(Activity activity) {
                Analytics.onPageEnd(activity, activity.getClass().getSimpleName());

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
