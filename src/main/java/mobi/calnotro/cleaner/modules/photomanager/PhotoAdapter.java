/*
 * Shows up to four photo thumbnails from a list of media items that can keep growing, for a list
 * or grid view. Callers fill the list through addPhoto or addPhotos and empty it through clear,
 * and each call tells the view to ask getCount and getView again. getView reuses row views through
 * a holder kept in the view's tag, and the shared PhotoImageLoader loads each thumbnail.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ads.mediation.MediaItem;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.space.boost.cleaner.R;

public class PhotoAdapter extends BaseAdapter {
    private Activity activity;
    private List<MediaItem> photos;

    public PhotoAdapter(Activity activity) {
        super();
        this.activity = activity;
        photos = new ArrayList<>();
    }

    public void addPhoto(MediaItem mediaItem) {
        photos.add(mediaItem);
        notifyDataSetChanged();
    }

    public void clear() {
        if (photos != null) {
            photos.clear();
        }
        notifyDataSetChanged();
    }

    public void addPhotos(List<MediaItem> photos) {
        if (this.photos == null) {
            this.photos = new ArrayList<>();
        }
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public int getCount() {
        if (photos == null) {
            return 0;
        } else {
            // The count is capped at four. With ten photos, only positions 0 to 3 are ever asked
            // for, though the list keeps all ten.
            return photos.size() < 4 ? photos.size() : 4;
        }
    }

    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.di, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.l1);
            // The holder is stored as the tag, so a reused view can skip the findViewById lookup
            // on later calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaItem item = (MediaItem) getItem(position);
        if (item != null) {
            if (item.getUri() != null) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                PhotoImageLoader.getInstance(activity).loadThumbnail(activity, item, holder.thumbnail);
            } else {
                // An item without a URI hides the image, so a reused row does not keep showing the
                // thumbnail of the photo it held before.
                holder.thumbnail.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView thumbnail;
    }
}
