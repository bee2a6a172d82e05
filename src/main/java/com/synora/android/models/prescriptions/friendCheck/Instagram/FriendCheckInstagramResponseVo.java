/*
 * Carries the result of a relationship check against one Instagram profile: outgoing and incoming
 * status strings plus a TargetProfile with id, username, picture and full name. Unlike the
 * prescription classes here, it does not implement Serializable.
 */
package com.synora.android.models.prescriptions.friendCheck.Instagram;

public class FriendCheckInstagramResponseVo {

    private String outgoingStatus;
    private TargetProfile targetProfile;
    private String incomingStatus;

    public String getOutgoingStatus() {
        return outgoingStatus;
    }

    /**
     * The only setter, so outgoingStatus is the one value a caller can change after the object is
     * built.
     */
    public void setOutgoingStatus(String outgoingStatus) {
        this.outgoingStatus = outgoingStatus;
    }

    public TargetProfile getTargetProfile() {
        return targetProfile;
    }

    public String getIncomingStatus() {
        return incomingStatus;
    }

    public static class TargetProfile {
        private String id;
        private String username;
        private String profilePicture;
        private String fullName;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
