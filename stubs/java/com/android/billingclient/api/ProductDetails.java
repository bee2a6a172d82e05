// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as Google Play describes it: its JSON, which toString() shows as jsonString='...'. */
public final class ProductDetails {
    private final String jsonString;
    private final String productId;

    public ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.productId = new JSONObject(jsonString).optString("productId");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "', productId='" + productId + "'}";
    }
}
