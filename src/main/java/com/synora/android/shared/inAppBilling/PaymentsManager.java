/*
 * Runs Google Play subscription billing as a process-wide singleton: it connects a BillingClient,
 * fetches pricing plans from the backend, and localizes their prices through the store. For a
 * purchase it fetches a nonce, looks up the store product, launches the billing flow, and then
 * acknowledges the purchase and posts it to the backend. setupBillingClient must run before the
 * localization and purchase calls, because they use billingClient. State passes between calls
 * through fields: makePayment and handleGetNonceSuccess set listener, developerPayload and
 * purchasingPlanName, and onPurchasesUpdated reads them later. Each receipt is saved to
 * preferences before it is sent, so if the backend call fails it is resent the next time the app
 * is maximized.
 */
package com.synora.android.shared.inAppBilling;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.synora.android.R;
import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.DeveloperPayload;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.task.CreateSubscriptionTask;
import com.synora.android.shared.inAppBilling.task.GetNonceTask;
import com.synora.android.shared.inAppBilling.task.GetPricingPlansTask;
import com.synora.android.shared.inAppBilling.util.CustomPurchase;
import com.synora.android.shared.inAppBilling.util.PlanLocalizationAsync;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class PaymentsManager implements
        AppStateChangedListener,
        BillingClientStateListener,
        PurchasesUpdatedListener {

    /**
     * Null until setupBillingClient runs; it is replaced on each setup call.
     */
    public BillingClient billingClient;

    /**
     * Created eagerly when the class loads, so its constructor registers it for app lifecycle
     * callbacks at that moment.
     */
    public static PaymentsManager INSTANCE = new PaymentsManager();

    public BillingClientSetupFinishedListener billingClientSetupFinishedListener;

    /**
     * Built from the server nonce in handleGetNonceSuccess and attached to the purchase in
     * onPurchasesUpdated, so a nonce must have been fetched before a purchase update arrives.
     */
    public DeveloperPayload developerPayload;

    /**
     * Kept across the asynchronous store flow because the purchase result arrives in
     * onPurchasesUpdated, not in makePayment.
     */
    public OnPaymentCompletedListener listener;

    public PlanLocalizationAsync planLocalizationAsync;
    public OnPricingPlansFetchListener pricingPlansFetchListener;

    /**
     * Remembered when the flow launches so the plan name can be saved with the receipt and
     * reported to analytics once the purchase comes back.
     */
    public String purchasingPlanName = "";

    public int MAX_RETRY_LIMIT_FOR_LOCALIZING_PRICING_PLANS = 3;

    /**
     * Counts completed localization rounds for the current fetch; it is reset to 0 when a fetch
     * starts and when localization succeeds.
     */
    public int localizingPricingPlanCount = 0;

    public interface OnPaymentCompletedListener {
        void onPaymentCompleteSuccess(CreateSubscriptionResponse validatePurchaseVo);
        void onPaymentCompleteFailure(ErrorVo errorVo);
        void onPaymentFlowCancelledByUser();
    }

    public interface BillingClientSetupFinishedListener {
        void onBillingClientSetupFinished(BillingResult billingResult);
    }

    public interface OnPricingPlansFetchListener {
        void onPricingPlansFetchSuccess(PricingPlans pricingPlans);

        void onPricingPlansFetchFailure(ErrorVo errorVo);
    }

    public PaymentsManager() {
        // Lifecycle registration is what lets onAppMaximized resend pending receipts.
        ApplicationLifecycleHelper.getInstance().register(this);
    }

    public static PaymentsManager getInstance() {
        return INSTANCE;
    }

    public void setupBillingClient(Context context, BillingClientSetupFinishedListener billingClientSetupFinishedListener) {
        this.billingClientSetupFinishedListener = billingClientSetupFinishedListener;
        // Pending purchases are enabled, and this object receives purchase updates and connection
        // state through the listener and startConnection calls below.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(this);
    }

    public void disconnectBillingClient() {
        if(billingClient != null)
            billingClient.endConnection();
    }

    public void getPricingPlans(String source, final OnPricingPlansFetchListener listener) {
        // Resetting here gives each fetch a fresh retry budget.
        localizingPricingPlanCount = 0;

        // A backend error goes straight to the caller's failure callback; on success the plans are
        // filtered and localized before the caller hears anything.
        GetPricingPlansTask pricingPlansTask = new GetPricingPlansTask(
                source,
                (pricingPlans -> handleGetPricingPlansSuccess(pricingPlans, listener)), (status, errorVo) -> listener.onPricingPlansFetchFailure(errorVo));
        pricingPlansTask.execute();
    }

    public final void handleGetPricingPlansSuccess(PricingPlans pricingPlans, final OnPricingPlansFetchListener listener) {

        // Paid users keep only the plans they are subscribed to. Other users have invalid plans
        // and invalid plan durations removed.
        if(UserProfileManager.getInstance().getUserDetailVo().getRole() == UserDetailVo.Role.PAID) {
            PricingPlanUtil.removeUnsubscribedPlansForPaidUser(pricingPlans);
        } else {
            PricingPlanUtil.removeInvalidPlansForUnsubscribedUser(pricingPlans);
            PricingPlanUtil.removeInvalidPlanDurations(pricingPlans.getPlans());
        }

        // Stored in a field because the localization callback reports to it asynchronously.
        this.pricingPlansFetchListener = listener;

        performLocalization(pricingPlans);
    }

    /**
     * Runs after each localization round. If any paid duration still has a zero localized price,
     * the current task is cancelled and dropped, and localization starts again on the same plans.
     * Otherwise the counter resets and the plans go to the caller.
     */
    public PlanLocalizationAsync.PlanLocalizationAsyncCallback callback =
            new PlanLocalizationAsync.PlanLocalizationAsyncCallback() {
                @Override
                public void planLocalizationCompleted(PricingPlans pricingPlans) {
                    localizingPricingPlanCount++;
                    if(checkZeroValuesInPlans(pricingPlans)) {
                        planLocalizationAsync.cancel(true);
                        planLocalizationAsync = null;
                        performLocalization(pricingPlans);
                    } else {
                        localizingPricingPlanCount = 0;
                        pricingPlansFetchListener.onPricingPlansFetchSuccess(pricingPlans);
                    }
                }
    };

    public final void performLocalization(PricingPlans pricingPlans) {
        // Trace: the first run starts with the count at 0. Each round that returns zero prices
        // raises the count to 1, 2, 3 and then 4. Runs at counts 0 to 3 are allowed, which is four
        // attempts in total. At count 4 the caller gets a failure instead.
        if(localizingPricingPlanCount <= MAX_RETRY_LIMIT_FOR_LOCALIZING_PRICING_PLANS) {
            planLocalizationAsync = new PlanLocalizationAsync(pricingPlans, billingClient, callback);
            planLocalizationAsync.execute();
        } else {
            ErrorVo errorVo = new ErrorVo("Something went wrong... Please again.");
            pricingPlansFetchListener.onPricingPlansFetchFailure(errorVo);
        }
    }

    /**
     * Free plans are skipped. A true result means at least one paid duration has a localized
     * selling price equal to 0.0, which is taken as the store not having filled in the price yet.
     */
    public final boolean checkZeroValuesInPlans(PricingPlans pricingPlans) {
        for(PricingPlans.Plan plan: pricingPlans.getPlans()) {
            if(PricingPlanUtil.isFree(plan)) {
                continue;
            } else {
                for(PricingPlans.Plan.Duration duration: plan.getDurations()) {
                    if(duration.getDetails().getLocalisedSellingPrice().equals(0.0)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A nonce is fetched from the backend first. If that fails, the purchase ends through the
     * listener's failure callback before any store call.
     */
    public void makePayment(Activity callingActivity, PricingPlans.Plan.Duration duration, String planName, int requestId, OnPaymentCompletedListener listener) {
        this.listener = listener;
        GetNonceTask getNonceTask = new GetNonceTask((nonce) -> handleGetNonceSuccess(callingActivity, duration, planName, nonce), (status, errorVo) -> listener.onPaymentCompleteFailure(errorVo));
        getNonceTask.execute();
    }

    public final void handleGetNonceSuccess(Activity callingActivity, PricingPlans.Plan.Duration duration, String planName, String nonce) {
        // The nonce becomes the developer payload that is attached to the receipt when the
        // purchase completes.
        developerPayload = new DeveloperPayload(nonce);

        final List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Exactly one subscription product is queried: the plan's gateway plan id.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(duration.getDetails().getGatewayPlanId())
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null || productDetailsList.isEmpty()) {
                            // The product is not on sale: the purchase ends here and the screen is told.
                            listener.onPaymentCompleteFailure(ErrorHandler.getErrorVo(2303, Synora.getInstance().getString(R.string.v2_something_went_wrong)));
                            return;
                        }

                        ProductDetails productDetail = null;

                        // Picks the product whose id matches the plan. If none matches, the loop
                        // ends holding the last product in the list.
                        for (ProductDetails currentProduct : productDetailsList) {
                            productDetail = currentProduct;
                            if (duration.getDetails().getGatewayPlanId().equals(currentProduct.getProductId())) {
                                break;
                            }
                        }

                        if (productDetail == null)
                            return;

                        // The offer token is read from the JSON embedded in the product's string form
                        String regex = Pattern.quote("jsonString='")+"(.*?)"+Pattern.quote("'");;
                        // The quoted pattern lazily captures each run of text between jsonString='
                        // and the next single quote in the product's toString output.
                        Matcher matcher = Pattern.compile(regex).matcher(productDetail.toString());

                        while(matcher.find()) {
                            String parsableString = matcher.group(1);
                            Gson gson = new Gson();
                            // Parsed into the app's own ProductDetails model, which exposes the
                            // subscription offers and their offer tokens.
                            com.synora.android.shared.inAppBilling.models.ProductDetails productDetail1 = gson.fromJson(parsableString, com.synora.android.shared.inAppBilling.models.ProductDetails.class);

                            // Matches without any subscription offer are skipped, because the
                            // billing flow here needs an offer token.
                            if(productDetail1 == null || productDetail1.getSubscriptionOfferDetails() == null || productDetail1.getSubscriptionOfferDetails().isEmpty())
                                continue;

                            final ProductDetails finalProductDetail = productDetail;

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(finalProductDetail)
                                            .setOfferToken(productDetail1.getSubscriptionOfferDetails().get(0).getOfferIdToken())
                                            .build()
                            );

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // Set just before launch so onPurchasesUpdated saves and reports this
                            // plan name.
                            purchasingPlanName = planName;
                            billingClient.launchBillingFlow(callingActivity, flowParams);
                        }
                    }
                });
    }

    public final void sendPaymentReceiptToServer(final CustomPurchase purchase, String planName, final OnPaymentCompletedListener listener) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getToken())
                        .build();
        // Acknowledgement runs asynchronously and its result is only logged. The backend call
        // below starts without waiting for it.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(getClass().getName(), "Billing Service: Purchase Acknowledged");
                } else {
                    Log.d(getClass().getName(), "Billing Service: " + ("Result: ") + billingResult.getResponseCode() + (" Debug Message: ") + billingResult.getDebugMessage());
                }
            }
        });

        // The whole purchase, serialized with the app's Gson instance, is sent to the backend to
        // create the subscription.
        new CreateSubscriptionTask(
                Synora.getInstance().getGsonInstance().toJson(purchase),
                (createSubscriptionResponse) -> handlePaymentVerificationSuccess(createSubscriptionResponse, purchase, planName, listener),
                (status, errorVo) -> handlePaymentVerificationFailure(errorVo, listener)
        ).execute();
    }

    public final void handlePaymentVerificationSuccess(
            CreateSubscriptionResponse createSubscriptionResponse,
            CustomPurchase purchase,
            String planName,
            final OnPaymentCompletedListener listener
    ) {
        Synora
                .getInstance()
                .getCacAnalyticsService()
                .trackCompletePayment(planName);

        // The listener is null when a saved receipt is resent on app resume.
        if(listener != null)
            listener.onPaymentCompleteSuccess(createSubscriptionResponse);
        // The saved receipt is cleared only after the backend accepts it, so a failed send leaves
        // it in place for the next retry. The user profile is then synced.
        JuPreferences.clearSavedPaymentReceipt();
        UserProfileManager.getInstance().syncUserProfile();
    }

    public final void handlePaymentVerificationFailure(
            ErrorVo errorVo,
            final OnPaymentCompletedListener listener
    ) {
        if(listener != null)
            listener.onPaymentCompleteFailure(errorVo);
    }

    /**
     * If a payment receipt was saved, but it wasn't sent to backend successfully due to some error,
     * this method will send the saved payment receipt to the backend.
     */
    public final void sendPendingPaymentReceiptsToServer() {
        // Resends only when both the receipt and the plan name are saved.
        if(!(JuPreferences.getPaymentReceipt() == null || JuPreferences.getPlanName() == null)) {
            // A null listener is passed because no screen is waiting for this result.
            sendPaymentReceiptToServer(JuPreferences.getPaymentReceipt(), JuPreferences.getPlanName(), null);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(getClass().getName(), "Billing Service Disconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The setup listener is called only on an OK result; any other result is not passed on.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            billingClientSetupFinishedListener.onBillingClientSetupFinished(billingResult);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the first purchase in the update is processed.
            if(!purchases.isEmpty()) {
                try {
                    CustomPurchase customPurchase = new CustomPurchase("subs",
                            purchases.get(0).getOriginalJson(), purchases.get(0).getSignature());
                    // developerPayload comes from the most recent handleGetNonceSuccess call.
                    customPurchase.setDeveloperPayload(developerPayload.toJSON().toString());
                    // The receipt and plan name are persisted before the network send, so the
                    // purchase survives a backend failure or the process dying.
                    JuPreferences.savePaymentReceipt(customPurchase);
                    JuPreferences.savePlanName(purchasingPlanName);
                    sendPaymentReceiptToServer(customPurchase, purchasingPlanName, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPaymentFlowCancelledByUser();
        } else {
            // Handle any other error codes.
            listener.onPaymentCompleteFailure(
                    ErrorHandler.getErrorVo(2303, billingResult.getDebugMessage())
            );
        }
    }

    @Override
    public void onAppMaximized() {
        // Each return to the foreground retries any receipt the backend has not yet accepted.
        sendPendingPaymentReceiptsToServer();
    }

    @Override
    public void onAppMinimized() {
    }
}
