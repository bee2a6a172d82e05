/*
 * Runs one fans request on behalf of a screen. onPreExecute registers the task with that screen so
 * the screen can cancel it, then shows the loading message through the screen's progress views.
 */
package com.synora.android.instagram.fans.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class FansHttpTask extends FansBaseHttpTask {
    UpdateActivity updateActivity;
    AsyncTaskActivity asyncTaskActivity;

    public FansHttpTask(UpdateActivity mActivity, String accessToken, long authId, String cursor) {
        this.updateActivity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        // The screen must also implement AsyncTaskActivity, or this cast throws at construction.
        asyncTaskActivity = (AsyncTaskActivity) mActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        asyncTaskActivity.addAsyncTask(FansHttpTask.this);
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.FANS_PROGRESS);
        publishProgress(msg);
    }

    /**
     * Runs on the UI thread: it shows the progress text and bar and hides the info text.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }
}
