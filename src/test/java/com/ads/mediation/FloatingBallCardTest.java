/*
 * Checks that FloatingBallCard shows while the floating ball is off and uses the expected title
 * and picture. Clicking it must turn the ball on in Prefs and start PulseCleanerService with
 * ACTION_OPEN_FLOATING_BALL.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallCardTest {

    @Test
    public void cardOffersTheBallAndItsClickSwitchesItOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The ball starts switched off, and isNeedShow is expected to be true in that state.
        Prefs.putBoolean("floating_ball_enabled", false);

        FloatingBallCard card = new FloatingBallCard();
        assertTrue(card.isNeedShow());
        assertEquals(R.string.i8, card.getTitleRes());
        assertEquals(R.drawable.l8, card.getDrawableRes());

        card.onClick();
        assertTrue(Prefs.getBoolean("floating_ball_enabled", false));
        // Started services are read in the order they were started, and intents with no action are
        // skipped.
        Intent started = shadowOf(app).getNextStartedService();
        // The app itself starts the service plainly at launch.
        while (started.getAction() == null) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(PulseCleanerService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_OPEN_FLOATING_BALL", started.getAction());
    }
}
