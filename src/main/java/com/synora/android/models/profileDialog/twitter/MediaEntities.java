package com.synora.android.models.profileDialog.twitter;

import java.io.Serializable;

/**
 * Start and end are held as Strings, not numbers. Only the Https media URL and
 * the url have getters.
 */
public class MediaEntities implements Serializable {
    private String id;

    private String start;

    private String expandedURL;

    private String mediaURLHttps;

    private String displayURL;

    private String mediaURL;

    private String type;

    private String end;

    private String url;

    public String getMediaURLHttps() {
        return mediaURLHttps;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        // Prints all nine fields, with null fields appearing as "null".
        return "ClassPojo [id = " + id + ", start = " + start + ", expandedURL = " + expandedURL + ", mediaURLHttps = " + mediaURLHttps + ", displayURL = " + displayURL + ", mediaURL = " + mediaURL + ", type = " + type + ", end = " + end + ", url = " + url + "]";
    }
}
