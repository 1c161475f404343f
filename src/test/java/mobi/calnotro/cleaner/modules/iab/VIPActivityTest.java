/*
 * Covers the VIP purchase screen when no store purchase can succeed. One test stores a monthly
 * price in Prefs before launch, then checks the page count, the price label and the plan checked
 * by default. The other lets billing setup finish and taps buy. It then checks that the failure
 * survey appears, a failure reason is stored, and the user is not VIP.
 */
package mobi.calnotro.cleaner.modules.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.AppContext;
import com.ads.mediation.IabManager;
import com.ads.mediation.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * The VIP screen against the unpaid store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsFivePagesAndStoredPricesWithStruckPrice() {
        // Stored before the activity is built, so the price is already there when the screen is
        // created.
        Prefs.putString("key_month_price", "$2.99");
        VIPActivity activity = Robolectric.buildActivity(VIPActivity.class).setup().get();

        assertEquals(5, ((ViewPager) activity.findViewById(R.id.a1w)).getAdapter().getCount());
        String monthly = ((RadioButton) activity.findViewById(R.id.o_)).getText().toString();
        // The assertion message is the whole label, so a failure shows exactly what was rendered.
        assertTrue(monthly, monthly.endsWith("$2.99 $4.27"));
        // R.id.by must start checked without any tap.
        assertTrue(((RadioButton) activity.findViewById(R.id.by)).isChecked());
    }

    @Test
    public void purchaseFailsIntoFailDialogAndUserStaysNotVip() {
        VIPActivity activity = Robolectric.buildActivity(VIPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // billing setup finishes

        // No purchase can complete here, so this click takes the failure path at once.
        activity.findViewById(R.id.e5).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof VipFailDialog);
        // The failure path stores a reason under paid_failure_service, expected to equal
        // R.string.bo.
        assertEquals(activity.getString(R.string.bo), Prefs.getString("paid_failure_service"));
        assertFalse(activity.isFinishing());
        assertFalse(IabManager.getInstance().isVip());
        // No activity was started, so a failed purchase never leaves for another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
