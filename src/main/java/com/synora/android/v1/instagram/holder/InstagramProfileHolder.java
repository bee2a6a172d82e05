/*
 * Groups an access token, an auth user id, an Instagram user value and a button group in a
 * Serializable holder; serializing succeeds only if the type of each non-null field is itself
 * serializable.
 */
package com.synora.android.v1.instagram.holder;

import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

import java.io.Serializable;

public class InstagramProfileHolder implements Serializable {

    public String accessToken;
    public String authUId;
    public InstagramUserVo userVo;
    public ButtonGroup buttonGroup;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUId) {
        this.authUId = authUId;
    }

    public InstagramUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(InstagramUserVo userVo) {
        this.userVo = userVo;
    }

    public void setButtonGroup(ButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

}
