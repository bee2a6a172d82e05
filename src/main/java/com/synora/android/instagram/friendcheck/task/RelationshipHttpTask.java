/*
 * Fetches relationship data for one friend-check row and hands it back to the screen. The request
 * runs off the UI thread in doInBackground. onPostExecute then passes the reply, together with the
 * FriendCheckVo the task was created for, to InstaFriendCheckActivity.updateView, so the result
 * can be matched to its row.
 */
package com.synora.android.instagram.friendcheck.task;

import android.app.Activity;

import com.synora.android.instagram.friendcheck.fragment.InstaFriendCheckActivity;
import com.synora.android.instagram.friendcheck.vo.FriendCheckVo;
import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.task.StatusHttpTask;

public class RelationshipHttpTask extends StatusHttpTask<Void, Void, InstaRelationshipVo> {

    protected String accessToken;
    protected long authId;
    protected String id;

    private InstaFriendCheckActivity friendCheckActivity;
    private FriendCheckVo friendCheckVo;

    public RelationshipHttpTask(final InstaFriendCheckActivity friendCheckActivity, final FriendCheckVo friendCheckVo, final String accessToken, final long authId, final String id) {
        super();
        this.friendCheckActivity = friendCheckActivity;
        this.friendCheckVo = friendCheckVo;
        this.accessToken = accessToken;
        this.authId = authId;
        this.id = id;
    }

    @Override
    protected Activity getActivityContext() {
        return friendCheckActivity.getJuActivity();
    }

    @Override
    protected InstaRelationshipVo doInBackground(final Void... params) {
        // Sends the target id, the account id as a decimal string, the token and an API key to the
        // relationship endpoint and parses the reply as InstaRelationshipVo.
        return makeRequest(InstaRelationshipVo.class, "/json/instagram/relationship.html",
                "id", id,
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(InstaRelationshipVo instaRelationshipVo) {
        friendCheckActivity.updateView(instaRelationshipVo, friendCheckVo);
    }
}
