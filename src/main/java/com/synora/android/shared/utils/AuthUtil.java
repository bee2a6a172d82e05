/*
 * Maps an auth uid to a platform by its last three characters, "-tt", "-th" or "-fg", and
 * otherwise to UNKNOWN.
 */
package com.synora.android.shared.utils;

import com.synora.android.shared.vo.auth.Platform;

public class AuthUtil {

    public static Platform getPlatformFromAuthUid(String authUid) {
        Platform platform = Platform.UNKNOWN;
        // A non-null uid needs at least three characters, since substring takes the last three;
        // null gives UNKNOWN.
        if(authUid != null && authUid.substring(authUid.length() - 3).equals("-tt")) {
            platform = Platform.TIKTOK;
        }
        else if(authUid != null && authUid.substring(authUid.length() - 3).equals("-th")) {
            platform = Platform.THREADS;
        }
        else if(authUid != null && authUid.substring(authUid.length() - 3).equals("-fg")) {
            platform = Platform.FACEBOOK_GROUP;
        }
        return platform;
    }
}
