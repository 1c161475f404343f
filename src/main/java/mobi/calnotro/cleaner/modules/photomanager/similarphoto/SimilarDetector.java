package mobi.calnotro.cleaner.modules.photomanager.similarphoto;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ads.mediation.MediaGroup;
import com.ads.mediation.MediaItem;
import com.ads.mediation.Prefs;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.blurryphoto.BlurryDetector;
import mobi.calnotro.cleaner.modules.photomanager.recyclephoto.PhotoDateUtils;

/**
 * Groups photos taken close in time that look alike. Each photo is reduced to a 9x8 grey image
 * (its colour values); the difference hash compares each pixel with its right neighbour, and two
 * photos are similar when at most SIMILAR_BITS of the 64 comparisons differ. The groups also serve
 * as the store of scanned photos: deleted photos are removed from them. Listeners are called on the
 * main thread.
 */
public class SimilarDetector {
    /** Photos further apart in time than this are never compared. */
    static final long TIME_WINDOW = 10 * 60 * 1000L;
    /** Most differing hash bits (of 64) for two photos to count as similar. */
    static final int SIMILAR_BITS = 10;
    private static final int HASH_WIDTH = 9;
    private static final int HASH_HEIGHT = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaGroup> groups = new ArrayList<>();
    private volatile SimilarListener listener;
    private volatile boolean stopped;

    public SimilarDetector() {
    }

    public void stop() {
        stopped = true;
    }

    public void setListener(SimilarListener listener) {
        this.listener = listener;
    }

    /**
     * The photos come sorted by time, newest first. Neighbours within TIME_WINDOW whose hashes are
     * close join one group; the size of every photo but the first of each group is saved under
     * "duplicate_photo_size".
     */
    public void findSimilarPhoto(List<MediaItem> photos) {
        stopped = false;
        synchronized (groups) {
            groups.clear();
        }
        List<MediaItem> current = new ArrayList<>();
        for (MediaItem photo : photos) {
            if (stopped) {
                return;
            }
            photo.setColorValues(greyValues(photo.getPath()));
            if (photo.getColorValues() == null) {
                continue;
            }
            if (!current.isEmpty()) {
                MediaItem last = current.get(current.size() - 1);
                if (Math.abs(last.getDateModified() - photo.getDateModified()) > TIME_WINDOW
                        || distance(last.getColorValues(), photo.getColorValues()) > SIMILAR_BITS) {
                    addGroup(current);
                    current = new ArrayList<>();
                }
            }
            current.add(photo);
        }
        addGroup(current);
        saveDuplicateSize();
        post(new Runnable() {
            @Override
            public void run() {
                SimilarListener l = listener;
                if (l != null) {
                    l.onScanCompleted();
                }
            }
        });
    }

    public List<MediaGroup> getGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups);
        }
    }

    /**
     * Removes deleted photos from the groups; a group left with fewer than two photos goes.
     */
    public void removePhotos(List<MediaItem> removed) {
        synchronized (groups) {
            for (int i = groups.size() - 1; i >= 0; i--) {
                List<MediaItem> items = groups.get(i).getItems();
                items.removeAll(removed);
                if (items.size() < 2) {
                    groups.remove(i);
                }
            }
        }
        saveDuplicateSize();
    }

    private void addGroup(List<MediaItem> items) {
        if (items.size() < 2) {
            return;
        }
        final MediaGroup group = new MediaGroup();
        group.setName(PhotoDateUtils.formatDate(items.get(0).getDateModified()));
        group.setItems(items);
        synchronized (groups) {
            groups.add(group);
        }
        post(new Runnable() {
            @Override
            public void run() {
                SimilarListener l = listener;
                if (l != null) {
                    l.onGroupFound(group);
                }
            }
        });
    }

    private void saveDuplicateSize() {
        long size = 0;
        synchronized (groups) {
            for (MediaGroup group : groups) {
                List<MediaItem> items = group.getItems();
                for (int i = 1; i < items.size(); i++) {
                    size += items.get(i).getSize();
                }
            }
        }
        Prefs.putLong("duplicate_photo_size", size);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The photo as 9x8 grey levels, or null when it can't be decoded.
     */
    static int[] greyValues(String path) {
        Bitmap bitmap = BlurryDetector.decode(path, 64);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, HASH_WIDTH, HASH_HEIGHT, true);
        int[] pixels = new int[HASH_WIDTH * HASH_HEIGHT];
        small.getPixels(pixels, 0, HASH_WIDTH, 0, 0, HASH_WIDTH, HASH_HEIGHT);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = BlurryDetector.grey(pixels[i]);
        }
        return pixels;
    }

    /**
     * Number of differing bits between the difference hashes of two grey images.
     */
    static int distance(int[] a, int[] b) {
        int bits = 0;
        for (int y = 0; y < HASH_HEIGHT; y++) {
            for (int x = 0; x < HASH_WIDTH - 1; x++) {
                int i = y * HASH_WIDTH + x;
                if ((a[i] > a[i + 1]) != (b[i] > b[i + 1])) {
                    bits++;
                }
            }
        }
        return bits;
    }

    public interface SimilarListener {
        void onGroupFound(MediaGroup group);

        void onScanCompleted();
    }
}
