/*
 * Wraps the in-app billing service in a helper whose calls follow a fixed order: startSetup first,
 * then queries, purchases or consumption, and dispose last. Setup runs on the main thread through
 * a Handler. Inventory, consumption and server verification each run on a new thread and post
 * their results back to the main thread. A purchase starts a buy intent and keeps the activity,
 * request code, item type and listener in fields until handleActivityResult takes them back. The
 * public query, purchase and consume methods check the disposed and setup flags first.
 */
package com.synora.android.shared.billing.googleplay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API version 3) for the legacy upgrade screen:
 * setup, store prices, the subscription purchase flow and consumption. A completed purchase is
 * verified by the server under the user's access token (InventoryVerification) before it is
 * reported as a success.
 */
public class IabHelper {

    // Google Play billing response codes.
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // This helper's own result codes.
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Negative values keep these apart from Google Play's own non-negative codes, so a listener
     * can tell whether the helper or the service produced a result.
     */
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item types as the billing API names them: one-time products and subscriptions.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Every service call passes this version, and setup checks that the service supports it.
     */
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Receiver type for inventory queries.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * With the empty default, an implementation that does not override it ignores the result.
         */
        default void onQueryInventoryFinished(IabResult result, Inventory inv) {
        }
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Context mContext;
    /**
     * Used only by verifyWithServer, which sends it to the server with the purchase.
     */
    private final String mAccessToken;
    /**
     * Setup, and results produced on worker threads, are posted through this handler so their
     * listeners run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * These are volatile because worker threads and posted tasks read them while the main thread
     * may dispose. The async methods copy mService into a local before starting, so a later
     * dispose does not null it under them.
     */
    private volatile IInAppBillingService mService;
    private volatile boolean mSetupDone;
    /**
     * Set only by a successful connect. When it is false, launchSubscriptionPurchaseFlow reports
     * an error instead of starting a flow.
     */
    private boolean mSubscriptionsSupported;
    private volatile boolean mDisposed;

