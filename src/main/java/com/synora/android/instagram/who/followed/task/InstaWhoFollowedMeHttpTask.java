/*
 * A page request bound to a screen. Before it runs, it adds itself to the screen's task list and
 * shows the copy-followers progress text. It does not handle the result: the caller reads it
 * through get().
 */
package com.synora.android.instagram.who.followed.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class InstaWhoFollowedMeHttpTask extends InstaWhoFollowedMeBaseHttpTask {

    private AsyncTaskActivity asyncTaskActivity;

    private UpdateActivity updateActivity;

    public InstaWhoFollowedMeHttpTask(UpdateActivity updateActivity,
                                      String accessToken, long authId, String cursor) {
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.updateActivity = updateActivity;
        // The object passed in must also implement AsyncTaskActivity, or this cast throws.
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Registering here lets the screen's onDestroy cancel this request along with the outer
        // task.
        asyncTaskActivity.addAsyncTask(this);
        String text = updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_PROGRESS);
        // onPreExecute runs on the main thread, and the published text reaches onProgressUpdate on
        // that same thread.
        publishProgress(text);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateActivity.getProgressTextView().setText(values[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        // Any earlier info or error message is hidden while the page loads.
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

}
