package mobi.calnotro.cleaner.modules.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API 3/5): setup, inventory query and the purchase
 * flow. Every purchase the store reports is checked against the app's public key (RSA,
 * SHA1withRSA over the purchase data) and is refused when the signature does not verify.
 * Listeners are called on the main thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /** The helper's own codes; the store's are never negative. */
    public static final int IABHELPER_BAD_RESPONSE = -1;
    public static final int IABHELPER_VERIFICATION_FAILED = -2;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 5;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context context;
    private final String signatureBase64;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private IInAppBillingService service;

    // the purchase flow waiting for its activity result
    private int purchaseRequestCode;
    private OnPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's public key from the store console (Base64 of the X.509 key);
     *                        purchases are checked against it.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Connects to the billing service and checks that it sells subscriptions. The listener hears
     * the outcome on the main thread.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
        if (setupDone) throw new IllegalStateException("IabHelper is already set up.");
        logDebug("Starting in-app billing setup.");
        service = IInAppBillingService.connect(context);
        int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        final IabResult result = new IabResult(response,
                setupDone ? "Setup successful." : "Billing for subscriptions is not available.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) listener.onSetupFinished(result);
            }
        });
    }

    /**
     * Queries the owned purchases (and their store listings) off the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        // kept for the thread, as dispose() may clear the field meanwhile
        final IInAppBillingService service = this.service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    response = queryPurchases(service, inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        response = queryPurchases(service, inventory, ITEM_TYPE_SUBS);
                    }
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed && listener != null) listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * Adds the owned purchases of one type whose signature verifies, and their listings.
     */
    private int queryPurchases(IInAppBillingService service, Inventory inventory, String itemType) throws JSONException {
        String packageName = context.getPackageName();
        Bundle owned = service.getPurchases(3, packageName, itemType);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;

        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (dataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
        ArrayList<String> skus = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                Purchase purchase = new Purchase(dataList.get(i));
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            } else {
                logDebug("Purchase signature verification failed, purchase refused: " + dataList.get(i));
            }
        }
        if (skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, packageName, itemType, query);
        response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList != null) {
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the store to buy (or, with oldSkus, to replace those subscriptions by) sku. When the
     * store can't start the purchase the listener hears the failure at once; otherwise the store's
     * screen opens and its result must be handed to {@link #handleActivityResult}.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), oldSkus, sku, itemType, extraData);
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logDebug("Unable to buy item, error response: " + response);
            if (listener != null) listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            if (listener != null) listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
        }
    }

    /**
     * Takes the store's result for the pending purchase flow. Returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        Object code = extras.get(RESPONSE_CODE);
        // the store may leave the code out when all went well
        int response = code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response,
                    "Problem purchasing item."), null);
        } else {
            String purchaseData = extras.getString("INAPP_PURCHASE_DATA");
            if (!verifyPurchase(purchaseData, extras.getString("INAPP_DATA_SIGNATURE"))) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        setupDone = false;
        service = null;
        purchaseListener = null;
    }

    /**
     * True only when signature is the store's signature of signedData under the app's public key.
     * A key or signature that can't be decoded refuses the purchase.
     */
    boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IabHelper is not set up. Can't perform " + operation);
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }
}
