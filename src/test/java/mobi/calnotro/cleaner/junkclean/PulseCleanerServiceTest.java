/*
 * Checks PulseCleanerService's junk scan and clean and its removed-package popup under
 * Robolectric, with every file written beneath the emulated external storage root. setUp routes
 * RxJava io and computation work through trampoline and calls initJunkCleaner before a test
 * touches the static scan and clean methods. The first test scans, selects one of the found items,
 * cleans, and checks both the disk and the size saved in RecordStore. The second delivers
 * ACTION_PACKAGE_REMOVED to the receiver the manifest declares, starts the service with the
 * command that receiver sends, and confirms that the popup's confirm button deletes the leftovers
 * and opens the result screen.
 */
package mobi.calnotro.cleaner.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppEntry;
import com.ads.mediation.InstallDialog;
import com.ads.mediation.JunkItem;
import com.ads.mediation.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PulseCleanerServiceTest {
    private Application app;
    /**
     * External storage root; every file the tests write sits under it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        root = Environment.getExternalStorageDirectory();
        PulseCleanerService.initJunkCleaner(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Writes size zero bytes, so the file is exactly size bytes long; the file is returned for the
     * existence checks.
     */
    private File write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void scanReportsTheJunkAndCleanAddsToTheRecordedSize() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cache.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        File cache = write("Android/data/com.cache.app/cache/c.bin", 3000);
        // 3000 + 5000 = 8000 bytes, the total the scan must report.
        File apk = write("Download/old.apk", 5000);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Synchronized because the callbacks may run off the test thread; only the lists delivered
        // at progress 100 are collected.
        final List<JunkItem> found = Collections.synchronizedList(new ArrayList<JunkItem>());
        final boolean[] finished = {false};
        PulseCleanerService.scheduleScanTask(new JunkScanCallback() {
            protected void onScanProgress(String path) { }
            protected void onCacheScanned(int progress, List<JunkItem> items) { if (progress == 100) found.addAll(items); }
            protected void onApkScanned(int progress, List<JunkItem> items) { if (progress == 100) found.addAll(items); }
            protected void onResidualScanned(int progress, List<JunkItem> items) { }
            protected void onLogScanned(int progress, List<JunkItem> items) { }
            protected void onRamScanned(int progress, List<JunkItem> items) { }
            protected void onScanFinished() { finished[0] = true; }
        });
        // Waits up to 200 × 50 ms = 10 s for onScanFinished.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
        }
        assertTrue(finished[0]);
        assertEquals(8000, PulseCleanerService.getTotalJunkSize());

        // A stored entry of 100 bytes for com.cache.app, so cleaning its 3000-byte cache must
        // bring it to 100 + 3000 = 3100.
        AppEntry earlier = new AppEntry();
        earlier.setPackageName("com.cache.app");
        earlier.setSize(100);
        RecordStore.getInstance().getDao().saveAll(Collections.singletonList(earlier));
        for (JunkItem item : found) {
            // Only the 3000-byte cache item is selected; the 5000-byte apk stays unselected and
            // therefore stays on disk.
            item.setSelected(item.getSize() == 3000);
        }
        final List<String> cleaned = new ArrayList<>();
        // The callback receives each cleaned path; for the cache item that is its parent folder,
        // not the file itself.
        PulseCleanerService.cleanJunkItems(path -> cleaned.add(path));

        assertFalse(cache.exists());
        assertTrue(apk.exists());
        assertEquals(Collections.singletonList(cache.getParent()), cleaned);
        assertEquals(3100, RecordStore.getInstance().getDao().find("com.cache.app").getSize());
    }

    @Test
    public void removedAppWithLeftoversGetsTheCleanPopup() throws Exception {
        File leftover = write("Android/data/com.gone.app/files/f.bin", 1200);
        // Overlay permission lets the popup be added as a window.
        ShadowSettings.setCanDrawOverlays(true);

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.app"));
        // delivered as the system does: to the receiver the manifest declares for it
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(removed, 0).get(0);
        shadowOf(app).clearStartedServices(); // the app's own start started the service already
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, removed);
        // The receiver's only visible effect is a service start whose intent names the removed
        // package.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("com.gone.app", command.getStringExtra("packageName"));

        // With leftovers for com.gone.app on disk, running that command shows InstallDialog.
        Robolectric.buildService(PulseCleanerService.class, command).create().startCommand(0, 1);
        assertTrue(InstallDialog.getInstance().isShowing());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The popup is the most recently added window.
        View popup = views.get(views.size() - 1);
        assertEquals(app.getString(R.string.n8, "com.gone.app"),
                ((TextView) popup.findViewById(R.id.install_message)).getText().toString());

        popup.findViewById(R.id.install_confirm).performClick();
        // The click's work is posted to the main looper; idling it lets the clean and the activity
        // start finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(leftover.exists());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("popup", result.getStringExtra("source"));
    }
}
