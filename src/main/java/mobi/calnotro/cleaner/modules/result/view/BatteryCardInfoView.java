/*
 * Shows a titled vertical list of battery usage rows built from a BatteryTimeCards model. setData
 * stores the model and attaches a fresh inner adapter. That adapter reads the stored model on
 * every count and bind, so the rows follow whichever model was set last. Nothing is listed until
 * setData receives a non-null model.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.BatteryTimeCards;
import com.ads.mediation.Logger;

import mobi.calnotro.space.boost.cleaner.R;

public class BatteryCardInfoView extends FrameLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    private BatteryTimeCards model;

    public BatteryCardInfoView(Context context) {
        this(context, null);
    }

    public BatteryCardInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViews();
    }

    /**
     * A null argument leaves the view unchanged. The model is assigned before setAdapter because
     * attaching the adapter lets RecyclerView call getItemCount, which dereferences the model.
     */
    public void setData(BatteryTimeCards cards) {
        if (cards != null) {
            titleView.setText(R.string.mn);
            model = cards;

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Turning off nested scrolling leaves scroll handling to an enclosing scrolling parent
            // instead of this list.
            recyclerView.setNestedScrollingEnabled(false);
            BatteryUsageAdapter adapter = new BatteryUsageAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    private void bindViews() {
        inflate(getContext(), R.layout.dt, this);

        titleView = findViewById(R.id.xx);
        recyclerView = findViewById(R.id.hl);
    }

    class UsageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView iconView;

        public UsageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ct);
            subtitleText = itemView.findViewById(R.id.cu);
            iconView = itemView.findViewById(R.id.kd);
        }
    }

    class BatteryUsageAdapter extends RecyclerView.Adapter<UsageViewHolder> {
        @Override
        public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger.log("BatteryUsageAdapter", "onCreateViewHolder");
            // Inflating against the parent without attaching gives the row the RecyclerView's
            // layout params and leaves attaching it to the RecyclerView.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.de, parent, false);
            return new UsageViewHolder(v);
        }

        @Override
        public int getItemCount() {
            Logger.log("BatteryUsageAdapter", "getItemCount" + model.getItems().size());
            return model.getItems().size();
        }

        @Override
        public void onBindViewHolder(UsageViewHolder holder, final int position) {
            Logger.log("BatteryUsageAdapter", "onBindViewHolder");

            // The range check skips binding when the position falls outside the model's current
            // list. In that case the holder keeps whatever it showed before.
            if (position >= 0 && position < model.getItems().size()) {
                final BatteryTimeCards.Item item = model.getItems().get(position);
                holder.titleText.setText(item.getTitle());
                holder.subtitleText.setText(item.getValue());
                holder.iconView.setImageResource(item.getIconRes());
            }
        }
    }
}
