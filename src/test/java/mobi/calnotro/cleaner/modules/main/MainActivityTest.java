/*
 * Exercises the home screen: the storage gauge, the recommendation carousel, drawer navigation,
 * the two-step exit, a ready ad, startup prompts and intent extras. Each test launches
 * MainActivity through launch, which builds it and lets one frame lay it out. idle then advances
 * the main-looper clock in 100 ms steps, so timed posts and animations fire in order. setUp pauses
 * the choreographer, runs Rx io work on the calling thread, and fakes external storage at 90 of
 * 100 blocks used; tearDown resets the Rx hooks. Prefs time stamps set before launch decide which
 * carousel card is due.
 */
package mobi.calnotro.cleaner.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.AdLoaderTest;
import com.ads.mediation.AppContext;
import com.ads.mediation.AdContext;
import com.ads.mediation.AppRecommendDialog;
import com.ads.mediation.UpdateManager;
import com.ads.mediation.Prefs;
import com.ads.mediation.SizeFormatter;
import com.calnotro.adlibrary.config.AdConfigManager;
import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.facebook.ads.StandInFill;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoManagerActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.modules.setting.SettingActivity;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.view.BigFileDialog;
import mobi.calnotro.cleaner.view.LoadingDialog;
import mobi.calnotro.space.boost.cleaner.R;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Four days in milliseconds: 4 × 24 × 60 × 60 × 1000 = 345,600,000. A stamp moved back by this
     * much makes its card due in these tests.
     */
    private static final long DAYS_4 = 4 * 24 * 60 * 60 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        // Animation frames run only when the clock moves: the home screen animates forever.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Work scheduled on Schedulers.io() runs at once on the subscribing thread, so background
        // loads complete within the looper drains.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // 90 of 100 blocks in use.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
    }

    @After
    public void tearDown() {
        // Restores the default Rx schedulers so the trampoline override does not carry over into
        // other test classes.
        RxJavaPlugins.reset();
    }

    /**
     * The activity comes back already created, started and resumed; the frame delay that follows
     * covers one frame.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One frame lays the screen out.
        idle(ShadowChoreographer.getFrameDelay());
        return activity;
    }

    private static void idle(Duration duration) {
        // A paused choreographer draws a frame only when the clock passes a vsync: move it in
        // steps of 100 ms so that animations advance.
        shadowOf(Looper.getMainLooper()).idle();
        // Worked case: 250 ms advances the clock by 100, 100, then 50 ms. A zero duration skips
        // the loop and only runs what is already due.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, duration.toMillis() - ms)));
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsStorageThenTheCarouselAndExitsOnTheSecondBack() {
        // Only the big-file card is due.
        long now = System.currentTimeMillis();
        Prefs.putLong("rec_big_file_show_time", now - DAYS_4);
        Prefs.putLong("am_last_use_time", now);
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        ViewPager pager = activity.findViewById(R.id.a1l);
        // Two pages, the storage page and the single due card, starting on page 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        idle(Duration.ofSeconds(3));
        // 90% follows from the StatFs figures registered in setUp: 90 of 100 blocks in use.
        assertEquals("90%", text(activity, R.id.v0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uz).getVisibility());
        // The carousel reports ready after 2 s and the pager turns to it.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getString(R.string.ee), text(activity, R.id.e2));
        activity.findViewById(R.id.e2).performClick();
        // The card's button opens the due card's screen, here BigFileActivity.
        assertEquals(BigFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.v3).performClick();
        Intent storage = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageActivity.class.getName(), storage.getComponent().getClassName());
        // The storage entry tags its intent with source "Main", while the drawer uses "Leftside".
        assertEquals("Main", storage.getStringExtra("source"));
        // A tile turns over, then opens its feature.
        activity.findViewById(R.id.j4).performClick();
        idle(Duration.ofMillis(500));
        assertEquals(BoosterPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back only shows the R.string.qt toast and keeps the screen open; the second
        // back, right after, finishes it.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.qt), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReadyGiftAdShowsAtOnceOnTheGiftBoxAndOnTheExitBack() {
        // Sets up a gift_int placement with one interstitial unit, fb_gift, and makes that unit
        // fill, so the ad is ready by the time the screen has loaded.
        AdLoaderTest.start(AdLoaderTest.placement("gift_int", AdLoaderTest.unit("int", "fb_gift")));
        StandInFill.fill("fb_gift");
        MainActivity activity = launch(new Intent(app, MainActivity.class));

        // The ad loaded with the screen shows at once, without the loading wait; its close loads
        // the next one.
        activity.findViewById(R.id.hu).performClick();
        // A LoadingDialog here would mean the screen was still waiting for the ad.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        idle(Duration.ofSeconds(1));

        // The second back shows the ready ad, and its close ends the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        // Finishing waits for the ad to close, which needs the looper clock to advance.
        assertFalse(activity.isFinishing());
        idle(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // Clears the ad fill and config and refreshes AdContext, so the gift placement does not
        // reach later tests.
        StandInFill.reset();
        AdConfigManager.getInstance().setConfig(new AdConfig());
        AdContext.getInstance().refresh();
    }

    @Test
    public void appManagerCardCountsTheSizesOfRecentlyUsedApps() throws Exception {
        long now = System.currentTimeMillis();
        // This time the big-file stamp is fresh and the app-manager stamp is four days old, so the
        // app-manager card is the one shown.
        Prefs.putLong("rec_big_file_show_time", now);
        Prefs.putLong("am_last_use_time", now - DAYS_4);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // The fake package's data directory sits beside this app's own, where the test can create
        // files.
        File dataDir = new File(app.getDataDir().getParentFile(), notes.packageName);
        notes.applicationInfo.dataDir = dataDir.getPath();
        shadowOf(app.getPackageManager()).installPackage(notes);
        // 1000 + 200 bytes under the data directory give the 1200 expected below.
        write(new File(dataDir, "files/notes.db"), 1000);
        write(new File(dataDir, "cache/thumbs"), 200);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // One daily usage record, last used a minute ago, marks the package as recently used.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(notes.packageName).setFirstTimeStamp(now - 3600000)
                .setLastTimeStamp(now - 60000).setLastTimeUsed(now - 60000).build());

        MainActivity activity = launch(new Intent(app, MainActivity.class));
        idle(Duration.ofSeconds(3));
        // R.string.my formatted with a count of 1 and parsed as HTML; only the plain text is
        // compared.
        assertEquals(Html.fromHtml(app.getString(R.string.my, 1L)).toString(), text(activity, R.id.vs));
        // The expected text comes from SizeFormatter itself, so the test does not depend on its
        // units or rounding.
        assertEquals(SizeFormatter.formatSize(1200), text(activity, R.id.vt));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.a1l)).getCurrentItem());
        activity.findViewById(R.id.e2).performClick();
        assertEquals(AppManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreensOnceTheDrawerHasClosed() {
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        DrawerLayout drawer = activity.findViewById(R.id.gj);
        // Features open with source "Leftside"; settings, then the store page for an update.
        Class<?>[] screens = {StorageActivity.class, AppManagerActivity.class, BigFileActivity.class,
                PhotoManagerActivity.class, BoosterPhoneActivity.class, CpuCoolingActivity.class,
                PowerOptimizationActivity.class, SettingActivity.class, null};
        List<View> items = new ArrayList<>();
        // Items are the children of the three RecyclerViews, taken in this order. Only children
        // laid out by the first frame exist, and the size check confirms all nine are there.
        for (int grid : new int[]{R.id.qv, R.id.qu, R.id.qw}) {
            RecyclerView list = activity.findViewById(grid);
            for (int i = 0; i < list.getChildCount(); i++) {
                items.add(list.getChildAt(i));
            }
        }
        assertEquals(screens.length, items.size());
        for (int i = 0; i < screens.length; i++) {
            // Opening and closing without animation makes the drawer change state immediately.
            drawer.openDrawer(Gravity.START, false);
            items.get(i).performClick();
            // The click alone starts nothing; the screen opens only after the drawer closes.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            drawer.closeDrawer(Gravity.START, false);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // Indices 0 to 6 are features and carry source "Leftside"; SettingActivity at
                // index 7 carries no source.
                assertEquals(i < 7 ? "Leftside" : null, started.getStringExtra("source"));
            }
        }
    }

    @Test
    public void promptsOfferAutoStartAndTheBigFileCleanup() {
        // Registers an exported activity that resolves the OP_AUTO_START action, so the auto-start
        // prompt has somewhere to go.
        ResolveInfo autoStart = new ResolveInfo();
        autoStart.activityInfo = new ActivityInfo();
        autoStart.activityInfo.packageName = "com.miui.securitycenter";
        autoStart.activityInfo.name = "com.miui.securitycenter.AutoStartActivity";
        autoStart.activityInfo.exported = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("miui.intent.action.OP_AUTO_START"), autoStart);
        // Stored scan results of 200,000,000 bytes in 3 files give the big-file prompt something
        // to report.
        Prefs.putLong("big_file_scan_size", 200000000L);
        Prefs.putInt("big_file_total_num", 3);
        UpdateConfig update = new UpdateConfig();
        UpdateConfig.VersionInfo version = new UpdateConfig.VersionInfo();
        // Registers an update config under update_config with one version entry and a frequency of
        // 1, which this test expects to make the update promo show on this launch.
        version.updateVersion = new int[]{10, 19};
        version.useType = new int[]{1};
        update.versionsInfo.add(version);
        update.appType.frequency = 1;
        ConfigManager.getInstance().setConfig("update_config", update);

        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // The auto-start check runs after 500 ms, the big-file check after a second.
        idle(Duration.ofMillis(500));
        // The latest alert dialog is the auto-start prompt; its positive button starts the
        // OP_AUTO_START intent.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A zero duration only drains tasks already due, which runs the work posted by the click.
        idle(Duration.ZERO);
        assertEquals("miui.intent.action.OP_AUTO_START", shadowOf(activity).getNextStartedActivity().getAction());
        // autoStartChecked records that the prompt was answered.
        assertTrue(Prefs.getBoolean("autoStartChecked", false));

        idle(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BigFileDialog);
        // Showing the big-file dialog also sets is_trigger_big_file_red.
        assertTrue(Prefs.getBoolean("is_trigger_big_file_red", false));

        // The update promo follows at 1.5 s, once a day.
        idle(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppRecommendDialog);
        // After showing the promo, UpdateManager reports that it can no longer show on the home
        // page.
        assertFalse(UpdateManager.getInstance().canShowMainpage());
    }

    @Test
    public void notificationActionOpensTheJunkScreenAndANewLanguageRelaunches() {
        // The action extra 4097, given at creation, sends the screen straight on to
        // StorageActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("action", 4097)).setup();
        MainActivity activity = controller.get();
        assertEquals(StorageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // newIntent delivers a second intent to the same running activity. language set to true
        // makes it start a fresh MainActivity and finish itself.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("language", true));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a file of the given number of zero bytes, creating parent folders first. mkdirs's
     * result is ignored, so a folder that could not be made shows up as an exception from
     * FileOutputStream.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
