/*
 * RecyclerView adapter for scheduled boost times. Each time is stored as minutes since midnight
 * and shown with an AM/PM label. The list passed to setAlarmTimes is kept by reference, not
 * copied, so the caller's list and this adapter change together. Each row either shows an enable
 * checkbox or, in delete mode, a delete button. Row actions update three things together: the
 * in-memory list, the alarm store in RecordStore, and BoostAlarmScheduler.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AlarmTime;
import com.ads.mediation.RecordStore;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class AlarmTimeAdapter extends RecyclerView.Adapter<AlarmTimeAdapter.AlarmTimeViewHolder> {

    private Context context;
    /**
     * This empty list is used only until setAlarmTimes replaces it, so getItemCount is 0 before
     * then.
     */
    private List<AlarmTime> alarmTimes = new ArrayList<>();

    private boolean deleteMode = false;

    public AlarmTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself. Removals made by the delete button therefore also
     * show up in the caller's list.
     */
    public void setAlarmTimes(List<AlarmTime> times) {
        this.alarmTimes = times;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so that each one swaps between its checkbox and its delete button.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }


    @Override
    public AlarmTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AlarmTimeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public AlarmTimeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself. The parent is still
        // passed so the row's layout params are resolved.
        return new AlarmTimeViewHolder(LayoutInflater.from(context).inflate(R.layout.ee, parent, false));
    }

    public void bindItem(final AlarmTimeViewHolder holder, int position) {
        final AlarmTime alarmTime = alarmTimes.get(position);
        // The time is minutes since midnight. 720 is 12 × 60, so 12:00 and later are labelled PM.
        // Example: 870 (14:30) gives PM.
        holder.timeView.setText(AppUtils.formatMinuteOfDay(alarmTime.getTime()));
        if (alarmTime.getTime() >= 720) {
            holder.periodView.setText("PM");
        } else {
            holder.periodView.setText("AM");
        }
        // A recycled row still holds the old row's listener, which setChecked would fire.
        holder.enabledCheck.setOnCheckedChangeListener(null);
        holder.enabledCheck.setChecked(alarmTime.getStatus() == 1);

        holder.enabledCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Status is stored as 1 for enabled and 0 for disabled. The store update is keyed
                // by the slot's time.
                alarmTime.setStatus(isChecked ? 1 : 0);

                if (isChecked) {
                    BoostAlarmScheduler.getInstance().addScheduledBoostAlarm(alarmTime);
                } else {
                    BoostAlarmScheduler.getInstance().cancelScheduledBoostAlarm(alarmTime);
                }
                // The store is updated after the scheduler, so the saved status matches the alarm
                // state that was just applied.
                RecordStore.getInstance().getAlarmStore().update(alarmTime.getStatus(), alarmTime.getTime());
            }
        });

        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.enabledCheck.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.enabledCheck.setVisibility(View.VISIBLE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed by object, not by position, so the removal stays correct
                // even if the row's position changed after binding.
                alarmTimes.remove(alarmTime);
                RecordStore.getInstance().getAlarmStore().delete(String.valueOf(alarmTime.getTime()));

                BoostAlarmScheduler.getInstance().cancelScheduledBoostAlarm(alarmTime);
                // The whole list is redrawn, because removing an item shifts the positions of all
                // the rows after it.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return alarmTimes.size();
    }

    /**
     * Caches the four row views once per holder, so binding a row does no lookups.
     */
    public static class AlarmTimeViewHolder extends RecyclerView.ViewHolder {

        public AlarmTimeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeView = itemView.findViewById(R.id.w3);
            periodView = itemView.findViewById(R.id.zn);
            enabledCheck = itemView.findViewById(R.id.en);
            deleteButton = itemView.findViewById(R.id.n3);
        }

        private View itemView;

        private TextView timeView;
        private TextView periodView;
        private CheckBox enabledCheck;
        private LinearLayout deleteButton;
    }
}
