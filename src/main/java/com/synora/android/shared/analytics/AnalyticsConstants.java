/*
 * Holds the fixed label strings that analytics code attaches to events, grouped as enums nested in
 * one holder class. Each constant is built with a display label that its constructor stores in a
 * field. Most enums expose that label through a getter, and a few also return it from toString(),
 * so a label written into event data differs from the constant's name(). LimitType and Feature
 * also carry Gson @SerializedName annotations, which fix the JSON strings for the annotated
 * constants. Some enums have no access modifier, so only code in this package can use them.
 */
package com.synora.android.shared.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * The class declares nothing but nested enums, so callers reach them by qualified name, e.g.
 * AnalyticsConstants.PaymentSource.SETTINGS.
 */
public class AnalyticsConstants {

    /**
     * Each constant's label is set once by the constructor below, and nothing shown reassigns it,
     * so the label stays fixed for the life of the constant.
     */
    public enum BahubaliLockType {
        ACTION("Action"),
        VIEW("View"),
        UNKNOWN("unknown");

        private String value;

        BahubaliLockType(String value) {
            this.value = value;
        }

        /**
         * Returns the stored label, not the constant name: ACTION.getValue() gives "Action" while
         * ACTION.name() gives "ACTION". Enum.valueOf takes the name, so valueOf("Action") throws
         * IllegalArgumentException, and no label-to-constant lookup is declared here.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Several labels here ("DM Template", "Daily DM Limit", "Auth Limit Hit") also appear in
     * LimitType, but the two are separate types, and no conversion between them is declared here.
     */
    public enum BahubaliLimitType {
        DM_TEMPLATE("DM Template"),
        DAILY_DM_LIMIT("Daily DM Limit"),
        NETWORK_BLOCK("Network Block"),
        DAILY_SELF_PUBLISH("Daily Self Publish"),
        MAX_SCHEDULE_AHEAD("Max Schedule Ahead"),
        POSTING_FREQUENCY("Posting Frequency"),
        AUTH_LIMIT_HIT("Auth Limit Hit"),
        SCHEDULE_FROM_ARCHIVE("Schedule From Archive"),
        HIDE_PREV_FOLLOWED("HIDE_PREV_FOLLOWED"),
        INACTIVE_FOR_3_MONTHS("Inactive For 3 Months"),
        INACTIVE_FOR_6_MONTHS("Inactive For 6 Months"),
        SORT_BY_NEWEST_FIRST("Sort By Newest First"),
        UNKNOWN("unknown");

        private String value;

        BahubaliLimitType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * toString() is not overridden, so string concatenation or String.valueOf gives the constant
     * name, e.g. "GOOGLE_CONTACTS"; use getValue() for the label "Google Contacts".
     */
    public enum EmailContactsSource {
        GOOGLE_CONTACTS("Google Contacts"),
        YAHOO("Yahoo"),
        PHONEBOOK("Phonebook"),
        UNKNOWN("Unknown");

        private String value;

        EmailContactsSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Its NOW, MANUAL and BEST labels match those in PublishScheduleType, but this enum has no
     * RECURRING or NONE constants, and a value of one type cannot be passed where the other is
     * expected.
     */
    public enum EmailScheduleOption {
        NOW("Now"),
        MANUAL("Manual"),
        BEST("Best"),
        UNKNOWN("");

        private String value;

