/*
 * Sends the given access token to the server on a background thread to get an Instagram
 * add-account URL, then opens that URL in WebViewActivity with the instagramLogin flag set. The
 * progress bar is shown in onPreExecute and hidden in onPostExecute, which also dismisses the
 * dialog fragment before either starting the web view or showing a toast with the error text.
 */
package com.synora.android.instagram.account;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Task to fetch the add-account URL for instagram and open it
 */
public class InstagramAccountAddHttpTask extends StatusHttpTask<Void, String, StatusVo> {
    private Activity juActivity;
    private String accessToken;
    private ProgressBar progressBar;
    private DialogFragment fragment;

    public InstagramAccountAddHttpTask(DialogFragment fragment, Activity content, String accessToken, ProgressBar progressBar) {
        this.fragment = fragment;
        this.juActivity = content;
        this.accessToken = accessToken;
        this.progressBar = progressBar;
    }

    @Override
    protected Activity getActivityContext() {
        // Supplies the activity that the StatusHttpTask base class asks for.
        return juActivity;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        // The response is parsed into StatusVoImpl; on success its message field carries the URL
        // that onPostExecute opens.
        return makeRequest(StatusVoImpl.class, "/json/instagram/auth-add-url.html", "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        progressBar.setVisibility(View.GONE);
        fragment.dismiss();
        // Success means a response arrived with no error code; a null result or one with an error
        // code goes to the toast.
        if (null != statusVo && null == statusVo.getBuffrErrorCode()) {
            Intent intent = new Intent(juActivity, WebViewActivity.class);
            intent.putExtra("url", statusVo.getMessage());
            intent.putExtra("instagramLogin", true);
            juActivity.startActivity(intent);
        } else {
            // This default text is used only for a null response; a response with an error code
            // shows its own message instead.
            String msgStr = fragment.getString(R.string.UNKNOWN_ERROR);
            if (null != statusVo) {
                msgStr = statusVo.getMessage();
            }
            Toast.makeText(juActivity, msgStr, Toast.LENGTH_SHORT).show();
        }
    }
}
