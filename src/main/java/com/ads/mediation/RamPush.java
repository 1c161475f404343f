/*
 * Phone-boost notification with id 7. It fires when available memory, as a percentage of total
 * memory, is at or below push7_ram_percent_remain. shouldNotify caches that percentage so
 * getMessage can show it as a whole number followed by a percent sign. The interval, cap, priority
 * and mutual settings come from the push7 config fields read on each call, with mutual mode on
 * only when push7_mutual_open is 1.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class RamPush extends PhoneBoostNotification {
  @Override
  public boolean shouldNotify() {
    long totalMemory = SystemInfoUtils.getTotalMemory();
    // Multiplying by 100.0F makes the math float: 1.5 GB free of 4 GB gives 37.5. A total of 0
    // yields Infinity or NaN rather than an exception, and both fail the test below.
    ramPercent = SystemInfoUtils.getAvailableMemory(AppContext.getContext()) * 100.0F / totalMemory;
    return ramPercent <= ConfigFacade.getInstance()
        .getAppConfig().getInterval().getNotification().getPush7_ram_percent_remain();
  }

  @Override
  public long getIntervalMillis() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval()
        .getNotification().getPush7_day_times()[0] * DateUtils.DAY_IN_MILLIS);
  }

  @Override
  public String getMessage() {
    // The cast truncates, so 37.9 is shown as "37%".
    return AppContext.getContext().getString(R.string.qu, (int)ramPercent + "%");
  }

  @Override
  public boolean isOpen() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush7_open();
  }

  @Override
  public int getMaxTriggerTimes() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush7_day_times()[1];
  }

  @Override
  public boolean isMutualOpen() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush7_mutual_open() == 1);
  }

  @Override
  public List<Integer> getMutualIds() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush7_mutual_num();
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush7_priority();
  }

  @Override
  public String getTag() {
    return "Notification_Phone_Boost_7";
  }

  @Override
  public int getId() {
    return 7;
  }

  private float ramPercent;
}
