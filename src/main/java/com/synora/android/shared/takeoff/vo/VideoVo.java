/*
 * Carries one video's server URLs, three thumbnail URLs and device-side metadata in a form Gson
 * maps by the serialized field names, and that Android can pass between components as a
 * Parcelable. One constructor builds it from a local PostVideo plus the upload validation
 * response. Another builds it from a message attachment, and a third restores it from a Parcel.
 * The Parcel constructors of VideoVo and its two nested types read fields in exactly the order
 * their writeToParcel methods write them, so any new field must go in at the same position on both
 * sides.
 */
package com.synora.android.shared.takeoff.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.v2.NavBarHome.mentions.models.MessageAttachmentObject;

import java.io.Serializable;

public class VideoVo implements Serializable, Parcelable {

    @Expose
    @SerializedName("originalUrl")
    public String originalUrl;

    @Expose
    @SerializedName("playerUrl")
    public String playerUrl;

    @Expose
    @SerializedName("thumbnailImage")
    public ThumbnailImage thumbnailImage;

    @Expose
    @SerializedName("videoMeta")
    public VideoMeta videoMeta;

    /**
     * Each nested object comes back through the CREATOR of its own class, found with that class's
     * loader, and a null that writeToParcel wrote is read back as null.
     */
    public VideoVo(final Parcel in) {
        this.originalUrl = in.readString();
        this.playerUrl = in.readString();
        this.thumbnailImage = in.readParcelable(ThumbnailImage.class.getClassLoader());
        this.videoMeta = in.readParcelable(VideoMeta.class.getClassLoader());
    }

    /**
     * Stored URLs lose their query string: a signed URL "v.mp4?sig=x" splits at the '?' to give
     * "v.mp4", and a URL without '?' is kept whole. playerUrl is left null here.
     */
    public VideoVo(final PostVideo postVideo, final TakeoffValidateVideoVo responsevo) {

        this.originalUrl = responsevo.getSignedUrlVideo() == null
                ? null : responsevo.getSignedUrlVideo().split("\\?")[0];
        String thumbnailVideo = responsevo.getSignedUrlThumbnail() == null
                ? null : responsevo.getSignedUrlThumbnail().split("\\?")[0];

        // All three thumbnail sizes get the same stripped URL, which is null when the response had
        // no signed thumbnail URL.
        thumbnailImage = new ThumbnailImage();
        videoMeta = new VideoMeta();

        thumbnailImage.high = thumbnailVideo;
        thumbnailImage.medium = thumbnailVideo;
        thumbnailImage.small = thumbnailVideo;

        // Metadata is copied field by field from the local video, with duration taken in seconds
        // and pathOnDevice set to the video's original path.
        videoMeta.height = postVideo.getHeight();
        videoMeta.width = postVideo.getWidth();
        videoMeta.duration = postVideo.getDurationInSeconds();
        videoMeta.size = postVideo.getSize();
        videoMeta.mimeType = postVideo.getMimeType();
        videoMeta.title = postVideo.getTitle();
        videoMeta.pathOnDevice = postVideo.getOriginalPath();
        videoMeta.frameRate = postVideo.getFrameRate();
        videoMeta.videoBitRate = postVideo.getVideoBitRate();
        videoMeta.audioBitRate = postVideo.getAudioBitRate();

        responsevo.getInstagramVideoMeta();
    }

