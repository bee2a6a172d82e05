/*
 * Builds the JSON body for adding an RSS feed, either from a bare URL or from a feed whose details
 * are already filled in. Each constructor sets only one of url or feed, so getJSONString normally
 * writes just one of the two keys. The nested feed class copies five values from the given
 * RSSObject when it is built, so later changes to that object are not reflected.
 */
package com.synora.android.v2.rss.models;

import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RSSAddRequest implements Serializable {

    public String url;
    public RSSAddRequestFeed feed;

    public RSSAddRequest(String url) {
        this.url = url;
    }

    public RSSAddRequest(RSSObject filledRssObject) {
        feed = new RSSAddRequestFeed(filledRssObject);
    }

    public String getJSONString() {
        JSONObject object = new JSONObject();

        try {
            // The url key is left out whenever StringUtil.isEmpty reports the url as empty, which
            // covers a request built from a filled feed object.
            if(!StringUtil.isEmpty(url)) object.put("url", url);
            if(feed != null) {
                JSONObject jsonFeed = new JSONObject();
                // JSONObject.put removes the key when the value is null, so any feed detail that
                // is null is left out of the body.
                jsonFeed.put("displayName", feed.displayName);
                jsonFeed.put("description", feed.description);
                jsonFeed.put("feedUrl", feed.feedUrl);
                jsonFeed.put("website", feed.website);
                jsonFeed.put("imageURL", feed.imageURL);
                object.put("feed",jsonFeed);
            }
        } catch (JSONException e) {
            // On a JSONException the error is only printed, and whatever keys were already put are
            // still returned.
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * RSSAddRequest.
     */
    public class RSSAddRequestFeed implements Serializable {

        public String displayName;
        public String description;
        public String feedUrl;
        public String website;
        public String imageURL;

        public RSSAddRequestFeed(RSSObject filledRssObject) {
            this.displayName = filledRssObject.getDisplayName();
            this.description = filledRssObject.getDescription();
            this.feedUrl = filledRssObject.getFeedUrl();
            this.website = filledRssObject.getWebsite();
            this.imageURL = filledRssObject.getImageURL();
        }
    }
}
