/*
 * Loads the next page of recent Instagram followers on a worker thread and hands the result to an
 * auto-load adapter. doInBackground posts the request, with the cursor if one is set, and loops
 * until a connection callback sets mTryAgain to 5. The callbacks store the parsed response or an
 * error status in fields that onPostExecute or displayError read afterwards. A cancelled task
 * clears the adapter's auto-load state instead of updating it.
 */
package com.synora.android.v1.instagram.recentfollowers.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstaRecentResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Each instance runs once for one cursor.
 */
public class InstaRecentFollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public String cursor;
    public UpdateActivity activity;
    public AutoLoadAdapter<InstaRecentResultVo> autoLoadAdapter;

    public InstaRecentFollowersAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<InstaRecentResultVo> autoLoadAdapter, String cursor){
        this.activity = activity;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    public Void doInBackground(Void... params) {
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        NameValueVo nVVo = new NameValueVo();
        nVVo.put("authUid", authUid);
        nVVo.put("access_token", accessToken);
        nVVo.put("api_key", "API_KEY_PLACEHOLDER");
        // A null cursor sends no cursor parameter.
        if (cursor != null)
            nVVo.put("cursor", cursor);

        NetworkCall nB = new NetworkCall(activity.getJuActivity(), this, nVVo);

        if (isCancelled()) {
            if (statusVo == null) {
                statusVo = new StatusVoImpl();
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            // Views may only be changed on the main thread, so the error display is posted there
            // from this worker thread.
            activity.getJuActivity().runOnUiThread(this::displayError);
            return null;
        }

        if (cursor != null) {
            nVVo.put("cursor", cursor);
        }

        // Only the callbacks change mTryAgain. Success, connection failure and any error other
        // than 916 set it to 5; a 916 error pauses 3 seconds and adds 1. With 916 every time, the
        // count goes 1 through 5, so at most five requests are made.
        while (mTryAgain < 5) {
            if(isCancelled()) {return null;}
            nB.createHTTPSConnection("/json/instagram/new-followers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            nB.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // mInstaRecentFollowersResponse is still null if no successful response arrived.
        autoLoadAdapter.update(mInstaRecentFollowersResponse);
    }

    public final void displayError() {
        activity.getProgressBar().setVisibility(View.GONE);
        activity.getInfoTextView().setText(statusVo.getMessage());
        activity.getInfoTextView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() {
        // Runs in place of onPostExecute when the task was cancelled, for example by the
        // fragment's onDestroy.
        autoLoadAdapter.clearAutoLoad();
    }

    // Callbacks
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Error 3333 cancels the task, so onCancelled runs instead of onPostExecute.
        if (statusVo.getBuffrErrorCode() == 3333)
            cancel(true);
        mTryAgain = 5;
    }
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        mInstaRecentFollowersResponse = (InstaRecentResultVo) responseFormat.getServerResponse();
        mTryAgain = 5;
    }
    public void onErrorReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Only error 931 keeps the server's message; every other code shows the generic
        // unknown-error text.
        if (statusVo.getBuffrErrorCode() != 931)
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));

        if (statusVo.getBuffrErrorCode() == 916) {
            try {
                Thread.sleep(3000);
                mTryAgain++;
            } catch (InterruptedException e) {
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                mTryAgain = 5;
            }
        } else {
            mTryAgain = 5;
        }
    }

    // Members
    public int mTryAgain = 0;
    public InstaRecentResultVo mInstaRecentFollowersResponse;
    public StatusVo statusVo;
}
