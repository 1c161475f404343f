/*
 * Decides whether to show junk-clean notification 4, which warns when free external storage is
 * low. shouldNotify reads total and used storage, stores the free percentage in a field for
 * getMessage, and fires when that percentage is at or below the configured limit. Unlike the other
 * junk pushes here, it neither scans for junk nor calls passesIntervalCheck. Scheduling values
 * come from the push4 entries of the notification config.
 */
package com.ads.mediation;

import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class StorageUsageNotification extends JunkCleanPush
{

    @Override
    public boolean shouldNotify()
    {
        File rootPathFile = Environment.getExternalStorageDirectory();
        String path = rootPathFile.getAbsolutePath();
        long totalSize = SystemInfoUtils.getTotalStorage(path);
        // A zero or unreadable total never notifies and leaves freePercent from the previous
        // call.
        if (totalSize <= 0)
        {
            return false;
        }

        long usedSize = SystemInfoUtils.getUsedStorage(path);
        // Free space is worked out as total minus used, not read directly.
        long availableSize = totalSize - usedSize;

        // For example, 8 free of 64 total gives 12.5.
        freePercent = 100.0 * availableSize/totalSize;
        // Fires on low free space, with the limit inclusive. A limit of 15 fires at 12.5 or at
        // exactly 15.0.
        return freePercent <= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_percent();
    }

    @Override
    public long getIntervalMillis()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_day_times()[0] * DateUtils.DAY_IN_MILLIS;
    }

    private double freePercent;

    @Override
    public String getMessage()
    {
        // Shows the truncated free percentage from the last successful shouldNotify, so 12.5
        // becomes "12%".
        return AppContext.getContext().getString(R.string.qw, (int)freePercent+"%");
    }

    @Override
    public boolean isOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush4_open();
    }

    @Override
    public int getMaxTriggerTimes()
    {
        // Element 1 of push4_day_times. Element 0 is the day interval.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_day_times()[1];
    }

    @Override
    public boolean isMutualOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_mutual_num();
    }

    @Override
    public int getPriority()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush4_priority();
    }

    @Override
    public String getTag()
    {
        return "Notification_Junk_Clean_4";
    }

    @Override
    public int getId()
    {
        return 4;
    }
}
