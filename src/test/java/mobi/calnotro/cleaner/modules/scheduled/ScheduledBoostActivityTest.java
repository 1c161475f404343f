/*
 * Drives ScheduledBoostActivity under Robolectric from first setup to recreation, with Prefs and
 * RecordStore as the shared state that the assertions read back. Two daily slots are added through
 * the periodic-boost fragment and saved. The boost alarms held by the shadow AlarmManager are then
 * counted. One slot is switched off in the list, PulseCleanerService is started with a boost-alarm
 * intent, and the stats fragment must show one boost. The main looper is idled after each UI step
 * so that work posted to it has run before anything is checked.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AlarmTime;
import com.ads.mediation.AppContext;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Scheduled boost: the periodic alarm and each daily slot get alarms of their own, a slot can be
 * switched off, and a boost at the alarm is counted on the stats tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledBoostActivityTest {

    /**
     * Keeps only alarms whose saved PendingIntent action is ACTION_BOOST_ALARM, so alarms
     * scheduled for any other action never change the counts below; the result is one repeat
     * interval per matching alarm, in the order the shadow reports them.
     */
    private static List<Long> intervals(Application app) {
        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("ACTION_BOOST_ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                intervals.add(alarm.getIntervalMs());
            }
        }
        return intervals;
    }

    @Test
    public void slotsAndPeriodicBoostGetTheirOwnAlarmsAndBoostsAreCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ActivityController<ScheduledBoostActivity> controller = Robolectric.buildActivity(ScheduledBoostActivity.class).setup();
        ScheduledBoostActivity activity = controller.get();
        // Runs whatever setup() posted to the main looper, so the fragments are attached before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PeriodicBoostFragment boost = null;
        BoostStatsFragment stats = null;
        // The fragments are found by type, not by tag or position; if either is absent its
        // variable stays null and the first call on it fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeriodicBoostFragment) boost = (PeriodicBoostFragment) f;
            if (f instanceof BoostStatsFragment) stats = (BoostStatsFragment) f;
        }

        // Hours and minutes are 24-hour values; 07:30 is later read back from the store as 7 × 60
        // + 30 = 450.
        boost.onTimeSet(null, 7, 30);
        boost.onTimeSet(null, 9, 0);
        activity.findViewById(R.id.pg).findViewById(R.id.lr).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Three boost alarms are expected: one repeating every 4 hours for the periodic boost, and
        // one for each added slot.
        assertTrue(Prefs.get("periodic_boost_open", false));
        List<Long> intervals = intervals(app);
        assertEquals(3, intervals.size());
        assertTrue(intervals.contains(4 * AlarmManager.INTERVAL_HOUR));
        // The store returns three entries, and index 1 holds the 07:30 slot with status 1 until
        // its box is cleared.
        List<AlarmTime> slots = RecordStore.getInstance().getAlarmStore().getAll();
        assertEquals(3, slots.size());
        assertEquals(450, slots.get(1).getTime());
        assertEquals(1, slots.get(1).getStatus());

        // switching 07:30 off cancels its alarm only
        RecyclerView list = activity.findViewById(R.id.qh);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.en)).performClick();
        // Clearing the box of the row at adapter position 1 leaves one boost alarm fewer and sets
        // that entry's status to 0.
        assertEquals(2, intervals(app).size());
        assertEquals(0, RecordStore.getInstance().getAlarmStore().getAll().get(1).getStatus());

        PulseCleanerService.initJunkCleaner(app);
        PulseCleanerService service = Robolectric.buildService(PulseCleanerService.class).get();
        // onStartCommand is called directly on a built service, with flags 0 and startId 1,
        // instead of going through startService.
        service.onStartCommand(new Intent("ACTION_BOOST_ALARM").putExtra("PeriodicBoost", false).putExtra("ID", 451), 0, 1);
        // The boost finishes off the test thread, so this polls up to 200 times at 20 ms (about 4
        // s) until the counter pref leaves 0, idling the looper each round so posted results are
        // delivered.
        for (int i = 0; i < 200 && Prefs.get("scheduled_boost_times", 0) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // refreshStats is called by hand so the w6 text reflects the counter written just above.
        stats.refreshStats();
        assertEquals("1", ((TextView) stats.getView().findViewById(R.id.w6)).getText().toString());

        // after a recreation the exit view still leaves the shown list's delete mode
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.o5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.qh);
        // The o5 click makes n3 on the first row visible, and the yr click on the recreated
        // activity must hide it again.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.n3).getVisibility());
        activity.findViewById(R.id.yr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.n3).getVisibility());
    }
}
