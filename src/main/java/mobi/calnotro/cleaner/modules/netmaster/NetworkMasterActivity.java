/*
 * Shows the active connection type and the device's total received and sent byte counts. onCreate
 * sets up the toolbar once. onResume fills the three texts each time the screen comes back, so the
 * figures refresh on every return but not while the screen stays visible.
 */
package mobi.calnotro.cleaner.modules.netmaster;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Network master: the current connection and the bytes the device received and sent since it
 * started.
 */
public class NetworkMasterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_master);

        Toolbar toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.kr);
        setSupportActionBar(toolbar);
        // getSupportActionBar reads the toolbar installed on the line before, so these two steps
        // must keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.network_master_connection)).setText(getConnectionName());
        ((TextView) findViewById(R.id.network_master_received)).setText(
                getString(R.string.network_master_received, formatBytes(TrafficStats.getTotalRxBytes())));
        ((TextView) findViewById(R.id.network_master_sent)).setText(
                getString(R.string.network_master_sent, formatBytes(TrafficStats.getTotalTxBytes())));
    }

    /** Wi-Fi, mobile data or none, as a string resource. */
    int getConnectionName() {
        // A missing service, no active network, or a network not yet connected all count as none.
        // Any connected type other than Wi-Fi is reported as mobile.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return R.string.network_master_none;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? R.string.network_master_wifi
                : R.string.network_master_mobile;
    }

    /** TrafficStats answers -1 where the device does not count. */
    private String formatBytes(long bytes) {
        // For example, a count of -1 shows the unknown text instead of a negative size.
        return bytes < 0 ? getString(R.string.network_master_unknown) : SizeFormatter.formatSize(bytes);
    }
}
