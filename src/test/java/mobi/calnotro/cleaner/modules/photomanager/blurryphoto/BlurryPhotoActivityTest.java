/*
 * Runs a synchronous scan, then drives BlurryPhotoActivity over its results. The first test
 * unchooses one of two blurry photos, checks the full-size viewer opened from a thumbnail, and
 * deletes to the recycle bin. It then checks files, MediaStore rows, the bin, Prefs, the detector
 * count and the result code. The second test shows a screen destroyed without going back stops
 * reacting to later scans.
 */
package mobi.calnotro.cleaner.modules.photomanager.blurryphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.MediaItem;
import com.ads.mediation.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import mobi.calnotro.cleaner.modules.photomanager.LargePhotoActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoFiles;
import mobi.calnotro.cleaner.modules.photomanager.PhotoRecycleManager;
import mobi.calnotro.cleaner.modules.photomanager.PhotoScanner;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class BlurryPhotoActivityTest {
    private static final long TAKEN = 1714557600000L;

    @Before
    public void setUp() {
        PhotoFiles.setUp();
    }

    @After
    public void tearDown() {
        PhotoFiles.tearDown();
    }

    @Test
    public void deleteMovesOnlyTheChosenPhotoToTheRecycleBin() throws Exception {
        // Two blurry photos an hour apart fall on one day, giving the single group asserted below;
        // the sharp third one is not blurry.
        String older = PhotoFiles.add("older.jpg", PhotoFiles.blurred(0), TAKEN);
        String newer = PhotoFiles.add("newer.jpg", PhotoFiles.blurred(2), TAKEN + 60 * 60 * 1000L);
        PhotoFiles.add("sharp.jpg", PhotoFiles.blocks(3), TAKEN + 2 * 60 * 1000L);
        // Sizes are read now because the older file is removed by the delete.
        long olderSize = new File(older).length();
        long newerSize = new File(newer).length();
        // The scan runs at once on this thread; idling delivers its posted results.
        PhotoScanner.getInstance().startScan();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<BlurryPhotoActivity> controller = Robolectric.buildActivity(BlurryPhotoActivity.class).setup();
        BlurryPhotoActivity activity = controller.get();
        // The header count R.string.mh is filled with 2, the two blurry photos.
        assertEquals(activity.getString(R.string.mh, 2), ((TextView) activity.findViewById(R.id.sz)).getText().toString());

        // one day, newest first; everything starts chosen and the user unchooses the newer photo
        PinnedHeaderExpandableListView list = activity.findViewById(R.id.i8);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Expanding the only group inflates its grid, and idling lays out the thumbnails.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.ja);
        // Tapping jx on the second thumbnail opens the viewer on both photos at index 1, the
        // tapped one.
        grid.getChildAt(1).findViewById(R.id.jx).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        ViewPager pager = Robolectric.buildActivity(LargePhotoActivity.class, viewer).setup().get()
                .findViewById(R.id.large_photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // With newest first, child 0 is the newer photo, and clicking lj unchooses it.
        grid.getChildAt(0).findViewById(R.id.lj).performClick();

        activity.findViewById(R.id.yl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing delete_photo_recycle in the confirm dialog moves the chosen photo to the bin
        // instead of deleting it outright.
        dialog.findViewById(R.id.delete_photo_recycle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(older).exists());
        assertTrue(new File(newer).exists());
        // The moved photo loses its MediaStore row; the kept one still has its row.
        assertEquals(0, PhotoFiles.rows(older));
        assertEquals(1, PhotoFiles.rows(newer));
        List<MediaItem> recycled = PhotoRecycleManager.getInstance(activity).listRecycled();
        assertEquals(1, recycled.size());
        // The bin copy keeps the original file name plus ".dat" and records the original size.
        assertEquals(new File(older).getName() + ".dat", new File(recycled.get(0).getPath()).getName());
        assertEquals(olderSize, recycled.get(0).getSize());
        // blurry_photo_size drops to the remaining photo's size, and the detector now holds one
        // photo.
        assertEquals(newerSize, Prefs.getLong("blurry_photo_size", 0L));
        assertEquals(1, PhotoScanner.getInstance().getBlurryDetector().getPhotoCount());

        activity.onBackPressed();
        // Going back sets result code 10002 for the caller.
        assertEquals(10002, shadowOf(activity).getResultCode());
    }

    @Test
    public void aScreenClosedWithoutBackNoLongerFollowsTheScan() throws Exception {
        PhotoFiles.add("blurry.jpg", PhotoFiles.blurred(0), TAKEN);
        PhotoScanner.getInstance().startScan();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<BlurryPhotoActivity> controller = Robolectric.buildActivity(BlurryPhotoActivity.class).setup();
        TextView count = controller.get().findViewById(R.id.sz);
        String shown = count.getText().toString();

        // The screen is destroyed without onBackPressed before the next scan.
        controller.pause().stop().destroy();
        PhotoScanner.getInstance().startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // The unchanged text shows the destroyed screen no longer gets scan updates.
        assertEquals(shown, count.getText().toString());
    }
}
