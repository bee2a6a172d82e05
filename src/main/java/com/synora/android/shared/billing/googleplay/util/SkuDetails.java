package com.synora.android.shared.billing.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product, read from the JSON that Google Play returns for it.
 */
public class SkuDetails {

    String itemType;
    String sku;
    String title;
    String priceAmountMicros;
    String priceCurrencyCode;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject object = new JSONObject(jsonSkuDetails);
        this.sku = object.optString("productId");
        this.title = object.optString("title");
        this.priceAmountMicros = object.optString("price_amount_micros");
        this.priceCurrencyCode = object.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The price in millionths of the currency unit, as text: 99900000 for 99.90.
     */
    public String getPriceInMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    // the formatted price the older upgrade list shows
    public String getPrice() {
        try {
            return new JSONObject(json).optString("price");
        } catch (JSONException e) {
            return null;
        }
    }
}
