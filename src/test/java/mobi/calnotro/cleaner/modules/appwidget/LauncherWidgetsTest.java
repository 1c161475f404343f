/*
 * Checks that placing a LauncherWidgets widget leaves a PendingIntent that opens MainActivity with
 * the action extra 4097.
 */
package mobi.calnotro.cleaner.modules.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetsTest {

    @Test
    public void tapOpensMainActivityWithTheWidgetAction() {
        Application app = RuntimeEnvironment.getApplication();
        // Placing the widget runs onUpdate, which sets the tap's PendingIntent.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(LauncherWidgets.class, R.layout.b_);

        // FLAG_NO_CREATE returns the existing PendingIntent for MainActivity with request code 0,
        // or null if onUpdate never made one, so assertNotNull proves it was set.
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(tap);
        assertEquals(4097, shadowOf(tap).getSavedIntent().getIntExtra("action", 0));
    }
}
