/*
 * Checks that the countdown view shows the seconds left, one per second from the starting value.
 * At the end it clears its text, reports zero remaining, becomes clickable and calls the finish
 * listener.
 */
package com.calnotro.adlibrary.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCountDownTextViewTest {

    @Test
    public void countsDownEachSecondThenBecomesClickableAndCallsTheListener() {
        AdCountDownTextView view = new AdCountDownTextView(RuntimeEnvironment.getApplication());
        // It starts unclickable, so the later assertion shows that the countdown's end is what
        // enables it.
        view.setClickable(false);
        boolean[] finished = {false};
        view.setOnFinishListener(() -> finished[0] = true);

        view.startCountDown(3);
        // startCountDown sets the seconds and startTimer starts the ticks. The first idle shows
        // the starting value, 3.
        view.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", view.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", view.getText().toString());

        // With 3 to start and one second already gone, three more seconds carry it past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", view.getText().toString());
        assertEquals(0, view.getRemainingSeconds());
        assertTrue(view.isClickable());
        assertTrue(finished[0]);
    }
}
