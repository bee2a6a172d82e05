/*
 * Holds the metadata of one video attached to a post: original and compressed URIs, pixel
 * dimensions, duration, MIME type, three thumbnail strings, orientation, display name, size,
 * title, frame rate and audio and video bit rates. Most setters return this so calls can be
 * chained, while the three rate setters return void. equals and hashCode are built on the same
 * thirteen fields, leaving out the three rates and any superclass state, so the two stay
 * consistent in hash-based collections. clone hands the copy off to the superclass.
 */
package com.synora.android.shared.publish.core.model;

public class PostVideo extends PostMedia implements Cloneable {

  private String originalVideoUri;
  private String compressedVideoUri;
  private long height;
  private long width;
  private long durationInSeconds;
  private String mimeType;
  private String thumbnailSmall;
  private String thumbnailMedium;
  private String thumbnailHigh;
  private int orientation;
  private String displayName;
  private long size;
  private String title;
  private long frameRate;
  private long audioBitRate;
  private long videoBitRate;

  /**
   * Returns whatever the superclass clone yields; when that chain ends in Object.clone the copy is
   * field by field, so the String fields are shared, which is harmless because Strings are
   * immutable.
   */
  @Override public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getOriginalVideoUri() {
    return originalVideoUri;
  }

  public PostVideo setOriginalVideoUri(String originalVideoUri) {
    this.originalVideoUri = originalVideoUri;
    return this;
  }

  public String getCompressedVideoUri() {
    return compressedVideoUri;
  }

  public PostVideo setCompressedVideoUri(String compressedVideoUri) {
    this.compressedVideoUri = compressedVideoUri;
    return this;
  }

  public long getHeight() {
    return height;
  }

  public PostVideo setHeight(long height) {
    this.height = height;
    return this;
  }

  public long getWidth() {
    return width;
  }

  public PostVideo setWidth(long width) {
    this.width = width;
    return this;
  }

  public long getDurationInSeconds() {
    return durationInSeconds;
  }

  public PostVideo setDurationInSeconds(long durationInSeconds) {
    this.durationInSeconds = durationInSeconds;
    return this;
  }

  public String getMimeType() {
    return mimeType;
  }

  public PostVideo setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  public String getThumbnailSmall() {
    return thumbnailSmall;
  }

  public PostVideo setThumbnailSmall(String thumbnailSmall) {
    this.thumbnailSmall = thumbnailSmall;
    return this;
  }

  public String getThumbnailMedium() {
    return thumbnailMedium;
  }

  public PostVideo setThumbnailMedium(String thumbnailMedium) {
    this.thumbnailMedium = thumbnailMedium;
    return this;
  }

  public String getThumbnailHigh() {
    return thumbnailHigh;
  }

  public PostVideo setThumbnailHigh(String thumbnailHigh) {
    this.thumbnailHigh = thumbnailHigh;
    return this;
  }

  public int getOrientation() {
    return orientation;
  }

  public PostVideo setOrientation(int orientation) {
    this.orientation = orientation;
    return this;
  }

  public String getDisplayName() {
    return displayName;
  }

  public PostVideo setDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  public long getSize() {
    return size;
  }

