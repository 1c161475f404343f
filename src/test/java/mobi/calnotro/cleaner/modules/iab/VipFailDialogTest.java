/*
 * Exercises the purchase-failure survey on a plain host activity. setUp builds a bare Activity and
 * shows a new VipFailDialog on it. answer checks one radio button in group q1 and presses v8. One
 * test follows the payment reason into a second AlertDialog, whose negative button starts a VIEW
 * intent for the help page. The other shows that submit with no choice keeps the survey open, and
 * that a non-payment reason closes it without starting anything.
 */
package mobi.calnotro.cleaner.modules.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.ads.mediation.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * The failure survey: a payment reason offers Google Play's payment help page, others just close.
 */
@RunWith(RobolectricTestRunner.class)
public class VipFailDialogTest {
    private Activity activity;
    private VipFailDialog dialog;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // A bare Activity with no layout of its own is enough to host the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new VipFailDialog(activity);
        dialog.show();
    }

    /**
     * Checks the given child of the RadioGroup, then clicks v8; the tests pass q5 or q8.
     */
    private void answer(int reasonId) {
        ((RadioGroup) dialog.findViewById(R.id.q1)).check(reasonId);
        dialog.findViewById(R.id.v8).performClick();
    }

    @Test
    public void paymentReasonOpensPlayHelpPage() {
        answer(R.id.q8); // reason 7
        assertFalse(dialog.isShowing());
        // The latest dialog is now the help prompt, because the survey dismissed itself first.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The negative button, not the positive one, is the one that opens the page.
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the looper so any work posted by the click runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data string must match exactly, query parameters included.
        assertEquals("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=en",
                intent.getDataString());
    }

    @Test
    public void submitNeedsAReasonAndOtherReasonsOnlyClose() {
        // No reason is checked yet, so submit must leave the survey showing.
        dialog.findViewById(R.id.v8).performClick();
        assertTrue(dialog.isShowing());

        answer(R.id.q5); // reason 4
        assertFalse(dialog.isShowing());
        // assertSame proves no newer dialog appeared after the survey closed.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
