/*
 * Tests JunkDetailDialog on a plain Activity. open() builds the dialog with style eq, installs a
 * listener that records a confirm into a one-element array, binds the item before showing the
 * dialog, and returns it. One test checks the title, the size-and-paths text and the confirm path
 * of a two-path item; the other checks when the warning view shows for a running app against lists
 * of package names.
 */
package mobi.calnotro.cleaner.modules.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.JunkItem;
import com.ads.mediation.MultiPathJunkItem;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class JunkDetailDialogTest {

    /**
     * The array lets the anonymous listener write a result that the caller reads after the click;
     * a cancel records nothing.
     */
    private JunkDetailDialog open(Activity activity, JunkItem item, final boolean[] confirmed) {
        JunkDetailDialog dialog = new JunkDetailDialog(activity, R.style.eq);
        dialog.setActionListener(new JunkDetailDialog.OnActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        dialog.bindData(item);
        dialog.show();
        return dialog;
    }

    @Test
    public void showsSizeAndEveryPathAndConfirmsWithALoadingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A residual item for com.gone.app spanning two paths, with a total size of 2048 bytes.
        JunkItem item = new MultiPathJunkItem(JunkItem.JunkType.RESIDUALJUNK, "com.gone.app",
                Arrays.asList("/sdcard/Android/data/com.gone.app", "/sdcard/Android/obb/com.gone.app"), 2048);
        boolean[] confirmed = {false};
        JunkDetailDialog dialog = open(activity, item, confirmed);

        assertEquals("com.gone.app", ((TextView) dialog.findViewById(R.id.zh)).getText().toString());
        String text = ((TextView) dialog.findViewById(R.id.y8)).getText().toString();
        // The detail text is "Size: " with the formatted size, a "Paths:" line, then each path on
        // its own line in list order, and every line ends with a newline.
        assertEquals("Size: " + SizeFormatter.formatSize(2048) + "\nPaths:\n/sdcard/Android/data/com.gone.app\n/sdcard/Android/obb/com.gone.app\n", text);

        // Clicking dx calls onConfirm and makes the f9 view visible.
        dialog.findViewById(R.id.dx).performClick();
        assertTrue(confirmed[0]);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.f9).getVisibility());
    }

    @Test
    public void warnsOnlyWhenTheRunningAppIsAnInstalledApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity.getApplication());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        // Installing com.other.app in the shadow package manager makes it a package the device
        // knows about.
        shadowOf(activity.getPackageManager()).installPackage(info);
        RunningAppItem running = new RunningAppItem(activity, "Other", "com.other.app");
        JunkDetailDialog dialog = open(activity, running, new boolean[1]);
        View warning = dialog.findViewById(R.id.z4);

        // The warning shows only when the given list contains the running app's package: a list
        // with only com.missing.app leaves it GONE, and adding com.other.app makes it VISIBLE.
        dialog.updateWarningVisibility(running, Collections.singletonList("com.missing.app"));
        assertEquals(View.GONE, warning.getVisibility());
        dialog.updateWarningVisibility(running, Arrays.asList("com.missing.app", "com.other.app"));
        assertEquals(View.VISIBLE, warning.getVisibility());
    }
}
