/*
 * Declares the analytics calls that implementations report, grouped as user session and identity
 * (login, sign-up, launch, registration, reset), publishing, prescription list progress, the
 * subscription and payment funnel, Instagram onboarding and posting screens, beta switching, and a
 * passthrough for a prebuilt AnalyticsV2 event. It holds no state or logic, so every effect comes
 * from the implementing class.
 */
package com.synora.android.analytics;

import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.Map;

public interface AnalyticsService {

    void login();

    /**
     * Besides the post itself, callers pass its content length, a profile count and a
     * String-to-String map of contextual content.
     */
    void publishPost(PublishPost publishPost, int contentLength, int profileCount, Map<String, String> contextualContent);

    void sendScheduledPost();

    void signUpStart();

    void signUpComplete();

    /**
     * Takes the launch medium as a typed MixpanelConstants.AppLaunchMedium together with a
     * separate raw string value.
     */
    void appLaunch(UserDetailVo user, MixpanelConstants.AppLaunchMedium appLaunchMedium, String rawValue);

    void updateUserProfile(UserDetailVo user);

    void reset();

    void trackNotificationOpened(String attribution);

    void setGcmToken(String gcmToken);

    void registerNewUser(String userId);

    void registerExistingUser(String userId);

    /**
     * Takes the same two totals as completePrescriptionsList, so start and completion of a list
     * can be compared.
     */
    void startPrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions);

    void completePrescriptionsList(int totalPrescriptions, int totalSupportedPrescriptions);

    void viewPrescription(PrescriptionBase prescription);

    void completePrescription(PrescriptionBase prescription);

    void skipPrescription(PrescriptionBase prescription);

    void accessPowerTools();

    void switchAccountInPowerTools();

    void viewUpgradeGate(SubscriptionContext subscriptionContext);

    void viewPricingPlans(SubscriptionContext subscriptionContext);

    /**
     * Unlike the other subscription calls, it also accepts a String-to-Object property map
     * alongside the SubscriptionContext.
     */
    void initiatePayment(SubscriptionContext subscriptionContext, Map<String, Object> properties);

    void limitHit(SubscriptionContext subscriptionContext);

    void reviewScreenCompleted(ValidationSchema.Rule.Component component, Platform platform);

    void exploreInstagramFue(MixpanelConstants.InstagramFueScreen instagramFueScreen);

    void switchToBeta();

    void exitBeta();

    void exploreFeature(MixpanelConstants.Feature feature, Platform platform);

    void openInstagramToPost(MixpanelConstants.PostToInstagramSource postToInstagramSource);

    void ignoreContentRecoArticle(MixpanelConstants.ContentRecoSource contentRecoSource);

    void viewPostToInstagramScreen(MixpanelConstants.PostToInstagramSource postToInstagramSource);

    void viewPostToInstagramVideo(int postToInstagramVideoIndex);

    /**
     * Accepts an already built AnalyticsV2.Event instead of named arguments, for events that have
     * no dedicated method here.
     */
    void fireRawEvent(AnalyticsV2.Event event);

    void instagramFueStart();

    void instagramFueComplete();
}
