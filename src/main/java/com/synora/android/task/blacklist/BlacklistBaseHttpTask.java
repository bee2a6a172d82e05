/*
 * Holds the request shared by both blacklist listing tasks. Subclasses fill the package-private
 * fields in their constructors, and doInBackground fetches one page of entries with them.
 */
package com.synora.android.task.blacklist;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;

public abstract class BlacklistBaseHttpTask extends StatusHttpTask<Void, String, UserFriendshipResultVo> {
    String accessToken;
    long authId;
    String cursor;

    @Override
    public UserFriendshipResultVo doInBackground(Void... params) {
        UserFriendshipResultVo userFriendshipResultVo;
        // A null cursor requests the first page with no cursor parameter; otherwise the cursor
        // from the previous page is sent to get the next one.
        if (cursor == null) {
            userFriendshipResultVo = makeRequest(UserFriendshipResultVo.class, "/json/list/blacklist-show-new.html", "authId", String.valueOf(authId), "access_token", accessToken,"api_key","YOUR_API_KEY");
        } else {
            userFriendshipResultVo = makeRequest(UserFriendshipResultVo.class, "/json/list/blacklist-show-new.html", "cursor", cursor, "authId", String.valueOf(authId), "access_token", accessToken,"api_key","YOUR_API_KEY");
        }
        return userFriendshipResultVo;
    }
}
