/*
 * Warns about fast battery drain while the screen was off. On ACTION_SCREEN_OFF it stores the
 * time, battery level and charging flag in Prefs. On ACTION_USER_PRESENT it compares these with
 * MainApp's current battery info and may show the shared InstallDialog, which leads to
 * PowerOptimizationActivity. It does so only if neither reading was taken while charging, enough
 * time has passed, and the loss per minute reaches the configured rate. VIP users, a closed config
 * switch, a failed ConditionUtil check and reaching the daily show count each suppress the dialog.
 */
package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.InstallDialog;
import com.ads.mediation.IabManager;
import com.ads.mediation.Prefs;

import java.util.Calendar;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.ConditionUtil;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * 电池快耗电的检测
 */
public class BatteryDrainingReceiver extends BroadcastReceiver {

    /**
     * Registered from code because screen on and off broadcasts are only delivered to receivers
     * registered at run time.
     */
    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, filter);
        } catch (Exception ignore) {
        }
    }

    /**
     * Exceptions are swallowed, such as the IllegalArgumentException for a receiver that is not
     * registered, so a second call has no effect.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // vip不提示
        if (IabManager.getInstance().isVip()) {
            return;
        }

        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            saveScreenOffState();
        }

        if (action.equals(Intent.ACTION_USER_PRESENT)) {

            // 非动态配置的规则 不提示
            if (!ConfigFacade.getInstance().getAppConfig().getBatteryDraining().open) {
                return;
            }

            // 如果条件不满足提示, 不提示
            if (!ConditionUtil.isAvailable(AppContext.getContext())) {
                return;
            }

            // 频次不满足, 不提示
            if (getDrainingFrequencyToday() >= ConfigFacade.getInstance().getAppConfig().getBatteryDraining().frequency) {
                return;
            }
            ScreenState oldState = loadScreenOffState();

            // A time of 0 is the default when no screen-off was ever saved; a level of 0 or below
            // gives no usable baseline.
            if (oldState.timeMillis <= 0 || oldState.batteryLevel <= 0) {
                return;
            }
            // A reading taken while charging makes the level difference meaningless as drain, so
            // the check is skipped if either end was charging.
            if (oldState.charging) {
                return;
            }

            ScreenState newState = captureCurrentState();
            if (newState.charging) {
                return;
            }

            long timeMillis = newState.timeMillis - oldState.timeMillis;
            int usedBattery = oldState.batteryLevel - newState.batteryLevel;

            long timeInterval = ConfigFacade.getInstance().getAppConfig().getBatteryDraining().getScreenOffInterval();
            float drainRate = ConfigFacade.getInstance().getAppConfig().getBatteryDraining().rate;
            // The interval is compared directly with the millisecond difference between the two
            // snapshots.
            if (timeMillis < timeInterval) {
                return;
            }

            // Example: off for 1,800,000 ms gives 30 minutes. A drop from 80 to 65 gives
            // usedBattery 15 and a rate of 0.5 per minute, which shows the dialog when the
            // configured rate is 0.5 or less. The message shows the minutes cast to int.
            float timeMinutes = timeMillis * 1.0f / 60 / 1000;
            float rate = usedBattery / timeMinutes;
            if (rate >= drainRate) {
                InstallDialog.getInstance()
                        .setTitle(R.string.ck)
                        .setMessage(context.getString(R.string.cj, usedBattery, (int) timeMinutes))
                        .setPositiveButton(R.string.an).setIcon(R.drawable.l3).setListener(new InstallDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(AppContext.getContext(), PowerOptimizationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("source", "popup");
                        AppContext.getContext().startActivity(intent);
                        AppUtils.logEvent("Click_Optimize_BatteryDrain_Dialog");
                    }

                    @Override
                    public void onCancel() {
                        AppUtils.logEvent("Close_Optimize_BatteryDrain_Dialog");
                    }
                });

                // The daily count rises only when show reports that the dialog appeared.
                if (InstallDialog.getInstance().show()) {
                    AppUtils.logEvent("Show_BatteryDrain_Dialog");
                    incrementDrainingFrequency();
                }
            }
        }
    }

    /**
     * 记录息屏状态
     */
    private void saveScreenOffState() {
        // MainApp's battery info is replaced by BatteryReceiver on each ACTION_BATTERY_CHANGED, so
        // this stores the level from the last change that receiver handled.
        BatteryInfo info = MainApp.getBatteryInfo();

        Prefs.put("screenOffTime", System.currentTimeMillis());
        Prefs.put("screenOffBattery", info.getLevel());
        Prefs.put("screenOffCharging", info.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private ScreenState loadScreenOffState() {
        ScreenState state = new ScreenState();
        state.timeMillis = Prefs.getLong("screenOffTime", 0L);
        state.batteryLevel = Prefs.getInt("screenOffBattery");
        state.charging = Prefs.getBoolean("screenOffCharging");
        return state;
    }

    private ScreenState captureCurrentState() {
        BatteryInfo info = MainApp.getBatteryInfo();
        ScreenState state = new ScreenState();
        state.timeMillis = System.currentTimeMillis();
        state.batteryLevel = info.getLevel();
        state.charging = info.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
        return state;
    }

    private class ScreenState {
        long timeMillis;
        int batteryLevel;
        boolean charging;
    }

    /**
     * Days are compared by DAY_OF_YEAR. When no day is stored the default is today, so nothing
     * resets. Example: stored day 40, today 41, so the count is reset to 0 and 0 is returned. The
     * stored day stays 40 until incrementDrainingFrequency writes 41.
     */
    private int getDrainingFrequencyToday() {
        int day = Calendar.getInstance().get((Calendar.DAY_OF_YEAR));
        if (Prefs.getInt("drainingBatteryDay", day) != day) {
            Prefs.put("drainingBatteryFrequency", 0);
        }
        return Prefs.getInt("drainingBatteryFrequency", 0);
    }

    /**
     * Writes today's day together with the new count, so the count only carries over within the
     * same day.
     */
    public void incrementDrainingFrequency() {
        int frequency = Prefs.getInt("drainingBatteryFrequency", 0);
        int day = Calendar.getInstance().get((Calendar.DAY_OF_YEAR));
        Prefs.put("drainingBatteryFrequency", frequency + 1);
        Prefs.put("drainingBatteryDay", day);
    }
}
