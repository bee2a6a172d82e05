/*
 * Holds an action id with its URL and a sticky flag; the no-argument constructor gives id -1 and
 * an empty URL, and sticky starts false.
 */
package com.synora.android.v1.widget;

public class QuickActionItem {

    public int actionId;
    public String url;

    public boolean sticky;

    public QuickActionItem(int actionId, String url) {
        this.url = url;
        this.actionId = actionId;
    }

    public QuickActionItem() {
        this(-1, "");
    }

    public String getUrl() {
        return url;
    }

    public int getActionId() {
        return actionId;
    }

    public boolean isSticky() {
        return sticky;
    }

}
