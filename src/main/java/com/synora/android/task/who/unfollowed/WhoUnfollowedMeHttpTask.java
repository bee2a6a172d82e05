/*
 * Runs the base unfollower request for a screen that is both an UpdateActivity and an
 * AsyncTaskActivity, and shows a progress message while it runs. The constructor casts the same
 * activity to AsyncTaskActivity, so one that does not implement it fails there with
 * ClassCastException. onPreExecute registers the task with the activity and publishes the
 * localized text, which onProgressUpdate shows with the progress bar while hiding the info text.
 */
package com.synora.android.task.who.unfollowed;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class WhoUnfollowedMeHttpTask extends WhoUnfollowedMeBaseHttpTask {
    private UpdateActivity updateActivity;
    AsyncTaskActivity asyncTaskActivity;

    public WhoUnfollowedMeHttpTask(UpdateActivity activity, String accessToken, long authId, String cursor) {
        this.updateActivity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        asyncTaskActivity.addAsyncTask(this);
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.WHO_UNFOLLOWED_ME_PROGRESS);
        publishProgress(msg);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
