package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * One Instagram user as the v1 endpoints return it. As a response of its own (the user endpoint)
 * it also carries the status fields.
 */
public class InstagramUserVo extends StatusVoImpl implements IdVo<String> {

    public String id;
    public String username;
    public String fullName;
    public String profilePicture;
    public String bio;
    public String website;
    public int mediaCount;
    public int followsCount;
    public int followersCount;

    @Override
    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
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
