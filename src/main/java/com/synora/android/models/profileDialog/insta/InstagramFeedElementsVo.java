/*
 * Holds a thumbnail image and link for one feed element; an instagram flag starts true and has no
 * accessor.
 */
package com.synora.android.models.profileDialog.insta;

public class InstagramFeedElementsVo {

    private String thumbnail_image;
    private String link;

    private boolean instagram = true;

    public InstagramFeedElementsVo() {
        super();
    }


    public String getLink() {
        return link;
    }

    public String getThumbnail_image() {
        return thumbnail_image;
    }
}
