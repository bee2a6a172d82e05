/*
 * Sends the same follow request as FollowRunnable but ignores the response. It does not check
 * blockPopup and posts no handler message, so the caller gets no feedback either way.
 */
package com.synora.android.instagram.runnable;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class FriendCheckFollowRunnable implements Runnable {

    IdVo idVo;
    String accessToken;
    long authId;

    UpdateActivity updateActivity;

    public FriendCheckFollowRunnable(UpdateActivity updateActivity, IdVo idVo, String accessToken, long authId) {
        this.updateActivity = updateActivity;
        this.idVo = idVo;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    public void run() {
        // The returned status is dropped, so a failed follow passes silently here.
        JUFUtil.makeRequest(updateActivity.getJuActivity(), StatusVoImpl.class, "/json/instagram/follow.html", "id", String.valueOf(this.idVo.getId()), "authId", String.valueOf(this.authId) ,"access_token", accessToken, "api_key", "YOUR_API_KEY");
    }
}
