/*
 * Fetches a further page of near-me results from a cursor and hands it to the auto-load adapter.
 * The location is read from the activity at construction, so that activity must also implement
 * INearMeFragment.
 */
package com.synora.android.nearme.task;

import android.app.Activity;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.nearme.INearMeFragment;
import com.synora.android.nearme.vo.NearMeResultVo;

public class NearMeAutoLoadHttpTask extends NearMeBaseHttpTask {

	UpdateActivity activity;
	AutoLoadAdapter<NearMeResultVo> autoLoadAdapter;

	public NearMeAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<NearMeResultVo> autoLoadAdapter,
			String accessToken, long authId, String cursor) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
		this.autoLoadAdapter = autoLoadAdapter;
		
		INearMeFragment iNearMeFragment = (INearMeFragment) activity;
		this.location = iNearMeFragment.getLocation();
	}

	@Override
	protected Activity getActivityContext() {
		return activity.getJuActivity();
	}

	@Override
	protected void onPostExecute(NearMeResultVo resultVo) {
		autoLoadAdapter.update(resultVo);
	}

	@Override
	protected void onCancelled() {
		// On cancellation the adapter's auto-load state is cleared instead of receiving a result.
		autoLoadAdapter.clearAutoLoad();
	}
}
