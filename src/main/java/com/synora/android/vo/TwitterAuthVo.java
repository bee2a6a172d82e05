package com.synora.android.vo;

import java.io.Serializable;

/**
 * The Twitter side of a connected account: its id, name, screen name, profile image and its
 * follower, friend and tweet counts.
 */
public class TwitterAuthVo implements AuthVo, Serializable {
    private long id;
    private String name;
    private String screenName;
    private String profileImageUrl;
    private long followersCount;
    private long friendsCount;
    private long statusesCount;

    public long getId() {
        return id;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public long getFriendsCount() {
        return friendsCount;
    }

    public long getStatusesCount() {
        return statusesCount;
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
