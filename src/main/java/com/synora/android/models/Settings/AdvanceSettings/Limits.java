/*
 * Pairs an action name with a count. The no-argument constructor leaves count at 0 and action
 * null.
 */
package com.synora.android.models.Settings.AdvanceSettings;

public class Limits {
    private int count;
    private String action;

    public Limits() {
    }

    /**
     * Arguments come action first, count second.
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
