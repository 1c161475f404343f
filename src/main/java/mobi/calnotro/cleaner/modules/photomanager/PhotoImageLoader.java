package mobi.calnotro.cleaner.modules.photomanager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.ads.mediation.MediaItem;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads photos into ImageViews off the main thread through Glide, from a MediaStore URI or a file
 * path (recycled ".dat" files too: Glide reads the image type from the content). The ImageView's
 * scale type decides how the picture is fitted.
 */
public class PhotoImageLoader {
    private static PhotoImageLoader instance;

    public static synchronized PhotoImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoImageLoader();
        }
        return instance;
    }

    public void loadThumbnail(Activity activity, MediaItem item, ImageView imageView) {
        Glide.with(activity).load(item.getUri()).into(imageView);
    }

    /**
     * Shows a file path or a content URI string.
     */
    public void display(String path, ImageView imageView) {
        Object source = path.startsWith("content:") ? Uri.parse(path) : new File(path);
        Glide.with(imageView.getContext()).load(source).into(imageView);
    }
}
