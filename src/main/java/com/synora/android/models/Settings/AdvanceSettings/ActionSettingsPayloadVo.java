/*
 * Write-only holder for a manual-limits switch and a list of per-action Limits, with setters but
 * no getters.
 */
package com.synora.android.models.Settings.AdvanceSettings;

import java.util.ArrayList;

public class ActionSettingsPayloadVo {
    private boolean isManualLimitsOn;
    private ArrayList<Limits> limits;

    public void setLimits(ArrayList<Limits> limits) {
        this.limits = limits;
    }

    public void setIsManualLimitsOn(boolean isManualLimitsOn) {
        this.isManualLimitsOn = isManualLimitsOn;
    }
}
