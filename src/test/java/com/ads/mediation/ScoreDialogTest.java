package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.calnotro.cleaner.modules.feedback.FeedbackActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    @Test
    public void fiveStarsOpenTheStoreFewerOpenFeedbackRefuseIsNotScored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity);

        ScoreDialog dialog = show(activity);
        dialog.findViewById(R.id.us).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        assertTrue(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        dialog.findViewById(R.id.ur).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        dialog.findViewById(R.id.t_).performClick();
        assertFalse(GuideScoreStore.isScored(activity));
        assertFalse(dialog.isShowing());
    }

    private static ScoreDialog show(Activity activity) {
        ScoreDialog dialog = new ScoreDialog(activity);
        dialog.show();
        return dialog;
    }
}
