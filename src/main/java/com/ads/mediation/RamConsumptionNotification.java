/*
 * Decides whether to show phone-boost notification 6, which reports RAM usage. shouldNotify
 * computes used memory and the used percentage, and keeps the percentage in a field for
 * getMessage. Unlike the junk pushes, it calls no interval check and runs its test on every call.
 * Thresholds and scheduling come from the push6 entries of the notification config.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class RamConsumptionNotification extends PhoneBoostNotification
{

    @Override
    public boolean shouldNotify()
    {
        // The total comes from SystemInfoUtils, while the available amount needs the app context.
        final long ramTotal = SystemInfoUtils.getTotalMemory();
        final long used = ramTotal - SystemInfoUtils.getAvailableMemory(AppContext.getContext());
        // Stored for getMessage. For example, total 4000 and available 1000 give 75.0.
        ramUsagePercent = (100.0f * used) / ramTotal;

        // Used memory must strictly exceed the configured megabytes, scaled by 1024 × 1024 with
        // long math, and the percentage must reach its inclusive threshold.
        return used > ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_consume_ram() * 1024L * 1024
                && ramUsagePercent >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_ram_percent();
    }

    @Override
    public long getIntervalMillis()
    {
        // Element 0 of push6_day_times in days, converted to milliseconds.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_day_times()[0] * DateUtils.DAY_IN_MILLIS;
    }

    private float ramUsagePercent;

    @Override
    public String getMessage()
    {
        // The cast truncates the percentage before "%" is appended, so 82.7 becomes "82%".
        return AppContext.getContext().getString(R.string.r1, (int)ramUsagePercent+"%");
    }

    @Override
    public boolean isOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush6_open();
    }

    @Override
    public int getMaxTriggerTimes()
    {
        // Element 1 of push6_day_times.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_day_times()[1];
    }

    @Override
    public boolean isMutualOpen()
    {
        // Only a value of exactly 1 turns this on.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_mutual_num();
    }

    @Override
    public int getPriority()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush6_priority();
    }

    @Override
    public String getTag()
    {
        return "Notification_Phone_Boost_6";
    }

    @Override
    public int getId()
    {
        return 6;
    }
}
