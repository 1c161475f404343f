/*
 * Tests BatteryReceiver and BatteryDrainingReceiver by calling onReceive directly with built
 * intents. Each test then checks the battery level cached in MainApp and whether the InstallDialog
 * singleton is showing. Overlay drawing is allowed through ShadowSettings in each test, and
 * tearDown dismisses the shared dialog so it does not carry into the next test.
 */
package mobi.calnotro.cleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.ads.mediation.AppContext;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.InstallDialog;
import com.ads.mediation.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.config.bean.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    @After
    public void tearDown() {
        InstallDialog.getInstance().dismiss();
    }

    /**
     * With a scale of 100 the level reads directly as a percent; the status is always discharging.
     */
    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @Test
    public void lowBatteryIsCachedAndPromptedOncePerBand() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ShadowSettings.setCanDrawOverlays(true);
        BatteryReceiver receiver = new BatteryReceiver();

        // A level of 50 only updates the cached info, 18 shows the prompt, and 17 after a dismiss
        // stays silent.
        receiver.onReceive(app, battery(50));
        assertEquals(50, MainApp.getBatteryInfo().getLevel());
        assertFalse(InstallDialog.getInstance().isShowing());

        receiver.onReceive(app, battery(18));
        assertEquals(18, MainApp.getBatteryInfo().getLevel());
        assertTrue(InstallDialog.getInstance().isShowing());

        // The same band does not prompt again.
        InstallDialog.getInstance().dismiss();
        receiver.onReceive(app, battery(17));
        assertFalse(InstallDialog.getInstance().isShowing());

        // A config with no thresholds prompts for none.
        AppConfig.BatteryRemain remain = ConfigFacade.getInstance().getAppConfig().getBatteryRemain();
        int[] thresholds = remain.batteryInterval;
        remain.batteryInterval = new int[0];
        try {
            receiver.onReceive(app, battery(16));
        } finally {
            remain.batteryInterval = thresholds;
        }
        // With no thresholds the level is still cached as 16, but no prompt is shown.
        assertEquals(16, MainApp.getBatteryInfo().getLevel());
        assertFalse(InstallDialog.getInstance().isShowing());
    }

    @Test
    public void fastDrainWhileTheScreenWasOffPromptsAtUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ShadowSettings.setCanDrawOverlays(true);
        BatteryDrainingReceiver receiver = new BatteryDrainingReceiver();

        // The cached level is 80 at screen-off and 60 at unlock, a drop of 20 points.
        MainApp.setBatteryInfo(new BatteryInfo(battery(80)));
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Written after the screen-off call, so at unlock the stored time reads 20 minutes
        // earlier.
        Prefs.put("screenOffTime", System.currentTimeMillis() - 20 * 60 * 1000L);
        MainApp.setBatteryInfo(new BatteryInfo(battery(60)));
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(InstallDialog.getInstance().isShowing());
    }
}
