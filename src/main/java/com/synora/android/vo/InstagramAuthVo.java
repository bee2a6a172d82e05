package com.synora.android.vo;

import java.io.Serializable;

/**
 * The Instagram side of a connected account: its name, screen name and profile image.
 */
public class InstagramAuthVo implements AuthVo, Serializable {
    private String name;
    private String screenName;
    private String profileImageUrl;

    @Override
    public String getAuthProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public String getAuthName() {
        return name;
    }

    @Override
    public String getAuthScreenName() {
        return screenName;
    }

    public String getFullName() {
        return name;
    }

    public String getUsername() {
        return screenName;
    }
}
