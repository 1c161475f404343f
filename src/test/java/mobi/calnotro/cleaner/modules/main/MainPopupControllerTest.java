/*
 * Checks two pop-up decisions of MainPopupController, with Prefs as the state the test and the
 * controller both read and write. The big-file test stores a scan result and expects the dialog to
 * show once and set a red-badge flag. A second try within the interval must be refused while the
 * flag stays set. The auto-start test makes a protected-apps intent resolvable and records each
 * action the controller asks for through its callback. It then counts those asks before and after
 * markAutoStartChecked.
 */
package mobi.calnotro.cleaner.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ads.mediation.AppContext;
import com.ads.mediation.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPopupControllerTest {
    @Before
    public void setUp() {
        // Each test points the shared app context at the Robolectric application before any Prefs
        // access or controller is created.
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bigFileDialogShowsOncePerDayAfterAScanFoundBigFiles() {
        MainPopupController controller = new MainPopupController(true, action -> { });
        assertFalse(controller.tryShowBigFileDialog());
        // The flag is read with a default of true, so this passing proves the refused try wrote
        // false and did not just leave it unset.
        assertFalse(Prefs.getBoolean("is_trigger_big_file_red", true));

        // A stored scan of 200,000,000 bytes over 3 files is what makes the next try succeed.
        Prefs.putLong("big_file_scan_size", 200000000L);
        Prefs.putInt("big_file_total_num", 3);
        assertTrue(controller.tryShowBigFileDialog());
        assertTrue(Prefs.getBoolean("is_trigger_big_file_red", false));
        // The badge stays while the dialog waits out its interval.
        assertFalse(controller.tryShowBigFileDialog());
        assertTrue(Prefs.getBoolean("is_trigger_big_file_red", false));
    }

    @Test
    public void autoStartIsAskedOnlyOnTheConfiguredChecks() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.huawei.systemmanager";
        info.activityInfo.name = "com.huawei.systemmanager.ProtectActivity";
        info.activityInfo.exported = true;
        // Registering the resolve info lets the controller find an exported activity for the
        // protected-apps action.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("huawei.intent.action.HSM_PROTECTED_APPS"), info);
        List<String> asked = new ArrayList<>();
        MainPopupController controller = new MainPopupController(false, asked::add);
        // Advances the main looper 500 ms so work the constructor posts runs first; with the two
        // explicit calls, that makes the three checks the existing comment counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.checkAutoStart();
        controller.checkAutoStart();
        // Frequency {1, 3}: the first and the third check ask.
        assertEquals(2, asked.size());
        assertEquals("huawei.intent.action.HSM_PROTECTED_APPS", asked.get(0));

        // Once marked, no later check asks, so the count stays at 2.
        controller.markAutoStartChecked();
        controller.checkAutoStart();
        assertEquals(2, asked.size());
    }
}
