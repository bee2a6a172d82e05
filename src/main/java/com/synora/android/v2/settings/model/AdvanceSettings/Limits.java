/*
 * Pairs an action name with a count; the empty constructor leaves action null and count zero.
 */
package com.synora.android.v2.settings.model.AdvanceSettings;

public class Limits {
    public int count;
    public String action;

    public Limits(){

    }

    /**
     * Arguments come action first, then count, the reverse of the field order.
     */
    public Limits(String action, int count) {
        this.count = count;
        this.action = action;
    }

    public int getCount() {
        return count;
    }

    public String getAction() {
        return action;
    }
}
