/*
 * Carries the result of a relationship check between a source account and a target account. It
 * holds a flag for each direction of following, the source's screen name, and a profile object for
 * each side. Neither it nor its nested types implement Serializable.
 */
package com.synora.android.models.prescriptions.friendCheck.Twitter;

public class FriendCheckTwitterResponseVo {

    private String sourceUserScreenName;
    /**
     * Together with sourceFollowingTarget, covers both directions, so a mutual follow means both
     * flags are true.
     */
    private boolean sourceFollowedByTarget;
    private SourceProfile sourceProfile;
    private boolean sourceFollowingTarget;
    private TargetProfile targetProfile;

    public String getSourceUserScreenName() {
        return sourceUserScreenName;
    }

    public boolean getSourceFollowedByTarget() {
        return sourceFollowedByTarget;
    }

    public SourceProfile getSourceProfile() {
        return sourceProfile;
    }

    public boolean getSourceFollowingTarget() {
        return sourceFollowingTarget;
    }

    /**
     * The only setter, so the outgoing follow flag is the one value a caller can change on a
     * loaded object.
     */
    public void setSourceFollowingTarget(boolean sourceFollowingTarget) {
        this.sourceFollowingTarget = sourceFollowingTarget;
    }

    public TargetProfile getTargetProfile() {
        return targetProfile;
    }

    public static class TargetProfile {
        private String profileImageURL;
        private String screenName;
        private String id;
        private String name;


        public String getProfileImageURL() {
            return profileImageURL;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Unlike TargetProfile, it has no id field; the source is identified by screenName here and by
     * sourceUserScreenName above.
     */
    public static class SourceProfile {
        private String profileImageURL;
        private String screenName;
        private String name;

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getName() {
            return name;
        }
    }
}
