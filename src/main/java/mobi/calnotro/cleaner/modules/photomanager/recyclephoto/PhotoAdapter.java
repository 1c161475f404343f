/*
 * Binds a list of MediaItem objects to grid cells, each showing a thumbnail loaded through
 * PhotoImageLoader, a label built from the item's score, and a check icon that reflects the item's
 * checked flag. Tapping the icon flips that flag on the item, tells the registered
 * PhotoCheckListener, and redraws the grid. Tapping the thumbnail opens LargePhotoActivity with
 * every path in the list. The adapter keeps the caller's list object rather than its own copy, so
 * flag changes made on its items by either side show on the next redraw.
 */
package mobi.calnotro.cleaner.modules.photomanager.recyclephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.MediaItem;

import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.LargePhotoActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoImageLoader;
import mobi.calnotro.space.boost.cleaner.R;

public class PhotoAdapter extends BaseAdapter  {

    /**
     * Null is allowed here and makes getCount return 0.
     */
    private List<MediaItem> photos;
    private LayoutInflater inflater;
    private Activity activity;
    private PhotoCheckListener listener;

    public PhotoAdapter(Activity activity, List<MediaItem> photos) {
        this.photos = photos;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Accepts a new list, or the same list after it was changed in place, and asks the attached
     * view to rebind its visible cells.
     */
    public void setPhotos(List<MediaItem> photos) {
        this.photos = photos;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new cell is inflated and its child views are looked up only once, then cached in a
        // ViewHolder kept as the view's tag, so a recycled view skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d7, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.jx);
            holder.checkIcon = convertView.findViewById(R.id.lj);
            holder.dateText = convertView.findViewById(R.id.yj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.dateText.setVisibility(View.VISIBLE);

        final MediaItem item = (MediaItem) getItem(position);
        // The cast to int drops any fractional part of the score before it is formatted, so a
        // score of 7.9 shows as 7.
        holder.dateText.setText(activity.getString(R.string.md, (int) item.getScore()));

        PhotoImageLoader.getInstance(activity).display(item.getPath(), holder.thumbnail);

        // The listener is replaced on every bind because a recycled view may still hold one that
        // captured another row's item.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written on the MediaItem itself, so the listener sees the new state,
                // and notifyDataSetChanged rebinds the cell so the icon below switches between kv
                // and ky.
                item.setChecked(!item.isChecked());
                if (listener != null) {
                    listener.onPhotoChecked(item);
                }
                notifyDataSetChanged();
            }
        });

        // Both branches set an image, so a recycled view never keeps the previous row's icon.
        if (item.isChecked()) {
            holder.checkIcon.setImageResource(R.drawable.kv);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ky);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photos != null) {
                    // Passes every path plus the tapped position, so the viewer opens on this
                    // photo and can page through the rest.
                    String[] uris = new String[photos.size()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = photos.get(i).getPath();
                    }

                    Intent intent = new Intent(activity, LargePhotoActivity.class);
                    intent.putExtra("image_uri", uris);
                    // The tapped position indexes the same list order as uris.
                    intent.putExtra("image_uri_position", position);
                    intent.putExtra("image_from_recycler", true);

                    activity.startActivity(intent);
                }
            }
        });

        holder.checkIcon.setVisibility(View.VISIBLE);

        return convertView;
    }

    public void setOnPhotoCheckListener(PhotoCheckListener listener) {
        this.listener = listener;
    }

    public interface PhotoCheckListener {
        void onPhotoChecked(MediaItem mediaItem);
    }

    public class ViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;
        private TextView dateText;
    }
}
