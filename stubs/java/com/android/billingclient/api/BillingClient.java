// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.1.1, com.android.billingclient.api):
// Google Play's billing service can't be had here (the served library never connects under Robolectric), so the
// client built here talks to PlayBillingStandIn, which answers "unpaid". Only the members the app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {

    /**
     * Only SUBS is defined here, while the library also has INAPP ("inapp").
     */
    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            // build() returns a client that asks PlayBillingStandIn for every answer instead of
            // binding to Google Play's billing service as the library's client does, so setup
            // reports OK, queries give no products and purchase flows fail.
            return new PlayBillingClient(listener);
        }
    }
}
