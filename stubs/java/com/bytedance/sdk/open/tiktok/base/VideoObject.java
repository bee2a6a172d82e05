// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

public class VideoObject implements MediaContent.MediaObject {

    public ArrayList<String> mVideoPaths;
}
