/*
 * Represents one connected third-party account: numeric id, separate uid string, type, site and
 * display order. It also holds the Twitter or Instagram credentials behind it, and automation and
 * notification settings with their last-run times. getAuthVo and getThirdPartySite derive values
 * from whichever credential object is present, and toString shows the resulting name. equals and
 * hashCode key on id alone, while compareTo sorts by order.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class ThirdpartyVo extends StatusVoImpl implements Comparable<ThirdpartyVo> {

    private String accountType;
    private long id;
    private String uid;
    private String thirdPartySite;
    /**
     * order is used only by compareTo and plays no part in equals.
     */
    private int order;

    private InstagramAuthVo instagramAuth;
    private TwitterAuthVo twitterAuth;

    /**
     * Boxed Boolean and Long settings stay null until set, so null means unset and differs from
     * false or 0. Unboxing a null one throws NullPointerException.
     */
    private Boolean autoDm;
    private String autoDmDuration;
    private String autoDmText;
    private Long autoDmTimestamp;

    private Boolean autoFollowBack;
    private String autoFollowBackDuration;
    private Long autoFollowBackTimestamp;
    private Long lastAutoTweetTimestamp;
    private Long nrpcTimestamp;
    private Long lrpcTimestamp;
    private Long lastAutomateTimestamp;
    private Long lastAutoEmailTimestamp;

    private boolean discoverable;

    public boolean isFollowDeviceNotification() {
        return followDeviceNotification;
    }

    public void setFollowDeviceNotification(boolean followDeviceNotification) {
        this.followDeviceNotification = followDeviceNotification;
    }

    public boolean isUnfollowDeviceNotification() {
        return unfollowDeviceNotification;
    }

    public void setUnfollowDeviceNotification(boolean unfollowDeviceNotification) {
        this.unfollowDeviceNotification = unfollowDeviceNotification;
    }

    /**
     * Unlike autoDm and autoFollowBack, these notification flags are primitives, default to false
     * and cannot be unset.
     */
    private boolean followDeviceNotification;
    private boolean unfollowDeviceNotification;
    private String notifyAccount;
    private String notifyEmail;
    private String notifyId;

    private boolean isLogin;

    /**
     * Nothing in this class sets this besides setConfigurationChanged.
     */
    private boolean configurationChanged = false;

    private String statsViaEmail;

    /**
     * A list of DM texts kept apart from the single autoDmText; nothing here keeps the two in
     * sync.
     */
    private List<String> autoDMTexts;


    /**
     * Returns "" when no credential is set; otherwise it returns whatever getAuthName gives.
     */
    @Override
    public String toString() {
        AuthVo authVo = getAuthVo();
        return authVo == null ? "" : authVo.getAuthName();
    }

    /**
     * Twitter credentials take priority: if both are set, the Instagram one is ignored; with
     * neither, the result is null.
     */
    public AuthVo getAuthVo() {
        AuthVo authVo;
        if (twitterAuth != null)
            authVo = twitterAuth;
        else if (instagramAuth != null)
            authVo = instagramAuth;
        else
            authVo = null;
        return authVo;
    }

    public InstagramAuthVo getInstagramAuth() {
        return instagramAuth;
    }

    public void setInstagramAuth(InstagramAuthVo instagramAuth) {
        this.instagramAuth = instagramAuth;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * getUId and setUId use uid, a string distinct from the numeric id that equals compares.
     */
    public String getUId() {
        return uid;
    }

    public void setUId(String id) {
        uid = id;
    }

    public TwitterAuthVo getTwitterAuth() {
        return twitterAuth;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTwitterAuth(TwitterAuthVo twitterAuth) {
        this.twitterAuth = twitterAuth;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * An explicit site string wins; otherwise the site is inferred from the credential, with
     * TWITTER as the fallback. For example, a null site with only instagramAuth set gives
     * INSTAGRAM, and with nothing set it gives TWITTER.
     */
    public String getThirdPartySite() {
        return thirdPartySite != null ? thirdPartySite : twitterAuth != null ? "TWITTER" : instagramAuth != null ? "INSTAGRAM" : "TWITTER";
    }

    public void setThirdPartySite(String thirdPartySite) {
        this.thirdPartySite = thirdPartySite;
    }

    /**
     * Two instances are equal when their ids match, whatever their other fields. A copy with
     * changed settings therefore matches the original in contains or indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThirdpartyVo that = (ThirdpartyVo) o;

        if (this.id != that.id) return false;

        return true;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its halves, so equal ids give equal hashes as
     * equals requires.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        return result;
    }

    /**
     * Sorts ascending by order: order 1 against 3 gives -2, so 1 comes first. Different accounts
     * with the same order compare as 0 even though equals says they differ. The subtraction needs
     * order values whose difference fits in an int.
     */
    @Override
    public int compareTo(ThirdpartyVo another) {
        return this.order - another.order;
    }

    public Boolean getAutoDm() {
        return autoDm;
    }

    public void setAutoDm(Boolean autoDm) {
        this.autoDm = autoDm;
    }

    public String getAutoDmDuration() {
        return autoDmDuration;
    }

    public void setAutoDmDuration(String autoDmDuration) {
        this.autoDmDuration = autoDmDuration;
    }

    public String getAutoDmText() {
        return autoDmText;
    }

    public void setAutoDmText(String autoDmText) {
        this.autoDmText = autoDmText;
    }

    public Long getAutoDmTimestamp() {
        return autoDmTimestamp;
    }

    public void setAutoDmTimestamp(Long autoDmTimestamp) {
        this.autoDmTimestamp = autoDmTimestamp;
    }

    public Boolean getAutoFollowBack() {
        return autoFollowBack;
    }

    public void setAutoFollowBack(Boolean autoFollowBack) {
        this.autoFollowBack = autoFollowBack;
    }

    public String getAutoFollowBackDuration() {
        return autoFollowBackDuration;
    }

    public void setAutoFollowBackDuration(String autoFollowBackDuration) {
        this.autoFollowBackDuration = autoFollowBackDuration;
    }

    public Long getAutoFollowBackTimestamp() {
        return autoFollowBackTimestamp;
    }

    public void setAutoFollowBackTimestamp(Long autoFollowBackTimestamp) {
        this.autoFollowBackTimestamp = autoFollowBackTimestamp;
    }

    public String getNotifyAccount() {
        return notifyAccount;
    }

    public void setNotifyAccount(String notifyAccount) {
        this.notifyAccount = notifyAccount;
    }

    public String getNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(String notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public Long getLastAutoTweetTimestamp() {
        return lastAutoTweetTimestamp;
    }

    public void setLastAutoTweetTimestamp(Long lastAutoTweetTimestamp) {
        this.lastAutoTweetTimestamp = lastAutoTweetTimestamp;
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    public void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getStatsViaEmail() {
        return statsViaEmail;
    }

    public void setStatsViaEmail(String statsViaEmail) {
        this.statsViaEmail = statsViaEmail;
    }

    public List<String> getAutoDMTexts() {
        return autoDMTexts;
    }

    public void setAutoDMTexts(List<String> autoDMTexts) {
        this.autoDMTexts = autoDMTexts;
    }

    public Long getLrpcTimestamp() {
        return lrpcTimestamp;
    }

    public void setLrpcTimestamp(Long lrpcTimestamp) {
        this.lrpcTimestamp = lrpcTimestamp;
    }

    public Long getNrpcTimestamp() {
        return nrpcTimestamp;
    }

    public void setNrpcTimestamp(Long nrpcTimestamp) {
        this.nrpcTimestamp = nrpcTimestamp;
    }

    public Long getLastAutoEmailTimestamp() {
        return lastAutoEmailTimestamp;
    }

    public void setLastAutoEmailTimestamp(Long lastAutoEmailTimestamp) {
        this.lastAutoEmailTimestamp = lastAutoEmailTimestamp;
    }

    public Long getLastAutomateTimestamp() {
        return lastAutomateTimestamp;
    }

    public void setLastAutomateTimestamp(Long lastAutomateTimestamp) {
        this.lastAutomateTimestamp = lastAutomateTimestamp;
    }

    public boolean isDiscoverable() {
        return discoverable;
    }

    public void setDiscoverable(boolean discoverable) {
        this.discoverable = discoverable;
    }
}
