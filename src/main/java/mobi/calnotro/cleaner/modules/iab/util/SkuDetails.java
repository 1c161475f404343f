package mobi.calnotro.cleaner.modules.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store (JSON from the billing service): its SKU, formatted price and title.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String title;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        title = o.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
