package mobi.calnotro.cleaner.modules.photomanager.blurryphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ads.mediation.MediaItem;
import com.ads.mediation.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds blurry photos by the variance of the Laplacian of each decoded image: a sharp photo has
 * strong edges and a high variance, a blurred one a low variance. calculateBlurry runs on the scan
 * thread; listeners are always called on the main thread, because they update views.
 */
public class BlurryDetector {
    /** A variance of the Laplacian (grey levels squared) below this marks a photo blurry. */
    static final double BLUR_THRESHOLD = 100;
    /** Photos are decoded at no more than about this many pixels on the longest side. */
    private static final int DECODE_SIZE = 512;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaItem> photos = new ArrayList<>();
    private final List<BlurryListener> listeners = new CopyOnWriteArrayList<>();
    private volatile BlurryListener listener;
    private volatile boolean stopped;
    private volatile boolean scanFinished;

    public BlurryDetector() {
    }

    public void stop() {
        stopped = true;
    }

    public void setListener(BlurryListener listener) {
        this.listener = listener;
    }

    public void addListener(BlurryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BlurryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Measures every photo in turn, reports each as progress and the blurry ones as found, then
     * saves their total size under "blurry_photo_size".
     */
    public void calculateBlurry(List<MediaItem> images) {
        stopped = false;
        scanFinished = false;
        synchronized (photos) {
            photos.clear();
        }
        long totalSize = 0;
        for (final MediaItem item : images) {
            if (stopped) {
                return;
            }
            double variance = laplacianVariance(item.getPath());
            if (variance >= 0 && variance < BLUR_THRESHOLD) {
                synchronized (photos) {
                    photos.add(item);
                }
                totalSize += item.getSize();
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (BlurryListener l : all()) {
                            l.onPhotoFound(item);
                        }
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (BlurryListener l : all()) {
                        l.onPhotoUpdated(item);
                    }
                }
            });
        }
        Prefs.putLong("blurry_photo_size", totalSize);
        scanFinished = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (BlurryListener l : all()) {
                    l.onScanCompleted();
                }
            }
        });
    }

    /**
     * A copy of the blurry photos found so far, so callers may keep and change their own list.
     */
    public List<MediaItem> getPhotos() {
        synchronized (photos) {
            return new ArrayList<>(photos);
        }
    }

    /**
     * Drops the chosen photos (the ones just deleted) and returns a copy of those left.
     */
    public List<MediaItem> getUpdatedPhotos() {
        synchronized (photos) {
            List<MediaItem> left = new ArrayList<>();
            for (MediaItem photo : photos) {
                if (!photo.isChecked()) {
                    left.add(photo);
                }
            }
            photos.retainAll(left);
            return left;
        }
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public int getPhotoCount() {
        synchronized (photos) {
            return photos.size();
        }
    }

    private List<BlurryListener> all() {
        List<BlurryListener> all = new ArrayList<>(listeners);
        BlurryListener main = listener;
        if (main != null && !all.contains(main)) {
            all.add(0, main);
        }
        return all;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Variance of the 4-neighbour Laplacian over the grey image, or -1 when the file can't be
     * decoded.
     */
    static double laplacianVariance(String path) {
        Bitmap bitmap = decode(path, DECODE_SIZE);
        if (bitmap == null) {
            return -1;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return -1;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            grey[i] = grey(pixels[i]);
        }
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int laplacian = grey[i - 1] + grey[i + 1] + grey[i - width] + grey[i + width] - 4 * grey[i];
                sum += laplacian;
                sumSquares += (double) laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        return sumSquares / count - mean * mean;
    }

    /** The luminance (0..255) of an ARGB pixel. */
    public static int grey(int argb) {
        return (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
    }

    /**
     * Decodes the file subsampled so that its longest side is about maxSize pixels; null when it
     * isn't an image.
     */
    public static Bitmap decode(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface BlurryListener {
        void onPhotoFound(MediaItem photo);

        void onPhotoUpdated(MediaItem photo);

        void onScanCompleted();
    }
}
