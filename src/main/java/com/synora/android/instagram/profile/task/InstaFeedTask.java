/*
 * Loads a user's feed in the background and hands it to a grid adapter. Callers build the task
 * with the credentials and user id, and may attach a progress view and the adapter. When the task
 * runs, the progress view is shown, then the feed endpoint is queried, and the parsed feed is
 * passed to the adapter.
 */
package com.synora.android.instagram.profile.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.instagram.profile.adapter.InstaProfileGridAdapter;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.task.StatusHttpTask;

public class InstaFeedTask extends StatusHttpTask<Void, String, InstagramFeedVo> {

    private Activity mActivity;

    private String accessToken;

    private long authId;

    private String userId;

    private InstaProfileGridAdapter adapter;

    private View progressView;


    public InstaFeedTask(Activity activity, String accessToken, long authId, String userId) {
        this.mActivity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.userId = userId;
    }

    @Override
    protected Activity getActivityContext() {
        return mActivity;
    }

    @Override
    protected void onPreExecute() {
        // A progress view is optional: when none was set, the pre-execute step does nothing.
        if (null != progressView) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected InstagramFeedVo doInBackground(Void... params) {
        // The request parameters follow the class and path as alternating name and value strings.
        // The numeric authId is turned into text first, so 42 is sent as "42".
        InstagramFeedVo resultVo = makeRequest(InstagramFeedVo.class, "/json/instagram/feed.html", "userId",
                userId, "authId", String.valueOf(authId), "access_token", accessToken, "api_key",
                "YOUR_API_KEY");
        return resultVo;
    }

    @Override
    protected void onPostExecute(InstagramFeedVo result) {
        // setAdapter must be called before the task runs, because the result is handed to the
        // adapter with no null check.
        adapter.update(result);
    }

    public InstaProfileGridAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(InstaProfileGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void setProgressView(View loadingView) {
        this.progressView = loadingView;
    }
}
