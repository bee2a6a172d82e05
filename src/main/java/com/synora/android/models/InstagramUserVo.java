package com.synora.android.models;

import java.io.Serializable;

/**
 * The Instagram account a prescription is for: username, full name and profile picture URL.
 */
public class InstagramUserVo implements Serializable {

    private String username;
    private String fullName;
    private String profilePicture;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
