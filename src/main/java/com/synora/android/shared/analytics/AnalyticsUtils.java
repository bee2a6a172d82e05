/*
 * Translates app-side values into the AnalyticsConstants values that analytics events carry:
 * prescription features, account platforms, Quick Reports launch, exit and campaign values,
 * publish sources and schedule options, several launch sources, rating events and limit types. The
 * class keeps no state of its own. getPublishPlatforms reads connected accounts from the
 * UserProfileManager singleton, and getPostType and getTotalBoardsFromPost inspect a PublishPost.
 * Unmatched inputs are handled in one of three ways, depending on the method: a fallback constant
 * such as UNKNOWN, NONE or ORGANIC, a null result, or a thrown exception. A null enum argument
 * makes the switch throw NullPointerException, except in getPublishFeature and
 * getConfirmTopicsSource, which check for null first.
 */
package com.synora.android.shared.analytics;

import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.network.ErrorCodes;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.enums.Action;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.util.List;

public class AnalyticsUtils {

    /**
     * Returns the string value rather than the constant. Some names change on the way: SMARTFEED
     * maps to SMART_FEED, CONTENT_RECOMMENDATION to CONTENT_RECO, SMART_POSTS_DAILY_IDEAS to
     * SMART_POSTS, IDENTITY_ADD_ACCOUNT to ADD_ACCOUNT and IDENTITY_PROMOTION to
     * INFLUENCER_MARKETING.
     */
    public static String getPrescriptionFeatureName(PrescriptionBase.Feature feature) {
        switch (feature) {
            case FANS:
                return AnalyticsConstants.Feature.FANS.getValue();
            case COPY_FOLLOWERS:
                return AnalyticsConstants.Feature.COPY_FOLLOWERS.getValue();
            case KEYWORD_FOLLOW:
                return AnalyticsConstants.Feature.KEYWORD_FOLLOW.getValue();
            case ADMIRERS:
                return AnalyticsConstants.Feature.ADMIRERS.getValue();
            case SMARTFEED:
                return AnalyticsConstants.Feature.SMART_FEED.getValue();
            case ALL_FOLLOWING:
                return AnalyticsConstants.Feature.ALL_FOLLOWING.getValue();
            case INACTIVE_FOLLOWING:
                return AnalyticsConstants.Feature.INACTIVE_FOLLOWING.getValue();
            case NON_FOLLOWERS:
                return AnalyticsConstants.Feature.NON_FOLLOWERS.getValue();
            case FRIEND_CHECK:
                return AnalyticsConstants.Feature.FRIEND_CHECK.getValue();
            case AUTO_DM:
                return AnalyticsConstants.Feature.AUTO_DM.getValue();
            case MENTIONS:
                return AnalyticsConstants.Feature.MENTIONS.getValue();
            case RECENT_UNFOLLOWERS:
                return AnalyticsConstants.Feature.RECENT_UNFOLLOWERS.getValue();
            case RECENT_FOLLOWERS:
                return AnalyticsConstants.Feature.RECENT_FOLLOWERS.getValue();
            case CONTENT_RECOMMENDATION:
                return AnalyticsConstants.Feature.CONTENT_RECO.getValue();
            case SMART_POSTS_DAILY_IDEAS:
                return AnalyticsConstants.Feature.SMART_POSTS.getValue();
            case IDENTITY_ADD_ACCOUNT:
                return AnalyticsConstants.Feature.ADD_ACCOUNT.getValue();
            case IDENTITY_PROMOTION:
                return AnalyticsConstants.Feature.INFLUENCER_MARKETING.getValue();
            case PAYMENT_START_TRIAL:
                return AnalyticsConstants.Feature.PAYMENT_START_TRIAL.getValue();
            case BLACKLIST:
                return AnalyticsConstants.Feature.BLACKLIST.getValue();
            case WHITELIST:
                return AnalyticsConstants.Feature.WHITELIST.getValue();
        }
        // Reached by any feature without a case above. Such features are reported as the UNKNOWN
        // value instead of throwing.
        return AnalyticsConstants.Feature.UNKNOWN.getValue();
    }

