package mobi.calnotro.cleaner.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.NotificationTask;
import com.ads.mediation.Prefs;
import com.ads.mediation.SettingEvent;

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

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PulseCleanerServiceNotificationTest {
    private Application app;
    private ServiceController<PulseCleanerService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        RxJavaPlugins.reset();
    }

    private PulseCleanerService start(boolean bar) {
        Prefs.putBoolean("SHOW_NOTIFICATION_BAR", bar);
        controller = Robolectric.buildService(PulseCleanerService.class).create();
        return controller.get();
    }

    @Test
    public void scanAlarmPostsOnlyTheDueLowBatteryPushAndCountsItsDismissal() throws Exception {
        AppConfig.Notification config = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification();
        config.push_rest_time = new int[][]{{0, 0}, {0, 0}};
        // Memory and CPU readings come from the host, so those pushes are kept out.
        config.push5_open = config.push6_open = config.push7_open = config.push8_open = config.push9_open = false;
        Prefs.putLong("am_last_use_time", System.currentTimeMillis());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 90, 90);
        MainApp.setBatteryInfo(new BatteryInfo(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)));

        PulseCleanerService service = start(false);
        service.onStartCommand(new Intent("ACTION_SCAN"), 0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getNotification(NotificationTask.NotificationType.BATTERY_SAVER.ordinal());
        assertEquals(app.getString(R.string.cn, "10"), notification.tickerText.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PowerOptimizationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Click_Click_Notification_Battery_18", open.getStringExtra("clickAction"));
        assertEquals(1, PulseCleanerService.getTodayNotificationCount());

        ShadowLog.clear();
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        boolean counted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            counted |= item.msg.equals("event Delete_Click_Notification_Battery_18");
        }
        assertTrue(counted);
    }

    @Test
    public void restHoursPostNothing() {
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
        View views = bar.contentView.apply(app, null);
        assertNotNull(views.findViewById(R.id.a28));

        EventBus.getDefault().post(new SettingEvent(false, 2));
        assertTrue(shadowOf(service).isForegroundStopped());
        EventBus.getDefault().post(new SettingEvent(true, 2));
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void cpuMonitorTogglesTheTemperatureOverlay() {
        PulseCleanerService service = start(false);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        service.onStartCommand(new Intent("ACTION_SHOW_CPUMONITOR"), 0, 1);
        assertEquals(1, wm.getViews().size());
        assertTrue(((TextView) wm.getViews().get(0)).getText().toString().endsWith("°C"));
        service.onStartCommand(new Intent("ACTION_SHOW_CPUMONITOR"), 0, 2);
        assertEquals(0, wm.getViews().size());
    }
}
