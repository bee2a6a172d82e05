/*
 * Holds an account holder's profile together with status fields: upgrade state and counts, role,
 * number of Twitter accounts added, id, email and preferences. All values come through setters,
 * and only getDisplayUpgradeType derives anything from them.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class ProfileVo extends StatusVoImpl {
    private int accountsUpgraded;
    private boolean upgradeAllowed;
    private String upgradeType;
    private int upgradesRemaining;
    private String role;
    private int twitterAccountAdded;
    /**
     * id is a string here, unlike the numeric id of ThirdpartyVo.
     */
    private String id;
    /**
     * preference is null until set, so reading hideAds through it needs a null check.
     */
    private PreferenceVo preference;
    private String email;

    public int getAccountsUpgraded() {
        return accountsUpgraded;
    }

    public void setAccountsUpgraded(int accountsUpgraded) {
        this.accountsUpgraded = accountsUpgraded;
    }

    public boolean isUpgradeAllowed() {
        return upgradeAllowed;
    }

    public void setUpgradeAllowed(boolean upgradeAllowed) {
        this.upgradeAllowed = upgradeAllowed;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    /**
     * Shows the stored value NONE as FREE. Any other value, including null, is returned as stored.
     */
    public String getDisplayUpgradeType() {
        return "NONE".equals(upgradeType) ? "FREE" : upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getUpgradesRemaining() {
        return upgradesRemaining;
    }

    public void setUpgradesRemaining(int upgradesRemaining) {
        this.upgradesRemaining = upgradesRemaining;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getTwitterAccountAdded() {
        return twitterAccountAdded;
    }

    public void setTwitterAccountAdded(int twitterAccountAdded) {
        this.twitterAccountAdded = twitterAccountAdded;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PreferenceVo getPreference() {
        return preference;
    }

    public void setPreference(PreferenceVo preference) {
        this.preference = preference;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
