/*
 * Fetches one further blacklist page in the background and hands it to the adapter. doInBackground
 * sends GET requests to the saved next-page URL with the account id and access token. The
 * callbacks below store resultVo or statusVo and set mTryAgain, which ends the request loop.
 * onPostExecute passes resultVo, which may be null, to the adapter's update; a cancelled task
 * instead calls clearAutoLoad from onCancelled.
 */
package com.synora.android.v1.instagram.blacklist.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.HashMap;
import java.util.Map;

public class InstaBlacklistAutoLoadHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public UpdateActivity activity;
    public AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;
    public String nextPageUrl;
    public InstagramResultVo resultVo;
    public StatusVo statusVo;
    public String authUid;
    /**
     * Counts attempts: each 916 answer adds one, and every other outcome sets it to 5, so at most
     * five requests are sent.
     */
    public int mTryAgain = 0;

    public InstaBlacklistAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<InstagramResultVo> autoLoadAdapter, String nextPageUrl, String authUid) {

        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.nextPageUrl = nextPageUrl;
        this.authUid = authUid;
    }

    @Override
    public Void doInBackground(Void... params) {

        String jfAccessToken = UserProfileManager.getInstance().getAccessToken();
        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, null);

        // Cancelled before any request: a stored error (no connection) is shown on the UI thread.
        // A cancel by the screen going away has none, and its views are released.
        if (isCancelled()) {
            if (statusVo != null) {
                activity.getJuActivity().runOnUiThread(() -> displayError());
            }
            return null;
        }
        // Retries while the server answers with error 916; the callbacks set mTryAgain to stop
        while (mTryAgain < 5) {

            // The parameters are rebuilt with the same values on each attempt.
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("auth-uid", authUid);
            urlParams.put("access-token", jfAccessToken);
            networkCall.createHTTPSConnection(nextPageUrl, "GET", urlParams, Enumerations.REQUEST_CATEGORY.NON);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // If all five answers were 916, resultVo holds the last of them, so update sees its error
        // code and restores the page URL for a later retry.
        autoLoadAdapter.update(resultVo);
    }

    /**
     * Touches views, so it runs only on the UI thread. It reads statusVo, which must already hold
     * a status.
     */
    public final void displayError() {

        activity.getProgressBar().setVisibility(View.GONE);
        activity.getInfoTextView().setText(statusVo.getMessage());
        activity.getInfoTextView().setVisibility(View.VISIBLE);

    }

    @Override
    public void onCancelled() {
        autoLoadAdapter.clearAutoLoad();

    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        // Code 3333 cancels the task, so onCancelled runs instead of onPostExecute. Any connection
        // failure ends the loop.
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
        if(statusVo.getBuffrErrorCode().intValue() == 3333) {
            cancel(true);
        }
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object response) {
        resultVo = (InstagramResultVo) ((ResponseFormat) response).getServerResponse();

        // Error 916 is retried after a 3-second pause on this background thread. For example,
        // answers of 916, 916 and then a page make three requests about 6 seconds apart in total.
        if (resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {

            try {
                Thread.sleep(3000);
                mTryAgain++;

            } catch (InterruptedException e) {
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                e.printStackTrace();
                mTryAgain = 5;
            }

        } else {
            // Any answer other than 916, including a page with no error code, ends the loop.
            // resultVo already holds it for onPostExecute.
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();

        // Only code 931 keeps the server's own message; any other code, or none, gets the generic
        // unknown-error text.
        if (statusVo.getBuffrErrorCode() == null || statusVo.getBuffrErrorCode() != 931) {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
        mTryAgain = 5;
    }
}
