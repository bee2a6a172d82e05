/*
 * Read-only holder of a manual-limits switch and a list of ManualLimits groups. No method here
 * assigns either field.
 */
package com.synora.android.models.Settings.AdvanceSettings;

import java.util.ArrayList;

public class ActionSettingsResponseVo {

    private boolean isManualLimitsOn;
    private ArrayList<ManualLimits> manualLimits;

    public boolean getIsManualLimitsOn() {
        return isManualLimitsOn;
    }

    public ArrayList<ManualLimits> getManualLimits() {
        return manualLimits;
    }

}
