/*
 * Fetches the Instagram login URL from the server off the UI thread and opens it in a
 * WebViewActivity that is flagged as an Instagram login. A progress view is shown before the
 * request and hidden once the web view is launched. A missing URL or any error code shows the
 * login-failed message instead.
 */
package com.synora.android.instagram.login;

import android.app.Activity;
import android.content.Intent;

import com.synora.android.R;
import com.synora.android.activity.LaunchActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstagramLoginUrlTask extends StatusHttpTask<Void, String, StatusVo> {
    private LaunchActivity activity;

    public InstagramLoginUrlTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(null);
    }

    @Override
    protected StatusVo doInBackground(Void... voids) {
        StatusVo statusVo = makeRequest(StatusVoImpl.class, "/json/instagram/login-url.html", "api_key", "YOUR_API_KEY");
        return statusVo;
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // Success needs both no error code and a non-null message, because the message field
        // carries the URL that is opened.
        if (statusVo.getBuffrErrorCode() == null && statusVo.getMessage() != null) {
            Intent webViewIntent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
            webViewIntent.putExtra("url", statusVo.getMessage());
            webViewIntent.putExtra("instagramLogin", true);
            activity.startActivity(webViewIntent);
            activity.hideProgress();
        } else {
            String error = activity.getString(R.string.LOGIN_FAILED);
            activity.showError(error);
        }
    }
}
