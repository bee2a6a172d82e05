/*
 * Groups a list of Limits entries under one integer max, read through plain getters.
 */
package com.synora.android.v2.settings.model.AdvanceSettings;

import java.util.ArrayList;

public class ManualLimits {
    public ArrayList<Limits> limits;
    public int max;

    public ArrayList<Limits> getLimits() {
        return limits;
    }

    public int getMax() {
        return max;
    }
}
