/*
 * RecyclerView adapter that shows a grid of app icons, one cell per AppPowerInfo in its list.
 * Callers add entries one at a time through addItem, which announces only the new row. Each cell
 * is inflated from one layout and wrapped in ImageHolder. Binding sets just the icon drawable for
 * the entry at that position.
 */
package com.ads.mediation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.space.boost.cleaner.R;

public class MediaGridAdapter extends RecyclerView.Adapter
{
    private Context context;
    /**
     * The constructor replaces this list, so every adapter starts out empty.
     */
    private List<AppPowerInfo> items = new ArrayList();
    int spanCount = 4;

    public MediaGridAdapter(Context context)
    {
        this.context = context;
        this.items = new ArrayList();
    }

    public void setSpanCount(int count)
    {
        spanCount = count;
    }

    /**
     * Returns the live list. Changes made to it directly are not announced to the RecyclerView.
     */
    public List<AppPowerInfo> getItems()
    {
        return items;
    }

    public void addItem(AppPowerInfo app)
    {
        items.add(app);
        // The new entry is always last, so its position is size minus one. With three items before
        // the add, row 3 is inserted.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.en, parent, false);
        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates ImageHolder.
        ImageHolder holder = (ImageHolder) viewHolder;
        AppPowerInfo app = items.get(position);
        holder.thumbnailView.setImageDrawable(app.getIcon());
    }


    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public interface OnItemClickListener
    {
    }

    OnItemClickListener listener;


    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    private class ImageHolder extends RecyclerView.ViewHolder
    {
        private ImageView thumbnailView;
        private RelativeLayout contentLayout;


        /**
         * Looks up its child views once, so binding does not repeat the findViewById calls.
         */
        public ImageHolder(View itemView)
        {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.js);
            contentLayout = itemView.findViewById(R.id.m6);
        }
    }
}
