/*
 * Logs three Facebook App Events through an AppEventsLogger created from the context: a completed
 * account connection named by platform, an explored feature, and a completed payment with its
 * plan. Each call builds a fresh Bundle of string parameters. flush forwards to the logger so that
 * buffered events are sent right away.
 */
package com.synora.android.shared.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.synora.android.shared.vo.auth.Platform;

public class CacAnalytics implements CacAnalyticsService {

    /**
     * One logger per instance, reused for every event and for flush.
     */
    public AppEventsLogger logger;

    public CacAnalytics(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void trackConnectAccountComplete(Platform platform) {
        Bundle parameters = new Bundle();
        // A null platform throws NullPointerException from the switch in getCacPlatform before
        // anything is logged.
        parameters.putString("Name", getCacPlatform(platform).getValue());
        logger.logEvent("Connect Account - Complete", parameters);
    }

    @Override
    public void trackExploreFeature(CacAnalyticsConstants.Feature source) {
        Bundle parameters = new Bundle();
        // A null feature still logs "Explore Feature", with an empty parameter Bundle.
        if(source != null) {
            parameters.putString("Feature Name", source.getValue());
        }
        logger.logEvent("Explore Feature", parameters);
    }

    /**
     * Some names change on the way: FACEBOOK becomes FACEBOOK_PROFILE, LINKEDIN becomes
     * LINKEDIN_PROFILE and FEED becomes BLOG. Any platform without a case maps to UNKNOWN instead
     * of failing.
     */
    public final CacAnalyticsConstants.Platform getCacPlatform(Platform platform) {
        switch (platform) {
            case TWITTER:
                return CacAnalyticsConstants.Platform.TWITTER;
            case INSTAGRAM:
                return CacAnalyticsConstants.Platform.INSTAGRAM;
            case PINTEREST:
                return CacAnalyticsConstants.Platform.PINTEREST;
            case ETSY:
                return CacAnalyticsConstants.Platform.ETSY;
            case FACEBOOK:
                return CacAnalyticsConstants.Platform.FACEBOOK_PROFILE;
            case FACEBOOK_GROUP:
                return CacAnalyticsConstants.Platform.FACEBOOK_GROUP;
            case FACEBOOK_PAGE:
                return CacAnalyticsConstants.Platform.FACEBOOK_PAGE;
            case SHOPIFY:
                return CacAnalyticsConstants.Platform.SHOPIFY;
            case WORDPRESS:
                return CacAnalyticsConstants.Platform.WORDPRESS;
            case SOUNDCLOUD:
                return CacAnalyticsConstants.Platform.SOUNDCLOUD;
            case GOOGLE:
                return CacAnalyticsConstants.Platform.GOOGLE;
            case LINKEDIN:
                return CacAnalyticsConstants.Platform.LINKEDIN_PROFILE;
            case LINKEDIN_COMPANY:
                return CacAnalyticsConstants.Platform.LINKEDIN_COMPANY;
            case MAILCHIMP:
                return CacAnalyticsConstants.Platform.MAILCHIMP;
            case TUMBLR:
                return CacAnalyticsConstants.Platform.TUMBLR;
            case YOUTUBE:
                return CacAnalyticsConstants.Platform.YOUTUBE;
            case FEED:
                return CacAnalyticsConstants.Platform.BLOG;
            case EMAIL:
                return CacAnalyticsConstants.Platform.EMAIL;
            case TIKTOK:
                return CacAnalyticsConstants.Platform.TIKTOK;
            default:
                return CacAnalyticsConstants.Platform.UNKNOWN;
        }
    }

    @Override
    public void trackCompletePayment(String planName) {
        Bundle parameters = new Bundle();
        // The plan name is the only parameter logged with this event.
        parameters.putString("Plan Name", planName);
        logger.logEvent("Complete Payment", parameters);
    }

    @Override
    public void flush() {
        logger.flush();
    }
}
