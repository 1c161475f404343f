/*
 * Adapts an array of language names to list rows. Each row shows the name and a check image that
 * is visible only on the row matching the name saved under the preference key language. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package mobi.calnotro.cleaner.modules.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

public class LanguageAdapter extends BaseAdapter {

    private Context context;
    private String[] list;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in its tag spares repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.es,parent,false);
            holder.tv = convertView.findViewById(R.id.zi);
            holder.iv = convertView.findViewById(R.id.lj);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(list[position]);
        // With nothing saved, the comparison uses R.string.jm, so only the row whose text equals
        // that string shows the check mark.
        if (PrefsHelper.getString("language", context.getResources().getString(R.string.jm)).equals(list[position])) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
