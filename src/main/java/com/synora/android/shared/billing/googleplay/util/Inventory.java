package com.synora.android.shared.billing.googleplay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store product details and verified purchases, each keyed by product id.
 */
public class Inventory {

    Map<String, SkuDetails> skuMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Null when the store gave no details for this product id.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    /**
     * Every purchase held, in no set order.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    public void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
