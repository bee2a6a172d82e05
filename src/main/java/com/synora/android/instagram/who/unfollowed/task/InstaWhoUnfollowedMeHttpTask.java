/*
 * Runs the base unfollowers request on behalf of a screen that is both an UpdateActivity and an
 * AsyncTaskActivity. Before the request starts, it registers itself for cancellation and shows a
 * progress message. Its progress callback reveals the progress bar and hides the info text, and
 * the outer task's result handling later reverses both.
 */
package com.synora.android.instagram.who.unfollowed.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class InstaWhoUnfollowedMeHttpTask extends InstaWhoUnfollowedMeBaseHttpTask {

    private UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;

    public InstaWhoUnfollowedMeHttpTask(UpdateActivity updateActivity, String accessToken, long authId,
                                        String cursor) {
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.updateActivity = updateActivity;
        // The same object must also implement AsyncTaskActivity, or the constructor throws
        // ClassCastException.
        this.asyncTaskActivity = (AsyncTaskActivity) this.updateActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Registering in onPreExecute puts this task in the screen's list, so the screen's
        // onDestroy cancels it along with the outer task.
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
