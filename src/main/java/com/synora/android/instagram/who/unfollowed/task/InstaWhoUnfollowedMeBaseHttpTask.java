/*
 * Sends the new-unfollowers JSON request and returns the parsed InstaWhoResultVo. Subclasses set
 * accessToken, authId and cursor before executing and supply the UI callbacks.
 */
package com.synora.android.instagram.who.unfollowed.task;

import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class InstaWhoUnfollowedMeBaseHttpTask extends StatusHttpTask<Void, String, InstaWhoResultVo> {

	protected String accessToken;
	protected long authId;
	protected String cursor;

	@Override
	protected InstaWhoResultVo doInBackground(Void... params) {
		InstaWhoResultVo resultVo;
		// A null cursor requests the first page. Otherwise the cursor parameter goes ahead of the
		// same account parameters, so the next page is returned.
		if (cursor == null) {
			resultVo = makeRequest(InstaWhoResultVo.class,
					"/json/instagram/new-unfollowers.html", "authId", String.valueOf(authId), "access_token",
					accessToken, "api_key", "YOUR_API_KEY");
		} else {
			resultVo = makeRequest(InstaWhoResultVo.class,
					"/json/instagram/new-unfollowers.html", "cursor", cursor, "authId", String.valueOf(authId),
					"access_token", accessToken, "api_key", "YOUR_API_KEY");
		}
		return resultVo;
	}

}
