package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One timeline page. The timestamps are boxed, so they are null when the response omits them, as
 * is nextPageUrl.
 */
public class TakeOffTimeLineVo {

    @SerializedName("posts")
    public List<TakeOffTimeLineItemVo> posts;

    @SerializedName("max_timestamp")
    public Long maxTimestamp;

    @SerializedName("min_timestamp")
    public Long minTimestamp;

    @SerializedName("nextPageUrl")
    public String nextPageUrl;

    public TakeOffTimeLineVo() {
    }

    public List<TakeOffTimeLineItemVo> getPosts() {
        return posts;
    }

    public Long getMaxTimestamp() {
        return maxTimestamp;
    }

    public Long getMinTimestamp() {
        return minTimestamp;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }
}
