/*
 * Gson wrapper for one page of messages, with the URL of the next page.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import java.io.Serializable;
import java.util.List;

public class MessageObjectsResponse implements Serializable {

    public List<MessageObject> records;

    /**
     * Holds the URL from the JSON for fetching the following page of records.
     */
    public String nextPageUrl;

    public List<MessageObject> getRecords() {
        return records;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

}
