/*
 * Serializable read-only third-party status: nested Interests counts plus prescription and login
 * flags.
 */
package com.synora.android.models.Settings.AdvanceSettings.channelSettings;

import java.io.Serializable;

public class ThirdpartyVo implements Serializable {
    private Interests interests;
    private boolean prescriptionEnabled;
    private boolean login;

    /**
     * Can return null because nothing here creates the Interests, so check it before reading its
     * counts.
     */
    public Interests getInterests() {
        return interests;
    }

    public boolean isPrescriptionEnabled() {
        return prescriptionEnabled;
    }

    public boolean isLogin() {
        return login;
    }

}
