package com.synora.android.v1.mentions;

import java.io.Serializable;

/**
 * One account that can be mentioned: as returned by the username search and as stored in the
 * local mentions database. service is the network's display name, for example "TWITTER",
 * "INSTAGRAM", "FACEBOOK PAGE" or "LINKEDIN COMPANY".
 */
public class MentionUserVo implements Serializable {

    public String id;
    public String name;
    public String screenName;
    public String image;
    public String service;
    public boolean isVerified;
    /**
     * Local state only: set once the account was picked, so it cannot be picked twice.
     */
    public transient boolean disabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
