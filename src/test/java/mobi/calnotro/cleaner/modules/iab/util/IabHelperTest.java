/*
 * Tests IabHelper against a billing service whose owned items are set with
 * IInAppBillingService.setOwned. setUp builds a helper with a fixed key string, runs startSetup
 * and drains the main looper. It asserts success, then clears result so each test waits only for
 * its own callback; tearDown calls setOwned with nulls. One test queries inventory while a
 * subscription with a signature that does not verify is owned, and expects that purchase to be
 * left out. The other starts a purchase flow and expects an immediate failure with no request left
 * pending.
 */
package mobi.calnotro.cleaner.modules.iab.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The billing helper against the unpaid store stand-in, with IabManager's placeholder key.
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    /**
     * Subscription SKU used both as the owned item and as the purchase target.
     */
    private static final String MONTHLY = "mobi.supo.cleaner.monthly_vip";

    private IabHelper helper;
    /**
     * Written by the anonymous callbacks; JUnit builds a new instance per test method, so these
     * start unset in each test.
     */
    private IabResult result;
    private Inventory inventory;
    private Purchase purchase;

    @Before
    public void setUp() {
        helper = new IabHelper(RuntimeEnvironment.getApplication(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        helper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult r) {
                result = r;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isSuccess());
        // Cleared so that a test's polling loop stops on its own callback, not on setup's.
        result = null;
    }

    @After
    public void tearDown() {
        // Runs after each test and overwrites whatever subscription data the test set, passing
        // nulls.
        IInAppBillingService.setOwned(IabHelper.ITEM_TYPE_SUBS, null, null);
    }

    @Test
    public void ownedSubscriptionWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        // Purchase data is JSON with productId, purchaseState 0, autoRenewing and purchaseTime.
        // The signature is a fixed Base64 string that does not verify against the helper's key.
        IInAppBillingService.setOwned(IabHelper.ITEM_TYPE_SUBS, "{\"productId\":\"" + MONTHLY
                + "\",\"purchaseState\":0,\"autoRenewing\":true,\"purchaseTime\":1700000000000}", "c2lnbmF0dXJl");
        helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult r, Inventory inv) {
                result = r;
                inventory = inv;
            }
        });
        // The query finishes asynchronously, so the loop polls up to 500 times, 10 ms apart (about
        // 5 s). Each pass drains the looper so the callback posted to the main thread can run.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        // The query itself succeeds; only the unverified purchase is missing from the inventory.
        assertTrue(result.isSuccess());
        assertNull(inventory.getPurchase(MONTHLY));
    }

    @Test
    public void purchaseAttemptFailsAndLeavesNoFlowPending() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 10001 is the request code, passed again to handleActivityResult below.
        helper.launchPurchaseFlow(activity, MONTHLY, IabHelper.ITEM_TYPE_SUBS, null, 10001,
                new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(IabResult r, Purchase info) {
                        result = r;
                        purchase = info;
                    }
                }, "payload");
        // The listener has already run inside launchPurchaseFlow, so the result is checked without
        // draining the looper.
        assertTrue(result.isFailure());
        assertNull(purchase);
        // false means the helper no longer treats request 10001 as outstanding, so a late result
        // is not handled.
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
    }
}
