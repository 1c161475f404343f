/*
 * Decides whether to show junk-clean notification 3, which reports how full external storage is
 * when enough junk has built up. shouldNotify runs at most once per check interval through
 * passesIntervalCheck. Each pass starts a junk scan, reads the junk total, and computes the
 * used-storage percentage into a field that getMessage formats. The remaining settings come from
 * the push3 entries of the notification config.
 */
package com.ads.mediation;

import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class JunkPercentNotification extends JunkCleanPush
{

    @Override
    public boolean shouldNotify()
    {
        //超过间隔再扫描
        if(!passesIntervalCheck())
        {
            // Returns before any scan or storage read. The inherited check saves a new check time
            // only when it passes, so skipped calls do not push the next scan further out.
            return false;
        }

        PulseCleanerService.startJunkScan();
        final long junkSize = PulseCleanerService.getTotalJunkSize();

        File rootPathFile = Environment.getExternalStorageDirectory();
        String path = rootPathFile.getAbsolutePath();
        long totalSize = SystemInfoUtils.getTotalStorage(path);
        // A zero or failed total would make the division below meaningless, so this returns early
        // and storagePercent keeps its earlier value.
        if (totalSize <= 0)
        {
            return false;
        }

        long usedSize = SystemInfoUtils.getUsedStorage(path);

        // The 100.0 factor forces double math, for example 48 of 64 units used gives 75.0.
        storagePercent = 100.0 * usedSize/totalSize;

        // The configured junk size is in megabytes and is scaled to bytes with long math, for
        // example 500 gives 524,288,000. Both conditions are inclusive.
        return junkSize >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_junksize() * 1024L * 1024
                && storagePercent >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_percent();
    }

    @Override
    public long getIntervalMillis()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_day_times()[0] * DateUtils.DAY_IN_MILLIS;
    }

    private double storagePercent;

    @Override
    public String getMessage()
    {
        // The cast cuts off the fraction, so 75.9 is shown as "75%".
        return AppContext.getContext().getString(R.string.r2, (int)storagePercent+"%");
    }

    @Override
    public boolean isOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush3_open();
    }

    @Override
    public int getMaxTriggerTimes()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_day_times()[1];
    }

    @Override
    public boolean isMutualOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_mutual_num();
    }

    @Override
    public int getPriority()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush3_priority();
    }

    @Override
    public String getTag()
    {
        return "Notification_Junk_Clean_3";
    }

    @Override
    public int getId()
    {
        return 3;
    }
}
