/*
 * Carries an auth, whether to open the DM composer, and prefilled compose text for opening DM
 * settings; getInstance builds one with type OPEN_DM_SETTINGS.
 */
package com.synora.android.v2.models.action;

import com.synora.android.shared.vo.auth.TwitterAuth;

public class OpenDmSettingsAction extends BaseAction {
    public TwitterAuth auth;
    public boolean openDMCompose;
    public String composeText;

    public OpenDmSettingsAction(Type actionType, TwitterAuth auth, boolean openDMCompose, String composeText) {
        super(actionType, true);
        this.auth = auth;
        this.openDMCompose = openDMCompose;
        this.composeText = composeText;
    }

    /**
     * Fixes the type to OPEN_DM_SETTINGS, while the public constructor lets callers pass any Type.
     */
    public static OpenDmSettingsAction getInstance(TwitterAuth auth, boolean openDMCompose, String composeText) {
        return new OpenDmSettingsAction(Type.OPEN_DM_SETTINGS, auth, openDMCompose, composeText);
    }
}
