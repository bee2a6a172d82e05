/*
 * Serializable read-only user profile, close to Record but with a long friendsCount, an
 * isFollowRequestSent flag and no inactivity data. No method assigns any field, so counts default
 * to 0, flags to false and strings to null unless filled from outside.
 */
package com.synora.android.models.prescriptions;

import java.io.Serializable;

public class UserVo implements Serializable {
    private long statusesCount;
    private String url;
    private String description;
    private String id;
    private String name;
    private long friendsCount;
    /**
     * screenName and location share one declaration but are separate String fields.
     */
    private String screenName, location;
    private boolean isProtected;
    private long followersCount;
    private String profileImageURLHttps;
    /**
     * Two booleans in one declaration. Their getters use the getIs prefix rather than is.
     */
    private boolean isVerified, isFollowRequestSent;
    private String username;
    private String profilePicture;
    private String fullName;

    public String getId() {
        return id;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    /**
     * Reads false unless set from outside, since nothing here assigns it.
     */
    public boolean getIsFollowRequestSent() {
        return isFollowRequestSent;
    }

    public long getFriendsCount() {
        return friendsCount;
    }

    public String getLocation() {
        return location;
    }

    public String getProfileImageURLHttps() {
        return profileImageURLHttps;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean getIsProtected() {
        return isProtected;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public long getStatusesCount() {
        return statusesCount;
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
