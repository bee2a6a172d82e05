/*
 * Loads one more page of recent followers for an auto-load list adapter. It posts the current
 * account's id, token and the stored cursor to the new-followers endpoint on a background thread.
 * The request repeats while mTryAgain stays below 5. The callbacks end the loop by setting
 * mTryAgain to 5, or, for error code 916, they pause three seconds and count one retry.
 * onPostExecute hands whatever resultVo holds, possibly null, to the adapter, and cancellation
 * makes the adapter clear its auto-load state instead.
 */
package com.synora.android.v1.twitter.recentfollowers.task;

import android.os.AsyncTask;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.WhoResultVo;

public class RecentFollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    /**
     * Attempt counter read by doInBackground and changed only by the callbacks below. Five 916
     * errors in a row take it from 0 to 5 and stop the loop with resultVo still null.
     */
    public int mTryAgain = 0;

    public String cursor;
    public AutoLoadAdapter<WhoResultVo> autoLoadAdapter;
    public UpdateActivity activity;

    public StatusVo statusVo;
    public WhoResultVo resultVo;

    public RecentFollowersAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<WhoResultVo> adapter, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = adapter;
        this.cursor = cursor;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }

        String twitterId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();

        NameValueVo params = new NameValueVo();
        params.put("authUid", twitterId);
        params.put("access_token", accessToken);
        params.put("api_key", "YOUR_API_KEY");

        // A null cursor leaves the parameter out, so the request carries no paging position.
        if (cursor != null) {
            params.put("cursor", cursor);
        }

        while (mTryAgain < 5) {
            if (isCancelled()) {
                return null;
            }

            // A fresh NetworkCall is built for each attempt, reusing the same params.
            NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, params);
            networkCall.createHTTPSConnection("/json/twitter/new-followers-v2.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object responseFormat) {
        statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object responseFormat) {
        resultVo = (WhoResultVo) ((ResponseFormat) responseFormat).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object responseFormat) {
        statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();

        // Only code 916 is retried, after a three-second sleep on the background thread. An
        // interrupted sleep ends the retries. Any other code replaces the server message with the
        // generic unknown-error text and stops.
        if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())) {
            try {
                //pattern to retry in 3s
                Thread.sleep(3000);
                mTryAgain++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                mTryAgain = 5;
            }
        } else {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }
}
