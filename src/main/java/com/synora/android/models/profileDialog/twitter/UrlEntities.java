/*
 * Pairs a short url with its expanded URL, both Strings read through getters.
 */
package com.synora.android.models.profileDialog.twitter;

import java.io.Serializable;

public class UrlEntities implements Serializable {
    private String url;

    private String expandedURL;

    public String getUrl() {
        return url;
    }

    public String getExpandedURL() {
        return expandedURL;
    }

}
