package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

/**
 * The answer to a Twitter login: whether it succeeded, and the user and access token it gave.
 */
public class LoginStatusVo extends StatusVoImpl {
    private boolean success;
    private String userId;
    private String accessToken;

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
