package com.synora.android.takeoff.photosearch.vo;

/**
 * One suggested photo: its caption and its image URLs.
 */
public class ImagesVo {

    private String caption;
    private Image image;

    public String getCaption() {
        return caption;
    }

    public Image getImage() {
        return image;
    }

    public static class Image {

        private String high;

        public String getHigh() {
            return high;
        }
    }
}
