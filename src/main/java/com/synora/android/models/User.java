/*
 * Describes the account a prescription belongs to: a Platform plus optional Twitter and Instagram
 * profile objects.
 */
package com.synora.android.models;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Filled from the JSON key "thirdPartySite".
     */
    @SerializedName("thirdPartySite")
    private Platform platform;
    private InstagramUserVo instagramUserVo;
    private TwitterUserVo twitterUserVo;

    /**
     * The private constructor leaves newInstance, or deserialization, as the only ways to create a
     * User.
     */
    private User() {};

    public static User newInstance(Platform platform,
                                   TwitterUserVo twitterUserVo,
                                   InstagramUserVo instagramUserVo) {
        User user = new User();
        user.platform = platform;
        user.twitterUserVo = twitterUserVo;
        user.instagramUserVo = instagramUserVo;
        return user;
    }

    public Platform getPlatform() {
        // A missing platform becomes UNKNOWN and is stored, so this getter never returns null and
        // == checks against Platform constants cannot throw.
        if (platform == null) {
            platform = Platform.UNKNOWN;
        }
        return platform;
    }

    public TwitterUserVo getTwitterUserVo() {
        return twitterUserVo;
    }

    public InstagramUserVo getInstagramUserVo() {
        return instagramUserVo;
    }
}
