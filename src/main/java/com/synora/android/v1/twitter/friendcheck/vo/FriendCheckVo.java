/*
 * Holds the result of checking how two users relate: two flags for whether the source follows the
 * target and whether the target follows the source, both user ids and a profile for each side. The
 * flags have getters and setters, while ids and profiles only have getters, so they are filled by
 * writing the public fields directly.
 */
package com.synora.android.v1.twitter.friendcheck.vo;

import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

public class FriendCheckVo extends StatusVoImpl {

    public boolean isSourceFollowingTarget() {
        return sourceFollowingTarget;
    }

    public void setSourceFollowingTarget(boolean sourceFollowingTarget) {
        this.sourceFollowingTarget = sourceFollowingTarget;
    }

    public boolean isSourceFollowedByTarget() {
        return sourceFollowedByTarget;
    }

    public void setSourceFollowedByTarget(boolean sourceFollowedByTarget) {
        this.sourceFollowedByTarget = sourceFollowedByTarget;
    }

    public boolean sourceFollowingTarget;
    public boolean sourceFollowedByTarget;

    public long getTargetUserId() {
        return targetUserId;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    /**
     * Unset ids read as 0 and unset profiles as null, since nothing here assigns them.
     */
    public long targetUserId;
    public long sourceUserId;
    public TwitterResultVo sourceProfile;
    public TwitterResultVo targetProfile;

    public TwitterResultVo getSourceProfile() {
        return sourceProfile;
    }

    public TwitterResultVo getTargetProfile() {
        return targetProfile;
    }
}
