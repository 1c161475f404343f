/*
 * Scans a set of generated photos through PhotoManagerActivity. It checks the grouping of near
 * shots, blurry detection, the sizes saved in Prefs, and that the blurry entry opens
 * BlurryPhotoActivity. PhotoFiles.setUp makes the Rx schedulers run on the calling thread, so the
 * scan finishes during activity setup; tearDown restores them.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.mediation.MediaGroup;
import com.ads.mediation.MediaItem;
import com.ads.mediation.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerActivityTest {
    /**
     * A fixed capture time keeps every photo's offset from it deterministic.
     */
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
    public void scanGroupsSimilarPhotosAndFindsTheBlurredOne() throws Exception {
        BufferedImage scene = PhotoFiles.blocks(1);
        String first = PhotoFiles.add("first.jpg", scene, TAKEN);
        BufferedImage again = PhotoFiles.blocks(1);
        // The copy of the same pattern gets one 8x8 block at (3, 4) repainted grey 40 and is taken
        // a minute later, making it a near duplicate.
        PhotoFiles.fill(again, 3, 4, 40);
        String second = PhotoFiles.add("second.jpg", again, TAKEN + PhotoFiles.MINUTE);
        // the same scene a day later is not a near shot of the pair
        PhotoFiles.add("nextday.jpg", scene, TAKEN + 24 * 60 * PhotoFiles.MINUTE);
        // A different pattern 3 minutes in is close in time but unlike in content, so it must stay
        // out of the group.
        PhotoFiles.add("other.jpg", PhotoFiles.blocks(2), TAKEN + 3 * PhotoFiles.MINUTE);
        // The edge-free wave picture is the only one expected to be found blurry.
        String blurred = PhotoFiles.add("blurred.jpg", PhotoFiles.blurred(0), TAKEN + 2 * PhotoFiles.MINUTE);

        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        // Idling delivers results posted to the main thread to the views.
        shadowOf(Looper.getMainLooper()).idle();

        List<MediaGroup> groups = PhotoScanner.getInstance().getPhotoStore().getGroups();
        assertEquals(1, groups.size());
        // The group lists the later shot first.
        assertEquals(second, groups.get(0).getItems().get(0).getPath());
        assertEquals(first, groups.get(0).getItems().get(1).getPath());
        assertEquals(1, ((ListView) activity.findViewById(R.id.photo_manager_groups)).getAdapter().getCount());

        List<MediaItem> blurry = PhotoScanner.getInstance().getBlurryDetector().getPhotos();
        assertEquals(1, blurry.size());
        assertEquals(blurred, blurry.get(0).getPath());
        assertEquals(new File(blurred).length(), Prefs.getLong("blurry_photo_size", 0L));
        // Only the second photo's bytes count as duplicate size, not the whole pair.
        assertEquals(new File(second).length(), Prefs.getLong("duplicate_photo_size", 0L));
        String shown = ((TextView) activity.findViewById(R.id.photo_manager_blurry_text)).getText().toString();
        // The blurry entry's text is built from the count, 1, and the blurred file's formatted
        // size.
        assertEquals(activity.getString(R.string.photo_manager_blurry, 1, com.ads.mediation.SizeFormatter.formatSize(new File(blurred).length())), shown);

        activity.findViewById(R.id.photo_manager_blurry).performClick();
        assertEquals(BlurryPhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
