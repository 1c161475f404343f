/*
 * Entry activity that sets a layout and then finishes within onCreate. An "action_update" intent
 * opens the update page through UpdateManager and logs a click, without ever starting
 * MainActivity. Any other launch forwards to MainActivity, first logging one-time first-open and
 * sign_up events.
 */
package mobi.calnotro.cleaner.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ads.mediation.UpdateManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

public class HiddenSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);

        String action = getIntent().getAction();
        if ("action_update".equals(action)) {
            UpdateManager.getInstance().openUpdatePage(this);
            AppUtils.logEvent("Click_Noti_Push");
            finish();
            return;
        }

        // "first_open" defaults to true, so a missing pref counts as a first open. It is cleared
        // only after the events are sent (a sign_up to both App Events and Firebase, with method
        // "agree"), so they go out once.
        if (PrefsHelper.getBoolean(this, "first_open", true)) {
            AppUtils.logEvent("ga_event_first_open");

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("sign_up");
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, "agree");
            FirebaseAnalytics.getInstance(this).logEvent("sign_up", bundle);

            PrefsHelper.putBoolean("first_open", false);
        }
        Intent intent = new Intent(HiddenSplashActivity.this
                , MainActivity.class);
        startActivity(intent);

        finish();
    }
}
