/*
 * Stands in for an account on an unrecognized platform, returning neutral values from every
 * getter: UNKNOWN as the platform, 0 for the id and counts, null for the strings, preferences and
 * credential validity, and false for both flags.
 */
package com.synora.android.shared.vo.auth;

import java.util.List;

public class UnknownAuth extends Auth {

    @Override
    public Platform getPlatform() {
        return Platform.UNKNOWN;
    }

    @Override
    public long getId() {
        // Returns 0, whereas ThirdPartyAuth.getId throws.
        return 0;
    }

    @Override
    public String getAuthName() {
        return null;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public boolean hasScreenName() {
        return false;
    }

    @Override
    public String getProfileImageUrl() {
        return null;
    }

    @Override
    public long getFollowersCount() {
        return 0;
    }

    @Override
    public long getFollowingCount() {
        return 0;
    }

    @Override
    public long getPostsCount() {
        return 0;
    }

    @Override
    public String getAuthUid() {
        return null;
    }

    @Override
    public String getThirdPartySite() {
        return null;
    }

    @Override
    public List<UserDetailVo.UserPreferences> getPreferences() {
        return null;
    }

    /**
     * Returns a null Boolean, not false, so unboxing it into a boolean throws
     * NullPointerException.
     */
    @Override
    public Boolean getCredentialValid() {
        return null;
    }

    @Override
    public Boolean isInstagramDirectPublishingAvailable() {
        return false;
    }

    @Override
    public Boolean isInstagramBusinessAccount() {
        return false;
    }
}
