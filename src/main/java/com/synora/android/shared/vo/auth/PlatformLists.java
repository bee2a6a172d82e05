/*
 * Holds fixed sets of Platform values, one per feature or screen, and hands them out through
 * static getters that return the arrays themselves. The sets overlap heavily: several are another
 * set plus one entry, and allSupportedPlatforms and v2SettingsSupportedPlatforms hold the same
 * eighteen values in the same order. isPublishSupportedPlatform is the only member that computes
 * anything: it tests membership in publishSupportedPlatforms, using a plain loop or a stream
 * depending on the Android API level. Nothing changes after class loading unless a caller writes
 * into one of the returned arrays.
 */
package com.synora.android.shared.vo.auth;

import android.os.Build;

import java.util.Arrays;

public class PlatformLists {

    /**
     * Nine entries; unlike the timeline set it has no FACEBOOK, so a plain Facebook account fails
     * isPublishSupportedPlatform while the page and group variants pass.
     */
    public static final Platform[] publishSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.PINTEREST,
    };

    /**
     * Adds YOUTUBE to some of the publish platforms, and leaves out THREADS, FACEBOOK_GROUP, the
     * personal LINKEDIN entry and TIKTOK.
     */
    public static final Platform[] advanceAnalyticsSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.FACEBOOK_PAGE,
            Platform.LINKEDIN_COMPANY,
            Platform.YOUTUBE,
    };

    /**
     * Same as publishSupportedPlatforms with FACEBOOK added after THREADS, giving ten entries.
     */
    public static final Platform[] publishSupportedPlatformsTimeline = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.PINTEREST,
    };

    /**
     * The publish set without TIKTOK, giving eight entries.
     */
    public static final Platform[] tailoredPostPublishAccountAuths = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.PINTEREST,
    };

    /**
     * tailoredPostPublishAccountAuths with FACEBOOK added, giving nine entries; neither tailored
     * set contains TIKTOK.
     */
    public static final Platform[] tailoredPostSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.PINTEREST,
    };

    /**
     * Two entries; only powerFeaturePlatforms is smaller.
     */
    public static final Platform[] v1SupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
    };

    /**
     * Fourteen entries: it has FACEBOOK but not FACEBOOK_PAGE, and none of TWITCH, VIMEO or FPX.
     */
    public static final Platform[] v2AddAccountSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.WORDPRESS,
            Platform.PINTEREST,
            Platform.ETSY,
            Platform.SHOPIFY,
            Platform.YOUTUBE,
            Platform.FEED,
    };

    /**
     * Sixteen entries, ending with TWITCH.
     */
    public static final Platform[] userDetailSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.PINTEREST,
            Platform.WORDPRESS,
            Platform.FEED,
            Platform.ETSY,
            Platform.SHOPIFY,
            Platform.YOUTUBE,
            Platform.TWITCH,
    };

    /**
     * userDetailSupportedPlatforms plus VIMEO and FPX, giving eighteen entries.
     */
    public static final Platform[] v2SettingsSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.PINTEREST,
            Platform.WORDPRESS,
            Platform.FEED,
            Platform.ETSY,
            Platform.SHOPIFY,
            Platform.YOUTUBE,
            Platform.TWITCH,
            Platform.VIMEO,
            Platform.FPX,
    };

    /**
     * Same values in the same order as v2SettingsSupportedPlatforms, but a separate array object,
     * so editing one list leaves the other unchanged.
     */
    public static final Platform[] allSupportedPlatforms = {
            Platform.TWITTER,
            Platform.INSTAGRAM,
            Platform.THREADS,
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP,
            Platform.LINKEDIN,
            Platform.LINKEDIN_COMPANY,
            Platform.TIKTOK,
            Platform.PINTEREST,
            Platform.WORDPRESS,
            Platform.FEED,
            Platform.ETSY,
            Platform.SHOPIFY,
            Platform.YOUTUBE,
            Platform.TWITCH,
            Platform.VIMEO,
            Platform.FPX,
    };

    /**
     * The last eight entries of allSupportedPlatforms, from WORDPRESS on, none of which appear in
     * any publish or tailored set; VIMEO and FPX are the values ThirdPartyAuth.getPlatform derives
     * from a blogProvider entry.
     */
    public static final Platform[] smartPostSupportedPlatforms = {
            Platform.WORDPRESS,
            Platform.FEED,
            Platform.ETSY,
            Platform.SHOPIFY,
            Platform.YOUTUBE,
            Platform.TWITCH,
            Platform.VIMEO,
            Platform.FPX,
    };

    public static final Platform[] mentionsSupportedPlatforms = {
            Platform.TWITTER,
            Platform.FACEBOOK_PAGE,
            Platform.INSTAGRAM
    };

    public static final Platform[] powerFeaturePlatforms = {
            Platform.TWITTER
    };

    /**
     * The three Facebook-related values that appear across the other lists.
     */
    public static final Platform[] facebookPlatforms = {
            Platform.FACEBOOK,
            Platform.FACEBOOK_PAGE,
            Platform.FACEBOOK_GROUP
    };

    /**
     * Returns the shared array itself, not a copy, as every getter below does; an element written
     * through it by one caller is seen by all others.
     */
    public static Platform[] getPublishSupportedPlatforms() {
        return publishSupportedPlatforms;
    }

    public static Platform[] getAdvanceAnalyticsSupportedPlatforms() {
        return advanceAnalyticsSupportedPlatforms;
    }

    public static Platform[] getPublishSupportedPlatformsTimeline() {
        return publishSupportedPlatformsTimeline;
    }

    public static Platform[] getTailoredPostSupportedPlatforms() {
        return tailoredPostSupportedPlatforms;
    }

    public static Platform[] getTailoredPostPublishAccountAuths() {
        return tailoredPostPublishAccountAuths;
    }

    public static Platform[] getV1SupportedPlatforms() {
        return v1SupportedPlatforms;
    }

    public static Platform[] getV2AddAccountSupportedPlatforms() {
        return v2AddAccountSupportedPlatforms;
    }

    public static Platform[] getUserDetailSupportedPlatforms() {
        return userDetailSupportedPlatforms;
    }

    /**
     * Returns allSupportedPlatforms, the same array object that getAllSupportedPlatforms returns.
     */
    public static Platform[] getAllAddAccountSupportedPlatforms() {
        return allSupportedPlatforms;
    }

    public static Platform[] getSmartPostSupportedPlatforms() {
        return smartPostSupportedPlatforms;
    }

    public static Platform[] getV2SettingsSupportedPlatforms() {
        return v2SettingsSupportedPlatforms;
    }

    public static Platform[] getAllSupportedPlatforms() {
        return allSupportedPlatforms;
    }

    public static Platform[] getPowerFeaturePlatforms() {
        return powerFeaturePlatforms;
    }

    public static Platform[] getMentionsSupportedPlatforms() {
        return mentionsSupportedPlatforms;
    }

    public static Platform[] getFacebookPlatforms() {
        return facebookPlatforms;
    }

    /**
     * Membership is tested by identity, which is exact for enum constants, and a null argument
     * matches nothing and yields false. Example: LINKEDIN gives true, while FACEBOOK gives false
     * even though it is in the timeline set.
     */
    public static boolean isPublishSupportedPlatform(Platform platform) {
        // java.util.stream exists only from API level 24, so older devices run the equivalent
        // loop; both branches must be kept checking the same array.
        if(Build.VERSION.SDK_INT < 24) {
            for(Platform p: PlatformLists.publishSupportedPlatforms) {
                if(p == platform) {
                    return true;
                }
            }
            return false;
        }
        return Arrays.stream(PlatformLists.publishSupportedPlatforms).anyMatch(p -> p == platform);
    }
}
