/*
 * Base class for scheduled notifications. Subclasses supply the trigger test, text, intent,
 * priority and config-driven limits. Per-notification state lives in Prefs under keys formed from
 * a prefix plus getId, for example "triggerCount5", so every subclass needs a distinct id. Tasks
 * order by ascending priority value, and passesIntervalCheck limits how often a subclass runs its
 * own expensive check.
 */
package com.ads.mediation;

import android.content.Intent;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;

public abstract class NotificationTask implements Comparable
{
    public enum NotificationType
    {
        JUNK_CLEAN, PHONE_BOOST, ANTIVIRUS, POWER_BOOST,
        CPU_COOL, PHOTO_CLEAN, BATTERY_SAVER, APP_MANAGER
    }

    public abstract boolean shouldNotify();

    public abstract long getIntervalMillis();

    public abstract String getMessage();

    public abstract String getTitle();

    public abstract int getIconRes();

    public abstract Intent getIntent();

    public abstract int getPriority();

    public abstract NotificationType getType();

    public abstract String getTag();

    public abstract int getId();

    public abstract boolean isOpen();

    public abstract int getMaxTriggerTimes();

    public abstract boolean isMutualOpen();

    public abstract List<Integer> getMutualIds();

    public int getCheckInterval()
    {
        return ConfigFacade.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval();
    }

    public long getStartTime()
    {
        // A task that has never started reads the default 0.
        String key = "startTime" + getId();
        return Prefs.getLong(key, 0L);
    }

    public void setStartTime(long startTime)
    {
        String key = "startTime" + getId();
        Prefs.putLong(key, startTime);
    }

    public long getTriggerTime()
    {
        String key = "triggerTime" + getId();
        return Prefs.getLong(key, 0L);
    }

    public void setTriggerTime(long triggerTime)
    {
        String key = "triggerTime" + getId();
        Prefs.putLong(key, triggerTime);
    }

    public int getTriggerCount()
    {
        String key = "triggerCount" + getId();
        return Prefs.getInt(key, 0);
    }

    public void setTriggerCount(int triggerCount)
    {
        String key = "triggerCount" + getId();
        Prefs.putInt(key, triggerCount);
    }

    @Override
    public int compareTo(Object o)
    {
        // Throws ClassCastException when given anything other than a NotificationTask.
        return comparePriority((NotificationTask)o);
    }

    /**
     * A lower priority value sorts first. Equal priorities compare as 0, so the sort alone leaves
     * their order undecided.
     */
    public int comparePriority(NotificationTask o)
    {
        if(this.getPriority() < o.getPriority() )
        {
            return -1;
        }
        else if(this.getPriority() == o.getPriority())
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public boolean passesIntervalCheck()
    {
        String key = "lastCheckTime" + getId();
        // A missing key gives 0, so the first check passes as long as the interval is shorter than
        // the current epoch time.
        long lastCheckTime = Prefs.getLong(key, 0L);
        long deltaTime = System.currentTimeMillis() - lastCheckTime;

        // The interval is compared against milliseconds and the test is strict. With an interval
        // of 3,600,000 and a last check 1,800,000 ms ago, this fails.
        if (deltaTime > getCheckInterval())
        {
            // The timestamp is written only on a pass, so failed checks keep measuring from the
            // last successful one.
            Prefs.putLong(key, System.currentTimeMillis());
            return true;
        }
        else
        {
            Logger.debug("notification: interval not enough:"+deltaTime);
        }

        return false;
    }
}
