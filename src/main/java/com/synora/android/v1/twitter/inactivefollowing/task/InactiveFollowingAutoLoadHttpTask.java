/*
 * Loads one further page of inactive-following results in the background for an auto-loading list
 * and gives it to the adapter when done. doInBackground builds the request parameters from the
 * current user profile and an optional cursor. It then posts the request repeatedly while
 * mTryAgain is below 5. The ConnectionCallbacks methods store the reply or error status and move
 * mTryAgain, which is what ends the loop. onPostExecute passes the stored response, which may be
 * null, to AutoLoadAdapter.update, and onCancelled clears the adapter's auto-load instead.
 */
package com.synora.android.v1.twitter.inactivefollowing.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class InactiveFollowingAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public UpdateActivity activity;
    /**
     * Paging cursor; when null, no cursor parameter is sent.
     */
    public String cursor;
    /**
     * Retry counter shared between the loop in doInBackground and the callbacks; any value of 5 or
     * more stops the loop.
     */
    public int mTryAgain = 0;

    public InactiveFollowingAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<InactiveResultVo> autoLoad, String cursor) {
        this.activity = activity;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoad;
    }

    /**
     * Set only by onResponseReceived; it stays null when every attempt fails, and onPostExecute
     * passes it on as it is.
     */
    public InactiveResultVo mInactiveFollowingAutoLoadResponse;

    /**
     * Error status from the last failed call, read by displayError; when null, displayError falls
     * back to the generic unknown-error text.
     */
    public StatusVo statusVo;

    public AutoLoadAdapter<InactiveResultVo> autoLoadAdapter;

    @Override
    public Void doInBackground(Void... args) {
         String access_token = UserProfileManager.getInstance().getAccessToken();
         String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        NameValueVo params = new NameValueVo();
        params.put("authUid", authUid);
        params.put("access_token", access_token);
        params.put("api_key", "YOUR_API_KEY");
        if((cursor != null)) {
            params.put("cursor", cursor);
        }

        // One NetworkCall, with this task as its callback target, is reused for every retry.
        NetworkCall network = new NetworkCall(activity.getJuActivity(), this, params);
        // When cancelled before any request, the error view is updated on the UI thread because
        // views can't be changed from this background thread; statusVo is still null here, so the
        // generic message appears.
        if (isCancelled()) {
            activity.getJuActivity().runOnUiThread(()-> {
               displayError();

            });

            return null;
        }
        else {

            // Loop exit relies on the callbacks: a reply, a connection failure or a non-916 error
            // sets mTryAgain to 5, while a 916 error adds one after a 3 s pause, so five 916
            // errors in a row end the loop with no result.
            while(mTryAgain < 5) {
                // Checked before each attempt so that a cancelled task stops between retries.
                if (isCancelled())
                    return null;
                network.createHTTPSConnection("/json/twitter/inactive-following.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                network.executeRequest(Enumerations.RESPONSE_TYPE.INACTIVE_RESULT_VO);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result)
    {

        // Runs only when the task was not cancelled; if all attempts failed, null is passed.
        autoLoadAdapter.update(mInactiveFollowingAutoLoadResponse);
    }

    /**
     * Changes views, so it must run on the UI thread.
     */
    public final void displayError()
    {
        activity.getProgressBar().setVisibility(View.GONE);
        activity.getInfoTextView().setText(statusVo != null ? statusVo.getMessage() : activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        activity.getInfoTextView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled()
    {
        autoLoadAdapter.clearAutoLoad();
    }

    // Specific Implementation of Connection Callbacks For AutoLoading Data
    @Override
    public void onConnectionFailedWithError(Object response) {
        // Keeps the failure status and ends the retry loop at once.
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object response) {
        mInactiveFollowingAutoLoadResponse = (InactiveResultVo) ((ResponseFormat) response).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
        // Only code 916 is retried; the null check keeps intValue from unboxing a null code.
        if((statusVo.getBuffrErrorCode() != null) && (statusVo.getBuffrErrorCode().intValue() == 916)) {
            // Error 916: wait and retry
            try {
                // Pauses 3 s before the next attempt; an interrupt instead replaces the status
                // with a generic one coded 2303 and stops retrying.
                Thread.sleep(3000L);
                mTryAgain++;
            } catch (InterruptedException iex) {
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                iex.printStackTrace();
                mTryAgain = 5;
            }
        } else {
            // Any other error keeps its code but gets the generic message, and it stops the loop.
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }
}
