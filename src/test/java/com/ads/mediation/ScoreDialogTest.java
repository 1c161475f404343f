/*
 * Drives the rating prompt through its three outcomes on one activity. A tap on the last star
 * launches a VIEW intent whose data ends with this package's id, marks the app scored and
 * dismisses the prompt. A tap on the third star opens FeedbackActivity. Clicking t_ closes the
 * prompt with the score unset. Each round builds a fresh ScoreDialog through show, which plays the
 * intro first. Taps go through the decor view as real touches, so a star left outside the window
 * would not receive them.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import mobi.calnotro.cleaner.modules.feedback.FeedbackActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    @Test
    public void fiveStarsOpenTheStoreFewerOpenFeedbackRefuseIsNotScored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity);

        ScoreDialog dialog = show(activity);
        // after the intro every star is inside the dialog, where a tap reaches it
        assertTrue(dialog.findViewById(R.id.t7).getTranslationX() > 0);
        Rect seen = new Rect();
        // Each star must be on screen and not clipped sideways: the width of its visible rect must
        // equal its full width.
        for (int star : new int[]{R.id.un, R.id.uo, R.id.uq, R.id.ur, R.id.us}) {
            assertTrue(dialog.findViewById(star).getGlobalVisibleRect(seen));
            assertEquals(dialog.findViewById(star).getWidth(), seen.width());
        }
        // us is the last id of the array above. The store intent is the next activity the
        // activity's shadow recorded.
        tap(dialog, R.id.us);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        assertTrue(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        tap(dialog, R.id.uq);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        dialog.findViewById(R.id.t_).performClick();
        // The two earlier rounds had set the score, so the t_ path clears the stored score rather
        // than leaving it.
        assertFalse(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());
    }

    /** Shows the prompt and plays its intro: the fade, the stars filling and the marker's slide. */
    private static ScoreDialog show(Activity activity) {
        ScoreDialog dialog = new ScoreDialog(activity);
        dialog.show();
        // 200 steps of 16 ms move the looper clock 3.2 seconds one frame at a time, so the intro
        // animations reach their end before any tap.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return dialog;
    }

    /** A finger's tap at the middle of the view, as the window receives it. */
    private static void tap(ScoreDialog dialog, int id) {
        View view = dialog.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The coordinates are relative to the window, matching what the decor view receives. For a
        // 40 by 40 view at (100, 300), the tap lands at (120, 320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = dialog.getWindow().getDecorView();
        // DOWN at time 0 and UP at 10 ms make a short tap rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted to the main looper when ACTION_UP is handled, so this idle runs it
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
