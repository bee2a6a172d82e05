/*
 * Holds the request fields shared by the non-follower HTTP tasks and sends the request. Subclasses
 * set accessToken, authId and cursor in their constructors and supply the activity context.
 * doInBackground makes a single makeRequest call and returns the parsed InstagramResultVo.
 */
package com.synora.android.instagram.nonfollowers.task;

import android.app.Activity;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class NonFollowersBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {

    String accessToken;
    long authId;
    String cursor;

    @Override
    protected abstract Activity getActivityContext();

    @Override
    public InstagramResultVo doInBackground(final Void... params) {
        InstagramResultVo instagramResultVo;
        // A null cursor requests the first page. Otherwise the cursor from an earlier result is
        // sent as an extra parameter along with the same credentials.
        if (cursor == null) {
            instagramResultVo = this.makeRequest(InstagramResultVo.class, "/json/instagram/non-followers.html",
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        } else {
            instagramResultVo = this.makeRequest(InstagramResultVo.class, "/json/instagram/non-followers.html",
                    "cursor", cursor,
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        }
        return instagramResultVo;
    }

}
