/*
 * Action carrying a campaign and an IntroPopupDialog launch source.
 */
package com.synora.android.v2.models.action;

import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

public class OpenTrialPopupAction extends BaseAction {
    public String campaign;
    public IntroPopupDialog.LaunchSource launchSource;

    /**
     * Starts launchSource at UNKNOWN so it is non-null until setLaunchSource replaces it.
     */
    public OpenTrialPopupAction() {
        launchSource = IntroPopupDialog.LaunchSource.UNKNOWN;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setLaunchSource(IntroPopupDialog.LaunchSource launchSource) {
        this.launchSource = launchSource;
    }
}
