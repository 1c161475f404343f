/*
 * Exercises SettingActivity by clicking the rb child inside each row and reading back PrefsHelper
 * values or the SettingEvents posted on the default EventBus. The test registers itself as a
 * subscriber before building the activity, so events posted during setup are recorded too, and it
 * unregisters after each test so the bus holds no stale subscriber.
 */
package mobi.calnotro.cleaner.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ads.mediation.AppContext;
import com.ads.mediation.SettingEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.setting.view.SettingItemView;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Filled by onSetting in delivery order; JUnit makes a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<SettingEvent> events = new ArrayList<>();
    private SettingActivity activity;

    /**
     * Receives every SettingEvent posted on the default bus while this instance is registered.
     */
    @Subscribe
    public void onSetting(SettingEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The click goes to the rb child of the row, not to the row view itself.
     */
    private void tapRow(int id) {
        activity.findViewById(id).findViewById(R.id.rb).performClick();
    }

    @Test
    public void rowsToggleTheUnitTheNoticesAndTheBar() {
        // The current unit is read first so the test holds for either stored value; starting from
        // 0, the first tap gives 1 − 0 = 1 and the second returns it to 0.
        int unit = PrefsHelper.getInt("temperature_unit", 0);
        tapRow(R.id.jk);
        assertEquals(1 - unit, PrefsHelper.getInt("temperature_unit", 0));
        tapRow(R.id.jk);
        assertEquals(unit, PrefsHelper.getInt("temperature_unit", 0));

        // The j7 and je taps together post exactly two events: the first has type 1 with enabled
        // false, the second has type 2.
        tapRow(R.id.j7);
        assertEquals(1, PrefsHelper.getInt("isNoticeOpen", 0));
        tapRow(R.id.je);
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).type);
        assertFalse(events.get(0).enabled);
        assertEquals(2, events.get(1).type);
    }

    @Test
    public void updateRowSaysLatestWhenNoUpdateAndFiveTapsTurnDebugOn() {
        tapRow(R.id.jn);
        assertEquals(activity.getString(R.string.rh), ShadowToast.getTextOfLatestToast());

        View versionRow = activity.findViewById(R.id.rh);
        // Five clicks in a row on rh turn debug mode on and make n1 visible.
        for (int i = 0; i < 5; i++) {
            versionRow.performClick();
        }
        assertTrue(PrefsHelper.getBoolean("debug_mode_enabled", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.n1).getVisibility());
    }

    @Test
    public void rowIconShowsAndHidesAsAsked() {
        SettingItemView row = activity.findViewById(R.id.jk);
        // Hiding the icon gives GONE rather than INVISIBLE.
        row.setLeftIconVisible(false);
        assertEquals(View.GONE, row.findViewById(R.id.kt).getVisibility());
        row.setLeftIconVisible(true);
        assertEquals(View.VISIBLE, row.findViewById(R.id.kt).getVisibility());
    }
}
