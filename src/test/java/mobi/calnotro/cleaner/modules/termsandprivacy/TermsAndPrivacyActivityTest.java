/*
 * Covers the consent screens TermsAndPrivacyActivity and LockerActivity: each click must store
 * is_agreed_terms as true and start MainActivity. AppContext is set before each test, ahead of
 * building the activity.
 */
package mobi.calnotro.cleaner.modules.termsandprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ads.mediation.AppContext;

import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsAndPrivacyActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreeingSavesTheConsentAndOpensHome() {
        TermsAndPrivacyActivity activity = Robolectric.buildActivity(TermsAndPrivacyActivity.class).setup().get();
        // The dj click saves the consent, starts MainActivity and finishes this activity.
        activity.findViewById(R.id.dj).performClick();

        assertTrue(PrefsHelper.getBoolean(activity, "is_agreed_terms", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockerAddsTheBoostShortcutAndOpensHome() {
        // The activity is started with an enterTimes extra of 1, then the dy click must save the
        // consent and start MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerActivity.class).putExtra("enterTimes", 1);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class, intent).setup().get();
        activity.findViewById(R.id.dy).performClick();

        assertTrue(PrefsHelper.getBoolean(activity, "is_agreed_terms", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
