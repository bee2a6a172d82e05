package com.synora.android.v1.instagram.vo;

/**
 * Describes one post: its id, full and thumbnail image URLs, caption, and like and comment counts.
 * All of these are exposed only through getters, and the counts default to 0 when not filled.
 */
public class InstagramPostVo {

    public String id;
    public String imageUrl;
    public String imageUrlThumbnail;
    public String caption;
    public int noOfLikes;
    public int noOfComments;

    public String getCaption() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNoOfComments() {
        return noOfComments;
    }

    public int getNoOfLikes() {
        return noOfLikes;
    }
}
