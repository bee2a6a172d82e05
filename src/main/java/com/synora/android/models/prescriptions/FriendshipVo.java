/*
 * Serializable relation between two accounts: two boolean follow flags plus outgoing and incoming
 * InstagramRelation statuses.
 */
package com.synora.android.models.prescriptions;

import java.io.Serializable;

public class FriendshipVo implements Serializable {
    private boolean followedBy;
    private boolean following;
    private InstagramRelation outgoingStatus, incomingStatus;

    public boolean isFollowedBy() {
        return followedBy;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Only following changes here. The statuses are not updated with it, so they can disagree
     * after this call.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public InstagramRelation getOutgoingStatus() {
        return outgoingStatus;
    }

    public InstagramRelation getIncomingStatus() {
        return incomingStatus;
    }

}
