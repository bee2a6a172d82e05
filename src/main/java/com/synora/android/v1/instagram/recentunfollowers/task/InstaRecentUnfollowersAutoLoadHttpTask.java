/*
 * Fetches one page of recent Instagram unfollowers for the selected account and passes it to an
 * auto-load adapter. doInBackground builds the request parameters, adding the cursor when one is
 * given. It then repeats the POST until one of the ConnectionCallbacks methods sets mTryAgain to
 * 5. Those callbacks store either resultVo or statusVo. onPostExecute hands resultVo to the
 * adapter, and a cancel clears the adapter's auto-load state instead.
 */
package com.synora.android.v1.instagram.recentunfollowers.task;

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

public class InstaRecentUnfollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public StatusVo statusVo;
    /**
     * A null cursor sends no cursor parameter, which requests the first page.
     */
    public String cursor;

    public InstaRecentResultVo resultVo;
    public UpdateActivity activity;
    public AutoLoadAdapter<InstaRecentResultVo> autoLoadAdapter;

    public InstaRecentUnfollowersAutoLoadHttpTask(final UpdateActivity activity, final AutoLoadAdapter<InstaRecentResultVo> autoLoadAdapter, final String cursor) {
        this.activity = activity;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    /**
     * Counts retries for the request loop. Only error 916 increments it, while every other
     * callback outcome jumps it straight to 5 to end the loop.
     */
    public int mTryAgain = 0;

    @Override
    public Void doInBackground(Void... voids) {
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUId);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");

        if (cursor != null) {
            nameValueVo.put("cursor", cursor);
        }

        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, nameValueVo);
        if (isCancelled()) {
            // The error view is updated on the UI thread because this runs on the background
            // thread. A cancel by the screen going away stores no error, and its views are released.
            if (statusVo != null) {
                activity.getJuActivity().runOnUiThread(() -> InstaRecentUnfollowersAutoLoadHttpTask.this.displayError());
            }
            return null;
        }
        // A run of 916 errors ends after five tries, with a three-second pause before each retry.
        while (mTryAgain < 5) {
            if (isCancelled()) {
                return null;
            }
            networkCall.createHTTPSConnection("/json/instagram/new-unfollowers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);
        }

        return null;

    }

    @Override
    public void onPostExecute(Void aVoid) {
        // resultVo is still null when no successful response arrived, and the adapter receives
        // that null.
        autoLoadAdapter.update(resultVo);
    }

    /**
     * Must run on the UI thread and needs a non-null statusVo, because it touches views and reads
     * the stored message.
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
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Error 3333 cancels the task, so the adapter gets onCancelled instead of onPostExecute.
        if (statusVo.getBuffrErrorCode() == 3333) {
            cancel(true);
        }

        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        resultVo = (InstaRecentResultVo) responseFormat.getServerResponse();
        mTryAgain = 5;

    }

    @Override
    public void onErrorReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;

        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Every error code except 931 has its server message replaced by the generic unknown-error
        // string.
        if (statusVo.getBuffrErrorCode() != 931) {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
        if (statusVo.getBuffrErrorCode() == 916) {
            //time out for 3 secs and then retry
            try {
                Thread.sleep(3000);
                mTryAgain++;
            } catch (InterruptedException e) {
                // An interrupted pause records error 2303 with the generic message and stops
                // retrying.
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                mTryAgain = 5;
            }
        } else {
            mTryAgain = 5;
        }
    }

}
