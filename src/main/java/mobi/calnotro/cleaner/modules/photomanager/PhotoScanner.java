/*
 * Scans the device's image MediaStore on an RxJava computation thread and passes the results to a
 * similar-photo detector and a blurry-photo detector. Callers reach both detectors through this
 * one shared instance. startScan builds the MediaItem list from the content provider, reading an
 * EXIF capture time from each file, then sorts it newest-modified first. Items with a modified
 * time of 0 are left out of the similar search but still go to the blurry pass, which runs after
 * it on the same thread. Listeners are set on the detectors directly, and stop asks both detectors
 * to halt.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.MediaItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.modules.photomanager.blurryphoto.BlurryDetector;
import mobi.calnotro.cleaner.modules.photomanager.similarphoto.SimilarDetector;

public class PhotoScanner {
    /**
     * The holder class waits until getInstance first touches it before creating the instance, and
     * Java class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final PhotoScanner INSTANCE = new PhotoScanner();
    }

    private static final String[] projectionNoOrientation = {
            BaseColumns._ID,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            "0 AS " + MediaColumns.ORIENTATION};

    private static final String[] projection = {
            BaseColumns._ID,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA

    };
    private Disposable scanTask;
    /**
     * stop sets this flag, and startScan takes it as leave to launch a new task even when the old
     * subscription is not disposed.
     */
    private boolean scanning = false;
    private BlurryDetector blurryDetector = new BlurryDetector();
    private SimilarDetector similarDetector = new SimilarDetector();

    private PhotoScanner() {
    }

    public BlurryDetector getBlurryDetector() {
        return blurryDetector;
    }

    public SimilarDetector getSimilarDetector() {
        return similarDetector;
    }

    /**
     * The similar groups hold the scanned photos other screens share; deleted ones are removed.
     */
    public SimilarDetector getPhotoStore() {
        return similarDetector;
    }

    public static PhotoScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startScan() {
        // A new scan starts only when none exists, when the previous subscription reports
        // disposed, or when stop was called. Otherwise a running scan is left alone.
        if (scanTask == null || scanTask.isDisposed() || scanning) {
            // The flag is cleared before subscribing, so a later startScan will not restart this
            // scan unless stop runs again.
            scanning = false;
            scanTask = Completable.fromRunnable(new ScanTask())
                    .subscribeOn(Schedulers.computation())
                    .subscribe();
        }
    }

    public void stop() {
        scanning = true;
        blurryDetector.stop();
        similarDetector.stop();
    }

    public void setSimilarListener(final SimilarDetector.SimilarListener listener) {
        similarDetector.setListener(listener);
    }

    public void setBlurryListener(final BlurryDetector.BlurryListener listener) {
        blurryDetector.setListener(listener);
    }

    private class ScanTask implements Runnable {

        @Override
        public void run() {
            Logger.log("Photo", "start");
            final List<MediaItem> images = queryImages();
            Collections.sort(images, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem item, MediaItem item1) {
                    return compareByDateModified(item, item1);
                }

                public int compareByDateModified(MediaItem item, MediaItem item1) {
                    // Comparing item1 to item puts larger modified times first, so the newest
                    // photo sits at index 0.
                    return Long.valueOf(item1.getDateModified()).compareTo(item.getDateModified());
                }
            });
            Logger.log("Photo", "local image query count:" + images.size());

            List<MediaItem> filterImages = new ArrayList<>();

            for (MediaItem item : images) {
                // Photos with a modified time of 0 are kept out of the similar search only.
                if (item.getDateModified() != 0) {
                    filterImages.add(item);
                }
            }
            Collections.sort(filterImages, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem item, MediaItem item1) {
                    return compareByDateModified(item, item1);
                }

                public int compareByDateModified(MediaItem item, MediaItem item1) {
                    return Long.valueOf(item1.getDateModified()).compareTo(item.getDateModified());
                }
            });

            Logger.log("Photo", "findSimilarPhoto");
            similarDetector.findSimilarPhoto(filterImages);

            Logger.log("Photo", "calculateBlurry");
            // The blurry pass gets the full sorted list, including the items filtered out above.
            blurryDetector.calculateBlurry(images);

        }
    }


    private List<MediaItem> queryImages() {

        // Rows are asked for newest-taken first. The column names given here are the ones
        // queryMedia turns into cursor indexes.
        return queryMedia(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.DATE_TAKEN,
                BaseColumns._ID,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaColumns.ORIENTATION,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATA,
                MediaItem.MediaType.IMAGE
        );
    }


    private List<MediaItem> queryMedia(Uri baseUri, String[] projection,
                                       String sortColumn, String idColumn,
                                       String dateTakenColumn, String dateModify, String mimeType,
                                       String orientation, String size, String data,
                                       MediaItem.MediaType mediaType) {

        List<MediaItem> list = new ArrayList<MediaItem>();
        Cursor cursor = AppContext.getContext().getContentResolver()
                .query(baseUri, projection, null, null, sortColumn + " DESC");
        // A null cursor yields an empty list, which leaves the detectors nothing to work on.
        if (cursor == null) {
            return list;
        }
        try {
            int idColumnIndex = cursor.getColumnIndexOrThrow(idColumn);
            int dateTakenColumnIndex = cursor.getColumnIndexOrThrow(dateTakenColumn);
            int dateModifyColumnIndex = cursor.getColumnIndexOrThrow(dateModify);
            int mimeTypeColumnIndex = cursor.getColumnIndex(mimeType);
            // getColumnIndexOrThrow turns a missing column into an exception, and the finally
            // block still closes the cursor.
            int orientationColumnIndex = cursor.getColumnIndexOrThrow(orientation);
            int dataIndex = cursor.getColumnIndexOrThrow(data);
            int sizeColumn = cursor.getColumnIndexOrThrow(size);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumnIndex);
                long dateTaken = cursor.getLong(dateTakenColumnIndex);
                cursor.getString(mimeTypeColumnIndex);
                long modified = cursor.getLong(dateModifyColumnIndex);
                int orientationInt = cursor.getInt(orientationColumnIndex);
                String path = cursor.getString(dataIndex);
                long length = cursor.getLong(sizeColumn);
                // The EXIF time is read for every row. A value of 0 means the file had no readable
                // date.
                long exifTime = parseExifDate(path);
                // Rows with a size of 0 or less are skipped, so empty files never reach the
                // detectors.
                if (length > 0) {
                    Logger.log("image time exifTime=" + exifTime + "  =path=" + path);
                    Logger.log("image time dateModified=" + modified + "  =path=" + path);
                    Logger.log("image time dateTaken=" + dateTaken + "  =path=" + path);
                    list.add(new MediaItem(id,
                            Uri.withAppendedPath(baseUri, Long.toString(id)), true, path, length, exifTime, modified, dateTaken, orientationInt));
                }
                Logger.log("query image =" + path);
            }
        } finally {
            cursor.close();
        }
        return list;
    }


    private static long parseExifDate(String path) {
        long time = 0;
        try {
            // The pattern matches the EXIF DateTime form, which puts colons in the date part, and
            // it parses in the device's default time zone.
            SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            ExifInterface exifInterface = new ExifInterface(path);
            String date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null) {
                Date dat = exifDateFormat.parse(date);
                time = dat.getTime();
            }
        } catch (IOException e) {
            // An unreadable file or a date that cannot be parsed is logged and yields 0.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
