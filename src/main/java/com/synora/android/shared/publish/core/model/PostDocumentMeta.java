/*
 * Holds the local side of a document chosen for a post: device URI, file path, thumbnail path,
 * MIME string and type, title, size and compressed copies. Instances come only from newInstance,
 * which seeds the document path; setters fill in the rest. The nested Type enum lists the
 * supported document kinds and parses their text form. getSizeToDisplay formats the size the same
 * way PostDocument does.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostDocumentMeta implements Serializable, Cloneable {


    /**
     * Serialized under the key pathOnDevice rather than localUri.
     */
    @SerializedName("pathOnDevice")
    private String localUri;

    @Expose
    private String documentPath;
    @Expose
    private String localThumbnailPath;

    @Expose
    private String mime;

    private String title;

    private long size;

    private String compressedDocumentUri;

    private String compressedThumbnailUri;

    private PostDocumentMeta.Type mimeType;

    /**
     * Private so that every instance is created through newInstance.
     */
    private PostDocumentMeta() {

    }

    /**
     * Makes a shallow copy, which is enough here because every field is a String, a long or an
     * enum, so the copy shares nothing mutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static PostDocumentMeta newInstance(String documentPath) {
        PostDocumentMeta document = new PostDocumentMeta();
        document.documentPath = documentPath;
        return document;
    }


    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public PostDocumentMeta.Type getMimeType() {
        return mimeType;
    }

    public void setMimeType(PostDocumentMeta.Type mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;

    }

    public String getCompressedDocumentUri() {
        return compressedDocumentUri;
    }

    public void setCompressedDocumentUri(String compressedDocumentUri) {
        this.compressedDocumentUri = compressedDocumentUri;
    }

    public String getCompressedThumbnailUri() {
        return compressedThumbnailUri;
    }

    public void setCompressedThumbnailUri(String compressedThumbnailUri) {
        this.compressedThumbnailUri = compressedThumbnailUri;
    }

    public enum Type {
        @SerializedName("pdf")
        PDF("pdf"),
        @SerializedName("doc")
        DOC("doc"),
        @SerializedName("docx")
        DOCX("docx"),
        @SerializedName("ppt")
        PPT("ppt"),
        @SerializedName("pptx")
        PPTX("pptx"),
        UNKNOWN("unknown");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Compares the text with each constant's value, ignoring case: "PDF" and "pdf" both give
         * PDF, and "unknown" gives UNKNOWN. Null or any other text, such as "xls", matches nothing
         * and throws IllegalArgumentException.
         */
        public static Type fromString(String text) {
            for (PostDocumentMeta.Type b : PostDocumentMeta.Type.values()) {
                if (b.value.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unknown Message Type : " + text);
        }
    }


    /**
     * Same thresholds as PostDocument. 50000 bytes is 50 KB, shown as "50.00 KB"; 250000 bytes is
     * 250 KB, which is at least 100, so it is shown as "0.25 MB".
     */
    public String getSizeToDisplay() {
        String displaySize = "";
        double tempSizeInKB = size/1000.0;
        if(tempSizeInKB < 100){
            displaySize = String.format("%.2f", tempSizeInKB) + " KB";

        }else{
            double tempSizeInMB = tempSizeInKB/1000;
            displaySize = String.format("%.2f", tempSizeInMB) + " MB";
        }
        return displaySize;
    }

}