    /**
     * Coarser variant used for publish events: every Facebook account kind is reported as
     * FACEBOOK, and both LinkedIn kinds as LINKEDIN. For example, FACEBOOK_PAGE gives FACEBOOK
     * here but FACEBOOK_PAGE in getAnalyticsPlatform.
     */
    public static AnalyticsConstants.Platform getAnalyticsPlatformForPublish(Platform platform) {
        switch (platform) {
            case FACEBOOK:
            case FACEBOOK_GROUP:
            case FACEBOOK_PAGE:
                return AnalyticsConstants.Platform.FACEBOOK;
            case LINKEDIN:
            case LINKEDIN_COMPANY:
                return AnalyticsConstants.Platform.LINKEDIN;
            default:
                // Every other platform goes to the detailed mapping, so a platform unsupported
                // there throws here too.
                return getAnalyticsPlatform(platform);
        }
    }

    /**
     * Detailed mapping that keeps profile, page, group and company accounts apart. FEED is
     * reported as BLOG.
     */
    public static AnalyticsConstants.Platform getAnalyticsPlatform(Platform platform) {
        switch (platform) {
            case FACEBOOK:
                return AnalyticsConstants.Platform.FACEBOOK_PROFILE;
            case FACEBOOK_GROUP:
                return AnalyticsConstants.Platform.FACEBOOK_GROUP;
            case FACEBOOK_PAGE:
                return AnalyticsConstants.Platform.FACEBOOK_PAGE;
            case LINKEDIN:
                return AnalyticsConstants.Platform.LINKEDIN_PROFILE;
            case LINKEDIN_COMPANY:
                return AnalyticsConstants.Platform.LINKEDIN_COMPANY;
            case TWITTER:
                return AnalyticsConstants.Platform.TWITTER;
            case INSTAGRAM:
                return AnalyticsConstants.Platform.INSTAGRAM;
            case THREADS:
                return AnalyticsConstants.Platform.THREADS;
            case PINTEREST:
                return AnalyticsConstants.Platform.PINTEREST;
            case ETSY:
                return AnalyticsConstants.Platform.ETSY;
            case SHOPIFY:
                return AnalyticsConstants.Platform.SHOPIFY;
            case WORDPRESS:
                return AnalyticsConstants.Platform.WORDPRESS;
            case SOUNDCLOUD:
                return AnalyticsConstants.Platform.SOUNDCLOUD;
            case GOOGLE:
                return AnalyticsConstants.Platform.GOOGLE;
            case MAILCHIMP:
                return AnalyticsConstants.Platform.MAILCHIMP;
            case TUMBLR:
                return AnalyticsConstants.Platform.TUMBLR;
            case YOUTUBE:
                return AnalyticsConstants.Platform.YOUTUBE;
            case FEED:
                return AnalyticsConstants.Platform.BLOG;
            case TWITCH:
                return AnalyticsConstants.Platform.TWITCH;
            case VIMEO:
                return AnalyticsConstants.Platform.VIMEO;
            case FPX:
                return AnalyticsConstants.Platform.FPX;
            case TIKTOK:
                return AnalyticsConstants.Platform.TIKTOK;
            default:
                // Any platform without a case above fails loudly instead of being reported under a
                // wrong name. getPlatformName and getPublishPlatforms inherit this behaviour.
                throw new IllegalStateException("Unsupported platform: " + platform.getValue());
        }
    }

    /**
     * The three Quick Reports mappers below follow the same pattern. Each listed value maps to the
     * same-named constant, and any other value throws IllegalStateException, with its getValue
     * text in the message.
     */
    public static AnalyticsConstants.QuickReportsLaunchMedium getQuickReportsLaunchMedium(QuickReportsWebViewActivity.LaunchMedium launchMedium) {
        switch (launchMedium) {
            case BOTKIT:
                return AnalyticsConstants.QuickReportsLaunchMedium.BOTKIT;
            case PUSH_NOTIFICATION:
                return AnalyticsConstants.QuickReportsLaunchMedium.PUSH_NOTIFICATION;
            case EMAIL:
                return AnalyticsConstants.QuickReportsLaunchMedium.EMAIL;
            case BACKGROUND_STATE:
                return AnalyticsConstants.QuickReportsLaunchMedium.BACKGROUND_STATE;
            default:
                throw new IllegalStateException("Unsupported Launch Medium: " + launchMedium.getValue());
        }
    }

