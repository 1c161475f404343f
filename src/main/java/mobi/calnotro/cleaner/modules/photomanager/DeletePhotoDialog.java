/*
 * Asks the user what to do with a list of photos and carries out the choice through
 * PhotoRecycleManager. onCreate shows the photo count and summed size and wires all three buttons
 * to one click handler. Each click dismisses the dialog first, then recycles, deletes or cancels,
 * and reports the outcome to the optional callback. The constructor stores the caller's list
 * reference, so changes the caller makes before a click change what is acted on.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ads.mediation.MediaItem;
import com.ads.mediation.SizeFormatter;

import java.util.List;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Confirms deleting the chosen photos: either moves them to the recycle bin, where they can be
 * recovered for 7 days, or deletes them at once. The callback gets their total size.
 */
public class DeletePhotoDialog extends Dialog implements View.OnClickListener {
    private final List<MediaItem> photos;
    private DeleteCallback deleteCallback;

    public DeletePhotoDialog(Context context, int themeResId, List<MediaItem> photos) {
        super(context, themeResId);
        this.photos = photos;
    }

    public void setDeleteCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_photo_dialog);
        TextView messageText = findViewById(R.id.delete_photo_message);
        messageText.setText(getContext().getString(R.string.m7, photos.size(),
                SizeFormatter.formatSize(totalSize())));
        findViewById(R.id.delete_photo_cancel).setOnClickListener(this);
        findViewById(R.id.delete_photo_recycle).setOnClickListener(this);
        findViewById(R.id.delete_photo_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the branch, so whichever button is pressed closes the dialog.
        dismiss();
        PhotoRecycleManager manager = PhotoRecycleManager.getInstance(getContext());
        switch (v.getId()) {
            case R.id.delete_photo_recycle:
                manager.moveToRecycle(photos);
                if (deleteCallback != null) {
                    // The size is summed again from the same list after the manager call.
                    // justRecycled is true on this path only.
                    deleteCallback.onDelete(totalSize(), true);
                }
                break;
            case R.id.delete_photo_delete:
                manager.deleteFiles(photos);
                if (deleteCallback != null) {
                    deleteCallback.onDelete(totalSize(), false);
                }
                break;
            // Cancel and any other view id end here, so onCancel fires without touching files.
            // Closing the dialog with back or an outside tap does not pass through onClick, so
            // onCancel is not called then.
            default:
                if (deleteCallback != null) {
                    deleteCallback.onCancel();
                }
                break;
        }
    }

    /**
     * An empty list gives 0. For example, photos of 1,500,000 and 2,500,000 bytes sum to 4,000,000
     * as a long.
     */
    private long totalSize() {
        long size = 0;
        for (MediaItem photo : photos) {
            size += photo.getSize();
        }
        return size;
    }

    public interface DeleteCallback {
        void onDelete(long size, boolean justRecycled);

        void onCancel();
    }
}
