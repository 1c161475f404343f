/*
 * Singleton wrapper around WifiManager that keeps a cached flag for whether Wi-Fi is enabled.
 * getInstance takes the manager from the application context once and reads the starting state.
 * enable and disable request the change and set the flag straight away. toggle chooses between
 * them from the flag and logs the manager's real state before and after.
 */
package mobi.calnotro.cleaner.modules.notificationBar;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ads.mediation.Logger;

public class WifiToggle {
    /**
     * Set from the request made, not from the result, so it can differ from the device's state
     * until refreshState reads it again.
     */
    private boolean wifiEnabled;
    private WifiManager wifiManager;

    private WifiToggle() {

    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public void refreshState() {
        wifiEnabled = wifiManager.isWifiEnabled();
    }

    public static WifiToggle getInstance(Context context) {
        if (InstanceHolder.instance.wifiManager == null) {
            // Only the first call fetches the manager and seeds the cached flag; later contexts
            // are ignored.
            InstanceHolder.instance.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            InstanceHolder.instance.wifiEnabled = InstanceHolder.instance.wifiManager.isWifiEnabled();
        }
        return InstanceHolder.instance;
    }

    public void enable() {
        wifiManager.setWifiEnabled(true);
        wifiEnabled = true;
    }

    public void disable() {
        wifiManager.setWifiEnabled(false);
        wifiEnabled = false;
    }

    public void toggle() {
        Logger.log("dev_user", "before toggle", wifiManager.getWifiState());

        // The choice uses the cached flag rather than the manager's current state.
        if(isEnabled()) {
            disable();
        }else {
            enable();
        }

        Logger.log("dev_user", "after toggle", wifiManager.getWifiState());
    }

    public boolean isEnabled() {
        return wifiEnabled;
    }

    private static class InstanceHolder {
        private static WifiToggle instance = new WifiToggle();
    }
}
