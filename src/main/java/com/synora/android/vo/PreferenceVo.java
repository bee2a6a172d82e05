/*
 * Holds one user preference flag, hideAds, which reads false until set.
 */
package com.synora.android.vo;

public class PreferenceVo {
    private boolean hideAds;

    public boolean isHideAds() {
        return hideAds;
    }

    public void setHideAds(boolean hideAds) {
        this.hideAds = hideAds;
    }
}
