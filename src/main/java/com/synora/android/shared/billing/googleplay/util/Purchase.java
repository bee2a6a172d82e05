package com.synora.android.shared.billing.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase, read from the purchase data JSON that Google Play returns with its signature.
 * It is sent as JSON to the server for verification, so every field is kept.
 */
public class Purchase {

    String itemType;
    String orderId;
    String packageName;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseState = json.optInt("purchaseState");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("token", json.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    // read by the older upgrade screen's transaction tracking
    public String getOrderId() {
        return orderId;
    }
}
