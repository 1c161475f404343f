/*
 * Checks that AdHolder.showAd clears the card at once and adds the placement's native ad only
 * after queued main-looper work runs.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.StandInFill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdHolder: the result screen's way of putting a placement's ad into a card. */
@RunWith(RobolectricTestRunner.class)
public class AdHolderTest {

    @Test
    public void holderReplacesTheContainersViewsWithTheAd() {
        // A placement with one native unit whose ad id is set to fill, so the load succeeds.
        AdLoaderTest.start(AdLoaderTest.placement("result_native", AdLoaderTest.unit("native", "fb_native")));
        StandInFill.fill("fb_native");
        FrameLayout card = new FrameLayout(RuntimeEnvironment.getApplication());
        card.addView(new View(RuntimeEnvironment.getApplication()));

        new AdHolder("result_native").showAd(card, new AdSpec(-1, 280));
        // The card's own child is removed synchronously, before any ad has loaded.
        assertEquals(0, card.getChildCount());
        // Running the queued main-thread tasks lets the load finish and the ad view be added.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, card.getChildCount());
        assertTrue(card.getChildAt(0) instanceof NativeAdLayout);
    }
}
