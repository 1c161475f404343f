/*
 * Exercises UpdateManager against one UpdateConfig that setUp registers under update_config. The
 * first test checks the main-page promo: it stays off until a version entry matches this build and
 * lists use type 1, and after one showing it stays off for the day. The second test checks that
 * the update intent opens the store page for this package unless updateInfo carries a url. The
 * last two tests build UpdateDialog in its optional and forced forms and check the launcher
 * prompt's window type.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * setUp registers this object and the tests then mutate it in place. The assertions after each
     * edit show that the changes take effect without registering it again.
     */
    private UpdateConfig config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        config = new UpdateConfig();
        // A frequency of 1 is what limits the main-page promo to one showing in the first test.
        config.appType.frequency = 1;
        ConfigManager.getInstance().setConfig("update_config", config);
    }

    @Test
    public void mainPagePromoFollowsVersionUseTypeAndDailyCount() {
        UpdateManager features = UpdateManager.getInstance();
        // No entry for this version: no update flag, no promo.
        assertFalse(new UpdateFlag().isEnabled());
        assertFalse(features.canShowMainpage());

        UpdateConfig.VersionInfo version = new UpdateConfig.VersionInfo();
        // This build falls within the entry, as the flag turning on just after shows.
        version.updateVersion = new int[]{10, 19};
        version.useType = new int[]{2};
        config.versionsInfo.add(version);
        assertTrue(new UpdateFlag().isEnabled());
        // The entry enables only the notification, not the main page.
        assertFalse(features.canShowMainpage());

        // useType is changed on the entry already added. Adding 1 to the list is what lets the
        // main page show.
        version.useType = new int[]{1, 2};
        assertTrue(features.canShowMainpage());
        features.markMainpageShown();
        // Once a day (appType frequency 1).
        assertFalse(features.canShowMainpage());
    }

    @Test
    public void updatePageIsConfiguredUrlElseStorePage() {
        // With no url in updateInfo, the intent targets the store's details page for this package.
        Intent store = UpdateManager.getInstance().buildUpdateIntent();
        assertEquals("https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());

        config.updateInfo.url = "https://example.com/new.apk";
        assertEquals("https://example.com/new.apk", UpdateManager.getInstance().buildUpdateIntent().getDataString());
        // This checks the action of the first intent, the one built without a url.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void optionalUpdatePromptCanBeCancelledAForcedOneCannot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // false builds the optional prompt, in which dg is shown and clicking it dismisses the
        // dialog.
        UpdateDialog optional = new UpdateDialog(activity, false);
        optional.show();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.dg).getVisibility());
        optional.findViewById(R.id.dg).performClick();
        assertFalse(optional.isShowing());

        UpdateDialog forced = new UpdateDialog(activity, true);
        forced.show();
        assertEquals(View.GONE, forced.findViewById(R.id.dg).getVisibility());
        // A forced prompt ignores back, so it stays showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
    }

    @Test
    public void launcherPromptIsAnOverlayWindowThatCanBeCancelled() {
        UpdateConfig.VersionInfo version = new UpdateConfig.VersionInfo();
        version.updateVersion = new int[]{10, 19};
        version.useType = new int[]{3};
        config.versionsInfo.add(version);
        // With use type 3 and a dialogType frequency set, showLauncherDialog returns true.
        config.dialogType.frequency = 1;
        assertTrue(UpdateManager.getInstance().showLauncherDialog(RuntimeEnvironment.getApplication()));
        // The prompt is shown from the application context, with no activity, so it gets its own
        // window; getLatestDialog fetches it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // toast windows are refused to apps on Android 8 and later
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dg).getVisibility());
    }
}
