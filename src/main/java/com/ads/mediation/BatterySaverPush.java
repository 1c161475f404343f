/*
 * Shared base for battery-saver notifications that fixes the title, icon, type and an intent to
 * the power optimization screen tagged source "Push". The trigger test and the config lookups are
 * left to subclasses such as LowBatteryPush.
 */
package com.ads.mediation;

import android.content.Intent;

import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.space.boost.cleaner.R;

public abstract class BatterySaverPush extends NotificationTask {
  @Override
  public Intent getIntent() {
    return new Intent(AppContext.getContext(), PowerOptimizationActivity.class).putExtra("source", "Push");
  }

  @Override
  public String getTitle() {
    return AppContext.getContext().getString(R.string.op);
  }

  @Override
  public NotificationTask.NotificationType getType() {
    return NotificationTask.NotificationType.BATTERY_SAVER;
  }

  @Override
  public int getIconRes() {
    return R.drawable.ns;
  }
}
