package com.synora.android.v1.instagram.vo;

/**
 * Day header row placed in a list of InstaRecentVo items (for example "Today" or "Mon, Mar 5").
 * It has no user; the timestamp is the one of the first item under it.
 */
public class InstaRecentHeader extends InstaRecentVo {

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
