/*
 * Tests the result screen's feature cards hosted in a plain AppCompatActivity: a phone-boost card
 * first shows a cached percentage, then redraws from fresh memory figures, a junk card's
 * visibility and colour come from config and a cached size, and the more-functions row leaves out
 * one feature. Cached values live in Prefs under boost_info keys; ResultCard reads them and
 * FunctionCardView shows and refreshes them. Clicks are checked by the activity the application
 * starts next.
 */
package mobi.calnotro.cleaner.modules.result.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.mediation.AppContext;
import com.ads.mediation.CardType;
import com.ads.mediation.Prefs;
import com.ads.mediation.ResultCard;
import com.ads.mediation.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class FunctionCardViewTest {
    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The app's clock starts near 0 under Robolectric, which every "recently run" check takes for recent.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void cardShowsTheCachedValueRedrawsWhenRefreshedAndOpensItsScreen() throws Exception {
        // A cached 20 % is shown first; the test then waits for the refreshed value to replace it.
        Prefs.putInt("boost_info_phone_boost", 20);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 100;
        // 100 free of 1000 total gives 90 % used.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ResultCard card = new ResultCard(CardType.PHONE_BOOST, 1);
        // At the cached 20 % the card's colour is blue.
        assertEquals(FunctionCardView.ColorTheme.BLUE, card.getColor());

        FunctionCardView view = new FunctionCardView(host);
        host.setContentView(view);
        view.setItem(card);
        TextView description = view.findViewById(R.id.g1);
        // The refresh runs off the main thread, so the loop idles the looper and sleeps, up to
        // about 5 s, until 90 % shows.
        for (int i = 0; i < 100 && !description.getText().toString().contains("90%"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.lu, "90%"), description.getText().toString());
        assertEquals(FunctionCardView.ColorTheme.RED, card.getColor());
        // The refreshed 90 % is written back over the cached 20 %, and the card turns red at that
        // level.
        assertEquals(90, Prefs.getInt("boost_info_phone_boost", 0));

        view.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BoosterPhoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Result", started.getStringExtra("source"));
    }

    @Test
    public void configHidesACardAndABigJunkTurnsItRed() {
        // With the config flag off the junk card reports itself hidden; it is set back on before
        // the next check uses the same singleton.
        ConfigManager.getInstance().getAppConfig().getResultCard().show_junkclean_card = false;
        assertFalse(new ResultCard(CardType.JUNK, 1).isVisible());
        ConfigManager.getInstance().getAppConfig().getResultCard().show_junkclean_card = true;

        // 600 MB of cached junk is enough to make the card red.
        Prefs.putLong("boost_info_junk", 600L << 20);
        ResultCard big = new ResultCard(CardType.JUNK, 1);
        assertEquals(FunctionCardView.ColorTheme.RED, big.getColor());
        assertEquals(SizeFormatter.formatSize(600L << 20), big.getDetails()[0]);
    }

    @Test
    public void moreFunctionsRowLeavesOutTheCurrentFeature() {
        MoreFunctionCardView row = new MoreFunctionCardView(host);
        // Excluding CPU means none of the four slots may be tagged with it.
        row.setExcludeType(CardType.CPU);
        for (int id : new int[]{R.id.j2, R.id.j3, R.id.j4, R.id.j5}) {
            assertNotEquals(CardType.CPU, row.findViewById(id).getTag());
            // Only the slot tagged JUNK is clicked, since the other slots' order is not fixed by
            // this test.
            if (row.findViewById(id).getTag() == CardType.JUNK) {
                row.findViewById(id).performClick();
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("Result", started.getStringExtra("source"));
            }
        }
    }
}
