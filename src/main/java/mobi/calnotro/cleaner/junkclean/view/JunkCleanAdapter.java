/*
 * Binds a list of junk groups, each holding junk items, to an expandable list. Group rows carry a
 * three-state select checkbox and child rows carry a per-item checkbox. A click on either checkbox
 * flips the selected flags on the shared group and item objects and fixes up the group's
 * allSelected and noneSelected flags. It then redraws through notifyDataSetChanged and asks the
 * registered ScanListener to update the selected size. Group rows show a loading checkbox until
 * their group is marked scanned. As header provider for PinnedHeaderExpandableListView, it also
 * draws the pinned copy of the current group row, toggles that group when the header is tapped,
 * and keeps a per-group state map for the list view.
 */
package mobi.calnotro.cleaner.junkclean.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.FlaggedJunkItem;
import com.ads.mediation.JunkItem;
import com.ads.mediation.Logger;
import com.ads.mediation.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.ScanListener;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.space.boost.cleaner.R;

public class JunkCleanAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderViewProvider {
    private Activity activity;
    /**
     * Holds the caller's list itself, as assigned in the constructor and setGroups, so selection
     * flags set here land on the caller's JunkGroup and JunkItem objects.
     */
    private List<StorageActivity.JunkGroup> groups = new ArrayList<>();
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    private ScanListener callback;
    /**
     * Per-group values stored by the pinned-header list view through setGroupState; a group never
     * set reads back as 0, the SparseIntArray default.
     */
    private SparseIntArray groupStates = new SparseIntArray();

    /**
     * View references for one group row, kept in the row's tag so a recycled row skips the
     * findViewById lookups; configurePinnedHeader builds a fresh one on every call.
     */
    public static class GroupHolder {
        public TextView title;
        public TextView size;
        public CacheLoadingView checkBox;
        public ImageView icon;
    }

    /**
     * View references for one child row, stored in the row's tag on first inflation and read back
     * when the row is recycled.
     */
    public static class ChildHolder {
        public TextView name;
        public TextView status;
        public TextView size;
        public ImageView checkBox;
        public ImageView icon;
    }

