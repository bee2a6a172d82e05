// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.base;

public class MediaContent {

    /** A VideoObject or an ImageObject. */
    public MediaObject mMediaObject;

    /** The common type of what a share carries. */
    public interface MediaObject {
    }
}
