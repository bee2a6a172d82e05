/*
 * Builds the request parameters for the inactive-following endpoint from the authId, accessToken
 * and optional cursor that a subclass sets. It returns the InactiveResultVo parsed by makeRequest.
 */
package com.synora.android.task;

import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class InactiveFollowingBaseTask extends StatusHttpTask<Void, String, InactiveResultVo> {

	long authId;
	String accessToken;
	String cursor;

	@Override
	public InactiveResultVo doInBackground(Void... params) {
		// Copied into an ArrayList because Arrays.asList gives a fixed-size list, and the cursor
		// pair may still have to be appended.
		List<String> attrs = new ArrayList<String>(Arrays.asList(
				"authId", String.valueOf(authId),
				"access_token", accessToken,
				"api_key", "YOUR_API_KEY"));
		if (cursor != null) {
			attrs.add("cursor");
			attrs.add(cursor);
		}
		InactiveResultVo resultVo = this.makeRequest(
				InactiveResultVo.class, "/json/twitter/inactive-following.html", attrs.toArray(new String[attrs.size()]));
		
	    return resultVo;
	}
	
}
