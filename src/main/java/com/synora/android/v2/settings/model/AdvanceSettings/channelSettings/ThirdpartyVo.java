/*
 * Serializable holder of a single login flag, read through isLogin.
 */
package com.synora.android.v2.settings.model.AdvanceSettings.channelSettings;

import java.io.Serializable;

public class ThirdpartyVo implements Serializable {

    public boolean login;

    public boolean isLogin() {
        return login;
    }
}
