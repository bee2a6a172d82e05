package com.synora.android.takeoff.vo;

import java.io.Serializable;

/**
 * An image of a takeoff post: its id (gUid) and the URLs of its small and high versions.
 */
public class TakeOffTimeLineImagesVo implements Serializable {

    private String gUid;
    private String small;
    private String high;

    public String getgUid() {
        return gUid;
    }

    public String getSmall() {
        return small;
    }

    public String getHigh() {
        return high;
    }
}
