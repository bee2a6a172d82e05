package com.synora.android.v1.vo;

/**
 * One timeline entry: its text, its id, its creation time and its author. A retweet nests the
 * original entry in retweetedStatus, which is another TimelineVo.
 */
public class TimelineVo {

    public String id;
    public long createdAt;
    public TimelineVo retweetedStatus;
    public String text;
    public TwitterResultVo user;

    public String getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public TimelineVo getRetweetedStatus() {
        return retweetedStatus;
    }

    public String getText() {
        return text;
    }

    public TwitterResultVo getUser() {
        return user;
    }
}