        EmailScheduleOption(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Its BOTKIT and PRESCRIPTION labels match constants in other enums here, but the types are
     * distinct, so only a comparison through getValue() can match across them.
     */
    public enum NewsletterEmailSourceMedium {
        BOTKIT("Botkit"),
        PRESCRIPTION("Prescription");

        private String value;

        NewsletterEmailSourceMedium(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The only constant is MY_PROFILE, so getValue() always returns "My Profile".
     */
    public enum NewsletterMailingListSourceMedium {
        MY_PROFILE("My Profile");

        private String value;

        NewsletterMailingListSourceMedium(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The labels here repeat those of PaymentSource and NewsletterEmailSourceMedium
     * ("Prescription", "Power Menu", "My Profile"), but constants from different enums never
     * compare equal.
     */
    public enum Bahubali2Source {
        PRESCRIPTION("Prescription"),
        POWER_MENU("Power Menu"),
        BADGE("Badge"),
        DEEPLINK("Deeplink"),
        PUBLISH("Publish"),
        MY_PROFILE("My Profile"),
        APP_SHELL("App Shell"),
        UNKNOWN("unknown");

        private String value;

        Bahubali2Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Like most enums here, this one has UNKNOWN as its last constant, so adding new constants
     * before it leaves UNKNOWN last.
     */
    public enum Bahubali2CTA {
        UNLOCK_BUTTON("Unlock Button"),
        LOCKED_ITEM("Locked Item"),
        WITHIN_TRIAL_UPGRADE("Within Trial Upgrade"),
        POST_TRIAL_UPGRADE("Post Trial Upgrade"),
        UNKNOWN("unknown");

        private String value;

        Bahubali2CTA(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Together with QuickReportsExitSource and QuickReportsLaunchMedium below, this enum has a
     * constructor with a trailing blank line but otherwise follows the same label-field-and-getter
     * pattern.
     */
    public enum QuickReportsCampaign {
        WEEKLY_MAILER("Weekly Mailer"),
        DAILY_REPORTS("Daily Reports"),
        UNKNOWN("Unknown");

        private String value;
        QuickReportsCampaign(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    public enum QuickReportsExitSource {
        CLOSE_BUTTON("Close Button"),
        APP_DISMISS("App Dismiss"),
        /**
         * The label is "Native back" with a lower-case second word, unlike the title case of its
         * neighbours, and getValue() returns it exactly as written.
         */
        NATIVE_BACK("Native back"),
        UNKNOWN("Unknown");

        private String value;
        QuickReportsExitSource(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Both BOTKIT and EMAIL labels also occur in the PostTo*Source enums, but those are separate
     * types.
     */
    public enum QuickReportsLaunchMedium {
        BOTKIT("Botkit"),
        EMAIL("Email"),
        PUSH_NOTIFICATION("Push Notification"),
        BACKGROUND_STATE("Background State"),
        UNKNOWN("Unknown");

        private String value;
        QuickReportsLaunchMedium(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    /**
     * With no access modifier, the enum is visible only within this package. Its field is also
     * package-visible rather than private, so code in the package can read value directly as well
     * as through getValue().
     */
    enum TailoredPostEditSource {
        POST_PREVIEW_CARD("Post Preview Card");

        String value;
        TailoredPostEditSource(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    /**
     * This enum overrides toString() to return the label, so both getValue() and implicit string
     * conversion give "Connected Account list" for CONNECTED_ACCOUNT_LIST.
     */
    enum PublishSelectedAccountsSource {
        CONNECTED_ACCOUNT_LIST("Connected Account list"),
        POST_PREVIEW_CARD("Post Preview Card"),
        UNKNOWN("");

        private String value;
        PublishSelectedAccountsSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Without this override, concatenating a constant into a string would give the name, e.g.
         * "POST_PREVIEW_CARD", instead of "Post Preview Card".
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * This enum and AppRatingEvent name the label eventName and expose it as getEventName(), not
     * getValue(), so callers written for the other enums need the other method here.
     */
    enum TopicsScreenExitSource {
        HARDWARE_BACK("Hardware Back");

        String eventName;
        TopicsScreenExitSource(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * Several labels differ from their constant names, e.g. SCHEDULE_POST gives "Scheduled Post"
     * and PRESCRIPTION_SET_COMPLETED gives "Prescription Sets Completed", so a label can't be
     * derived from name() by case conversion alone.
     */
    enum AppRatingEvent {
        PRESCRIPTION_SET_COMPLETED("Prescription Sets Completed"),
        PAYMENT_COMPLETED("Payment Completed"),
        SCHEDULE_POST("Scheduled Post"),
        RESCHEDULE_POST("Re-Scheduled Post"),
        PRIMARY_ACTION_COMPLETE("Primary Action Complete"),
        ADD_ACCOUNT_COMPLETE("Add Account Complete"),
        RATE_US_CLICKED("Rate us clicked"),
        POSTED_VIA_PRO_EDIT("Posted via pro edit"),
        SAVE_HASHTAG_SET("Save hashtag set"),
        UPGRADE_APP("Upgrade app"),
        DOWNGRADE_APP("Downgrade app"),
        APP_OPEN("App Open"),
        UNKNOWN("Unknown");

        String eventName;
        AppRatingEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * SESSION_EXPIRED carries the label "Session Expiry", so code matching on the label must use
     * that string, not one derived from the constant name.
     */
    enum LogoutSource {
        MANUAL("Manual"),
        SESSION_EXPIRED("Session Expiry"),
        DELETE_ACCOUNT("Delete Account"),
        UNKNOWN("Unknown");

        String value;
        LogoutSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The package-private enum exposes its label only through getValue(); the field is private
     * here, unlike in LogoutSource.
     */
    enum AuthenticationLaunchSource {
        BOTKIT("Botkit"),
        NOTIFICATION("Notification"),
        DEEPLINK("Deeplink"),
        UNKNOWN("Unknown");

        private String value;
        AuthenticationLaunchSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * EMAIL_CONFIGURATION and BOT_MENU are among the constants whose multi-word names become
     * space-separated title-case labels, e.g. "Email Configuration".
     */
    enum ConnectedPlatformImmediateSource {
        BOTKIT("Botkit"),
        TAB_BAR("Tab Bar"),
        DEEPLINK("Deeplink"),
        BOT_MENU("Bot Menu"),
        PRESCRIPTION("Prescription"),
        EMAIL_CONFIGURATION("Email Configuration"),
        UNKNOWN("Unknown");

        String value;
        ConnectedPlatformImmediateSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Public and, like PublishSelectedAccountsSource, returns its label from toString(), so IMAGE
     * prints as "Image" wherever the constant is converted to a string.
     */
    public enum PublishPlatformPostType {
        TEXT("Text"),
        CARD("Card"),
        IMAGE("Image");

        String value;
        PublishPlatformPostType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * There are only two constants and no UNKNOWN fallback, so callers must pick LIST_SCREEN or
     * DETAIL_SCREEN.
     */
    public enum InitiatePublishPostSource {
        LIST_SCREEN("List Screen"),
        DETAIL_SCREEN("Detail Screen");

        String value;
        InitiatePublishPostSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * CONTENT_RECO and IMAGE_RECO use abbreviated names but full labels, "Content Recommendation"
     * and "Image Recommendation", the same strings Feature uses for its matching constants.
     */
    public enum InitiatePublishPostSkill {
        CONTENT_RECO("Content Recommendation"),
        SMART_POSTS("Smart Posts"),
        IMAGE_RECO("Image Recommendation"),
        RSS("RSS");

        String value;
        InitiatePublishPostSkill(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * MY_CONTENT has the label "Content", so the label is not simply the constant name in title
     * case.
     */
    enum ConfirmTopicsLaunchSource {
        BOTKIT("Botkit"),
        SETTINGS("Settings"),
        MY_CONTENT("Content"),
        PRESCRIPTION("Prescription"),
        UNKNOWN("");

        String value;
        ConfirmTopicsLaunchSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * TAILORED_POST_PREVIEW_CARD shares the label "Post Preview Card" with constants in
     * PublishSelectedAccountsSource and TailoredPostEditSource.
     */
    enum AddAccountSourceMedium {
        CONNECTED_ACCOUNTS_LIST("Connected Accounts list"),
        TAILORED_POST_PREVIEW_CARD("Post Preview Card"),
        UNKNOWN("Unknown");

        String value;
        AddAccountSourceMedium(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The labels here pair with AddAccountSourceMedium; the two enums are separate, and neither
     * refers to the other.
     */
    enum AddAccountSource {
        PUBLISH("Publish"),
        ADD_ACCOUNT("Add Account"),
        TAILORED_POST("Tailored Post"),
        UNKNOWN("Unknown");

        String value;
        AddAccountSource(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Constant names are upper case while labels are mixed case, and some labels differ from the
     * name beyond case, so valueOf only accepts the name form.
     */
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
        FPX("500PX"),
        TWITCH("Twitch"),
        TIKTOK("TikTok"),
        THREADS("Threads"),
        VIMEO("Vimeo");

        private String value;
        Platform(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Two constants and no UNKNOWN fallback; PRESCRIPTION and MENU both have labels matching
     * constants of PrescriptionSource.
     */
    enum FlowType {
        PRESCRIPTION("Prescription"),
        MENU("Menu");

        private String value;
        FlowType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * OTHER serves as the catch-all constant in this enum in place of the UNKNOWN that most other
     * enums here use.
     */
    public enum PrescriptionSource {
        PRESCRIPTION("Prescription"),
        POWER_FEATURE("Power Feature"),
        DEEPLINK("Deeplink"),
        QUEUE_METER("Queue Meter"),
        MENU("Menu"),
        OTHER("Other");

        private String value;
        PrescriptionSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The four PostTo*Source enums share the same four constants and labels but are distinct
     * types, so a PostToTiktokSource cannot be passed where a PostToInstagramSource is expected.
     */
    public enum PostToTiktokSource {
        NOTIFICATION("Notification"),
        TIMELINE("Timeline"),
        BOTKIT("Botkit"),
        EMAIL("Email");

        private String value;
        PostToTiktokSource(String value){
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum PostToInstagramSource {
        NOTIFICATION("Notification"),
        TIMELINE("Timeline"),
        BOTKIT("Botkit"),
        EMAIL("Email");

        private String value;
        PostToInstagramSource(String value){
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum PostToFacebookSource {
        NOTIFICATION("Notification"),
        TIMELINE("Timeline"),
        BOTKIT("Botkit"),
        EMAIL("Email");

        private String value;
        PostToFacebookSource(String value){
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum PostToThreadsSource {
        NOTIFICATION("Notification"),
        TIMELINE("Timeline"),
        BOTKIT("Botkit"),
        EMAIL("Email");

        private String value;
        PostToThreadsSource(String value){
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Put into event properties as the constant itself, so toString() gives the label.
     */
    public enum InstagramPublishPostComposeType {
        POST("Post"),
        REEL("Reel"),
        STORY("Story");

        /**
         * The label is stored once per constant, and the toString() override below returns it
         * unchanged.
         */
        private String value;
        InstagramPublishPostComposeType(String value){
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Only two constants and no UNKNOWN fallback.
     */
    public enum AICaptionLaunchSource {
        AI_CAPTION_INTRO_SCREEN("AI Caption Intro Screen"),
        PUBLISH("Publish");

        private String value;
        AICaptionLaunchSource(String value){
            this.value = value;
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

        InstagramFueScreen(String value) {
            this.value = value;
        }
    }

    public enum LimitType {
        /**
         * Under Gson, this constant serializes as "Follow" and a JSON "Follow" reads back as
         * FOLLOW.
         */
        @SerializedName("Follow")
        FOLLOW("Follow"),

        @SerializedName("Unfollow")
        UNFOLLOW("Unfollow"),

        @SerializedName("Blacklist")
        BLACKLIST("Blacklist"),

        @SerializedName("Whitelist")
        WHITELIST("Whitelist"),

        /**
         * The JSON string is "Like" while the constant is LIKE_IMAGE, so the annotation, not the
         * name, decides what Gson writes and matches.
         */
        @SerializedName("Like")
        LIKE_IMAGE("Like"),

        @SerializedName("Account")
        ACCOUNT("Account"),

        DM_TEMPLATE("DM Template"),

        DAILY_DM_LIMIT("Daily DM Limit"),

        NETWORK_BLOCK("Network Block"),

        PINTEREST_PUBLISH("Pinterest Network Block"),

        DAILY_SELF_PUBLISH("Daily Self Publish"),

        POSTS_QUEUED("Posts Queued"),

        MAX_SCHEDULE_AHEAD("Max Schedule Ahead"),

        POSTING_FREQUENCY("Posting Frequency"),

        AUTH_LIMIT_HIT("Auth Limit Hit"),

        SCHEDULE_FROM_ARCHIVE("Schedule From Archive");

        private String value;

        LimitType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Three constants and no fallback; ORGANIC carries the label "Organic".
     */
    public enum AppLaunchMedium {
        BRANCH("Branch"),
        PUSH_NOTIFICATION("Push Notification"),
        ORGANIC("Organic");

        private String value;

        AppLaunchMedium(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * STATISTICS carries the label "Analytics", so event data shows "Analytics" while code refers
     * to STATISTICS.
     */
    public enum PaymentSource {
        PRESCRIPTION("Prescription"),
        PUBLISH("Publish"),
        BOTKIT("Botkit"),
        SETTINGS("Settings"),
        DEEPLINK("Deeplink"),
        POWER_MENU("Power Menu"),
        MY_PROFILE("My Profile"),
        REAUTHENTICATION("Reauthentication"),
        COMPOSE("Compose"),
        TIMELINE("Timeline"),
        CONTENT("Content"),
        STATISTICS("Analytics"),
        MENU_BAR("Menu Bar"),
        QUEUE_METER("Queue Meter"),
        MENTIONS_MENU("Mentions Menu");

        private String value;

        PaymentSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * As with LimitType, annotated constants use their annotated string in Gson JSON and the rest
     * use their constant name. Under Gson's enum handling, a JSON string matching no constant
     * reads as null, not as UNKNOWN.
     */
    public enum Feature {
        @SerializedName("Non Followers")
        NON_FOLLOWERS("Non Followers"),

        @SerializedName("Recent Unfollowers")
        RECENT_UNFOLLOWERS("Recent Unfollowers"),

        @SerializedName("Inactive Following")
        INACTIVE_FOLLOWING("Inactive Following"),

        @SerializedName("All Following")
        ALL_FOLLOWING("All Following"),

        @SerializedName("Recent Followers")
        RECENT_FOLLOWERS("Recent Followers"),

        @SerializedName("Fans")
        FANS("Fans"),

        @SerializedName("Copy Followers")
        COPY_FOLLOWERS("Copy Followers"),

        @SerializedName("Keyword Follow")
        KEYWORD_FOLLOW("Keyword Follow"),

        @SerializedName("Add Account")
        ADD_ACCOUNT("Add Account"),

        @SerializedName("Friend Check")
        FRIEND_CHECK("Friend Check"),

        @SerializedName("Admirers")
        ADMIRERS("Admirers"),

        @SerializedName("Hide Previously Followed")
        HIDE_PREVIOUSLY_FOLLOWED("Hide Previously Followed"),

        @SerializedName("Publish Timeline")
        PUBLISH_TIMELINE("Publish Timeline"),

        @SerializedName("Publish Post")
        PUBLISH_POST("Publish Post"),

        @SerializedName("Publish")
        PUBLISH("Publish"),

        @SerializedName("Auto DM")
        AUTO_DM("Auto DM"),

        @SerializedName("Content Recommendation")
        CONTENT_RECO("Content Recommendation"),

        @SerializedName("Smart Posts")
        SMART_POSTS("Smart Posts"),

        @SerializedName("Image Recommendation")
        IMAGE_RECO("Image Recommendation"),

        @SerializedName("Image Search")
        IMAGE_SEARCH("Image Search"),

        /**
         * MENTIONS is "Mention" in both label and JSON, while MENTIONS_TAB below is "Mentions";
         * the two differ by one letter.
         */
        @SerializedName("Mention")
        MENTIONS("Mention"),

        @SerializedName("Smartfeed")
        SMART_FEED("Smartfeed"),

        /**
         * START_TRIAL_BANNER and TRIAL_STATUS_BAR have no annotation, so Gson writes them by
         * constant name.
         */
        START_TRIAL_BANNER("Start Trial Banner"),

        TRIAL_STATUS_BAR("Trial Status Bar"),

        @SerializedName("Influencer Marketing")
        INFLUENCER_MARKETING("Influencer Marketing"),

        @SerializedName("Start Trial")
        PAYMENT_START_TRIAL("Start Trial"),

        @SerializedName("Update Frequency")
        UPDATE_FREQUENCY("Update Frequency"),

        SELF_COMPOSE("Self Compose"),

        CROSS_POST("Cross Post"),

        RSS("RSS"),

        @SerializedName("Analytics Date Range")
        STATISTICS_DATE_RANGE("Analytics Date Range"),

        @SerializedName("Posting Schedule")
        POSTING_SCHEDULE("Posting Schedule"),

        REPOST("Repost"),

        BLACKLIST("Blacklist"),

        WHITELIST("Whitelist"),

        REAUTHENTICATION("Reauthentication"),

        /**
         * The JSON string and label are both "Analytics" while the constant is STATISTICS,
         * matching PaymentSource.STATISTICS.
         */
        @SerializedName("Analytics")
        STATISTICS("Analytics"),

        @SerializedName("Advance Analytics")
        ADVANCE_ANALYTICS("Advance Analytics"),

        @SerializedName("Mentions")
        MENTIONS_TAB("Mentions"),

        @SerializedName("Viral Video")
        VIRAL_VIDEO("Viral Video"),

        @SerializedName("Pro Edit")
        PRO_EDIT("Pro Edit"),

        @SerializedName("FirebotX")
        FIREBOTX("FirebotX"),

        /**
         * The annotation makes Gson write UNKNOWN as "Unknown" and read "Unknown" back as UNKNOWN.
         */
        @SerializedName("Unknown")
        UNKNOWN("Unknown");

        private String value;

        Feature(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * FIREBOT carries the label "Botkit", and CONTENT_RECOMMENDATION and IMAGE_RECOMMENDATION use
     * the short labels "Content Reco" and "Image Reco", unlike InitiatePublishPostSkill.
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
        FIREBOT("Botkit"),
        SMART_POSTS("Smart Posts"),
        CROSS_POST("Cross Post"),
        RSS("RSS"),
        ANALYTICS_VIDEO("Analytics Video");

        private String value;

        PublishSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * NONE is an explicit constant with label "None", and this enum has no UNKNOWN.
     */
    enum PublishScheduleType {
        NOW("Now"),
        BEST("Best"),
        MANUAL("Manual"),
        RECURRING("Recurring"),
        NONE("None");

        private String value;

        PublishScheduleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * TEXT_WITH_IMAGE carries the label "Image With Text", so the label puts the words in the
     * reverse order of the constant name.
     */
    enum PublishPostType {
        TEXT("Text"),
        IMAGE("Image"),
        TEXT_WITH_IMAGE("Image With Text"),
        TAILORED_POST("Tailored Post");

        private String value;

        PublishPostType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
