/*
 * Runs StorageActivity's junk scan over files written to the Robolectric external storage. setUp
 * writes four files of known sizes, installs com.cache.app, grants storage permissions and routes
 * RxJava io work onto the calling thread. scan() builds the activity and waits for the finished
 * status text. The tests clean only the ticked groups, delete one item through the detail dialog,
 * check that reused group rows in JunkCleanAdapter drop old state, and follow the bridge to the
 * result screen when a recent junk_time skips the scan.
 */
package mobi.calnotro.cleaner.modules.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.Prefs;
import com.ads.mediation.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.junkclean.view.CacheLoadingView;
import mobi.calnotro.cleaner.junkclean.view.JunkCleanAdapter;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    /**
     * Kept so the tests can check which files a clean removed and which stayed.
     */
    private File cache, apk, log, residual;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The trampoline scheduler runs io work at once on the subscribing thread; tearDown resets
        // the plugins so later tests get the default schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cache.app";
        // com.cache.app is installed and com.gone.app is not, so the scan is expected to list the
        // first file as cache (3000) and the last as residual (1200).
        shadowOf(app.getPackageManager()).installPackage(info);
        File root = Environment.getExternalStorageDirectory();
        cache = write(new File(root, "Android/data/com.cache.app/cache/c.bin"), 3000);
        apk = write(new File(root, "Download/old.apk"), 5000);
        log = write(new File(root, "logs/run.log"), 700);
        residual = write(new File(root, "Android/data/com.gone.app/files/f.bin"), 1200);
        PulseCleanerService.initJunkCleaner(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Creates missing parent folders, writes size zero bytes and returns the file, so each field
     * is set in one step.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private StorageActivity scan() throws InterruptedException {
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.m2);
        // Polls up to 200 times at 50 ms (about 10 s) until the status reads j9, idling the looper
        // each time; the assertion below fails if the scan never finished.
        for (int i = 0; i < 200 && !activity.getString(R.string.j9).contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.j9), status.getText().toString());
        return activity;
    }

    @Test
    public void scanListsTheJunkAndCleanDeletesOnlyTheTickedItems() throws Exception {
        StorageActivity activity = scan();
        ExpandableListView list = activity.findViewById(R.id.pm);
        JunkCleanAdapter adapter = (JunkCleanAdapter) list.getExpandableListAdapter();
        // The groups are expected in the order cache, apk, residual, log, each with one child
        // whose size matches the file written in setUp.
        long[] sizes = {3000, 5000, 1200, 700};
        for (int group = 0; group < sizes.length; group++) {
            assertEquals(1, adapter.getChildrenCount(group));
            assertEquals(sizes[group], ((StorageActivity.JunkGroup) adapter.getGroup(group)).size);
        }
        // untick the apk
        adapter.getChildView(1, 0, true, null, list).findViewById(R.id.u0).performClick();

        activity.findViewById(R.id.rw).performClick();
        // a second tap during the run starts no second one
        activity.findViewById(R.id.rw).performClick();
        assertFalse(cache.exists());
        assertFalse(log.exists());
        // Residual removal takes the whole com.gone.app folder, two levels above the file.
        assertFalse(residual.getParentFile().getParentFile().exists());
        assertTrue(apk.exists());

        // the clean animation ends with the icon animation, which opens the bridge
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Saved total is 3000 + 700 + 1200 = 4900 bytes; the unticked apk's 5000 is not counted.
        assertEquals(4900L, Prefs.getLong("Bar_SAVED_TOTAL", 0));
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageTransActivity.class.getName(), bridge.getComponent().getClassName());
        // The bridge receives the saved size already split by SizeFormatter, and the percent as a
        // ready-formatted string.
        assertArrayEquals(SizeFormatter.splitSize(4900), bridge.getStringArrayExtra("resultSize"));
        assertEquals("50.0%", bridge.getStringExtra("resultPercent"));
        // one run's 4 x 4 junk views
        assertEquals(16, ((ViewGroup) activity.findViewById(R.id.m1)).getChildCount());
    }

    @Test
    public void rowReusedForAGroupStillScanningDropsTheScannedGroupsState() {
        // One group is marked scanned and the other is not; the row built for group 0 is then
        // passed as the convertView for group 1.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageActivity.JunkGroup scanned = new StorageActivity.JunkGroup("cache");
        scanned.scanned = true;
        JunkCleanAdapter adapter = new JunkCleanAdapter(activity,
                Arrays.asList(scanned, new StorageActivity.JunkGroup("apk")), null);
        View row = adapter.getGroupView(0, true, null, new FrameLayout(activity));
        adapter.getGroupView(1, false, row, new FrameLayout(activity));
        CacheLoadingView box = row.findViewById(R.id.u0);
        // After the reuse the u0 box has no click listener and is not finished loading, so the
        // scanned group's state does not leak into the row.
        assertFalse(box.hasOnClickListeners());
        assertFalse(box.getFinishLoading());
    }

    @Test
    public void detailDialogDeletesTheTappedItem() throws Exception {
        StorageActivity activity = scan();
        ExpandableListView list = activity.findViewById(R.id.pm);
        // Group 3 is the log group; it is expanded so child (3, 0) has a flat list position, and
        // the click opens the detail dialog for it.
        list.expandGroup(3);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);

        // The dialog's confirm view is clicked, then the looper is idled so the delete and its
        // toast complete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dx).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(log.exists());
        assertTrue(cache.exists());
        assertEquals(activity.getString(R.string.j3), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(3));
    }

    @Test
    public void withinTheIntervalTheBridgeOpensTheResultWithNothingCleaned() {
        // A junk_time of now makes the activity skip the scan and start the bridge at once,
        // without a resultSize extra.
        Prefs.putLong("junk_time", System.currentTimeMillis());
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageTransActivity.class.getName(), bridge.getComponent().getClassName());
        assertNull(bridge.getStringArrayExtra("resultSize"));

        // The bridge intent is reused to start StorageTransActivity; y4 shows py, and after 3 s of
        // looper time it starts the result screen with type 2, an empty size and a
        // LAST_JUNK_CLEAN_TIME above 0.
        StorageTransActivity trans = Robolectric.buildActivity(StorageTransActivity.class, bridge).setup().get();
        assertEquals(trans.getString(R.string.py), ((TextView) trans.findViewById(R.id.y4)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent result = shadowOf(trans).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("resultType", 0));
        assertEquals("", result.getStringExtra("resultSize"));
        assertTrue(Prefs.getLong("LAST_JUNK_CLEAN_TIME", 0) > 0);
    }
}
