/*
 * Notification task with id 19 that points the user to the app manager screen. Each setting it
 * reports, such as whether it is open, its interval, trigger cap, priority, mutual flag and mutual
 * ids, is read from the push19 fields of the config's notification section on every call, so
 * config changes apply without rebuilding the task. shouldNotify fires only when the app manager
 * is enabled and the stored last-use time is at least the configured number of days old. The
 * intent tags the opened screen with source "Push".
 */
package com.ads.mediation;

import android.content.Intent;
import android.text.format.DateUtils;

import java.util.List;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.space.boost.cleaner.R;

public class AppManagerPush extends NotificationTask {
  @Override
  public int getId() {
    return 19;
  }

  @Override
  public boolean shouldNotify() {
    boolean isEnable = ConfigFacade.getInstance().getAppConfig().getConsts().isShowAppManager();
    // The day count becomes milliseconds as a long; for example, 3 days gives 259,200,000 ms.
    long noUseMillis = ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_no_use() * DateUtils.DAY_IN_MILLIS;
    lastCheckTime = System.currentTimeMillis();
    // With the 0L default, a manager that was never used counts as idle since the epoch, so the
    // age test passes whenever the feature is enabled.
    long lastUseTime = Prefs.getLong("am_last_use_time", 0L);
    return (isEnable && lastCheckTime - lastUseTime >= noUseMillis);
  }

  @Override
  public long getIntervalMillis() {
    // Index 0 of push19_day_times holds the interval in days, and index 1 holds the cap that
    // getMaxTriggerTimes returns.
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_times()[0] * DateUtils.DAY_IN_MILLIS);
  }

  @Override
  public String getMessage() {
    return AppContext.getContext().getResources().getString(R.string.bj);
  }

  @Override
  public String getTitle() {
    return AppContext.getContext().getString(R.string.ef);
  }

  @Override
  public Intent getIntent() {
    return new Intent(AppContext.getContext(), AppManagerActivity.class).putExtra("source", "Push");
  }

  @Override
  public NotificationTask.NotificationType getType() {
    return NotificationTask.NotificationType.APP_MANAGER;
  }

  @Override
  public boolean isOpen() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush19_open();
  }

  @Override
  public int getMaxTriggerTimes() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_times()[1];
  }

  @Override
  public boolean isMutualOpen() {
    return (ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_mutual_open() == 1);
  }

  @Override
  public List<Integer> getMutualIds() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_mutual_num();
  }

  @Override
  public int getIconRes() {
    return R.drawable.nr;
  }

  @Override
  public int getPriority() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush19_priority();
  }

  @Override
  public String getTag() {
    return "Click_Notification_App_Manager_19";
  }

  /**
   * shouldNotify sets this to the current time on each check.
   */
  long lastCheckTime;
}
