package com.synora.android.takeoff.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the takeoff timeline: its id, caption, images, the time it is (or was) sent, whether
 * it is manual or still pending, and its status text ("sent", "posted", ...).
 */
public class TakeOffTimeLineItemVo implements Serializable {

    @SerializedName("_id")
    private String id;
    private String text;
    private List<TakeOffTimeLineImagesVo> images;
    private long time;
    private long sentTime;
    private boolean manual;
    private boolean pending;
    private String status;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<TakeOffTimeLineImagesVo> getImages() {
        return images;
    }

    public long getTime() {
        return time;
    }

    public long getSentTime() {
        return sentTime;
    }

    public boolean isManual() {
        return manual;
    }

    public boolean isPending() {
        return pending;
    }

    public String getStatus() {
        return status;
    }
}
