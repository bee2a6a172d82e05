package com.synora.android.instagram.vo;

/**
 * A day header in the Instagram who-followed / who-unfollowed lists: a title and the timestamp of
 * the day's first entry.
 */
public class InstaWhoHeader extends InstaWhoVo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
