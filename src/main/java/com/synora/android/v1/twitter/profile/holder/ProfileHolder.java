/*
 * Holds what a profile dialog and its action buttons share: an access token, an auth uid, a button
 * group and the id value of the shown profile. It implements Serializable, so every field type
 * must also be serializable. The fields are public and also have accessors, so writes through
 * either path change the same state.
 */
package com.synora.android.v1.twitter.profile.holder;

import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.vo.IdVo;

import java.io.Serializable;

public class ProfileHolder implements Serializable {
    public String accessToken;
    public String authUid;
    public ButtonGroup buttonGroup;
    /**
     * The unblacklist and unwhitelist listeners pass this value to their remove tasks, instead of
     * the id tagged on the clicked view.
     */
    public IdVo<Long> resultVo;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthUId() {
        return authUid;
    }

    public void setAuthUId(String authUid) {
        this.authUid = authUid;
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public void setButtonGroup(ButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    public IdVo<Long> getResultVo() {
        return resultVo;
    }

    public void setResultVo(IdVo resultVo) {
        this.resultVo = resultVo;
    }
}
