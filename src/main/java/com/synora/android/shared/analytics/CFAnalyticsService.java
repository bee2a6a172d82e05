/*
 * Turns the app's UI, account and payment actions into analytics events and user-profile updates
 * for the AnalyticsService interface. It writes through two channels. Named events and some
 * profile properties go through analyticsGateway (track, trackMap, setPeoplePropertiesMap). Login
 * identity, profile pushes, counters and key removals go straight to cleverTapAPI. The constructor
 * sets both fields, and every method relies on them. Most methods build a fresh HashMap per call
 * and copy any caller-supplied map in first, so keys written afterwards replace same-named caller
 * keys. appLaunch keeps one piece of persistent state, the last tracked launch time in
 * JuPreferences, which limits organic launch events to one per 24 hours.
 */
package com.synora.android.shared.analytics;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.proEdit.model.ProEditPostDetail;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.AuthUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.vo.PaymentTypesVo;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenPublishComposeAction;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state beyond the two public fields. Apart from that stored launch time, each call is
 * independent and builds its own property maps.
 */
public class CFAnalyticsService implements AnalyticsService {

    /**
     * Default CleverTap instance for the given context. It is set once in the constructor and used
     * for login, profile pushes, increments and key removal.
     */
    public CleverTapAPI cleverTapAPI;
    /**
     * Event sink created in the constructor after the attribution id is handed to Branch. Most
     * events and several profile timestamps pass through it rather than through cleverTapAPI.
     */
    public AnalyticsGateway analyticsGateway;

    /**
     * Order matters here: the CleverTap instance must exist before its attribution identifier can
     * be read and attached to Branch's request metadata. The gateway is created last, from the
     * same context.
     */
    public CFAnalyticsService(Context context) {
        // Initialize CleverTapAPI
        cleverTapAPI = CleverTapAPI.getDefaultInstance(context);
        String attributionId = cleverTapAPI.getCleverTapAttributionIdentifier();
        // Stores the CleverTap attribution id under the "clevertap_attribution_id" metadata key of
        // the Branch singleton, so that Branch requests carry the CleverTap id.
        Branch.getInstance().setRequestMetadata("clevertap_attribution_id", attributionId);
        analyticsGateway = new AnalyticsGateway(context);
    }

    /**
     * Has the same body as registerExistingUser. It logs the user in with the property map from
     * getUserProperties, whose "Identity" key is what CleverTap uses to match the profile. It then
     * starts the asynchronous device-token upload.
     */
    @Override
    public void registerNewUser(UserDetailVo userDetailVo) {
        cleverTapAPI.onUserLogin(getUserProperties(userDetailVo));
        registerDeviceTokenForCleverTap();
    }

    /**
     * Also called from appLaunch when the stored "User Id" differs from the current user. It
     * performs the same login and token registration as registerNewUser.
     */
    @Override
    public void registerExistingUser(UserDetailVo userDetailVo) {
        cleverTapAPI.onUserLogin(getUserProperties(userDetailVo));
        registerDeviceTokenForCleverTap();
    }

