/*
 * Decides whether to show junk-clean notification 2, which reports the amount of junk found. It
 * follows the same interval-gated scan as the other junk pushes. The junk total is stored for
 * getMessage, while the storage percentage is only compared and never kept. Thresholds and
 * scheduling come from the push2 entries of the notification config.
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

public class JunkSizeNotification extends JunkCleanPush
{

    @Override
    public boolean shouldNotify()
    {
        //超过间隔再扫描
        if(!passesIntervalCheck())
        {
            // Ends the check without scanning, and the interval timestamp stays as it was.
            return false;
        }

        PulseCleanerService.startJunkScan();
        // Stored before the storage checks, so the field updates even when a later check rejects
        // the notification.
        junkSize = PulseCleanerService.getTotalJunkSize();

        File rootPathFile = Environment.getExternalStorageDirectory();
        String path = rootPathFile.getAbsolutePath();
        long totalSize = SystemInfoUtils.getTotalStorage(path);
        if (totalSize <= 0)
        {
            // Storage of zero or an unreadable size never notifies.
            return false;
        }

        long usedSize = SystemInfoUtils.getUsedStorage(path);

        // Junk must reach the megabyte threshold (converted to bytes with long math) and used
        // storage must reach the percent threshold. With 100 used of 200 total the percentage is
        // 50.0.
        return junkSize >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_junksize() * 1024L * 1024
                && 100.0 * usedSize / totalSize >= ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_percent();
    }

    @Override
    public long getIntervalMillis()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_day_times()[0] * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Starts at 0 so a message built before any scan shows zero junk.
     */
    private long junkSize = 0;

    @Override
    public String getMessage()
    {
        // Shows the junk total that shouldNotify last stored, formatted by SizeFormatter.
        return AppContext.getContext().getString(R.string.qz, SizeFormatter.formatSize(junkSize));
    }

    @Override
    public boolean isOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().isPush2_open();
    }

    @Override
    public int getMaxTriggerTimes()
    {
        // Element 1 of push2_day_times. Element 0 is the day count used by getIntervalMillis.
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_day_times()[1];
    }

    @Override
    public boolean isMutualOpen()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_mutual_open() == 1;
    }

    @Override
    public List<Integer> getMutualIds()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_mutual_num();
    }

    @Override
    public int getPriority()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getPush2_priority();
    }

    @Override
    public String getTag()
    {
        return "Notification_Junk_Clean_2";
    }

    @Override
    public int getId()
    {
        return 2;
    }
}
