/*
 * Fetches the non-followers result for the authId and access token that a subclass sets, adding
 * the cursor parameter only when one is present. Subclasses supply the activity context.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.v1.vo.ResultVo;

public abstract class NonFollowersBaseHttpTask extends StatusHttpTask<Void, String, ResultVo>{

	String accessToken;
	long authId;
	String cursor;
	
	@Override
	public ResultVo doInBackground(Void... params) {
		ResultVo resultVo = null;
		// A null cursor requests the first page; otherwise the cursor pair is sent first.
		if (cursor == null) {
			resultVo = this.makeRequest(
					ResultVo.class, "/json/twitter/non-followers.html", "authId", String.valueOf(authId),
			"access_token", accessToken,
			"api_key", "YOUR_API_KEY");
		} else {
			resultVo = this.makeRequest(
					ResultVo.class, "/json/twitter/non-followers.html", "cursor", cursor, "authId", String.valueOf(authId),
			"access_token", accessToken,
			"api_key", "YOUR_API_KEY");
		}
		
		return resultVo;
	}
	
	@Override
	protected abstract Activity getActivityContext();
	
}
