/*
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService, reached by binding
 * com.android.vending.billing.InAppBillingService.BIND), which can't be had here. It answers unpaid:
 * the app owns nothing, the store lists no products, and a purchase attempt fails as the store does
 * when it can't charge (BILLING_RESPONSE_RESULT_ERROR, 6). Only a test's own call to setOwned gives
 * another answer.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IInAppBillingService {

    private static final IInAppBillingService instance = new IInAppBillingService();
    // item type -> {purchase data, signature}
    private static final Map<String, String[]> owned = new HashMap<>();

    /** The service the app is bound to. */
    public static IInAppBillingService connect(Context context) {
        return instance;
    }

    /** For tests only: the store reports this signed purchase of the given type; null data owns nothing. */
    public static synchronized void setOwned(String itemType, String purchaseData, String signature) {
        if (purchaseData == null) {
            owned.remove(itemType);
        } else {
            owned.put(itemType, new String[]{purchaseData, signature});
        }
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (IInAppBillingService.class) {
            String[] item = owned.get(type);
            if (item != null) {
                data.add(item[0]);
                signatures.add(item[1]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return bundle;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, List<String> oldSkus, String sku,
                               String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 6);
        return bundle;
    }
}
