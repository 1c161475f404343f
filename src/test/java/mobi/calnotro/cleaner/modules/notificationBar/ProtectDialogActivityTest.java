/*
 * Opens ProtectDialogActivity from a notification-bar intent with a known first-run time, boost
 * total and one stored app record. It then checks the day count and the total shown. Its share
 * button should send the cleaned size of the stored record.
 */
package mobi.calnotro.cleaner.modules.notificationBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppEntry;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;
import com.ads.mediation.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class ProtectDialogActivityTest {

    @Test
    public void showsDaysSinceFirstRunAndTotalsAndSharesTheCleanedSize() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // A first run 36 hours ago must show 2 days, so the day still in progress is counted.
        Prefs.putLong("firstRunTime", System.currentTimeMillis() - 36 * 3600 * 1000L);
        // 3L << 20 is 3 MB (3,145,728 bytes), the total expected in the d6 text after
        // SizeFormatter.
        Prefs.putLong("Bar_BOOST_TOTAL", 3L << 20);
        AppEntry entry = new AppEntry();
        entry.setPackageName("com.some.app");
        entry.setSize(5L << 20);
        // The 5 MB record is what the share text must quote, distinct from the 3 MB boost total
        // shown on screen.
        RecordStore.getInstance().getDao().saveAll(Collections.singletonList(entry));

        ProtectDialogActivity activity = Robolectric.buildActivity(ProtectDialogActivity.class,
                new Intent().putExtra("NotificationBar", "protect")).setup().get();
        // The expected strings go through Html.fromHtml because the views show rendered HTML,
        // whose plain text drops the markup.
        assertEquals(Html.fromHtml(app.getString(R.string.cd, 2)).toString(),
                ((TextView) activity.findViewById(R.id.pw)).getText().toString());
        assertEquals(Html.fromHtml(app.getString(R.string.c9, SizeFormatter.formatSize(3L << 20))).toString(),
                ((TextView) activity.findViewById(R.id.d6)).getText().toString());

        activity.findViewById(R.id.u2).performClick();
        // The click starts a chooser, and the actual share intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.r9, SizeFormatter.formatSize(5L << 20), "http://m.onelink.me/SHARE_LINK_ID"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
