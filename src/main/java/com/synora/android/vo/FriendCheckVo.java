/*
 * Describes how a source user stands toward a target user, returned together with status fields.
 * It holds both screen names and numeric ids, four flags about the source's relation to the
 * target, and optional full profiles of each side. It is a mutable bean with no checks, so unset
 * fields read as null, false or 0.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

public class FriendCheckVo extends StatusVoImpl{
    private String targetUserScreenName;
    private String sourceUserScreenName;

    /**
     * Each flag is seen from the source's side: it blocks the target, has notifications on,
     * follows the target, or is followed by it. A false value cannot be told apart from one never
     * set.
     */
    private boolean sourceBlockingTarget;
    private boolean sourceNotificationsEnabled;
    private boolean sourceFollowingTarget;
    private boolean sourceFollowedByTarget;

    /**
     * The ids are primitives, so 0 is what an id reads as when it was never set.
     */
    private long targetUserId;
    private long sourceUserId;

    /**
     * The profiles are separate objects from the names and ids above. Nothing here keeps them in
     * agreement, and either may be null.
     */
    private TwitterResultVo sourceProfile;
    private TwitterResultVo targetProfile;


    public String getTargetUserScreenName() {
        return targetUserScreenName;
    }

    public void setTargetUserScreenName(String targetUserScreenName) {
        this.targetUserScreenName = targetUserScreenName;
    }

    public String getSourceUserScreenName() {
        return sourceUserScreenName;
    }

    public void setSourceUserScreenName(String sourceUserScreenName) {
        this.sourceUserScreenName = sourceUserScreenName;
    }

    public boolean isSourceBlockingTarget() {
        return sourceBlockingTarget;
    }

    public void setSourceBlockingTarget(boolean sourceBlockingTarget) {
        this.sourceBlockingTarget = sourceBlockingTarget;
    }

    public boolean isSourceNotificationsEnabled() {
        return sourceNotificationsEnabled;
    }

    public void setSourceNotificationsEnabled(boolean sourceNotificationsEnabled) {
        this.sourceNotificationsEnabled = sourceNotificationsEnabled;
    }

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

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }


    public TwitterResultVo getSourceProfile() {
        return sourceProfile;
    }

    public void setSourceProfile(TwitterResultVo sourceProfile) {
        this.sourceProfile = sourceProfile;
    }

    public TwitterResultVo getTargetProfile() {
        return targetProfile;
    }

    public void setTargetProfile(TwitterResultVo targetProfile) {
        this.targetProfile = targetProfile;
    }

}
