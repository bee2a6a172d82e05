/*
 * Builds and exports a record of how a user reached a paid-upgrade prompt: which feature, which
 * entry point (source), which limit was hit, which platform account, and whether the prompt was
 * shown inside a prescription flow. Static factories each fill the subset of fields that one entry
 * point knows and leave the rest null, or NA for inPrescription. getHashMap then turns whatever is
 * set into named analytics properties and drops null or NA fields. The prescription factories log
 * a problem and return null on input they cannot map. newInstanceFromV1 throws instead, and
 * newInstanceFromPublishPostUpload may change the context the post already holds rather than make
 * a new one.
 */
package com.synora.android.shared.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.analytics.AnalyticsConstants.Feature;
import com.synora.android.shared.analytics.AnalyticsConstants.LimitType;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorCodes;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.presenter.TailoredPostPreviewPresenter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase.FlowType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * All fields are public and mutable, so a caller can adjust a context after a factory returns it.
 * newInstanceFromPublishPostUpload relies on this to overwrite a context that is already attached
 * to a post.
 */
public class SubscriptionContext implements Serializable {
    public AnalyticsConstants.Feature feature;
    /**
     * Holds the string value of an AnalyticsConstants.PaymentSource rather than the enum, and
     * getHashMap writes it out under "Source" unchanged.
     */
    public String source;
    public AnalyticsConstants.LimitType limitType;
    /**
     * Exported through AnalyticsUtils.getAnalyticsPlatform, so the property value is the analytics
     * form of the platform, not the Platform constant itself.
     */
    public Platform inAccount;
    /**
     * Defaults to NA, so any factory that never assigns it produces a context whose getHashMap
     * output has no "In Prescription" key.
     */
    public InPrescription inPrescription = InPrescription.NA;
    /**
     * Merged into getHashMap output last, so its entries can replace the computed properties.
     */
    public Map<String, String> extraProperties;
    /**
     * Not read by getHashMap; only the accessor pair below touches it, and it stays false unless a
     * caller sets it.
     */
    public boolean isTweetToIncreaseLimitEnable;

