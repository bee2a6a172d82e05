/*
 * Holds an author's profile data: names, description, location, url, two profile image URLs,
 * verified and protected flags, and friend, follower and status counts. Every field is private and
 * exposed only through a getter, with no setters, so the object is read-only once built.
 */
package com.synora.android.models.prescriptions.mentions;

import java.io.Serializable;

/*
    TW Feed Author Object
 */
public class TwFeedAuthor implements Serializable {


    private boolean isVerified;
    /**
     * Two image URLs are kept side by side, one plain and one suffixed Https, and callers choose
     * which getter to read.
     */
    private String profileImageURL;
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

    public boolean getIsVerified() {
        return isVerified;
    }

    public String getProfileImageURL() {
        return profileImageURL;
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
}
