package com.synora.android.v2.rss.models;

import java.io.Serializable;

/**
 * One RSS feed: a feed the user follows, a search suggestion, or the feed the server added.
 */
public class RSSObject implements Serializable {

    public String id;
    public String displayName;
    public String description;
    public String feedUrl;
    public String website;
    public String imageURL;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getImageURL() {
        return imageURL;
    }
}
