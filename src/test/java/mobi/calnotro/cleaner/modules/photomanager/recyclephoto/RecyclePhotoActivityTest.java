/*
 * Exercises the photo recycle bin through PhotoRecycleManager and RecyclePhotoActivity. The first
 * test bins three photos and rewrites their recycle times in the "file_dat_time" preferences,
 * keyed by bin path. It expects the expired one purged on open, days-left labels, and a toast when
 * deleting with nothing checked. It also expects a permanent delete and a recovery into a
 * picRecovery folder beside the bin, with the MediaStore insert captured by Inserts. The second
 * test bins and recovers same-named files from different folders and expects none lost.
 */
package mobi.calnotro.cleaner.modules.photomanager.recyclephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ads.mediation.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.PhotoFiles;
import mobi.calnotro.cleaner.modules.photomanager.PhotoRecycleManager;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class RecyclePhotoActivityTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        PhotoFiles.setUp();
    }

    @After
    public void tearDown() {
        PhotoFiles.tearDown();
    }

    @Test
    public void binShowsDaysLeftThenDeletesAndRecoversTheCheckedPhotos() throws Exception {
        // The capture time does not matter here; only the files are binned.
        String first = PhotoFiles.add("first.jpg", PhotoFiles.blocks(1), 0);
        String second = PhotoFiles.add("second.jpg", PhotoFiles.blocks(2), 0);
        String expired = PhotoFiles.add("expired.jpg", PhotoFiles.blocks(3), 0);
        PhotoRecycleManager manager = PhotoRecycleManager.getInstance(PhotoFiles.context());
        // Moving to the bin also removes each photo's MediaStore row, as the next check shows.
        manager.moveToRecycle(Arrays.asList(item(first), item(second), item(expired)));
        assertEquals(0, PhotoFiles.rows(first));
        // the second went to the bin 3 days ago, the third 8 days ago
        List<MediaItem> recycled = manager.listRecycled();
        // The bin folder is taken from any recycled item's path.
        String dir = new File(recycled.get(0).getPath()).getParent();
        // Keys are the bin path of each .dat file and values its recycle time in ms; commit writes
        // synchronously so the activity sees them on open.
        PhotoFiles.context().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE).edit()
                .putLong(dir + "/" + new File(second).getName() + ".dat", System.currentTimeMillis() - 3 * DAY - 1000)
                .putLong(dir + "/" + new File(expired).getName() + ".dat", System.currentTimeMillis() - 8 * DAY)
                .commit();

        RecyclePhotoActivity activity = Robolectric.buildActivity(RecyclePhotoActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.qg);
        // Only two remain, because the entry binned 8 days ago is purged from disk when the screen
        // opens.
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(new File(dir, new File(expired).getName() + ".dat").exists());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.yj)).getText().toString());
        }
        // The fresh entry shows 7 days left and the one binned 3 days ago shows 4; the extra
        // second keeps it just past three full days.
        assertTrue(labels.contains(activity.getString(R.string.md, 7)));
        assertTrue(labels.contains(activity.getString(R.string.md, 4)));

        activity.findViewById(R.id.dt).performClick();
        // Deleting with nothing checked only shows the R.string.mg toast.
        assertEquals(activity.getString(R.string.mg), ShadowToast.getTextOfLatestToast());

        // The item is taken before its lj tick and the ds confirmation, so its path can be checked
        // afterwards.
        MediaItem deleted = (MediaItem) grid.getAdapter().getItem(0);
        grid.getChildAt(0).findViewById(R.id.lj).performClick();
        activity.findViewById(R.id.dt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds).performClick();
        assertFalse(new File(deleted.getPath()).exists());
        assertEquals(1, grid.getAdapter().getCount());

        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Swapped in now so the insert made by the recovery is captured.
        Robolectric.buildContentProvider(Inserts.class).create(info);
        MediaItem recovered = (MediaItem) grid.getAdapter().getItem(0);
        // The original name is the bin name without ".dat", which is what the recovered file is
        // called.
        String name = new File(recovered.getPath()).getName().replace(".dat", "");
        // Recovery runs through k6, then e1, then the dialog's ds button; afterwards the bin file
        // is gone.
        activity.findViewById(R.id.k6).performClick();
        activity.findViewById(R.id.e1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds).performClick();
        assertFalse(new File(recovered.getPath()).exists());
        // picRecovery sits beside the bin folder, under the same parent.
        File back = new File(new File(dir).getParent(), "picRecovery/" + name);
        assertTrue(back.exists());
        // The recovered file is registered with its new path as DATA and the MIME type
        // "image/jpg".
        assertEquals(back.getPath(), Inserts.values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpg", Inserts.values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ru).getVisibility());
    }

    @Test
    public void photosOfOneNameFromSeveralFoldersAreAllKeptInTheBinAndOnRecovery() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Inserts.class).create(info);
        PhotoRecycleManager manager = PhotoRecycleManager.getInstance(PhotoFiles.context());
        File recovery = null;
        // "a" is recycled and recovered first, then "b" and "c" together
        for (String folders : new String[]{"a", "b c"}) {
            List<MediaItem> items = new ArrayList<>();
            for (String folder : folders.split(" ")) {
                File photo = new File(PhotoFiles.context().getFilesDir(), folder + "/p.jpg");
                photo.getParentFile().mkdirs();
                Files.write(photo.toPath(), folder.getBytes());
                items.add(item(photo.getPath()));
            }
            manager.moveToRecycle(items);
            List<MediaItem> recycled = manager.listRecycled();
            // The bin keeps one entry per file despite the clashing names.
            assertEquals(items.size(), recycled.size());
            for (MediaItem item : recycled) {
                // Every entry is ticked before restore is called.
                item.setChecked(true);
            }
            manager.restore(recycled);
            // picRecovery is found next to the bin folder of the last round.
            recovery = new File(new File(recycled.get(0).getPath()).getParentFile().getParent(), "picRecovery");
        }
        List<String> kept = new ArrayList<>();
        // All three contents must be present after both rounds, so no recovered file overwrote
        // another.
        for (File file : recovery.listFiles()) {
            kept.add(new String(Files.readAllBytes(file.toPath())));
        }
        assertTrue(kept.containsAll(Arrays.asList("a", "b", "c")));
    }

    /**
     * Only the path is set; the other MediaItem fields keep their defaults.
     */
    private static MediaItem item(String path) {
        MediaItem item = new MediaItem();
        item.setPath(path);
        return item;
    }

    /** MediaStore that keeps the last inserted row (the fake one refuses a given _data). */
    public static class Inserts extends ContentProvider {
        /**
         * Static so the test can read what the provider instance built by Robolectric received;
         * each insert overwrites it.
         */
        static ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An empty cursor with only an _id column answers every query with no rows.
            return new MatrixCursor(new String[]{"_id"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            values = v;
            // Returning a URI with id 1 makes the insert look successful to its caller.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String selection, String[] args) {
            return 0;
        }
    }
}
