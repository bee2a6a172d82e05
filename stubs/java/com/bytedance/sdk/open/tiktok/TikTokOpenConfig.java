// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok;

/** The client key the app registers with TikTok. */
public class TikTokOpenConfig {

    final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
