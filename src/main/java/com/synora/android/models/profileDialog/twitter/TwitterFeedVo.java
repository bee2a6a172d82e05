/*
 * Describes one feed item with text, id, creation time, counts, a user, a retweeted status and
 * arrays of URL and media entities; all fields are read-only.
 */
package com.synora.android.models.profileDialog.twitter;

import java.io.Serializable;

public class TwitterFeedVo  implements Serializable {

    /**
     * Counts are Strings, not numbers, so callers must parse them before doing arithmetic.
     */
    private String retweetCount;

    private UrlEntities[] urlEntities;

    private RetweetedStatus retweetedStatus;

    private String id;

    private String text;

    private String favoriteCount;

    private String createdAt;

    /**
     * Arrays, not lists; the getter returns the held array itself.
     */
    private MediaEntities[] mediaEntities;

    private User user;


    public UrlEntities[] getUrlEntities() {
        return urlEntities;
    }

    public String getText() {
        return text;
    }
    public String getRetweetCount() {
        return retweetCount;
    }

    public RetweetedStatus getRetweetedStatus() {
        return retweetedStatus;
    }

    public String getId() {
        return id;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }


    public MediaEntities[] getMediaEntities() {
        return mediaEntities;
    }


}
