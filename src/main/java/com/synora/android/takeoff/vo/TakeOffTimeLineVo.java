package com.synora.android.takeoff.vo;

import com.google.gson.annotations.SerializedName;
import com.synora.android.takeoff.task.TakeOffTimeLineTask;

import java.util.List;

/**
 * The takeoff timeline's answers: one page of posts, or, for a profile without access yet, the
 * locked-feature status (which the early-access request also returns).
 */
public class TakeOffTimeLineVo {

    public static class TakeOffLockedStatus {

        // "locked" (with the question and button to show), or "requested"
        @SerializedName("status")
        private String status;

        @SerializedName("question")
        private String question;

        @SerializedName("button")
        private String button;

        public String getStatus() {
            return status;
        }

        public String getQuestion() {
            return question;
        }

        public String getButton() {
            return button;
        }
    }

    /**
     * One timeline page. The timestamps are boxed, so they are null when the response omits them.
     */
    @SerializedName("posts")
    private List<TakeOffTimeLineItemVo> posts;

    @SerializedName("max_timestamp")
    private Long maxTimestamp;

    @SerializedName("min_timestamp")
    private Long minTimestamp;

    // Which load asked for this page; set by the task, not read from the response.
    private transient TakeOffTimeLineTask.LOADING_TYPE type;

    public List<TakeOffTimeLineItemVo> getPosts() {
        return posts;
    }

    public Long getMaxTimestamp() {
        return maxTimestamp;
    }

    public Long getMinTimestamp() {
        return minTimestamp;
    }

    public TakeOffTimeLineTask.LOADING_TYPE getType() {
        return type;
    }

    public void setType(TakeOffTimeLineTask.LOADING_TYPE type) {
        this.type = type;
    }
}