    /**
     * From a message attachment only the video URL and the thumbnail URL are known. playerUrl
     * stays null, the numeric metadata stays 0, and pathOnDevice holds the attachment's video URL
     * instead of a local path.
     */
    public VideoVo(MessageAttachmentObject messageAttachmentObj){
        this.originalUrl = messageAttachmentObj.getVideoUrl();
        thumbnailImage = new ThumbnailImage();
        thumbnailImage.high = messageAttachmentObj.getThumbnailUrl();
        thumbnailImage.medium = messageAttachmentObj.getThumbnailUrl();
        thumbnailImage.small = messageAttachmentObj.getThumbnailUrl();

        videoMeta = new VideoMeta();
        videoMeta.pathOnDevice  = messageAttachmentObj.getVideoUrl();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.originalUrl);
        dest.writeString(this.playerUrl);
        // writeParcelable records each nested object's class name before its fields, so the reader
        // needs that class's CREATOR. Flags 0 marks an ordinary write, not a return value.
        dest.writeParcelable(this.thumbnailImage, 0);
        dest.writeParcelable(this.videoMeta, 0);
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public VideoVo setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
        return this;
    }

    public ThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }

    public VideoVo setVideoMeta(VideoMeta videoMeta) {
        this.videoMeta = videoMeta;
        return this;
    }

    public TakeoffValidateVideoVo.InstagramVideoMeta getInstagramVideoMeta() {
        return null;
    }

    /**
     * Holds three thumbnail URLs, parcelled in the order small, medium, high.
     */
    public static class ThumbnailImage implements Serializable, Parcelable {

        @Expose
        @SerializedName("small")
        public String small;

        @Expose
        @SerializedName("medium")
        public String medium;

        @Expose
        @SerializedName("high")
        public String high;

        public ThumbnailImage(final Parcel in) {
            this.small = in.readString();
            this.medium = in.readString();
            this.high = in.readString();
        }

        /**
         * Empty instance for the conversion constructors, which then set the fields directly.
         */
        public ThumbnailImage() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.small);
            dest.writeString(this.medium);
            dest.writeString(this.high);
        }

        public String getSmall() {
            return small;
        }

        public ThumbnailImage setSmall(String small) {
            this.small = small;
            return this;
        }

        public ThumbnailImage setMedium(String medium) {
            this.medium = medium;
            return this;
        }

        public String getHigh() {
            return high;
        }

        public ThumbnailImage setHigh(String high) {
            this.high = high;
            return this;
        }

        /**
         * Used by VideoVo's readParcelable call to rebuild the thumbnail set.
         */
        public static final Creator<ThumbnailImage> CREATOR = new Creator<ThumbnailImage>() {
            @Override
            public ThumbnailImage createFromParcel(final Parcel in) {
                return new ThumbnailImage(in);
            }

            @Override
            public ThumbnailImage[] newArray(final int size) {
                return new ThumbnailImage[size];
            }
        };
    }

    /**
     * Holds the video's dimensions, file size, duration, type, title, path and rates. The parcel
     * order is height, width, size, duration, then the three strings, then frame rate and the two
     * bit rates; changing it on one side only would shift every later field.
     */
    public static class VideoMeta implements Serializable, Parcelable {

        @Expose
        @SerializedName("height")
        public long height;

        @Expose
        @SerializedName("width")
        public long width;

        @Expose
        @SerializedName("size")
        public long size;

        @Expose
        @SerializedName("duration")
        public long duration;

        @Expose
        @SerializedName("mimeType")
        public String mimeType;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("pathOnDevice")
        public String pathOnDevice;

        @Expose
        @SerializedName("frameRate")
        public long frameRate;

        @Expose
        @SerializedName("videoBitRate")
        public long videoBitRate;
        @Expose
        @SerializedName("audioBitRate")
        public long audioBitRate;

        public VideoMeta(final Parcel in) {
            this.height = in.readLong();
            this.width = in.readLong();
            this.size = in.readLong();
            this.duration = in.readLong();
            this.mimeType = in.readString();
            this.title = in.readString();
            this.pathOnDevice = in.readString();
            this.frameRate = in.readLong();
            this.videoBitRate = in.readLong();
            this.audioBitRate = in.readLong();
        }

        public VideoMeta() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(this.height);
            dest.writeLong(this.width);
            dest.writeLong(this.size);
            dest.writeLong(this.duration);
            dest.writeString(this.mimeType);
            dest.writeString(this.title);
            dest.writeString(this.pathOnDevice);
            dest.writeLong(this.frameRate);
            dest.writeLong(this.videoBitRate);
            dest.writeLong(this.audioBitRate);
        }

        public long getHeight() {
            return height;
        }

        public long getWidth() {
            return width;
        }

        public String getPathOnDevice() {
            return pathOnDevice;
        }

        public VideoMeta setPathOnDevice(String pathOnDevice) {
            this.pathOnDevice = pathOnDevice;
            return this;
        }

        /**
         * Used by VideoVo's readParcelable call to rebuild the metadata.
         */
        public static final Creator<VideoMeta> CREATOR = new Creator<VideoMeta>() {
            @Override
            public VideoMeta createFromParcel(final Parcel in) {
                return new VideoMeta(in);
            }

            @Override
            public VideoMeta[] newArray(final int size) {
                return new VideoMeta[size];
            }
        };
    }

    /**
     * Parcelable requires this public static CREATOR. Android calls it to rebuild a VideoVo from a
     * Parcel or to size an array of them.
     */
    public static final Creator<VideoVo> CREATOR = new Creator<VideoVo>() {
        @Override
        public VideoVo createFromParcel(final Parcel in) {
            return new VideoVo(in);
        }

        @Override
        public VideoVo[] newArray(final int size) {
            return new VideoVo[size];
        }
    };
}