    /**
     * Fetches the Firebase Messaging token asynchronously and hands it to CleverTap only in the
     * success listener. If the token fetch fails, nothing is pushed and no error is reported. The
     * call returns before the token arrives, so callers cannot rely on it being registered yet.
     */
    public final void registerDeviceTokenForCleverTap() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                // The second argument, true, registers the token with CleverTap rather than
                // unregistering it.
                cleverTapAPI.pushFcmRegistrationId(token, true);
            }
        });
    }

    /**
     * Builds the login property map, adding each key only when its source value is present and
     * non-empty, so missing fields do not overwrite stored profile values with blanks. "Current
     * Version" is the one key that is written unconditionally.
     */
    public final HashMap<String, Object> getUserProperties(UserDetailVo userDetailVo) {
        HashMap<String, Object> userProperties = new HashMap<>();

        if (userDetailVo.getUserId() != null && !userDetailVo.getUserId().isEmpty()) {
            // The same user id goes under two keys: "Identity" for CleverTap's login matching, and
            // "User Id", which appLaunch later reads back with getProperty to detect a user
            // change.
            userProperties.put("Identity", userDetailVo.getUserId());
            userProperties.put("User Id", userDetailVo.getUserId());
        }

        if (userDetailVo.getFirstName() != null && !userDetailVo.getFirstName().isEmpty()) {
            userProperties.put("Name", userDetailVo.getFirstName());
        }

        // Email is taken from getEmailDetails() only when hasEmail() reports one, so a user
        // without email details gets no "Email" key.
        if (userDetailVo.hasEmail()) {
            userProperties.put("Email", userDetailVo.getEmailDetails().getEmail());
        }

        if (userDetailVo.getCreatedDate() != null && !userDetailVo.getCreatedDate().isEmpty()) {
            // getCreatedDate() is a string of epoch milliseconds parsed with Long.valueOf, so a
            // non-numeric value throws NumberFormatException here. The parsed value is formatted
            // by DateUtil.getIsoString.
            userProperties.put("created", DateUtil.getIsoString(Long.valueOf(userDetailVo.getCreatedDate())));
        }

        if (userDetailVo.getRole() != null) {
            userProperties.put("User Type", userDetailVo.getRole().toString());
        }

        // Reported as one more than the stored UI version; for example, getUiVersion() of 2 is
        // pushed as "Current Version" 3.
        userProperties.put("Current Version", userDetailVo.getUiVersion() + 1);

        return userProperties;
    }

    /**
     * Writes campaign attribution straight to the CleverTap profile, skipping any null argument.
     * When all three are null, an empty map is still pushed.
     */
    @Override
    public void setFacebookPeopleProperties(String campaignName, String adSetName, String acquisitionSource) {
        Map<String, Object> campaignProperties = new HashMap<>();
        if (campaignName != null) {
            campaignProperties.put("Facebook Campaign", campaignName);
        }
        if (adSetName != null) {
            campaignProperties.put("Facebook Adset", adSetName);
        }
        if (acquisitionSource != null) {
            campaignProperties.put("Acquisition Source", acquisitionSource);
        }

        pushCleverTapUserProperties(campaignProperties);
    }

    /**
     * Single funnel for direct profile writes. It is used by appLaunch, limitHit,
     * updateUserProfile, setFacebookPeopleProperties and trackLastOpenQuickReports, unlike the
     * timestamp writes that go through analyticsGateway.setPeoplePropertiesMap.
     */
    public final void pushCleverTapUserProperties(Map<String, Object> properties) {
        cleverTapAPI.pushProfile(properties);
    }

    /**
     * A null campaign id produces no event at all. Otherwise the id is sent as "mp_campaign_id" on
     * the "$campaign_received" event.
     */
    @Override
    public void trackNotificationOpened(String campaignId) {
        if (campaignId != null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("mp_campaign_id", campaignId);
            analyticsGateway.trackMap("$campaign_received", properties);
        }
    }

    /**
     * Runs on every launch and does three things in order: it re-registers the user if CleverTap
     * holds a different "User Id", it updates the launch-medium traits, and it decides whether to
     * fire "App Launch". Non-organic launches are always tracked. Organic launches are tracked
     * only if more than 24 hours have passed since the last tracked launch.
     */
    @Override
    public void appLaunch(UserDetailVo userDetailVo, BaseAppLauncherPresenter.LaunchType launchType, String launchSource) {
        boolean trackAppLaunchEvent;
        AnalyticsConstants.AppLaunchMedium appLaunchMedium = AnalyticsUtils.getAppLaunchMedium(launchType);

        // These empty maps are used as-is only when userDetailVo is null. Otherwise they are
        // replaced by the maps from getCleverTapProperties, and the later puts write into those
        // maps.
        Map<String, Object> userTraitsSuperTraits = new HashMap<>();
        Map<String, Object> userTraitsTraits = new HashMap<>();
        Map<String, Object> userTraitsImmutableTraits = new HashMap<>();

        // add registered user super, traits and immutable traits to tracking map
        if (userDetailVo != null) {
            // re-register when the stored CleverTap user differs from this user
            if (!userDetailVo.getUserId().equals(cleverTapAPI.getProperty("User Id"))) {
                // When the user ids differ, the user is logged in again and the profile is
                // updated, so later pushes in this method land on the current user's profile. Note
                // that getUserId() must be non-null here because equals is called on it.
                registerExistingUser(userDetailVo);
                updateUserProfile(userDetailVo);
            }

            // All three trait maps come from the user's CleverTap properties and must be non-null,
            // because the code below puts into them without a check.
            userTraitsSuperTraits = userDetailVo.getCleverTapProperties().getSuperTraits();
            userTraitsTraits = userDetailVo.getCleverTapProperties().getTraits();
            userTraitsImmutableTraits = userDetailVo.getCleverTapProperties().getImmutableTraits();
        }

        // Written on every launch, tracked or not, so the profile shows the latest open even when
        // the organic event is throttled.
        userTraitsTraits.put("Last App Open", DateUtil.getIsoString(System.currentTimeMillis()));

        // Any launch medium other than ORGANIC counts as attributed. The medium, and the source
        // when present, are written both as current super traits and as "First ..." immutable
        // traits.
        if (appLaunchMedium != AnalyticsConstants.AppLaunchMedium.ORGANIC) {
            userTraitsSuperTraits.put("App Launch Medium", appLaunchMedium.getValue());
            userTraitsImmutableTraits.put("First App Launch Medium", appLaunchMedium.getValue());
            if (!StringUtil.isEmpty(launchSource)) {
                userTraitsSuperTraits.put("App Launch Source", launchSource);
                userTraitsImmutableTraits.put("First App Launch Source", launchSource);
            } else {
                // With no source, the stale "App Launch Source" is removed from the profile and
                // the first-source trait is set to null, so an earlier source is not carried over
                // to this launch.
                cleverTapAPI.removeValueForKey("App Launch Source");
                userTraitsImmutableTraits.put("First App Launch Source", null);
            }
            trackAppLaunchEvent = true;
        } else {
            // The stored value is the time of the last tracked launch, organic or attributed,
            // because setLastAppLaunchTime runs only when an event is sent.
            long prevSourceTracked = JuPreferences.getLastAppLaunchTime();
            userTraitsImmutableTraits.put("First App Launch Medium", null);
            userTraitsImmutableTraits.put("First App Launch Source", null);
            // organic launches are tracked at most once a day
            if (System.currentTimeMillis() - prevSourceTracked > 86400000L) {
                // After the window has passed, an organic launch clears the previous attributed
                // medium and source, so they no longer describe the current session.
                cleverTapAPI.removeValueForKey("App Launch Medium");
                cleverTapAPI.removeValueForKey("App Launch Source");
                trackAppLaunchEvent = true;
            } else {
                trackAppLaunchEvent = false;
            }
        }

        // Three separate profile pushes are made, one per trait group, even when a map is empty.
        // Each push carries whatever this launch added to that group.
        pushCleverTapUserProperties(userTraitsSuperTraits);
        pushCleverTapUserProperties(userTraitsTraits);
        pushCleverTapUserProperties(userTraitsImmutableTraits);

        if (trackAppLaunchEvent) {
            analyticsGateway.track("App Launch");
            // Stored only when the event is tracked, so the 24 h organic window counts from it.
            JuPreferences.setLastAppLaunchTime(System.currentTimeMillis());
        }
    }

    /**
     * platform must be non-null, because its value is read without a check.
     */
    @Override
    public void signUpOrLoginAttempt(Platform platform) {

        Map<String, Object> properties = new HashMap<>();
        properties.put("Method", platform.getValue());
        analyticsGateway.trackMap("Sign Up / Login Attempt", properties);
    }

    @Override
    public void signUpStepEmail() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Step", "Email");
        analyticsGateway.trackMap("Sign Up (Step)", properties);
    }

    @Override
    public void signUpStart() {
        analyticsGateway.track("Sign Up (Start)");
    }

    @Override
    public void signUpComplete() {
        analyticsGateway.track("Sign Up (Complete)");
    }

    @Override
    public void login() {
        analyticsGateway.track("Login");
    }

    /**
     * Maps the app's logout reason to the analytics enum. Any reason outside the three listed
     * falls to UNKNOWN and produces no event. A null source throws NullPointerException from the
     * switch.
     */
    @Override
    public void logout(LogoutSource source) {
        AnalyticsConstants.LogoutSource analyticsSource;

        switch (source) {
            case MANUAL:
                analyticsSource = AnalyticsConstants.LogoutSource.MANUAL;
                break;
            case SESSION_EXPIRED:
                analyticsSource = AnalyticsConstants.LogoutSource.SESSION_EXPIRED;
                break;
            case DELETE_ACCOUNT:
                analyticsSource = AnalyticsConstants.LogoutSource.DELETE_ACCOUNT;
                break;
            default:
                analyticsSource = AnalyticsConstants.LogoutSource.UNKNOWN;
                break;
        }

        if (analyticsSource != AnalyticsConstants.LogoutSource.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("Source", analyticsSource.getValue());
            analyticsGateway.trackMap("Logout", properties);
        }
    }

    /**
     * Forwards the event's own name and property map unchanged; fireRawEvent has the same body.
     */
    @Override
    public void chatMessageShown(AnalyticsV2.Event event) {
        analyticsGateway.trackMap(event.getEventName(), event.getProperties());
    }

    /**
     * For OPEN_PUBLISH_COMPOSE actions, adds "Composer Type" to the event's property map before
     * tracking. The cast relies on actions of that type being OpenPublishComposeAction, and
     * getProperties() must return a non-null map.
     */
    @Override
    public void actionPerformed(BaseAction action, AnalyticsV2.Event event) {
        //for composer type
        if (action.getType() == BaseAction.Type.OPEN_PUBLISH_COMPOSE) {
            OpenPublishComposeAction openPublishComposeAction = (OpenPublishComposeAction) action;
            // A compose action whose publish data holds a tailored post is reported as "Tailored
            // Post"; every other compose action is reported as "Publish Compose".
            if (openPublishComposeAction.getPublishData().hasTailoredPost()) {
                event.getProperties().put("Composer Type", "Tailored Post");
            } else {
                event.getProperties().put("Composer Type", "Publish Compose");
            }
        }
        analyticsGateway.trackMap(event.getEventName(), event.getProperties());
    }

    /**
     * Uses the same conditional rules as getUserProperties but without "Identity" and "Email". It
     * is pushed with pushProfile instead of onUserLogin, so it updates the current profile without
     * changing the logged-in identity.
     */
    @Override
    public void updateUserProfile(UserDetailVo userDetailVo) {
        Map<String, Object> userProperties = new HashMap<>();

        if (userDetailVo.getFirstName() != null && !userDetailVo.getFirstName().isEmpty()) {
            userProperties.put("Name", userDetailVo.getFirstName());
        }

        if (userDetailVo.getCreatedDate() != null && !userDetailVo.getCreatedDate().isEmpty()) {
            userProperties.put("created", DateUtil.getIsoString(Long.valueOf(userDetailVo.getCreatedDate())));
        }

        if (userDetailVo.getUserId() != null && !userDetailVo.getUserId().isEmpty()) {
            userProperties.put("User Id", userDetailVo.getUserId());
        }

        if (userDetailVo.getRole() != null) {
            userProperties.put("User Type", userDetailVo.getRole().toString());
        }

        // Same off-by-one rule as getUserProperties: a UI version of 0 is reported as 1.
        userProperties.put("Current Version", userDetailVo.getUiVersion() + 1);

        pushCleverTapUserProperties(userProperties);
    }

    /**
     * Nothing is tracked when the launch source maps to UNKNOWN. "Total Topics Count" is the sum
     * of the custom and master counts; for example, 3 custom plus 5 master gives 8.
     */
    @Override
    public void confirmSelectedTopics(TopicsBottomSheetPresenter.View.LaunchSource launchSource, int customTopics, int maxTopicLimit, int masterTopics, boolean fromScreenExit) {
        AnalyticsConstants.ConfirmTopicsLaunchSource confirmTopicsSource = AnalyticsUtils.getConfirmTopicsSource(launchSource);
        if (confirmTopicsSource != AnalyticsConstants.ConfirmTopicsLaunchSource.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();

            properties.put("Topic Limit", maxTopicLimit);
            properties.put("Total Topics Count", customTopics + masterTopics);
            properties.put("Custom Topics Count", customTopics);
            properties.put("Master Topics Count", masterTopics);
            properties.put("Source", confirmTopicsSource.getValue());
            // "Exit Source" is added only when the screen was left with hardware back; a normal
            // confirm carries no exit key.
            if (fromScreenExit) {
                properties.put("Exit Source", AnalyticsConstants.TopicsScreenExitSource.HARDWARE_BACK.getEventName());
            }

            analyticsGateway.trackMap("Marketing Profile - Confirm Topics", properties);
        }

    }

    @Override
    public void viewPrescription(PrescriptionBase prescription) {
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription) {
            if (prescription.getAnalytics() != null) {
                if (prescription.getAnalytics().hasOnViewEvents()) {
                    prescription.getAnalytics().getEventCollections();
                    throw new NullPointerException();
                }
            }
        }
    }

    @Override
    public void skipPrescription(PrescriptionBase prescription) {
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription) {
            if (prescription.getAnalytics() != null) {
                if (prescription.getAnalytics().hasOnSkipEvents()) {
                    prescription.getAnalytics().getEventCollections();
                    throw new NullPointerException();
                }
            }
        }
    }

    @Override
    public void completePrescription(PrescriptionBase prescription) {
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription) {
            // Applies only to FlowType.Prescription. The running total goes up by 1 through
            // CleverTap directly, while the completion timestamp goes through the gateway's people
            // properties.
            cleverTapAPI.incrementValue("Total Prescriptions Completed", 1);

            Map<String, Object> properties = new HashMap<>();
            properties.put("Last Prescription Completed At", DateUtil.getIsoString(System.currentTimeMillis()));

            analyticsGateway.setPeoplePropertiesMap(properties);

            if (prescription.getAnalytics() != null) {
                if (prescription.getAnalytics().hasOnCompleteEvents()) {
                    prescription.getAnalytics().getEventCollections();
                    throw new NullPointerException();
                }
            }
        }
    }

    @Override
    public void startPrescriptionsList(PrescriptionSchema.Analytics analytics, int totalSteps) {
    }

    @Override
    public void completePrescriptionsList(PrescriptionSchema.Analytics analytics, int totalSteps) {
    }

    @Override
    public void prescriptionShareAction(PrescriptionBase prescription, BaseRecord baseRecord, boolean isMainAction, boolean isPartialAction) {
    }

    @Override
    public void contentShareAction(BaseRecord baseRecord, MyFeedPresenter.View.ContentType type, boolean isMainAction, boolean isPartialAction) {
        AnalyticsConstants.InitiatePublishPostSkill skill = null;
        switch (type) {
            case SMART_POST:
                skill = AnalyticsConstants.InitiatePublishPostSkill.CONTENT_RECO;
                break;
            case IMAGE_RECO:
                skill = AnalyticsConstants.InitiatePublishPostSkill.CONTENT_RECO;
                break;
            case CONTENT_RECO:
                skill = AnalyticsConstants.InitiatePublishPostSkill.CONTENT_RECO;
                break;
            case RSS:
                skill = AnalyticsConstants.InitiatePublishPostSkill.CONTENT_RECO;
                break;
            default:
                return;
        }

        baseRecord.getAnalytics();
    }

    @Override
    public void trackPublishPost(PublishPost publishPost, String groupId, List<Hashtag> selectedRecommendedHashtags, Map<String, Object> extraProperties, boolean failedPost) {
        // This overload passes skipRecurrence = true, rec = null and usedRecommendedRecurrence =
        // false. The recurrence block in the full overload is therefore always skipped.
        trackPublishPost(publishPost, groupId, selectedRecommendedHashtags, extraProperties, true, null, false, failedPost);
    }

    /**
     * Nothing is tracked for EDIT compose types. extraProperties is copied first and must be
     * non-null, because HashMap.putAll rejects null. Every key written below replaces a same-named
     * extra key, except "Source", which keeps the caller's value if one was given.
     */
    @Override
    public void trackPublishPost(PublishPost publishPost, String groupId, List<Hashtag> selectedRecommendedHashtags, Map<String, Object> extraProperties, boolean skipRecurrence, PostTimeOption.Option.FrequencyParams rec, boolean usedRecommendedRecurrence, boolean failedPost) {

        if (publishPost.getComposeType() == PublishPost.ComposeType.EDIT) {
            return;
        }

        Map<String, Object> publishPostProperties = new HashMap<>();
        publishPostProperties.putAll(extraProperties);

        // Counts the recommended hashtags the user kept in the post. If the post has [a, b] and
        // the selected recommendations are [a, c], the count is 1. The same tag listed twice among
        // the selections counts twice. With no post hashtags or a null list, the count is 0.
        List<String> postHashtags = PublishPostUtil.getHashtags(publishPost);
        int selectedHashtagsCount = 0;
        if (postHashtags.size() > 0 && selectedRecommendedHashtags != null) {
            for (Hashtag hashtag : selectedRecommendedHashtags) {
                if (postHashtags.contains(hashtag.getTag())) {
                    selectedHashtagsCount++;
                }
            }
        }

        AnalyticsConstants.PublishPostType publishPostType = AnalyticsUtils.getPostType(publishPost);
        publishPostProperties.put("Post Type", publishPostType.getValue());
        publishPostProperties.put("Recommended Hashtag Count", selectedHashtagsCount);
        publishPostProperties.put("Total Hashtags Count", postHashtags.size());
        // A post with a null image list reports 0 images rather than failing.
        publishPostProperties.put("Images Uploaded", publishPost.getImages() != null ? publishPost.getImages().size() : 0);
        publishPostProperties.put("Platforms", AnalyticsUtils.getPublishPlatforms(publishPost.getAuthUids()));
        publishPostProperties.put("Total Accounts", publishPost.getAuthUids().size());
        // Location counts as added only when a location object exists and its latitude is set; a
        // location with a null latitude reports false.
        publishPostProperties.put("Is Location Added", publishPost.getLocation() != null && publishPost.getLocation().getLatitude() != null);
        publishPostProperties.put("Total Boards", AnalyticsUtils.getTotalBoardsFromPost(publishPost));
        publishPostProperties.put("Group Id", groupId);

        // mark posts that failed to publish
        if (failedPost) {
            publishPostProperties.put("Failed Post", true);
        }

        // The schedule type comes from the option marked selected in the post's time options,
        // mapped to its analytics value.
        AnalyticsConstants.PublishScheduleType publishScheduleType = AnalyticsUtils.getScheduleType(PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType());
        publishPostProperties.put("Time", publishScheduleType.getValue());

        String source = AnalyticsUtils.getPublishSource(publishPost.getSourceEnum(), publishPost.getSource());
        // A "Source" supplied in extraProperties takes precedence over the one derived from the
        // post's source enum and string.
        if (!publishPostProperties.containsKey("Source")) {
            publishPostProperties.put("Source", source);
        }

        // Set after the extras are copied, so this key is fixed to "Publish Compose" for this
        // event whatever the caller passes.
        publishPostProperties.put("Composer Type", "Publish Compose");

        // track recurrence and manual scheduler data
        if (!skipRecurrence) {
            if (rec != null) {
                publishPostProperties.put("Recurrence", rec.getRecurrence());
                publishPostProperties.put("Recurrence Duration", rec.getTimespan());
            }
            publishPostProperties.put("Used Recommended Recurrence", usedRecommendedRecurrence);
        }

        analyticsGateway.trackMap("Publish Post", publishPostProperties);
    }

    /**
     * Tracks only replies that belong to a conversation; a post with a null conversation produces
     * no event. The replied-to user name goes under "Account Name".
     */
    @Override
    public void trackMentionsReply(PublishPost publishPost) {
        if (publishPost.getConversation() != null) {
            Map<String, Object> publishPostProperties = new HashMap<>();
            AnalyticsConstants.PublishPostType publishPostType = AnalyticsUtils.getPostType(publishPost);
            publishPostProperties.put("Post Type", publishPostType.getValue());
            publishPostProperties.put("Images Uploaded", publishPost.getImages() != null ? publishPost.getImages().size() : 0);
            publishPostProperties.put("Platforms", AnalyticsUtils.getPublishPlatforms(publishPost.getAuthUids()));
            publishPostProperties.put("Platforms", publishPost.getConversation().getThirdPartyUser().getThirdParty().getValue());
            publishPostProperties.put("Account Name", publishPost.getReplyToUserName());
            analyticsGateway.trackMap("[Mentions] Publish Post", publishPostProperties);
        }
    }

    /**
     * Tracks only when actionTaken, platform and totalCount are all non-null. "count" is sent as
     * the string it arrives as, not as a number.
     */
    @Override
    public void trackMentionsConversationStatusUpdate(String actionTaken, Platform platform, String totalCount, String authUid) {
        if (actionTaken != null && platform != null && totalCount != null) {
            Map<String, Object> conversationStatusProperties = new HashMap<>();
            conversationStatusProperties.put("Type", actionTaken);
            conversationStatusProperties.put("Platforms", platform.getValue());
            conversationStatusProperties.put("count", totalCount);
            String authName = "";
            // Looks up the account name among the current user's TWITTER auths only. If several
            // auths share authUid, the last one wins. With no match, "Account Name" is sent as an
            // empty string.
            for (Auth auth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getPlatformAuths(Platform.TWITTER)) {
                if (auth.getAuthUid().equals(authUid)) {
                    authName = auth.getAuthName();
                }
            }
            conversationStatusProperties.put("Account Name", authName);
            analyticsGateway.trackMap("[Mentions] Update Status", conversationStatusProperties);
        }
    }

    /**
     * Builds the same "Publish Post" event as trackPublishPost but for tailored posts. There is no
     * EDIT early return here, and edits are reported through "Post Edited". extraProperties must
     * be non-null and is copied first, so later keys replace caller keys except "Source".
     */
    @Override
    public void publishTailoredPost(
        PublishPost publishPost,
        Map<String, Object> extraProperties,
        AccountSelectionToolbarPresenter.SelectedAddAccountsSource selectedAddAccountsSource,
        TailoredPost tailoredPost, Set<Platform> selectedPlatforms,
        String groupId,
        boolean isEdited,
        boolean skipRecurrence,
        PostTimeOption.Option.FrequencyParams editedRec,
        boolean usedRecommendedRecurrence
    ) {
        Map<String, Object> publishPostProperties = new HashMap<>();
        publishPostProperties.putAll(extraProperties);

        publishPostProperties.put("Post Type", AnalyticsConstants.PublishPostType.TAILORED_POST.getValue());

        // A per-platform post type is reported only when the tailored post has content for that
        // platform and the platform is among the selected ones. For example, content for TWITTER
        // without TWITTER in selectedPlatforms adds no "Twitter Post Type" key.
        TailoredPost.Content twitterPost = tailoredPost.getContentForPlatform(Platform.TWITTER);
        if (twitterPost != null && selectedPlatforms.contains(Platform.TWITTER)) {
            AnalyticsConstants.PublishPlatformPostType twitterPostType = AnalyticsUtils.getPlatformPostType(twitterPost);
            publishPostProperties.put("Twitter Post Type", twitterPostType.getValue());
        }

        TailoredPost.Content fbPost = tailoredPost.getContentForPlatform(Platform.FACEBOOK);
        if (fbPost != null && selectedPlatforms.contains(Platform.FACEBOOK)) {
            AnalyticsConstants.PublishPlatformPostType fbPostType = AnalyticsUtils.getPlatformPostType(fbPost);
            publishPostProperties.put("Facebook Post Type", fbPostType.getValue());
        }

        TailoredPost.Content instaPost = tailoredPost.getContentForPlatform(Platform.INSTAGRAM);
        if (instaPost != null && selectedPlatforms.contains(Platform.INSTAGRAM)) {
            AnalyticsConstants.PublishPlatformPostType instaPostType = AnalyticsUtils.getPlatformPostType(instaPost);
            publishPostProperties.put("Instagram Post Type", instaPostType.getValue());
        }

        TailoredPost.Content pinterestPost = tailoredPost.getContentForPlatform(Platform.PINTEREST);
        if (pinterestPost != null && selectedPlatforms.contains(Platform.PINTEREST)) {
            AnalyticsConstants.PublishPlatformPostType pinterestPostType = AnalyticsUtils.getPlatformPostType(pinterestPost);
            publishPostProperties.put("Pinterest Post Type", pinterestPostType.getValue());
        }

        AnalyticsConstants.PublishSelectedAccountsSource eventSelectedAccountsSource = AnalyticsUtils.getTailoredPostSelectedAccountsSource(selectedAddAccountsSource);
        // The selected-accounts source is omitted when it maps to UNKNOWN instead of being sent as
        // an unknown value.
        if (eventSelectedAccountsSource != AnalyticsConstants.PublishSelectedAccountsSource.UNKNOWN) {
            publishPostProperties.put("Select Publish Accounts Source", eventSelectedAccountsSource.getValue());
        }
        publishPostProperties.put("Post Edited", isEdited);

        // The schedule type and source are computed here but written further down, after the
        // account and platform keys.
        AnalyticsConstants.PublishScheduleType publishScheduleType = AnalyticsUtils.getScheduleType(PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType());

        String source = AnalyticsUtils.getPublishSource(publishPost.getSourceEnum(), publishPost.getSource());

        publishPostProperties.put("Platforms", AnalyticsUtils.getPublishPlatforms(publishPost.getAuthUids()));
        publishPostProperties.put("Total Accounts", publishPost.getAuthUids().size());
        publishPostProperties.put("Time", publishScheduleType.getValue());
        if (!publishPostProperties.containsKey("Source")) {
            publishPostProperties.put("Source", source);
        }
        publishPostProperties.put("Is Location Added", publishPost.getLocation() != null && publishPost.getLocation().getLatitude() != null);
        publishPostProperties.put("Total Boards", AnalyticsUtils.getTotalBoardsFromPost(publishPost));
        // Fixed to "Tailored Post" regardless of extraProperties, mirroring the "Publish Compose"
        // value used by trackPublishPost.
        publishPostProperties.put("Composer Type", "Tailored Post");
        publishPostProperties.put("Group Id", groupId);

        // track recurrence and manual scheduler data
        if (!skipRecurrence) {
            if (editedRec != null) {
                publishPostProperties.put("Recurrence", editedRec.getRecurrence());
                publishPostProperties.put("Recurrence Duration", editedRec.getTimespan());
            }
            publishPostProperties.put("Used Recommended Recurrence", usedRecommendedRecurrence);
        }

        analyticsGateway.trackMap("Publish Post", publishPostProperties);
    }

    @Override
    public void instagramFueStart() {
        analyticsGateway.track("[Publish] Instagram FUE (Start)");
    }

    @Override
    public void instagramFueComplete() {
        analyticsGateway.track("[Publish] Instagram FUE (Complete)");
    }

    /**
     * The dismissal count goes into "Reminder". The TikTok and Threads variants below send the
     * same shape of event under their own names.
     */
    @Override
    public void trackInstagramPostReminderNotify(int dismissCount) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Reminder", dismissCount);
        analyticsGateway.trackMap("[Publish] Instagram Post Reminder (Notify)", properties);
    }

    @Override
    public void trackTikTokPostReminderNotify(int dismissCount) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Reminder", dismissCount);
        analyticsGateway.trackMap("[Publish] TikTok Post Reminder (Notify)", properties);
    }

    @Override
    public void trackThreadsPostReminderNotify(int dismissCount) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Reminder", dismissCount);
        analyticsGateway.trackMap("[Publish] Threads Post Reminder (Notify)", properties);
    }

    /**
     * This and the following view/open methods each send one "Source" value from a per-platform
     * source enum, which must be non-null because getValue() is called on it.
     */
    @Override
    public void viewPostToInstagramScreen(AnalyticsConstants.PostToInstagramSource postToInstagramSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToInstagramSource.getValue());
        analyticsGateway.trackMap("View Instagram Post Reminder", properties);
    }

    @Override
    public void viewPostToFacebookScreen(AnalyticsConstants.PostToFacebookSource postToFacebookSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToFacebookSource.getValue());
        analyticsGateway.trackMap("View Facebook Post Reminder", properties);
    }

    @Override
    public void openInstagramToPost(AnalyticsConstants.PostToInstagramSource postToInstagramSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToInstagramSource.getValue());
        analyticsGateway.trackMap("Open Instagram To Post", properties);
    }

    @Override
    public void openFacebookToPost(AnalyticsConstants.PostToFacebookSource postToFacebookSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToFacebookSource.getValue());
        analyticsGateway.trackMap("Open Facebook To Post", properties);
    }

    @Override
    public void viewPostToTiktokScreen(AnalyticsConstants.PostToTiktokSource postToTiktokSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToTiktokSource.getValue());
        analyticsGateway.trackMap("View TikTok Post Reminder", properties);
    }

    @Override
    public void openTiktokToPost(AnalyticsConstants.PostToTiktokSource postToTiktokSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToTiktokSource.getValue());
        analyticsGateway.trackMap("Open TikTok To Post", properties);
    }

    @Override
    public void viewPostToThreadScreen(AnalyticsConstants.PostToThreadsSource postToThreadsSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToThreadsSource.getValue());
        analyticsGateway.trackMap("View Threads Post Reminder", properties);
    }

    @Override
    public void openThreadsToPost(AnalyticsConstants.PostToThreadsSource postToThreadsSource) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", postToThreadsSource.getValue());
        analyticsGateway.trackMap("Open Threads To Post", properties);
    }

    @Override
    public void sendScheduledPost() {
        analyticsGateway.track("Post Now from Scheduled Posts");
    }

    /**
     * A context without a feature produces nothing at all, neither the event nor the counters.
     * Extra properties are copied last, so they can replace any key set before them. The
     * per-feature counters are written only after the event has been tracked.
     */
    @Override
    public void limitHit(SubscriptionContext subscriptionContext) {
        if (subscriptionContext.getFeature() == null) {
            return;
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("For Feature", subscriptionContext.getFeature().getValue());
        properties.put("Is Tweet To Increase Limit Enable", subscriptionContext.isTweetToIncreaseLimitEnable());
        if (subscriptionContext.getLimitType() != null) {
            properties.put("Limit Type", subscriptionContext.getLimitType().getValue());
        }
        if (subscriptionContext.getInAccount() != null) {
            properties.put("In Account", AnalyticsUtils.getAnalyticsPlatform(subscriptionContext.getInAccount()).getValue());
        }
        // "In Prescription" is tri-state: NA omits the key, TRUE sends true, and any other value
        // sends false.
        if (subscriptionContext.getInPrescription() != SubscriptionContext.InPrescription.NA) {
            properties.put("In Prescription", subscriptionContext.getInPrescription() == SubscriptionContext.InPrescription.TRUE);
        }
        if (subscriptionContext.getSource() != null) {
            properties.put("Source", subscriptionContext.getSource());
        }

        if (subscriptionContext.getExtraProperties() != null && subscriptionContext.getExtraProperties().size() > 0) {
            properties.putAll(subscriptionContext.getExtraProperties());
        }

        analyticsGateway.trackMap("Limit Hit", properties);

        // per-feature limit counters on the user profile

        Map<String, Object> cleverTapProperties = new HashMap<>();

        // Only four feature/limit pairs update profile counters: COPY_FOLLOWERS with FOLLOW or
        // BLACKLIST, and NON_FOLLOWERS with UNFOLLOW or WHITELIST. Each pair adds 1 to its count
        // directly and records a last-hit timestamp in the map pushed below.
        if (subscriptionContext.getFeature() == AnalyticsConstants.Feature.COPY_FOLLOWERS) {
            if (subscriptionContext.getLimitType() == AnalyticsConstants.LimitType.FOLLOW) {

                // copy followers - follow limit hit count
                cleverTapAPI.incrementValue("Copy Followers - Follow Limit Hit Count", 1);
                cleverTapProperties.put("Copy Followers - Last Follow Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));

            } else if (subscriptionContext.getLimitType() == AnalyticsConstants.LimitType.BLACKLIST) {

                // copy followers - blacklist limit hit count
                cleverTapAPI.incrementValue("Copy Followers - Blacklist Limit Hit Count", 1);
                cleverTapProperties.put("Copy Followers - Last Blacklist Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));
            }

        } else if (subscriptionContext.getFeature() == AnalyticsConstants.Feature.NON_FOLLOWERS) {
            if (subscriptionContext.getLimitType() == AnalyticsConstants.LimitType.UNFOLLOW) {

                // non followers - unfollow limit hit count
                cleverTapAPI.incrementValue("Non Followers - Unfollow Limit Hit Count", 1);
                cleverTapProperties.put("Non Followers - Last Unfollow Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));

            } else if (subscriptionContext.getLimitType() == AnalyticsConstants.LimitType.WHITELIST) {

                // non followers - whitelist limit hit count
                cleverTapAPI.incrementValue("Non Followers - Whitelist Limit Hit Count", 1);
                cleverTapProperties.put("Non Followers - Last Whitelist Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));

            }
        }

        // For every other feature/limit pair the map is empty, yet it is still pushed.
        pushCleverTapUserProperties(cleverTapProperties);
    }

    /**
     * Derives both feature and platform from the action and delegates with no extra properties.
     */
    @Override
    public void exploreFeature(Action action) {
        AnalyticsConstants.Feature featureEnum = AnalyticsUtils.getAnalyticsFeature(action);
        Platform platform = AnalyticsUtils.getPlatform(action);
        exploreFeature(featureEnum, platform, null);
    }

    /**
     * Extras are copied first, so "Feature Name" and "In Account" override same-named extras. A
     * null platform leaves "In Account" out, and feature must be non-null.
     */
    @Override
    public void exploreFeature(AnalyticsConstants.Feature feature, Platform platform, Map<String, Object> extraProperties) {
        Map<String, Object> properties = new HashMap<>();

        if (extraProperties != null) {
            properties.putAll(extraProperties);
        }

        properties.put("Feature Name", feature.getValue());

        if (platform != null) {
            properties.put("In Account", platform.getValue());
        }

        analyticsGateway.trackMap("Explore Feature", properties);
    }

    /**
     * Content types not listed in the switch leave the name empty, so nothing is tracked for them.
     * A null contentType throws NullPointerException from the switch.
     */
    @Override
    public void exploreSection(MyFeedPresenter.View.ContentType contentType) {

        String contentTypeName = "";

        switch (contentType) {
            case IMAGE_RECO:
                contentTypeName = "Image Recommendation";
                break;
            case CONTENT_RECO:
                contentTypeName = "Content Recommendation";
                break;
            case RSS:
                contentTypeName = "RSS";
                break;
            case IMAGE_SEARCH:
                contentTypeName = "Image Search";
                break;
            case SMART_POST:
                contentTypeName = "Smart Posts";
                break;

        }

        if (!contentTypeName.isEmpty()) {
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("Feature Name", contentTypeName);
            analyticsGateway.trackMap("Explore Feature", eventProperties);
        }
    }

    @Override
    public void exploreFeaturePublishTimeLine() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.PUBLISH_TIMELINE.getValue());
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    @Override
    public void explorePostCompose() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Composer Type", "Publish Compose");
        analyticsGateway.trackMap("Compose", properties);
    }

    @Override
    public void exploreFeatureStatistics() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.STATISTICS.getValue());
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    /**
     * The launch source is the AI caption intro screen when viaAiCaptionIntro is true, and the
     * publish screen otherwise. botXType is sent as "Type" unchanged, including null.
     */
    @Override
    public void exploreFeatureFirebotX(String botXType, boolean viaAiCaptionIntro) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());
        properties.put("Type", botXType);

        // launch source
        AnalyticsConstants.AICaptionLaunchSource launchSource = (viaAiCaptionIntro)
                ? AnalyticsConstants.AICaptionLaunchSource.AI_CAPTION_INTRO_SCREEN
                : AnalyticsConstants.AICaptionLaunchSource.PUBLISH;
        properties.put("Open From", launchSource.getValue());

        analyticsGateway.trackMap("Explore Feature", properties);
    }

    /**
     * This and the following FirebotX methods differ only in event name. Each carries just the
     * FIREBOTX feature name.
     */
    @Override
    public void generateChatOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Generate Chat", properties);
    }

    @Override
    public void replyToChatOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Reply to Chat", properties);
    }

    @Override
    public void regenerateChatOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Regenerate Message", properties);
    }

    @Override
    public void copyChatOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Copy Message", properties);
    }

    @Override
    public void openSettingsOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Open Settings", properties);
    }

    @Override
    public void openSettingsPopupOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Open Settings Popup", properties);
    }

    @Override
    public void openHistoryOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Open History", properties);
    }

    @Override
    public void openMessageHistoryOnFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Open Message History", properties);
    }

    @Override
    public void copyChatOnHistoryFirebotX() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.FIREBOTX.getValue());

        analyticsGateway.trackMap("Copy Message from History", properties);
    }

    /**
     * Produces one platform value per auth uid in the same order, without removing duplicates. For
     * example, two uids on the same platform give a list with that platform's value twice.
     */
    @Override
    public void platformSelectionOnCompose(List<String> authUids) {
        Map<String, Object> properties = new HashMap<>();
        List<String> name = new ArrayList<>();
        for (String p : authUids) {
            name.add(AuthUtil.getPlatformFromAuthUid(p).getValue());
        }
        properties.put("Platform", name);
        analyticsGateway.trackMap("Social media profile selection", properties);
    }

    /**
     * Both flags are unboxed, so a null Boolean throws NullPointerException. When both are false,
     * the platform list is built but no event is sent.
     */
    @Override
    public void mediaSelectionOnCompose(Boolean isImage, Boolean isVideo, List<String> authUids) {
        Map<String, Object> properties = new HashMap<>();
        List<String> name = new ArrayList<>();
        for (String p : authUids) {
            name.add(AuthUtil.getPlatformFromAuthUid(p).getValue());
        }
        properties.put("Platform", name);
        if (isImage && isVideo) {
            analyticsGateway.trackMap("Image and Video selection on compose", properties);
        } else if (isImage && !isVideo) {
            analyticsGateway.trackMap("Image selection on compose", properties);
        } else if (!isImage && isVideo) {
            analyticsGateway.trackMap("Video selection on compose", properties);
        }
    }

    @Override
    public void instagramPublishPostTypePost(ProEditPostDetail.ComposeScreenType composeScreenType) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", AnalyticsConstants.InstagramPublishPostComposeType.POST);
        // The screen comes from the compose screen type's value, which must be non-null. The Reel
        // and Story variants below use the same shape.
        properties.put("Screen", composeScreenType.getValue());
        analyticsGateway.trackMap("Select Instagram Post", properties);
    }

    @Override
    public void instagramPublishPostTypeReel(ProEditPostDetail.ComposeScreenType composeScreenType) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", AnalyticsConstants.InstagramPublishPostComposeType.REEL);
        properties.put("Screen", composeScreenType.getValue());
        analyticsGateway.trackMap("Select Instagram Reel", properties);
    }

    @Override
    public void instagramPublishPostTypeStory(ProEditPostDetail.ComposeScreenType composeScreenType) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", AnalyticsConstants.InstagramPublishPostComposeType.STORY);
        properties.put("Screen", composeScreenType.getValue());
        analyticsGateway.trackMap("Select Instagram Story", properties);
    }

    /**
     * Sends the option's title as "Type" along with the list of platforms derived from the auth
     * uids, one entry per uid.
     */
    @Override
    public void postPublishType(PostTimeOption.Option option, List<String> authUids) {
        Map<String, Object> properties = new HashMap<>();
        List<String> name = new ArrayList<>();
        for (String p : authUids) {
            name.add(AuthUtil.getPlatformFromAuthUid(p).getValue());
        }
        properties.put("Platform",name);
        properties.put("Type", option.getTitle());
        analyticsGateway.trackMap("Post option selection on compose", properties);
    }

    @Override
    public void addTwitterThread() {
        analyticsGateway.track("Add Twitter Thread");
    }

    @Override
    public void splitTwitterThread() {
        analyticsGateway.track("Split Twitter Thread");
    }

    @Override
    public void clearAllContentInCompose() {
        analyticsGateway.track("Clear all content on compose");
    }

    @Override
    public void addLocationOnCompose() {
        analyticsGateway.track("Add Location");
    }

    @Override
    public void firstCommentViewVisibleOnCompose() {
        analyticsGateway.track("First Comment Visible on Compose");
    }

    @Override
    public void keepEditingOnCompose() {
        analyticsGateway.track("Keep Editing on Compose");
    }

    @Override
    public void saveAndExitOnCompose() {
        analyticsGateway.track("Save and Exit on Compose");
    }

    @Override
    public void undoCaptionTextOnCompose() {
        analyticsGateway.track("Undo Clicked on Compose");
    }

    @Override
    public void redoCaptionTextOnCompose() {
        analyticsGateway.track("Redo Clicked on Compose");
    }

    @Override
    public void deleteTwitterThread() {
        analyticsGateway.track("Delete Thread on Compose");
    }

    @Override
    public void exploreFeatureAdvanceAnalytics() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.ADVANCE_ANALYTICS.getValue());
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    @Override
    public void exploreFeatureMentions() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.MENTIONS_TAB.getValue());
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    @Override
    public void exploreFeatureViralVideo() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", AnalyticsConstants.Feature.VIRAL_VIDEO.getValue());
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    /**
     * Accepts a null context and then sends only "Payment Type". A non-null context adds each
     * optional key only when present, and its extra properties are applied last, so they can
     * replace those keys.
     */
    @Override
    public void viewUpgradeGate(SubscriptionContext subscriptionContext) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Payment Type", "Default");
        if (subscriptionContext != null) {
            if (subscriptionContext.getInAccount() != null) {
                properties.put("In Account", AnalyticsUtils.getAnalyticsPlatform(subscriptionContext.getInAccount()).getValue());
            }
            if (subscriptionContext.getFeature() != null) {
                properties.put("From Feature", subscriptionContext.getFeature().getValue());
            }
            if (subscriptionContext.getLimitType() != null) {
                properties.put("Limit Type", subscriptionContext.getLimitType().getValue());
            }
            // Same tri-state rule as limitHit: NA omits the key, TRUE sends true, and any other
            // value sends false.
            if (subscriptionContext.getInPrescription() != SubscriptionContext.InPrescription.NA) {
                properties.put("In Prescription", subscriptionContext.getInPrescription() == SubscriptionContext.InPrescription.TRUE);
            }
            if (subscriptionContext.getSource() != null) {
                properties.put("Source", subscriptionContext.getSource());
            }

            if (subscriptionContext.getExtraProperties() != null && subscriptionContext.getExtraProperties().size() > 0) {
                properties.putAll(subscriptionContext.getExtraProperties());
            }
        }
        analyticsGateway.trackMap("View Upgrade Gate", properties);
    }

    /**
     * Unlike viewUpgradeGate, the context must be non-null here. The last-viewed timestamp is sent
     * as a gateway people property, and the view count is incremented directly in CleverTap, both
     * before the event is tracked.
     */
    @Override
    public void viewPricingPlans(SubscriptionContext subscriptionContext, int paymentVersion) {
        // people properties
        Map<String, Object> peopleProperties = new HashMap<>();
        peopleProperties.put("Last View Pricing Plans At", DateUtil.getIsoString(System.currentTimeMillis()));
        analyticsGateway.setPeoplePropertiesMap(peopleProperties);
        cleverTapAPI.incrementValue("View Pricing Plans Count", 1);

        // event properties
        Map<String, Object> properties = new HashMap<>();
        properties.put("Payment Type", "Default");
        if (subscriptionContext.getInAccount() != null) {
            properties.put("In Account", AnalyticsUtils.getAnalyticsPlatform(subscriptionContext.getInAccount()).getValue());
        }
        if (subscriptionContext.getFeature() != null) {
            properties.put("From Feature", subscriptionContext.getFeature().getValue());
        }
        if (subscriptionContext.getLimitType() != null) {
            properties.put("Limit Type", subscriptionContext.getLimitType().getValue());
        }
        if (subscriptionContext.getInPrescription() != SubscriptionContext.InPrescription.NA) {
            properties.put("In Prescription", subscriptionContext.getInPrescription() == SubscriptionContext.InPrescription.TRUE);
        }
        if (subscriptionContext.getSource() != null) {
            properties.put("Source", subscriptionContext.getSource());
        }

        if (subscriptionContext.getExtraProperties() != null && subscriptionContext.getExtraProperties().size() > 0) {
            properties.putAll(subscriptionContext.getExtraProperties());
        }

        // data version
        properties.put("_payment_version", paymentVersion);

        analyticsGateway.trackMap("View Pricing Plans", properties);
    }

    /**
     * Copies the caller's properties first and then the payment type's own properties, so the
     * latter win on collisions. If the caller passes {"Plan": "a"} and analytics holds {"Plan":
     * "b"}, "b" is sent. Both maps may be null.
     */
    @Override
    public void trackEvent(PaymentTypesVo.Analytics analytics, Map<String, Object> properties) {
        // A payment type without an event has nothing to track.
        if (analytics == null || analytics.getEvent() == null) {
            return;
        }
        Map<String, Object> eventProperties = new HashMap<>();
        if (properties != null) {
            eventProperties.putAll(properties);
        }
        if (analytics.getProperties() != null) {
            eventProperties.putAll(analytics.getProperties());
        }
        analyticsGateway.trackMap(analytics.getEvent(), eventProperties);
    }

    /**
     * Requires a non-null context and, unlike viewPricingPlans, does not copy the context's extra
     * properties. "Subscription Payment Source" is fixed to "Android", and the amount is sent as a
     * boxed float.
     */
    @Override
    public void initiatePayment(SubscriptionContext subscriptionContext, String plan, String type, float amount, int paymentVersion) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Payment Type", "Default");
        if (subscriptionContext.getInAccount() != null) {
            properties.put("In Account", AnalyticsUtils.getAnalyticsPlatform(subscriptionContext.getInAccount()).getValue());
        }
        if (subscriptionContext.getFeature() != null) {
            properties.put("From Feature", subscriptionContext.getFeature().getValue());
        }
        if (subscriptionContext.getLimitType() != null) {
            properties.put("Limit Type", subscriptionContext.getLimitType().getValue());
        }
        if (subscriptionContext.getInPrescription() != SubscriptionContext.InPrescription.NA) {
            properties.put("In Prescription", subscriptionContext.getInPrescription() == SubscriptionContext.InPrescription.TRUE);
        }
        if (subscriptionContext.getSource() != null) {
            properties.put("Source", subscriptionContext.getSource());
        }
        properties.put("Subscription Plan", plan);
        properties.put("Subscription", type);
        properties.put("Amount", amount);
        properties.put("Subscription Payment Source", "Android");

        // data versioning
        properties.put("_payment_version", paymentVersion);

        analyticsGateway.trackMap("Initiate Payment", properties);
    }

    @Override
    public void tweetToIncreaseLimit() {
        analyticsGateway.track("Tweet To Increase Limit");
    }

    @Override
    public void exploreAddAccountList(AddAccountPresenter.View.LaunchSource dataSource, PublishPost.Source publishSource, String publishContext) {
        Map<String, Object> properties = new HashMap<>();
        AnalyticsConstants.AddAccountSource addAccountSource = AnalyticsUtils.getAddAccountSource(dataSource);
        if (addAccountSource != AnalyticsConstants.AddAccountSource.UNKNOWN) {
            properties.put("Source", addAccountSource.getValue());
            properties.put("Source Medium", AnalyticsUtils.getAddAccountSourceMedium(dataSource).getValue());
            if (publishSource != null && publishContext != null) {
                properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));
            }
        }
    }

    /**
     * Nothing is tracked when the launch source maps to UNKNOWN. The platform's analytics value
     * goes under "Name", and the add-account source under "Immediate Source".
     */
    @Override
    public void connectAccountStart(AddAccountPresenter.View.LaunchSource dataSource, Platform platform, int version, PublishPost.Source publishSource, String publishContext) {
        Map<String, Object> properties = new HashMap<>();
        AnalyticsConstants.AddAccountSource addAccountSource = AnalyticsUtils.getAddAccountSource(dataSource);

        if (addAccountSource != AnalyticsConstants.AddAccountSource.UNKNOWN) {

            // facebook, facebook group and facebook page accounts are all reported as facebook
            properties.put("Name", platform != Platform.FACEBOOK && platform != Platform.FACEBOOK_GROUP && platform != Platform.FACEBOOK_PAGE
                    ? AnalyticsUtils.getAnalyticsPlatform(platform).getValue()
                    : AnalyticsConstants.Platform.FACEBOOK.getValue());
            properties.put("Immediate Source", addAccountSource.getValue());
            properties.put("Source Medium", AnalyticsUtils.getAddAccountSourceMedium(dataSource).getValue());
            // "Context" is added only when both the publish source and its context string are
            // non-null.
            if (publishSource != null && publishContext != null) {
                properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));
            }
            properties.put("Version", version);

            // Email accounts also record Google Contacts as the contacts source; other platforms
            // omit the key.
            if (platform.equals(Platform.EMAIL)) {
                properties.put("Email Contacts Source", AnalyticsConstants.EmailContactsSource.GOOGLE_CONTACTS.getValue());
            }

            analyticsGateway.trackMap("Connect Account (Start)", properties);
        }
    }

    /**
     * Builds the same properties as connectAccountStart, including the collapse of the Facebook
     * variants and the email contacts source, under the completion event name.
     */
    @Override
    public void connectAccountComplete(AddAccountPresenter.View.LaunchSource dataSource, Platform platform, int version, PublishPost.Source publishSource, String publishContext) {
        Map<String, Object> properties = new HashMap<>();
        AnalyticsConstants.AddAccountSource addAccountSource = AnalyticsUtils.getAddAccountSource(dataSource);

        if (addAccountSource != AnalyticsConstants.AddAccountSource.UNKNOWN) {

            // facebook, facebook group and facebook page accounts are all reported as facebook
            properties.put("Name", platform != Platform.FACEBOOK && platform != Platform.FACEBOOK_GROUP && platform != Platform.FACEBOOK_PAGE
                    ? AnalyticsUtils.getAnalyticsPlatform(platform).getValue()
                    : AnalyticsConstants.Platform.FACEBOOK.getValue());
            properties.put("Immediate Source", addAccountSource.getValue());
            properties.put("Source Medium", AnalyticsUtils.getAddAccountSourceMedium(dataSource).getValue());
            if (publishSource != null && publishContext != null) {
                properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));
            }
            properties.put("Version", version);

            if (platform.equals(Platform.EMAIL)) {
                properties.put("Email Contacts Source", AnalyticsConstants.EmailContactsSource.GOOGLE_CONTACTS.getValue());
            }

            analyticsGateway.trackMap("Connect Account (Complete)", properties);
        }
    }

    /**
     * "Source" is fixed to "Tailored Post". Recurrence keys need both non-skipped recurrence and
     * non-null params. Unlike the publish events, there is no "Used Recommended Recurrence" key.
     */
    @Override
    public void exploreScheduler(PostTimeOption.Option.Type type, PublishPost.Source publishSource, String publishContext, boolean skipRecurrence, PostTimeOption.Option.FrequencyParams frequencyParams) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Recommended Schedule Time", AnalyticsUtils.getScheduleType(type).getValue());
        properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));
        properties.put("Source", "Tailored Post");

        if (!skipRecurrence) {
            if (frequencyParams != null) {
                properties.put("Recurrence", frequencyParams.getRecurrence());
                properties.put("Recurrence Duration", frequencyParams.getTimespan());
            }
        }


        analyticsGateway.trackMap("Explore Scheduler", properties);
    }

    /**
     * "Post Edited" is true if any of the three edit flags is set; for example, an image-only edit
     * gives false, true, false for text, image and URL, and true overall.
     */
    @Override
    public void tailoredPostEdited(Platform platform, PublishPost.Source publishSource, String publishContext, TailoredPost.Content.PostType newPostType, boolean editedText, boolean editedImage, boolean editedUrl) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", AnalyticsConstants.TailoredPostEditSource.POST_PREVIEW_CARD.getValue());
        properties.put("Platform", AnalyticsUtils.getAnalyticsPlatformForPublish(platform).getValue());

        properties.put("Text Edited", editedText);
        properties.put("URL Edited", editedUrl);
        properties.put("Image Edited", editedImage);
        properties.put("Post Edited", editedImage || editedText || editedUrl);

        AnalyticsConstants.PublishPlatformPostType publishPlatformPostType = AnalyticsUtils.getPlatformPostType(newPostType);
        // The post-type mapping may return null, in which case the "Tailored Post Type" key is
        // left out rather than sent empty.
        if (publishPlatformPostType != null) {
            properties.put("Tailored Post Type", publishPlatformPostType.getValue());
        }

        properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));

        analyticsGateway.trackMap("Complete Edit Post", properties);
    }

    /**
     * Mirrors tailoredPostEdited for the start of an edit. It takes the platform and post type
     * from the content being edited, so content must be non-null.
     */
    @Override
    public void initializeTailoredPostEdit(PublishPost.Source publishSource, String publishContext, TailoredPost.Content content) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Context", AnalyticsUtils.getPublishSource(publishSource, publishContext));
        properties.put("Platform", AnalyticsUtils.getAnalyticsPlatformForPublish(content.getPlatform()).getValue());
        properties.put("Source", AnalyticsConstants.TailoredPostEditSource.POST_PREVIEW_CARD.getValue());

        AnalyticsConstants.PublishPlatformPostType publishPlatformPostType = AnalyticsUtils.getPlatformPostType(content.getPostType());
        if (publishPlatformPostType != null) {
            properties.put("Tailored Post Type", publishPlatformPostType.getValue());
        }

        analyticsGateway.trackMap("Initiate Edit Post", properties);
    }

    /**
     * The analytics platform is resolved before the check, but nothing is tracked for
     * Platform.UNKNOWN. Email accounts again add the Google Contacts source.
     */
    @Override
    public void deleteAccountSettings(Platform platform) {
        Map<String, Object> properties = new HashMap<>();
        AnalyticsConstants.Platform analyticsPlatform = AnalyticsUtils.getAnalyticsPlatform(platform);

        if (platform != Platform.UNKNOWN) {
            properties.put("Immediate Source", "Settings (Old)");
            properties.put("Name", analyticsPlatform.getValue());

            if (platform.equals(Platform.EMAIL)) {
                properties.put("Email Contacts Source", AnalyticsConstants.EmailContactsSource.GOOGLE_CONTACTS.getValue());
            }

            analyticsGateway.trackMap("Delete Account", properties);
        }
    }

    @Override
    public void exploreTwitterFeatures() {
        analyticsGateway.track("[Bot Command] Twitter Features");
    }

    /**
     * Records only a profile timestamp through the gateway's people properties; no event is fired.
     * exitBeta does the same under its own key.
     */
    @Override
    public void switchToBeta() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Switched to Beta At", DateUtil.getIsoString(System.currentTimeMillis()));
        analyticsGateway.setPeoplePropertiesMap(properties);
    }

    @Override
    public void exitBeta() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Exited Beta At", DateUtil.getIsoString(System.currentTimeMillis()));
        analyticsGateway.setPeoplePropertiesMap(properties);
    }

    /**
     * Nothing is tracked when the rating event maps to UNKNOWN. "Context" repeats the same mapping
     * to get the event name.
     */
    @Override
    public void viewAppRatePopup(Event appRatingEvent, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        AnalyticsConstants.AppRatingEvent eventName = AnalyticsUtils.getAppRatingEvent(appRatingEvent);
        if (eventName != AnalyticsConstants.AppRatingEvent.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("Threshold", happinessPointsThreshold);
            properties.put("Context", AnalyticsUtils.getAppRatingEvent(appRatingEvent).getEventName());
            // This view event is the only rate-gate event with "Gate Type".
            properties.put("Happiness Points", happinessPoints);
            properties.put("Reset Frequency", resetFrequency);
            properties.put("Gate Type", "In-App");
            properties.put("Platform", "Android");

            analyticsGateway.trackMap("[Rate Gate] View - In App Rating Popup", properties);
        }
    }

    /**
     * Same properties and UNKNOWN check as the view event, without "Gate Type".
     */
    @Override
    public void skipAppRatePopup(Event appRatingEvent, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        AnalyticsConstants.AppRatingEvent eventName = AnalyticsUtils.getAppRatingEvent(appRatingEvent);
        if (eventName != AnalyticsConstants.AppRatingEvent.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("Threshold", happinessPointsThreshold);
            properties.put("Context", AnalyticsUtils.getAppRatingEvent(appRatingEvent).getEventName());
            properties.put("Happiness Points", happinessPoints);
            properties.put("Reset Frequency", resetFrequency);
            properties.put("Platform", "Android");

            analyticsGateway.trackMap("[Rate Gate] Skip - In App Rating Popup", properties);
        }
    }

    @Override
    public void rateAppRatePopup(Event appRatingEvent, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        AnalyticsConstants.AppRatingEvent eventName = AnalyticsUtils.getAppRatingEvent(appRatingEvent);
        if (eventName != AnalyticsConstants.AppRatingEvent.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("Threshold", happinessPointsThreshold);
            properties.put("Context", AnalyticsUtils.getAppRatingEvent(appRatingEvent).getEventName());
            properties.put("Happiness Points", happinessPoints);
            properties.put("Reset Frequency", resetFrequency);
            properties.put("Platform", "Android");

            analyticsGateway.trackMap("[Rate Gate] Rate - In App Rating Popup", properties);
        }
    }

    /**
     * Has no UNKNOWN check, unlike the view, skip and rate events, so whatever the mapping returns
     * is sent as "Context".
     */
    @Override
    public void openNativeRatingPopup(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        Map<String, Object> properties = new HashMap<>();

        properties.put("Threshold", happinessPointsThreshold);
        properties.put("Context", AnalyticsUtils.getAppRatingEvent(event).getEventName());
        properties.put("Happiness Points", happinessPoints);
        properties.put("Reset Frequency", resetFrequency);
        properties.put("Platform", "Android");

        analyticsGateway.trackMap("[Rate Gate] Open Native Rating Popup", properties);
    }

    /**
     * The only rate-gate event whose "Context" is the fixed string "manual" rather than derived
     * from the rating event.
     */
    @Override
    public void onRateUsClicked(Event event, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        Map<String, Object> properties = new HashMap<>();

        properties.put("Threshold", happinessPointsThreshold);
        properties.put("Happiness Points", happinessPoints);
        properties.put("Reset Frequency", resetFrequency);
        properties.put("Platform", "Android");
        properties.put("Context", "manual");

        analyticsGateway.trackMap("[Rate Gate] Rate Us Clicked", properties);
    }

    /**
     * Keeps the UNKNOWN check but, unlike the other rate-gate events, sends no "Platform" key.
     */
    @Override
    public void completeAppRatingFeedback(Event appRatingEvent, int happinessPointsThreshold, int resetFrequency, int happinessPoints) {
        AnalyticsConstants.AppRatingEvent eventName = AnalyticsUtils.getAppRatingEvent(appRatingEvent);
        if (eventName != AnalyticsConstants.AppRatingEvent.UNKNOWN) {
            Map<String, Object> properties = new HashMap<>();

            properties.put("Threshold", happinessPointsThreshold);
            properties.put("Context", AnalyticsUtils.getAppRatingEvent(appRatingEvent).getEventName());
            properties.put("Happiness Points", happinessPoints);
            properties.put("Reset Frequency", resetFrequency);

            analyticsGateway.trackMap("[Rate Gate] Feedback (Complete)", properties);
        }
    }

    /**
     * Stores the current points as a gateway people property only; no event is tracked.
     */
    @Override
    public void trackCurrentHappinessPoints(int happinessPoints) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Happiness Points", happinessPoints);
        analyticsGateway.setPeoplePropertiesMap(properties);
    }

    /**
     * Both the medium and the campaign are mapped to analytics enums before their values are read,
     * so the mappings must return non-null.
     */
    @Override
    public void trackQuickReportsEnter(QuickReportsWebViewActivity.LaunchMedium launchMedium, QuickReportsWebViewActivity.Campaign campaign) {
        Map<String, Object> properties = new HashMap<>();

        properties.put("Medium", AnalyticsUtils.getQuickReportsLaunchMedium(launchMedium).getValue());
        properties.put("Campaign", AnalyticsUtils.getQuickReportsCampaign(campaign).getValue());

        analyticsGateway.trackMap("[Quick Reports] - In App - Enter", properties);
    }

    @Override
    public void startTimerForQuickReportsClose() {
        analyticsGateway.track("[Quick Reports] - In App - Close");
    }

    @Override
    public void trackQuickReportsClose(QuickReportsWebViewActivity.LaunchMedium launchMedium, QuickReportsWebViewActivity.Campaign campaign, QuickReportsWebViewActivity.ExitSource exitSource, long timeSpent) {
        Map<String, Object> properties = new HashMap<>();

        properties.put("Medium", AnalyticsUtils.getQuickReportsLaunchMedium(launchMedium).getValue());
        properties.put("Campaign", AnalyticsUtils.getQuickReportsCampaign(campaign).getValue());
        properties.put("Exit Source", AnalyticsUtils.getQuickReportsExitSource(exitSource).getValue());

        // if timeSpent is greater than zero, track background time
        if (timeSpent > 0) {
            properties.put("Time spent in Background", timeSpent);
        }

        analyticsGateway.trackMap("[Quick Reports] - In App - Close", properties);
    }

    /**
     * Goes straight to the CleverTap profile through pushCleverTapUserProperties, not through the
     * gateway's people properties.
     */
    @Override
    public void trackLastOpenQuickReports() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("[Quick Reports] - In App - Last Opened At", DateUtil.getIsoString(System.currentTimeMillis()));
        pushCleverTapUserProperties(properties);
    }

    /**
     * Each of the three newsletter view events sends the fixed MY_PROFILE source medium and
     * differs only in event name.
     */
    @Override
    public void trackViewNewsletterSubscribers() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source Medium", AnalyticsConstants.NewsletterMailingListSourceMedium.MY_PROFILE.getValue());
        analyticsGateway.trackMap("[Email Skill] View Subscriber List", properties);
    }

    @Override
    public void trackViewNewsletterUnsubscribers() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source Medium", AnalyticsConstants.NewsletterMailingListSourceMedium.MY_PROFILE.getValue());
        analyticsGateway.trackMap("[Email Skill] View Unsubscriber List", properties);
    }

    @Override
    public void trackViewNewsletterSettings() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source Medium", AnalyticsConstants.NewsletterMailingListSourceMedium.MY_PROFILE.getValue());
        analyticsGateway.trackMap("[Email Skill] View Email Setup", properties);
    }

    /**
     * An UNKNOWN contacts source drops only that key; the removal event is still tracked with the
     * list id.
     */
    @Override
    public void trackSubscriberDeleted(NewsletterContact.Source source, String contactListId) {
        Map<String, Object> properties = new HashMap<>();

        AnalyticsConstants.EmailContactsSource contactsSource = AnalyticsUtils.getNewsletterContactsSource(source);
        if (contactsSource != AnalyticsConstants.EmailContactsSource.UNKNOWN) {
            properties.put("Email Contacts Source", contactsSource.getValue());
        }
        properties.put("Subscriber List ID", contactListId);

        analyticsGateway.trackMap("[Email Skill] Subscriber Removed", properties);
    }

    /**
     * Sends the caller's auth uid and reason strings as given. The completion event below uses the
     * same four keys.
     */
    @Override
    public void trackInitiateReauthentication(MyProfileLaunchSource source, Platform platform, String authUid, String authenticationReason) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", AnalyticsUtils.getAuthenticationLaunchSource(source).getValue());
        properties.put("Platform", AnalyticsUtils.getAnalyticsPlatform(platform).getValue());
        properties.put("Auth UID", authUid);
        properties.put("Authentication Reason", authenticationReason);

        analyticsGateway.trackMap("Initiate Reauthentication", properties);
    }

    @Override
    public void trackCompleteReauthentication(MyProfileLaunchSource source, Platform platform, String authUid, String authenticationReason) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Source", AnalyticsUtils.getAuthenticationLaunchSource(source).getValue());
        properties.put("Platform", AnalyticsUtils.getAnalyticsPlatform(platform).getValue());
        properties.put("Auth UID", authUid);
        properties.put("Authentication Reason", authenticationReason);

        analyticsGateway.trackMap("Complete Reauthentication", properties);
    }

    @Override
    public void trackExploreRSS() {
        analyticsGateway.track("Explore RSS Feeds");
    }

    /**
     * The feed URL goes on the event, and the new total goes to people properties, in that order.
     * trackRemoveRSS follows the same pattern.
     */
    @Override
    public void trackAddRSS(String feedUrl, int totalFeedsCount) {
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("Feed Url", feedUrl);

        Map<String, Object> peopleProperties = new HashMap<>();
        peopleProperties.put("Total RSS Feeds", totalFeedsCount);

        analyticsGateway.trackMap("Add RSS Feed", eventProperties);
        analyticsGateway.setPeoplePropertiesMap(peopleProperties);
    }

    @Override
    public void trackRemoveRSS(String feedUrl, int totalFeedsCount) {
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("Feed Url", feedUrl);

        Map<String, Object> peopleProperties = new HashMap<>();
        peopleProperties.put("Total RSS Feeds", totalFeedsCount);

        analyticsGateway.trackMap("Remove RSS Feed", eventProperties);
        analyticsGateway.setPeoplePropertiesMap(peopleProperties);
    }

    /**
     * These four events are sent through trackMap with a null map, so they carry no properties.
     */
    @Override
    public void trackExploreQueueMeter() {
        analyticsGateway.trackMap("Explore Queue Meter", null);
    }

    @Override
    public void trackQueueMeterWeeklyTargetComplete() {
        analyticsGateway.trackMap("[Queue Meter] Weekly Target Complete", null);
    }

    @Override
    public void trackSaveCustomBestTime() {
        analyticsGateway.trackMap("Complete Custom Time Update", null);
    }

    @Override
    public void trackResetCustomBestTimeConfirmed() {
        analyticsGateway.trackMap("[Best Time] Complete Rollback to Default", null);
    }

    @Override
    public void trackOnboardingStart() {
        analyticsGateway.track("Initiate Onboarding");
    }

    @Override
    public void trackOnboardingComplete() {
        analyticsGateway.track("Complete Onboarding");
    }

    @Override
    public void trackOnboardingSkip() {
        analyticsGateway.track("Skip Onboarding");
    }

    @Override
    public void trackSwitchProfile() {
        analyticsGateway.track("Switch Profile");
    }

    @Override
    public void trackCreateProfile() {
        analyticsGateway.track("[Mobile] Create Profile");
    }

    @Override
    public void trackEnterProEditMode() {
        analyticsGateway.track("Enter Pro edit mode");
    }

    @Override
    public void closeProEditMode() {
        analyticsGateway.track("Close Pro edit mode");
    }

    @Override
    public void trackProEditStartTrial() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Name", AnalyticsConstants.Feature.PRO_EDIT);
        analyticsGateway.trackMap("Start Trial Initiated", properties);
    }

    @Override
    public void trackProEditAuthSelected(Platform platform) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Platform", platform.getValue());
        properties.put("Composer Type", "Pro Edit Compose");
        analyticsGateway.trackMap("Auth selected", properties);
    }

    /**
     * The hashtag manager actions share one event name and are told apart by "Type"; only the open
     * action also records where it was opened from.
     */
    @Override
    public void openHashtagManager(HashtagManager.OpenFrom from) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Open From", from.getName());
        properties.put("Type", "Open Hashtag Manager");
        analyticsGateway.trackMap("Hashtag Manager", properties);
    }

    @Override
    public void closeHashtagManager() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", "Close Hashtag Manager");
        analyticsGateway.trackMap("Hashtag Manager", properties);
    }

    @Override
    public void createNewFolderInHashtagManager() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", "Create New Folder");
        analyticsGateway.trackMap("Hashtag Manager", properties);
    }

    /**
     * The layout is reported through its toString() form.
     */
    @Override
    public void timelineLayoutChanged(TimelineFragmentPresenter.TimelineLayout layout) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", layout.toString());
        analyticsGateway.trackMap("Timeline Layout Changed", properties);
    }

    @Override
    public void openTimelineGridViewPostPreview() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", "Open Grid View Post Preview");
        analyticsGateway.trackMap("Timeline Grid View", properties);
    }

    /**
     * Copies the string parameters into an object map before tracking; params must be non-null,
     * because HashMap.putAll rejects null.
     */
    @Override
    public void trackReferralEvent(Map<String, String> params) {
        Map<String, Object> eventProperties = new HashMap<>();

        eventProperties.putAll(params);
        analyticsGateway.trackMap("Sign Up Via Branch", eventProperties);
    }

    // the older firebot power-tools panel's events, as the older analytics service sent them.
    @Override
    public void accessPowerTools() {
        analyticsGateway.track("Access Power Tools");
    }

    @Override
    public void switchAccountInPowerTools() {
        analyticsGateway.track("Switch Account in Power Tools");
    }

    // the older publish screens' events, as the older analytics service sent them.
    @Override
    public void publishPost(com.synora.android.shared.publish.model.PublishPost post, int suggestedHashtagCount, int totalHashtagCount, Map<String, String> contexts) {
        Map<String, Object> map = new HashMap<>();
        map.putAll(contexts);
        map.put("Total Accounts", post.getAuthUids().size());
        map.put("Recommended Hashtag Count", suggestedHashtagCount);
        map.put("Total Hashtags Count", totalHashtagCount);
        map.put("Images Uploaded", (post.getImages() != null ? post.getImages().size() : 0));
        map.put("Is Location Added", post.getLocation() != null && post.getLocation().getLatitude() != null);
        analyticsGateway.trackMap("Publish Post", map);
    }

    @Override
    public void exploreFeature(com.synora.android.analytics.MixpanelConstants.Feature feature, Platform inPlatform) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", feature.getValue());
        if (inPlatform != null) {
            properties.put("In Account", inPlatform.getValue());
        }
        analyticsGateway.trackMap("Explore Feature", properties);
    }

    @Override
    public void viewPostToInstagramScreen(com.synora.android.analytics.MixpanelConstants.PostToInstagramSource source) {
        Map<String, Object> map = new HashMap<>();
        map.put("Source", source.getValue());
        analyticsGateway.trackMap("View Instagram Post Reminder", map);
    }

    @Override
    public void openInstagramToPost(com.synora.android.analytics.MixpanelConstants.PostToInstagramSource source) {
        Map<String, Object> map = new HashMap<>();
        map.put("Source", source.getValue());
        analyticsGateway.trackMap("Open Instagram To Post", map);
    }

    /**
     * Sends the view count as given under "View Count"; the FUE navigation event below sends the
     * screen value the same way.
     */
    @Override
    public void viewPostToInstagramVideo(int viewCount) {
        Map<String, Object> map = new HashMap<>();
        map.put("View Count", viewCount);
        analyticsGateway.trackMap("[Publish] View Instagram FUE Video", map);
    }

    @Override
    public void exploreInstagramFue(com.synora.android.analytics.MixpanelConstants.InstagramFueScreen screen) {
        Map<String, Object> map = new HashMap<>();
        map.put("Screen", screen.getValue());
        analyticsGateway.trackMap("[Publish] Instagram FUE (Navigate)", map);
    }

    @Override
    public void reviewScreenCompleted(com.synora.android.shared.publish.model.ValidationSchema.Rule.Component component, Platform inPlatform) {
        Map<String, Object> map = new HashMap<>();
        String platform;
        if (inPlatform == Platform.FACEBOOK || inPlatform == Platform.FACEBOOK_GROUP || inPlatform == Platform.FACEBOOK_PAGE) {
            platform = "Facebook";
        } else {
            platform = inPlatform.getValue();
        }
        map.put("Blocker Type", component.name());
        map.put("Platform", platform);
        analyticsGateway.trackMap("[Publish] Blocking Flow Complete", map);
    }

    @Override
    public void fireRawEvent(AnalyticsV2.Event event) {
        analyticsGateway.trackMap(event.getEventName(), event.getProperties());
    }
}
