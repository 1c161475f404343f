/*
 * Periodic-boost tab with two parts: a persisted on/off toggle for a periodic alarm, and a list of
 * daily time slots. The time slots are kept in three places at once: timeSlots in memory, the
 * alarm store in RecordStore, and BoostAlarmScheduler. The adapter shares the same timeSlots list,
 * so its deletions change this list too. The floating menu either adds a time through a 24-hour
 * TimePickerDialog or puts the list into delete mode. Delete mode also posts
 * ScheduleChangeEvent(true) so the host activity can show its exit overlay. The host leaves delete
 * mode by calling exitDeleteMode.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ads.mediation.AlarmTime;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mobi.calnotro.cleaner.modules.setting.view.SettingItemView;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class PeriodicBoostFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    public static PeriodicBoostFragment newInstance() {
        return new PeriodicBoostFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ck, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        boostScheduler = BoostAlarmScheduler.getInstance();
        // Turns off the menu's built-in icon animation, because the click listener below swaps the
        // icon image itself.
        fabMenu.setIconAnimated(false);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.getMenuIconView()
                        .setImageResource(fabMenu.isOpened() ? R.drawable.it : R.drawable.fab_add);
                fabMenu.toggle(false);
            }
        });

        periodicSetting.setMainTitle(R.string.lp);
        periodicSetting.setLeftIconVisible(false);
        periodicSetting.setToggleImage(R.drawable.n5);

        alarmSetting.setMainTitle(R.string.g5);
        alarmSetting.setLeftIconVisible(false);
        alarmSetting.setToggleImage(R.drawable.n5);

        addTimeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        periodicSetting.setOnToggleChangeListener(new SettingItemView.OnToggleListener() {
            @Override
            public void onToggle() {
                // The saved flag is read before it is flipped, so this branch acts on the old
                // state. When the feature was on, the alarm is cancelled. When it was off, the
                // alarm is started.
                boolean isOpen = Prefs.get("periodic_boost_open", false);
                if (isOpen) {
                    periodicSetting.setToggleImage(R.drawable.n5);
                    boostScheduler.cancelDefaultAlarm();
                } else {
                    periodicSetting.setToggleImage(R.drawable.nc);
                    boostScheduler.startPeriodicBoostAlarm();
                    // A last-boost time is seeded only when none is saved, so turning the feature
                    // on again keeps an existing time.
                    if (Prefs.get("scheduled_boost_last_time", 0L) == 0) {
                        Prefs.put("scheduled_boost_last_time", System.currentTimeMillis());

                    }
                }
                // The logged value is the state before the toggle: "1" means it was just turned
                // off.
                AppUtils.logEventWithValue("Open_State_PeriodicdBoost", isOpen ? "1" : "0");
                // The flag is written last, after the scheduler and the icon have been updated for
                // the new state.
                Prefs.put("periodic_boost_open", !isOpen);
            }
        });

        // When no last time is saved, the current time stands in. The next boost shown is then 4
        // hours from now.
        lastBoostTime = Prefs.get("scheduled_boost_last_time", System.currentTimeMillis());
        // 4 × 60 × 60 × 1000 is 14400000 ms, which is 4 hours. Example: a last boost at 09:00
        // shows a next boost at 1:00 PM.
        String nextBoostTime = AppUtils.formatTimeAmPm((lastBoostTime + (4 * 60 * 60 * 1000)));
        periodicSetting.setContent(getString(R.string.lo, nextBoostTime));

        // The saved state is applied to the scheduler every time the view is created, not only
        // when the toggle is tapped.
        if (Prefs.get("periodic_boost_open", false)) {
            periodicSetting.setToggleImage(R.drawable.nc);
            boostScheduler.startPeriodicBoostAlarm();
        } else {
            periodicSetting.setToggleImage(R.drawable.n5);
            boostScheduler.cancelDefaultAlarm();
        }

        timeSlots = RecordStore.getInstance().getAlarmStore().getAll();
        // An empty store is seeded with one disabled slot at midnight (0 to 60 minutes). The slot
        // is saved right away, so the store is never empty after this.
        if (timeSlots.isEmpty()) {
            AlarmTime alarmTime = new AlarmTime();
            alarmTime.setTime(0);
            alarmTime.setEndTime(1 * 60);
            alarmTime.setStatus(0);
            timeSlots.add(alarmTime);
            Collections.sort(timeSlots);
            RecordStore.getInstance().getAlarmStore().insert(alarmTime);
        }

        adapter = new AlarmTimeAdapter(getContext());

        timeList.setLayoutManager(new LinearLayoutManager(getContext()));
        timeList.setAdapter(adapter);
        // Passes the fragment's own list, which the adapter keeps and may change.
        adapter.setAlarmTimes(timeSlots);
    }

    private void bindViews(View view) {
        periodicSetting = view.findViewById(R.id.pg);
        alarmSetting = view.findViewById(R.id.t4);
        fabMenu = view.findViewById(R.id.o1);
        addTimeButton = view.findViewById(R.id.o3);
        deleteButton = view.findViewById(R.id.o5);
        timeList = view.findViewById(R.id.qh);
    }

    @Override
    public void onClick(View v) {
        // The menu closes before either action runs, so it is never left open behind the dialog or
        // the delete overlay.
        fabMenu.close(true);
        switch (v.getId()) {
            case R.id.o3:
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // The picker starts at the current hour and minute and uses the 24-hour format
                // (the last argument is true).
                new TimePickerDialog(getContext(), this, hour, minute, true).show();
                break;

            case R.id.o5:
                EventBus.getDefault().post(new ScheduleChangeEvent(true));
                adapter.setDeleteMode(true);
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        Logger.info("BoostSettingFragment", "onTimeSet", hour, minute);

        // The picked time becomes minutes since midnight. Example: 14:30 gives 870, and the slot's
        // end time is 930.
        int time = hour * 60 + minute;
        // A slot is added only when isTimeSlotAvailable accepts the time and the store has no row
        // with the same time value. A duplicate time gets a toast and is not saved.
        if (isTimeSlotAvailable(time)) {
            if (RecordStore.getInstance().getAlarmStore().exists("boost_alarm_time", String.valueOf(time))) {
                Toast.makeText(getContext(), R.string.ot, Toast.LENGTH_LONG).show();
            } else {
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setTime(time);
                alarmTime.setEndTime(time + 1 * 60);
                alarmTime.setStatus(1);
                timeSlots.add(alarmTime);
                // Sorting after each add keeps the list in the order isTimeSlotAvailable relies
                // on.
                Collections.sort(timeSlots);
                RecordStore.getInstance().getAlarmStore().insert(alarmTime);
                BoostAlarmScheduler.getInstance().addScheduledBoostAlarm(alarmTime);
                // Calling setAlarmTimes again redraws the list so the new row appears in its
                // sorted place.
                adapter.setAlarmTimes(timeSlots);
                Toast.makeText(getContext(), R.string.ot, Toast.LENGTH_LONG).show();
            }

        }
    }

    // Accepts a time at or outside the current range, or one that falls between two neighbouring slots
    private boolean isTimeSlotAvailable(int newTime) {
        // Assumes timeSlots is sorted by ascending time. An empty list accepts any time.
        boolean result = false;
        if (!timeSlots.isEmpty()) {

            if (timeSlots.get(0).getTime() - newTime >= 0) {
                result = true;
            } else if ((newTime - timeSlots.get(timeSlots.size() - 1).getTime()) >= 0) {
                result = true;

            } else {
                // Example: slots 0 and 600 with a new time of 300. At i = 0, 300 is at least 0 and
                // 600 is at least 300, so the time is accepted.
                for (int i = 0; !result && i <= timeSlots.size() - 1; i++) {
                    if ((newTime - timeSlots.get(i).getTime()) >= 0) {
                        if ((i + 1) < (timeSlots.size()) && (timeSlots.get(i + 1).getTime() - newTime) >= 0) {
                            result = true;
                        }
                    }
                }
            }

        } else {
            result = true;
        }
        return result;
    }


    private long lastBoostTime = 0;

    private FloatingActionButton addTimeButton;
    private FloatingActionButton deleteButton;
    private FloatingActionMenu fabMenu;

    private RecyclerView timeList;

    private List<AlarmTime> timeSlots = new ArrayList<>();

    private SettingItemView periodicSetting;
    private SettingItemView alarmSetting;
    private BoostAlarmScheduler boostScheduler;
    private AlarmTimeAdapter adapter;

    /**
     * Called by the host activity when its overlay is tapped. It only restores the checkbox rows,
     * because the list and the store were already updated on each delete.
     */
    public void exitDeleteMode() {
        adapter.setDeleteMode(false);
    }
}
