/*
 * Read-only group of Limits plus a max. No method assigns them, so they default to null and 0.
 */
package com.synora.android.models.Settings.AdvanceSettings;

import java.util.ArrayList;

public class ManualLimits {
    private ArrayList<Limits> limits;
    private int max;

    public ArrayList<Limits> getLimits() {
        return limits;
    }

    public int getMax() {
        return max;
    }

}
