/*
 * Shared base for CPU-cooling notifications that fixes the title, icon, type and an intent to the
 * CPU cooling screen tagged source "Push". The temperature test and the config reads are left to
 * CpuCoolPush8 and CpuCoolPush9.
 */
package com.ads.mediation;

import android.content.Intent;

import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.space.boost.cleaner.R;

public abstract class CpuCoolPush extends NotificationTask {
  @Override
  public Intent getIntent() {
    return new Intent(AppContext.getContext(), CpuCoolingActivity.class).putExtra("source", "Push");
  }

  @Override
  public String getTitle() {
    return AppContext.getContext().getString(R.string.f3);
  }

  @Override
  public NotificationTask.NotificationType getType() {
    return NotificationTask.NotificationType.CPU_COOL;
  }

  @Override
  public int getIconRes() {
    return R.drawable.nt;
  }
}