    public static AnalyticsConstants.QuickReportsExitSource getQuickReportsExitSource(QuickReportsWebViewActivity.ExitSource exitSource) {
        switch (exitSource) {
            case CLOSE_BUTTON:
                return AnalyticsConstants.QuickReportsExitSource.CLOSE_BUTTON;
            case APP_DISMISS:
                return AnalyticsConstants.QuickReportsExitSource.APP_DISMISS;
            case NATIVE_BACK:
                return AnalyticsConstants.QuickReportsExitSource.NATIVE_BACK;
            default:
                throw new IllegalStateException("Unsupported Exit Source: " + exitSource.getValue());
        }
    }

    public static AnalyticsConstants.QuickReportsCampaign getQuickReportsCampaign(QuickReportsWebViewActivity.Campaign campaign) {
        switch (campaign) {
            case DAILY_REPORTS:
                return AnalyticsConstants.QuickReportsCampaign.DAILY_REPORTS;
            case WEEKLY_MAILER:
                return AnalyticsConstants.QuickReportsCampaign.WEEKLY_MAILER;
            default:
                throw new IllegalStateException("Unsupported Campaign: " + campaign.getValue());
        }
    }

    /**
     * Gives the detailed platform name, so a Facebook page and a Facebook profile yield different
     * strings.
     */
    public static String getPlatformName(Platform platform) {
        return getAnalyticsPlatform(platform).getValue();
    }

    /**
     * Builds a comma-separated list of platform names for the given account uids, in the order of
     * the uids. Uids with no matching Auth in the current user's profile are skipped, so no empty
     * entries or stray commas appear. For example, a Twitter uid, an unknown uid and a LinkedIn
     * company uid give the Twitter name and the LinkedIn company name joined by a single comma. An
     * empty list gives an empty string.
     */
    public static String getPublishPlatforms(List<String> authUids) {
        StringBuffer platforms = new StringBuffer();
        for(String uid: authUids){
            // Looks up the account through the profile singleton each time, so the user details
            // must already be loaded when this runs.
            Auth authVo = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(uid);
            if(authVo != null) {
                // The first name is written without a leading comma; each later name gets one.
                if(platforms.toString().isEmpty()) {
                    platforms.append(getPlatformName(authVo.getPlatform()));
                } else {
                    platforms.append("," + getPlatformName(authVo.getPlatform()));
                }
            }
        }
        return platforms.toString();
    }

    /**
     * Maps the four known post-time options to their schedule types. Any other option type is
     * reported as NONE rather than throwing.
     */
    public static AnalyticsConstants.PublishScheduleType getScheduleType(PostTimeOption.Option.Type option) {
        switch (option) {
            case BEST_TIME:
                return AnalyticsConstants.PublishScheduleType.BEST;
            case MANUAL_TIME:
                return AnalyticsConstants.PublishScheduleType.MANUAL;
            case POST_NOW:
                return AnalyticsConstants.PublishScheduleType.NOW;
            case RECURRING:
                return AnalyticsConstants.PublishScheduleType.RECURRING;
            default:
                return AnalyticsConstants.PublishScheduleType.NONE;
        }
    }

