/*
 * Runs the inactive-following request for an UpdateActivity. Before the request starts, it
 * registers itself with the same object viewed as an AsyncTaskActivity and shows a progress
 * message in that activity's views.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class InactiveFollowingHttpTask extends InactiveFollowingBaseTask{

	UpdateActivity updateActivity;
	AsyncTaskActivity asyncTaskActivity;
	
	public InactiveFollowingHttpTask(UpdateActivity mActivity, String accessToken, long authId, String cursor) {
		updateActivity = mActivity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
		// The one activity is cast to both types, so the constructor throws ClassCastException
		// unless it implements AsyncTaskActivity as well.
		this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
	}

	@Override
	protected Activity getActivityContext() {
		return updateActivity.getJuActivity();
	}

	@Override
    protected void onPreExecute() {
		asyncTaskActivity.addAsyncTask(this);
		String msg = updateActivity.getJuActivity().getResources().getString(R.string.INACTIVE_FOLLOWING_PROGRESS);
		// Sent through onProgressUpdate, which reads only messages[0], so the message must be the
		// first value published.
		publishProgress(msg);
    }

	@Override
	protected void onProgressUpdate(String... messages) {
		updateActivity.getProgressTextView().setText(messages[0]);
		updateActivity.getProgressBar().setVisibility(View.VISIBLE);
		updateActivity.getInfoTextView().setVisibility(View.GONE);
	}
	
}
