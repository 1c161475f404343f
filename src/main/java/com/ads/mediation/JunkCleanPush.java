/*
 * Shared base for junk-clean notifications that fixes the title, icon, type and an intent to the
 * storage screen tagged source "Push". It reports the config's scan time interval as its check
 * interval. JunkCleanPush1 supplies the trigger test.
 */
package com.ads.mediation;

import android.content.Intent;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.space.boost.cleaner.R;

public abstract class JunkCleanPush extends NotificationTask {
  @Override
  public Intent getIntent() {
    return new Intent(AppContext.getContext(), StorageActivity.class).putExtra("source", "Push");
  }

  @Override
  public String getTitle() {
    return AppContext.getContext().getString(R.string.og);
  }

  @Override
  public NotificationTask.NotificationType getType() {
    return NotificationTask.NotificationType.JUNK_CLEAN;
  }

  long lastCheckTime = 0L;

  @Override
  public int getCheckInterval() {
    return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getScanTimeInterval();
  }

  @Override
  public int getIconRes() {
    return R.drawable.nu;
  }
}
