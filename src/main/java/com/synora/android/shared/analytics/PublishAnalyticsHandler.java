/*
 * Turns publishing events into analytics calls through two sinks. The first is an event tracker
 * that takes an event constant and a text label: Synora.getTracker(), or Synora.getV2Tracker() for
 * some events. The second is the analytics and CAC services reached through Synora.getInstance().
 * Every method is static and keeps no state, so each call only maps its arguments to one or more
 * tracking calls. The post-to-platform screens go through overloads keyed by each presenter's
 * Source and TimelineItemType enums. The tailored-post helpers compare before-edit and after-edit
 * content to decide which parts changed, then report those flags.
 */
package com.synora.android.shared.analytics;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.compose.presenter.InstagramFuePresenter;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.timeline.presenter.PostToFacebookPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToInstagramPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToThreadsPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToTiktokPresenter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.analytics.GATracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishAnalyticsHandler {
    /**
     * Only TWITTER and INSTAGRAM accounts send an add-channel event, each with an empty label; any
     * other platform sends nothing. Because this switches on an enum, a null platform throws
     * NullPointerException.
     */
    public static void trackUserAccountAddedEvent(Auth auth) {
        switch (auth.getPlatform()) {
            case TWITTER: {
                Synora.getTracker().trackEvent(GATracker.GAEvents.ADD_CHANNEL_TWITTER, "");
                break;
            }
            case INSTAGRAM: {
                Synora.getTracker().trackEvent(GATracker.GAEvents.ADD_CHANNEL_INSTAGRAM, "");
                break;
            }
        }
    }

    /**
     * Always sends TOTAL_ACCOUNT first, labelled with the number of auth uids, so a post to 3
     * accounts sends the label "3". It then works out a post type and a post time, and finally
     * branches on the compose type.
     */
    public static void trackPublishSuccessGAEvent(PublishPost publishPost) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.TOTAL_ACCOUNT, String.valueOf(publishPost.getAuthUids().size()));
        GATracker.PostType postType;
        // A post counts as having images when either its remote images or its local images are
        // non-null and non-empty. The text is trimmed before its length is checked, so text of
        // only spaces counts as none. For example, one local image with text " hi " gives
        // IMAGE_WITH_TEXT, one image with "   " gives IMAGE, and no images gives TEXT whether or
        // not there is text.
        if ((publishPost.getImages() != null && publishPost.getImages().size() > 0) ||
                (publishPost.getLocalImages() != null && publishPost.getLocalImages().size() > 0)) {
            if (publishPost.getText() != null && publishPost.getText().trim().length() > 0) {
                postType = GATracker.PostType.IMAGE_WITH_TEXT;
            } else {
                postType = GATracker.PostType.IMAGE;
            }
        } else {
            postType = GATracker.PostType.TEXT;
        }
        GATracker.PostTime postTime;
        // The post time option goes through PublishPostUtil.getSelectedPostTimeOption, and the
        // type of that option is mapped to a GATracker time. Any type other than the three listed
        // falls back to BEST, the same as an explicit best-time choice.
        switch (PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType()) {
            case BEST_TIME:
                postTime = GATracker.PostTime.BEST;
                break;
            case POST_NOW:
                postTime = GATracker.PostTime.NOW;
                break;
            case MANUAL_TIME:
                postTime = GATracker.PostTime.MANUAL;
                break;
            default:
                postTime = GATracker.PostTime.BEST;
                break;
        }
        // NEW and RESCHEDULE send the same three kinds of event under different event constants.
        // EDIT sends one edit event with an empty label. A compose type with no case sends nothing
        // after TOTAL_ACCOUNT.
        switch (publishPost.getComposeType()) {
            case NEW:
                // The uids are resolved to Auth objects, and one channel event is sent per
                // account, not per platform. For example, two Twitter accounts and one Instagram
                // account send TWITTER twice and INSTAGRAM once. Accounts on other platforms send
                // no channel event, but the type and time events are still sent once.
                List<Auth> selectedAccounts = PublishPostUtil.getSelectedAccounts(publishPost.getAuthUids());
                for (Auth auth : selectedAccounts) {
                    if (auth.getPlatform() == Platform.TWITTER) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_POST_CHANNEL, GATracker.Channel.TWITTER.getName());
                    } else if (auth.getPlatform() == Platform.INSTAGRAM) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_POST_CHANNEL, GATracker.Channel.INSTAGRAM.getName());
                    }
                }
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_POST_TYPE, postType.getName());
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_POST_TIME, postTime.getName());
                break;
            case RESCHEDULE:
                // This mirrors the NEW branch, using the reschedule channel, type and time events.
                List<Auth> rescheduleSelectedAccounts = PublishPostUtil.getSelectedAccounts(publishPost.getAuthUids());
                for (Auth auth : rescheduleSelectedAccounts) {
                    if (auth.getPlatform() == Platform.TWITTER) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_RESCHEDULE_POST_CHANNEL, GATracker.Channel.TWITTER.getName());
                    } else if (auth.getPlatform() == Platform.INSTAGRAM) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_RESCHEDULE_POST_CHANNEL, GATracker.Channel.INSTAGRAM.getName());
                    }
                }
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_RESCHEDULE_POST_TYPE, postType.getName());
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_RESCHEDULE_POST_TIME, postTime.getName());
                break;
            case EDIT:
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_EDIT_POST, "");
                break;
        }
    }

    /**
     * One close event is sent, and the flag picks between the without-content label and the
     * with-content label.
     */
    public static void trackPublishCloseEvent(boolean withoutContent) {
        if (withoutContent) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_CLOSE, GATracker.Labels.PUBLISH_CLOSE_WITHOUT_CONTENT.getLabel());
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUBLISH_CLOSE, GATracker.Labels.PUBLISH_CLOSE_WITH_CONTENT.getLabel());
        }
    }

    /**
     * Reports the same PUBLISH_POST feature to both services. The main service also gets a
     * properties map whose "Composer Type" marks this as the regular composer; its second argument
     * is null here.
     */
    public static void trackPublishOpenEvent() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Composer Type", "Publish Compose");
        Synora.getInstance().getAnalyticsService().exploreFeature(AnalyticsConstants.Feature.PUBLISH_POST, null, properties);
        Synora.getInstance().getCacAnalyticsService().trackExploreFeature(CacAnalyticsConstants.Feature.PUBLISH_POST);
    }

    /**
     * Matches trackPublishOpenEvent, with two differences: "Composer Type" is "Tailored Post", and
     * a "Source" property is added. That property is built by AnalyticsUtils.getPublishSource from
     * the source enum and its free-text detail.
     */
    public static void trackTailoredPostExploreEvent(PublishPost.Source source, String sourceDetail) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", AnalyticsUtils.getPublishSource(source, sourceDetail));
        properties.put("Composer Type", "Tailored Post");
        Synora.getInstance().getAnalyticsService().exploreFeature(AnalyticsConstants.Feature.PUBLISH_POST, null, properties);
        Synora.getInstance().getCacAnalyticsService().trackExploreFeature(CacAnalyticsConstants.Feature.PUBLISH_POST);
    }

    /**
     * Passes straight through to the analytics service, with no arguments.
     */
    public static void trackInstagramFueStartEvent() {
        Synora.getInstance().getAnalyticsService().instagramFueStart();
    }

    /**
     * Passes straight through to the analytics service; it is the counterpart of
     * trackInstagramFueStartEvent.
     */
    public static void trackInstagramFueCompleteEvent() {
        Synora.getInstance().getAnalyticsService().instagramFueComplete();
    }

    /**
     * Each presenter source is mapped to the AnalyticsConstants source of the same name. A Source
     * value without a case here sends no screen-view event. A null source throws
     * NullPointerException from the enum switch.
     */
    public static void trackScreenView(PostToInstagramPresenter.Source source) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource.NOTIFICATION);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource.BOTKIT);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource.TIMELINE);
                break;
            case EMAIL:
                Synora.getInstance().getAnalyticsService().viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource.EMAIL);
                break;
        }
    }

    /**
     * Same mapping as the Instagram overload, but reported through viewPostToFacebookScreen with
     * Facebook source constants.
     */
    public static void trackScreenView(PostToFacebookPresenter.Source source) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource.NOTIFICATION);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource.BOTKIT);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource.TIMELINE);
                break;
            case EMAIL:
                Synora.getInstance().getAnalyticsService().viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource.EMAIL);
                break;
        }
    }
    /**
     * Same mapping, reported through viewPostToTiktokScreen with TikTok source constants.
     */
    public static void trackScreenView(PostToTiktokPresenter.Source source) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource.NOTIFICATION);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource.BOTKIT);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource.TIMELINE);
                break;
            case EMAIL:
                Synora.getInstance().getAnalyticsService().viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource.EMAIL);
                break;
        }
    }
    /**
     * Same mapping, but the service method called is viewPostToThreadScreen, in the singular.
     */
    public static void trackScreenView(PostToThreadsPresenter.Source source) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource.NOTIFICATION);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource.BOTKIT);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource.TIMELINE);
                break;
            case EMAIL:
                Synora.getInstance().getAnalyticsService().viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource.EMAIL);
                break;
        }
    }
    /**
     * Labels end in "Not Posted", and the event is sent on the legacy tracker only. For a TIMELINE
     * source, the label depends on the timeline item type, and an item type without a case sends
     * nothing. Every other source, BOTKIT or EMAIL included, gets the label "Notification : Not
     * Posted". source.equals is called on the source, so it must be non-null.
     */
    public static void trackScreenClosed(PostToInstagramPresenter.Source source,
                                         PostToInstagramPresenter.TimelineItemType timelineItemType) {
        if (source.equals(PostToInstagramPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Scheduled Post : Not Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Posted) : Not Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Missed) : Not Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Notification : Not Posted");
        }
    }

    /**
     * Same labels and branching as the Instagram overload, sent under the Facebook share popup
     * event.
     */
    public static void trackScreenClosed(PostToFacebookPresenter.Source source,
                                         PostToFacebookPresenter.TimelineItemType timelineItemType) {
        if (source.equals(PostToFacebookPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Scheduled Post : Not Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Archived Post (Posted) : Not Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Archived Post (Missed) : Not Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Notification : Not Posted");
        }
    }
    /**
     * Same labels and branching, sent under the Threads share popup event.
     */
    public static void trackScreenClosed(PostToThreadsPresenter.Source source,
                                         PostToThreadsPresenter.TimelineItemType timelineItemType) {
        if (source.equals(PostToThreadsPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_SHARE_POPUP, "Scheduled Post : Not Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_SHARE_POPUP, "Archived Post (Posted) : Not Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_SHARE_POPUP, "Archived Post (Missed) : Not Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_SHARE_POPUP, "Notification : Not Posted");
        }
    }

    /**
     * Picks the tracker from the user profile. The legacy tracker is used only when profile
     * details exist and their UI version is 0. A null profile, or any other version, goes to the
     * v2 tracker. Both calls pass a null label.
     */
    public static void trackPostButtonClicked() {
        if (UserProfileManager.getInstance().getUserDetailVo() != null &&
                UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PUSH_NOTIFICATION_PUBLISH, null);
        } else {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUSH_NOTIFICATION_PUBLISH, null);
        }
    }

    /**
     * Works in two steps. First, the analytics service gets an open event for NOTIFICATION,
     * TIMELINE or BOTKIT. Any other source, such as EMAIL, returns at once, so no tracker event
     * follows either.
     */
    public static void trackInstagramLaunched(PostToInstagramPresenter.Source source,
                                              PostToInstagramPresenter.TimelineItemType timelineItemType) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().openInstagramToPost(AnalyticsConstants.PostToInstagramSource.NOTIFICATION);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().openInstagramToPost(AnalyticsConstants.PostToInstagramSource.TIMELINE);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().openInstagramToPost(AnalyticsConstants.PostToInstagramSource.BOTKIT);
                break;
            default:
                return;
        }
        // Labels here end in "Posted", matching the "Not Posted" labels in trackScreenClosed. The
        // else branch is reached only by NOTIFICATION or BOTKIT, since the early return has
        // already removed the others. Both get the "Notification" label plus an extra v2
        // publish-on-Instagram event.
        if (source.equals(PostToInstagramPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Scheduled Post : Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Posted) : Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Archived Post (Missed) : Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Notification : Posted");
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUBLISH_POST_ON_INSTA, null);
        }
    }

    /**
     * Same two-step flow as trackInstagramLaunched, using the Facebook open method, the Facebook
     * share popup event and the v2 publish-on-Facebook event.
     */
    public static void trackFacebookLaunched(PostToFacebookPresenter.Source source,
                                             PostToFacebookPresenter.TimelineItemType timelineItemType) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().openFacebookToPost(AnalyticsConstants.PostToFacebookSource.NOTIFICATION);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().openFacebookToPost(AnalyticsConstants.PostToFacebookSource.TIMELINE);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().openFacebookToPost(AnalyticsConstants.PostToFacebookSource.BOTKIT);
                break;
            default:
                return;
        }
        if (source.equals(PostToFacebookPresenter.Source.TIMELINE)) {
            switch (timelineItemType) {
                case PENDING:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Scheduled Post : Posted");
                    break;
                case SENT:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Archived Post (Posted) : Posted");
                    break;
                case MISSED:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Archived Post (Missed) : Posted");
                    break;
            }
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Notification : Posted");
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUBLISH_POST_ON_FACEBOOK, null);
        }
    }
    /**
     * Only the service open event is sent for TikTok; no tracker label follows, whatever the
     * timeline item type. Sources other than the three listed send nothing.
     */
    public static void trackTiktokLaunched(PostToTiktokPresenter.Source source,
                                             PostToTiktokPresenter.TimelineItemType timelineItemType) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().openTiktokToPost(AnalyticsConstants.PostToTiktokSource.NOTIFICATION);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().openTiktokToPost(AnalyticsConstants.PostToTiktokSource.TIMELINE);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().openTiktokToPost(AnalyticsConstants.PostToTiktokSource.BOTKIT);
                break;
            default:
                return;
        }
    }
    /**
     * Same as the TikTok method, but reported through openThreadsToPost with Threads source
     * constants.
     */
    public static void trackThreadsLaunched(PostToThreadsPresenter.Source source,
                                             PostToThreadsPresenter.TimelineItemType timelineItemType) {
        switch (source) {
            case NOTIFICATION:
                Synora.getInstance().getAnalyticsService().openThreadsToPost(AnalyticsConstants.PostToThreadsSource.NOTIFICATION);
                break;
            case TIMELINE:
                Synora.getInstance().getAnalyticsService().openThreadsToPost(AnalyticsConstants.PostToThreadsSource.TIMELINE);
                break;
            case BOTKIT:
                Synora.getInstance().getAnalyticsService().openThreadsToPost(AnalyticsConstants.PostToThreadsSource.BOTKIT);
                break;
            default:
                return;
        }
    }

    public static void trackInstagramFueExploredEvent(InstagramFuePresenter.InstagramFueScreen screen) {
        switch (screen) {
            case HOW_IT_WORKS:
            case GET_NOTIFICATION:
            case OPEN_NOTIFICATION:
            case INTRODUCTION:
                AnalyticsConstants.InstagramFueScreen instagramFueScreen = AnalyticsConstants.InstagramFueScreen.INTRODUCTION;
                break;
        }
    }

    /**
     * Passes straight through to the analytics service's sendScheduledPost.
     */
    public static void trackPostNowFromScheduledPosts() {
        Synora.getInstance().getAnalyticsService().sendScheduledPost();
    }

    /**
     * Works out the three edit flags first, then sends them in one service call. That call also
     * carries the platform, the source with its details, and the post type of the after-edit
     * content.
     */
    public static void trackTailoredPostEditCompleted(TailoredPost.Content beforeEditContent,
                                                      TailoredPost.Content afterEditContent,
                                                      Platform platform,
                                                      PublishPost.Source source,
                                                      String sourceDetails) {
        boolean isTextEdited = isTextEdited(beforeEditContent, afterEditContent);
        boolean isUrlEdited = isUrlEdited(beforeEditContent, afterEditContent);
        boolean isImageEdited = isImageEdited(beforeEditContent, afterEditContent);
        Synora.getInstance().getAnalyticsService().tailoredPostEdited(platform,
                source,
                sourceDetails,
                afterEditContent.getPostType(),
                isTextEdited,
                isImageEdited,
                isUrlEdited);
    }

    /**
     * Compares the texts exactly, so a change in whitespace or case counts as an edit. The before
     * text must be non-null, since equals is called on it.
     */
    public static boolean isTextEdited(TailoredPost.Content beforeEditContent, TailoredPost.Content afterEditContent) {
        return !beforeEditContent.getText().equals(afterEditContent.getText());
    }

    /**
     * Finds a URL edit by substring search, not by comparing link objects. It is true only when
     * the before content had a link and that link's URL no longer appears anywhere in the after
     * text. Content with no link before always gives false, even if a link appears afterwards.
     */
    public static boolean isUrlEdited(TailoredPost.Content beforeEditContent, TailoredPost.Content afterEditContent) {
        return beforeEditContent.getLink() != null &&
                !afterEditContent.getText().contains(beforeEditContent.getLink().getUrl());
    }

    /**
     * Has two independent checks that can each set the flag: remote images first, then local
     * images.
     */
    public static boolean isImageEdited(TailoredPost.Content beforeEditContent, TailoredPost.Content afterEditContent) {
        boolean isImageEdited = false;
        // The remote check runs only when the before content had a remote image. Removing every
        // remote image, or changing the count, marks an edit. Adding remote images where there
        // were none, or swapping images while keeping the same count, is not caught here.
        if (beforeEditContent.hasRemoteImage()) {
            if (!afterEditContent.hasRemoteImage()) {
                isImageEdited = true;
            } else {
                int beforeEditImages = beforeEditContent.getImages() != null ? beforeEditContent.getImages().size() : 0;
                int afterEditImages = afterEditContent.getImages() != null ? afterEditContent.getImages().size() : 0;
                if (beforeEditImages != afterEditImages) {
                    isImageEdited = true;
                }
            }
        }
        // The local check runs when either side has local images. An after side with none marks an
        // edit. Otherwise a count differs, such as before 0 and after 2, or the images are
        // compared one by one.
        if (beforeEditContent.hasLocalImages() || afterEditContent.hasLocalImages()) {
            if (!afterEditContent.hasLocalImages()) {
                isImageEdited = true;
            } else {
                int beforeEditImages = beforeEditContent.getLocalImages() != null ? beforeEditContent.getLocalImages().size() : 0;
                int afterEditImages = afterEditContent.getLocalImages() != null ? afterEditContent.getLocalImages().size() : 0;
                if (beforeEditImages != afterEditImages) {
                    isImageEdited = true;
                } else {
                    // When the counts match, each before image must be found in the after list,
                    // using PostImage equality, and the order is ignored. For example, before [a,
                    // b] and after [b, a] is not an edit, but after [a, c] returns true at once
                    // when b is not found.
                    for (PostImage beforeEditImage : beforeEditContent.getLocalImages()) {
                        if (!afterEditContent.getLocalImages().contains(beforeEditImage)) {
                            return true;
                        }
                    }
                }
            }
        }
        return isImageEdited;
    }

    /**
     * Checks in the order text, URL, image, and stops at the first true. A text change therefore
     * skips the image comparison entirely.
     */
    public static boolean isTailoredPostEdited(TailoredPost.Content beforeEdit, TailoredPost.Content afterEdit) {
        return isTextEdited(beforeEdit, afterEdit) || isUrlEdited(beforeEdit, afterEdit) || isImageEdited(beforeEdit, afterEdit);
    }

    /**
     * Passes the source, the module string and the content before editing straight to the
     * analytics service.
     */
    public static void trackTailoredPostEditInitialized(PublishPost.Source source,
                                                        String module,
                                                        TailoredPost.Content beforeEdit) {
        Synora.getInstance().getAnalyticsService().initializeTailoredPostEdit(source, module, beforeEdit);
    }
}
