/*
 * Drives the ad library end to end under Robolectric. start rebuilds the config from placements
 * made with unit and placement, StandInFill.fill picks which ad ids fill, and Recorder counts what
 * the loader reports to a listener. idleFor advances main-looper time so retries and delayed work
 * run. The tests cover falling through units to a fill and caching it, failure reporting and
 * retries, rendering a preloaded native ad into a container, a null unit, reward units, and
 * replacing a shown ad after its refresh interval.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calnotro.adlibrary.config.AdConfigManager;
import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.StandInFill;

import java.time.Duration;

import mobi.calnotro.cleaner.coverad.CoverAdInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Counts requests, failures and closes, and keeps the last loaded ad, its cached flag and the
     * last failed unit, so tests can assert on each callback.
     */
    static class Recorder extends AdLoadListener {
        int requested;
        int failures;
        AdWrapper loaded;
        boolean cached;
        AdConfig.AdUnit failedUnit;
        int closed;

        @Override
        public void onAdRequested(AdConfig.AdUnit unit) {
            requested++;
        }

        @Override
        public void onAdLoaded(AdWrapper ad, boolean cached) {
            loaded = ad;
            this.cached = cached;
        }

        @Override
        public void onAdFailed(AdError error, AdConfig.AdUnit unit) {
            failures++;
            failedUnit = unit;
        }

        @Override
        public void onAdClosed(AdConfig.AdUnit unit) {
            closed++;
        }
    }

    public static AdConfig.AdUnit unit(String type, String adId) {
        AdConfig.AdUnit unit = new AdConfig.AdUnit();
        // Every unit built here is enabled and on the "facebook" platform; only its type and ad id
        // vary.
        unit.platform = "facebook";
        unit.type = type;
        unit.ad_id = adId;
        unit.enable = true;
        return unit;
    }

    public static AdConfig.Placement placement(String name, AdConfig.AdUnit... units) {
        AdConfig.Placement placement = new AdConfig.Placement();
        placement.enable = true;
        placement.name = name;
        for (AdConfig.AdUnit unit : units) {
            placement.units.add(unit);
        }
        return placement;
    }

    /** Starts the ad library as the app does, then puts the given placements in its config. */
    public static void start(AdConfig.Placement... placements) {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the fills set by earlier tests, so after each start every unit fails until fill
        // is called for its id.
        StandInFill.reset();
        CoverAdInitializer.init(app);
        AdConfig config = new AdConfig();
        for (AdConfig.Placement placement : placements) {
            config.placements.add(placement);
        }
        AdConfigManager.getInstance().setConfig(config);
        // Called after setConfig so that the refresh sees the placements just added.
        AdContext.getInstance().refresh();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        // Default placements are result_int, with two interstitial units tried in order, and
        // result_native, with one native unit.
        start(placement("result_int", unit("int", "fb_first"), unit("int", "fb_second")),
                placement("result_native", unit("native", "fb_native")));
    }

    @Test
    public void firstUnitFailsSecondFillsIsCachedAndReported() {
        StandInFill.fill("fb_second");
        Recorder listener = new Recorder();
        AdContext.getInstance().loadAd("result_int", listener);
        idleFor(100);

        // Both units were requested and fb_first did not fill, yet failures stays 0, so a unit's
        // failure is not reported while another unit is still left to try.
        assertEquals(2, listener.requested);
        assertEquals(0, listener.failures);
        assertEquals("fb_second", listener.loaded.getAdId());
        assertFalse(listener.cached);
        // The loaded ad is cached under the placement name.
        assertSame(listener.loaded, AdContext.getInstance().getAd("result_int"));

        Recorder again = new Recorder();
        AdContext.getInstance().loadAd("result_int", again);
        // A second load is answered from the cache at once, before any looper time passes, with
        // cached set to true.
        assertSame(listener.loaded, again.loaded);
        assertTrue(again.cached);

        // shown: the next request goes to the networks again, and the close reaches the listener
        listener.loaded.show();
        idleFor(100);
        // The close is reported to the listener of the latest load.
        assertEquals(1, again.closed);
        Recorder third = new Recorder();
        AdContext.getInstance().loadAd("result_int", third);
        idleFor(100);
        assertFalse(third.cached);
        // After the ad is shown the cache no longer answers, so both units are requested again.
        assertEquals(2, third.requested);
    }

    @Test
    public void withNoFillTheListenerHearsEachFailureAndTheContainerStaysEmpty() {
        Recorder listener = new Recorder();
        AdContext.getInstance().loadAd("result_int", listener);
        idleFor(100);
        // With no fill, the listener hears one failure per round, naming the last unit tried.
        assertEquals(1, listener.failures);
        assertEquals("fb_second", listener.failedUnit.ad_id);
        assertNull(AdContext.getInstance().getAd("result_int"));

        // two automatic retries, 3 s apart, then no more
        idleFor(20000);
        // 20 s is well past the retries, so a count of 3 also shows that no further rounds run.
        assertEquals(3, listener.failures);

        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdManager.getInstance().showAd(container, new AdSpec(-1, 280), "result_native");
        idleFor(20000);
        // Without a fill, showAd leaves the container empty.
        assertEquals(0, container.getChildCount());
        AdManager.getInstance().removeAd("result_native");
    }

    @Test
    public void preloadedNativeAdIsRenderedIntoTheContainer() {
        StandInFill.fill("fb_native");
        // The ad is preloaded before any container exists. After 100 ms, showAd has rendered it as
        // a NativeAdLayout and marked it shown.
        AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdManager.getInstance().showAd(container, new AdSpec(-1, 280), "result_native");
        idleFor(100);

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeAdLayout);
        assertTrue(AdContext.getInstance().getAd("result_native").isShown());

        AdManager.getInstance().removeAd("result_native");
        // removeAd takes the view out of the container synchronously.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nullLastUnitFailsThePlacementAndRewardUnitsLoadForTheScreenInFront() {
        // A null as the last unit: since fb_first does not fill, the placement fails with one
        // reported failure rather than an exception.
        start(placement("result_int", unit("int", "fb_first"), null),
                placement("gift_reward", unit("reward", "fb_reward")));
        // A resumed activity is set up first, so that a screen is in front when the reward unit
        // loads.
        Robolectric.buildActivity(Activity.class).setup();
        StandInFill.fill("fb_reward");
        Recorder reward = new Recorder();
        AdContext.getInstance().loadAd("gift_reward", reward);
        idleFor(100);
        assertEquals(1, reward.requested);
        assertEquals("fb_reward", reward.loaded.getAdId());

        Recorder failing = new Recorder();
        AdContext.getInstance().loadAd("result_int", failing);
        idleFor(100);
        assertEquals(1, failing.failures);
    }

    @Test
    public void anAdOnScreenIsReplacedAfterTheRefreshInterval() throws Exception {
        AdConfig.Placement placement = placement("result_native", unit("native", "fb_native"));
        // The value 10 pairs with the 10000 ms sleep below, so the interval is counted in seconds.
        placement.refresh_interval = 10;
        start(placement);
        StandInFill.fill("fb_native");
        Recorder listener = new Recorder();
        AdContext.getInstance().loadAd("result_native", new AdSpec(-1, 280), listener);
        idleFor(100);
        AdWrapper first = listener.loaded;
        // The ad's view is given a parent so that the ad counts as on screen.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(first.getView());

        // the loader times the interval by the wall clock
        Thread.sleep(10000);
        // Looper time then lets the due refresh run. A second request and a different loaded ad
        // show that the ad was replaced.
        idleFor(5000);
        assertEquals(2, listener.requested);
        assertNotSame(first, listener.loaded);
    }
}
