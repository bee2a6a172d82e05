package com.synora.android.task.login;

import android.app.Activity;

import com.synora.android.activity.LaunchActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.vo.LoginStatusVo;

/**
 * Exchanges the bcode of the login callback for the user id and access token, and hands the
 * result to LaunchActivity.updateAccessToken.
 */
public class AccessTokenHttpTask extends StatusHttpTask<Void, String, LoginStatusVo> {

    private LaunchActivity activity;
    private String bcode;

    public AccessTokenHttpTask(LaunchActivity activity, String bcode) {
        this.activity = activity;
        this.bcode = bcode;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected LoginStatusVo doInBackground(Void... params) {
        return makeRequest(LoginStatusVo.class, USERAUTH_URL, "bcode", bcode, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(LoginStatusVo loginStatusVo) {
        activity.updateAccessToken(loginStatusVo);
    }
}
