/*
 * Backs the expandable list of date groups. Each group row has a choose-all box and an arrow, and
 * each group with photos has exactly one child: a grid of its photos, served by the inner
 * PhotoGridAdapter. Selection lives in the MediaItem checked flags and in each PhotoGroup's cached
 * flag. Group toggles call OnSelectionChangedListener and single-photo toggles call
 * OnPhotoSelectedListener, so the owning screen can recompute its totals. It also fulfils the
 * pinned-header contract of PinnedHeaderExpandableListView, drawing the floating header from the
 * same group data.
 */
package mobi.calnotro.cleaner.modules.photomanager.blurryphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.MediaItem;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import mobi.calnotro.cleaner.modules.photomanager.LargePhotoActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoImageLoader;
import mobi.calnotro.cleaner.modules.photomanager.similarphoto.DuplicatePhotoGridView;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class BlurryPhotoAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderViewProvider {

    private Context context;
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;
    private List<PhotoGroup> groups;
    private OnSelectionChangedListener selectionListener;
    private OnPhotoSelectedListener photoSelectListener;
    /**
     * Per-group state kept for the list view. Because SparseIntArray returns 0 for a missing key,
     * a position never set reads as 0.
     */
    private SparseIntArray groupStates = new SparseIntArray();

    public BlurryPhotoAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<PhotoGroup> groups) {
        // Copies only the outer list. The PhotoGroup objects and their photo lists are still
        // shared with the caller.
        this.groups = new ArrayList<>(groups);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }
        // Each non-empty group has one child, the grid, whatever its photo count. A position out
        // of range, a null group or an empty photo list gives 0.
        if (groupPosition >= 0 && groupPosition < groups.size() && groups.get(groupPosition) != null) {
            if (groups.get(groupPosition).getPhotos() != null && groups.get(groupPosition).getPhotos().size() > 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups != null) {
            // The single child is the whole photo list, so childPosition is ignored.
            if (groups.get(groupPosition).getPhotos() != null) {
                return groups.get(groupPosition).getPhotos();
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the id, which hasStableIds declares stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final GroupHolder groupHolder;
        // Recycled rows carry their GroupHolder as the view tag, so the child views are looked up
        // only once per new row.
        if (view != null) {
            groupHolder = (GroupHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.d0, viewGroup, false);
            groupHolder = new GroupHolder();
            groupHolder.title = view.findViewById(R.id.i6);
            groupHolder.checkBox = view.findViewById(R.id.u0);
            groupHolder.arrowIcon = view.findViewById(R.id.iy);
            view.setTag(groupHolder);
        }

        final PhotoGroup group = (PhotoGroup) getGroup(groupPosition);

        groupHolder.title.setText(group.getName());
        // The listener is rebound on every bind so that it acts on the group now at this position.
        groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fully chosen group is cleared; a partly chosen or unchosen group is fully
                // chosen.
                if (group.allPhotosSelected()) {
                    group.setSelected(false);

                    AppUtils.logEvent("cancel_choose_time_blurry_photo");
                } else {
                    group.setSelected(true);

                    AppUtils.logEvent("choose_time_blurry_photo");
                }

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }

                // Redraws every row so that the grids' check marks and the group boxes reflect the
                // new flags.
                notifyDataSetChanged();
            }
        });


        // refreshSelected recomputes the flag from the photos, so a single-photo toggle made in
        // the grid shows up here on the next redraw.
        if (group.refreshSelected()) {
            groupHolder.checkBox.setImageResource(R.drawable.kv);
        } else {
            groupHolder.checkBox.setImageResource(R.drawable.nl);
        }

        if (isExpanded) {
            view.setBackgroundColor(Color.WHITE);
            groupHolder.arrowIcon.setImageResource(R.drawable.i1);
        } else {
            view.setBackgroundColor(Color.WHITE);
            groupHolder.arrowIcon.setImageResource(R.drawable.i0);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        GridHolder gridHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.dv, viewGroup, false);
            gridHolder = new GridHolder();

            gridHolder.gridView = view.findViewById(R.id.ja);

            view.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) view.getTag();
        }

        PhotoGroup group = (PhotoGroup) getGroup(groupPosition);

        // The first bind of a new row creates the grid adapter. A recycled row reuses its adapter
        // and rebinds it to this group's photos.
        if (gridHolder.gridView.getAdapter() == null) {
            PhotoGridAdapter adapter = new PhotoGridAdapter(group.getPhotos(), groupPosition);
            gridHolder.gridView.setAdapter(adapter);
        } else {

            ((PhotoGridAdapter) gridHolder.gridView.getAdapter()).updatePhotos(group.getPhotos(), groupPosition);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 2: header pushed up by the last child, 0: header hidden, 1: header shown
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // With one child per group, childPosition 0 is always the last child and gives state 2.
        int childCount = getChildrenCount(groupPosition);
        if (childCount != 0 && childPosition == childCount - 1) {
            return 2;
        }
        // A position of -1 for a collapsed group gives 0; every other case gives 1.
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View view, int groupPosition, int childPosition, int alpha) {
        final PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
        // A fresh holder is built on each call, and views are looked up on the header view
        // directly because it carries no tag.
        final GroupHolder groupHolder = new GroupHolder();

        groupHolder.title = view.findViewById(R.id.i6);
        groupHolder.checkBox = view.findViewById(R.id.u0);
        groupHolder.arrowIcon = view.findViewById(R.id.iy);

        groupHolder.title.setText(group.getName());
        // The pinned header always shows the expanded arrow.
        groupHolder.arrowIcon.setImageResource(R.drawable.i1);

        if (group.refreshSelected()) {
            groupHolder.checkBox.setImageResource(R.drawable.kv);
        } else {
            groupHolder.checkBox.setImageResource(R.drawable.nl);
        }

        view.requestLayout();
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return groupStates.get(groupPosition);
    }

    /**
     * Does the same toggle as a tap on the row's box, then sets the given view's box image at once
     * rather than waiting for the redraw.
     */
    @Override
    public void toggleGroupSelection(View groupView, int groupPosition) {
        PhotoGroup group = groups.get(groupPosition);
        ImageView checkBox = groupView.findViewById(R.id.u0);

        if (group.allPhotosSelected()) {
            group.setSelected(false);

            AppUtils.logEvent("cancel_choose_time_blurry_photo");
        } else {
            group.setSelected(true);

            AppUtils.logEvent("choose_time_blurry_photo");
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
        notifyDataSetChanged();

        if (group.refreshSelected()) {
            checkBox.setImageResource(R.drawable.kv);
        } else {
            checkBox.setImageResource(R.drawable.nl);
        }

    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setPhotoSelectListener(OnPhotoSelectedListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    /**
     * Draws one group's photos as a grid. groupPosition is used to fetch the group through the
     * outer adapter's getGroup.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        private List<MediaItem> photos;
        private int groupPosition;

        public PhotoGridAdapter(List<MediaItem> photos, int groupPosition) {
            this.photos = photos;
            this.groupPosition = groupPosition;
        }

        /**
         * Called when a recycled grid row is bound to another group.
         */
        public void updatePhotos(List<MediaItem> photos, int groupPosition) {
            this.photos = photos;
            this.groupPosition = groupPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PhotoThumbHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.d7, parent, false);
                holder = new PhotoThumbHolder();
                holder.thumbView = view.findViewById(R.id.jx);
                holder.checkView = view.findViewById(R.id.lj);
                view.setTag(holder);
            } else {
                holder = (PhotoThumbHolder) view.getTag();
            }

            // The group is looked up from the stored position, so it changes when updatePhotos
            // rebinds this adapter.
            final PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
            final MediaItem item = (MediaItem) getItem(position);
            final ImageView checkView = holder.checkView;

            // Tapping a thumbnail opens the full view with the URIs of all photos in the group and
            // the tapped index.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group != null) {
                        List<MediaItem> items = group.getPhotos();
                        String[] uris = new String[items.size()];
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = items.get(i).getUri().toString();
                        }
                        Intent intent = new Intent(context, LargePhotoActivity.class);
                        intent.putExtra("image_uri", uris);
                        intent.putExtra("image_uri_position", position);
                        intent.putExtra("image_from_recycler", false);
                        context.startActivity(intent);
                    }
                }
            });

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the listener runs. allPhotosSelected then updates
                    // the group's cached flag, but only this cell's image is redrawn here.
                    item.setChecked(!item.isChecked());
                    if (photoSelectListener != null) {
                        photoSelectListener.onPhotoSelected(item);
                    }

                    group.allPhotosSelected();

                    if (item.isChecked()) {
                        checkView.setImageResource(R.drawable.kv);
                    } else {
                        checkView.setImageResource(R.drawable.ky);
                    }
                }
            });

            if (item.isChecked()) {
                holder.checkView.setImageResource(R.drawable.kv);
            } else {
                holder.checkView.setImageResource(R.drawable.ky);
            }


            // The context must be an Activity because of this cast; the screen passes itself when
            // it creates this adapter.
            PhotoImageLoader.getInstance(context).loadThumbnail((Activity) context, item, holder.thumbView);

            return view;
        }

        public class PhotoThumbHolder {
            private ImageView thumbView;
            private ImageView checkView;
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(MediaItem photo);
    }

    public static class GroupHolder {
        public TextView title;
        public ImageView checkBox;
        public ImageView arrowIcon;
    }

    public static class GridHolder {
        private DuplicatePhotoGridView gridView;
    }
}
