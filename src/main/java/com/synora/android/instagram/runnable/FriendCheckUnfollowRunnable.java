/*
 * Sends an unfollow request for one id and ignores the response. It skips blockPopup and posts no
 * handler message, so the caller learns nothing of the outcome.
 */
package com.synora.android.instagram.runnable;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class FriendCheckUnfollowRunnable implements Runnable {

    IdVo userVo;
    String accessToken;
    long authId;


    UpdateActivity updateActivity;

    public FriendCheckUnfollowRunnable(UpdateActivity updateActivity, IdVo userVo, String accessToken, long authId) {
        this.updateActivity = updateActivity;
        this.userVo = userVo;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    public void run() {
        // The status returned by the request is not read, so any failure goes unseen at this
        // point.
        JUFUtil.makeRequest(updateActivity.getJuActivity(), StatusVoImpl.class, "/json/instagram/unfollow.html", "id", String.valueOf(this.userVo.getId()), "authId", String.valueOf(this.authId) ,"access_token", accessToken, "api_key", "YOUR_API_KEY");
    }
}
