/*
 * Schedules repeating wake-up alarms that start PulseCleanerService with the action
 * ACTION_BOOST_ALARM, and all callers share one instance. A single Intent carries every alarm.
 * Each scheduling call rewrites the Intent's extras and then wraps it in a PendingIntent. The
 * request code tells the alarms apart: 0 for the four-hourly periodic boost and the ScheduledBoost
 * id for daily boosts. Cancelling rebuilds the PendingIntent with the same request code, and
 * Android matches it regardless of extras.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.ScheduledBoost;

import java.util.Calendar;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;

public class BoostAlarmScheduler {
    private static BoostAlarmScheduler instance;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Reused by every call, so extras written for one alarm stay on the Intent until a later call
     * overwrites them; FLAG_UPDATE_CURRENT copies the current extras into the PendingIntent.
     */
    private Intent boostIntent;


    public static BoostAlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (BoostAlarmScheduler.class) {
                if (instance == null) {
                    instance = new BoostAlarmScheduler();
                }
            }
        }
        return instance;
    }

    private BoostAlarmScheduler() {
        alarmManager = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
        boostIntent = new Intent(AppContext.getContext(), PulseCleanerService.class);
        boostIntent.setAction("ACTION_BOOST_ALARM");
    }


    public void startPeriodicBoostAlarm() {
        Logger.log("SYJ_startPeriodicBoostAlarm");
        boostIntent.putExtra("PeriodicBoost", true);
        pendingIntent = PendingIntent.getService(AppContext.getContext(), 0, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With no stored time the base is now, so the first run is four hours away; a stored time
        // more than four hours old gives a first trigger in the past, which AlarmManager fires at
        // once.
        long lastTriggerTime = Prefs.getLong("scheduled_boost_last_time", System.currentTimeMillis());
        alarmManager.cancel(pendingIntent);
        // 4 * 60 * 60 * 1000 is 14,400,000 ms, small enough for int arithmetic before it is added
        // to the long base.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, lastTriggerTime + 4 * 60 * 60 * 1000, AlarmManager.INTERVAL_HOUR * 4, pendingIntent);
    }

    public void addScheduledBoostAlarm(ScheduledBoost scheduledBoost) {
        Logger.log("SYJ_addScheduledBoostAlarm");
        long triggerTime = scheduledBoost.getTimeOfDay();
        boostIntent.putExtra("PeriodicBoost", false);
        boostIntent.putExtra("ID", scheduledBoost.getId());
        pendingIntent = PendingIntent.getService(AppContext.getContext(), scheduledBoost.getId(), boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime(triggerTime), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Request code 0 is also the periodic alarm's code, so this cancels the four-hourly boost as
     * well.
     */
    public void cancelDefaultAlarm() {
        ScheduledBoost defaultScheduledBoost = new ScheduledBoost();
        defaultScheduledBoost.setId(0);
        cancelScheduledBoostAlarm(defaultScheduledBoost);
    }

    public void cancelScheduledBoostAlarm(ScheduledBoost scheduledBoost) {
        pendingIntent = PendingIntent.getService(AppContext.getContext(), scheduledBoost.getId(), boostIntent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Converts minutes of the day into the next matching wall-clock time, today or tomorrow.
     */
    public long nextTriggerTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (int) (time / 60), (int) (time % 60), 0);
        long nextTriggerTime = calendar.getTimeInMillis();
        // Example: time 450 gives 07:30 today; if 07:30 has already passed, or is exactly now, one
        // day (86,400,000 ms) is added.
        return nextTriggerTime <= System.currentTimeMillis() ? nextTriggerTime + AlarmManager.INTERVAL_DAY : nextTriggerTime;
    }

}
