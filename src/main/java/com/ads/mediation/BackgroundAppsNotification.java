/*
 * Decides whether to show phone-boost notification 5, which reports how many background apps are
 * running while RAM is busy. shouldNotify counts junk apps through PulseCleanerService, works out
 * the RAM-used percentage, and stores the count in a field that getMessage formats later.
 * shouldNotify therefore has to run before getMessage, or the message shows 0 or an old count. The
 * enabled flag, interval, trigger cap, priority and mutual settings are all read fresh from the
 * push5 entries of the notification config on every call.
 */
package com.ads.mediation;

import android.text.format.DateUtils;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class BackgroundAppsNotification extends PhoneBoostNotification
{

    @Override
    public boolean shouldNotify()
    {
        // Kept in the field so getMessage can show the same count that passed the threshold.
        backgroundAppCount = PulseCleanerService.countJunkApps();
        final long ramTotal = SystemInfoUtils.getTotalMemory();
        final long used = ramTotal - SystemInfoUtils.getAvailableMemory(AppContext.getContext());
        // Float math on used over total, for example total 4000 and available 1000 give used 3000
        // and 75.0 percent.
        final float percent = (100.0f * used) / ramTotal;
        // Both limits are inclusive and both must hold, so many apps with low RAM use do not
        // notify.
        return backgroundAppCount >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_backgroundapps()
                && percent >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_ram_percent();
    }

    @Override
    public long getIntervalMillis()
    {
        // Element 0 of push5_day_times is a number of days, so a value of 2 gives 2 × 86,400,000 =
        // 172,800,000 ms.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_day_times()[0] * DateUtils.DAY_IN_MILLIS;
    }

    private int backgroundAppCount;

    @Override
    public String getMessage()
    {
        return AppContext.getContext().getString(R.string.qy, backgroundAppCount);
    }

    @Override
    public boolean isOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush5_open();
    }

    @Override
    public int getMaxTriggerTimes()
    {
        // Element 1 of the same array used by getIntervalMillis.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_day_times()[1];
    }

    @Override
    public boolean isMutualOpen()
    {
        // Only a config value of exactly 1 turns this on.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_mutual_num();
    }

    @Override
    public int getPriority()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush5_priority();
    }

    @Override
    public String getTag()
    {
        return "Notification_Phone_Boost_5";
    }

    @Override
    public int getId()
    {
        return 5;
    }
}
