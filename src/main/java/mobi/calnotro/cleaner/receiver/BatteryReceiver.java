/*
 * Listens to battery broadcasts, keeps MainApp's battery info current and raises two kinds of
 * prompt through the shared InstallDialog. On ACTION_BATTERY_CHANGED it stores a new BatteryInfo
 * and checks the level against the configured batteryInterval thresholds, showing a low-battery
 * prompt at most once per threshold until the level rises past it again. Every handled intent also
 * goes to handlePowerChange. That method records time and level on power connect, and on
 * disconnect it summarises the charge session if it lasted long enough and gained enough percent.
 * VIP users, closed config switches and failed ConditionUtil checks suppress both prompts, and a
 * daily count also limits charge summaries.
 */
package mobi.calnotro.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.IabManager;
import com.ads.mediation.InstallDialog;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.ConditionUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Static, so one flag covers all instances: while any instance is registered, register on
     * another instance does nothing.
     */
    private static volatile boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    public void register(Context context) {
        if (!registered) {
            Logger.log("BCONSTEST", "注册 BatteryReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // The filter includes the sticky ACTION_BATTERY_CHANGED, so registerReceiver returns
            // the latest sticky intent. Handling it at once sets the battery info before the first
            // change broadcast arrives.
            Intent intent = context.registerReceiver(this, filter);
            handleIntent(intent);
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            Logger.log("BCONSTEST", "解除 BatteryReceiver");
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * Null intents are ignored, which covers registerReceiver returning null when there is no
     * sticky broadcast.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Logger.log("BCONSTEST", "BatteryReceiver 电量改变(ACTION_BATTERY_CHANGED)");
                BatteryInfo info = new BatteryInfo(intent);
                MainApp.setBatteryInfo(info);
                handleBatteryLevel(intent);
            } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Logger.log("BCONSTEST", "BatteryReceiver 电量过低(ACTION_BATTERY_LOW)");
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Logger.log("BCONSTEST", "BatteryReceiver 电量正常(ACTION_BATTERY_OKAY)");
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Logger.log("BCONSTEST", "BatteryReceiver (ACTION_POWER_CONNECTED)");
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Logger.log("BCONSTEST", "BatteryReceiver (ACTION_POWER_DISCONNECTED)");
            }
            // Called for every action; handlePowerChange itself only acts on connect and
            // disconnect.
            handlePowerChange(intent);
        }
    }

    /**
     * Takes the first threshold at or above the level, so for ascending thresholds that is the
     * smallest one covering it. Example with thresholds {10, 20, 30} and level 18: the loop stops
     * at 20 and sets the flag for 10 back to true. If the flag for 20 is still true, the prompt
     * says "20%" and the flag turns false, so later updates at 18 or 19 show nothing.
     */
    private void handleBatteryLevel(Intent intent) {
        // vip不提示
        if (IabManager.getInstance().isVip()) {
            return;
        }

        BatteryInfo info = new BatteryInfo(intent);
        // Charging dismisses whatever the shared InstallDialog is showing, not only a low-battery
        // prompt, and skips the threshold check.
        if (info.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (InstallDialog.getInstance().isShowing()) {
                InstallDialog.getInstance().dismiss();
            }
            return;
        }

        if (!ConfigFacade.getInstance().getAppConfig().getBatteryRemain().open) {
            return;
        }

        // 如果条件不满足提示, 不提示
        if (!ConditionUtil.isAvailable(AppContext.getContext())) {
            return;
        }

        int level = info.getLevel();
        // A level of 0 or below is treated as unknown and skips the prompt.
        if (level <= 0) {
            return;
        }
        int[] batteryInterval = ConfigFacade.getInstance().getAppConfig().getBatteryRemain().batteryInterval;
        if (batteryInterval == null || batteryInterval.length == 0) {
            return;
        }
        for (int i = 0; i < batteryInterval.length; i++) {
            if (level <= batteryInterval[i]) {
                if (i > 0) {
                    // 电池电量刷新，上一段的提示要重新开启
                    setCanShowLowBatteryAlert(batteryInterval[i - 1], true);
                }
                if (canShowLowBatteryAlert(batteryInterval[i])) {
                    // 显示提示
                    InstallDialog.getInstance()
                            .setIcon(R.drawable.l4).setPositiveButton(R.string.an)
                            .setMessage(AppContext.getContext().getString(R.string.am, batteryInterval[i] + "%")).setListener(new InstallDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(AppContext.getContext(), PowerOptimizationActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", "popup");
                            AppContext.getContext().startActivity(intent);
                            AppUtils.logEvent("Click_Optimize_LowPower_Dialog");
                        }

                        @Override
                        public void onCancel() {
                            AppUtils.logEvent("Close_LowPower_Dialog");
                        }
                    });

                    // The flag is cleared only when the dialog really appeared, so a prompt that
                    // was refused by show is retried on the next level update.
                    if (InstallDialog.getInstance().show()) {
                        AppUtils.logEvent("Show_LowPower_Dialog");
                        // 标记
                        setCanShowLowBatteryAlert(batteryInterval[i], false);
                    }
                }
                // At most one threshold is handled per update.
                break;
            }
        }
        // Only the highest threshold is re-enabled here, once the level is above it; for example,
        // level 35 with {10, 20, 30} sets the flag for 30 back to true. Lower thresholds are
        // re-enabled by the loop as the level enters the next tier up.
        int interval = batteryInterval[batteryInterval.length - 1];
        if (level > interval) {
            setCanShowLowBatteryAlert(interval, true);
        }
    }


    private void handlePowerChange(Intent intent) {
        // vip不提示
        if (IabManager.getInstance().isVip()) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            // For non-VIP users this is recorded on every connect, before any config check, so a
            // later disconnect compares against the latest plug-in.
            saveChargeState();
        }
        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            // 非动态配置的规则 不提示
            if (!ConfigFacade.getInstance().getAppConfig().getBatteryStatus().open) {
                return;
            }
            // 如果条件不满足提示, 不提示
            if (!ConditionUtil.isAvailable(AppContext.getContext())) {
                return;
            }
            // 频次不满足, 不提示
            if (getChargeFrequencyToday() >= ConfigFacade.getInstance().getAppConfig().getBatteryStatus().frequency) {
                return;
            }
            ChargeState oldState = loadChargeState();
            // Non-positive values mean there is no usable connect record to compare against.
            if (oldState.timeMillis <= 0 || oldState.batteryLevel <= 0) {
                return;
            }
            // On disconnect the level comes from MainApp's cached info, which only
            // ACTION_BATTERY_CHANGED updates.
            ChargeState newState = captureChargeState();

            long timeMillis = newState.timeMillis - oldState.timeMillis;
            int chargedBattery = newState.batteryLevel - oldState.batteryLevel;

            long timeInterval = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().getChargeInterval();
            int batteryInterval = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().batteryInterval;
            float batteryRate = ConfigFacade.getInstance().getAppConfig().getBatteryStatus().rate;
            Logger.log("BatteryReceiver", "processChargeStatus", timeMillis, chargedBattery);
            // Example: plugged in for 3,600,000 ms (60 minutes) while going from 40 to 70 gives
            // chargedBattery 30 and a rate of 0.5 per minute. With batteryInterval 20 and rate 0.4
            // the dialog shows, using the first icon and title.
            if (timeMillis >= timeInterval && chargedBattery >= batteryInterval) {
                float timeMinutes = timeMillis * 1.0f / 60 / 1000;
                float rate = chargedBattery / timeMinutes;

                View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.c6, null);
                ImageView icon = view.findViewById(R.id.ua);
                TextView title = view.findViewById(R.id.uv);
                TextView charge = view.findViewById(R.id.es);
                TextView batteryPercent = view.findViewById(R.id.wn);
                if (rate >= batteryRate) {
                    icon.setImageResource(R.drawable.oc);
                    title.setText(R.string.iy);
                } else {
                    icon.setImageResource(R.drawable.l3);
                    title.setText(R.string.pp);
                }
                batteryPercent.setText(chargedBattery + "%");
                // Formats with the default locale and time zone, giving text such as "21:05 -
                // 22:05" for the session span.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                charge.setText(format.format(new Date(oldState.timeMillis)) + " - " + format.format(new Date(newState.timeMillis)));

                InstallDialog.getInstance()
                        .setView(view).setPositiveButton(R.string.an).setListener(new InstallDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(AppContext.getContext(), PowerOptimizationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("source", "popup");
                        AppContext.getContext().startActivity(intent);
                        AppUtils.logEvent("Click_ChargeOver_Dialog");
                    }

                    @Override
                    public void onCancel() {
                        AppUtils.logEvent("Close_ChargeOver_Dialog");
                    }
                });

                // The daily count rises only when show reports that the dialog appeared.
                if (InstallDialog.getInstance().show()) {
                    AppUtils.logEvent("Show_ChargeOver_Dialog");
                    incrementChargeFrequency();
                }
            }
        }
    }

    /**
     * 电池提示
     */
    private boolean canShowLowBatteryAlert(int batteryInterval) {
        // Each threshold has its own key, for example "battery_canShow20". The default is true, so
        // a threshold that was never recorded can prompt.
        return Prefs.getBoolean("battery_canShow" + batteryInterval, true);
    }

    private void setCanShowLowBatteryAlert(int batteryInterval, boolean canShow) {
        Prefs.put("battery_canShow" + batteryInterval, canShow);
    }

    /**
     * 记录充电状态
     */
    private void saveChargeState() {
        // Uses the cached info from the last ACTION_BATTERY_CHANGED rather than reading the
        // battery now.
        BatteryInfo info = MainApp.getBatteryInfo();

        Prefs.put("chargeTime", System.currentTimeMillis());
        Prefs.put("chargeBattery", info.getLevel());
        Logger.log("BatteryReceiver", "recordChargeBattery", info.getLevel());
    }

    private ChargeState loadChargeState() {
        ChargeState state = new ChargeState();
        state.timeMillis = Prefs.getLong("chargeTime");
        state.batteryLevel = Prefs.getInt("chargeBattery");
        return state;
    }

    private ChargeState captureChargeState() {
        BatteryInfo info = MainApp.getBatteryInfo();
        ChargeState state = new ChargeState();
        state.timeMillis = System.currentTimeMillis();
        state.batteryLevel = info.getLevel();
        return state;
    }

    private class ChargeState {
        long timeMillis;
        int batteryLevel;
    }

    /**
     * Same day-of-year reset as the screen-off drain count, but with separate keys, so the two
     * daily limits are independent.
     */
    private int getChargeFrequencyToday() {
        int day = Calendar.getInstance().get((Calendar.DAY_OF_YEAR));
        if (Prefs.getInt("chargeBatteryDay", day) != day) {
            Prefs.put("chargeBatteryFrequency", 0);
        }
        int count = Prefs.getInt("chargeBatteryFrequency", 0);
        Logger.log("BatteryReceiver", "getFrequencyToday", count);
        return count;
    }

    /**
     * Saves today's day with the new count; getChargeFrequencyToday resets the count once the
     * stored day differs.
     */
    public void incrementChargeFrequency() {
        int frequency = Prefs.getInt("chargeBatteryFrequency", 0);
        int day = Calendar.getInstance().get((Calendar.DAY_OF_YEAR));
        Prefs.put("chargeBatteryFrequency", frequency + 1);
        Prefs.put("chargeBatteryDay", day);
    }
}
