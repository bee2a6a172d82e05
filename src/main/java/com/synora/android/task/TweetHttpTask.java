/*
 * Posts the text typed in a TweetBoxActivity as a tweet for one account. The constructor captures
 * the text. onPreExecute shows a "Tweeting..." status, and onPostExecute either removes the
 * compose box header from the list on success or shows the server's message. A null result leaves
 * the screen unchanged.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class TweetHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    TweetBoxActivity tweetBoxActivity;
    String accessToken;
    String tweetText;
    long authId;
    private static final String PARAM_STATUS = "status";

    public TweetHttpTask(TweetBoxActivity tweetBoxActivity, String accessToken, long authId) {
        this.tweetBoxActivity = tweetBoxActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        // The text is read at construction, so edits made while the task runs are not sent.
        this.tweetText = tweetBoxActivity.getTweetEditText().getText().toString();
    }

    @Override
    protected Activity getActivityContext() {

        return tweetBoxActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {

        tweetBoxActivity.getTweetSuccessTextView().setText("Tweeting...");
        tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.VISIBLE);
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        StatusVo response = makeRequest(StatusVoImpl.class
                , TWEET_URL
                , PARAM_STATUS, tweetText
                , "authId", String.valueOf(authId)
                , "access_token", accessToken
                , "api_key", "YOUR_API_KEY"
        );

        return response;
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null) {
            if (statusVo.getBuffrErrorCode() == null) {
                // Success removes the whole compose box from the list header, not just its text.
                tweetBoxActivity.getListView().removeHeaderView(tweetBoxActivity.getTweetBoxView());
            } else {
                tweetBoxActivity.getTweetSuccessTextView().setText(statusVo.getMessage());
                tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.VISIBLE);
            }
        }
    }

}
