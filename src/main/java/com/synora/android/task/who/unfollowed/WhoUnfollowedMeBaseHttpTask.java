/*
 * Fetches one page of new unfollowers for the account given by authId, sending the cursor
 * parameter only when a cursor is set, so a null cursor asks for the first page. Subclasses fill
 * the three protected fields before execution and supply the context activity; the inherited
 * makeRequest returns the answer as a WhoResultVo.
 */
package com.synora.android.task.who.unfollowed;

import android.app.Activity;

import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.WhoResultVo;

public abstract class WhoUnfollowedMeBaseHttpTask extends StatusHttpTask<Void, String, WhoResultVo> {
    protected String accessToken;
    protected long authId;
    protected String cursor;

    @Override
    protected abstract Activity getActivityContext();

    @Override
    protected WhoResultVo doInBackground(Void... params) {
        WhoResultVo resultVo;
        if (cursor == null) {
            resultVo = makeRequest(WhoResultVo.class, "/json/twitter/new-unfollowers-v2.html", "authId", String.valueOf(authId),
                    "access_token", accessToken, "api_key", "YOUR_API_KEY");
        } else {
            resultVo = makeRequest(WhoResultVo.class, "/json/twitter/new-unfollowers-v2.html", "cursor", cursor,
                    "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
        }
        return resultVo;
    }
}
