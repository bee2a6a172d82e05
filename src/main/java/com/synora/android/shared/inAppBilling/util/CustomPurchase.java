package com.synora.android.shared.inAppBilling.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as the payment engine receives it: the purchase JSON and its signature,
 * the fields read from that JSON, and the developer payload that carries the purchase nonce. It is
 * saved with Gson until the server has confirmed it, and sent with Gson.
 */
public class CustomPurchase {

    public String itemType;
    public String orderId;
    public String packageName;
    public String sku;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String token;
    public String originalJson;
    public String signature;

    public CustomPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        JSONArray productIds = json.optJSONArray("productIds");
        this.sku = productIds != null && productIds.length() > 0 ? productIds.optString(0) : json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseState = json.optInt("purchaseState");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("token", json.optString("purchaseToken"));
        this.signature = signature;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getToken() {
        return token;
    }
}
