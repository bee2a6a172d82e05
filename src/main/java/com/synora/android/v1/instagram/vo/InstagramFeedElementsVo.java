package com.synora.android.v1.instagram.vo;

/**
 * Carries one feed item's thumbnail image. The instagram flag starts true for every new instance.
 */
public class InstagramFeedElementsVo {

    public String thumbnail_image;

    public boolean instagram = true;

    public String getThumbnail_image() {
        return thumbnail_image;
    }

}
