/*
 * Loads one page of non-followers for the screen. Before the request it registers itself with the
 * fragment, so onDestroy can cancel it, and shows the progress message. The UpdateActivity passed
 * in must also implement AsyncTaskActivity, or the constructor's cast throws.
 */
package com.synora.android.instagram.nonfollowers.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class NonFollowersHttpTask extends NonFollowersBaseHttpTask {

    UpdateActivity updateActivity;
    AsyncTaskActivity asyncTaskActivity;

    public NonFollowersHttpTask(final UpdateActivity mActivity, final String accessToken, final long authId, final String cursor) {
        this.updateActivity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {
        // Registering here, and not in the constructor, means only tasks that actually start are
        // tracked.
        this.asyncTaskActivity.addAsyncTask(this);

        String msg = this.updateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_PROGRESS);
        // Routed through onProgressUpdate, which sets the text, shows the progress bar and hides
        // the info text.
        this.publishProgress(msg);
    }

    @Override
    protected void onProgressUpdate(final String... values) {
        this.updateActivity.getProgressTextView().setText(values[0]);
        this.updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        this.updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

}
