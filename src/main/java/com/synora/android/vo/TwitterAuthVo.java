package com.synora.android.vo;

import java.io.Serializable;

/**
 * The Twitter side of a connected account: its id, name, screen name and profile image.
 */
public class TwitterAuthVo implements AuthVo, Serializable {
    private long id;
    private String name;
    private String screenName;
    private String profileImageUrl;

    public long getId() {
        return id;
    }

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
}
