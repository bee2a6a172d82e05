/*
 * Sends an unfollow request for the target user id from the given account, the same way the follow
 * task does but to UNFOLLOW_URL. A successful answer changes nothing on screen. Only an answer
 * with an error code writes its message into the info view, and a null answer shows nothing.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.twitter.fragment.FriendCheckActivity;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Unfollows, from the current account, the other user of a friend check. The screen is already
 * redrawn before this runs; a failure shows the backend's message.
 */
public class FriendCheckUnfollowHttpTask extends StatusHttpTask<Void, String, StatusVo> {

    private FriendCheckActivity friendCheckActivity;
    private long authId;
    private String accessToken;
    /**
     * Numeric user id of the account to unfollow, sent as id.
     */
    private long targetUserId;

    public FriendCheckUnfollowHttpTask(FriendCheckActivity friendCheckActivity, long authId, String accessToken, long targetUserId) {
        this.friendCheckActivity = friendCheckActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        this.targetUserId = targetUserId;
    }

    @Override
    protected Activity getActivityContext() {
        return friendCheckActivity.getJuActivity();
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, UNFOLLOW_URL,
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "id", String.valueOf(targetUserId),
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // Null and successful answers leave the screen as it is.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            friendCheckActivity.getInfoTextView().setText(statusVo.getMessage());
            friendCheckActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }
}
