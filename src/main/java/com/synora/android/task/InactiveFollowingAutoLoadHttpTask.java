/*
 * Holds only the constructor, the activity context and the UI callbacks. The accessToken, authId
 * and cursor it sets are inherited from InactiveFollowingBaseTask, and the background request also
 * comes from the base class.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;

/**
 * Loads the next page of inactive followings, from the cursor, and hands it to the auto-loading
 * list.
 */
public class InactiveFollowingAutoLoadHttpTask extends InactiveFollowingBaseTask {

	private Activity activity;
	private AutoLoadAdapter<InactiveResultVo> autoLoadAdapter;

	public InactiveFollowingAutoLoadHttpTask(Activity activity, AutoLoadAdapter<InactiveResultVo> autoLoadAdapter, String accessToken, long authId, String cursor) {
		this.activity = activity;
		this.autoLoadAdapter = autoLoadAdapter;
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
	}

	@Override
	protected Activity getActivityContext() {
		return activity;
	}

	@Override
	protected void onPostExecute(InactiveResultVo result) {
		// The result goes straight to the adapter without any check, null included.
		autoLoadAdapter.update(result);
	}

	@Override
	protected void onCancelled() {
		// After a cancel, AsyncTask runs this instead of onPostExecute, so the adapter's pending
		// auto-load is cleared here.
		autoLoadAdapter.clearAutoLoad();
	}
}
