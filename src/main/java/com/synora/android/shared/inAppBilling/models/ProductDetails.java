/*
 * Holds a subscription product as its id plus a list of offers, each offer having an offer token
 * and a list of pricing phases made of a currency code and an amount in micros.
 */
package com.synora.android.shared.inAppBilling.models;

import java.io.Serializable;
import java.util.List;

//Model for subscription product details
public class ProductDetails implements Serializable {
    public List<SubscriptionOfferDetails> subscriptionOfferDetails;
    public String productId;

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static class SubscriptionOfferDetails implements Serializable {
        public List<PricingPhases> pricingPhases;
        public String offerIdToken;

        public String getOfferIdToken() {
            return offerIdToken;
        }

        public List<PricingPhases> getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases implements Serializable {
        public String priceCurrencyCode;
        /**
         * Kept as a long integer rather than a decimal; nothing here converts it to a display
         * price.
         */
        public long priceAmountMicros;

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
