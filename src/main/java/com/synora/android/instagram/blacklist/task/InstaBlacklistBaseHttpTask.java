/*
 * Shared background step of the blacklist page tasks. Subclasses set cursor, authId and
 * accessToken in their constructors, and doInBackground posts these to the blacklist endpoint and
 * returns whatever makeRequest yields, which callers check for null.
 */
package com.synora.android.instagram.blacklist.task;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class InstaBlacklistBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {

    String cursor;
    long authId;
    String accessToken;

    @Override
    public InstagramResultVo doInBackground(Void... params) {
        InstagramResultVo instagramBlacklistResultVo;
        // The first page is requested with no cursor parameter at all; later pages send the cursor
        // taken from the previous result.
        if (cursor == null) {
            instagramBlacklistResultVo = makeRequest(InstagramResultVo.class,
                    "/json/instagram/blacklist.html",
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY"
            );
        } else {
            instagramBlacklistResultVo = makeRequest(InstagramResultVo.class,
                    "/json/instagram/blacklist.html",
                    "cursor", cursor,
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY"
            );
        }
        return instagramBlacklistResultVo;
    }

}
