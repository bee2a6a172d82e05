/*
 * Runs the non-followers request for an UpdateActivity. Before the request starts, it registers
 * itself with the same object viewed as an AsyncTaskActivity and shows a progress message in that
 * activity's views.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;

public class NonFollowersHttpTask extends NonFollowersBaseHttpTask{
	
	UpdateActivity updateActivity;
	AsyncTaskActivity asyncTaskActivity;
	
	public NonFollowersHttpTask(UpdateActivity mActivity, String accessToken, long authId, String cursor) {
			updateActivity = mActivity;
			this.accessToken = accessToken;
			this.authId = authId;
			this.cursor = cursor;
			// Throws ClassCastException unless the activity also implements AsyncTaskActivity.
			this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
	}

	@Override
	protected Activity getActivityContext() {
		return updateActivity.getJuActivity();
	}
	
	@Override
    protected void onPreExecute() {
		asyncTaskActivity.addAsyncTask(this);
		String msg = updateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_PROGRESS);
		// Routed through onProgressUpdate so that showing the progress text, bar and info view
		// happens in one place.
		publishProgress(msg);
    }

	@Override
	protected void onProgressUpdate(String... values) {
		// Only values[0] is read, so each publish must pass the message first.
		updateActivity.getProgressTextView().setText(values[0]);
		updateActivity.getProgressBar().setVisibility(View.VISIBLE);
		updateActivity.getInfoTextView().setVisibility(View.GONE);
	}
	
}
