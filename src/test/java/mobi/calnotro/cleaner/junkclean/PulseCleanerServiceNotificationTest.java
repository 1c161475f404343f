/*
 * Drives PulseCleanerService's pushes, resident bar and CPU overlay under Robolectric by sending
 * it intents through onStartCommand and reading the shadow NotificationManager, window manager and
 * log. Each test edits the shared AppConfig notification section in place (push_rest_time, the
 * per-push open flags, intervals) to choose which push may fire, and fakes the storage, memory and
 * battery readings before creating the service through start. setUp routes RxJava's io scheduler
 * through trampoline, and tearDown destroys whatever service was created and resets the plugins.
 * The junk test also waits on a scan running in the background by polling getTotalJunkSize.
 */
package mobi.calnotro.cleaner.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.NotificationTask;
import com.ads.mediation.Prefs;
import com.ads.mediation.SettingEvent;
import com.ads.mediation.SizeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PulseCleanerServiceNotificationTest {
    private Application app;
    /**
     * Set by start so tearDown can destroy whichever service the test created; it stays null in
     * tests that never call start.
     */
    private ServiceController<PulseCleanerService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Work scheduled on io then runs on the calling thread, so notifications are already
        // posted when onStartCommand returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        RxJavaPlugins.reset();
    }

    /**
     * The SHOW_NOTIFICATION_BAR preference is written before create so the new service starts with
     * it; start(true) gives the foreground resident bar that residentBarFollowsTheSettingsSwitch
     * inspects.
     */
    private PulseCleanerService start(boolean bar) {
        Prefs.putBoolean("SHOW_NOTIFICATION_BAR", bar);
        controller = Robolectric.buildService(PulseCleanerService.class).create();
        return controller.get();
    }

    @Test
    public void scanAlarmPostsOnlyTheDueLowBatteryPushAndCountsItsDismissal() throws Exception {
        AppConfig.Notification config = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification();
        // Zero-length rest windows, unlike the {0, 24} in restHoursPostNothing, leave every hour
        // of the day open for pushes.
        config.push_rest_time = new int[][]{{0, 0}, {0, 0}};
        // Memory and CPU readings come from the host, so those pushes are kept out.
        config.push5_open = config.push6_open = config.push7_open = config.push8_open = config.push9_open = false;
        Prefs.putLong("am_last_use_time", System.currentTimeMillis());
        // 90 of 100 blocks free and available, so storage looks nearly empty and no storage push
        // comes due.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 90, 90);
        // Level 10 on scale 100 is 10 %, the figure the battery ticker text carries below.
        MainApp.setBatteryInfo(new BatteryInfo(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)));

        PulseCleanerService service = start(false);
        // ACTION_SCAN is the intent the scan alarm delivers; here it is handed to the service
        // directly.
        service.onStartCommand(new Intent("ACTION_SCAN"), 0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the battery push was the only one due.
        assertEquals(1, shadowOf(nm).size());
        // Pushes are posted with their NotificationType ordinal as the id, so that ordinal is how
        // each is looked up.
        Notification notification = shadowOf(nm).getNotification(NotificationTask.NotificationType.BATTERY_SAVER.ordinal());
        assertEquals(app.getString(R.string.cn, "10"), notification.tickerText.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PowerOptimizationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Click_Click_Notification_Battery_18", open.getStringExtra("clickAction"));
        // Posting the push also raised the day's push counter to 1.
        assertEquals(1, PulseCleanerService.getTodayNotificationCount());

        ShadowLog.clear();
        // Sending the delete intent acts like the user swiping the push away; idling the main
        // looper lets the handler it reaches run.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        boolean counted = false;
        // The dismissal is reported under the TCAgent log tag, as the Delete_ event matching the
        // push's click action.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            counted |= item.msg.equals("event Delete_Click_Notification_Battery_18");
        }
        assertTrue(counted);
    }

    @Test
    public void junkPushesCarryTheFinishedScansSizeAndTheRamPushOpensItsOwnScreen() throws Exception {
        AppConfig.Notification config = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification();
        config.push_rest_time = new int[][]{{0, 0}, {0, 0}};
        // Zero intervals, so the consecutive scan alarms below are not held back by timing.
        config.checkTimeInterval = config.scanTimeInterval = 0;
        // push7 stays open: the RAM push whose click action ends in _7.
        config.push4_open = config.push5_open = config.push6_open = config.push8_open = config.push9_open = false;
        // 7 × 24 × 3600 × 1000 + 3600 × 1000 = 608,400,000 ms back, an hour past seven days, the 7
        // that the first junk ticker is formatted with.
        long week = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L - 3600 * 1000L;
        Prefs.putLong("firstRunTime", week);
        Prefs.putLong("LAST_JUNK_CLEAN_TIME", week);
        // Only 8 of 100 blocks free: storage looks nearly full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 8, 8);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MB total and 600 MB available, about 85 % in use, a reading that makes the RAM push
        // due.
        memory.totalMem = 4096L << 20;
        memory.availMem = 600L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cache.app";
        // com.cache.app is installed; com.gone.app, used in a path below, is not.
        shadowOf(app.getPackageManager()).installPackage(info);
        junk("Android/data/com.cache.app/cache/c.bin", 140);
        junk("Download/old.apk", 90);
        junk("Android/data/com.gone.app/files/f.bin", 25);
        junk("logs/run.log", 5);
        // 140 + 90 + 25 + 5 = 260 MB, the full size of the four files, shifted left 20 bits into
        // bytes.
        long total = 260L << 20;

        // with the junk pushes closed, the first alarm posts the RAM push
        config.push1_open = config.push2_open = config.push3_open = false;
        // With the bar on, the service also holds the resident notification that the redraw below
        // rebuilds.
        PulseCleanerService service = start(true);
        service.onStartCommand(new Intent("ACTION_SCAN"), 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ram = shadowOf(nm).getNotification(NotificationTask.NotificationType.PHONE_BOOST.ordinal());
        // a redraw of the resident bar leaves the push's tap as it was
        service.onStartCommand(new Intent("ACTION_UPDATE_NOTIFICATION_BAR"), 0, 2);
        // Cleared so getNextStartedActivity returns only what the push's tap starts.
        shadowOf(app).clearNextStartedActivities();
        ram.contentIntent.send();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoosterPhoneActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("Push", boost.getStringExtra("source"));
        assertEquals("Click_Notification_Phone_Boost_7", boost.getStringExtra("clickAction"));

        config.push1_open = config.push2_open = config.push3_open = true;
        // Starts a scan in the background; the loop waits up to 200 × 50 ms = 10 s for the running
        // total to reach 260 MB.
        PulseCleanerService.startJunkScan();
        for (int i = 0; i < 200 && PulseCleanerService.getTotalJunkSize() < total; i++) {
            Thread.sleep(50);
        }
        // later alarms start a new scan and read the whole figure of the finished one
        service.onStartCommand(new Intent("ACTION_SCAN"), 0, 3);
        int junk = NotificationTask.NotificationType.JUNK_CLEAN.ordinal();
        // The first junk push after the scan is formatted with the seven-day figure and the scan's
        // full total.
        assertEquals(app.getString(R.string.ei, 7, SizeFormatter.formatSize(total)),
                shadowOf(nm).getNotification(junk).tickerText.toString());
        Thread.sleep(5);
        // A second alarm a few milliseconds later switches to the other junk string, still with
        // the same total.
        service.onStartCommand(new Intent("ACTION_SCAN"), 0, 4);
        assertEquals(app.getString(R.string.qz, SizeFormatter.formatSize(total)),
                shadowOf(nm).getNotification(junk).tickerText.toString());
    }

    /** A file of the given megabytes, sparse on the disk. */
    private static void junk(String path, int megabytes) throws IOException {
        // Parent folders are created first because every path is nested.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // megabytes << 20 gives bytes: 140 becomes 146,800,640.
            out.setLength((long) megabytes << 20);
        }
    }

    @Test
    public void restHoursPostNothing() {
        // {0, 24} makes the whole day a rest window, so even a 5 % battery posts nothing.
        ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().push_rest_time = new int[][]{{0, 24}, {0, 0}};
        MainApp.setBatteryInfo(new BatteryInfo(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100)));
        start(false).onStartCommand(new Intent("ACTION_SCAN"), 0, 1);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void residentBarFollowsTheSettingsSwitch() {
        PulseCleanerService service = start(true);
        Notification bar = shadowOf(service).getLastForegroundNotification();
        assertNotNull(bar);
        // The bar's RemoteViews are inflated to check that the layout holds R.id.a28.
        View views = bar.contentView.apply(app, null);
        assertNotNull(views.findViewById(R.id.a28));

        // EventBus delivers on the posting thread by default, so the service has already acted
        // when post returns: false stops the foreground bar, true restores it.
        EventBus.getDefault().post(new SettingEvent(false, 2));
        assertTrue(shadowOf(service).isForegroundStopped());
        EventBus.getDefault().post(new SettingEvent(true, 2));
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void cpuMonitorTogglesTheTemperatureOverlay() {
        PulseCleanerService service = start(false);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The first ACTION_SHOW_CPUMONITOR adds one TextView window with a °C reading; the second
        // removes it, so the action toggles the overlay.
        service.onStartCommand(new Intent("ACTION_SHOW_CPUMONITOR"), 0, 1);
        assertEquals(1, wm.getViews().size());
        assertTrue(((TextView) wm.getViews().get(0)).getText().toString().endsWith("°C"));
        // toast windows are refused to apps on Android 8 and later
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) wm.getViews().get(0).getLayoutParams()).type);
        service.onStartCommand(new Intent("ACTION_SHOW_CPUMONITOR"), 0, 2);
        assertEquals(0, wm.getViews().size());
    }
}
