// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
