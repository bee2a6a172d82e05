/*
 * Holds a Twitter account's screen name, name and profile image URL as a Serializable value
 * object, with a getter and a setter for each field.
 */
package com.synora.android.models;

import java.io.Serializable;

/**
 * The Twitter account a prescription is for: screen name, name and profile image URL.
 */
public class TwitterUserVo implements Serializable {

    private String screenName;
    private String name;
    /**
     * Stored as given; nothing here checks its form or scheme.
     */
    private String profileImageURLHttps;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageURLHttps() {
        return profileImageURLHttps;
    }

    public void setProfileImageURLHttps(String profileImageURLHttps) {
        this.profileImageURLHttps = profileImageURLHttps;
    }
}