    /**
     * Returns a string, not a constant. A source listed here ignores extensionReferrer even when
     * it is SHARE_EXTENSION, which is always reported as EXTENSION.
     */
    public static String getPublishSource(PublishPost.Source source, String extensionReferrer) {
        switch (source) {
            case PUBLISH:
                return AnalyticsConstants.PublishSource.DIRECT.getValue();
            case CONTENT_RECOMMENDATION:
                return AnalyticsConstants.PublishSource.CONTENT_RECOMMENDATION.getValue();
            case IMAGE_RECOMMENDATION:
                return AnalyticsConstants.PublishSource.IMAGE_RECOMMENDATION.getValue();
            case MENTIONS:
                return AnalyticsConstants.PublishSource.MENTIONS.getValue();
            case ARCHIVE:
                return AnalyticsConstants.PublishSource.ARCHIVE.getValue();
            case SCHEDULED:
                return AnalyticsConstants.PublishSource.SCHEDULED.getValue();
            case TIMELINE:
                return AnalyticsConstants.PublishSource.TIMELINE.getValue();
            case SHARE_EXTENSION:
                return AnalyticsConstants.PublishSource.EXTENSION.getValue();
            case FIREBOT:
                return AnalyticsConstants.PublishSource.FIREBOT.getValue();
            case SMART_POSTS:
                return AnalyticsConstants.PublishSource.SMART_POSTS.getValue();
            case CROSS_POST:
                return AnalyticsConstants.PublishSource.CROSS_POST.getValue();
            case RSS:
                return AnalyticsConstants.PublishSource.RSS.getValue();
            case ANALYTICS_VIDEO:
                return AnalyticsConstants.PublishSource.ANALYTICS_VIDEO.getValue();
            default:
                // For any other source, the caller-supplied referrer is passed through as the
                // source string. It falls back to DIRECT only when the referrer is null or empty.
                if (StringUtil.isEmpty(extensionReferrer)) {
                    return AnalyticsConstants.PublishSource.DIRECT.getValue();
                }
                return extensionReferrer;
        }
    }

    /**
     * Several sources share a feature: PUBLISH, SHARE_EXTENSION and every unlisted source
     * (ANALYTICS_VIDEO included) give SELF_COMPOSE, and SCHEDULED and TIMELINE both give
     * PUBLISH_TIMELINE. FIREBOT is reported as the general PUBLISH feature.
     */
    public static AnalyticsConstants.Feature getPublishFeature(PublishPost.Source postSource, String extensionSource) {
        if(postSource != null) {
            switch (postSource) {
                case PUBLISH:
                    return AnalyticsConstants.Feature.SELF_COMPOSE;
                case CONTENT_RECOMMENDATION:
                    return AnalyticsConstants.Feature.CONTENT_RECO;
                case IMAGE_RECOMMENDATION:
                    return AnalyticsConstants.Feature.IMAGE_RECO;
                case MENTIONS:
                    return AnalyticsConstants.Feature.MENTIONS;
                case ARCHIVE:
                    return AnalyticsConstants.Feature.REPOST;
                case SCHEDULED:
                    return AnalyticsConstants.Feature.PUBLISH_TIMELINE;
                case TIMELINE:
                    return AnalyticsConstants.Feature.PUBLISH_TIMELINE;
                case SHARE_EXTENSION:
                    return AnalyticsConstants.Feature.SELF_COMPOSE;
                case FIREBOT:
                    return AnalyticsConstants.Feature.PUBLISH;
                case SMART_POSTS:
                    return AnalyticsConstants.Feature.SMART_POSTS;
                case CROSS_POST:
                    return AnalyticsConstants.Feature.CROSS_POST;
                case RSS:
                    return AnalyticsConstants.Feature.RSS;
                default:
                    return AnalyticsConstants.Feature.SELF_COMPOSE;
            }
        }
        // A null source also gives SELF_COMPOSE, so this method never returns null.
        return AnalyticsConstants.Feature.SELF_COMPOSE;
    }

    /**
     * Classifies a post by whether it has any images and any non-blank text. Images count whether
     * remote or local, and either list may be null. For example, one local image with text of only
     * spaces gives IMAGE, text with no images gives TEXT, and a post with neither images nor text
     * also gives TEXT.
     */
    public static AnalyticsConstants.PublishPostType getPostType(PublishPost postVo) {
        //if images are attached
        if ((postVo.getImages() != null && postVo.getImages().size() > 0) || (postVo.getLocalImages() != null && postVo.getLocalImages().size() > 0)) {
            //if text is attached
            if (postVo.getText() != null && postVo.getText().trim().length() > 0) {
                return AnalyticsConstants.PublishPostType.TEXT_WITH_IMAGE;
            //if text not attached
            } else {
                return AnalyticsConstants.PublishPostType.IMAGE;
            }
        // if images are not attached
        } else {
            return AnalyticsConstants.PublishPostType.TEXT;
        }
    }

