// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

/** A purchase as Google Play reports it: the purchase JSON and its signature. */
public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
