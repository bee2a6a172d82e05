/*
 * Holds one nearby-user entry: the user's result record, a friendship record, a user type string
 * and a flag marking an operation in progress. Its id, equality and hash code all come from the
 * user record's id, so entries for the same user match even when the other fields differ.
 */
package com.synora.android.nearme.vo;

import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;

public class NearMeVo implements IdVo<Long> {

    private FriendshipVo friendship;
    private TwitterResultVo user;
    private boolean isOpInProgress;
    private String userType;

    @Override
    public Long getId() {
        // The id is read from the user record, so a user must be set before getId is called.
        return user.getId();
    }

    public FriendshipVo getFriendship() {
        return friendship;
    }

    public void setFriendship(FriendshipVo friendship) {
        this.friendship = friendship;
    }

    public TwitterResultVo getUser() {
        return user;
    }

    public void setUser(TwitterResultVo user) {
        this.user = user;
    }

    public boolean isOpInProgress() {
        return isOpInProgress;
    }

    public void setOpInProgress(boolean opInProgress) {
        isOpInProgress = opInProgress;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NearMeVo nearMeVo = (NearMeVo) o;

        // Two entries are equal only when both have a user and the ids match; an entry without a
        // user equals nothing but itself.
        if (user != null && nearMeVo.user != null) {
            return user.getId().equals(nearMeVo.user.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so the two agree; an entry with no user hashes
        // to 0.
        return user != null ? user.getId().hashCode() : 0;
    }
}
