/*
 * Response holding whether manual limits are on and a list of limit groups, each a ManualLimits
 * with its own max.
 */
package com.synora.android.v2.settings.model.AdvanceSettings;

import java.util.ArrayList;

public class ActionSettingsResponseVo {

    public boolean isManualLimitsOn;
    public ArrayList<ManualLimits> manualLimits;

    public boolean getIsManualLimitsOn() {
        return isManualLimitsOn;
    }

    public ArrayList<ManualLimits> getManualLimits() {
        return manualLimits;
    }
}
