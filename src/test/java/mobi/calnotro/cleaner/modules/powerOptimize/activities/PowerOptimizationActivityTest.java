/*
 * Runs the power optimisation screen end to end: it installs one app with usage stats from the
 * last hour, sets the battery to 50 of 100, opens the screen with a source extra, and polls until
 * it starts the result screen. The polling loop both sleeps real time, for background work, and
 * idles the main looper, for posted UI steps, while recording the last text of the time view.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Power optimise: an app used in the last hour is found and cleaned, the time the battery lasts
 * after it shows, then the battery result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerOptimizationActivityTest {

    @Test
    public void recentAppIsCleanedAndTheGainedTimeShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // BatteryInfo is built from this battery-changed intent directly; level 50 of scale 100 is
        // what the 6 h estimate rests on.
        MainApp.setBatteryInfo(new BatteryInfo(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.drain.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.drain.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        // The app was first seen 30 minutes ago and last used 10 minutes ago, both inside the last
        // hour.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.drain.app").setFirstTimeStamp(now - 1800000).setLastTimeStamp(now - 600000)
                        .setLastTimeUsed(now - 600000).build());

        PowerOptimizationActivity activity = Robolectric.buildActivity(PowerOptimizationActivity.class,
                new Intent().putExtra("source", "Leftside")).setup().get();
        String shown = null;
        Intent result = null;
        // At most 300 rounds: about 6 s of real sleep and 15 s of looper time, stopping as soon as
        // any activity has been started.
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(20);
            // Each round advances the looper by 50 ms so delayed animation and UI steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TextView time = activity.findViewById(R.id.pe);
            // The time view may not be inflated in every round, so the last text seen is kept.
            if (time != null) {
                shown = time.getText().toString();
            }
            result = shadowOf(activity).getNextStartedActivity();
        }
        // level 50: 6 h left, 10 % more after optimising
        assertEquals("6 H 36 MIN ", shown);
        assertNotNull(result);
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("resultType", -1));
        // The source extra given at launch must be passed on to the result screen.
        assertEquals("Leftside", result.getStringExtra("source"));
    }
}
