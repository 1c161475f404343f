/*
 * Tests WhiteListActivity's app grid with three launcher apps registered in the shadow package
 * manager, one of them the test app's own package. Rx io work is routed onto the calling thread in
 * setUp and reset in tearDown. The first visit checks filtering and label order, then a tap on one
 * app and a click on k2 save it into the white_list shared preferences. A second activity must
 * show the saved app first and ticked.
 */
package mobi.calnotro.cleaner.modules.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        addLauncherApp("com.alpha", "Alpha");
        addLauncherApp("com.beta", "Beta");
        addLauncherApp(app.getPackageName(), "Self");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Fills in the label, an activity name of pkg + ".Main", and the package on both activityInfo
     * and applicationInfo, then registers the result for the MAIN/LAUNCHER intent so a launcher
     * query returns it; the component is later saved as "pkg/pkg.Main".
     */
    private void addLauncherApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.packageName = pkg;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void tappedAppIsSavedToTheWhiteList() {
        ActivityController<WhiteListActivity> controller = Robolectric.buildActivity(WhiteListActivity.class).setup();
        // Idled so that app-list results posted to the main looper reach the grid before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WhiteListActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.hz);
        // The own app is left out and the rest is sorted by label.
        assertEquals(2, grid.getAdapter().getCount());
        // Alpha sorts before Beta by label, so Beta sits at position 1.
        assertEquals("Beta", ((AppInfo) grid.getAdapter().getItem(1)).label);

        // n0 is clicked in a row view built fresh for position 1 (Beta), then k2 saves the
        // selection.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.n0).performClick();
        activity.findViewById(R.id.k2).performClick();

        SharedPreferences prefs = app.getSharedPreferences("white_list", Context.MODE_PRIVATE);
        // Two string sets are stored: package names and component names.
        assertEquals(Collections.singleton("com.beta"), prefs.getStringSet("selected_app_name_set", null));
        assertEquals(Collections.singleton("com.beta/com.beta.Main"), prefs.getStringSet("selected_app_componentName_set", null));
        assertTrue(activity.isFinishing());

        // On the next visit the saved app is ticked and listed first.
        WhiteListActivity again = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved app comes first even though Alpha would sort ahead of it by label.
        AppInfo first = (AppInfo) ((GridView) again.findViewById(R.id.hz)).getAdapter().getItem(0);
        assertEquals("Beta", first.label);
        assertTrue(first.selected);
    }
}
