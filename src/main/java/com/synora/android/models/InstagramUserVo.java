/*
 * Holds an Instagram account as a Serializable value object, so it can be stored in a Bundle or
 * Intent extra. Its fields are read through getters.
 */
package com.synora.android.models;

import java.io.Serializable;

/**
 * An Instagram account: username, full name, profile picture URL and, when the profile is
 * fetched, its bio, website and media, follows and followers counts.
 */
public class InstagramUserVo implements Serializable {

    private String username;
    private String fullName;
    private String profilePicture;
    /**
     * Only username, full name and picture have setters. Bio, website and the three counts below
     * cannot be written through this class, so they stay null or 0 unless set some other way.
     */
    private String bio;
    private String website;
    /**
     * The counts are int, so a profile that was never fetched reads as 0, the same as a real zero.
     */
    private int mediaCount;
    private int followsCount;
    private int followersCount;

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

    public String getBio() {
        return bio;
    }

    public String getWebsite() {
        return website;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }
}
