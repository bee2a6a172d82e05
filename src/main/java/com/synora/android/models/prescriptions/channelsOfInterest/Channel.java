/*
 * Holds one channel's profile as a Serializable value object. It has getters only, with no setters
 * or constructor arguments, so callers can read it but not change it. Its first twelve fields
 * match PrescriptionFavoriteTweets.Record.TwFeedAuthor one for one, and the last four add a flag
 * and Instagram-style name and picture fields.
 */
package com.synora.android.models.prescriptions.channelsOfInterest;

import java.io.Serializable;

public class Channel implements Serializable {

    private boolean isVerified;

    private long friendsCount;

    private String location;

    private String profileImageURLHttps;

    private String screenName;

    private boolean isProtected;

    private String url;

    private String id;

    private String description;

    private String name;

    private long followersCount;

    private long statusesCount;

    /**
     * Sits beside username, profilePicture and fullName, the same trio
     * FriendCheckInstagramResponseVo.TargetProfile carries, while the fields above use screenName
     * and profileImageURLHttps instead.
     */
    private boolean instagram;

    private String username;

    private String profilePicture;

    private String fullName;

    public boolean getIsVerified() {
        return isVerified;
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

    public String getId() {
        return id;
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

    public boolean getInstagram() {
        return instagram;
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
