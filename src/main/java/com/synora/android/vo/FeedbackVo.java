package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * One feedback entry. Its replies (feedbackVos) stay null until they are loaded, and visible says
 * whether the list shows them.
 */
public class FeedbackVo extends StatusVoImpl {
    private String id;
    private int commentCount;
    private List<FeedbackVo> feedbackVos;
    private boolean visible;

    public String getId() {
        return id;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<FeedbackVo> getFeedbackVos() {
        return feedbackVos;
    }

    public void setFeedbackVos(List<FeedbackVo> feedbackVos) {
        this.feedbackVos = feedbackVos;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
