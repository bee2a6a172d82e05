/*
 * Sends the app's analytics to Mixpanel through a single MixpanelAPI client obtained in the
 * constructor and shared by every method. Identity methods (registerNewUser, registerExistingUser)
 * bind the event and people distinct ids to the app's user id, and updateUserProfile and appLaunch
 * push profile traits, set-once traits and super properties built from the user's Mixpanel
 * property maps. The remaining methods each turn one app action into a named event, adding
 * properties from their arguments, and some also bump people counters or set "Last ... At"
 * timestamps stamped with the current time. reset flushes pending data and then clears the
 * client's identity, so it belongs at logout.
 */
package com.synora.android.analytics;

import android.content.Context;

import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MixpanelAnalytics implements AnalyticsService {

    /**
     * Client shared by every method. It is assigned only in the constructor, so all tracking goes
     * to the project of the token given there.
     */
    private MixpanelAPI mixpanelAPI;

    /**
     * MixpanelAPI.getInstance hands back the library's instance for this token, so building
     * several of these objects with one token still reports through one client.
     */
    public MixpanelAnalytics(Context ctx, String mixpanelToken) {
        mixpanelAPI = MixpanelAPI.getInstance(ctx, mixpanelToken);
    }

    /**
     * Aliases the new user id to the current anonymous id, then points people updates at the same
     * id. userId must be non-null, since equals is called on it.
     */
    @Override
    public void registerNewUser(String userId) {
        // A null second argument lets the library alias against its own current distinct id.
        mixpanelAPI.alias(userId, null);

        // People identify runs only when the id differs, so repeated calls with the same user
        // leave the people identity untouched.
        if (!userId.equals(mixpanelAPI.getPeople().getDistinctId())) {
            mixpanelAPI.getPeople().identify(userId);
        }
    }

    /**
     * Used for a user who already has a Mixpanel profile: no alias is made; both the event
     * distinct id and the people distinct id are switched, each only when it differs from userId.
     */
    @Override
    public void registerExistingUser(String userId) {
        if (!userId.equals(mixpanelAPI.getDistinctId())) {
            mixpanelAPI.identify(userId);
        }

        if (!userId.equals(mixpanelAPI.getPeople().getDistinctId())) {
            mixpanelAPI.getPeople().identify(userId);
        }
    }

    //Send user properties
    @Override
    public void updateUserProfile(UserDetailVo user) {
        // Traits are overwritten on every call; the email is added only when the user has one, and
        // the last name only when it is non-null.
        Map<String, Object> traits = user.getMixpanelProperties().getTraits();

        if (user.hasEmail()) {
            traits.put("$email", user.getEmailDetails().getEmail());
        }
        traits.put("$first_name", user.getFirstName());
        if (user.getLastName() != null) {
            traits.put("$last_name", user.getLastName());
        }

        mixpanelAPI.getPeople().setMap(traits);

        // Immutable traits go through setOnceMap, so values such as "$created" keep their first
        // recorded value even if later calls send something else.
        Map<String, Object> immutableTraits = user.getMixpanelProperties().getImmutableTraits();
        if (user.getCreatedDate() != null) {
            // The created date is passed through Long.valueOf before being formatted as an ISO
            // string; when it is null, no "$created" key is added.
            immutableTraits.put("$created", DateUtil.getIsoString(Long.valueOf(user.getCreatedDate())));
        }

        mixpanelAPI.getPeople().setOnceMap(immutableTraits);

        Map<String, Object> superTraits = user.getMixpanelProperties().getSuperTraits();
        // For example a uiVersion of 2 is registered as "Current Version" 3.
        superTraits.put("Current Version", (1 + user.getUiVersion())); // uiVersion is 0 based. currentVersion is 1 based

        // Registered super properties are attached to every event tracked afterwards until they
        // are unregistered or reset is called.
        mixpanelAPI.registerSuperPropertiesMap(superTraits);
    }

    /**
     * To be called at the time of GCM registration to link it with GCM registration
     * @param gcmRegId GCM registration ID
     */
    @Override
    public void setGcmToken(String gcmRegId){
        // Links the push registration id to the people profile so the profile can receive push
        // campaigns.
        mixpanelAPI.getPeople().setPushRegistrationId(gcmRegId);
    }

    @Override
    public void trackNotificationOpened(String campaignId) {
        // A null campaign id means the notification carried no campaign, and no event is sent.
        if (campaignId != null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("mp_campaign_id", campaignId);
            mixpanelAPI.trackMap("$campaign_received", properties);
        }
    }

    /**
     * Track an app launch. If the user object is null, only launch related properties are sent
     * @param user : user detailed information (can be null)
     * @param medium : app launch medium
     * @param source : app launch source (can be null)
     */
    @Override
    public void appLaunch(UserDetailVo user, MixpanelConstants.AppLaunchMedium medium, String source) {

        // Becomes true only for a non-organic launch, or for an organic launch more than 24 hours
        // after the last recorded App Launch event.
        boolean shouldSendEvent = false;

        Map<String, Object> superTraits;
        Map<String, Object> traits;
        Map<String, Object> immutableTraits;

        // With a user, the profile maps come from the user's Mixpanel properties; without one,
        // empty maps are used, so only launch-related keys get sent.
        if (user != null) {
            // If userId is different than MixPanel DistinctId then update it
            if (!user.getUserId().equals(mixpanelAPI.getPeople().getDistinctId())) {
                // Re-identifying and re-sending the full profile happens only when the logged-in
                // user differs from the current people id, such as the first launch after another
                // account was used.
                registerExistingUser(user.getUserId());
                updateUserProfile(user);
            }

            superTraits = user.getMixpanelProperties().getSuperTraits();
            traits = user.getMixpanelProperties().getTraits();
            immutableTraits = user.getMixpanelProperties().getImmutableTraits();
        } else {
            superTraits = new HashMap<>();
            traits = new HashMap<>();
            immutableTraits = new HashMap<>();
        }

        // "Last App Open" is updated on every launch, even when no App Launch event is tracked.
        traits.put("Last App Open", DateUtil.getIsoString(System.currentTimeMillis()));

        // A non-organic launch (for example one opened through a notification or link medium)
        // always sends the event and records its medium and source both as super properties and as
        // set-once "First" traits.
        if (medium != MixpanelConstants.AppLaunchMedium.ORGANIC) {
            shouldSendEvent = true;
            superTraits.put("App Launch Medium", medium.getValue());
            immutableTraits.put("First App Launch Medium", medium.getValue());

            if (!StringUtil.isEmpty(source)) {
                superTraits.put("App Launch Source", source);
                immutableTraits.put("First App Launch Source", source);
            } else {
                // Without a source, the stale source super property from an earlier launch is
                // removed so it isn't attached to this launch's events.
                mixpanelAPI.unregisterSuperProperty("App Launch Source");
                immutableTraits.put("First App Launch Source", null);
            }
        } else {
            long lastSendTime = JuPreferences.getLastAppLaunchTime();

            // Organic launches still add the "First" keys with null values to the set-once map.
            immutableTraits.put("First App Launch Medium", null);
            immutableTraits.put("First App Launch Source", null);

            // Organic launches are tracked at most once every 24 hours
            if ((System.currentTimeMillis() - lastSendTime) > 86400000L) {
                shouldSendEvent = true;
                // An organic launch that is tracked drops the medium and source super properties
                // left by an earlier non-organic launch.
                mixpanelAPI.unregisterSuperProperty("App Launch Medium");
                mixpanelAPI.unregisterSuperProperty("App Launch Source");
            }
        }

        // Add super traits, set traits and First App Launch traits, increment app open count
        mixpanelAPI.registerSuperPropertiesMap(superTraits);
        mixpanelAPI.getPeople().setMap(traits);
        mixpanelAPI.getPeople().setOnceMap(immutableTraits);
        // The open count grows on every call, whether or not the App Launch event is sent.
        mixpanelAPI.getPeople().increment("App Open Count", 1d);

        if (shouldSendEvent) {
            mixpanelAPI.track("App Launch");
        }

        // This is stored only when an event was sent. The 24-hour organic window therefore counts
        // from the most recent App Launch event.
        if (shouldSendEvent) {
            JuPreferences.setLastAppLaunchTime(System.currentTimeMillis());
        }
    }

    @Override
    public void signUpStart() {
        mixpanelAPI.track("Sign Up (Start)");
    }

    @Override
    public void signUpComplete() {
        mixpanelAPI.track("Sign Up (Complete)");
    }

    @Override
    public void login() {
        mixpanelAPI.track("Login");
    }

    /**
     * Forwards a prebuilt event as is; its name and property map are passed unchanged to trackMap.
     */
    @Override
    public void fireRawEvent(AnalyticsV2.Event event) {
        mixpanelAPI.trackMap(event.getEventName(), event.getProperties());
    }

    @Override
    public void startPrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Total Items", totalPrescriptions);
        properties.put("Total Supported Items", totalSupportedPrescriptions);
        mixpanelAPI.trackMap("Start Prescription List", properties);
    }

    @Override
    public void viewPrescription(PrescriptionBase prescription) {
        // Events fire only for the Prescription flow type; any null link in the analytics, event
        // collections or on-view list skips tracking silently. Each on-view event is sent in list
        // order with its own properties.
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription
                && prescription.getAnalytics() != null
                && prescription.getAnalytics().getEventCollections() != null
                && prescription.getAnalytics().getEventCollections().getOnView() != null) {
            for (PrescriptionBase.Event event : prescription.getAnalytics().getEventCollections().getOnView()) {
                mixpanelAPI.trackMap(event.getEvent(), event.getProperties());
            }
        }
    }

    @Override
    public void skipPrescription(PrescriptionBase prescription) {
        // Same guards as viewPrescription, but the on-skip event list is sent instead.
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription
                && prescription.getAnalytics() != null
                && prescription.getAnalytics().getEventCollections() != null
                && prescription.getAnalytics().getEventCollections().getOnSkip() != null) {
            for (PrescriptionBase.Event event : prescription.getAnalytics().getEventCollections().getOnSkip()) {
                mixpanelAPI.trackMap(event.getEvent(), event.getProperties());
            }
        }
    }

    @Override
    public void completePrescription(PrescriptionBase prescription) {
        // For a Prescription flow, the completion counter and timestamp are updated before any of
        // the prescription's own on-complete events are fired.
        if (prescription.getFlowType() == PrescriptionBase.FlowType.Prescription) {
            mixpanelAPI.getPeople().increment("Total Prescriptions Completed", 1d);

            Map<String, Object> people = new HashMap<>();
            people.put("Last Prescription Completed At", DateUtil.getIsoString(System.currentTimeMillis()));
            mixpanelAPI.getPeople().setMap(people);

            if (prescription.getAnalytics() != null
                    && prescription.getAnalytics().getEventCollections() != null
                    && prescription.getAnalytics().getEventCollections().getOnComplete() != null) {
                for (PrescriptionBase.Event event : prescription.getAnalytics().getEventCollections().getOnComplete()) {
                    // A "Perform Marketing Action" event, matched case-insensitively, is not sent
                    // as is; it is replaced by the event MixpanelUtils.getMarketingActionEvent
                    // builds from the prescription and this event.
                    if (event.getEvent().equalsIgnoreCase("Perform Marketing Action")) {
                        PrescriptionBase.Event marketingActionEvent = MixpanelUtils.getMarketingActionEvent(prescription, event);
                        mixpanelAPI.trackMap(marketingActionEvent.getEvent(), marketingActionEvent.getProperties());
                    } else {
                        mixpanelAPI.trackMap(event.getEvent(), event.getProperties());
                    }
                }
            }
        } else if (prescription.getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu
                && MixpanelUtils.isMarketActionEventRequired(prescription)) {

            // pass a new event and override the keys in the utility method
            PrescriptionBase.Event marketingActionEvent = MixpanelUtils.getMarketingActionEvent(prescription, new PrescriptionBase.Event());
            mixpanelAPI.trackMap(marketingActionEvent.getEvent(), marketingActionEvent.getProperties());
        }
    }

    @Override
    public void completePrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions) {
        // Takes the same two counts as startPrescriptionsList, so start and complete events can be
        // compared per list.
        Map<String, Object> map = new HashMap<>();
        map.put("Total Items", totalPrescriptions);
        map.put("Total Supported Items", totalSupportedPrescriptions);
        mixpanelAPI.trackMap("Complete Prescription List", map);
    }

    @Override
    public void publishPost(PublishPost post, int suggestedHashtagCount, int totalHashtagCount, Map<String, String> contexts) {

        MixpanelConstants.PublishPostType postType = MixpanelUtils.getPostType(post);
        Set<String> platforms = MixpanelUtils.getPublishPlatforms(post.getAuthUids());
        MixpanelConstants.PublishScheduleType scheduleType = MixpanelUtils.getScheduleType(post.getPostType());
        MixpanelConstants.PublishSource source = MixpanelUtils.getPublishSource(post.getSource());

        Map<String, Object> map = new HashMap<>();
        // The caller's contexts are copied first, so any context key matching a fixed key below
        // (for example "Source" or "Platforms") is overwritten by the computed value.
        map.putAll(contexts);
        map.put("Platforms", platforms);
        // post.getAuthUids() is read both here and for the platform set, so it must be non-null.
        map.put("Total Accounts", post.getAuthUids().size());
        map.put("Post Type", postType.getValue());
        map.put("Time", scheduleType.getValue());
        map.put("Source", source.getValue());
        map.put("Recommended Hashtag Count", suggestedHashtagCount);
        map.put("Total Hashtags Count", totalHashtagCount);
        // A null image list is reported as 0 images rather than left out.
        map.put("Images Uploaded", (post.getImages() != null ? post.getImages().size() : 0));
        // A location counts as added only when it exists and has a non-null latitude.
        map.put("Is Location Added", (post.getLocation() != null && post.getLocation().getLatitude() != null) ? true : false);
        mixpanelAPI.trackMap("Publish Post", map);
    }

    @Override
    public void instagramFueStart() {
        mixpanelAPI.track("[Publish] Instagram FUE (Start)");
    }

    @Override
    public void instagramFueComplete() {
        mixpanelAPI.track("[Publish] Instagram FUE (Complete)");
    }

    @Override
    public void exploreInstagramFue(MixpanelConstants.InstagramFueScreen screen) {
        Map<String, Object> map = new HashMap<>();
        map.put("Screen", screen.getValue());
        mixpanelAPI.trackMap("[Publish] Instagram FUE (Navigate)", map);
    }

    @Override
    public void viewPostToInstagramScreen(MixpanelConstants.PostToInstagramSource source) {
        Map<String, Object> map = new HashMap<>();
        map.put("Source", source.getValue());
        mixpanelAPI.trackMap("View Instagram Post Reminder", map);
    }

    @Override
    public void openInstagramToPost(MixpanelConstants.PostToInstagramSource source) {
        Map<String, Object> map = new HashMap<>();
        map.put("Source", source.getValue());
        mixpanelAPI.trackMap("Open Instagram To Post", map);
    }

    @Override
    public void viewPostToInstagramVideo(int viewCount) {
        Map<String, Object> map = new HashMap<>();
        // The count is sent as given, so the caller decides what it counts.
        map.put("View Count", viewCount);
        mixpanelAPI.trackMap("[Publish] View Instagram FUE Video", map);
    }

    @Override
    public void ignoreContentRecoArticle(MixpanelConstants.ContentRecoSource source) {
        Map<String, Object> map = new HashMap<>();
        map.put("Source", source.getValue());
        mixpanelAPI.trackMap("Ignore CR Prescription Article", map);
    }

    @Override
    public void reviewScreenCompleted(ValidationSchema.Rule.Component component, Platform inPlatform) {
        Map<String, Object> map = new HashMap<>();

        MixpanelConstants.ReviewType reviewType = MixpanelUtils.mapComponentToReviewType(component);
        String platform;
        // All three Facebook platform variants are reported as one "Facebook" value, so the
        // blocker event doesn't split by Facebook account type.
        if (inPlatform == Platform.FACEBOOK || inPlatform == Platform.FACEBOOK_GROUP || inPlatform == Platform.FACEBOOK_PAGE) {
            platform = "Facebook";
        } else {
            platform = MixpanelUtils.getMixpanelPlatform(inPlatform).getValue();
        }

        map.put("Blocker Type", reviewType.getValue());
        map.put("Platform", platform);

        mixpanelAPI.trackMap("[Publish] Blocking Flow Complete", map);
    }

    @Override
    public void sendScheduledPost() {
        mixpanelAPI.track("Post Now from Scheduled Posts");
    }

    @Override
    public void limitHit(SubscriptionContext context) {
        // Without a source feature, neither the event nor any counter is sent.
        if (context.getSourceFeature() != null) {

            // Fire analytics event
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("For Feature", context.getSourceFeature().getValue());
            if (context.getLimitType() != null) {
                eventProperties.put("Limit Type", context.getLimitType().getValue());
            }
            if (context.getInAccount() != null) {
                eventProperties.put("In Account", MixpanelUtils.getMixpanelPlatform(context.getInAccount()).getValue());
            }
            // The NA state leaves "In Prescription" out entirely; otherwise it is sent as a
            // boolean, true only for TRUE.
            if (context.isInPrescription() != SubscriptionContext.InPrescription.NA) {
                eventProperties.put("In Prescription", (context.isInPrescription() == SubscriptionContext.InPrescription.TRUE));
            }
            mixpanelAPI.trackMap("Limit Hit", eventProperties);

            // Update counter user properties
            Map<String, Object> people = new HashMap<>();

            // Counters and last-hit timestamps exist only for Copy Followers with Follow or
            // Blacklist limits and Non Followers with Unfollow or Whitelist limits. Any other
            // combination still sends the Limit Hit event, and the people map stays empty.
            if (context.getSourceFeature() == MixpanelConstants.Feature.COPY_FOLLOWERS) {
                if (context.getLimitType() == MixpanelConstants.LimitType.FOLLOW) {
                    mixpanelAPI.getPeople().increment("Copy Followers - Follow Limit Hit Count", 1d);
                    people.put("Copy Followers - Last Follow Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));
                } else if (context.getLimitType() == MixpanelConstants.LimitType.BLACKLIST) {
                    mixpanelAPI.getPeople().increment("Copy Followers - Blacklist Limit Hit Count", 1d);
                    people.put("Copy Followers - Last Blacklist Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));
                }
            } else if (context.getSourceFeature() == MixpanelConstants.Feature.NON_FOLLOWERS) {
                if (context.getLimitType() == MixpanelConstants.LimitType.UNFOLLOW) {
                    mixpanelAPI.getPeople().increment("Non Followers - Unfollow Limit Hit Count", 1d);
                    people.put("Non Followers - Last Unfollow Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));
                } else if (context.getLimitType() == MixpanelConstants.LimitType.WHITELIST) {
                    mixpanelAPI.getPeople().increment("Non Followers - Whitelist Limit Hit Count", 1d);
                    people.put("Non Followers - Last Whitelist Limit Hit At", DateUtil.getIsoString(System.currentTimeMillis()));
                }
            }

            // Holds at most one timestamp, set by whichever branch above matched.
            mixpanelAPI.getPeople().setMap(people);
        }
    }

    @Override
    public void exploreFeature(MixpanelConstants.Feature feature, Platform inPlatform) {
        // Unlike the subscription events, the platform value here is taken straight from the
        // Platform rather than through MixpanelUtils.
        Map<String, Object> properties = new HashMap<>();
        properties.put("Feature Name", feature.getValue());
        if (inPlatform != null) {
            properties.put("In Account", inPlatform.getValue());
        }
        mixpanelAPI.trackMap("Explore Feature", properties);
    }

    @Override
    public void viewUpgradeGate(SubscriptionContext context) {
        // Each context field is added only when present, so a context with nothing set produces an
        // event with no properties.
        Map<String, Object> map = new HashMap<>();
        if (context.getInAccount() != null) {
            map.put("In Account", MixpanelUtils.getMixpanelPlatform(context.getInAccount()).getValue());
        }
        if (context.getSourceFeature() != null) {
            map.put("From Feature", context.getSourceFeature().getValue());
        }
        if (context.getLimitType() != null) {
            map.put("Limit Type", context.getLimitType().getValue());
        }
        if (context.isInPrescription() != SubscriptionContext.InPrescription.NA) {
            map.put("In Prescription", (context.isInPrescription() == SubscriptionContext.InPrescription.TRUE));
        }
        mixpanelAPI.trackMap("View Upgrade Gate", map);
    }

    @Override
    public void viewPricingPlans(SubscriptionContext context) {
        // Profile timestamp and count are updated before the event, on every call, regardless of
        // which context fields are set.
        Map<String, Object> people = new HashMap<>();
        people.put("Last View Pricing Plans At", DateUtil.getIsoString(System.currentTimeMillis()));
        mixpanelAPI.getPeople().setMap(people);
        mixpanelAPI.getPeople().increment("View Pricing Plans Count", 1d);

        Map<String, Object> map = new HashMap<>();
        if (context.getInAccount() != null) {
            map.put("In Account", MixpanelUtils.getMixpanelPlatform(context.getInAccount()).getValue());
        }
        if (context.getSourceFeature() != null) {
            map.put("From Feature", context.getSourceFeature().getValue());
        }
        if (context.getLimitType() != null) {
            map.put("Limit Type", context.getLimitType().getValue());
        }
        if (context.isInPrescription() != SubscriptionContext.InPrescription.NA) {
            map.put("In Prescription", (context.isInPrescription() == SubscriptionContext.InPrescription.TRUE));
        }
        mixpanelAPI.trackMap("View Pricing Plans", map);
    }

    @Override
    public void initiatePayment(SubscriptionContext context, Map<String, Object> product) {
        // The product map is copied, so the context keys added below go into the copy; a product
        // key with the same name as a context key is overwritten by the context value.
        Map<String, Object> map = new HashMap<>(product);
        if (context.getInAccount() != null) {
            map.put("In Account", MixpanelUtils.getMixpanelPlatform(context.getInAccount()).getValue());
        }
        if (context.getSourceFeature() != null) {
            map.put("From Feature", context.getSourceFeature().getValue());
        }
        if (context.getLimitType() != null) {
            map.put("Limit Type", context.getLimitType().getValue());
        }
        if (context.isInPrescription() != SubscriptionContext.InPrescription.NA) {
            map.put("In Prescription", (context.isInPrescription() == SubscriptionContext.InPrescription.TRUE));
        }
        mixpanelAPI.trackMap("Initiate Payment", map);
    }

    @Override
    public void accessPowerTools() {
        mixpanelAPI.track("Access Power Tools");
    }

    @Override
    public void switchToBeta() {
        // The event is tracked before the profile timestamp is set; exitBeta follows the same
        // order with its own keys.
        mixpanelAPI.track("Switch to Beta");
        Map<String, Object> people = new HashMap<>();
        people.put("Switched to Beta At", DateUtil.getIsoString(System.currentTimeMillis()));
        mixpanelAPI.getPeople().setMap(people);
    }

    @Override
    public void exitBeta() {
        mixpanelAPI.track("Exit Beta");
        Map<String, Object> people = new HashMap<>();
        people.put("Exited Beta At", DateUtil.getIsoString(System.currentTimeMillis()));
        mixpanelAPI.getPeople().setMap(people);
    }

    @Override
    public void switchAccountInPowerTools() {
        mixpanelAPI.track("Switch Account in Power Tools");
    }

    @Override
    public void reset() {
        // Flushing first sends queued events and profile updates under the current identity before
        // reset clears the distinct id and super properties.
        mixpanelAPI.flush();
        mixpanelAPI.reset();
    }
}
