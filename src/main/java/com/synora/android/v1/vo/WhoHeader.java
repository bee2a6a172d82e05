package com.synora.android.v1.vo;

/**
 * Day header row placed in a list of WhoVo items (for example "Today" or "Mon, Mar 5"). It has no
 * user; the timestamp is the one of the first item under it.
 */
public class WhoHeader extends WhoVo {

    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
