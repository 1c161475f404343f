/*
 * Drives the power boost screen under Robolectric against four installed launcher apps, one of
 * them white-listed, with the force-stop accessibility service connected in setUp and unbound in
 * tearDown. Each test builds the activity, advances the main looper, then reads the app list and
 * the activities the screen starts. The stop flow is played by hand: after each app-details page
 * is started, showPage gives the service a window holding the button it should press, and idle
 * moves the looper on so the next page or the result screen follows. Rx io work runs on the
 * trampoline scheduler, so it completes within the step that starts it.
 */
package mobi.calnotro.cleaner.modules.powerBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostActivityTest {
    private Application app;
    /**
     * Connected in setUp and unbound in tearDown; tests share it with showPage, which sets its
     * active window.
     */
    private ForceStopService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Trampoline runs each io task on the calling thread, so the app list is loaded before the
        // looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        for (String pkg : new String[]{"com.alpha", "com.beta", "com.delta", "com.kept"}) {
            addLauncherApp(pkg);
        }
        // Puts com.kept in the white list, so the screen lists only 3 of the 4 installed apps.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.kept")).apply();
        service = Robolectric.setupService(ForceStopService.class);
        // Connecting by hand marks the accessibility service as on; the second test unbinds it to
        // get the guide path.
        service.onServiceConnected();
    }

    @After
    public void tearDown() {
        // Unbinding here and resetting the Rx hooks keeps the trampoline scheduler and the
        // connected service from carrying into later tests.
        service.onUnbind(null);
        RxJavaPlugins.reset();
    }

    /**
     * Installs the package and also registers it under a MAIN/LAUNCHER query, so it is found both
     * as a package and as a launcher activity.
     */
    private void addLauncherApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }

    /** What the settings page shows: a node with the text, or with the view id, under a root. */
    private AccessibilityNodeInfo showPage(String text, String viewId) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setViewIdResourceName(viewId);
        button.setClickable(true);
        button.setEnabled(true);
        // The button hangs under a root node, so the service has to search the tree to find it
        // rather than reading the root itself.
        shadowOf(root).addChild(button);
        shadowOf(service).setRootInActiveWindow(root);
        // Setting the root alone changes nothing; the window-state event is what makes the service
        // read the new page.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return button;
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due, including delayed
     * steps in the stop sequence.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void stopsTheTickedAppsInOrderThenOpensTheResult() {
        PowerBoostActivity activity = Robolectric.buildActivity(PowerBoostActivity.class).setup().get();
        idle(100);
        RecyclerView grid = activity.findViewById(R.id.cf);
        // The white-listed app is left out; the user unticks the second one.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Clicking position 1 unticks com.beta, so only com.alpha and com.delta remain to stop, in
        // list order.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.f0).performClick();
        idle(1000);

        ShadowActivity shadow = shadowOf(activity);
        for (String pkg : new String[]{"com.alpha", "com.delta"}) {
            ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
            assertEquals(pkg, page.intent.getData().getSchemeSpecificPart());
            // Each app's details page is started for a result with request code 1024.
            assertEquals(1024, page.requestCode);
            AccessibilityNodeInfo forceStop = showPage("Force stop", null);
            assertTrue(shadowOf(forceStop).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
            // android:id/button1 is the confirm button of the platform's alert dialogs; the 600 ms
            // idle then lets the screen move on to the next app.
            showPage("OK", "android:id/button1");
            idle(600);
        }
        Intent result = shadow.getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("resultType", 0));
        // The result size is the count of stopped apps: 3 listed, minus 1 unticked, gives "2".
        assertEquals("2", result.getStringExtra("resultSize"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServiceOffTheGuideShowsAndStoppingWaitsForIt() {
        // With the service unbound, pressing start must send the user to enable it before any app
        // is stopped.
        service.onUnbind(null);
        PowerBoostActivity activity = Robolectric.buildActivity(PowerBoostActivity.class).setup().get();
        idle(100);
        activity.findViewById(R.id.f0).performClick();
        idle(1000);

        // Robolectric hands the started activities back latest first.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AccessibilityDialogActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());
        // Only two activities start while the service is off: the accessibility settings and the
        // guide dialog over it.
        assertNull(shadow.getNextStartedActivityForResult());

        // Reconnecting resumes the stop run by itself, starting with the first ticked app,
        // com.alpha.
        service.onServiceConnected();
        Intent page = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("com.alpha", page.getData().getSchemeSpecificPart());
    }

    @Test
    public void aNewIntentNamingOnePackageScansOnlyThatApp() {
        ActivityController<PowerBoostActivity> controller = Robolectric.buildActivity(PowerBoostActivity.class).setup();
        idle(100);
        // The new intent arrives between pause and resume; naming com.beta narrows the scan to
        // that one package.
        controller.pause().newIntent(new Intent().putExtra("power_app_package_name", "com.beta")).resume();
        idle(100);
        RecyclerView grid = controller.get().findViewById(R.id.cf);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