    /**
     * The explicit null and NA assignments here and in several factories below only repeat the
     * defaults of a fresh instance, so the result carries just the SETTINGS source.
     */
    public static SubscriptionContext newInstanceManualUpgradeLaunched() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.SETTINGS.getValue();
        subscriptionContext.feature = null;
        subscriptionContext.inPrescription = InPrescription.NA;
        subscriptionContext.limitType = null;
        subscriptionContext.inAccount = null;
        subscriptionContext.extraProperties = null;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromDeeplinking() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.DEEPLINK.getValue();
        subscriptionContext.feature = null;
        subscriptionContext.inPrescription = InPrescription.NA;
        subscriptionContext.limitType = null;
        subscriptionContext.inAccount = null;
        subscriptionContext.extraProperties = null;
        return subscriptionContext;
    }

    /**
     * Only source and feature are set, so the exported map holds just "Source" and "From Feature".
     */
    public static SubscriptionContext newInstanceFromContentReco() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.PRESCRIPTION.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.CONTENT_RECO;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromMentions() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.PRESCRIPTION.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.MENTIONS;
        return subscriptionContext;
    }

    /**
     * Differs from newInstanceFromMentions only in using the MENTIONS_MENU source instead of
     * PRESCRIPTION.
     */
    public static SubscriptionContext newInstanceFromMentionsv2() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.MENTIONS_MENU.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.MENTIONS;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromTailoredPost(PublishPost publishPost, TailoredPostPreviewPresenter.View.Source source) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        // Switching on a null source throws NullPointerException. A constant not listed leaves
        // source null, and getHashMap then omits "Source", so the map can come out empty.
        switch (source) {
            case CONTENT:
                subscriptionContext.source = AnalyticsConstants.PaymentSource.CONTENT.getValue();
                break;
            case PRESCRIPTION:
                subscriptionContext.source = AnalyticsConstants.PaymentSource.PRESCRIPTION.getValue();
                break;
            case FIREBOT:
                subscriptionContext.source = AnalyticsConstants.PaymentSource.BOTKIT.getValue();
                break;
            default:
                subscriptionContext.source = null;
                break;
        }

        return subscriptionContext;

    }

    public static SubscriptionContext newInstanceBotkit() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.BOTKIT.getValue();
        return subscriptionContext;
    }

    /**
     * contentType must be non-null, because the switch below throws NullPointerException on null.
     */
    public static SubscriptionContext newInstanceFromContent(MyFeedPresenter.View.ContentType contentType, int limitCode) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.inPrescription = InPrescription.FALSE;
        // The limit code goes through two conversions: ErrorCodes turns the int into its own
        // LimitType, and AnalyticsUtils maps that to the analytics LimitType.
        subscriptionContext.limitType = AnalyticsUtils.getLimitType(ErrorCodes.getLimitType(limitCode));
        subscriptionContext.source = AnalyticsConstants.PaymentSource.CONTENT.getValue();

        // There is no default branch, so a content type outside these four leaves feature null and
        // "From Feature" out of the exported map.
        switch (contentType) {
            case IMAGE_RECO:
                subscriptionContext.feature = AnalyticsConstants.Feature.IMAGE_RECO;
                break;
            case CONTENT_RECO:
                subscriptionContext.feature = AnalyticsConstants.Feature.CONTENT_RECO;
                break;
            case SMART_POST:
                subscriptionContext.feature = AnalyticsConstants.Feature.SMART_POSTS;
                break;
            case RSS:
                subscriptionContext.feature = AnalyticsConstants.Feature.RSS;
                break;
        }
        return subscriptionContext;
    }

    /**
     * The limit code goes through the same two-step conversion as in newInstanceFromContent.
     */
    public static SubscriptionContext newInstanceFromStatistics(int limitCode) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.inPrescription = InPrescription.FALSE;
        subscriptionContext.limitType = AnalyticsUtils.getLimitType(ErrorCodes.getLimitType(limitCode));
        subscriptionContext.source = AnalyticsConstants.PaymentSource.CONTENT.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.STATISTICS_DATE_RANGE;

        // This assignment runs after the CONTENT one above, so the returned context always carries
        // the STATISTICS source.
        subscriptionContext.source = AnalyticsConstants.PaymentSource.STATISTICS.getValue();
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromMyProfile() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.source = AnalyticsConstants.PaymentSource.MY_PROFILE.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.ADD_ACCOUNT;
        // The analytics limit type comes from converting ErrorCodes.LimitType.AUTH_LIMIT_HIT, not
        // from any runtime error code.
        subscriptionContext.limitType = AnalyticsUtils.getLimitType(ErrorCodes.LimitType.AUTH_LIMIT_HIT);
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromAddAccount(AddAccountPresenter.View.LaunchSource launchSource) {
        // The launch source is mapped through AnalyticsUtils. The result is dereferenced below
        // without a check, so this call must return a PaymentSource.
        AnalyticsConstants.PaymentSource paymentSource = AnalyticsUtils.getPaymentLaunchSource(launchSource);

        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.inAccount = null;
        subscriptionContext.feature = AnalyticsConstants.Feature.ADD_ACCOUNT;
        subscriptionContext.limitType = null;
        subscriptionContext.source = paymentSource.getValue();
        subscriptionContext.inPrescription = InPrescription.NA;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceUpgradeIconMenuBar() {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.inAccount = null;
        subscriptionContext.feature = null;
        subscriptionContext.limitType = null;
        subscriptionContext.source = AnalyticsConstants.PaymentSource.MENU_BAR.getValue();
        subscriptionContext.inPrescription = InPrescription.NA;
        return subscriptionContext;
    }

    /**
     * Carries only caller-supplied properties, so getHashMap returns exactly the entries of
     * extraProperties, or an empty map when it is null.
     */
    public static SubscriptionContext newInstance(Map<String, String> extraProperties) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.feature = null;
        subscriptionContext.source = null;
        subscriptionContext.inAccount = null;
        subscriptionContext.inPrescription = InPrescription.NA;
        subscriptionContext.limitType = null;
        subscriptionContext.extraProperties = extraProperties;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromPublishPostUpload(PublishPost publishPost, ErrorVo errorVo, boolean inPres) {
        SubscriptionContext subscriptionContext;
        // When the post already has a context, that same object is reused and overwritten field by
        // field. The post therefore sees the new inPrescription, source, feature, limitType and
        // inAccount too, and only extraProperties and the tweet flag survive.
        if (publishPost.getSubscriptionContext() == null) {
            subscriptionContext = new SubscriptionContext();
        } else {
            subscriptionContext = publishPost.getSubscriptionContext();
        }
        // inPrescription always ends as TRUE or FALSE here, never NA, so "In Prescription" is
        // always exported for upload failures.
        if (inPres) {
            subscriptionContext.inPrescription = InPrescription.TRUE;
        } else {
            subscriptionContext.inPrescription = InPrescription.FALSE;
        }
        // A rescheduled post reports the TIMELINE source; every other compose type reports
        // COMPOSE.
        if (publishPost.getComposeType() == PublishPost.ComposeType.RESCHEDULE) {
            subscriptionContext.source = AnalyticsConstants.PaymentSource.TIMELINE.getValue();
        } else {
            subscriptionContext.source = AnalyticsConstants.PaymentSource.COMPOSE.getValue();
        }

        // The feature is derived from both the post's source enum and its raw source value through
        // AnalyticsUtils.
        subscriptionContext.feature = AnalyticsUtils.getPublishFeature(publishPost.getSourceEnum(), publishPost.getSource());
        // Each listed error code picks one analytics limit type. Any other code, for example 0,
        // sets limitType to null, which clears any value the reused context held before.
        switch (errorVo.getBuffrErrorCode()) {
            case 91901:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.PINTEREST_PUBLISH;
                break;
            case 91902:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.POSTING_FREQUENCY;
                break;
            case 91903:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.MAX_SCHEDULE_AHEAD;
                break;
            case 91904:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.POSTS_QUEUED;
                break;
            case 91905:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.AUTH_LIMIT_HIT;
                break;
            default:
                subscriptionContext.limitType = null;
        }

        // Cleared even on a reused context, so a platform stored there earlier is not exported.
        subscriptionContext.inAccount = null;
        return subscriptionContext;
    }

    /**
     * Unlike the upload factory, this always builds a new context and records the account the
     * failure occurred in.
     */
    public static SubscriptionContext newInstanceFromTimelineFreqFailed(ErrorVo errorVo, Platform account) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.inPrescription = InPrescription.NA;
        subscriptionContext.source = AnalyticsConstants.PaymentSource.PUBLISH.getValue();
        subscriptionContext.feature = AnalyticsConstants.Feature.PUBLISH_TIMELINE;

        // Only four of the codes handled in newInstanceFromPublishPostUpload appear here, so the
        // code that maps to AUTH_LIMIT_HIT there falls to the default and yields null.
        switch (errorVo.getBuffrErrorCode()) {
            case 91901:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.PINTEREST_PUBLISH;
                break;
            case 91902:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.POSTING_FREQUENCY;
                break;
            case 91903:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.MAX_SCHEDULE_AHEAD;
                break;
            case 91904:
                subscriptionContext.limitType = AnalyticsConstants.LimitType.POSTS_QUEUED;
                break;
            default:
                subscriptionContext.limitType = null;
        }
        subscriptionContext.inAccount = account;
        return subscriptionContext;
    }

    public static SubscriptionContext newInstanceFromPrescription(PrescriptionBase prescriptionBase) {

        // Resolved before the feature checks, so an unhandled flow type is logged by
        // getPaymentSourceFromFlowType even when the feature check later fails.
        AnalyticsConstants.PaymentSource source = getPaymentSourceFromFlowType(prescriptionBase.getFlowType());

        Feature feature = null;
        // The prescription feature is checked first, and the type string is only consulted when no
        // feature matches. A prescription with feature FANS is reported as FANS even if its type
        // is update frequency.
        if (PrescriptionBase.Feature.ALL_FOLLOWING == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.ALL_FOLLOWING;
        } else if (PrescriptionBase.Feature.COPY_FOLLOWERS == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.COPY_FOLLOWERS;
        } else if (PrescriptionBase.Feature.FANS == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.FANS;
        } else if (PrescriptionBase.Feature.INACTIVE_FOLLOWING == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.INACTIVE_FOLLOWING;
        } else if (PrescriptionBase.Feature.KEYWORD_FOLLOW == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.KEYWORD_FOLLOW;
        } else if (PrescriptionBase.Feature.NON_FOLLOWERS == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.NON_FOLLOWERS;
        } else if (PrescriptionBase.Feature.ADMIRERS == prescriptionBase.getFeature()) {
            feature = AnalyticsConstants.Feature.ADMIRERS;
        } else if (PrescriptionBase.Type.PrescriptionTypeUpdateFrequency.toString().equalsIgnoreCase(prescriptionBase.getType())) {
            feature = AnalyticsConstants.Feature.UPDATE_FREQUENCY;
        } else {
            // The exception is thrown and caught at once, so it is logged through Timber with a
            // stack trace and never reaches the caller. The caller only gets null.
            try {
                throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature(), prescriptionBase.getType()));
            } catch (IllegalArgumentException e) {
                Timber.e(e);
            }
            return null;
        }

        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.feature = feature;
        // Only the Prescription flow type counts as TRUE. Every other flow type, including one
        // with no payment source, gives FALSE.
        subscriptionContext.inPrescription = prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Prescription ? InPrescription.TRUE : InPrescription.FALSE;
        // A null payment source leaves source null, and "Source" is then omitted from the exported
        // map.
        subscriptionContext.source = source != null ? source.getValue() : null;

        return subscriptionContext;
    }

    /**
     * Returns a context only for the MAIN action on an update-frequency prescription. Every other
     * combination, and any prescription newInstanceFromPrescription rejects, returns null.
     */
    public static SubscriptionContext newInstanceFromPrescriptionAction(PrescriptionBase prescriptionBase, PrescriptionBase.ActionType actionType) {

        SubscriptionContext subscriptionContext = newInstanceFromPrescription(prescriptionBase);
        if (subscriptionContext == null) {
            return null;
        }

        switch (actionType) {
            case MAIN:
                // Here getType() is the receiver, so the prescription's type must be non-null on
                // the MAIN path.
                if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUpdateFrequency.toString())) {
                    subscriptionContext.limitType = LimitType.POSTING_FREQUENCY;
                    // The account platform comes from the prescription's auth, so getAuth() must
                    // be non-null for update-frequency prescriptions.
                    subscriptionContext.inAccount = prescriptionBase.getAuth().getPlatform();
                } else {
                    // As in newInstanceFromPrescription, the exception only reports the unexpected
                    // case, here to Crashlytics, before null is returned.
                    try {
                        throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature().toString(), prescriptionBase.getType()));
                    } catch (IllegalArgumentException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return null;
                }
                break;
            // Any action type other than MAIN is reported the same way and yields null.
            default:
                try {
                    throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature().toString(), prescriptionBase.getType()));
                } catch (IllegalArgumentException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return null;
        }

        return subscriptionContext;
    }

    /**
     * The daily limit type is required and is mapped first. Whitelist and blacklist share one
     * analytics limit type across platforms, while the action picks both the feature and the
     * platform.
     */
    public static SubscriptionContext newInstanceFromV1(DailyLimitType dailyLimitType, Action action) {

        LimitType limitType = null;
        switch (dailyLimitType) {
            case UNFOLLOW:
                limitType = LimitType.UNFOLLOW;
                break;
            case FOLLOW:
                limitType = LimitType.FOLLOW;
                break;
            case WHITELIST:
            case INSTAGRAM_WHITELIST:
                limitType = LimitType.WHITELIST;
                break;
            case BLACKLIST:
            case INSTAGRAM_BLACKLIST:
                limitType = LimitType.BLACKLIST;
                break;
            // Unlike the prescription factories, an unmapped limit type throws
            // IllegalArgumentException to the caller instead of returning null.
            default:
                throw new IllegalArgumentException(String.format("dailyLimitType : %s, action : %s", dailyLimitType.toString(), action.toString()));
        }

        Feature feature = null;
        Platform platform = null;
        // A null action is accepted and leaves feature and platform null. For example, FOLLOW with
        // a null action yields limitType FOLLOW and nothing else but source and inPrescription.
        if (action != null) {
            switch (action) {
                case ALL_FOLLOWING:
                    feature = Feature.ALL_FOLLOWING;
                    platform = Platform.TWITTER;
                    break;
                case COPY_FOLLOWER:
                    feature = Feature.COPY_FOLLOWERS;
                    platform = Platform.TWITTER;
                    break;
                case FANS:
                    feature = Feature.FANS;
                    platform = Platform.TWITTER;
                    break;
                case INSTAGRAM_FANS:
                    feature = Feature.FANS;
                    platform = Platform.INSTAGRAM;
                    break;
                case INACTIVE_USERS:
                    feature = Feature.INACTIVE_FOLLOWING;
                    platform = Platform.TWITTER;
                    break;
                case NON_FOLLOWERS:
                    feature = Feature.NON_FOLLOWERS;
                    platform = Platform.TWITTER;
                    break;
                case INSTAGRAM_NON_FOLLOWERS:
                    feature = Feature.NON_FOLLOWERS;
                    platform = Platform.INSTAGRAM;
                    break;
                case WHO_FOLLOWED_ME:
                    feature = Feature.RECENT_FOLLOWERS;
                    platform = Platform.TWITTER;
                    break;
                case INSTAGRAM_WHO_FOLLOWED_ME:
                    feature = Feature.RECENT_FOLLOWERS;
                    platform = Platform.INSTAGRAM;
                    break;
                case WHO_UNFOLLOWED_ME:
                    feature = Feature.RECENT_UNFOLLOWERS;
                    platform = Platform.TWITTER;
                    break;
                case INSTAGRAM_WHO_UNFOLLOWED_ME:
                    feature = Feature.RECENT_UNFOLLOWERS;
                    platform = Platform.INSTAGRAM;
                    break;
                case NEARBY:
                    feature = Feature.KEYWORD_FOLLOW;
                    platform = Platform.TWITTER;
                    break;
                default:
                    throw new IllegalArgumentException(String.format("dailyLimitType : %s, action : %s", dailyLimitType.toString(), action.toString()));
            }
        }

        // For example, INSTAGRAM_WHITELIST with INSTAGRAM_FANS gives limitType WHITELIST, feature
        // FANS and inAccount INSTAGRAM, with the POWER_MENU source and inPrescription FALSE.
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.feature = feature;
        subscriptionContext.limitType = limitType;
        subscriptionContext.inPrescription = InPrescription.FALSE;
        subscriptionContext.inAccount = platform;
        subscriptionContext.source = AnalyticsConstants.PaymentSource.POWER_MENU.getValue();
        return subscriptionContext;
    }

    /**
     * Delegates to the explicit overload with fixed values, so its output has the same source and
     * inPrescription as newInstanceFromV1.
     */
    public static SubscriptionContext newInstanceFromV1Admirer() {
        return newInstanceFromV1(Platform.INSTAGRAM, Feature.ADMIRERS, LimitType.LIKE_IMAGE);
    }

    /**
     * The null limit type means "Limit Type" is left out of the exported map.
     */
    public static SubscriptionContext newInstanceFromV1HidePreviouslyFollowed() {
        return newInstanceFromV1(Platform.TWITTER, Feature.HIDE_PREVIOUSLY_FOLLOWED, null);
    }

    /**
     * Takes the three values directly, with no mapping or validation, and applies the same
     * POWER_MENU source and FALSE inPrescription as the enum-mapping overload.
     */
    public static SubscriptionContext newInstanceFromV1(Platform platform, Feature feature, LimitType limitType) {
        SubscriptionContext subscriptionContext = new SubscriptionContext();
        subscriptionContext.feature = feature;
        subscriptionContext.limitType = limitType;
        subscriptionContext.inAccount = platform;
        subscriptionContext.inPrescription = InPrescription.FALSE;
        subscriptionContext.source = AnalyticsConstants.PaymentSource.POWER_MENU.getValue();
        return subscriptionContext;
    }

    /**
     * This and the queue-meter variant differ only in source; inPrescription stays NA.
     */
    public static SubscriptionContext newInstanceFromPostingScheduleActivityTimeline() {
        SubscriptionContext context = new SubscriptionContext();
        context.source = AnalyticsConstants.PaymentSource.TIMELINE.getValue();
        context.feature = AnalyticsConstants.Feature.POSTING_SCHEDULE;
        return context;
    }

    public static SubscriptionContext newInstanceFromPostingScheduleActivityQueuemeter() {
        SubscriptionContext context = new SubscriptionContext();
        context.source = AnalyticsConstants.PaymentSource.QUEUE_METER.getValue();
        context.feature = AnalyticsConstants.Feature.POSTING_SCHEDULE;
        return context;

    }

    /**
     * Maps six flow types to payment sources. Any other value, including null, is logged through
     * Timber as an IllegalStateException and returns null, so callers must handle a null result.
     */
    public static AnalyticsConstants.PaymentSource getPaymentSourceFromFlowType(PrescriptionBase.FlowType flowType) {
        AnalyticsConstants.PaymentSource paymentSource = null;
        if (flowType == FlowType.MyProfile) {
            paymentSource = AnalyticsConstants.PaymentSource.MY_PROFILE;
        } else if (flowType == FlowType.Prescription) {
            paymentSource = AnalyticsConstants.PaymentSource.PRESCRIPTION;
        } else if (flowType == FlowType.PowerFeatureMenu) {
            paymentSource = AnalyticsConstants.PaymentSource.POWER_MENU;
        } else if (flowType == FlowType.Settings) {
            paymentSource = AnalyticsConstants.PaymentSource.SETTINGS;
        } else if (flowType == PrescriptionBase.FlowType.QueueMeter) {
            paymentSource = AnalyticsConstants.PaymentSource.QUEUE_METER;
        } else if (flowType == FlowType.DeepLink) {
            paymentSource = AnalyticsConstants.PaymentSource.DEEPLINK;
        } else {
            // The null check keeps the log call from throwing when flowType itself is null; "null"
            // is logged instead.
            Timber.e(new IllegalStateException("This flow type is not Handled"), "FlowType : %s", flowType != null ? flowType.toString() : "null");
        }
        return paymentSource;
    }

    /**
     * Defaults to false on every factory-built context, since no factory sets it.
     */
    public boolean isTweetToIncreaseLimitEnable() {
        return isTweetToIncreaseLimitEnable;
    }

    public void setTweetToIncreaseLimitEnable(boolean tweetToIncreaseLimitEnable) {
        isTweetToIncreaseLimitEnable = tweetToIncreaseLimitEnable;
    }

    public String getSource() {
        return source;
    }

    public Feature getFeature() {
        return feature;
    }

    public LimitType getLimitType() {
        return limitType;
    }

    public InPrescription getInPrescription() {
        return inPrescription;
    }

    public Platform getInAccount() {
        return inAccount;
    }

    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    /**
     * This context as analytics properties, under the names the payment events use. Values that
     * are not set are left out; the extra properties are added as they are.
     */
    public HashMap<String, Object> getHashMap() {
        // A new map is built on each call, so callers may change it without affecting this
        // context.
        HashMap<String, Object> properties = new HashMap<>();
        if (inAccount != null) {
            // The platform is translated by AnalyticsUtils before export, so the value is that
            // analytics platform's string.
            properties.put("In Account", AnalyticsUtils.getAnalyticsPlatform(inAccount).getValue());
        }
        if (feature != null) {
            properties.put("From Feature", feature.getValue());
        }
        if (limitType != null) {
            properties.put("Limit Type", limitType.getValue());
        }
        // The three-state enum becomes a Boolean: TRUE gives true, FALSE gives false, and NA omits
        // the key entirely.
        if (inPrescription != InPrescription.NA) {
            properties.put("In Prescription", inPrescription == InPrescription.TRUE);
        }
        if (source != null) {
            properties.put("Source", source);
        }
        // Added last, so an extra entry under a computed key such as "Source" replaces the
        // computed value.
        if (extraProperties != null) {
            properties.putAll(extraProperties);
        }
        return properties;
    }

    /**
     * NA is distinct from FALSE: NA means the flow does not apply and drops the property, while
     * FALSE exports false.
     */
    public enum InPrescription {TRUE, FALSE, NA}
}
