/*
 * Drives the phone-boost flow under Robolectric with a shadow ActivityManager that reports 20 MB
 * per process and records each kill. setUp fakes 4 GB total and 1 GB free memory and installs
 * three apps, each with recent daily usage. It whitelists one of them through the "white_list"
 * preferences. The first test waits for the result list of the other two, unticks Beta and cleans.
 * It then checks that the result intent, kill list, Prefs total and RecordStore entry all agree on
 * Alpha's size. The second test checks that a second ParticleAnimView start replaces the running
 * loop instead of adding one.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AppContext;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterPhoneActivityTest.MemoryShadow.class)
public class BoosterPhoneActivityTest {
    /**
     * Static because Robolectric creates the shadow itself and a static nested class cannot reach
     * the test instance; synchronized so adds from any thread are seen by the test's reads.
     */
    private static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());
    private Application app;

    /** Every process uses 20 MB; kills are recorded. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Returns a single MemoryInfo whatever pids are passed; otherPss is in kilobytes, so 20 *
         * 1024 is 20 MB of PSS.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = 20 * 1024;
            return new Debug.MemoryInfo[]{info};
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The list is static, so it must be emptied before each test.
        killed.clear();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 and 1L << 30 give 4 GB total and 1 GB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // Each name becomes package com.<lowercase name> with the name as label, first seen an
        // hour ago and last used ten minutes ago, so all three look recently run.
        for (String name : new String[]{"Alpha", "Beta", "Kept"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(info.packageName).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now)
                    .setLastTimeUsed(now - 600_000).build());
        }
        // Whitelists com.kept, leaving only Alpha and Beta to be listed.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.kept")).apply();
    }

    /**
     * Polls up to 600 times, advancing the main looper 100 ms and sleeping 10 ms of real time so
     * background threads can progress; that is at most 60 s of looper time before the final assert
     * fails.
     */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void killsOnlyTheTickedAppsAndShowsTheFreedSize() throws InterruptedException {
        BoosterPhoneActivity activity = Robolectric.buildActivity(BoosterPhoneActivity.class).setup().get();
        // Done once the fragment in fd is the result fragment, has a view, and its RecyclerView
        // adapter holds the two non-whitelisted apps.
        runUntil(() -> {
            Fragment step = activity.getSupportFragmentManager().findFragmentById(R.id.fd);
            return step instanceof PhoneBoostResultFragment && step.getView() != null
                    && ((RecyclerView) step.getView().findViewById(R.id.c2)).getAdapter().getItemCount() == 2;
        });
        // The extra idle lets the RecyclerView lay out its rows, so getChildAt below finds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PhoneBoostResultFragment list = (PhoneBoostResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fd);
        RecyclerView rows = list.getView().findViewById(R.id.c2);
        long alphaSize = 0;
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.e7)).getText().toString();
            // Only Beta's u0 is clicked, and only Alpha is killed afterwards, so rows start ticked
            // and this click unticks Beta.
            if (label.equals("Beta")) {
                row.findViewById(R.id.u0).performClick();
            }
        }
        for (RunningAppItem item : list.getItems()) {
            if (item.packageName.equals("com.alpha")) {
                alphaSize = item.getSize();
            }
        }
        // 2 x 20 MB are scaled by 2 below 50 MB.
        assertEquals(40L << 20, alphaSize);
        // cz starts the clean of the ticked apps.
        list.getView().findViewById(R.id.cz).performClick();

        // The result screen is started only after the clean completes, so the test waits for it.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("resultType", 0));
        assertEquals(app.getString(R.string.i5, SizeFormatter.formatSize(alphaSize)), result.getStringExtra("resultSize"));
        // Beta was unticked and Kept is whitelisted, so Alpha is the only kill.
        assertEquals(Collections.singletonList("com.alpha"), killed);
        // Prefs start empty in each test, so the boost total equals this one clean.
        assertEquals(alphaSize, (long) Prefs.getLong("Bar_BOOST_TOTAL", 0L));
        assertEquals(alphaSize, RecordStore.getInstance().getDao().find("com.alpha").getSize());
    }

    @Test
    public void aSecondStartEndsTheFirstParticleLoopAndRunsItsOwn() throws InterruptedException {
        // started counts entries into run(); running counts loops currently inside it.
        AtomicInteger started = new AtomicInteger();
        AtomicInteger running = new AtomicInteger();
        ParticleAnimView view = new ParticleAnimView(app) {
            @Override
            public void run() {
                started.incrementAndGet();
                running.incrementAndGet();
                super.run();
                running.decrementAndGet();
            }

            // Every frame waits 16 ms of wall-clock time and swallows InterruptedException, so an
            // interrupt cannot cut a frame short.
            @Override
            public void postInvalidate() {
                // Each frame takes 16 ms of real time, as on a device, whatever interrupts it.
                long end = System.currentTimeMillis() + 16;
                while (System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        view.setBoundsAndTarget(new RectF(0, 0, 300, 300), new PointF(150, 150));
        view.start();
        // Waits up to 1 s for the first loop to start before starting again.
        for (int i = 0; i < 100 && started.get() == 0; i++) Thread.sleep(10);
        view.start();
        // Waits up to 3 s for a second run() and exactly one live loop; the asserts then show the
        // first loop has returned.
        for (int i = 0; i < 300 && (started.get() < 2 || running.get() != 1); i++) Thread.sleep(10);
        assertEquals(2, started.get());
        assertEquals(1, running.get());
        // Stops and waits up to 1 s so the loop thread does not outlive the test.
        view.stop();
        for (int i = 0; i < 100 && running.get() > 0; i++) Thread.sleep(10);
    }
}
