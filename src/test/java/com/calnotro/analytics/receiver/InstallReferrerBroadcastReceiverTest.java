/*
 * Feeds install-referrer broadcasts straight to the receiver and checks the organic flag after
 * each. Only utm_medium=organic marks the user organic. A paid medium and an unset one do not, and
 * each new broadcast replaces the earlier result.
 */
package com.calnotro.analytics.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ads.mediation.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerBroadcastReceiverTest {

    @Test
    public void organicFlagFollowsReferrerMedium() {
        Application app = RuntimeEnvironment.getApplication();
        // No Play Store here, so the referrer comes from the broadcast's extra.
        receive(app, "utm_source=google-play&utm_medium=cpc");
        assertFalse(Analytics.isOrganicUser(app));

        receive(app, "utm_source=google-play&utm_medium=organic");
        assertTrue(Analytics.isOrganicUser(app));

        // The medium is "(not set)" with its space encoded, and it counts as not organic even
        // after an organic referrer was received.
        receive(app, "utm_source=(not%20set)&utm_medium=(not%20set)");
        assertFalse(Analytics.isOrganicUser(app));
    }

    /**
     * Builds the intent with the referrer extra and calls onReceive directly, with no broadcast
     * dispatch involved.
     */
    private static void receive(Application app, String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", referrer);
        new InstallReferrerBroadcastReceiver().onReceive(app, intent);
    }
}