    /**
     * The context is cast straight to Activity, so it must be one; the inflater and the later
     * string and color lookups all go through it.
     */
    public JunkCleanAdapter(Context context, List<StorageActivity.JunkGroup> groups, PinnedHeaderExpandableListView listView) {
        this.activity = (Activity) context;
        this.listView = listView;

        this.groups = groups;

        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the backing list and redraws; only getGroupCount tolerates null, because every
     * other method indexes the list directly.
     */
    public void setGroups(List<StorageActivity.JunkGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // A non-null convertView is a recycled row that already carries the ChildHolder set when
        // it was first inflated.
        if (convertView != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.bm, parent, false);
            holder = new ChildHolder();
            holder.name = convertView.findViewById(R.id.e7);
            holder.size = convertView.findViewById(R.id.ha);
            holder.status = convertView.findViewById(R.id.bp);
            holder.checkBox = convertView.findViewById(R.id.u0);
            holder.icon = convertView.findViewById(R.id.m0);
            convertView.setTag(holder);
        }

        StorageActivity.JunkGroup junkGroup = groups.get(groupPosition);

        // A position at or past the item count returns the row without rebinding, so the row keeps
        // whatever it showed last.
        if (childPosition >= junkGroup.items.size())
            return convertView;

        final JunkItem item = junkGroup.items.get(childPosition);

        holder.name.setText(item.getName());
        holder.size.setText(SizeFormatter.formatSize(item.getSize()));
        // Rebuilt on every bind so the listener captures this position's item and group, not those
        // of the row's previous use.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unselecting an item rules out allSelected and leaves checkNoneSelected to decide
                // noneSelected; selecting is the mirror case. Each branch rechecks only the flag
                // that may now hold.
                boolean selected = !item.isSelected();
                item.setSelected(selected);
                if (!selected) {
                    groups.get(groupPosition).allSelected = false;
                    groups.get(groupPosition).checkNoneSelected();
                } else {
                    groups.get(groupPosition).noneSelected = false;
                    groups.get(groupPosition).checkAllSelected();
                }
                // Redraws the group row as well, because its three-state image depends on the
                // flags just changed.
                notifyDataSetChanged();
                if (callback != null) {
                    callback.updateSelectedSize(false);
                }
            }
        });

        if (item.isDone())
            holder.status.setText(R.string.q1);
        else
            holder.status.setText(R.string.q3);

        // A locked flagged item always gets the not-done string plus the bracketed extra text,
        // replacing the done text set just above.
        if (item instanceof FlaggedJunkItem) {
            FlaggedJunkItem flaggedItem = (FlaggedJunkItem) item;
            if (flaggedItem.isLocked()) {
                String status = activity.getString(R.string.q3);
                status += String.format("[%s]", activity.getString(R.string.at));
                holder.status.setText(status);
            }
        }

        if (item.isSelected())
            holder.checkBox.setImageResource(R.drawable.i6);
        else
            holder.checkBox.setImageResource(R.drawable.i7);

        holder.icon.setImageBitmap(item.getIcon());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    public void clear() {
        listView = null;
        activity = null;
        groups = null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // The group is looked up before the recycle check because both the click listener and the
        // binding below need it.
        final StorageActivity.JunkGroup junkGroup = groups.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bn, parent, false);
            holder = new GroupHolder();
            holder.title = convertView.findViewById(R.id.i6);
            holder.size = convertView.findViewById(R.id.ha);
            holder.checkBox = convertView.findViewById(R.id.u0);
            holder.icon = convertView.findViewById(R.id.iy);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.title.setText(junkGroup.title);
        // A positive size is formatted, a scanned group with nothing found shows the literal 0B,
        // and a group still scanning shows a blank.
        if (junkGroup.size > 0) {
            holder.size.setText(SizeFormatter.formatSize(junkGroup.size));
        } else if (junkGroup.scanned) {
            holder.size.setText("0B");
        } else {
            holder.size.setText("");
        }
        // Unscanned groups stop here: a reused row drops the listener, the finished checkbox and
        // the expanded look of the group it showed before, so the checkbox shows its loading state.
        if (!junkGroup.scanned) {
            holder.checkBox.setOnClickListener(null);
            holder.checkBox.setFinishLoading(false);
            convertView.setBackgroundColor(Color.WHITE);
            holder.icon.setImageResource(R.drawable.i0);
            return convertView;
        }
        // Moves the checkbox out of its loading state once the group is scanned; the getter check
        // skips a redundant set on rows already loaded.
        if (!holder.checkBox.getFinishLoading()) {
            holder.checkBox.setFinishLoading(true);
        }
        // Flips allSelected, sets noneSelected to its opposite and forces every item to match. A
        // mixed group, with both flags false, therefore becomes fully selected on the first tap.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                junkGroup.allSelected = !junkGroup.allSelected;
                junkGroup.noneSelected = !junkGroup.allSelected;
                for (JunkItem item : junkGroup.items) {
                    item.setSelected(junkGroup.allSelected);
                }
                Logger.debug("select View clicked");
                notifyDataSetChanged();
                if (callback != null) {
                    callback.updateSelectedSize(false);
                }
            }
        });

        // Until the group is done the checkbox shows its own image; once done it shows the all,
        // the none or a third mixed image.
        if (junkGroup.done) {
            if (junkGroup.allSelected) {
                holder.checkBox.setImageResource(R.drawable.i6);
            } else if (junkGroup.noneSelected) {
                holder.checkBox.setImageResource(R.drawable.i7);
            } else {
                holder.checkBox.setImageResource(R.drawable.i5);
            }
        } else {
            holder.checkBox.setImageResource(R.drawable.id);
        }

        // Expanded groups get the tinted background and the other arrow icon; collapsed and
        // recycled rows are reset to white.
        if (isExpanded) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.co));
            holder.icon.setImageResource(R.drawable.i1);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.icon.setImageResource(R.drawable.i0);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // pinned header state: 0 hidden, 1 shown, 2 pushed up by the next group
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // Example for a group with 3 children: childPosition 2 is pushed up so the next group's
        // row can slide it away. The group's own row (-1) hides the header while collapsed, and
        // every other position keeps it shown.
        int childrenCount = getChildrenCount(groupPosition);
        if (childrenCount != 0 && childPosition == childrenCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        // The pinned header is its own view, so the holder is rebuilt from findViewById each time.
        // It is always drawn as loaded and expanded, and its size is formatted even when 0,
        // whatever the group's done state.
        final StorageActivity.JunkGroup junkGroup = groups.get(groupPosition);
        GroupHolder holder = new GroupHolder();
        holder.title = headerView.findViewById(R.id.i6);
        holder.size = headerView.findViewById(R.id.ha);
        holder.checkBox = headerView.findViewById(R.id.u0);
        holder.icon = headerView.findViewById(R.id.iy);
        holder.checkBox.setFinishLoading(true);
        holder.title.setText(junkGroup.title);
        holder.size.setText(SizeFormatter.formatSize(junkGroup.size));

        if (junkGroup.allSelected) {
            holder.checkBox.setImageResource(R.drawable.i6);
        } else if (junkGroup.noneSelected) {
            holder.checkBox.setImageResource(R.drawable.i7);
        } else {
            holder.checkBox.setImageResource(R.drawable.i5);
        }

        headerView.setBackgroundColor(activity.getResources().getColor(R.color.co));
        holder.icon.setImageResource(R.drawable.i1);
        // Asks the header to remeasure after its texts change.
        headerView.requestLayout();
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return groupStates.get(groupPosition);
    }

    @Override
    public void toggleGroupSelection(View view, final int groupPosition) {
        // Handles a tap on the pinned header with the same flip as the group row's checkbox. It
        // sets the image on the passed header view itself, then redraws the list and reports the
        // new size.
        final StorageActivity.JunkGroup junkGroup = groups.get(groupPosition);
        CacheLoadingView checkBox = view.findViewById(R.id.u0);
        junkGroup.allSelected = !junkGroup.allSelected;
        junkGroup.noneSelected = !junkGroup.allSelected;
        for (JunkItem item : junkGroup.items) {
            item.setSelected(junkGroup.allSelected);
        }
        if (junkGroup.allSelected) {
            checkBox.setImageResource(R.drawable.i6);
        } else if (junkGroup.noneSelected) {
            checkBox.setImageResource(R.drawable.i7);
        } else {
            checkBox.setImageResource(R.drawable.i5);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.updateSelectedSize(false);
        }
    }

    /**
     * Optional; with no callback set, selection changes only redraw the list.
     */
    public void setCallback(ScanListener callback) {
        this.callback = callback;
    }
}
