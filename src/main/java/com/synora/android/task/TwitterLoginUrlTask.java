package com.synora.android.task;

import android.app.Activity;
import android.content.Intent;

import com.synora.android.R;
import com.synora.android.activity.LaunchActivity;
import com.synora.android.activity.WebViewActivity;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class TwitterLoginUrlTask extends StatusHttpTask<Void, String, StatusVo> {

    // Properties
    private LaunchActivity launchActivity;

    public TwitterLoginUrlTask(LaunchActivity launchActivity) {

        this.launchActivity = launchActivity;
    }

    @Override
    protected Activity getActivityContext() {

        return launchActivity;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        launchActivity.showProgress(null);
    }

    @Override
    protected StatusVo doInBackground(Void... urls) {

        return makeRequest(StatusVoImpl.class, "/v2/json/twitter/app-authenticate-v2.html",
                "sendTo", "synora://twitterlogin",
                "api_key", "YOUR_API_KEY"
        );
    }

    protected void onPostExecute(StatusVo statusVo) {

        // The URL travels in the message field; success needs a non-null result, no error code and
        // a non-null message, so a result carrying both an error code and a message still counts
        // as failure.
        if (statusVo != null && statusVo.getBuffrErrorCode() == null && statusVo.getMessage() != null) {
            Intent intent = new Intent(launchActivity.getApplicationContext(), WebViewActivity.class);
            intent.putExtra("url", statusVo.getMessage());
            launchActivity.startActivity(intent);
            launchActivity.hideProgress();
        }
        else {
            final String loginFailed = launchActivity.getString(R.string.LOGIN_FAILED);
            launchActivity.showError(loginFailed);
        }
    }
}
