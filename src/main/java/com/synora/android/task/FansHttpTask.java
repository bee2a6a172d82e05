package com.synora.android.task;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

/**
 * Fans request tied to an UpdateActivity, which must also implement AsyncTaskActivity.
 */
public class FansHttpTask extends FansBaseHttpTask {

    UpdateActivity updateActivity;
    AsyncTaskActivity asyncTaskActivity;

    public FansHttpTask (UpdateActivity mActivity, String accessToken,long authId, String cursor) {
        this.updateActivity = mActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
    }

    @Override
    protected Activity getActivityContext() {
        return this.updateActivity.getJuActivity();
    }

    /**
     * Registers the task with its activity first, then shows the fans progress message.
     */
    @Override
    protected void onPreExecute() {

        // add this task to the activity task list
        asyncTaskActivity.addAsyncTask(this);

        // push the progress message to the main thread
        String fansProgressMessage = updateActivity.getJuActivity().getResources().getString(R.string.FANS_PROGRESS);
        // Called from onPreExecute, so the update is posted to the main thread and applied shortly
        // afterwards.
        publishProgress(new String[] { fansProgressMessage });

    }

    /**
     * result[0] is the message text. The bar is shown and any earlier error message is hidden.
     */
    @Override
    protected void onProgressUpdate(String... result) {

        // set the progress message in progress status activity text view
        updateActivity.getProgressTextView().setText(result[0]);
        // show progress bar
        updateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
        // hide the publish error message
        updateActivity.getInfoTextView().setVisibility(TextView.GONE);

    }

}
