/*
 * Wraps the list of per-account AuthConfigurationVo settings. The list is held by reference and is
 * null until setAuthConfigurationVos runs.
 */
package com.synora.android.vo;

import java.util.List;

public class ConfigurationVo {
    private List<AuthConfigurationVo> authConfigurationVos;

    public List<AuthConfigurationVo> getAuthConfigurationVos() {
        return authConfigurationVos;
    }

    public void setAuthConfigurationVos(List<AuthConfigurationVo> authConfigurationVos) {
        this.authConfigurationVos = authConfigurationVos;
    }
}
