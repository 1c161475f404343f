/*
 * Checks the two routes out of the launcher entry activity. Started from the package's launch
 * intent, it opens MainActivity, finishes, and turns first_open from its default true to false.
 * Started with action_update, it opens a VIEW intent that mentions the app's package, finishes,
 * and leaves first_open unchanged.
 */
package mobi.calnotro.cleaner.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ads.mediation.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HiddenSplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
    }

    @Test
    public void launcherMarksTheFirstOpenAndGoesHome() {
        // Resolving the real launch intent proves the manifest makes this activity the launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HiddenSplashActivity.class.getName(), launch.getComponent().getClassName());
        // With true as the default, this passes if first_open is unset or true, so the flag starts
        // unconsumed.
        assertTrue(PrefsHelper.getBoolean(app, "first_open", true));

        Activity splash = Robolectric.buildActivity(HiddenSplashActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, "first_open", true));
    }

    @Test
    public void updateActionOpensTheUpdatePageInstead() {
        Intent update = new Intent(app, HiddenSplashActivity.class).setAction("action_update");
        Activity splash = Robolectric.buildActivity(HiddenSplashActivity.class, update).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only checks that the package name appears in the URI, not the full address.
        assertTrue(started.getDataString().contains(app.getPackageName()));
        assertTrue(splash.isFinishing());
        // The update route must not consume the first-open flag.
        assertTrue(PrefsHelper.getBoolean(app, "first_open", true));
    }
}
