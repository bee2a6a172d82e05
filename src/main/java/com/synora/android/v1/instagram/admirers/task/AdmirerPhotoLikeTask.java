/*
 * Sends a like for one admirer's post on a background thread and puts the post back into the
 * adapter when the like does not go through. The caller passes the post, the index to restore it
 * at and the Instagram user id. doInBackground sends these with the auth id and token as a GET to
 * the like endpoint, and the ConnectionCallbacks store the parsed StatusVo. onPostExecute
 * reinserts the post and toasts the server message whenever the status carries an error code. For
 * codes 953 or 954 it also shows an upgrade dialog leading to the payment screen and records
 * limit-hit analytics.
 */
package com.synora.android.v1.instagram.admirers.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.v1.instagram.admirers.adapter.AdmirersPostAdapter;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.widget.CustomDialogFragment;

public class AdmirerPhotoLikeTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public AdmirersPostAdapter adapter;
    public Activity mActivity;
    public StatusVo statusVo;
    public InstagramPostVo postVo;
    /**
     * Index at which postVo is inserted back into the adapter, both on early cancellation and on
     * an error status.
     */
    public int position;
    /**
     * Sent to the server as instaUserId alongside the post id.
     */
    public String userId;

    public AdmirerPhotoLikeTask(Activity activity, AdmirersPostAdapter adapter,
                                InstagramPostVo postVo, int position, String uId) {
        this.postVo = postVo;
        mActivity = activity;
        this.adapter = adapter;
        this.userId = uId;
        this.position = position;
    }

    @Override
    public Void doInBackground(Void... params) {
        String access_token = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        NameValueVo requestData = new NameValueVo();
        requestData.put("id", postVo.getId());
        requestData.put("instaUserId", userId);
        requestData.put("authUid", authUId);
        requestData.put("access_token", access_token);
        requestData.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(mActivity, this, requestData);

        // If the task is already cancelled before connecting, the post is restored at its index on
        // the UI thread, and the message is toasted only when a status has been stored.
        if (isCancelled()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.insert(postVo, position);
                    if (statusVo != null) {
                        Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return null;
        }

        // The like is sent as a GET to the same path the early-access task posts to, with the post
        // and user ids in the parameters.
        networkCall.createHTTPSConnection("/json/instagram/admirer/like.html", "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // With no stored status, or a status without an error code, nothing is done and the
        // adapter is left as it is.
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() != null) {
                adapter.insert(postVo, position);
                Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                // equals boxes the literals 954 and 953 to Integer, so these branches match only
                // when the error code is held as an Integer.
                if (statusVo.getBuffrErrorCode().equals(954) || statusVo.getBuffrErrorCode().equals(953)) {
                    // open upgrade screen
                    final SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromV1Admirer();
                    // Fallback dialog text, used when the server message is null or empty.
                    String msg = "Unable to like image";
                    if (statusVo != null && !TextUtils.isEmpty(statusVo.getMessage())) {
                        msg = statusVo.getMessage();
                    }
                    // The dialog has a fixed title, the chosen message as its body, an upper-cased
                    // upgrade label on the positive button and no negative label.
                    CustomDialogFragment fragment = CustomDialogFragment.getInstance("Unable to like image", msg, mActivity.getString(R.string.UPGRADE).toUpperCase(), null);
                    fragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {

                        @Override
                        public void onPositiveButtonClicked(CustomDialogFragment fragment) {
                            fragment.dismiss();
                            Intent intent = PaymentActivityManager.getActivityIntent(mActivity, subscriptionContext, false);
                            GATrackingCode.upgradeScreenShownFromLimitHit("INSTAGRAM_ADMIRERS", 0);
                            mActivity.startActivity(intent);
                        }

                        @Override
                        public void onNegativeButtonClicked(CustomDialogFragment fragment) {

                        }
                    });
                    // The dialog is shown, and the upgrade gate view logged, only while the
                    // activity is not finishing; the cast requires mActivity to be a
                    // FragmentActivity.
                    if (!mActivity.isFinishing()) {
                        fragment.show(((FragmentActivity) mActivity).getSupportFragmentManager(), CustomDialogFragment.class.getName());
                        Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
                    }
                    // Limit-hit events are recorded even when the dialog was not shown because the
                    // activity was finishing.
                    Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
                    GATrackingCode.upgradePopupShownFromLimitHit("INSTAGRAM_ADMIRERS", 0);
                }
            }
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        // The stored status is read later by onPostExecute; the cast assumes the response type
        // requested in doInBackground.
        StatusVo statusVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = statusVoResult;
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        StatusVo errorVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = errorVoResult;
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        StatusVo errorVoResult = (StatusVo) responseFormat.getServerResponse();
        statusVo = errorVoResult;

        // Status code 3333 cancels the task, and cancel(true) makes AsyncTask skip onPostExecute,
        // so the reinsertion and toast there do not run for this failure.
        if (responseFormat.getStatusCode() == 3333) {
            cancel(true);
        }
    }

}
