package com.synora.android.shared.publish.timeline.model;

/**
 * One entry of a post's options menu (TimelinePostOptionsToolTipMenu): the title and subtitle
 * shown in the row, and the action the row stands for.
 */
public class TimelinePostOptions {

    public enum PostOptionsType {
        POSTNOW,
        DELETE,
        REJECT,
        EDIT_AND_APPROVE,
        PERMANENTDELETE,
        EDIT,
        APPROVE
    }

    private final String title;
    private final String subtitle;
    private final PostOptionsType type;

    public TimelinePostOptions(String title, String subtitle, PostOptionsType type) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PostOptionsType getType() {
        return type;
    }
}
