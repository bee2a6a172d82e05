/*
 * Static helpers that turn publishing and post-to-Instagram screen actions into analytics calls.
 * They read only their arguments and a few app-wide singletons, and keep no state of their own.
 * Events go to up to three sinks: the tracker from Synora.getTracker(), the one from
 * Synora.getV2Tracker(), and the analytics service from Synora.getInstance(); several methods
 * write to more than one. The publish-success path derives a suggested-hashtag count, a content
 * type and a timing bucket from the post, then picks its events by compose type. The Instagram
 * screen methods pick fixed labels from the screen's source and timeline item type.
 */
package com.synora.android.shared.publish;

import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.analytics.GATracker.GAEvents;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.presenter.PostToInstagramPresenter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.List;
import java.util.Map;

public class AnalyticsHandler {

    /**
     * Only Twitter and Instagram accounts produce an event; any other platform falls through the
     * switch and nothing is sent.
     */
    public static void trackUserAccountAddedEvent(Auth account) {
        switch (account.getPlatform()) {
            case TWITTER:
                Synora.getTracker().trackEvent(GAEvents.ADD_CHANNEL_TWITTER, "");
                break;
            case INSTAGRAM:
                Synora.getTracker().trackEvent(GAEvents.ADD_CHANNEL_INSTAGRAM, "");
                break;
        }
    }

