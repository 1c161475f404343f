/*
 * Loads a one-unit placement that the fill helper makes succeed, shows it and builds the
 * full-screen activity the show starts from that same intent. The tests then drive the looper
 * clock. The interstitial's close button stays hidden and back is ignored until the countdown
 * ends. The reward screen fills its bar and reports completion and reward once. A screen destroyed
 * early reports nothing. A screen recreated without the ad in ObjectRegistry finishes itself. The
 * listener's callbacks feed the counter fields that the assertions read.
 */
package com.calnotro.adlibrary.internal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.ads.mediation.AdLoadListener;
import com.ads.mediation.AdLoaderTest;
import com.ads.mediation.AdWrapper;
import com.ads.mediation.AdContext;
import com.ads.mediation.ObjectRegistry;
import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.facebook.ads.StandInFill;

import java.time.Duration;

import mobi.calnotro.space.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest {
    /**
     * The listener fills these fields. JUnit makes a new instance for each test, so the counters
     * start at zero every time.
     */
    AdWrapper loaded;
    int completed;
    int rewarded;
    int closed;

    /** Loads a one-unit Facebook placement that fills, shows it and opens the screen it starts. */
    private <T extends Activity> ActivityController<T> loadAndShow(String type, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig.AdUnit unit = AdLoaderTest.unit(type, "fb_" + type);
        // The first test idles 4 seconds before expecting the close button to be visible.
        unit.min_showtime = 3;
        AdLoaderTest.start(AdLoaderTest.placement("gift_int", unit));
        // Marks the unit's id to fill, so the load succeeds.
        StandInFill.fill(unit.ad_id);
        // a screen an earlier test left resumed may still be the ad library's current activity
        Robolectric.buildActivity(Activity.class).setup().pause();

        AdContext.getInstance().loadAd("gift_int", new AdLoadListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean cached) {
                loaded = ad;
            }

            @Override
            public void onAdCompleted(AdConfig.AdUnit unit) {
                completed++;
            }

            @Override
            public void onAdRewarded(AdConfig.AdUnit unit) {
                rewarded++;
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                closed++;
            }
        });
        // The load completes on the main looper, and loaded stays null until this idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // show starts the screen from the application, so its intent is read from the
        // application's shadow.
        loaded.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void nativeInterstitialCountsDownThenCloses() {
        ActivityController<NativeIntAdActivity> controller = loadAndShow("nativeint", NativeIntAdActivity.class);
        NativeIntAdActivity activity = controller.get();
        View close = activity.findViewById(R.id.close_ad);
        assertEquals(View.GONE, close.getVisibility());

        // back does nothing until the countdown ends
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Four seconds passes the min_showtime of 3 set in loadAndShow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_count_down_text_view).getVisibility());

        close.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, closed);
        assertTrue(loaded.isShown());
    }

    @Test
    public void nativeRewardFillsItsBarRewardsThenCloses() {
        ActivityController<NativeRewardAdActivity> controller = loadAndShow("nativereward", NativeRewardAdActivity.class);
        NativeRewardAdActivity activity = controller.get();
        View close = activity.findViewById(R.id.close_ad);
        assertEquals(View.GONE, close.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // After six seconds the bar is full, and completion and reward have each been reported
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_show)).getProgress());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(1, completed);
        assertEquals(1, rewarded);

        close.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, closed);
        controller.pause().stop().destroy();
    }

    @Test
    public void nativeInterstitialWithoutClickableAreaExtraStillShowsItsAd() {
        ActivityController<NativeIntAdActivity> first = loadAndShow("nativeint", NativeIntAdActivity.class);
        // Puts the ad back in the registry under its id, so that a second screen built from a copy
        // of the first intent can find it.
        ObjectRegistry.getInstance().put(loaded.getAdId(), loaded);
        Intent intent = new Intent(first.getIntent());
        intent.removeExtra("clickable_area");
        NativeIntAdActivity activity = Robolectric.buildActivity(NativeIntAdActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // Without the extra, clickableArea falls back to all, and the ad is still shown.
        assertEquals("all", activity.clickableArea);
    }

    @Test
    public void nativeRewardGoneBeforeItsRewardReportsNothingAndARecreatedScreenCloses() {
        ActivityController<NativeRewardAdActivity> controller = loadAndShow("nativereward", NativeRewardAdActivity.class);
        // The screen is destroyed one second in, before the bar fills. The six seconds that follow
        // would otherwise have completed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, completed);

        // the ad's registry entry went with the first screen
        NativeRewardAdActivity recreated = Robolectric.buildActivity(NativeRewardAdActivity.class,
                controller.getIntent()).setup().get();
        // With no registry entry for its ad, the screen finishes itself at once.
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void nativeRewardCompletesOnceWhenTheVideoPlaysAfterTheFallback() {
        NativeRewardAdActivity activity = loadAndShow("nativereward", NativeRewardAdActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, completed);

        // A video that plays and completes after the timed completion does not report a second
        // completion.
        activity.mediaListener.onPlay(null);
        activity.mediaListener.onComplete(null);
        assertEquals(1, completed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bar stays full after the late playback.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_show)).getProgress());
    }
}