    // The purchase flow waiting for its activity result.
    private Activity mPurchaseActivity;
    /**
     * Set by startPurchaseFlow and cleared by handleActivityResult, dispose or a failed send. A
     * non-null mPurchaseListener marks a flow in progress.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String accessToken) {
        // The application context is kept so the helper does not hold the caller's activity. Only
        // a purchase flow holds an activity, and only until its result arrives.
        mContext = context.getApplicationContext();
        mAccessToken = accessToken;
    }

    /**
     * Connects to the billing service and checks that billing and subscriptions are supported. As
     * with a service connection, the listener is called later on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // mSetupDone becomes true only inside the posted connect, so this check catches a second
        // call only after the first setup has run.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // connect runs inside the post, so even a call from a background thread makes its service
        // calls and reaches the listener on the main thread. A dispose before the post runs skips
        // both.
        mMainHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            IabResult result = connect();
            if (listener != null) {
                listener.onIabSetupFinished(result);
            }
        });
    }

    private IabResult connect() {
        mService = InAppBillingServiceStandIn.get();
        String packageName = mContext.getPackageName();
        try {
            int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            // For example, if the inapp check answers 3 (billing unavailable), setup ends with
            // that code and mSetupDone stays false.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error checking for billing v3 support.");
            }
            // Subscription support is recorded, not required: a non-OK answer here still ends in a
            // successful setup, with mSubscriptionsSupported false.
            response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
            mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
            mSetupDone = true;
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            // mSetupDone stays false here, so later calls throw from checkSetupDone.
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    public void dispose() {
        // mDisposed is set first; posted setup and inventory tasks check it and drop their
        // listeners.
        mDisposed = true;
        // Resetting this flag does not bypass disposal, because every public entry calls
        // checkNotDisposed before checkSetupDone.
        mSetupDone = false;
        mService = null;
        // With the listener cleared, a later handleActivityResult returns false for the flow that
        // was open.
        mPurchaseListener = null;
        mPurchaseActivity = null;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    /**
     * Puts the store details of the given product ids into the inventory. Returns the billing
     * response code, 0 on success. Blocks on the service, so it is called off the main thread.
     */
    public int querySkuDetails(String itemType, Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        checkNotDisposed();
        checkSetupDone("querySkuDetails");
        // Duplicates are dropped while first-seen order is kept: [a, b, a] is sent as [a, b]. A
        // null or empty list returns OK without calling the service.
        ArrayList<String> skuList = new ArrayList<>();
        if (skus != null) {
            for (String sku : skus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle reply = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        if (!reply.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(reply);
            // A reply with no DETAILS_LIST but an OK or missing code still counts as a failure and
            // returns -1002; a non-OK code is returned as is.
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : reply.getStringArrayList("DETAILS_LIST")) {
            // Each JSON string becomes one SkuDetails, tagged with the queried item type and added
            // to the caller's inventory.
            inventory.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Opens Google Play's purchase screen for a subscription. The outcome reaches the listener
     * once the activity passes its result to handleActivityResult. extraData is the developer
     * payload that comes back inside the purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchSubscriptionPurchaseFlow");
        // Without subscription support, the listener gets -1009 at once on the calling thread and
        // no intent is started.
        if (!mSubscriptionsSupported) {
            notifyPurchase(listener, new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        startPurchaseFlow(activity, ITEM_TYPE_SUBS, sku, requestCode, listener, extraData);
    }

    // the one-time (in-app) purchase flow the older upgrade screen starts; it goes through the
    // same billing service as the subscription flow and reports its result the same way.
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        startPurchaseFlow(activity, ITEM_TYPE_INAPP, sku, requestCode, listener, extraData);
    }

    /**
     * Asks the billing service for the buy intent of an item of the given type and starts it; the
     * outcome comes back through handleActivityResult.
     */
    private void startPurchaseFlow(Activity activity, String itemType, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // The response code must be OK before BUY_INTENT is read. Any other code, such as 7
            // for an item already owned, goes to the listener unchanged.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                notifyPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The flow's state is stored before the intent starts, because handleActivityResult
            // can match the result to this flow only through these fields.
            mPurchaseActivity = activity;
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
            // The caller's request code comes back to the activity's onActivityResult, which must
            // pass it on to handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The fields set above are cleared so that no stale flow claims a later activity
            // result.
            mPurchaseListener = null;
            mPurchaseActivity = null;
            notifyPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Only getBuyIntent throws this, and it does so before any flow state is stored, so
            // nothing needs clearing.
            notifyPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the activity result of the purchase flow. Returns false when the request code is not
     * the one of the flow in progress, so the activity handles the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a flow still in progress with the same request code is claimed. After dispose, or
        // once a flow has finished, the listener is null and every result is left to the activity.
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        Activity activity = mPurchaseActivity;
        // State is cleared before any outcome is reported, so a repeated result with the same code
        // is no longer claimed.
        mPurchaseListener = null;
        mPurchaseActivity = null;

        if (data == null) {
            notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // For RESULT_OK with code 0, the purchase is parsed and verified. RESULT_OK with another
        // code, such as 6, reports that code. RESULT_CANCELED reports -1005, and any other result
        // code reports -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The purchase is tagged with the item type saved when the flow started.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Success is not reported here; the listener hears later from verifyWithServer, once
            // the server check is done.
            verifyWithServer(activity, purchase, listener);
        } else if (resultCode == Activity.RESULT_OK) {
            notifyPurchase(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            notifyPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The server check blocks on the network, so it runs on its own thread; the listener hears the
     * outcome on the main thread.
     */
    private void verifyWithServer(final Activity activity, final Purchase purchase, final OnIabPurchaseFinishedListener listener) {
        new Thread(() -> {
            // A new empty Inventory is passed each time. When verify returns true, the listener
            // gets -1003 with the purchase still attached; otherwise it gets 0.
            final boolean verificationFailed = new InventoryVerification(activity, mAccessToken, new Inventory(), purchase).verify();
            mMainHandler.post(() -> {
                if (verificationFailed) {
                    notifyPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                } else {
                    notifyPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            });
        }).start();
    }

    /**
     * Reads the one-time items the user owns into an inventory. The listener hears the outcome on
     * the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The service and package name are copied before the thread starts, so the worker uses the
        // values from call time.
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new Thread(() -> {
            final Inventory inventory = new Inventory();
            IabResult result;
            try {
                // A null continuation token requests the first page of owned items, and no further
                // pages are requested.
                Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
                int response = getResponseCodeFromBundle(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                } else {
                    ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The two lists pair by index: entry i of the data goes with signature i. A
                    // null data list leaves the inventory empty and still reports success.
                    for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); i++) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                    }
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            final IabResult finalResult = result;
            if (listener != null) {
                mMainHandler.post(() -> {
                    // This is checked when the post runs on the main thread, so a dispose after
                    // the query started drops the result.
                    if (!mDisposed) {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes several one-time items, one after the other. The listener, if any, hears all the
     * outcomes together on the main thread.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new Thread(() -> {
            final List<IabResult> results = new ArrayList<>();
            // Purchases are consumed in list order on one thread, and each one adds exactly one
            // result, so results line up with purchases by index even when some fail.
            for (Purchase purchase : purchases) {
                results.add(consume(service, packageName, purchase));
            }
            if (listener != null) {
                // The listener gets both lists together, only after every consume has returned.
                mMainHandler.post(() -> listener.onConsumeMultiFinished(purchases, results));
            }
        }).start();
    }

    /**
     * Consumes a one-time item so it can be bought again. The listener, if any, hears the outcome
     * on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        new Thread(() -> {
            final IabResult result = consume(service, packageName, purchase);
            if (listener != null) {
                mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
            }
        }).start();
    }

    private IabResult consume(IInAppBillingService service, String packageName, Purchase purchase) {
        // Subscriptions are rejected before any service call, with -1010.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        // A null or empty token is reported as -1007 without calling the service.
        if (token == null || token.isEmpty()) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing a token for sku " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, packageName, token);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
            // A non-OK code, such as 8 for an item not owned, is returned with the sku in the
            // message.
            return new IabResult(response, "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    private static void notifyPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        // A null listener is allowed, and the result is then dropped.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * A missing RESPONSE_CODE means OK, as Google Play leaves it out on success.
     */
    static int getResponseCodeFromBundle(Bundle bundle) {
        // A null bundle is treated like a missing code, which means OK.
        Object code = bundle != null ? bundle.get("RESPONSE_CODE") : null;
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // A Long code is narrowed to int; any other type throws an unchecked RuntimeException.
            return (int) ((Long) code).longValue();
        }
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /**
     * Each description starts with its number, so -1003 gives "-1003:Purchase verification failed"
     * and an unlisted code such as 2 gives "2:Unknown".
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case IABHELPER_REMOTE_EXCEPTION:
                return "-1001:Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE:
                return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED:
                return "-1003:Purchase verification failed";
            case IABHELPER_SEND_INTENT_FAILED:
                return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "-1006:Unknown purchase response";
            case IABHELPER_MISSING_TOKEN:
                return "-1007:Missing token";
            case IABHELPER_UNKNOWN_ERROR:
                return "-1008:Unknown error";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
                return "-1009:Subscriptions not available";
            case IABHELPER_INVALID_CONSUMPTION:
                return "-1010:Invalid consumption attempt";
            default:
                return code + ":Unknown";
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * dispose also clears mSetupDone, but checkNotDisposed runs first in every caller, so a
     * disposed helper reports disposal rather than a missing setup.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
