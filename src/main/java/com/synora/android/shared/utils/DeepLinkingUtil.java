package com.synora.android.shared.utils;

import android.net.Uri;

public class DeepLinkingUtil {

    public static boolean isDeepLinkingUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        } else {
            return isDeepLinkingUrl(Uri.parse(url));
        }
    }

    public static boolean isDeepLinkingUrl(Uri uri) {
        // A deep link is one whose host is link.example or whose scheme is synora, compared
        // without regard to case.
        return "link.example".equalsIgnoreCase(uri.getHost()) || "synora".equalsIgnoreCase(uri.getScheme());
    }
}
