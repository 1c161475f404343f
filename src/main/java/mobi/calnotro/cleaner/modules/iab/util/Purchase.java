package mobi.calnotro.cleaner.modules.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it in its signed purchase data (JSON).
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;
    /** 0 purchased, 1 canceled, 2 refunded. */
    private final int purchaseState;
    private final boolean autoRenewing;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * True while the purchase is paid for. The store lists a subscription only until it expires, so
     * a listed purchase that is neither canceled nor refunded is active.
     */
    public boolean isActive() {
        return purchaseState == 0;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", state " + purchaseState + ", time " + purchaseTime + ")";
    }
}
