package com.synora.android.task.login;

import android.app.Activity;

import com.synora.android.activity.LaunchActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.vo.EmailVo;

/**
 * Reads the email the user has on file and hands it to LaunchActivity.processEmail, which asks for
 * one when there is none.
 */
public class FetchEmailHttpTask extends StatusHttpTask<Void, String, EmailVo> {

    private LaunchActivity activity;
    private String accessToken;

    public FetchEmailHttpTask(LaunchActivity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected EmailVo doInBackground(Void... params) {
        return makeRequest(EmailVo.class, GET_EMAIL_URL, "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(EmailVo emailVo) {
        activity.processEmail(emailVo);
    }
}
