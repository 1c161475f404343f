/*
 * Battery-saver notification with id 18. It fires when the battery level reported by MainApp is
 * strictly below push18_battery_percent. shouldNotify stores both the threshold and the level in
 * fields, and getMessage puts the stored level into the text, so the message reflects the last
 * check. The interval, trigger cap, priority and mutual settings come from the push18 config
 * fields on each call, with mutual mode on only when push18_mutual_open is 1.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.space.boost.cleaner.R;

public class LowBatteryPush extends BatterySaverPush {
  @Override
  public boolean shouldNotify() {
    BatteryInfo batteryInfo = MainApp.getBatteryInfo();
    batteryThreshold = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush18_battery_percent();
    batteryLevel = batteryInfo.getLevel();
    // The comparison is strict: with a threshold of 20, a level of 19 notifies but 20 does not.
    return (batteryLevel < batteryThreshold);
  }

  @Override
  public long getIntervalMillis() {
    return (ConfigFacade.getInstance().getAppConfig()
        .getInterval().getNotification().getPush18_day_times()[0] * DateUtils.DAY_IN_MILLIS);
  }

  @Override
  public String getMessage() {
    // The level is passed as a String, so a level of 15 fills the format argument with "15".
    return AppContext.getContext().getResources().getString(R.string.cn, String.valueOf(batteryLevel));
  }

  @Override
  public boolean isOpen() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush18_open();
  }

  @Override
  public int getMaxTriggerTimes() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush18_day_times()[1];
  }

  @Override
  public boolean isMutualOpen() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush18_mutual_open() == 1);
  }

  @Override
  public List<Integer> getMutualIds() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush18_mutual_num();
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush18_priority();
  }

  @Override
  public String getTag() {
    return "Click_Notification_Battery_18";
  }

  @Override
  public int getId() {
    return 18;
  }

  private int batteryThreshold;

  private int batteryLevel;
}
