/*
 * Fetches one further page of recent unfollowers in the background and passes it to the auto-load
 * adapter. doInBackground builds the request parameters once from the selected profile and the
 * optional cursor. It then repeats the same POST until a callback stops the loop. The connection
 * callbacks store either the parsed page in resultVo or the server status in statusVo, and set
 * mTryAgain to 5 when no retry is wanted. onPostExecute hands resultVo to the adapter, which is
 * still null if no page arrived, and cancellation makes the adapter clear its auto-load instead.
 */
package com.synora.android.v1.twitter.recentunfollowers.task;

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

public class RecentUnfollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public String cursor;
    public UpdateActivity activity;
    public AutoLoadAdapter<WhoResultVo> autoLoadAdapter;

    /**
     * Doubles as the retry counter and the stop flag: only error code 916 raises it by one, and
     * every other outcome jumps straight to 5.
     */
    public int mTryAgain = 0;
    public WhoResultVo resultVo;
    public StatusVo statusVo;

    public RecentUnfollowersAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<WhoResultVo> autoLoadAdapter, String cursor) {
        this.activity = activity;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Returns before touching the profile or building a request when the task was cancelled
        // before it started.
        if(isCancelled()) {
            return null;
        }
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        NameValueVo nameValueObjectCompositions = new NameValueVo();
        nameValueObjectCompositions.put("authUid", authUid);
        nameValueObjectCompositions.put("access_token", accessToken);
        nameValueObjectCompositions.put("api_key", "YOUR_API_KEY");
        // A null cursor leaves the parameter out entirely rather than sending an empty value.
        if (cursor != null) {
            nameValueObjectCompositions.put("cursor", cursor);
        }
        // One NetworkCall carries the same parameter set for every attempt, so a retry resends
        // exactly the first request.
        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), RecentUnfollowersAutoLoadHttpTask.this, nameValueObjectCompositions);
        // The callbacks set mTryAgain to stop the loop or count a retry
        while (mTryAgain < 5) {
            // Checked on each pass so a cancel during the sleep after error 916 stops further
            // attempts.
            if(isCancelled()) {
               return null;
            }

            String serviceName = "/json/twitter/new-unfollowers-v2.html";
            networkCall.createHTTPSConnection(serviceName, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the UI thread after the loop; resultVo is null after a connection failure, a
        // non-916 error or five 916 errors.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        // Replaces onPostExecute when the task was cancelled, so the adapter gets no update call.
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Connection failures are never retried.
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        resultVo = (WhoResultVo) responseFormat.getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Error 916 sleeps 3000 ms and counts one retry. Starting at 0, the fifth such error
        // raises the count to 5, so at most five requests are sent in all.
        if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())) {
            try {
                Thread.sleep(3000);
                mTryAgain++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                mTryAgain = 5;
            }
        } else {
            // Every other error code replaces the server's message with the generic unknown-error
            // text.
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }
}
