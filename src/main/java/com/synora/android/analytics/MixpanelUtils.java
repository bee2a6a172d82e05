/*
 * Static helpers that turn prescription and publish models into analytics labels and event
 * properties. isMarketActionEventRequired decides whether a prescription should report a marketing
 * action. getMarketingActionEvent then fills that event, using calculatePerformance, and for menu
 * flows also getGoal, getPlatformName and getFeatureName. The type and feature pairs that the gate
 * accepts are exactly those that getFeatureName can name; any other pair makes getFeatureName
 * throw IllegalStateException. The publish helpers map post type, source, validation component and
 * auth ids onto MixpanelConstants members.
 */
package com.synora.android.analytics;

import com.synora.android.analytics.MixpanelConstants.Feature;
import com.synora.android.analytics.MixpanelConstants.FlowType;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MixpanelUtils {

    /**
     * Returns true only for type and feature pairs that have a Mixpanel feature name.
     * equalsIgnoreCase is called on getType(), so the type must be non-null. For the follow,
     * unfollow, like-images and favourite-tweets types, getFeature() is also dereferenced and must
     * be non-null.
     */
    static boolean isMarketActionEventRequired(PrescriptionBase prescriptionBase) {
        // Types and features are compared case-insensitively against the toString of the
        // PrescriptionBase enums.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString())) {
            return prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString()) ||
                    prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString()) ||
                    prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ALL_FOLLOWING.toString()) ||
                    prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString()) ||
                    prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString()) ||
                    prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString());

        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeContentRecoV2.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeMentions.toString())) {
            // These four types report whatever their feature is, and their feature is never read.
            return true;
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString())) {
            return prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ADMIRERS.toString());
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFavoriteTweets.toString())) {
            return prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString());
        }
        // Any other type, and any unmatched feature inside the branches above, means no event.
        return false;
    }

    /**
     * Mutates the passed event and returns the same object. In the Prescription flow it keeps the
     * event's name and existing properties and adds source, counts and performance. Any other flow
     * replaces the properties and renames the event. That menu path can throw
     * IllegalStateException from getGoal, getPlatformName or getFeatureName.
     */
    static PrescriptionBase.Event getMarketingActionEvent(PrescriptionBase prescriptionBase, PrescriptionBase.Event event) {
        if (prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Prescription) {
            event.getProperties().put("Source", FlowType.PRESCRIPTION.getValue());
            event.getProperties().put("Items Suggested", prescriptionBase.getMarketingActionItemsSuggested());
            event.getProperties().put("Items Completed", prescriptionBase.getMarketingActionItemsCompleted());

            event.getProperties().put("Performance", calculatePerformance(prescriptionBase));
        } else {
            // A fresh map drops any properties the caller had already set, so the menu event
            // carries only the keys set below.
            event.setProperties(new HashMap<>());
            event.setEvent("Perform Marketing Action");

            // Goal is sent as a one-element list rather than a plain string.
            event.getProperties().put("Goal", getGoal(prescriptionBase.getSinglePrescriptionGoal()));
            event.getProperties().put("Platform", getPlatformName(prescriptionBase.getUser().getPlatform()));
            event.getProperties().put("Name", getFeatureName(prescriptionBase));
            event.getProperties().put("Source", FlowType.MENU.getValue());
            event.getProperties().put("Items Suggested", prescriptionBase.getMarketingActionItemsSuggested());
            event.getProperties().put("Items Completed", prescriptionBase.getMarketingActionItemsCompleted());

            event.getProperties().put("Performance", calculatePerformance(prescriptionBase));
        }

        return event;
    }

    /**
     * Percentage of suggested items completed, rounded half-up to one decimal place. Example: 2
     * completed of 3 suggested gives 66.666…, times 10 is 666.67, which rounds to 667, divided by
     * 10 is 66.7.
     */
    private static double calculatePerformance(PrescriptionBase prescriptionBase) {

        double performance = 0;

        // Zero suggested items reports 0. Without this check the double division would yield NaN
        // (0/0) or Infinity.
        if (prescriptionBase.getMarketingActionItemsSuggested() == 0) {
            performance = (double) 0;
        } else {
            double total = (prescriptionBase.getMarketingActionItemsCompleted() / (double) prescriptionBase.getMarketingActionItemsSuggested()) * 100;

            // 10^1 = 10 sets one decimal place. Math.round returns a long, so it is cast back to
            // double before dividing.
            int places = (int) Math.pow(10, 1);
            double tmp = total * places;
            performance = (double) Math.round(tmp) / places;
        }


        return performance;
    }

    /**
     * Maps the prescription's feature to a Mixpanel feature name.
     * For Recent Followers, Recent Unfollowers, Mentions and Content Recommendation the prescription
     * type is used instead.
     */
    private static String getFeatureName(PrescriptionBase prescriptionBase) {

        // Follow and unfollow types with any feature not listed below, like-images without
        // ADMIRERS, favourite-tweets without SMARTFEED, and every other type fall through to the
        // exception.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString())) {
            if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString())) {
                return Feature.NON_FOLLOWERS.getValue();
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString())) {
                return Feature.INACTIVE_FOLLOWING.getValue();
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ALL_FOLLOWING.toString())) {
                return Feature.ALL_FOLLOWING.getValue();
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString())) {
                return Feature.FANS.getValue();
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString())) {
                return Feature.COPY_FOLLOWERS.getValue();
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString())) {
                return Feature.KEYWORD_FOLLOW.getValue();
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString())) {
            return Feature.RECENT_FOLLOWERS.getValue();
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString())) {
            return Feature.RECENT_UNFOLLOWERS.getValue();
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeMentions.toString())) {
            return Feature.MENTIONS.getValue();
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeContentRecoV2.toString())) {
            return Feature.CONTENT_RECO.getValue();
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString())) {
            if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ADMIRERS.toString())) {
                return Feature.ADMIRERS.getValue();
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFavoriteTweets.toString())) {
            if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString())) {
                return Feature.SMART_FEED.getValue();
            }
        }

        // The message carries the type and the feature, with the literal "null" when the feature
        // is missing.
        throw new IllegalStateException(prescriptionBase.getType() + " " + (prescriptionBase.getFeature() != null ? prescriptionBase.getFeature() : "null"));
    }


    /**
     * A null platform makes the switch throw NullPointerException. Any shared Platform constant
     * without a case throws IllegalStateException naming its value.
     */
    static MixpanelConstants.Platform getMixpanelPlatform(Platform platform) {
        switch (platform) {
            case TWITTER:
                return MixpanelConstants.Platform.TWITTER;
            case INSTAGRAM:
                return MixpanelConstants.Platform.INSTAGRAM;
            case PINTEREST:
                return MixpanelConstants.Platform.PINTEREST;
            case ETSY:
                return MixpanelConstants.Platform.ETSY;
            case FACEBOOK:
                return MixpanelConstants.Platform.FACEBOOK;
            case FACEBOOK_GROUP:
                return MixpanelConstants.Platform.FACEBOOK_GROUP;
            case FACEBOOK_PAGE:
                return MixpanelConstants.Platform.FACEBOOK_PAGE;
            case SHOPIFY:
                return MixpanelConstants.Platform.SHOPIFY;
            case WORDPRESS:
                return MixpanelConstants.Platform.WORDPRESS;
            case SOUNDCLOUD:
                return MixpanelConstants.Platform.SOUNDCLOUD;
            case GOOGLE:
                return MixpanelConstants.Platform.GOOGLE;
            case LINKEDIN:
                return MixpanelConstants.Platform.LINKEDIN;
            case MAILCHIMP:
                return MixpanelConstants.Platform.MAILCHIMP;
            case TUMBLR:
                return MixpanelConstants.Platform.TUMBLR;
            default:
                throw new IllegalStateException("Unsupported platform: " + platform.getValue());
        }
    }


    /**
     * Throws in the same cases as getMixpanelPlatform.
     */
    private static String getPlatformName(Platform platform) {
        return getMixpanelPlatform(platform).getValue();
    }



    /**
     * A null goal or Goal.None throws IllegalStateException, so menu events are only built for
     * prescriptions that have a real goal.
     */
    private static List<String> getGoal(PrescriptionBase.Goal singlePrescriptionGoal) {
        if (singlePrescriptionGoal == null || singlePrescriptionGoal == PrescriptionBase.Goal.None) {
            throw new IllegalStateException(singlePrescriptionGoal != null ? singlePrescriptionGoal.toString() : "null");
        }

        List<String> goalsList = new ArrayList<>();

        // The list holds the goal's enum toString, not a display label.
        goalsList.add(singlePrescriptionGoal.toString());
        return goalsList;
    }


    /**
     * Looks up each uid among the current user's auths and collects the platform values. Uids with
     * no matching auth are skipped, and the set merges duplicates, so two Twitter accounts yield
     * one entry. An empty list yields an empty set.
     */
    static Set<String> getPublishPlatforms(List<String> authUids) {
        Set<String> platforms = new HashSet<>();
        for (String authUid : authUids) {
            Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
            if (auth != null) {
                platforms.add(auth.getPlatform().getValue());
            }
        }
        return platforms;
    }

    static MixpanelConstants.PublishScheduleType getScheduleType(PublishPost.PostType postType) {
        if (postType == PublishPost.PostType.AUTO) {
            return MixpanelConstants.PublishScheduleType.BEST;
        } else if (postType == PublishPost.PostType.MANUAL) {
            return MixpanelConstants.PublishScheduleType.MANUAL;
        } else {
            return MixpanelConstants.PublishScheduleType.NOW;
        }
    }

    /**
     * A null source makes the switch throw NullPointerException. PUBLISH and any source without a
     * case both report DIRECT.
     */
    static MixpanelConstants.PublishSource getPublishSource(PublishPost.Source source) {
        switch (source) {
            case PUBLISH:
                return MixpanelConstants.PublishSource.DIRECT;
            case CONTENT_RECOMMENDATION:
                return MixpanelConstants.PublishSource.CONTENT_RECOMMENDATION;
            case IMAGE_RECOMMENDATION:
                return MixpanelConstants.PublishSource.IMAGE_RECOMMENDATION;
            case MENTIONS:
                return MixpanelConstants.PublishSource.MENTIONS;
            case ARCHIVE:
                return MixpanelConstants.PublishSource.ARCHIVE;
            case SCHEDULED:
                return MixpanelConstants.PublishSource.SCHEDULED;
            case TIMELINE:
                return MixpanelConstants.PublishSource.TIMELINE;
            case SHARE_EXTENSION:
                return MixpanelConstants.PublishSource.EXTENSION;
            case FIREBOT:
                return MixpanelConstants.PublishSource.FIREBOT;
            default:
                return MixpanelConstants.PublishSource.DIRECT;
        }
    }

    /**
     * Images count when either the remote image list or the local URI list is non-empty. Text
     * counts only if it is non-blank after trim. Example: one image with text "  " gives IMAGE. A
     * post with no images gives TEXT, even when its text is empty.
     */
    static MixpanelConstants.PublishPostType getPostType(PublishPost post) {
        if ((post.getImages() != null && post.getImages().size() > 0) ||
                (post.getLocalImageUri() != null && post.getLocalImageUri().size() > 0)) {
            if (post.getText() != null && post.getText().trim().length() > 0) {
                return MixpanelConstants.PublishPostType.TEXT_WITH_IMAGE;
            } else {
                return MixpanelConstants.PublishPostType.IMAGE;
            }
        }
        return MixpanelConstants.PublishPostType.TEXT;
    }

    /**
     * A null component makes the switch throw NullPointerException. Components other than TEXT and
     * LINK map to OTHER.
     */
    static MixpanelConstants.ReviewType mapComponentToReviewType(ValidationSchema.Rule.Component component) {
        switch (component) {
            case TEXT:
                return MixpanelConstants.ReviewType.CHARACTER_LIMIT_EXCEEDED;
            case LINK:
                return MixpanelConstants.ReviewType.FACEBOOK_MANUAL_UPDATE;
            default:
                return MixpanelConstants.ReviewType.OTHER;
        }
    }
}
