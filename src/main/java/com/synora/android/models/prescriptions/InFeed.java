/*
 * Serializable read-only feed post: caption, full and low-resolution image URLs, comment and like
 * counts, and a post link.
 */
package com.synora.android.models.prescriptions;

import java.io.Serializable;

public class InFeed implements Serializable {
    private String caption;
    private String imageUrl;
    private String imageUrlLowResolution;
    /**
     * The counts are boxed Integer, so their getters can return null, and unboxing that into an
     * int throws NullPointerException.
     */
    private Integer noOfComments;
    private Integer noOfLikes;
    private String postLink;

    public Integer getNoOfComments() {
        return noOfComments;
    }

    public Integer getNoOfLikes() {
        return noOfLikes;
    }

    public String getPostLink() {
        return postLink;
    }

    public String getImageUrlLowResolution() {
        return imageUrlLowResolution;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The name uses a lower-case c, so callers must call getcaption.
     */
    public String getcaption() {
        return caption;
    }

}
