/*
 * Gson-bound, Serializable response carrying the signed URLs for uploading a document and its
 * thumbnail, read back through two getters.
 */
package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TakeoffValidateDocumentVo implements Serializable {
    public TakeoffValidateDocumentVo() {
    }

    public String getSignedUrlDocument() {
        return signedUrlDocument;
    }

    public String getSignedUrlThumbnail() {
        return signedUrlThumbnail;
    }

    @Expose
    @SerializedName("signedUrlDocument")
    public String signedUrlDocument; //signed url to upload document
    @Expose
    @SerializedName("signedUrlThumbnail")
    public String signedUrlThumbnail; //signed url to upload thumbnail


}
