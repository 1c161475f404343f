/*
 * Checks the result screen for several result types against shared app state: a battery at 50 %
 * set both as a sticky broadcast and in MainApp, preference values, config singletons and the
 * record store. Helper open builds the activity from a result type and size with source Main;
 * waitUntilShown polls for views filled by background work; text reads a TextView. Tests then
 * click cards or menu items and read the next activity or service the application started.
 */
package mobi.calnotro.cleaner.modules.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppEntry;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;
import com.ads.mediation.ScoreDialog;
import com.ads.mediation.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingManager;
import mobi.calnotro.cleaner.modules.iab.VIPActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.whitelist.WhiteListActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class CleanerResultActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContext.setVip(false);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        // The sticky broadcast lets code that registers for battery changes read level 50 of 100
        // at once.
        app.sendStickyBroadcast(battery);
        MainApp.setBatteryInfo(new BatteryInfo(battery));
        shadowOf(app).clearStartedServices(); // the app's own start started its service already
    }

    @Test
    public void junkResultShowsItsHeaderAndFillsItsCards() throws Exception {
        // Saved sizes are 100, 300 and 200 MB, so the largest entry is 300 MB and the total is 600
        // MB.
        RecordStore.getInstance().getDao().saveAll(Arrays.asList(entry("a.one", 100), entry("b.two", 300), entry("c.three", 200)));
        UpdateConfig.VersionInfo version = new UpdateConfig.VersionInfo();
        version.updateVersion = new int[]{0, 1000};
        // Adds a version range entry and an update URL, so a click further down is expected to
        // open that URL.
        ConfigManager.getInstance().getUpdateConfig().versionsInfo.add(version);
        ConfigManager.getInstance().getUpdateConfig().getUpdateInfo().url = "http://example.org/update";

        // Result type 2 with size "120 MB" is the junk clean result.
        CleanerResultActivity activity = open(2, "120 MB");

        assertEquals(app.getString(R.string.jg), text(activity, R.id.title));
        assertTrue(text(activity, R.id.wq).contains("120 MB"));
        // Opening the junk result records a clean time in the junk_time preference.
        assertTrue(Prefs.getLong("junk_time", 0L) > 0);
        View history = activity.findViewById(R.id.wm);
        // The history card is filled after a background read of the record store, so the test
        // polls before reading it.
        waitUntilShown(history);
        // Expects the largest single entry, 300 MB, formatted like the app formats sizes.
        assertEquals(SizeFormatter.formatSize(300L << 20), text(activity, R.id.c7));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hq).getVisibility());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.hl)).getAdapter().getItemCount());
        assertEquals("50%", text(activity, R.id.bu));

        history.performClick();
        // The click starts a chooser whose wrapped share intent carries the 600 MB total.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(SizeFormatter.formatSize(600L << 20)));
        activity.findViewById(R.id.ft).performClick();
        assertEquals("http://example.org/update", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.a1v).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cpuResultSavesTheDropAndCountsDown() {
        CpuCoolingManager.getInstance().setCoolCount(0);
        Intent intent = new Intent(app, CleanerResultActivity.class).putExtra("resultType", 4)
                .putExtra("resultSize", "5").putExtra("resultCurrentTemp", "45");
        CleanerResultActivity activity = Robolectric.buildActivity(CleanerResultActivity.class, intent).setup().get();

        // The saved cooled temperature is 45 minus 5, which is 40.
        assertEquals(40, Prefs.getInt("cpu_cool_temp", 0));
        int left = CpuCoolingManager.getInstance().getCoolCount();
        // The count has to be positive and at most 60, so one minute of looper time finishes it.
        assertTrue(left > 0 && left <= 60);
        assertEquals(Html.fromHtml(app.getString(R.string.f4, left)).toString(), text(activity, R.id.fn));
        // 61 s puts the countdown past its maximum of 60, so the finished text must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.f5), text(activity, R.id.fn));
    }

    @Test
    public void batteryResultShowsItsTotalAndTheFloatingBallCardTurnsTheBallOn() throws Exception {
        // The floating ball starts off so the card offering to turn it on shows.
        Prefs.putBoolean("floating_ball_enabled", false);
        CleanerResultActivity activity = open(10, "5 apps");

        waitUntilShown(activity.findViewById(R.id.cs));
        assertEquals("5 apps", text(activity, R.id.a0o));
        assertEquals(View.GONE, activity.findViewById(R.id.cr).getVisibility());
        // Opening the battery result starts the weather service with the auto-fetch action.
        assertEquals("action_auto_get_weather", shadowOf(app).getNextStartedService().getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bs).getVisibility());
        activity.findViewById(R.id.bs).performClick();
        assertTrue(Prefs.getBoolean("floating_ball_enabled", false));
        // Clicking the card saves the setting first, then starts the service that opens the ball.
        assertEquals("ACTION_OPEN_FLOATING_BALL", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void menuPinsTheBoostShortcutAndOpensTheWhiteList() {
        CleanerResultActivity activity = open(3, "300 MB");
        ActionMenuView menu = activity.findViewById(R.id.o2);

        // Items are fired through onOptionsItemSelected, the same path a menu tap takes.
        activity.onOptionsItemSelected(menu.getMenu().findItem(R.id.ao));
        ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(BoosterPhoneActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        // The pinned shortcut's intent carries from_shortcut so the boost screen can tell how it
        // was opened.
        assertTrue(shortcut.getIntent().getBooleanExtra("from_shortcut", false));
        assertEquals(app.getString(R.string.fi), ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(menu.getMenu().findItem(R.id.ax));
        assertEquals(WhiteListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptOnItsChannelAndBackReturnsHome() throws Exception {
        // VIP is on for this test.
        AppContext.setVip(true);
        // no advertising-id service here: the app start's stats thread then gets no id
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The store package is installed for the rating flow to go ahead.
        shadowOf(app.getPackageManager()).installPackage(store);
        // Sets the rating interval config to 1 and 5 for this run.
        ConfigManager.getInstance().getAppConfig().getGpScore().index_gpScore_interval = new int[]{1, 5};

        CleanerResultActivity activity = open(1, "4");
        // The rating dialog is posted with a delay, so 1600 ms of looper time passes before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back sends the user to the main activity by class name and finishes the result screen.
        activity.onBackPressed();
        assertEquals("mobi.calnotro.cleaner.modules.main.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private CleanerResultActivity open(int type, String size) {
        Intent intent = new Intent(app, CleanerResultActivity.class).putExtra("resultType", type)
                .putExtra("resultSize", size).putExtra("source", "Main");
        return Robolectric.buildActivity(CleanerResultActivity.class, intent).setup().get();
    }

    /**
     * Up to 100 rounds of idling the looper and sleeping 50 ms, about 5 s in all, before asserting
     * the view is visible.
     */
    private static void waitUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static String text(CleanerResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Shifting left by 20 multiplies by 1,048,576, so 100 MB becomes 104,857,600 bytes.
     */
    private static AppEntry entry(String packageName, long megabytes) {
        AppEntry entry = new AppEntry();
        entry.setPackageName(packageName);
        entry.setSize(megabytes << 20);
        return entry;
    }
}
