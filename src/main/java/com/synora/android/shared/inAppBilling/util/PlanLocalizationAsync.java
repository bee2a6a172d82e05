/*
 * Fills local currency symbols and prices into paid plan durations from Play Billing product
 * details. doInBackground counts the paid durations and sends one SUBS product query per duration
 * to the BillingClient. The asynchronous listener pulls each product's JSON out of its toString
 * text, parses it into the app's ProductDetails model and updates every duration whose gateway
 * plan id matches. The listener and onPostExecute share the plans object and the match counter,
 * and both may invoke the callback.
 */
package com.synora.android.shared.inAppBilling.util;

import android.os.AsyncTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.util.JuPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanLocalizationAsync extends AsyncTask<Void, Void, Boolean> {
    public PricingPlans pricingPlans;
    public BillingClient billingClient;
    public PlanLocalizationAsyncCallback callback;
    /**
     * Counts durations, not plans, across all paid plans, because getProductList queries one
     * product per duration; it is set at the start of doInBackground.
     */
    public int TOTAL_PAID_PLANS;
    /**
     * Incremented once per matched duration in processLocalisation; reaching TOTAL_PAID_PLANS
     * means every counted duration has been matched.
     */
    public int localisedPlanCount = 0;


    public PlanLocalizationAsync(PricingPlans pricingPlans, BillingClient billingClient, PlanLocalizationAsyncCallback planLocalizationAsyncCallback) {
        this.pricingPlans = pricingPlans;
        this.billingClient = billingClient;
        this.callback = planLocalizationAsyncCallback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        TOTAL_PAID_PLANS = PricingPlanUtil.getPaidPlansCount(pricingPlans);
        localisedPlanCount = 0;
        bulkLocalisation();
        return null;
    }

    public final void bulkLocalisation()  {
        List<QueryProductDetailsParams.Product> productList = getProductList();
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        // Only an OK response with a non-null list is processed; any other response leaves every
        // plan's prices untouched.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (ProductDetails productDetails : list) {
                        if (productDetails != null && !productDetails.toString().isEmpty()) {
                            String REGEX_OPEN = Pattern.quote("jsonString='");
                            String REGEX_CLOSE = Pattern.quote("'");
                            // Lazy match between "jsonString='" and the next single quote. For
                            // toString text containing jsonString='{"productId":"a"}', group 1 is
                            // {"productId":"a"}, and each match found is parsed separately.
                            String regex = REGEX_OPEN + "(.*?)" + REGEX_CLOSE;
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(productDetails.toString());
                            while (matcher.find()) {
                                String extractedJson = matcher.group(1);
                                // Parses into the app's own ProductDetails model, which shares its
                                // simple name with the billing library class, hence the fully
                                // qualified names.
                                com.synora.android.shared.inAppBilling.models.ProductDetails billingDetails = new Gson().fromJson(extractedJson, com.synora.android.shared.inAppBilling.models.ProductDetails.class);
                                if (billingDetails != null) {
                                    processLocalisation(billingDetails);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public final List<QueryProductDetailsParams.Product> getProductList() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (PricingPlans.Plan plan : pricingPlans.getPlans()) {
            if (!PricingPlanUtil.isFree(plan)) {
                for (PricingPlans.Plan.Duration duration : plan.getDurations()) {
                    PricingPlans.Plan.Duration.Details details = duration.getDetails();
                    QueryProductDetailsParams.Product product= QueryProductDetailsParams.Product.newBuilder().setProductId(details.getGatewayPlanId()).setProductType(BillingClient.ProductType.SUBS).build();
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    public final void processLocalisation(com.synora.android.shared.inAppBilling.models.ProductDetails productDetails) {
        for (PricingPlans.Plan plan : pricingPlans.getPlans()) {
            if (!PricingPlanUtil.isFree(plan)) {
                for (PricingPlans.Plan.Duration duration : plan.getDurations()) {
                    PricingPlans.Plan.Duration.Details details = duration.getDetails();
                    if (duration.getDetails().getGatewayPlanId().equals(productDetails.getProductId())) {
                        // Only the first offer's first pricing phase is used. If offers or phases
                        // are missing, the selling price keeps its earlier value, yet the duration
                        // still counts toward localisedPlanCount.
                        if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty() && productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases() != null && !productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().isEmpty()) {
                            Currency currency = Currency.getInstance(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().get(0).getPriceCurrencyCode());
                            final String currencySymbolString = currency.getSymbol(Locale.getDefault());
                            details.setCurrencySymbol(currencySymbolString);
                            // Micros are divided by one million at scale 3, so 4990000 micros
                            // becomes 4.990.
                            BigDecimal localisedSellingPricePerCycle = new BigDecimal(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().get(0).getPriceAmountMicros()).divide(new BigDecimal(1000000), 3, RoundingMode.HALF_UP);
                            details.setLocalisedSellingPrice(localisedSellingPricePerCycle);
                        }

                        // A discount of 100 is skipped because the quotient would be exactly zero
                        // and divide would throw ArithmeticException.
                        if (details.getDiscountPercent().compareTo(new BigDecimal(100)) < 0) {
                            BigDecimal quotient = new BigDecimal(1).subtract(details.getDiscountPercent().divide(new BigDecimal(100), 3, RoundingMode.HALF_UP));
                            // Grosses the selling price up by the discount. For example, 4.990 at
                            // 20 percent gives quotient 0.800 and base price 6.238 after HALF_UP
                            // rounding at scale 3.
                            BigDecimal localisedBasePricePerCycle = details.getLocalisedSellingPrice().divide(quotient, 3, RoundingMode.HALF_UP);
                            details.setLocalisedBasePrice(localisedBasePricePerCycle);
                        }
                        localisedPlanCount++;
                        // Calls back here only when every counted duration has matched and the
                        // first-open preference is still true. The preference is cleared first, so
                        // this path does not repeat while it stays false.
                        if (localisedPlanCount == TOTAL_PAID_PLANS && JuPreferences.isPaymentFirstTimeOpen()) {
                            JuPreferences.setPaymentFirstTimeOpen(false);
                            try {
                                // Delays the callback by 100 ms on the thread running the
                                // listener; an interrupt skips the callback and only prints the
                                // stack trace.
                                Thread.sleep(100);
                                callback.planLocalizationCompleted(pricingPlans);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Calls back with pricingPlans as it stands when the background step ends.
        // queryProductDetailsAsync only starts the query, so prices the listener writes later land
        // in this same object.
        callback.planLocalizationCompleted(pricingPlans);
    }

    public interface PlanLocalizationAsyncCallback {
        void planLocalizationCompleted(PricingPlans localizedPricingPlans);
    }
}
