/*
 * A RecyclerView adapter for a grid of apps, where each row shows an icon, a label and a check
 * mark. allApps holds the rows in the order they were added, and selectedApps holds the chosen
 * subset; every app starts out selected when it is added. Tapping a row toggles its membership and
 * then calls the optional click listener, so the host can refresh its counts. Other code reads and
 * consumes the selection by index through getSelectedCount, getSelectedApp and removeSelectedApp,
 * which change only the selection and never the displayed rows.
 */
package mobi.calnotro.cleaner.modules.powerBoost;

import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.IconLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.space.boost.cleaner.R;

class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Kept in order of addition and toggling, not display order; membership is tested with
     * List.contains, a linear scan, and adding the same object twice is not prevented.
     */
    private List<ApplicationInfo> selectedApps;
    /**
     * The index in this list is the adapter position of the row.
     */
    private List<ApplicationInfo> allApps;
    private View.OnClickListener clickListener;

    public AppListAdapter() {
        selectedApps = new ArrayList<>();
        allApps = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory and there is a single
        // view type.
        bindHolder((AppViewHolder) holder, position);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f2, parent, false);
        return new AppViewHolder(itemView);
    }

    /**
     * The check image is set on every bind, because a recycled holder still shows the image of the
     * row it last displayed.
     */
    public void bindHolder(AppViewHolder holder, int position) {
        ApplicationInfo info = allApps.get(position);
        holder.iconView.setImageBitmap(IconLoader.getInstance().loadIcon(info));
        holder.labelView.setText(info.loadLabel(holder.itemView.getContext().getPackageManager()));
        if (selectedApps.contains(info)) {
            holder.checkView.setImageResource(R.mipmap.e);
        } else {
            holder.checkView.setImageResource(R.mipmap.f);
        }
    }

    @Override
    public int getItemCount() {
        return allApps.size();
    }

    // New apps are added as selected.
    public void addApp(ApplicationInfo app) {
        // The size before the add is the index of the new row; with 3 apps the new one lands at
        // index 3, and notifyItemInserted(3) animates just that row.
        int prev = allApps.size();
        allApps.add(app);
        selectedApps.add(app);
        notifyItemInserted(prev);
    }

    public int getSelectedCount() {
        return selectedApps.size();
    }

    public ApplicationInfo getSelectedApp(int index) {
        return selectedApps.get(index);
    }

    /**
     * Removes from the selection only; the row stays visible and no change notification is sent,
     * so its check mark is not redrawn.
     */
    public ApplicationInfo removeSelectedApp(int index) {
        return selectedApps.remove(index);
    }

    public void clearAll() {
        allApps.clear();
        selectedApps.clear();
        // A full refresh is used because every row disappears at once.
        notifyDataSetChanged();
    }

    public void clearCandidates() {
        // Empties only the displayed rows; the selection is kept and no change notification is
        // sent.
        allApps.clear();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;
        ImageView checkView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ir);
            labelView = itemView.findViewById(R.id.w0);
            checkView = itemView.findViewById(R.id.et);
            // The listener is attached once when the holder is created, so it reads the holder's
            // current position at tap time instead of a position captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    // NO_POSITION means the holder has no adapter position, for example while it
                    // is being removed.
                    if (index == RecyclerView.NO_POSITION) return;

                    // Toggles the selection of the tapped app.
                    ApplicationInfo app = allApps.get(index);
                    // The check view is updated directly rather than through a notify call, so the
                    // row is not rebound.
                    if (selectedApps.contains(app)) {
                        selectedApps.remove(app);
                        checkView.setImageResource(R.mipmap.f);
                    } else {
                        selectedApps.add(app);
                        checkView.setImageResource(R.mipmap.e);
                    }
                    // Called after the selection has changed, so the host reads the updated count.
                    if (clickListener != null) clickListener.onClick(v);
                }
            });
        }
    }
}
