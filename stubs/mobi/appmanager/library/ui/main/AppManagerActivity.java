// Stand-in for the app manager screen of another module (mobi.appmanager.library), which is not
// part of this source tree: a plain screen that records its use under the pref "am_last_use_time",
// the key the carousel, result card and app-manager push read.
package mobi.appmanager.library.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ads.mediation.Prefs;

import mobi.calnotro.space.boost.cleaner.R;

public class AppManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sdk_app_manager);
        TextView text = new TextView(this);
        text.setText(R.string.sdk_app_manager);
        setContentView(text);
        Prefs.putLong("am_last_use_time", System.currentTimeMillis());
    }
}
