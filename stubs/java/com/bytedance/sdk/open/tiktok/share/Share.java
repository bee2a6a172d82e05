// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.MediaContent;

public class Share {

    public enum Format {DEFAULT}

    public static class Request {
        public Format mShareFormat = Format.DEFAULT;
        public MediaContent mMediaContent;
    }
}