    /**
     * Counts Pinterest boards only when a Pinterest account is among the post's selected accounts,
     * and otherwise returns 0. The Pinterest options are then expected under PINTEREST_OPTIONS,
     * because the calls below use them without a null check. Grouped boards data is
     * preferred: groups holding 3 and 2 boards give 5. The flat boards list is read only when
     * there is no grouped data.
     */
    public static int getTotalBoardsFromPost(PublishPost post) {
        int totalBoards = 0;
        // Only a selected Pinterest account triggers the count; any other mix of accounts leaves
        // the total at 0.
        if(PublishPostUtil.getSelectedPlatforms(post.getAuthUids()).contains(Platform.PINTEREST)) {
            PublishPost.PlatformOption platformOption = post.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS);
            if(platformOption.getBoardsData() != null) {
                List<PublishPost.PlatformOption.PinterestBoard> boardsData = platformOption.getBoardsData();
                for (PublishPost.PlatformOption.PinterestBoard boardData : boardsData) {
                    // Adds the size of each group's board list, so the boards list of every group
                    // is read.
                    totalBoards += boardData.getBoards().size();
                }
            } else {
                totalBoards = platformOption.getBoards().size();
            }
        }
        return totalBoards;
    }

    /**
     * Both tailored-post entry points collapse into TAILORED_POST. Use getAddAccountSourceMedium
     * to tell them apart.
     */
    public static AnalyticsConstants.AddAccountSource getAddAccountSource(AddAccountPresenter.View.LaunchSource launchSource) {
        switch (launchSource) {
            case PUBLISH:
                return AnalyticsConstants.AddAccountSource.PUBLISH;
            case TAILORED_POST:
            case TAILORED_POST_PREVIEW_CARD:
                return AnalyticsConstants.AddAccountSource.TAILORED_POST;
            case ADD_ACCOUNT:
                return AnalyticsConstants.AddAccountSource.ADD_ACCOUNT;
        }
        // Launch sources without a case above, such as the V1 and reauthentication ones, are
        // reported as UNKNOWN.
        return AnalyticsConstants.AddAccountSource.UNKNOWN;
    }

    /**
     * Pairs with getAddAccountSource. For example, TAILORED_POST_PREVIEW_CARD gives source
     * TAILORED_POST and medium TAILORED_POST_PREVIEW_CARD, while TAILORED_POST gives source
     * TAILORED_POST and medium CONNECTED_ACCOUNTS_LIST. ADD_ACCOUNT has no medium and falls to
     * UNKNOWN.
     */
    public static AnalyticsConstants.AddAccountSourceMedium getAddAccountSourceMedium(AddAccountPresenter.View.LaunchSource launchSource) {
        switch (launchSource) {
            case PUBLISH:
            case TAILORED_POST:
                return AnalyticsConstants.AddAccountSourceMedium.CONNECTED_ACCOUNTS_LIST;
            case TAILORED_POST_PREVIEW_CARD:
                return AnalyticsConstants.AddAccountSourceMedium.TAILORED_POST_PREVIEW_CARD;
        }
        return AnalyticsConstants.AddAccountSourceMedium.UNKNOWN;
    }

    /**
     * The null check lets a missing launch source be reported as UNKNOWN instead of throwing from
     * the switch. The annotation only silences the inspection warning about that check.
     */
    @SuppressWarnings("ConstantConditions")
    public static AnalyticsConstants.ConfirmTopicsLaunchSource getConfirmTopicsSource(TopicsBottomSheetPresenter.View.LaunchSource launchSource) {
        if (launchSource != null) {
            switch (launchSource) {
                case BOTKIT:
                    return AnalyticsConstants.ConfirmTopicsLaunchSource.BOTKIT;
                case SETTINGS:
                    return AnalyticsConstants.ConfirmTopicsLaunchSource.SETTINGS;
                case MY_CONTENT:
                    return AnalyticsConstants.ConfirmTopicsLaunchSource.MY_CONTENT;
                case PRESCRIPTIONS:
                    return AnalyticsConstants.ConfirmTopicsLaunchSource.PRESCRIPTION;
            }
        }
        return AnalyticsConstants.ConfirmTopicsLaunchSource.UNKNOWN;
    }

    /**
     * Twitter and Instagram primary actions share PRIMARY_ACTION_COMPLETE. Some constants are
     * renamed: RESCHEDULE gives RESCHEDULE_POST, OPEN_RATE_US_POPUP gives RATE_US_CLICKED, and
     * UPGRADE_ACCOUNT and DOWNGRADE_ACCOUNT give UPGRADE_APP and DOWNGRADE_APP.
     */
    public static AnalyticsConstants.AppRatingEvent getAppRatingEvent(Event event) {
        switch (event) {
            case PRESCRIPTION_SET_COMPLETED: return AnalyticsConstants.AppRatingEvent.PRESCRIPTION_SET_COMPLETED;
            case PAYMENT_COMPLETED: return AnalyticsConstants.AppRatingEvent.PAYMENT_COMPLETED;
            case SCHEDULE_POST: return AnalyticsConstants.AppRatingEvent.SCHEDULE_POST;
            case RESCHEDULE: return AnalyticsConstants.AppRatingEvent.RESCHEDULE_POST;
            case TWITTER_PRIMARY_ACTION:
            case INSTAGRAM_PRIMARY_ACTION: return AnalyticsConstants.AppRatingEvent.PRIMARY_ACTION_COMPLETE;
            case ADD_ACCOUNT: return AnalyticsConstants.AppRatingEvent.ADD_ACCOUNT_COMPLETE;
            case OPEN_RATE_US_POPUP: return AnalyticsConstants.AppRatingEvent.RATE_US_CLICKED;
            case POSTED_VIA_PRO_EDIT: return AnalyticsConstants.AppRatingEvent.POSTED_VIA_PRO_EDIT;
            case SAVE_HASHTAG_SET: return AnalyticsConstants.AppRatingEvent.SAVE_HASHTAG_SET;
            case UPGRADE_ACCOUNT: return AnalyticsConstants.AppRatingEvent.UPGRADE_APP;
            case DOWNGRADE_ACCOUNT: return AnalyticsConstants.AppRatingEvent.DOWNGRADE_APP;
            case APP_OPEN_ACTION: return AnalyticsConstants.AppRatingEvent.APP_OPEN;
        }
        // Events with no case above are reported as UNKNOWN.
        return AnalyticsConstants.AppRatingEvent.UNKNOWN;
    }

    /**
     * An account picked through an external source, such as the post preview card, is reported as
     * POST_PREVIEW_CARD. One added from the toolbar button is reported as CONNECTED_ACCOUNT_LIST,
     * and anything else as UNKNOWN.
     */
    public static AnalyticsConstants.PublishSelectedAccountsSource getTailoredPostSelectedAccountsSource(AccountSelectionToolbarPresenter.SelectedAddAccountsSource postPreviewCardSource) {
        switch (postPreviewCardSource) {
            case EXTERNAL_SOURCE:
                return AnalyticsConstants.PublishSelectedAccountsSource.POST_PREVIEW_CARD;
            case TOOLBAR_ADD_ACCOUNT_BUTTON:
                return AnalyticsConstants.PublishSelectedAccountsSource.CONNECTED_ACCOUNT_LIST;
        }
        return AnalyticsConstants.PublishSelectedAccountsSource.UNKNOWN;
    }

    /**
     * Groups add-account launch sources by where payment was started. All tailored and publish
     * entry points give PUBLISH, ADD_ACCOUNT and V1 give SETTINGS, both reauthentication kinds
     * give REAUTHENTICATION, and MANAGE_FEATURES gives POWER_MENU.
     */
    public static AnalyticsConstants.PaymentSource getPaymentLaunchSource(AddAccountPresenter.View.LaunchSource launchSource) {
        AnalyticsConstants.PaymentSource paymentSource = null;
        switch (launchSource) {
            case PUBLISH:
            case TAILORED_POST:
            case TAILORED_POST_PREVIEW_CARD:
                paymentSource = AnalyticsConstants.PaymentSource.PUBLISH;
                break;
            case ADD_ACCOUNT:
                paymentSource = AnalyticsConstants.PaymentSource.SETTINGS;
                break;
            case V1:
                paymentSource = AnalyticsConstants.PaymentSource.SETTINGS;
                break;
            case V1_REAUTHENTICATION:
            case V2_REAUTHENTICATION:
                paymentSource = AnalyticsConstants.PaymentSource.REAUTHENTICATION;
                break;
            case MANAGE_FEATURES:
                paymentSource = AnalyticsConstants.PaymentSource.POWER_MENU;
                break;
        }
        // Stays null for any launch source without a case above, so callers receive null rather
        // than a fallback constant.
        return paymentSource;
    }

    /**
     * Reads the post type from the tailored content and uses the mapping below, so it throws under
     * the same conditions.
     */
    public static AnalyticsConstants.PublishPlatformPostType getPlatformPostType(TailoredPost.Content content) {
        return getPlatformPostType(content.getPostType());
    }

    public static AnalyticsConstants.PublishPlatformPostType getPlatformPostType(TailoredPost.Content.PostType postType) {
        switch (postType) {
            case TEXT:
                return AnalyticsConstants.PublishPlatformPostType.TEXT;
            case IMAGE:
                return AnalyticsConstants.PublishPlatformPostType.IMAGE;
            case CARD:
                return AnalyticsConstants.PublishPlatformPostType.CARD;
            default:
                // Only TEXT, IMAGE and CARD are accepted; any other post type throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("Post Type not supported: " + postType);
        }
    }

    /**
     * A deep-link launch is reported as the BRANCH medium and a notification launch as
     * PUSH_NOTIFICATION.
     */
    public static AnalyticsConstants.AppLaunchMedium getAppLaunchMedium(BaseAppLauncherPresenter.LaunchType launchType) {
        switch (launchType) {
            case ORGANIC:
                return AnalyticsConstants.AppLaunchMedium.ORGANIC;
            case DEEPLINK:
                return AnalyticsConstants.AppLaunchMedium.BRANCH;
            case NOTIFICATION:
                return AnalyticsConstants.AppLaunchMedium.PUSH_NOTIFICATION;
        }
        // An unlisted launch type is reported as ORGANIC, the same as an organic launch.
        return AnalyticsConstants.AppLaunchMedium.ORGANIC;
    }

    /**
     * Maps a v1 action to its feature. The Twitter and Instagram forms of the same action share a
     * feature; for example, FANS and INSTAGRAM_FANS both give FANS, and the two TAKEOFF actions
     * give PUBLISH_TIMELINE. NEARBY is reported as KEYWORD_FOLLOW and INACTIVE_USERS as
     * INACTIVE_FOLLOWING.
     */
    public static AnalyticsConstants.Feature getAnalyticsFeature(Action action) {
        switch (action) {
            case NON_FOLLOWERS:
            case INSTAGRAM_NON_FOLLOWERS:
                return AnalyticsConstants.Feature.NON_FOLLOWERS;
            case INACTIVE_USERS:
                return AnalyticsConstants.Feature.INACTIVE_FOLLOWING;
            case ALL_FOLLOWING:
                return AnalyticsConstants.Feature.ALL_FOLLOWING;
            case INSTAGRAM_ADMIRERS:
                return AnalyticsConstants.Feature.ADMIRERS;
            case COPY_FOLLOWER:
                return AnalyticsConstants.Feature.COPY_FOLLOWERS;
            case NEARBY:
                return AnalyticsConstants.Feature.KEYWORD_FOLLOW;
            case FANS:
            case INSTAGRAM_FANS:
                return AnalyticsConstants.Feature.FANS;
            case FRIEND_CHECK:
            case INSTAGRAM_FRIEND_CHECK:
                return AnalyticsConstants.Feature.FRIEND_CHECK;
            case TWITTER_TAKEOFF:
            case INSTAGRAM_TAKEOFF:
                return AnalyticsConstants.Feature.PUBLISH_TIMELINE;
            case WHO_FOLLOWED_ME:
            case INSTAGRAM_WHO_FOLLOWED_ME:
                return AnalyticsConstants.Feature.RECENT_FOLLOWERS;
            case WHO_UNFOLLOWED_ME:
            case INSTAGRAM_WHO_UNFOLLOWED_ME:
                return AnalyticsConstants.Feature.RECENT_UNFOLLOWERS;
            case BLACKLIST:
                return AnalyticsConstants.Feature.BLACKLIST;
            case WHITELIST:
                return AnalyticsConstants.Feature.WHITELIST;
        }
        // Any action without a case above throws IllegalArgumentException, with no message.
        throw new IllegalArgumentException();
    }

    /**
     * Infers the network from the action: actions without the INSTAGRAM_ prefix give TWITTER, and
     * prefixed ones give INSTAGRAM. This covers fewer actions than getAnalyticsFeature. NEARBY,
     * BLACKLIST and WHITELIST have a feature there but throw here, so a caller that pairs the two
     * must keep those actions out.
     */
    public static Platform getPlatform(Action action) {
        switch (action) {
            case NON_FOLLOWERS:
            case INACTIVE_USERS:
            case ALL_FOLLOWING:
            case COPY_FOLLOWER:
            case FANS:
            case FRIEND_CHECK:
            case TWITTER_TAKEOFF:
            case WHO_FOLLOWED_ME:
            case WHO_UNFOLLOWED_ME:
                return Platform.TWITTER;

            case INSTAGRAM_NON_FOLLOWERS:
            case INSTAGRAM_ADMIRERS:
            case INSTAGRAM_FANS:
            case INSTAGRAM_FRIEND_CHECK:
            case INSTAGRAM_TAKEOFF:
            case INSTAGRAM_WHO_FOLLOWED_ME:
            case INSTAGRAM_WHO_UNFOLLOWED_ME:
                return Platform.INSTAGRAM;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Contact sources without a case above are reported as UNKNOWN.
     */
    public static AnalyticsConstants.EmailContactsSource getNewsletterContactsSource(NewsletterContact.Source emailContactSource) {
        switch (emailContactSource) {
            case GOOGLE_CONTACTS:
                return AnalyticsConstants.EmailContactsSource.GOOGLE_CONTACTS;
            case YAHOO:
                return AnalyticsConstants.EmailContactsSource.YAHOO;
            case PHONEBOOK:
                return AnalyticsConstants.EmailContactsSource.PHONEBOOK;
        }
        return AnalyticsConstants.EmailContactsSource.UNKNOWN;
    }

    /**
     * Maps only the BOTKIT, DEEPLINK and NOTIFICATION launch sources; every other source is
     * reported as UNKNOWN.
     */
    public static AnalyticsConstants.AuthenticationLaunchSource getAuthenticationLaunchSource(MyProfileLaunchSource launchSource) {
        switch (launchSource) {
            case BOTKIT:
                return AnalyticsConstants.AuthenticationLaunchSource.BOTKIT;
            case DEEPLINK:
                return AnalyticsConstants.AuthenticationLaunchSource.DEEPLINK;
            case NOTIFICATION:
                return AnalyticsConstants.AuthenticationLaunchSource.NOTIFICATION;
        }
        return AnalyticsConstants.AuthenticationLaunchSource.UNKNOWN;
    }

    /**
     * Each listed limit type maps to the same-named analytics constant.
     */
    public static AnalyticsConstants.LimitType getLimitType(ErrorCodes.LimitType errorCodLimitType) {
        switch (errorCodLimitType) {
            case POSTING_FREQUENCY:
                return AnalyticsConstants.LimitType.POSTING_FREQUENCY;
            case ACCOUNT:
                return AnalyticsConstants.LimitType.ACCOUNT;
            case DM_TEMPLATE:
                return AnalyticsConstants.LimitType.DM_TEMPLATE;
            case MAX_SCHEDULE_AHEAD:
                return AnalyticsConstants.LimitType.MAX_SCHEDULE_AHEAD;
            case DAILY_DM_LIMIT:
                return AnalyticsConstants.LimitType.DAILY_DM_LIMIT;
            case NETWORK_BLOCK:
                return AnalyticsConstants.LimitType.NETWORK_BLOCK;
            case SCHEDULE_FROM_ARCHIVE:
                return AnalyticsConstants.LimitType.SCHEDULE_FROM_ARCHIVE;
            case AUTH_LIMIT_HIT:
                return AnalyticsConstants.LimitType.AUTH_LIMIT_HIT;
            case DAILY_SELF_PUBLISH:
                return AnalyticsConstants.LimitType.DAILY_SELF_PUBLISH;
        }
        // Unlisted limit types give null rather than an UNKNOWN constant, so callers must handle a
        // null result.
        return null;
    }
}
