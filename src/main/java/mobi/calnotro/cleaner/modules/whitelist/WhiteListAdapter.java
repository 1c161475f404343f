/*
 * Backs the whitelist grid: each cell shows an app's label, icon and a check image, and tapping
 * the cell toggles that app. A row counts as selected if its flattened component name is in
 * selectedKeys or its AppInfo.selected flag is true. The drawing code and both getters use this
 * same test, and clicks change both the set and the flag together.
 */
package mobi.calnotro.cleaner.modules.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.calnotro.space.boost.cleaner.R;

public class WhiteListAdapter extends BaseAdapter {
    private List<AppInfo> apps;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored as passed in and changed in place by cell clicks, so the caller should pass a set it
     * owns.
     */
    private Set<String> selectedKeys;

    public WhiteListAdapter(Context context, List<AppInfo> data, Set<String> selectedKeys) {
        this.context = context;
        apps = data;
        inflater = LayoutInflater.from(this.context);
        this.selectedKeys = selectedKeys;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new cell is inflated only when there is none to reuse; recycled cells get their holder
        // back from the tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dq, parent, false);
            viewHolder.labelView = convertView.findViewById(R.id.xi);
            viewHolder.iconView = convertView.findViewById(R.id.js);
            viewHolder.checkView = convertView.findViewById(R.id.jz);
            viewHolder.container = convertView.findViewById(R.id.n0);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String key = apps.get(position).componentName.flattenToString();
        viewHolder.labelView.setText(apps.get(position).label);
        viewHolder.iconView.setImageBitmap(apps.get(position).icon);
        if (selectedKeys.contains(key) || apps.get(position).selected) {
            viewHolder.checkView.setImageResource(R.mipmap.e);
        } else {
            viewHolder.checkView.setImageResource(R.mipmap.f);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows selectedKeys alone. Tapping an unchecked cell adds its key
                // and sets the flag; tapping it again removes both.
                if (selectedKeys.contains(key)) {
                    selectedKeys.remove(key);
                    apps.get(position).selected = false;
                } else {
                    apps.get(position).selected = true;
                    selectedKeys.add(key);
                }
                // Redraws the visible cells so each check image follows the new state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Builds a new set on each call by walking the listed apps, so keys that are not in the list
     * never reach the result.
     */
    public Set<String> getSelectedComponentNames() {
        Set<String> selectedNames = new HashSet<>();
        for (AppInfo appInfo : apps) {
            if (selectedKeys.contains(appInfo.componentName.flattenToString()) || appInfo.selected) {
                selectedNames.add(appInfo.componentName.flattenToString());
            }
        }
        return selectedNames;
    }

    /**
     * Uses the same test but collects package names, so two selected launcher activities of one
     * package give a single entry.
     */
    public Set<String> getSelectedPackageNames() {
        Set<String> selectedNames = new HashSet<>();
        for (AppInfo appInfo : apps) {
            if (selectedKeys.contains(appInfo.componentName.flattenToString()) || appInfo.selected) {
                selectedNames.add(appInfo.componentName.getPackageName());
            }
        }
        return selectedNames;
    }

    /**
     * Cached on each cell through setTag, so lookups happen once per inflated view.
     */
    public static class ViewHolder {
        private TextView labelView;
        public ImageView iconView;
        private ImageView checkView;
        public LinearLayout container;
    }
}
