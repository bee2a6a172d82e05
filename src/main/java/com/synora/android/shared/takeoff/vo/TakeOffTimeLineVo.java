/*
 * One page of timeline posts as parsed by Gson, with the page's maximum and minimum timestamps and
 * the URL of the next page. The loading type travels alongside the page but is kept out of
 * serialization.
 */
package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.takeoff.task.TakeOffTimeLineTask;

import java.util.List;

public class TakeOffTimeLineVo {

    @SerializedName("posts")
    public List<TakeOffTimeLineItemVo> posts;

    /**
     * A boxed Long, so a missing timestamp reads as null rather than 0.
     */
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

    // Which load asked for this page; set by the task, not read from the response.
    private transient TakeOffTimeLineTask.LOADING_TYPE type;

    public TakeOffTimeLineTask.LOADING_TYPE getType() {
        return type;
    }

    public void setType(TakeOffTimeLineTask.LOADING_TYPE type) {
        this.type = type;
    }
}
