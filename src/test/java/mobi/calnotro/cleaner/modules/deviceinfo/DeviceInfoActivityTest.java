/*
 * Checks that the device-info screen shows build properties and the battery state in separate text
 * views. Build fields are faked through ShadowBuild, and a sticky ACTION_BATTERY_CHANGED intent is
 * posted before the activity exists, so it is already stored when the activity asks for battery
 * state. The main looper is then drained and each view's text is compared with the expected value.
 */
package mobi.calnotro.cleaner.modules.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.ads.mediation.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    /**
     * Reads a view's current text as a String; the cast throws ClassCastException if the id does
     * not belong to a TextView.
     */
    private static String text(DeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceAndEachBatteryFigureInItsOwnRow() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ShadowBuild.setBrand("acme");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 5");
        ShadowBuild.setVersionRelease("15");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly");
        // Sent before the activity is built: a sticky broadcast stays stored, so a receiver
        // registered later still gets this intent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // Runs everything the activity posted to the main thread during setup, so the text is
        // final before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The brand set as "acme" is expected upper-cased.
        assertEquals("ACME", text(activity, R.id.yo));
        // Manufacturer and model are joined by one space.
        assertEquals("Acme Rocket 5", text(activity, R.id.yp));
        assertEquals("15", text(activity, R.id.xc));
        // String resources are resolved through the activity, so the test does not depend on the
        // locale's wording.
        assertEquals(activity.getString(R.string.eb), text(activity, R.id.xq));
        assertEquals(activity.getString(R.string.mm), text(activity, R.id.xr));
        assertEquals("Li-poly", text(activity, R.id.xy));
        assertEquals(activity.getString(R.string.l8), text(activity, R.id.xs));
        // EXTRA_VOLTAGE is in millivolts: 4123 / 1000 = 4.123, shown with one decimal as 4.1V.
        assertEquals("4.1V", text(activity, R.id.xu));
        // Only the suffix is checked; the text before "/ 57%" is not asserted.
        assertEquals(true, text(activity, R.id.xp).endsWith("/ 57%"));
    }
}
