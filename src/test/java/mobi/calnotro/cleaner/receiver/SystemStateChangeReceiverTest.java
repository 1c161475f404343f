/*
 * Drives SystemStateChangeReceiver with its wifi and torch actions under Robolectric and checks
 * that both the shadowed system services and the app's own WifiToggle and Camera2Torch singletons
 * follow. Wifi starts off and one flash-capable camera is registered before any action is sent.
 * The wifi action must switch wifi on and then start a service whose action asks for the
 * notification bar to be redrawn. Two torch actions in a row must turn the torch on and then off
 * again.
 */
package mobi.calnotro.cleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import mobi.calnotro.cleaner.modules.notificationBar.Camera2Torch;
import mobi.calnotro.cleaner.modules.notificationBar.WifiToggle;

@RunWith(RobolectricTestRunner.class)
public class SystemStateChangeReceiverTest {

    @Test
    public void barButtonsToggleWifiAndTorchAndRedrawTheBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts off so that the wifi action has to switch it on; if it were already on, the
        // check below would pass without the receiver doing anything.
        wifi.setWifiEnabled(false);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" is registered with a flash unit, and its torch mode is read back below under
        // the same id.
        shadowOf(cameras).addCamera("0", flash);
        SystemStateChangeReceiver receiver = new SystemStateChangeReceiver();

        receiver.onReceive(app, new Intent(SystemStateChangeReceiver.ACTION_WIFI));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(WifiToggle.getInstance(app).isEnabled());
        Intent redraw = shadowOf(app).getNextStartedService();
        // The app itself starts the service plainly at launch.
        while (redraw.getAction() == null) {
            // Started services without an action are skipped. getNextStartedService returns null
            // once its queue is empty, so if no redraw intent was started this loop fails with a
            // NullPointerException.
            redraw = shadowOf(app).getNextStartedService();
        }
        assertEquals("ACTION_UPDATE_NOTIFICATION_BAR", redraw.getAction());

        receiver.onReceive(app, new Intent(SystemStateChangeReceiver.ACTION_TORCH));
        assertTrue(Camera2Torch.getInstance(app).isOn());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The same action sent again must turn the torch off, so the torch action toggles the
        // torch rather than only switching it on.
        receiver.onReceive(app, new Intent(SystemStateChangeReceiver.ACTION_TORCH));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
