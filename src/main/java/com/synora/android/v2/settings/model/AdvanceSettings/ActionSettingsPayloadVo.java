/*
 * Request body carrying a list of action limits and the manual-limits switch, filled through its
 * two setters.
 */
package com.synora.android.v2.settings.model.AdvanceSettings;

import java.util.ArrayList;

public class ActionSettingsPayloadVo {
    public ArrayList<Limits> limits;
    public boolean isManualLimitsOn;

    public void setLimits(ArrayList<Limits> limits) {
        this.limits = limits;
    }

    public void setIsManualLimitsOn(boolean manualLimitsOn) {
        isManualLimitsOn = manualLimitsOn;
    }
}
