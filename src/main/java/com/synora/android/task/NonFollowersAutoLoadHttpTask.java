package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.ResultVo;

public class NonFollowersAutoLoadHttpTask extends NonFollowersBaseHttpTask {

	Activity activity;
	AutoLoadAdapter<ResultVo> autoLoadAdapter;
	
	public NonFollowersAutoLoadHttpTask(Activity mActivity, AutoLoadAdapter<ResultVo> arrayAdapter,
			String accessToken, long authId, String cursor) {
		activity = mActivity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
		this.autoLoadAdapter = arrayAdapter;
	}

	@Override
	public ResultVo doInBackground(Void... params) {
		ResultVo resultVo = null;
		// The request is retried every 3 seconds while it returns 916. Null is returned when the
		// request fails or when cancelled before any other result. An interrupt returns the last
		// 916 result as is.
		while (!isCancelled()) {
			resultVo = super.doInBackground(params);
			// error 916: result not ready yet, retry after a pause
			if (resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
				try {
					Thread.sleep(3000);
					continue;
				} catch (InterruptedException e) {
					return resultVo;
				}
			} else {
				return resultVo;
			}
		}
		return null;
	}
	
	@Override
	protected Activity getActivityContext() {
		return activity;
	}
	
	@Override
	protected void onPostExecute(ResultVo resultVo) {
		autoLoadAdapter.update(resultVo);
	}
	
	/**
	 * When cancelled, onPostExecute is not called, so the adapter's auto-load state is cleared
	 * here instead.
	 */
	@Override
	protected void onCancelled() {
		autoLoadAdapter.clearAutoLoad();
	}
	
	
}
