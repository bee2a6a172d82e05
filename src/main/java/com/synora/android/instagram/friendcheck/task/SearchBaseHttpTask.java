/*
 * Provides the background step shared by the user search tasks. Subclasses set the protected
 * fields in their own constructors and supply the UI callbacks. doInBackground sends the query,
 * account id, token and API key to the search endpoint and returns the parsed FriendCheckResultVo.
 */
package com.synora.android.instagram.friendcheck.task;

import com.synora.android.instagram.friendcheck.vo.FriendCheckResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class SearchBaseHttpTask extends StatusHttpTask<Void, String, FriendCheckResultVo> {

    protected String userName;
    protected String cursor;
    protected long authId;
    protected String accessToken;

    @Override
    protected FriendCheckResultVo doInBackground(Void... params) {
        FriendCheckResultVo resultVo;

        // A null cursor asks for results without a cursor parameter; any non-null value is added
        // as the cursor parameter ahead of the query.
        if(cursor == null) {
            resultVo = makeRequest(FriendCheckResultVo.class, "/json/instagram/search.html",
                    "q", userName,
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        } else {
            resultVo = makeRequest(FriendCheckResultVo.class, "/json/instagram/search.html",
                    "cursor", cursor,
                    "q", userName,
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        }

        return resultVo;
    }
}
