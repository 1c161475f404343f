/*
 * Confirms that NetworkMasterActivity rereads the active network whenever it comes back to the
 * front, not only when created. A connected Wi-Fi network is faked through the shadow
 * ConnectivityManager and the activity is built. After the label is checked, the active network is
 * cleared and the activity is paused and resumed to see the label follow.
 */
package mobi.calnotro.cleaner.modules.netmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import mobi.calnotro.space.boost.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class NetworkMasterActivityTest {

    @Test
    public void showsTheCurrentConnectionEachTimeItIsShown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available network of type Wi-Fi, which the activity should describe
        // as "Connected to Wi-Fi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<NetworkMasterActivity> controller =
                Robolectric.buildActivity(NetworkMasterActivity.class).setup();
        TextView connection = controller.get().findViewById(R.id.network_master_connection);
        assertEquals("Connected to Wi-Fi", connection.getText().toString());

        // With no active network at all, the expected label is "No connection".
        shadowOf(cm).setActiveNetworkInfo(null);
        // The same TextView is read again after pause().resume(), so the label must be refreshed
        // on the resume path, not by building a new view.
        controller.pause().resume();
        assertEquals("No connection", connection.getText().toString());
    }
}
