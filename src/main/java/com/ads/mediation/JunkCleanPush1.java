/*
 * Junk-clean notification with id 1. It fires only on the exact day counts listed in
 * push1_junktime, and only when the measured junk reaches push1_junksize megabytes. shouldNotify
 * stores the day count and junk size in fields, and getMessage formats those same fields. The
 * message therefore shows the figures from the last check and must follow shouldNotify to be
 * current.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.space.boost.cleaner.R;

public class JunkCleanPush1 extends JunkCleanPush {
  @Override
  public boolean shouldNotify() {
    // When the inherited interval check fails, no scan starts and junkDays and junkSize keep their
    // previous values.
    if (passesIntervalCheck()) {
      long lastTime = Prefs.getLong("LAST_JUNK_CLEAN_TIME", 0L);
      // A stored 0 means no clean was recorded, so days are counted from the service's first run
      // time.
      if (lastTime == 0L) {
        lastTime = PulseCleanerService.getFirstRunTime();
      }
      // Whole days, truncated toward zero: 2.9 days since the last clean gives 2.
      junkDays = (int)((System.currentTimeMillis() - lastTime) * 1.0F / DateUtils.DAY_IN_MILLIS);
      PulseCleanerService.startJunkScan();
      junkSize = PulseCleanerService.getTotalJunkSize();
      int[] junkTimeLimits = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_junktime();
      int junkSizeLimit = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_junksize();
      // Matches need exact equality, so with junktime {3, 7} day 5 never fires. The size limit is
      // converted from MB to bytes as a long: 100 gives 104,857,600.
      for (int junkTime : junkTimeLimits) {
        if (junkDays == junkTime &&
            junkSize >= (junkSizeLimit * 1024L * 1024))
          return true;
      }
    }
    return false;
  }

  @Override
  public long getIntervalMillis() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_day_times()[0] * DateUtils.DAY_IN_MILLIS);
  }

  @Override
  public String getMessage() {
    return AppContext.getContext().getString(R.string.ei, Integer.valueOf(junkDays), SizeFormatter.formatSize(junkSize));
  }

  @Override
  public boolean isOpen() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush1_open();
  }

  @Override
  public int getMaxTriggerTimes() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_day_times()[1];
  }

  @Override
  public boolean isMutualOpen() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_mutual_open() == 1);
  }

  @Override
  public List<Integer> getMutualIds() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_mutual_num();
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush1_priority();
  }

  @Override
  public String getTag() {
    return "Notification_Junk_Clean_1";
  }

  @Override
  public int getId() {
    return 1;
  }

  private int junkDays = 0;

  private long junkSize = 0L;
}