  public PostVideo setSize(long size) {
    this.size = size;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public PostVideo setTitle(String title) {
    this.title = title;
    return this;
  }

  public long getFrameRate() {
    return frameRate;
  }

  /**
   * Returns void, unlike most setters here, so it cannot sit in the middle of a setter chain;
   * frame rate is not part of equals or hashCode.
   */
  public void setFrameRate(long frameRate) {
    this.frameRate = frameRate;
  }

  public long getAudioBitRate() {
    return audioBitRate;
  }

  /**
   * Like setFrameRate, returns void, and the value is ignored by equals and hashCode.
   */
  public void setAudioBitRate(long audioBitRate) {
    this.audioBitRate = audioBitRate;
  }

  public long getVideoBitRate() {
    return videoBitRate;
  }

  public void setVideoBitRate(long videoBitRate) {
    this.videoBitRate = videoBitRate;
  }

  @Override
  public String toString() {
    // The three rate values are written between single quotes although they are numbers, and the
    // superclass's toString is appended after the closing brace, for example ", videoBitRate='0'}
    // " followed by that text.
    return "PostVideo{" +
        "originalVideoUri='" + originalVideoUri + '\'' +
        ", compressedVideoUri='" + compressedVideoUri + '\'' +
        ", height=" + height +
        ", width=" + width +
        ", durationInSeconds=" + durationInSeconds +
        ", mimeType='" + mimeType + '\'' +
        ", thumbnailSmall='" + thumbnailSmall + '\'' +
        ", thumbnailMedium='" + thumbnailMedium + '\'' +
        ", thumbnailHigh='" + thumbnailHigh + '\'' +
        ", orientation=" + orientation +
        ", displayName='" + displayName + '\'' +
        ", size=" + size +
        ", title='" + title + '\'' +
        ", frameRate='" + frameRate + '\'' +
        ", audioBitRate='" + audioBitRate + '\'' +
        ", videoBitRate='" + videoBitRate + '\'' +
        "} " + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass rather than instanceof means an instance of a subclass never equals a plain
    // PostVideo, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) return false;

    PostVideo postVideo = (PostVideo) o;

    // The five primitive fields are compared first as a cheap early exit; the String fields
    // follow, each null-safe, so two nulls match while null against a value does not.
    if (height != postVideo.height) return false;
    if (width != postVideo.width) return false;
    if (durationInSeconds != postVideo.durationInSeconds) return false;
    if (orientation != postVideo.orientation) return false;
    if (size != postVideo.size) return false;
    if (originalVideoUri != null ? !originalVideoUri.equals(postVideo.originalVideoUri)
        : postVideo.originalVideoUri != null) {
      return false;
    }
    if (compressedVideoUri != null ? !compressedVideoUri.equals(postVideo.compressedVideoUri)
        : postVideo.compressedVideoUri != null) {
      return false;
    }
    if (mimeType != null ? !mimeType.equals(postVideo.mimeType) : postVideo.mimeType != null) {
      return false;
    }
    if (thumbnailSmall != null ? !thumbnailSmall.equals(postVideo.thumbnailSmall)
        : postVideo.thumbnailSmall != null) {
      return false;
    }
    if (thumbnailMedium != null ? !thumbnailMedium.equals(postVideo.thumbnailMedium)
        : postVideo.thumbnailMedium != null) {
      return false;
    }
    if (thumbnailHigh != null ? !thumbnailHigh.equals(postVideo.thumbnailHigh)
        : postVideo.thumbnailHigh != null) {
      return false;
    }
    if (displayName != null ? !displayName.equals(postVideo.displayName)
        : postVideo.displayName != null) {
      return false;
    }
    // The last field's result is returned directly; frameRate, audioBitRate and videoBitRate are
    // never compared, so two videos that differ only there are equal.
    return title != null ? title.equals(postVideo.title) : postVideo.title == null;
  }

  @Override
  public int hashCode() {
    // Starts from originalVideoUri, or 0 when it is null, and folds in each field in a fixed order
    // with the multiplier 31, so reordering these lines changes every hash value.
    int result = originalVideoUri != null ? originalVideoUri.hashCode() : 0;
    result = 31 * result + (compressedVideoUri != null ? compressedVideoUri.hashCode() : 0);
    // Each long is folded by XORing its high and low 32 bits, as Long.hashCode does; for a height
    // of 1080 the high half is 0, so 1080 is added after 31 * result.
    result = 31 * result + (int) (height ^ (height >>> 32));
    result = 31 * result + (int) (width ^ (width >>> 32));
    result = 31 * result + (int) (durationInSeconds ^ (durationInSeconds >>> 32));
    result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
    result = 31 * result + (thumbnailSmall != null ? thumbnailSmall.hashCode() : 0);
    result = 31 * result + (thumbnailMedium != null ? thumbnailMedium.hashCode() : 0);
    result = 31 * result + (thumbnailHigh != null ? thumbnailHigh.hashCode() : 0);
    result = 31 * result + orientation;
    result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
    result = 31 * result + (int) (size ^ (size >>> 32));
    result = 31 * result + (title != null ? title.hashCode() : 0);
    return result;
  }
}
