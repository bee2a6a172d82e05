/*
 * Holds two package-private enums that map platform and feature constants to readable labels. Each
 * constant stores its label and returns it from getValue, and default access keeps both enums
 * inside this package.
 */
package com.synora.android.shared.analytics;

public class CacAnalyticsConstants {

    enum Platform {

        TWITTER("Twitter"),
        INSTAGRAM("Instagram"),
        FACEBOOK("Facebook"),
        FACEBOOK_PROFILE("Facebook Profile"),
        FACEBOOK_PAGE("Facebook Page"),
        FACEBOOK_GROUP("Facebook Group"),
        MAILCHIMP("Mailchimp"),
        WORDPRESS("Wordpress"),
        SHOPIFY("Shopify"),
        ETSY("Etsy"),
        GOOGLE("Google"),
        LINKEDIN("Linkedin"),
        LINKEDIN_PROFILE("Linkedin Profile"),
        LINKEDIN_COMPANY("Linkedin Company"),
        PINTEREST("Pinterest"),
        TUMBLR("Tumblr"),
        SOUNDCLOUD("Soundcloud"),
        YOUTUBE("Youtube"),
        BLOG("Blog"),
        EMAIL("Email"),
        TIKTOK("TikTok"),
        UNKNOWN("Unknown");

        /**
         * Label returned by getValue; it differs from name() in case and spacing, so FACEBOOK_PAGE
         * gives "Facebook Page".
         */
        private String value;

        Platform(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Some labels do not follow the constant name: CONTENT_RECO gives "Content Recommendation" and
     * COPY_FOLLOWERS gives "Copy Follower". Take the label from getValue rather than deriving it
     * from name().
     */
    enum Feature {
        NON_FOLLOWERS("Non Followers"),
        RECENT_UNFOLLOWERS("Recent Unfollowers"),
        INACTIVE_FOLLOWING("Inactive Following"),
        ALL_FOLLOWING("All Following"),
        RECENT_FOLLOWERS("Recent Followers"),
        FANS("Fans"),
        COPY_FOLLOWERS("Copy Follower"),
        KEYWORD_FOLLOW("Keyword Follow"),
        ADD_ACCOUNT("Add Account"),
        FRIEND_CHECK("Friend Check"),
        ADMIRERS("Admirers"),
        HIDE_PREVIOUSLY_FOLLOWED("Hide Previously Followed"),
        PUBLISH_TIMELINE("Publish Timeline"),
        PUBLISH_POST("Publish Post"),
        AUTO_DM("Auto DM"),
        CONTENT_RECO("Content Recommendation"),
        SMART_POSTS("Smart Posts"),
        IMAGE_RECO("Image Recommendation"),
        MENTIONS("Mention"),
        SMART_FEED("Smartfeed"),
        IDENTITY_ADD_CHANNELS_OF_INTEREST("Identity Add Channels Of Interest");

        private String value;

        Feature(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


}
