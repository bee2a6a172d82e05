package com.synora.android.models.profileDialog.twitter;

import java.io.Serializable;

/**
 * The author of a tweet in the profile popup's feed: name, screen name and profile image URL.
 */
public class User implements Serializable {

    private String name;

    private String screenName;

    private String profileImageUrl;

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

}
