/*
 * Holds fixed, ordered PlatformFeature arrays for each network and Instagram tier and hands them
 * out through package-private getters. Each getter returns its shared static array itself, so a
 * caller that writes into an array changes it for every later caller. When an array is given to
 * PowerFeaturesAdapter, its order is the row order.
 */
package com.synora.android.firebot.powerFeatures;

import com.synora.android.models.PowerFeatures.FacebookFeatures;
import com.synora.android.models.PowerFeatures.FacebookPageFeatures;
import com.synora.android.models.PowerFeatures.InstagramFeature;
import com.synora.android.models.PowerFeatures.PinterestFeatures;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PowerFeatures.TwitterFeature;

final class PowerFeaturesList {

    private static final PlatformFeature[] twitterFeatures = {TwitterFeature.NON_FOLLOWER, TwitterFeature.FANS, TwitterFeature.PUBLISH_TIMELINE,
        TwitterFeature.RECENT_UNFOLLOWERS, TwitterFeature.RECENT_FOLLOWERS, TwitterFeature.INACTIVE_FOLLOWING, TwitterFeature.ALL_FOLLOWING,
        TwitterFeature.COPY_FOLLOWER, TwitterFeature.KEYWORD_FOLLOW, TwitterFeature.FRIEND_CHECK, TwitterFeature.WHITELIST,
        TwitterFeature.BLACKLIST, TwitterFeature.AUTO_DM};

    private static final PlatformFeature[] instaFeatures = {InstagramFeature.PUBLISH_TIMELINE};

    /**
     * Paid Instagram tier; the free tier above holds only PUBLISH_TIMELINE.
     */
    private static final PlatformFeature[] instaFeaturesPaid = {InstagramFeature.NON_FOLLOWER, InstagramFeature.FANS,
            InstagramFeature.PUBLISH_TIMELINE, InstagramFeature.ADMIRER, InstagramFeature.RECENT_UNFOLLOWERS,
            InstagramFeature.RECENT_FOLLOWERS, InstagramFeature.FRIEND_CHECK, InstagramFeature.WHITELIST,InstagramFeature.BLACKLIST};

    /**
     * Repeats the paid tier in the same order and inserts the five feed and discovery entries just
     * before FRIEND_CHECK.
     */
    private static final PlatformFeature[] instaFeaturesAdmin = {InstagramFeature.NON_FOLLOWER, InstagramFeature.FANS,
        InstagramFeature.PUBLISH_TIMELINE, InstagramFeature.ADMIRER, InstagramFeature.RECENT_UNFOLLOWERS,
        InstagramFeature.RECENT_FOLLOWERS, InstagramFeature.SMART_FEED, InstagramFeature.NEARBY_FEED,
        InstagramFeature.SMART_DISCOVERY, InstagramFeature.NEARBY_DISCOVERY, InstagramFeature.SIMILAR_DISCOVERY,
        InstagramFeature.FRIEND_CHECK, InstagramFeature.WHITELIST, InstagramFeature.BLACKLIST};

    /**
     * Facebook profiles, Pinterest and Facebook pages each offer only PUBLISH_TIMELINE, each from
     * its own feature type.
     */
    private static final PlatformFeature[] facebookFeatures = {FacebookFeatures.PUBLISH_TIMELINE};

    private static final PlatformFeature[] pinterestFeatures = {PinterestFeatures.PUBLISH_TIMELINE};

    private static final PlatformFeature[] facebookPageFeatures = {FacebookPageFeatures.PUBLISH_TIMELINE};

    /**
     * Empty, so an adapter given this array reports zero items and draws no rows.
     */
    private static final PlatformFeature[] facebookGroupFeatures = {};

    static PlatformFeature[] getTwitterPowerFeature () {
        return twitterFeatures;
    }

    static PlatformFeature[] getInstaPowerFeature () {
        return instaFeatures;
    }

    static PlatformFeature[] getInstaFeaturesPaid() { return instaFeaturesPaid; }

    static PlatformFeature[] getInstaPowerFeatureAdmin() { return instaFeaturesAdmin; }

    static PlatformFeature[] getFacebookPowerFeature () {
        return facebookFeatures;
    }

    static PlatformFeature[] getFacebookPagesPowerFeature () {
        return facebookPageFeatures;
    }

    static PlatformFeature[] getFacebookGroupPowerFeature () {
        return facebookGroupFeatures;
    }

    static PlatformFeature[] getPinterestPowerFeature () {
        return pinterestFeatures;
    }


}
