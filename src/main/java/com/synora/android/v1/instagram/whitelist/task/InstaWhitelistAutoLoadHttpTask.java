/*
 * Fetches the next page of the whitelist from nextPageUrl for an AutoLoadAdapter. doInBackground
 * repeats a GET for as long as onResponseReceived sees code 916, sleeping 3 seconds each time.
 * Every other callback result ends the loop by setting mTryAgain to 5. On a normal finish the
 * adapter receives the last response through update; after a cancel it gets clearAutoLoad instead.
 */
package com.synora.android.v1.instagram.whitelist.task;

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

public class InstaWhitelistAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    public UpdateActivity activity;
    public AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;
    public StatusVo statusVo;
    public InstagramResultVo mInstagramWhiteListResponse;
    public String nextPageUrl, authUid;
    /**
     * Counts the 916 waits and also works as the stop flag, since every other outcome sets it
     * straight to 5.
     */
    public int mTryAgain = 0;

    public InstaWhitelistAutoLoadHttpTask(UpdateActivity ac, AutoLoadAdapter<InstagramResultVo> adapter, String nextPageUrl, String authUid) {
        this.activity = ac;
        this.nextPageUrl = nextPageUrl;
        this.autoLoadAdapter = adapter;
        this.authUid = authUid;
    }

    @Override
    public Void doInBackground(Void... voids) {
        String accessToken = UserProfileManager.getInstance().getAccessToken();
        // This task is passed as the callbacks, so the loop below ends only when a callback
        // changes mTryAgain or the task is cancelled.
        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, null);
        if (isCancelled()) {
            // A cancel by the screen going away stores no error, and its views are released.
            if (statusVo != null) {
                activity.getJuActivity().runOnUiThread(() -> displayError());
            }
        } else {
            // Retries while the server asks to wait (code 916), up to 5 times
            while (mTryAgain < 5) {
                // A cancel(true) made between passes is seen here on the
                // next pass.
                if (isCancelled()) {
                    return null;
                }
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("auth-uid", authUid);
                headerMap.put("access-token", accessToken);

                // The next-page URL is used as given, with category NON, unlike the fixed path
                // used for the first page.
                networkCall.createHTTPSConnection(nextPageUrl, "GET", headerMap, Enumerations.REQUEST_CATEGORY.NON);
                networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // AsyncTask calls this only when the task was not cancelled; the value passed is the last
        // response stored, even one that still carries 916 after five waits.
        autoLoadAdapter.update(mInstagramWhiteListResponse);
    }

    @Override
    public void onCancelled() {
        // Called in place of onPostExecute once cancel has been called, for example by the 3333
        // case or by the fragment's onDestroy.
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
        Integer errorCode = statusVo.getBuffrErrorCode();
        // Only 3333 cancels the task. Every code ends the loop.
        mTryAgain = 5;
        if (errorCode == 3333) {
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object result) {
        mInstagramWhiteListResponse = (InstagramResultVo) ((ResponseFormat) result).getServerResponse();
        // The null check comes first because comparing a null Integer with 916 would throw on
        // unboxing.
        if (mInstagramWhiteListResponse.getBuffrErrorCode() != null && mInstagramWhiteListResponse.getBuffrErrorCode() == 916) {
            try {
                // Example: five 916 replies in a row give mTryAgain values 1 to 5 and about 15
                // seconds of sleep in total, and then the loop exits.
                Thread.sleep(3000);
                mTryAgain++;
            } catch (InterruptedException e) {
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(this.activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                mTryAgain = 5;
            }
        } else {
            // Any other reply, including one with no error code, stops the loop and sets statusVo
            // to 2303. The reply itself is kept in mInstagramWhiteListResponse and still reaches
            // the adapter.
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(this.activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }

    }

    @Override
    public void onErrorReceived(Object result) {
        statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
        Integer errorCode = statusVo.getBuffrErrorCode();
        mTryAgain = 5;
        // Only code 931 keeps the server's own message; every other error is shown with the
        // generic text.
        if (errorCode != 931) {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }

    /**
     * Touches views, so it must run on the UI thread, which is why it is posted through
     * runOnUiThread.
     */
    public final void displayError() {
        activity.getProgressBar().setVisibility(View.GONE);
        activity.getInfoTextView().setText(statusVo.getMessage());
        activity.getInfoTextView().setVisibility(View.VISIBLE);
    }

}
