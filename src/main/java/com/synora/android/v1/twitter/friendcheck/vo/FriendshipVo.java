package com.synora.android.v1.twitter.friendcheck.vo;

import java.io.Serializable;

/**
 * How the account and another user relate: whether the account follows them and whether they
 * follow the account.
 */
public class FriendshipVo implements Serializable {
    public boolean following;
    public boolean followedBy;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowedBy() {
        return followedBy;
    }
}
