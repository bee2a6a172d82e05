/*
 * Uses one text view for the whole exchange. onPreExecute shows a fixed "Tweeting..." note.
 * doInBackground posts tweetText with authId and the token. onPostExecute hides the view on
 * success, or replaces the note with the backend's message on error.
 */
package com.synora.android.task.who;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Posts the unlock tweet of a locked feature for authId and reports the outcome in the given text
 * view.
 */
public class FeatureUnlockTweetHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private Activity activity;
    /**
     * Shared status view: made visible before the request, then either hidden or given the error
     * text.
     */
    private TextView txtTweetSuccess;
    private String tweetText;
    private String accessToken;
    private long authId;

    public FeatureUnlockTweetHttpTask(Activity activity, TextView txtTweetSuccess, String tweetText,
                                      String accessToken, long authId) {
        this.activity = activity;
        this.txtTweetSuccess = txtTweetSuccess;
        this.tweetText = tweetText;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        // This is literal text, not a string resource.
        txtTweetSuccess.setText("Tweeting...");
        txtTweetSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class
                , UNLOCK_FEATURE_TWEET_URL
                , "status", tweetText
                , "authId", String.valueOf(authId)
                , "access_token", accessToken
                , "api_key", "YOUR_API_KEY"
        );
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // A null result leaves "Tweeting..." visible, since neither branch runs.
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() == null) {
                // Success hides the view, so no success text is ever shown in it.
                txtTweetSuccess.setVisibility(View.GONE);
            } else {
                txtTweetSuccess.setText(statusVo.getMessage());
                txtTweetSuccess.setVisibility(View.VISIBLE);
            }
        }
    }
}
