/*
 * Runs a photo recycle bin on external storage. moveToRecycle renames photos into a bin folder
 * with a .dat suffix and records the move time in a private preferences file, keyed by the new
 * path. It then removes the old MediaStore rows. listRecycled reads those times back to report the
 * days left, and deletes files that have none left. restore renames checked items into a recovery
 * folder, drops their time key and registers them with MediaStore again. moveToRecycle, restore
 * and deleteFiles hand their work to BackgroundExecutor, so they return before any file changes.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ads.mediation.AppContext;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.recyclephoto.PhotoDateUtils;

public class PhotoRecycleManager {
    private static PhotoRecycleManager instance;
    /**
     * Both folders sit under the external storage root. recycleDir holds the .dat files and
     * recoveryDir receives restored photos.
     */
    private String recycleDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/spc/picRecycler";
    private String recoveryDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/spc/picRecovery";

    public static PhotoRecycleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoRecycleManager.class) {
                instance = new PhotoRecycleManager(context);
            }
        }
        return instance;
    }

    /**
     * The Context argument is neither used nor kept.
     */
    private PhotoRecycleManager(Context context) {
    }

    public void moveToRecycle(final List<MediaItem> items) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(recycleDir);
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }
                // One timestamp is shared by the whole batch, so photos moved together expire on
                // the same day.
                final long time = System.currentTimeMillis();
                for (MediaItem item : items) {
                    File f = new File(item.getPath());
                    if (f.exists()) {
                        int diff = item.getPath().lastIndexOf("/");
                        // The substring keeps the slash, so "/sdcard/DCIM/p.jpg" yields "/p.jpg".
                        // The replace below strips it to "p.jpg", which gives
                        // "<recycleDir>/p.jpg.dat".
                        String name = item.getPath().substring(diff, item.getPath().length());
                        if (name != null && name.contains("/")) {
                            name = name.replace("/", "");
                        }
                        String fileName = recycleDir + "/" + name + ".dat";
                        // A photo of the same name already in the bin gets a numbered name instead
                        // of being overwritten, e.g. "1_p.jpg.dat".
                        for (int n = 1; new File(fileName).exists(); n++) {
                            fileName = recycleDir + "/" + n + "_" + name + ".dat";
                        }
                        File dat = new File(fileName);
                        // The time is keyed by the bin path, so listRecycled can find it when it
                        // looks up files by their absolute path in the bin.
                        saveTime(time, fileName);
                        f.renameTo(dat);
                    }
                }
                // MediaStore rows are found by the original paths the items still hold, so this
                // can run after the renames without the new names.
                deleteFromMediaStore(AppContext.getContext(), items);
            }
        });
    }

    public void restore(final List<MediaItem> items) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(recoveryDir);
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }
                for (MediaItem item : items) {
                    // Only checked items are restored. Items built by listRecycled start
                    // unchecked and are skipped until the flag is set.
                    if (!item.isChecked()) {
                        continue;
                    }
                    File f = new File(item.getPath());
                    if (f.exists() && f.isFile() && f.canRead() && f.exists()) {
                        int diff = item.getPath().lastIndexOf("/");
                        // Here diff + 1 skips the slash, so no replace step is needed.
                        String name = item.getPath().substring(diff + 1, item.getPath().length());
                        // This drops the ".dat" suffix added by moveToRecycle, so "p.jpg.dat"
                        // becomes "p.jpg".
                        if (name.endsWith(".dat")) {
                            name = name.substring(0, name.lastIndexOf(".dat"));
                        }
                        // The key is the bin path, the same one saveTime stored, so the restored
                        // file no longer counts toward expiry.
                        removeTime(f.getAbsolutePath());
                        String fileName = recoveryDir + "/" + name;
                        for (int n = 1; new File(fileName).exists(); n++) {
                            fileName = recoveryDir + "/" + n + "_" + name;
                        }
                        f.renameTo(new File(fileName));
                        // The file is registered under its new recovery path so MediaStore queries
                        // find it again. If the recovery folder already holds that name, a
                        // numbered name such as "1_p.jpg" is used.
                        insertImage(fileName);
                    }
                }
            }
        });
    }

    /**
     * Returns false when the path is not an existing regular file or when the delete fails, so
     * directories are never removed.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }

    public boolean deleteFiles(final List<MediaItem> items) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MediaItem item : items) {
                    if (item != null) {
                        deleteFile(item.getPath());
                    }
                }
                deleteFromMediaStore(AppContext.getContext(), items);
            }
        });
        // The result is always true because the deletion runs later on the background executor.
        // Failures on single files are not reported.
        return true;
    }

    /**
     * For each item, it looks up the image row whose DATA column equals the item's path and
     * deletes that row by its content URI. A path with no row is passed over, and each cursor is
     * closed before the next query.
     */
    public void deleteFromMediaStore(Context context, List<MediaItem> list) {
        ContentResolver cr = context.getContentResolver();
        Cursor c;
        for (int i = 0; i < list.size(); i++) {
            c = MediaStore.Images.Media.query(cr,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{list.get(i).getPath()}, null);
            if (c.moveToFirst()) {
                long id = c.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                context.getContentResolver().delete(deleteUri, null, null);
            }
            c.close();
        }
    }

    public List<MediaItem> listRecycled() {
        long now = System.currentTimeMillis();
        List<MediaItem> items = new ArrayList<>();
        File file = new File(recycleDir);
        if (file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                // Days left come from the current time and the move time saved for this file. A
                // file with no saved time reads as 0.
                int time = PhotoDateUtils.daysRemaining(now, readTime(f.getAbsolutePath()));
                if (time > 0) {
                    MediaItem item = new MediaItem();
                    item.setPath(f.getAbsolutePath());
                    // The score field holds the days left, and size holds the length of the .dat
                    // file.
                    item.setScore(time);
                    item.setSize(f.length());
                    item.setChecked(false);
                    items.add(item);
                } else {
                    // A file with no days left is deleted from the bin here, so expiry happens
                    // only when this method runs.
                    f.delete();
                }
            }
        }
        return items;
    }

    public Uri insertImage(String pathInsert) {
        String type = "jpg";
        if (pathInsert.contains(".")) {
            // The type is whatever follows the last dot, so ".../p.jpg" gives "image/jpg". A path
            // with no dot falls back to jpg.
            type = pathInsert.substring(pathInsert.lastIndexOf(".") + 1);
        }
        ContentResolver cr = AppContext.getContext().getContentResolver();
        ContentValues newValues = new ContentValues();
        /*
         * 把一张图片存放在数据库中 要填充的字段主要有，TITLE(标题)，DISPLAY_NAME（名称），
         * DESCRIPTION(描述)
         */
        newValues.put(MediaStore.Images.Media.TITLE, "");
        newValues.put(MediaStore.Images.Media.DISPLAY_NAME, "");
        newValues.put(MediaStore.Images.Media.DESCRIPTION, "");
        newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        // DATE_ADDED and DATE_MODIFIED are stored in seconds, while DATE_TAKEN is stored in
        // milliseconds.
        newValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        newValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        newValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        newValues.put(MediaStore.Images.Media.DATA, pathInsert);

        // 开始添加
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                newValues);
        return uri;
    }

    private void saveTime(long time, String path) {

        // All bin times live in one private preferences file. Keys are absolute .dat paths, and
        // values are move times in milliseconds.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(path, time);
        editor.apply();
    }

    private long readTime(String path) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
        HashMap<String, Long> map = (HashMap<String, Long>) sp.getAll();
        // A path with no stored time returns 0.
        if (map.containsKey(path)) {
            return map.get(path);
        }
        return 0;
    }

    public void removeTime(String path) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(path);
        editor.apply();
    }
}
