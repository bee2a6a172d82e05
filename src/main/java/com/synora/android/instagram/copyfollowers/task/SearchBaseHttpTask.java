/*
 * Background request shared by the search tasks: subclasses set userName, accessToken, cursor and
 * authId, and doInBackground sends them as the query to the search endpoint, returning the parsed
 * result to the subclass's onPostExecute.
 */
package com.synora.android.instagram.copyfollowers.task;

import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class SearchBaseHttpTask extends StatusHttpTask<Void, String, InstagramResultVo> {
    protected String userName;
    protected String accessToken;
    protected String cursor;
    protected long authId;

    @Override
    protected InstagramResultVo doInBackground(Void... params) {
        String api_key = "YOUR_API_KEY";

        InstagramResultVo instagramResultVo;
        // A null cursor requests the first page; otherwise the cursor continues an earlier search.
        if (cursor == null) {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/search.html", "q", userName, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", api_key);
        } else {
            instagramResultVo = makeRequest(InstagramResultVo.class, "/json/instagram/search.html", "cursor", cursor, "q", userName, "authId", String.valueOf(authId), "access_token", accessToken, "api_key", api_key);
        }

        return instagramResultVo;
    }
}
