/*
 * Enums that turn internal cases into the display labels sent as analytics property values. Each
 * enum stores its label in its constructor and returns it from getValue. MixpanelUtils picks a
 * member from a model value and reads getValue when it fills event properties. Enums without the
 * public modifier can only be used inside this package.
 */
package com.synora.android.analytics;

public class MixpanelConstants {

    /**
     * Platform labels for the accounts an event concerns. FACEBOOK is sent as "Facebook Profile"
     * so it stays distinct from the page and group labels. MixpanelUtils.getMixpanelPlatform maps
     * the shared Platform onto these members.
     */
    enum Platform {
        TWITTER("Twitter"),
        INSTAGRAM("Instagram"),
        FACEBOOK("Facebook Profile"),
        FACEBOOK_PAGE("Facebook Page"),
        FACEBOOK_GROUP("Facebook Group"),
        MAILCHIMP("Mailchimp"),
        WORDPRESS("Wordpress"),
        SHOPIFY("Shopify"),
        ETSY("Etsy"),
        GOOGLE("Google"),
        LINKEDIN("Linkedin"),
        PINTEREST("Pinterest"),
        TUMBLR("Tumblr"),
        SOUNDCLOUD("Soundcloud");

        private String value;

        Platform(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Labels for the "Source" property of marketing action events. getMarketingActionEvent picks
     * PRESCRIPTION or MENU from the prescription's flow type.
     */
    enum FlowType {
        PRESCRIPTION("Prescription"),
        MENU("Menu");

        private String value;

        FlowType(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Holds the same two labels as FlowType but is public, so code outside this package can use
     * them.
     */
    public enum ContentRecoSource {
        PRESCRIPTION("Prescription"),
        MENU("Menu");

        private String value;

        ContentRecoSource(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum PostToInstagramSource {
        NOTIFICATION("Notification"),
        TIMELINE("Timeline");

        private String value;

        PostToInstagramSource(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum InstagramFueScreen {
        INTRODUCTION("Introduction"),
        HOW_IT_WORKS("How it works"),
        GET_NOTIFICATION("Get Notification"),
        OPEN_NOTIFICATION("Open Notification");

        private String value;

        InstagramFueScreen(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * The label does not always match the constant name: LIKE_IMAGE is sent as "Like".
     */
    public enum LimitType {
        FOLLOW("Follow"),
        UNFOLLOW("Unfollow"),
        BLACKLIST("Blacklist"),
        WHITELIST("Whitelist"),
        LIKE_IMAGE("Like"),
        ACCOUNT("Account");

        private String value;

        LimitType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Feature names sent as the "Name" property of menu marketing action events; getFeatureName
     * returns them. MENTIONS is sent in the singular, "Mention", unlike PublishSource.MENTIONS
     * ("Mentions").
     */
    public enum Feature {
        NON_FOLLOWERS("Non Followers"),
        RECENT_UNFOLLOWERS("Recent Unfollowers"),
        INACTIVE_FOLLOWING("Inactive Following"),
        ALL_FOLLOWING("All Following"),
        RECENT_FOLLOWERS("Recent Followers"),
        FANS("Fans"),
        COPY_FOLLOWERS("Copy Followers"),
        KEYWORD_FOLLOW("Keyword Follow"),
        ADD_ACCOUNT("Add Account"),
        FRIEND_CHECK("Friend Check"),
        ADMIRERS("Admirers"),
        HIDE_PREVIOUSLY_FOLLOWED("Hide Previously Followed"),
        PUBLISH_TIMELINE("Publish Timeline"),
        PUBLISH_POST("Publish Post"),
        AUTO_DM("Auto DM"), SETTINGS("Settings"),
        CONTENT_RECO("Content Recommendation"),
        MENTIONS("Mention"),
        SMART_FEED("Smart Feed");


        private String value;

        Feature(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Chosen by mapComponentToReviewType. A TEXT rule component gives CHARACTER_LIMIT_EXCEEDED,
     * LINK gives FACEBOOK_MANUAL_UPDATE, and every other component gives OTHER.
     */
    enum ReviewType {

        CHARACTER_LIMIT_EXCEEDED("Character Limit Exceeded"),
        FACEBOOK_MANUAL_UPDATE("Manual Update Needed"),
        OTHER("Other");

        private String value;

        ReviewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Chosen by getPublishSource from PublishPost.Source. FIREBOT is sent as "Botkit", and any
     * source without its own case falls back to DIRECT.
     */
    enum PublishSource {
        DIRECT("Direct"),
        CONTENT_RECOMMENDATION("Content Reco"),
        IMAGE_RECOMMENDATION("Image Reco"),
        MENTIONS("Mentions"),
        EXTENSION("Extension"),
        ARCHIVE("Archive"),
        SCHEDULED("Scheduled"),
        TIMELINE("Timeline"),
        FIREBOT("Botkit");

        private String value;

        PublishSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Chosen by getScheduleType. AUTO posts report BEST, MANUAL posts report MANUAL, and any other
     * post type, null included, reports NOW.
     */
    enum PublishScheduleType {
        NOW("Now"),
        BEST("Best"),
        MANUAL("Manual");

        private String value;

        PublishScheduleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Chosen by getPostType from whether a post has images and non-blank text.
     */
    enum PublishPostType {
        TEXT("Text"),
        IMAGE("Image"),
        TEXT_WITH_IMAGE("Image With Text");

        private String value;

        PublishPostType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Unlike the other enums, the value field here is package-private rather than private. Code in
     * this package can therefore read it directly as well as through getValue.
     */
    public enum AppLaunchMedium {
        BRANCH("Branch"),
        PUSH_NOTIFICATION("Push Notification"),
        ORGANIC("Organic");

        String value;


        AppLaunchMedium(String v) {
            this.value = v;
        }

        public String getValue(){
            return value;
        }
    }

}
