package com.synora.android.takeoff.vo;

import java.io.Serializable;

/**
 * An image of a takeoff post: its id (gUid) and the URL of its high version.
 */
public class TakeOffTimeLineImagesVo implements Serializable {

    private String gUid;
    private String high;

    public String getgUid() {
        return gUid;
    }

    public String getHigh() {
        return high;
    }
}
