/*
 * Checks that pressing back on the result screen, started with purchased set to true, launches
 * MainActivity in a fresh task and finishes the result screen.
 */
package mobi.calnotro.cleaner.modules.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ads.mediation.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.modules.main.MainActivity;

/**
 * The purchase result screen. No purchase can pass the store's signature check here, so it opens
 * without one (as after a restart, before the inventory comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class VIPResultActivityTest {

    @Test
    public void backAfterPurchaseGoesHomeInANewTask() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // The purchased extra is the only input; no purchase object is passed.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VIPResultActivity.class)
                .putExtra("purchased", true);
        VIPResultActivity activity = Robolectric.buildActivity(VIPResultActivity.class, start).setup().get();

        activity.onBackPressed();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only these two bits, so other flags on the intent do not fail the test.
        // Together the two flags clear the existing task, so back from home cannot return to the
        // purchase screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(activity.isFinishing());
    }
}
