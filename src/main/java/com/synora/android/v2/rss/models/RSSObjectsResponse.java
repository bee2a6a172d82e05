/*
 * Holds the feed list returned by the list and search calls.
 */
package com.synora.android.v2.rss.models;

import java.io.Serializable;
import java.util.List;

public class RSSObjectsResponse implements Serializable {

    public List<RSSObject> feeds;

    public List<RSSObject> getFeeds() {
        return feeds;
    }
}
