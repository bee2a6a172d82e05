package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.popup.IPopupDialogFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

/**
 * "Tweet to raise the limit": posts the tweet text to the promote endpoint for the account. On
 * success the limit popup is dismissed, on an error its progress stops; either way the account's
 * daily limit is fetched again and cached in the application's dailyLimitVoMap.
 */
public class TweetPromoteHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public Activity activity;
    public String accessToken;
    public String authUid;
    public String tweetText;
    public IPopupDialogFragment popupDialogFragment;

    public StatusVo promoteResponse;
    public DailyLimitVo dailyLimitResponse;
    /**
     * Which request the callbacks currently answer: the promote request first, then the daily
     * limit request.
     */
    public boolean fetchingDailyLimit = false;

    /**
     * The text is copied here, so later edits to editText are not sent.
     */
    public TweetPromoteHttpTask(Activity activity, EditText editText, String accessToken, String authUid, IPopupDialogFragment popupDialogFragment) {
        this.activity = activity;
        this.tweetText = editText.getText().toString();
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.popupDialogFragment = popupDialogFragment;
    }

    @Override
    public Void doInBackground(Void... params) {
        NameValueVo promoteParams = new NameValueVo();
        promoteParams.put("tweet", tweetText);
        promoteParams.put("authUid", authUid);
        promoteParams.put("access_token", accessToken);
        promoteParams.put("api_key", "YOUR_API_KEY");
        NetworkCall promoteCall = new NetworkCall(activity, this, promoteParams);
        promoteCall.createHTTPSConnection("/json/twitter/tweet-promote.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        promoteCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);

        if (isCancelled() || promoteResponse == null) {
            return null;
        }

        fetchingDailyLimit = true;
        NameValueVo limitParams = new NameValueVo();
        limitParams.put("authUid", authUid);
        limitParams.put("access_token", accessToken);
        limitParams.put("api_key", "YOUR_API_KEY");
        NetworkCall limitCall = new NetworkCall(activity, this, limitParams);
        limitCall.createHTTPSConnection("/json/user/daily-stats.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        limitCall.executeRequest(Enumerations.RESPONSE_TYPE.DAILY_LIMIT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (promoteResponse == null) {
            // No answer at all (for example no connection): the popup stays open for a retry.
            popupDialogFragment.stopProgress();
            return;
        }
        // A failure in the popup callbacks must not stop the limit from being cached.
        try {
            if (promoteResponse.getBuffrErrorCode() == null) {
                popupDialogFragment.dismissPopup(false);
            } else {
                popupDialogFragment.stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a successful limit response replaces the cached one.
        if (dailyLimitResponse != null && dailyLimitResponse.getBuffrErrorCode() == null) {
            Synora.getInstance().dailyLimitVoMap.put(authUid, dailyLimitResponse);
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        Object serverResponse = ((ResponseFormat) response).getServerResponse();
        if (fetchingDailyLimit) {
            dailyLimitResponse = (DailyLimitVo) serverResponse;
        } else {
            promoteResponse = (StatusVo) serverResponse;
        }
    }

    @Override
    public void onErrorReceived(Object error) {
        if (!fetchingDailyLimit) {
            promoteResponse = (StatusVo) ((ResponseFormat) error).getServerResponse();
        }
    }

    @Override
    public void onConnectionFailedWithError(Object error) {
        if (!fetchingDailyLimit) {
            promoteResponse = (StatusVo) ((ResponseFormat) error).getServerResponse();
        }
    }
}
