/*
 * Bundles what a profile view needs into one mutable object: the session's access token and auth
 * id, the user being shown, a feed result and the button group to display. Callers fill it through
 * the setters and pass it on; the adapter in this document, for example, builds a new one for
 * every bound row with ButtonGroup.UNFOLLOW.
 */
package com.synora.android.instagram.holder;

import com.synora.android.enums.ButtonGroup;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

public class InstagramProfileHolder {
    private String accessToken;
    private long authId;
    private InstagramUserVo userVo;
    private InstagramFeedVo resultVo;
    private ButtonGroup buttonGroup;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public InstagramUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(InstagramUserVo userVo) {
        this.userVo = userVo;
    }

    public InstagramFeedVo getResultVo() {
        return resultVo;
    }

    public void setResultVo(InstagramFeedVo instagramFeedVo) {
        this.resultVo = instagramFeedVo;
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public void setButtonGroup(ButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }
}
