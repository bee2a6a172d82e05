/*
 * Posts user feedback tagged "mpu", with an optional email and rating, and turns the outcome into
 * one message for SendFeedbackFragmentActivity.onResult. Connection failures and server errors
 * land in statusVo, and a parsed reply lands in mFeedBackResponse. onPostExecute reads them after
 * doInBackground returns. It checks statusVo's error first, then the reply's error code, then the
 * reply's own message, and finally falls back to a fixed success text.
 */
package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.synora.android.R;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.feedback.vo.FeedbackVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class SendFeedbackHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public Activity activity;
    public FeedbackVo mFeedBackResponse;
    public String accessToken;
    public String email;
    public String feedback;
    public int rating;
    public StatusVo statusVo;

    public SendFeedbackHttpTask(Activity activity, String access_token, String email, String feedback, int rating) {
        this.activity = activity;
        accessToken = access_token;
        this.email = email;
        this.feedback = feedback;
        this.rating = rating;
    }

    @Override
    public Void doInBackground(Void... voids) {

        NameValueVo keyValuePair = new NameValueVo();
        keyValuePair.put("feedback", feedback);
        keyValuePair.put("access_token", accessToken);
        keyValuePair.put("api_key", "YOUR_API_KEY");
        keyValuePair.put("tag", "mpu");

        // A null email leaves the field out of the request entirely.
        if (email != null) {
            keyValuePair.put("email", email);
        }

        // A rating of zero or below is not sent; a rating of 4 goes as the string "4".
        if (rating > 0) {
            keyValuePair.put("rating", "" + rating);
        }
        NetworkCall networkCall = new NetworkCall(activity, this, keyValuePair);
        String url = "/v2/json/usergang/saveFeedbackV2/save-feedback.html";
        networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.FEED_BACK_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // With neither field set, no callback fired, and no result is reported to the screen.
        if (mFeedBackResponse == null && statusVo == null) {
            return;
        }
        String message = "";
        // A status with an error code takes precedence, even if a parsed reply was also received.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            message = statusVo.getMessage();
        } else if (mFeedBackResponse.getBuffrErrorCode() != null) {
            // Code 814 surfaces the server message; other codes show the generic error, so the
            // screen always leaves its "sending" state.
            if (mFeedBackResponse.getBuffrErrorCode() == 814) {
                message = mFeedBackResponse.getMessage();
            } else {
                message = activity.getString(R.string.UNKNOWN_ERROR);
            }
        } else if (!TextUtils.isEmpty(mFeedBackResponse.getMessage())) {
            // A successful reply that carries its own message is shown as it is.
            message = mFeedBackResponse.getMessage();
        } else {
            // Used when the reply has no error code and no message of its own.
            message = "Feedback submitted successfully";
        }

        // Only SendFeedbackFragmentActivity hosts receive the result, and an empty message, such
        // as a status whose message is empty, is dropped.
        if (activity instanceof SendFeedbackFragmentActivity && !TextUtils.isEmpty(message)) {
            ((SendFeedbackFragmentActivity) activity).onResult(message);
        }
    }

    /**
     * A connection failure carries a status with its message (for example no internet), which is
     * shown like a server error.
     */
    @Override
    public void onConnectionFailedWithError(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onResponseReceived(Object response) {
        mFeedBackResponse = (FeedbackVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
