package com.synora.android.shared.vo;

import java.io.Serializable;

/**
 * Reply of the access-token exchange (FetchAccessTokenTask): the signed-in user's id and access
 * token, whether this login created the account, and the UI version to show.
 */
public class LoginResponse implements Serializable {

    public String userId;
    public String accessToken;
    public boolean isCfSignUp;
    public int uiVersion;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isCfSignUp() {
        return isCfSignUp;
    }

    public int getUiVersion() {
        return uiVersion;
    }
}
