/*
 * Gson model for one message attachment. The type tells which URL fields apply: image, video with
 * thumbnail, or link with title.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageAttachmentObject implements Serializable {

    public enum AttachmentType {

        /**
         * Both "photo" and "sticker" read as PHOTO, and PHOTO is written back as "photo".
         */
        @SerializedName(value = "photo", alternate = {"sticker"})
        PHOTO,

        @SerializedName("video")
        VIDEO,

        /**
         * The JSON value "animated_gif" maps to GIF. Any unlisted type string leaves type null.
         */
        @SerializedName("animated_gif")
        GIF,

        @SerializedName("link")
        LINK,
    }

    public AttachmentType type;

    public String imageUrl;

    public String videoUrl;

    public String thumbnailUrl;

    public String linkUrl;

    public String title;

    //MARK: - Accessors
    public AttachmentType getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

}
