/*
 * Maps app actions onto analytics feature labels and platforms, and reports when a user opens a
 * power feature. getMixPanelFeature and getPlatform are pure switches that accept exactly the same
 * eighteen actions and throw IllegalArgumentException for any other, so callers can use both on
 * one action. trackPowerFeatureExplore sends each recognised feature twice: a GA event with a
 * label string to the tracker from Synora.getV2Tracker(), then the matching Mixpanel feature and
 * platform to the analytics service's exploreFeature. All members are static and keep no state of
 * their own.
 */
package com.synora.android.shared.analytics;

import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.models.PowerFeatures.InstagramFeature;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PowerFeatures.TwitterFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.enums.Action;

public class AnalyticsUtil {

    /**
     * Twitter and Instagram variants of an action collapse onto one feature, so FANS and
     * INSTAGRAM_FANS both give FANS; the platform is recovered separately through getPlatform.
     * Some names differ across the mapping: NEARBY gives KEYWORD_FOLLOW, AUTOMATE gives AUTO_DM
     * and TWITTER_TAKEOFF gives PUBLISH_TIMELINE.
     */
    public static MixpanelConstants.Feature getMixPanelFeature(Action actionType) {
        MixpanelConstants.Feature feature;
        // Switching on a null enum reference throws NullPointerException before any case is
        // checked.
        switch (actionType) {
            case NON_FOLLOWERS:
            case INSTAGRAM_NON_FOLLOWERS:
                feature = MixpanelConstants.Feature.NON_FOLLOWERS;
                break;
            case COPY_FOLLOWER:
                feature = MixpanelConstants.Feature.COPY_FOLLOWERS;
                break;
            case INACTIVE_USERS:
                feature = MixpanelConstants.Feature.INACTIVE_FOLLOWING;
                break;
            case FANS:
            case INSTAGRAM_FANS:
                feature = MixpanelConstants.Feature.FANS;
                break;
            case WHO_FOLLOWED_ME:
            case INSTAGRAM_WHO_FOLLOWED_ME:
                feature = MixpanelConstants.Feature.RECENT_FOLLOWERS;
                break;
            case WHO_UNFOLLOWED_ME:
            case INSTAGRAM_WHO_UNFOLLOWED_ME:
                feature = MixpanelConstants.Feature.RECENT_UNFOLLOWERS;
                break;
            case TWITTER_TAKEOFF:
            case INSTAGRAM_TAKEOFF:
                feature = MixpanelConstants.Feature.PUBLISH_TIMELINE;
                break;
            case FRIEND_CHECK:
            case INSTAGRAM_FRIEND_CHECK:
                feature = MixpanelConstants.Feature.FRIEND_CHECK;
                break;
            case NEARBY:
                feature = MixpanelConstants.Feature.KEYWORD_FOLLOW;
                break;
            case ALL_FOLLOWING:
                feature = MixpanelConstants.Feature.ALL_FOLLOWING;
                break;
            case AUTOMATE:
                feature = MixpanelConstants.Feature.AUTO_DM;
                break;
            case INSTAGRAM_ADMIRERS:
                feature = MixpanelConstants.Feature.ADMIRERS;
                break;
            // Any action not listed above ends here with no message, so a new Action value needs a
            // case both here and in getPlatform or callers fail at runtime.
            default:
                throw new IllegalArgumentException();
        }
        return feature;
    }

    /**
     * Every Instagram action carries the INSTAGRAM_ prefix, and every unprefixed action, plus
     * TWITTER_TAKEOFF, is Twitter. Paired with getMixPanelFeature, INSTAGRAM_WHO_FOLLOWED_ME
     * yields RECENT_FOLLOWERS on INSTAGRAM, while WHO_FOLLOWED_ME yields RECENT_FOLLOWERS on
     * TWITTER.
     */
    public static Platform getPlatform(Action action) {
        Platform platform;
        switch (action) {
            case NON_FOLLOWERS:
            case INACTIVE_USERS:
            case AUTOMATE:
            case ALL_FOLLOWING:
            case FANS:
            case WHO_FOLLOWED_ME:
            case WHO_UNFOLLOWED_ME:
            case TWITTER_TAKEOFF:
            case FRIEND_CHECK:
            case COPY_FOLLOWER:
            case NEARBY:
                platform = Platform.TWITTER;
                break;
            case INSTAGRAM_ADMIRERS:
            case INSTAGRAM_FANS:
            case INSTAGRAM_WHO_FOLLOWED_ME:
            case INSTAGRAM_WHO_UNFOLLOWED_ME:
            case INSTAGRAM_TAKEOFF:
            case INSTAGRAM_FRIEND_CHECK:
            case INSTAGRAM_NON_FOLLOWERS:
                platform = Platform.INSTAGRAM;
                break;
            // Same set of accepted actions as getMixPanelFeature, so an action that passes one
            // passes the other.
            default:
                throw new IllegalArgumentException();
        }
        return platform;
    }

