/*
 * CPU-cooling notification with id 8. It fires when the current CPU temperature reading is above
 * push8_cpu_temperate. Every other setting is read from the push8 notification config on each
 * call. day_times[0] is the interval in days and day_times[1] is the trigger cap. The mutual flag
 * counts as on only when push8_mutual_open equals exactly 1, so any other number turns it off.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.space.boost.cleaner.R;

public class CpuCoolPush8 extends CpuCoolPush {
  @Override
  public boolean shouldNotify() {
    // The test is strict, so a reading equal to the threshold does not notify.
    return (CpuTempReader.readTemperature() > ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush8_cpu_temperate());
  }

  @Override
  public long getIntervalMillis() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification()
        .getPush8_day_times()[0] * DateUtils.DAY_IN_MILLIS);
  }

  @Override
  public String getMessage() {
    return AppContext.getContext().getString(R.string.f9);
  }

  @Override
  public boolean isOpen() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush8_open();
  }

  @Override
  public int getMaxTriggerTimes() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush8_day_times()[1];
  }

  @Override
  public boolean isMutualOpen() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush8_mutual_open() == 1);
  }

  @Override
  public List<Integer> getMutualIds() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush8_mutual_num();
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush8_priority();
  }

  @Override
  public String getTag() {
    return "Notification_CPU_Cool_8";
  }

  @Override
  public int getId() {
    return 8;
  }
}
