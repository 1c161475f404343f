/*
 * Tracks whether the user holds a monthly or yearly VIP subscription through an in-app billing
 * helper, as a lazily created singleton. The constructor seeds the status from Prefs and starts
 * helper setup. On success it registers for store broadcasts and queries the inventory;
 * inventoryListener then recomputes vipStatus and vipPurchase, caches prices and titles in Prefs,
 * and pushes the status to AppContext and Prefs. For a purchase, the caller takes a payload from
 * generatePayload and passes the result to onPurchaseFinished, which grants VIP only if the
 * payload matches.
 */
package com.ads.mediation;

import android.content.IntentFilter;
import android.util.Log;

import java.util.UUID;

import mobi.calnotro.cleaner.modules.iab.util.IabBroadcastReceiver;
import mobi.calnotro.cleaner.modules.iab.util.IabHelper;
import mobi.calnotro.cleaner.modules.iab.util.IabResult;
import mobi.calnotro.cleaner.modules.iab.util.Inventory;
import mobi.calnotro.cleaner.modules.iab.util.Purchase;
import mobi.calnotro.cleaner.modules.iab.util.SkuDetails;
import mobi.calnotro.cleaner.util.AppUtils;

public class IabManager implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Null when no subscription is owned or before the first successful inventory query.
     */
    private Purchase vipPurchase;
    /**
     * Held only in memory; each generatePayload call overwrites it.
     */
    private String developerPayload = "";
    // The helper object
    private IabHelper iabHelper;
    /**
     * Seeded from Prefs, so the last known status is available before the store answers.
     */
    private boolean vipStatus;

    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("VIP", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d("VIP", "Query inventory was successful.");
            Purchase oldMonth = inventory.getPurchase("mobi.supo.cleaner.monthly_vip");

            Purchase oldYear = inventory.getPurchase("mobi.supo.cleaner.yearly_vip");
            // Kept so that a change from VIP to non-VIP can be reported below.
            boolean previousVipStatus = vipStatus;
            if (oldMonth == null && oldYear == null) {
                vipStatus = false;
                vipPurchase = null;
            } else if (oldMonth != null && oldYear != null) {
                vipStatus = true;
                if (oldYear.isAutoRenewing()) {
                    vipPurchase = oldYear;
                } else if (oldMonth.isAutoRenewing()) {
                    vipPurchase = oldMonth;
                } else {
                    vipPurchase = oldYear;
                }
            } else if (oldMonth != null) {
                vipPurchase = oldMonth;
                vipStatus = true;
            } else {
                vipStatus = true;
                vipPurchase = oldYear;
            }

            SkuDetails yearly = inventory.getSkuDetails("mobi.supo.cleaner.yearly_vip");
            SkuDetails month = inventory.getSkuDetails("mobi.supo.cleaner.monthly_vip");
            // Cached strings are overwritten only when the store returned details, so earlier
            // values survive a missing SKU.
            if (yearly != null) {
                Prefs.putString("key_annual_price", yearly.getPrice());
                Prefs.putString("key_annual_title", yearly.getTitle());
            }
            if (month != null) {
                Prefs.putString("key_month_price", month.getPrice());
                Prefs.putString("key_month_title", month.getTitle());
            }

            AppContext.setVip(vipStatus);
            // Persisted so the next launch starts with this status.
            Prefs.putBoolean("vip_status", vipStatus);
            if (vipStatus) {
                complain("you're a VIP user!");
            } else if (previousVipStatus) {
                complain("you're no longer a VIP user!");
            }
            Log.d("VIP", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Handles a finished purchase; returns true when it grants VIP.
     */
    public boolean onPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("VIP", "Purchase finished: " + result + ", purchase: " + purchase);
        if (result.isFailure()) {
            complain("Error purchasing: " + result);
            return false;
        }
        // Passes only if the payload equals the last value from generatePayload; on failure, the
        // payload is logged with the event.
        if (!verifyPurchase(purchase)) {
            complain("Error purchasing. Authenticity verification failed.");
            AppUtils.logEventWithValue("Buy_VIP_VerifyFail", purchase.getDeveloperPayload());
            return false;
        }

        Log.d("VIP", "Purchase successful.");

        // Only the two subscription SKUs grant VIP; any other verified SKU returns false and
        // leaves the state unchanged.
        if (purchase.getSku().equals("mobi.supo.cleaner.monthly_vip") ||
                purchase.getSku().equals("mobi.supo.cleaner.yearly_vip")) {
            Log.d("VIP", "Infinite" + purchase.getSku() + "purchased.");
            // Prefs is not written here; the stored status changes only at the next inventory
            // query.
            vipStatus = true;
            AppContext.setVip(true);
            vipPurchase = purchase;
            return true;
        }
        return false;
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyPurchase(Purchase p) {
        // Exact string match, so a generatePayload call made after a purchase starts makes that
        // purchase fail verification.
        return p.getDeveloperPayload().equals(developerPayload);
    }


    public static IabManager getInstance() {
        // The first call runs the constructor, which reads Prefs and starts billing setup.
        return VipHolder.instance;
    }


    private static class VipHolder {
        private static IabManager instance = new IabManager();
    }

    private IabManager() {
        vipStatus = Prefs.getBoolean("vip_status", false);
        AppContext.setVip(vipStatus);
        // A helper of its own keeps the VIP state in step with the store: the inventory is queried
        // once setup succeeds and again whenever the store broadcasts a change.
        try {
            // Setup runs asynchronously, and the listener fires later.
            iabHelper = createHelper(new IabHelper.OnSetupFinishedListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    if (result.isFailure()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }
                    AppContext.getContext().registerReceiver(new IabBroadcastReceiver(IabManager.this),
                            new IntentFilter(IabBroadcastReceiver.ACTION));
                    // Runs the first inventory query directly, without waiting for a broadcast.
                    onBroadcastReceived();
                }
            });
        } catch (Exception e) {
            complain("Error setting up in-app billing: " + e);
        }
    }

    @Override
    public void onBroadcastReceived() {
        // A purchase broadcast arrived, so the inventory is queried again.
        Log.d("VIP", "Received broadcast notification. Querying inventory.");
        try {
            // Any exception, including one when the helper was never created, is caught and only
            // logged, so this refresh is skipped until the next broadcast.
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }


    public Purchase getVipPurchase() {
        return vipPurchase;
    }

    public boolean isVip() {
        return vipStatus;
    }


    private void complain(String message) {
        // Only writes a log entry; nothing is shown to the user.
        Logger.log("IABManager", "complain", message);
    }

    public IabHelper createHelper(IabHelper.OnSetupFinishedListener onSetupFinishedListener) {
        // Builds a new helper with debug logging on every call; the caller owns it.
        IabHelper mHelper = new IabHelper(AppContext.getContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
        Log.d("VIP", "Starting setup.");
        mHelper.startSetup(onSetupFinishedListener);
        return mHelper;
    }


    public boolean isMonthlyVip() {
        // True only for an auto-renewing monthly purchase; a cancelled monthly returns false.
        return vipPurchase != null && "mobi.supo.cleaner.monthly_vip".equals(vipPurchase.getSku())
                && vipPurchase.isAutoRenewing();
    }

    public String generatePayload() {
        // generate developer payload
        developerPayload = UUID.randomUUID().toString();
        return developerPayload;
    }

}
