/*
 * Serializable PrescriptionBase subtype carrying a Profile and its ActionUrls. It overrides the
 * action-URL accessors so that they read and write this class's actionUrl field.
 */
package com.synora.android.models.prescriptions.Identity;

import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;

import java.io.Serializable;

public class PrescriptionIdentity extends PrescriptionBase implements Serializable {
    private Profile profile;
    private ActionUrls actionUrl;

    @Override
    public ActionUrls getActionUrls() {
        return actionUrl;
    }

    @Override
    public void setActionUrls(ActionUrls actionUrls) {
        this.actionUrl = actionUrls;
    }

    /**
     * Returns null when no profile is set, since nothing here creates one.
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * Nested profile with header and profile images, bio, location and url. Its only setter is for
     * profileImage, so the image can be swapped while the other fields stay as they are.
     */
    public static class Profile implements Serializable {
        private String headerImage;
        private String profileImage;
        private String bio;
        private String location;
        private String url;

        public String getHeaderImage() {
            return headerImage;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public String getBio() {
            return bio;
        }

        public String getLocation() {
            return location;
        }

        public String getUrl() {
            return url;
        }
    }
}
