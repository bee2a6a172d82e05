/*
 * Runs one subscription purchase. It first gets a nonce from the server, then starts the Google
 * Play subscription flow with that nonce inside a JSON developer payload. onPreExecute starts a
 * GenerateNonceTask and stores it in the task field. doInBackground only waits for that task, and
 * onPostExecute on the UI thread launches the purchase and handles its result through a listener.
 * On success it reloads the plans with UpgradeHttpTask, refreshes the user profile and consumes
 * in-app items. On failure it updates the progress and info views and tells the PaymentCallback.
 */
package com.synora.android.shared.billing.googleplay.task;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.billing.googleplay.adapter.UpgradeViewPagerAdapter;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.shared.billing.googleplay.vo.DeveloperPayload;
import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.SnackBar;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ProcessOutput;
import com.synora.android.v1.vo.PaymentTypesVo;

import java.util.concurrent.ExecutionException;

public class BuyHttpTask extends AsyncTask<Void, String, Nonce> {

    public String                          accessToken;
    public UpdateActivity                  updateActivity;
    public IabHelper                       iabHelper;
    /**
     * The nonce request started in onPreExecute; doInBackground blocks on its result, so it must
     * be set before the background step runs.
     */
    public AsyncTask<Void, Void, Nonce>    task;
    public PaymentTypesVo                  paymentType;
    public UpgradeViewPagerAdapter         upgradeAdapter;
    public UpgradeActivity.PaymentCallback callback;
    public SubscriptionContext             subscriptionContext;
    public String                          campaign;

    public BuyHttpTask(UpdateActivity updateActivity, UpgradeViewPagerAdapter upgradeAdapter, String accessToken, IabHelper iabHelper,
                                    PaymentTypesVo paymentType, SubscriptionContext subscriptionContext, String campaign,
                                    UpgradeActivity.PaymentCallback callback) {
        this.updateActivity = updateActivity;
        this.accessToken = accessToken;
        this.iabHelper = iabHelper;
        this.paymentType = paymentType;
        this.upgradeAdapter = upgradeAdapter;
        this.subscriptionContext = subscriptionContext;
        this.campaign = campaign;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        // Runs in onPreExecute, which the framework calls before queuing this task's own
        // background work, so the nonce request is already executing when doInBackground calls
        // get().
        task = new GenerateNonceTask(updateActivity.getJuActivity(), accessToken).execute();
        updateActivity.getProgressTextView().setText(R.string.SHARED_preparing_to_upgrade);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    public Nonce doInBackground(Void... params) {
        Nonce result = null;
        try {
            // get() blocks until the nonce task finishes; if waiting is interrupted or the task
            // throws, result stays null and onPostExecute takes the failure branch.
            result = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(Nonce result) {
        // Both a missing nonce and a nonce carrying an error code fall through to the
        // UPGRADE_FAILED snackbar below.
        if (result != null && result.getBuffrErrorCode() == null) {
            final DeveloperPayload developerPayload = new DeveloperPayload();
            // Only the nonce goes into the payload, which is serialized with ProcessOutput.toJson
            // when the purchase flow is launched.
            developerPayload.setNonce(result.getNonce());

            IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
                    new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isSuccess()) {
                        // Reload the plans now that the purchase went through
                        UpgradeHttpTask task = new UpgradeHttpTask(updateActivity, accessToken, iabHelper, subscriptionContext, campaign);
                        // The five-argument constructor leaves mIsOpenedFromSettings false and
                        // mUiVersion 0 for the reloaded plans.
                        task.execute();
                        callback.onPaymentSuccess();

                        // Refreshes the cached profile after a purchase; a successful update needs
                        // no UI work here, while a failure goes to ErrorHandler tagged
                        // "UserProfileWebService".
                        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
                            @Override
                            public void onProfileUpdated(UserDetailVo userDetailVo) {
                            }

                            @Override
                            public void onProfileUpdateFailed(ErrorVo errorVo) {
                                ErrorHandler.handleErrorState((FragmentActivity) updateActivity.getJuActivity(), errorVo, null,
                                        null, null, "UserProfileWebService");
                            }
                        });

                        // Only one-time "inapp" items are consumed, and only while the helper is
                        // still alive; subscription purchases are left as they are.
                        if ("inapp".equals(purchase.getItemType())) {
                            if (!iabHelper.isDisposed()) {
                                iabHelper.consumeAsync(purchase, null);
                            }
                        }
                    } else {
                        // A user cancel just hides the progress and info views with no message;
                        // any other error shows the Play result message and leaves the info text
                        // visible.
                        if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                            updateActivity.getInfoTextView().setVisibility(View.GONE);
                            updateActivity.getProgressBar().setVisibility(View.GONE);
                        } else {
                            SnackBar.showSnackbar(updateActivity.getJuActivity(),
                                    ((UpgradeActivity) updateActivity.getJuActivity()).getSnackBar(),
                                    result.getMessage(), 0);
                            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                            updateActivity.getProgressBar().setVisibility(View.GONE);
                        }
                        // Called for both a cancel and a real error.
                        callback.onPaymentFailed();
                    }
                    // Runs after both success and failure, so the plan buttons are re-enabled
                    // whatever the outcome.
                    upgradeAdapter.disableButtons(false);
                }
            };

            // If the helper is already disposed, no flow starts and the listener above never runs,
            // so neither payment callback fires.
            if (!iabHelper.isDisposed()) {
                iabHelper.launchSubscriptionPurchaseFlow(updateActivity.getJuActivity(),
                        paymentType.getId(), 126, purchaseFinishedListener,
                        ProcessOutput.toJson(developerPayload));
            }
        } else {
            // Reached when the nonce is null or carries an error code: shows a generic failure and
            // the info text, and hides the progress bar.
            SnackBar.showSnackbar(updateActivity.getJuActivity(),
                    ((UpgradeActivity) updateActivity.getJuActivity()).getSnackBar(),
                    updateActivity.getJuActivity().getString(R.string.UPGRADE_FAILED), 0);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            updateActivity.getProgressBar().setVisibility(View.GONE);
        }
    }
}
