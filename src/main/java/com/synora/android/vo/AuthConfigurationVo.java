/*
 * Holds one account's automation and notification settings, keyed by authId, as a mutable bean.
 * ConfigurationVo groups several of them in a list. Until their setters run, booleans read false,
 * strings null and authId 0.
 */
package com.synora.android.vo;

public class AuthConfigurationVo {
    private long authId;
    /**
     * trackAndTweet is a string rather than a flag, so how it is read is left to the code that
     * reads it.
     */
    private String trackAndTweet;
    private boolean followDeviceNotifications;
    private boolean unfollowDeviceNotifications;
    private boolean autoDm;
    /**
     * autoDmText is stored whether or not autoDm is true; nothing in this class links the two.
     */
    private String autoDmText;
    private boolean autoFollowBack;

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public boolean isFollowDeviceNotifications() {
        return followDeviceNotifications;
    }

    public void setFollowDeviceNotifications(boolean followDeviceNotifications) {
        this.followDeviceNotifications = followDeviceNotifications;
    }

    public boolean isUnfollowDeviceNotifications() {
        return unfollowDeviceNotifications;
    }

    public void setUnfollowDeviceNotifications(boolean unfollowDeviceNotifications) {
        this.unfollowDeviceNotifications = unfollowDeviceNotifications;
    }

    public boolean isAutoDm() {
        return autoDm;
    }

    public void setAutoDm(boolean autoDm) {
        this.autoDm = autoDm;
    }

    public String getAutoDmText() {
        return autoDmText;
    }

    public void setAutoDmText(String autoDmText) {
        this.autoDmText = autoDmText;
    }

    public boolean isAutoFollowBack() {
        return autoFollowBack;
    }

    public void setAutoFollowBack(boolean autoFollowBack) {
        this.autoFollowBack = autoFollowBack;
    }

    public String getTrackAndTweet() {
        return trackAndTweet;
    }

    public void setTrackAndTweet(String trackAndTweet) {
        this.trackAndTweet = trackAndTweet;
    }
}
