/*
 * Base for the app's HTTP tasks: it holds relative endpoint paths, request parameter names and one
 * helper that performs a request. A subclass supplies its activity through getActivityContext. It
 * builds its request in doInBackground by calling makeRequest with a result class, one of these
 * paths and alternating key and value strings, then reads the returned object in onPostExecute.
 * Because every result extends StatusVo, each subclass can check success the same way: a null
 * getBuffrErrorCode counts as success, and otherwise getMessage carries the text to show.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.StatusVo;

/**
 * Params and Progress pass straight through to HttpTask; only Result is narrowed to a StatusVo
 * type, so the request helper and every caller share one success and error shape.
 */
public abstract class StatusHttpTask<Params, Progress, Result extends StatusVo>
        extends HttpTask<Params, Progress, Result> {

    /**
     * Endpoint paths are passed to makeRequest as its url argument; they carry no host, and most
     * start with a slash. This one serves the Twitter app login.
     */
    public static final String TWITTER_LOGIN_URL = "/v2/json/twitter/app-authenticate-v2.html";

    /**
     * User and account endpoints; ThirdpartyVoHttpTask sends USERAUTH_URL with an authId to fetch
     * a single linked account.
     */
    public static final String USERAUTH_URL = "/json/user/auth.html";
    public static final String GET_EMAIL_URL = "v0/json/list/get-email.html";

    /**
     * Adding or removing a linked account, and submitting feedback.
     */
    public static final String ACCOUNT_ADD_URL = "/v2/json/twitter/add.html";
    public static final String ACCOUNT_REMOVE_URL = "/json/user/remove-auth.html";
    public static final String SEND_FEEDBACK_URL = "/v2/json/usergang/saveFeedbackV2/save-feedback.html";
    public static final String FEEDBACK_SUBMIT_URL = "/v2/json/usergang/save-feedback.html";

    public static final String ACCOUNT_ADD_CODE_URL = "/v0/json/user/add-account-code.html";
    /**
     * THIRDPARTY_URL returns the user's linked accounts. It is called by
     * ThirdpartyVosBaseHttpTask, and its subclass stores the list in the application and the
     * database.
     */
    public static final String THIRDPARTY_URL = "/json/user/auths.html";

    /**
     * Twitter follow graph actions and lookups: friend lists, follow and unfollow, relationship
     * checks and follower counts.
     */
    public static final String FRIENDS_URL = "/json/twitter/friends.html";
    public static final String FOLLOW_URL = "/json/twitter/follow.html";
    public static final String TWITTER_FOLLOW_SYNORA_URL = "/json/twitter/follow-synora.html";
    public static final String UNFOLLOW_URL = "/json/twitter/unfollow.html";
    public static final String FRIEND_CHECK_URL = "/json/twitter/relationship.html";
    public static final String TWITTER_GRAPH_COUNTS_URL = "/json/twitter/graph-counts.html";

    /**
     * Follower lists and analyses for a Twitter account; TimelineHttpTask requests TIMELINE_URL
     * and adds maxId for later pages.
     */
    public static final String FANS_URL = "/json/twitter/fans.html";
    public static final String WHO_UNFOLLOWED_ME_URL = "/json/twitter/new-unfollowers-v2.html";
    public static final String WHO_FOLLOWED_ME_URL = "/json/twitter/new-followers-v2.html";
    public static final String COPYFOLLOWERS_URL = "/json/twitter/advance-copy-follower.html";
    public static final String COPY_FOLLOWERS_HISTORY_URL = "/json/twitter/previously-followed-from.html";
    public static final String COPY_FOLLOWERS_REMOVE_URL = "/json/twitter/remove-copy-follower.html";
    public static final String NONFOLLOWERS_URL = "/json/twitter/non-followers.html";
    public static final String TIMELINE_URL = "/json/twitter/show-user-timeline.html";

    /**
     * Blacklist and whitelist paths for Twitter; Instagram has its own set further down, so the
     * platform decides which constant a caller picks.
     */
    public static final String BLACKLIST_ADD_URL = "/json/list/add-to-blacklist.html";
    public static final String WHITELIST_ADD_URL = "/json/list/add-to-whitelist.html";
    public static final String BLACKLIST_REMOVE_URL = "/json/list/blacklist-remove.html";
    public static final String BLACKLIST_URL = "/json/list/blacklist-show-new.html";

    /**
     * Billing endpoints: nonce creation and removal, and purchase verification below.
     */
    public static final String GENERATE_NONCE_URL = "/v0/json/android/billing/generate-nonce.html";
    public static final String REMOVE_NONCE_URL = "/v0/json/android/billing/remove-nonce.html";

    public static final String VERIFIED_PURCHASE_URL = "/v0/json/android/billing/verify-purchase-v3.html";

    /**
     * Premium product list, nearby users, location update and keyword search.
     */
    public static final String PRODUCTS_URL = "/v1/json/pay/premium-upgrade-types-android.html";
    public static final String NEAR_ME_URL = "/v0/json/user/nearme.html";
    public static final String LOCATION_UPDATE_URL = "/v0/json/user/mylocation.html";
    public static final String KEYWORD_SEARCH_URL = "/json/twitter/keyword-search.html";

    public static final String MAKE_PREMIUM_URL = "/json/user/make-premium.html";
    public static final String PROFILE_URL = "/json/user/profile.html";
    public static final String INACTIVE_FRIENDS_URL = "/json/twitter/inactive-following.html";
    public static final String PROCESS_CONNECTIONS_URL = "/json/twitter/process-connections.html";
    public static final String UPDATE_AUTH_CONFIGURATION_URL = "/json/user/auth-update.html";
    public static final String SOCIAL_GRAPH_STATUS_URL = "/json/auth/social-graph-status.html";

    public static final String WHITELIST_URL = "/json/list/whitelist-show-new.html";
    public static final String WHITELIST_REMOVE_URL = "/json/list/whitelist-remove.html";
    /**
     * TweetHttpTask posts to TWEET_URL with the text under the key status.
     */
    public static final String TWEET_URL = "/json/twitter/status.html";
    public static final String UNLOCK_FEATURE_TWEET_URL = "/json/twitter/unlock-feature-tweet.html";

    public static final String HELP_URL = "/v0/json/user/help.html";

    /**
     * Daily usage stats; TweetPromoteHttpTask refreshes them after each promote attempt and keeps
     * the result per account id.
     */
    public static final String DAILY_LIMIT_URL = "/json/user/daily-stats.html";

    public static final String CONTACT_US_URL = "/v0/json/user/contact-us.html";

    /**
     * TweetPromoteHttpTask requests this path with the text under the key tweet.
     */
    public static final String TWEET_PROMOTE_URL = "/json/twitter/tweet-promote.html";

    public static final String FEATURE_REQUEST_URL = "/json/user/feature-request.html";

    public static final String RESEND_EMAIL_VERIFICATION_URL = "/json/user/resend-email-verification.html";
    public static final String UPDATE_EMAIL_URL = "/json/user/update-email.html";

    public static final String GCM_REGISTER_URL = "/v0/gcm/register.html";
    public static final String GCM_UNREGISTER_URL = "/v0/gcm/unregister.html";
    public static final String UPDATE_NOTIFICATION_CONFIGURATION_URL = "/v0/gcm/update-notification-preferences.html";

    public static final String FEEDBACK_URL = "/json/usergang/feedbacks.html";

    /**
     * Unlike the other constants, this group is an API root plus path fragments, not complete
     * endpoint pages.
     */
    public static final String TAKEOFF_API_URL = "/takeoff/api/1";
    public static final String TAKEOFF_USER_URL = "/profiles/";
    public static final String TAKEOFF_ADD_POST_EXTENSION = "/posts";
    public static final String TAKEOFF_RESCHEDULE_EXTENSION = "/reschedule";
    public static final String TAKEOFF_POST_NOW_EXTENSION = "/post_now";
    public static final String TAKEOFF_REGISTER_EXTENSION = "register";
    public static final String TAKEOFF_FREQUENCY_EXTENSION = "/schedule/frequency";
    public static final String TAKEOFF_UPDATE_POST = "/updates/";
    public static final String TAKEOFF_UPLOAD_IMAGE_EXTENSION = "/imagemaker/upload.json";

    /**
     * Instagram counterparts of the Twitter paths above, plus feed, user, search and admirer
     * endpoints.
     */
    public static final String INSTAGRAM_LOGIN_URL = "/json/instagram/login-url.html";
    public static final String INSTAGRAM_ACCOUNT_ADD_CODE_URL = "/json/instagram/auth-add-url.html";
    public static final String INSTAGRAM_FOLLOW_SYNORA_URL = "/json/instagram/follow-synora.html";
    public static final String INSTAGRAM_GRAPH_COUNTS_URL = "/json/instagram/graph-counts.html";
    public static final String INSTAGRAM_FANS_URL = "/json/instagram/fans.html";
    public static final String INSTAGRAM_WHO_UNFOLLOWED_ME_URL = "/json/instagram/new-unfollowers.html";
    public static final String INSTAGRAM_WHO_FOLLOWED_ME_URL = "/json/instagram/new-followers.html";
    public static final String INSTAGRAM_COPY_FOLLOWERS_URL = "/json/instagram/cp.html";
    public static final String INSTAGRAM_NONFOLLOWERS_URL = "/json/instagram/non-followers.html";
    public static final String INSTAGRAM_BLACKLIST_ADD_URL = "/json/instagram/blacklist-add.html";
    public static final String INSTAGRAM_BLACKLIST_REMOVE_URL = "/json/instagram/blacklist-remove.html";
    public static final String INSTAGRAM_BLACKLIST_URL = "/json/instagram/blacklist.html";
    public static final String INSTAGRAM_WHITELIST_ADD_URL = "/json/instagram/whitelist-add.html";
    public static final String INSTAGRAM_WHITELIST_REMOVE_URL = "/json/instagram/whitelist-remove.html";
    public static final String INSTAGRAM_WHITELIST_URL = "/json/instagram/whitelist.html";
    public static final String INSTAGRAM_FOLLOW_URL = "/json/instagram/follow.html";
    public static final String INSTAGRAM_UNFOLLOW_URL = "/json/instagram/unfollow.html";
    public static final String INSTAGRAM_RELATIONSHIP_URL = "/json/instagram/relationship.html";
    public static final String INSTAGRAM_USER_URL = "/json/instagram/user.html";
    public static final String INSTAGRAM_FEED_URL = "/json/instagram/feed.html";
    public static final String INSTAGRAM_ADMIRER_URL = "/json/instagram/admirer/admirers.html";
    public static final String INSTAGRAM_SEARCH_URL = "/json/instagram/search.html";
    public static final String INSTAGRAM_ADMIRER_LIKE_URL = "/json/instagram/admirer/admirer/like.html";
    public static final String INSTAGRAM_ADMIRER_EARLY_ACCESS_URL = "/v2/json/marketing/admirer-image-shared.html";

    /**
     * Parameter names for the keyValues array, protected so subclasses can reuse them; the
     * subclasses shown here still write authId and access_token as literals.
     */
    protected static final String PARAM_TWITTER_USER_ID = "twitterUserId";
    protected static final String PARAM_TWITTER_USERNAME = "twitterUsername";
    protected static final String PARAM_INSTAGRAM_USER_ID = "instagramUserId";

    /**
     * Returns the object JUFUtil builds as resultClazz. The callers shown run this from
     * doInBackground and check the result for null in onPostExecute. keyValues must alternate key
     * and value, e.g. "authId", "42", "access_token", token.
     */
    protected Result makeRequest(
            Class<? extends Result> resultClazz,
            String url,
            String... keyValues) {

        // The activity from getActivityContext goes along with each request, so every shown
        // subclass sets it in its constructor, before doInBackground can run.
        return JUFUtil.makeRequest(getActivityContext(), resultClazz, url, keyValues);
    }

    /**
     * Each subclass returns the activity it was built with; TweetHttpTask instead returns the host
     * activity of its TweetBoxActivity.
     */
    protected abstract Activity getActivityContext();
}
