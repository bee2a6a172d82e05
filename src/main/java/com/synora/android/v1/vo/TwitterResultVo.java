package com.synora.android.v1.vo;

import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.io.Serializable;

/**
 * One Twitter user as the v1 list endpoints return it, plus the row state the lists keep for it.
 */
public class TwitterResultVo implements IdVo<Long>, Serializable {

    public Long id;
    public String name;
    public String screenName;
    public String description;
    public String profileImageURL;
    public String biggerProfileImageURL;
    public int followersCount;
    public int friendsCount;
    public int statusesCount;
    public boolean verified;
    public boolean followRequestSent;
    public RecordState state;
    public FriendshipVo friendship;

    @Override
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getDescription() {
        return description;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    /**
     * The larger avatar. When the response has no such field, it is derived from the normal
     * avatar URL, where Twitter names the sizes "_normal" and "_bigger".
     */
    public String getBiggerProfileImageURL() {
        if (biggerProfileImageURL == null && profileImageURL != null) {
            return profileImageURL.replace("_normal", "_bigger");
        }
        return biggerProfileImageURL;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isFollowRequestSent() {
        return followRequestSent;
    }

    /**
     * A null state is replaced by DEFAULT and stored, so callers never see null.
     */
    public RecordState getState() {
        if (state == null) {
            state = RecordState.DEFAULT;
        }
        return state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public FriendshipVo getFriendship() {
        return friendship;
    }
}
