/*
 * Holds the shared background request for near-me lookups. Subclasses set the token, account id,
 * optional cursor and location before the task runs.
 */
package com.synora.android.nearme.task;

import android.location.Location;

import com.synora.android.nearme.vo.NearMeResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class NearMeBaseHttpTask extends StatusHttpTask<Void, String, NearMeResultVo> {

	String accessToken;
	long authId;
	String cursor;
	Location location;

	@Override
	public NearMeResultVo doInBackground(Void... params) {
		NearMeResultVo resultVo;
		
		// A null cursor asks for the first page. Otherwise the cursor is added in front of the
		// same parameters to fetch a later page. In both cases location must be set, or reading
		// its latitude throws.
		if(cursor == null) {
			resultVo = makeRequest(NearMeResultVo.class, "/v0/json/user/nearme.html",
					"authId", String.valueOf(authId), "lat", String.valueOf(location.getLatitude()), 
					"lng", String.valueOf(location.getLongitude()), "access_token", accessToken, 
					"api_key", "YOUR_API_KEY");
		} else {
			resultVo = makeRequest(NearMeResultVo.class, "/v0/json/user/nearme.html", "cursor", cursor,
					"authId", String.valueOf(authId), "lat", String.valueOf(location.getLatitude()), 
					"lng", String.valueOf(location.getLongitude()), "access_token", accessToken, 
					"api_key", "YOUR_API_KEY");
		}

		return resultVo;
	}
}