    /**
     * The branches form an else-if chain where the first match wins, testing in turn getFeature(),
     * reference identity with the two PUBLISH_TIMELINE constants, or getType(). The order
     * therefore matters: a feature whose getFeature() is NON_FOLLOWERS is reported as
     * non-followers even if its type would match a later branch. When no branch matches, or the
     * matched branch has no case for the given platform, nothing is sent and no error is raised.
     * For example, INACTIVE_FOLLOWING with INSTAGRAM sends nothing, and a null platform never
     * sends anything. A null feature throws at the first getFeature() call.
     */
    public static void trackPowerFeatureExplore(PlatformFeature feature, Platform platform) {
        if (feature.getFeature() == PrescriptionBase.Feature.NON_FOLLOWERS) {
            if (platform == Platform.TWITTER) {
                // Both calls run for every handled case, GA first and then Mixpanel. The GA event
                // constant is shared by both platforms, and only the label suffix, Tw or IG, tells
                // them apart.
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_NON_FOLLOWERS_SELECTED, "PowerFeatures-Non Followers-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.NON_FOLLOWERS, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_NON_FOLLOWERS_SELECTED, "PowerFeatures-Non Followers-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.NON_FOLLOWERS, Platform.INSTAGRAM);
            }
        } else if (feature.getFeature() == PrescriptionBase.Feature.FANS) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FANS_SELECTED, "PowerFeatures-Fans-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.FANS, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FANS_SELECTED, "PowerFeatures-Fans-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.FANS, Platform.INSTAGRAM);
            }
        } else if (feature == TwitterFeature.PUBLISH_TIMELINE || feature == InstagramFeature.PUBLISH_TIMELINE) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PUBLISH_TIMELINE_SELECTED, "Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.PUBLISH_TIMELINE, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PUBLISH_TIMELINE_SELECTED, "Ig");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.PUBLISH_TIMELINE, Platform.INSTAGRAM);
            }
        } else if (feature.getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_RECENT_UNFOLLOWERS_SELECTED, "PowerFeatures-Recent Unfollowers-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.RECENT_UNFOLLOWERS, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_RECENT_UNFOLLOWERS_SELECTED, "PowerFeatures-Recent Unfollowers-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.RECENT_UNFOLLOWERS, Platform.INSTAGRAM);
            }
        } else if (feature.getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_RECENT_FOLLOWERS_SELECTED, "PowerFeatures-Recent Followers-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.RECENT_FOLLOWERS, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_RECENT_FOLLOWERS_SELECTED, "PowerFeatures-Recent Followers-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.RECENT_FOLLOWERS, Platform.INSTAGRAM);
            }
        } else if (feature.getFeature() == PrescriptionBase.Feature.INACTIVE_FOLLOWING) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_INACTIVE_FOLLOWING_SELECTED, "PowerFeatures-Inactive Following-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.INACTIVE_FOLLOWING, Platform.TWITTER);
            }
        } else if (feature.getFeature() == PrescriptionBase.Feature.ALL_FOLLOWING) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_ALL_FOLLOWING_SELECTED, "PowerFeatures-All Following-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.ALL_FOLLOWING, Platform.TWITTER);
            }
        } else if (feature.getFeature() == PrescriptionBase.Feature.COPY_FOLLOWERS) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_COPY_FOLLOWERS_SELECTED, "PowerFeatures-Copy Followers-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.COPY_FOLLOWERS, Platform.TWITTER);
            }
        } else if (feature.getFeature() == PrescriptionBase.Feature.KEYWORD_FOLLOW) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_KEYWORD_FOLLOW_SELECTED, "PowerFeatures-Keyword Follow-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.KEYWORD_FOLLOW, Platform.TWITTER);
            }
        } else if (feature.getType() == PrescriptionBase.Type.PrescriptionTypeAutoDMs) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_AUTO_DM_SELECTED, "PowerFeatures-AutoDM-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.AUTO_DM, Platform.TWITTER);
            }
        } else if (feature.getType() == PrescriptionBase.Type.PrescriptionTypeLikeImages) {
            if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_ADMIRERS_SELECTED, "PowerFeatures-Admirers-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.ADMIRERS, Platform.INSTAGRAM);
            }
        } else if (feature.getType() == PrescriptionBase.Type.PrescriptionTypeFriendCheck) {
            if (platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FRIEND_CHECK_SELECTED, "PowerFeatures-Friend Check-Tw");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.FRIEND_CHECK, Platform.TWITTER);
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FRIEND_CHECK_SELECTED, "PowerFeatures-Friend Check-IG");
                Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.FRIEND_CHECK, Platform.INSTAGRAM);
            }
        }
    }
}
