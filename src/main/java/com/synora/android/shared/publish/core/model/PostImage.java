/*
 * Represents an image picked for a post, tracking its original URI (kept in the inherited query
 * URI), a compressed copy, the uploaded result and a MIME type. Equality and hashing use only the
 * original URI, so two instances for the same pick match in sets and lists.
 */
package com.synora.android.shared.publish.core.model;

import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;

public class PostImage extends PostMedia implements Cloneable {

    private String compressedImageUri;

    private TakeOffTimeLineImagesVo uploadedImage;

    private String mimeType;

    private PostImage() {

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The compressed URI starts out equal to the original, so callers have a usable URI before any
     * compression step replaces it.
     */
    public static PostImage newInstance(String originalImageUri) {
        PostImage image = new PostImage();
        image.setQueryUriString(originalImageUri);
        image.compressedImageUri = originalImageUri;
        return image;
    }

    public String getOriginalImageUri() {
        return getQueryUriString();
    }

    public String getCompressedImageUri() {
        return compressedImageUri;
    }

    public void setCompressedImageUri(String compressedImageUri) {
        this.compressedImageUri = compressedImageUri;
    }

    public TakeOffTimeLineImagesVo getUploadedImage() {
        return uploadedImage;
    }

    public void setUploadedImage(TakeOffTimeLineImagesVo uploadedImage) {
        this.uploadedImage = uploadedImage;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ! (o instanceof PostImage)) {
            return false;
        }
        final PostImage other = (PostImage) o;
        // Compares the original URIs only; this instance's query URI must be non-null.
        return getQueryUriString().equals(other.getOriginalImageUri());
    }

    @Override
    public int hashCode() {
        // The hash depends only on the query URI, matching equals. Changing that URI while the
        // object sits in a hash set or is a map key would make the entry unreachable.
        int result = 17;
        result = 31 * result + this.getQueryUriString().hashCode();
        return result;
    }
}
