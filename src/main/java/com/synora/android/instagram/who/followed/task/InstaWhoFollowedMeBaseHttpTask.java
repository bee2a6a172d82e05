/*
 * Abstract task that fetches one page of new followers with StatusHttpTask.makeRequest and parses
 * the reply into InstaWhoResultVo. Subclasses fill accessToken, authId and cursor before the task
 * runs, and they name the Activity the request runs against.
 */
package com.synora.android.instagram.who.followed.task;

import android.app.Activity;

import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.task.StatusHttpTask;

public abstract class InstaWhoFollowedMeBaseHttpTask extends StatusHttpTask<Void, String, InstaWhoResultVo> {

    protected String accessToken;

    protected long authId;

    protected String cursor;

    @Override
    protected InstaWhoResultVo doInBackground(Void... params) {
        // A null cursor asks for the first page. Otherwise the cursor goes first, ahead of the
        // same three parameters.
        if (cursor == null) {
            return makeRequest(InstaWhoResultVo.class,
                    "/json/instagram/new-followers.html",
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        } else {
            return makeRequest(InstaWhoResultVo.class,
                    "/json/instagram/new-followers.html",
                    "cursor", cursor,
                    "authId", String.valueOf(authId),
                    "access_token", accessToken,
                    "api_key", "YOUR_API_KEY");
        }
    }

    /**
     * Redeclared abstract so that every subclass has to supply the context.
     */
    @Override
    protected abstract Activity getActivityContext();
}
