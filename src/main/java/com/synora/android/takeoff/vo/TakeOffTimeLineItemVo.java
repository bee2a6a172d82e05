package com.synora.android.takeoff.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the takeoff timeline: its id, caption and images.
 */
public class TakeOffTimeLineItemVo implements Serializable {

    @SerializedName("_id")
    private String id;
    private String text;
    private List<TakeOffTimeLineImagesVo> images;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<TakeOffTimeLineImagesVo> getImages() {
        return images;
    }
}
