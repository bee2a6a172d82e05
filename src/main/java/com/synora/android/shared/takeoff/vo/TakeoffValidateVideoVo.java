/*
 * Gson-bound, Serializable response carrying the signed URLs for uploading a video and its
 * thumbnail, read back through two getters.
 */
package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TakeoffValidateVideoVo implements Serializable {
    public TakeoffValidateVideoVo() {
    }

    public String getSignedUrlVideo() {
        return signedUrlVideo;
    }

    public String getSignedUrlThumbnail() {
        return signedUrlThumbnail;
    }

    /**
     * Returns null whatever the response held; InstagramVideoMeta declares no fields, so no
     * Instagram metadata is read into this object.
     */
    public InstagramVideoMeta getInstagramVideoMeta() {
        return null;
    }

    public static class InstagramVideoMeta implements Serializable {
        public InstagramVideoMeta() {
        }
    }

    @Expose
    @SerializedName("signedUrlVideo")
    public String signedUrlVideo; //signed url to upload video
    @Expose
    @SerializedName("signedUrlThumbnail")
    public String signedUrlThumbnail; //signed url to upload video thumbnail

}
