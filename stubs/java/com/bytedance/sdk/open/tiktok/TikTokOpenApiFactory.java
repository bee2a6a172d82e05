// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public class TikTokOpenApiFactory {

    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig tikTokOpenConfig) {
        if (tikTokOpenConfig == null) {
            return false;
        }
        config = tikTokOpenConfig;
        return true;
    }

    /** Returns null until init has been given a config, as there is no client key to share with. */
    public static TikTokOpenApi create(Activity activity) {
        if (config == null) {
            return null;
        }
        return new TikTokOpenApi(activity, config.clientKey);
    }
}