    /**
     * Sends up to three kinds of analytics for a finished publish. Every compose type except EDIT
     * gets an analytics-service call with hashtag counts. Every type gets a TOTAL_ACCOUNT event.
     * Each type then gets tracker events chosen by its compose type, using the derived postType
     * and postTime.
     */
    public static void trackPublishSuccessEvent(PublishPost post, List<Hashtag> suggestedHashtags, Map<String, String> analyticsProperties) {
        // Track event for all compose types except edit
        if(post.getComposeType() != PublishPost.ComposeType.EDIT) {
            List<String> hashtagsInPost = post.getHashtags();
            int suggestedHashtagsAddedCount = 0;
            // Counts each suggested hashtag whose tag appears in the post. For example, post tags
            // [a, b] and suggestions a, c, b give 2, and a duplicate suggestion is counted each
            // time it occurs. With no tags in the post or no suggestions, the count stays 0.
            if (hashtagsInPost.size() > 0 && suggestedHashtags != null) {
                for (Hashtag hashtag : suggestedHashtags) {
                    if (hashtagsInPost.contains(hashtag.getTag())) {
                        suggestedHashtagsAddedCount++;
                    }
                }
            }

            Synora.getInstance().getAnalyticsService().publishPost(
                    post,
                    suggestedHashtagsAddedCount,
                    hashtagsInPost.size(),
                    analyticsProperties);
        }

        // The label is the number of auth uids, so a post to three accounts sends "3".
        Synora.getTracker().trackEvent(GAEvents.TOTAL_ACCOUNT, String.valueOf(post.getAuthUids().size()));

        // type of post data
        GATracker.PostType postType;
        // Either uploaded images or still-local image URIs mark this as an image post. Text counts
        // only if something remains after trimming, so text made only of spaces still gives IMAGE.
        if ((post.getImages() != null && post.getImages().size() > 0) ||
                (post.getLocalImageUri() != null && post.getLocalImageUri().size() > 0)) {
            if (post.getText() != null && post.getText().trim().length() > 0) {
                postType = GATracker.PostType.IMAGE_WITH_TEXT;
            } else {
                postType = GATracker.PostType.IMAGE;
            }
        } else {
            postType = GATracker.PostType.TEXT;
        }

        // post time
        GATracker.PostTime postTime;
        // AUTO and any other post type both map to BEST.
        switch (post.getPostType()) {
            case NOW:
                postTime = GATracker.PostTime.NOW;
                break;
            case MANUAL:
                postTime = GATracker.PostTime.MANUAL;
                break;
            case AUTO:
                postTime = GATracker.PostTime.BEST;
                break;
            default:
                postTime = GATracker.PostTime.BEST;
                break;
        }

        // NEW and RESCHEDULE send one channel event per selected Twitter or Instagram account, so
        // two Twitter accounts give two identical events, followed by one type event and one time
        // event. EDIT sends a single event without these, and any other compose type sends nothing
        // here.
        switch (post.getComposeType()) {
            case NEW:
                for (Auth account : post.getSelectedAccounts()) {
                    if (account.getPlatform() == Platform.TWITTER) {
                        Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_POST_CHANNEL, GATracker.Channel.TWITTER.getName());
                    } else if (account.getPlatform() == Platform.INSTAGRAM) {
                        Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_POST_CHANNEL, GATracker.Channel.INSTAGRAM.getName());
                    }
                }
                Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_POST_TYPE, postType.getName());
                Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_POST_TIME, postTime.getName());
                break;

            case EDIT:
                Synora.getTracker().trackEvent(GAEvents.EVENT_EDIT_POST, "");
                break;

            case RESCHEDULE:
                for (Auth account : post.getSelectedAccounts()) {
                    if (account.getPlatform() == Platform.TWITTER) {
                        Synora.getTracker().trackEvent(GAEvents.EVENT_RESCHEDULE_POST_CHANNEL, GATracker.Channel.TWITTER.getName());
                    } else if (account.getPlatform() == Platform.INSTAGRAM) {
                        Synora.getTracker().trackEvent(GAEvents.EVENT_RESCHEDULE_POST_CHANNEL, GATracker.Channel.INSTAGRAM.getName());
                    }
                }
                Synora.getTracker().trackEvent(GAEvents.EVENT_RESCHEDULE_POST_TYPE, postType.getName());
                Synora.getTracker().trackEvent(GAEvents.EVENT_RESCHEDULE_POST_TIME, postTime.getName());
                break;
        }
    }

    /**
     * The flag only chooses the label; the event is the same either way.
     */
    public static void trackPublishCloseEvent(boolean isPostEmpty) {
        if (isPostEmpty) {
            Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_CLOSE, GATracker.Labels.PUBLISH_CLOSE_WITHOUT_CONTENT.getLabel());
        } else {
            Synora.getTracker().trackEvent(GAEvents.EVENT_PUBLISH_CLOSE, GATracker.Labels.PUBLISH_CLOSE_WITH_CONTENT.getLabel());
        }
    }

    public static void trackPublishOpenEvent() {
        Synora.getInstance().getAnalyticsService().exploreFeature(MixpanelConstants.Feature.PUBLISH_POST, null);
    }

    public static void trackInstagramFueStartEvent() {
        Synora.getInstance().getAnalyticsService().instagramFueStart();
    }

    public static void trackInstagramFueCompleteEvent() {
        Synora.getInstance().getAnalyticsService().instagramFueComplete();
    }

    /**
     * Sources other than NOTIFICATION and TIMELINE send nothing.
     */
    public static void trackScreenView(PostToInstagramPresenter.Source source) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(
                        MixpanelConstants.PostToInstagramSource.NOTIFICATION
                );
                return;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(
                        MixpanelConstants.PostToInstagramSource.TIMELINE
                );
                return;
        }
    }

    public static void trackTutorialVideoViewed(int viewCaptionTutorialCount) {
        Synora.getInstance().getAnalyticsService().viewPostToInstagramVideo(viewCaptionTutorialCount);
    }

    /**
     * The label comes from where the screen was opened and, for TIMELINE, from the item's state;
     * timelineItemType is read only in that case. A TIMELINE item type outside the three cases
     * sends nothing, while every non-TIMELINE source gets the notification label.
     */
    public static void trackScreenClosed(PostToInstagramPresenter.Source source,
                                         PostToInstagramPresenter.TimelineItemType timelineItemType) {
        if (source.equals(PostToInstagramPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Scheduled Post : Not Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Posted) : Not Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Missed) : Not Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Notification : Not Posted");
        }
    }

    /**
     * A user detail with UI version 0 goes to the original tracker; a missing user detail or any
     * other version goes to the v2 tracker.
     */
    public static void trackPostButtonClicked() {
        if (UserProfileManager.getInstance().getUserDetailVo() != null
                && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
            Synora.getTracker().trackEvent(GAEvents.EVENT_PUSH_NOTIFICATION_PUBLISH, null);
        } else {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUSH_NOTIFICATION_PUBLISH, null);
        }
    }

    /**
     * The analytics-service open event is sent first. The default branch returns early, so a
     * source other than NOTIFICATION or TIMELINE also skips the tracker events below.
     */
    public static void trackInstagramLaunched(PostToInstagramPresenter.Source source,
                                              PostToInstagramPresenter.TimelineItemType timelineItemType) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().openInstagramToPost(
                        MixpanelConstants.PostToInstagramSource.NOTIFICATION
                );
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().openInstagramToPost(
                        MixpanelConstants.PostToInstagramSource.TIMELINE
                );
                break;
            default:
                return;
        }

        // Mirrors trackScreenClosed with "Posted" labels; the notification case also sends the v2
        // tracker's Instagram publish event.
        if (source.equals(PostToInstagramPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Scheduled Post : Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Posted) : Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Missed) : Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Notification : Posted");
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUBLISH_POST_ON_INSTA, null);
        }
    }

    public static void trackInstagramFueExploredEvent(MixpanelConstants.InstagramFueScreen screen) {
        Synora.getInstance().getAnalyticsService().exploreInstagramFue(screen);
    }

    public static void trackReviewScreenCompleted(ValidationSchema.Rule.Component component, Platform platform) {
        Synora.getInstance().getAnalyticsService().reviewScreenCompleted(component, platform);
    }

    public static void trackPostNowFromScheduledPosts() {
        Synora.getInstance().getAnalyticsService().sendScheduledPost();
    }

}
