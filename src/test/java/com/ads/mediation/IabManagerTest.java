/*
 * Checks that a subscription the billing service reports as owned, but whose signature fails the
 * helper's check, leaves the user without VIP. The purchase is set statically on
 * IInAppBillingService before the manager is built. The manager's setup finishes on the main
 * looper, and a broadcast then triggers the inventory query. The test waits for vip_status to be
 * written and then checks both the manager's flag and its stored purchase.
 */
package com.ads.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VIP state follows the store's inventory, behind the helper's signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {

    @After
    public void tearDown() {
        // Clears the subscription held statically on IInAppBillingService, so it does not carry
        // over into later tests in the same run.
        IInAppBillingService.setOwned("subs", null, null);
    }

    @Test
    public void ownedSubscriptionWithBadSignatureLeavesUserNotVip() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        IInAppBillingService.setOwned("subs", "{\"productId\":\"mobi.supo.cleaner.yearly_vip\","
                + "\"purchaseState\":0,\"autoRenewing\":true,\"purchaseTime\":1700000000000}", "c2lnbmF0dXJl");
        IabManager manager = IabManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle(); // billing setup finishes

        manager.onBroadcastReceived();
        // the inventory listener stores the outcome under vip_status
        for (int i = 0; i < 500 && Prefs.getBoolean("vip_status", true); i++) {
            // Polls at most 500 times, 10 ms apart, which is about five seconds. With true as the
            // default, the loop ends early only once false has been written.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The true default makes this fail both when the key was never written and when it was
        // written true.
        assertFalse(Prefs.getBoolean("vip_status", true));
        assertFalse(manager.isVip());
        assertNull(manager.getVipPurchase());
    }
}
