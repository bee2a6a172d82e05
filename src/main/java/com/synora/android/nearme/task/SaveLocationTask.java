/*
 * Sends the given location's latitude and longitude with the access token to the my-location
 * endpoint in the background and returns the resulting status. The class overrides no completion
 * callback, so the result is not shown here.
 */
package com.synora.android.nearme.task;

import android.app.Activity;
import android.location.Location;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.StatusVo;

public class SaveLocationTask extends StatusHttpTask<Void, Void, StatusVo> {

	private Activity activity;
	private String accessToken;
	private Location location;
	
	public SaveLocationTask(Activity activity, String accessToken, Location location) {
		this.activity = activity;
		this.accessToken = accessToken;
		this.location = location;
	}

	@Override
	protected Activity getActivityContext() {
		return activity;
	}

	@Override
	protected StatusVo doInBackground(Void... params) {
		// The response is parsed as ResultVo and returned as a StatusVo; location must not be
		// null.
		StatusVo statusVo = makeRequest(ResultVo.class, "/v0/json/user/mylocation.html",
				"lat", String.valueOf(location.getLatitude()), "lng", String.valueOf(location.getLongitude()), 
				"access_token", accessToken, "api_key", "YOUR_API_KEY");
		return statusVo;
	}
}
