package com.synora.android.v1.twitter.copyfollowers.vo;

/**
 * One account the user copied followers from before. ProcessOutput keeps only name, screenName
 * and profileImageURL from the server rows, so description stays null unless set.
 */
public class CopyRecentFollowersUserVo {

    public String name;
    public String screenName;
    public String profileImageURL;
    public String description;

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getDescription() {
        return description;
    }
}
