/*
 * Holds one account's daily follow and unfollow counts, limits and remaining times, along with a
 * showLimit flag, exposed through getters.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

/**
 * Model class for v2 daily stats
 */
public class DailyStats implements Serializable {

    /**
     * All numeric fields are long and start at zero until assigned.
     */
    public long followTimeRemaining;
    public long followCount;
    public String authUid;
    public boolean showLimit;
    public long followLimit;
    public long unfollowCount;
    public long unfollowTimeRemaining;
    public long unfollowLimit;

    public long getUnfollowLimit() {
        return unfollowLimit;
    }

    public long getUnfollowTimeRemaining() {
        return unfollowTimeRemaining;
    }

    public long getFollowTimeRemaining() {
        return followTimeRemaining;
    }

    public long getFollowCount() {
        return followCount;
    }

    /**
     * Only the two counts have setters. The limits, remaining times, authUid and showLimit change
     * only through their public fields.
     */
    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public String getAuthUid() {
        return authUid;
    }

    public boolean getShowLimit() {
        return showLimit;
    }

    public long getFollowLimit() {
        return followLimit;
    }

    public long getUnfollowCount() {
        return unfollowCount;
    }

    public void setUnfollowCount(long unfollowCount) {
        this.unfollowCount = unfollowCount;
    }

}
