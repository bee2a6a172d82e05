/*
 * Fetches one page of new followers and keeps the host's progress views in step. onPreExecute
 * registers the task with the activity through AsyncTaskActivity and publishes the progress text.
 * doInBackground picks the request form based on the cursor. onProgressUpdate shows the text and
 * bar and hides the info text.
 */
package com.synora.android.task.who.followed;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.WhoResultVo;

/**
 * Fetches the account's new followers, one page from the cursor (the first page when it is null),
 * while driving the UpdateActivity's progress text, bar and info views.
 */
public class WhoFollowedMeHttpTask extends StatusHttpTask<Void, String, WhoResultVo> {
    private UpdateActivity updateActivity;
    /**
     * The same object as updateActivity, cast once in the constructor.
     */
    private AsyncTaskActivity asyncTaskActivity;
    private String accessToken;
    private long authId;
    private String cursor;

    /**
     * The activity must also implement AsyncTaskActivity.
     */
    public WhoFollowedMeHttpTask(UpdateActivity activity, String accessToken, long authId, String cursor) {
        this.updateActivity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        // This cast throws ClassCastException when the activity does not implement
        // AsyncTaskActivity, so a wrong host fails at construction rather than later.
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the progress is published, so the activity holds the task
        // from its start.
        asyncTaskActivity.addAsyncTask(this);
        publishProgress(updateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_PROGRESS));
    }

    @Override
    protected WhoResultVo doInBackground(Void... params) {
        // A null cursor omits the cursor pair from the request.
        if (cursor == null) {
            return makeRequest(WhoResultVo.class, WHO_FOLLOWED_ME_URL, "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }
        return makeRequest(WhoResultVo.class, WHO_FOLLOWED_ME_URL, "cursor", cursor,
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the single string published from onPreExecute.
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        // Hiding the info text clears any earlier message while the page loads.
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
