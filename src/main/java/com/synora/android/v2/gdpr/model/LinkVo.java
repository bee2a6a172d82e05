/*
 * Caption and URL pair; its fields are package-private and have no setters.
 */
package com.synora.android.v2.gdpr.model;

public class LinkVo {

    String caption;
    String url;

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }
}
