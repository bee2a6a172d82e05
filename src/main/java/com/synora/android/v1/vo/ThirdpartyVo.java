package com.synora.android.v1.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a connected account: its id, its device-notification flags, its login flag and a
 * configurationChanged marker, plus the automate settings held in private fields. Equality depends
 * only on the id and the exact runtime class. The display text comes from getAuthVo, which returns
 * null here, so toString yields an empty string unless a subclass overrides getAuthVo. The private
 * settings use wrapper types, so each one can be null when no value was set.
 */
public class ThirdpartyVo extends StatusVoImpl implements Serializable {

    /**
     * False by default; only setConfigurationChanged changes it.
     */
    public boolean configurationChanged = false;
    public long id;
    public boolean followDeviceNotification;
    public boolean unfollowDeviceNotification;
    public boolean isLogin;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass keeps subclasses apart, so two objects of different subclasses with the same id
        // are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        ThirdpartyVo thirdpartyVo = (ThirdpartyVo) o;

        // Only the id is compared; the notification flags and the settings are ignored.
        return id == thirdpartyVo.id;

    }

    public AuthVo getAuthVo() {
        // Always null here, which is what makes toString return an empty string.
        return null;
    }

    public boolean isFollowDeviceNotification() {
        return followDeviceNotification;
    }
    public boolean isUnfollowDeviceNotification() {
        return unfollowDeviceNotification;
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String toString() {
        AuthVo authVo = getAuthVo();
        // Returns an empty string when getAuthVo gives null, and the name otherwise.
        return authVo == null? "" : authVo.getAuthName();
    }

    // Automate settings of the older Twitter tools, as the auths service returns them.
    private String uid;
    /**
     * A Boolean rather than a boolean, so null stands for no value, apart from true and false.
     */
    private Boolean autoDm;
    private List<String> autoDMTexts;
    private String notifyAccount;
    private String statsViaEmail;
    /**
     * Each of these timestamps has only a getter here and stays null until some value is stored.
     */
    private Long lastAutoTweetTimestamp;
    private Long nrpcTimestamp;
    private Long lrpcTimestamp;
    private Long lastAutomateTimestamp;
    private Long lastAutoEmailTimestamp;

    /**
     * Returns the private uid, which has no setter in this class.
     */
    public String getUId() {
        return uid;
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    public void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    public Boolean getAutoDm() {
        return autoDm;
    }

    public void setAutoDm(Boolean autoDm) {
        this.autoDm = autoDm;
    }

    public List<String> getAutoDMTexts() {
        return autoDMTexts;
    }

    public void setAutoDMTexts(List<String> autoDMTexts) {
        this.autoDMTexts = autoDMTexts;
    }

    public String getNotifyAccount() {
        return notifyAccount;
    }

    public void setNotifyAccount(String notifyAccount) {
        this.notifyAccount = notifyAccount;
    }

    public String getStatsViaEmail() {
        return statsViaEmail;
    }

    public void setStatsViaEmail(String statsViaEmail) {
        this.statsViaEmail = statsViaEmail;
    }

    public Long getLastAutoTweetTimestamp() {
        return lastAutoTweetTimestamp;
    }

    public Long getNrpcTimestamp() {
        return nrpcTimestamp;
    }

    public Long getLrpcTimestamp() {
        return lrpcTimestamp;
    }

    public Long getLastAutomateTimestamp() {
        return lastAutomateTimestamp;
    }

    public Long getLastAutoEmailTimestamp() {
        return lastAutoEmailTimestamp;
    }
}
