/*
 * Reports page views and events for the upgrade and payment flow, routing each call by an integer
 * UI version. Version 0 goes to Synora.getTracker() with GATracker.GAEvents constants, and version
 * 1 goes to Synora.getV2Tracker() with the matching v2_GATracker.GAEvents constants. Any other
 * version value sends nothing and raises no error. Every method is static and shares no state, so
 * calls may come in any order. The label is the caller's event label or, for plan and payment
 * calls, the plan id.
 */
package com.synora.android.analytics;

import com.synora.android.app.Synora;
import com.synora.android.shared.analytics.GATracker;
import com.synora.android.shared.util.StringUtil;

/**
 * Holds only static methods and no fields, and each method repeats the same version switch, so
 * supporting another UI version means adding a branch to every method.
 */
public class GATrackingCode {

    /**
     * Both branches send the same page name, "Upgrade_Screen", and only the tracker differs. For
     * example, uiVersion 2 fails both checks and nothing is tracked.
     */
    public static void trackUpgradeActivityPageView(int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackPageView("Upgrade_Screen");

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackPageView("Upgrade_Screen");
        }
    }

    public static void upgradePopupShownFromLimitHit(String eventLabel, int uiVersion) {
        // This is the only method that checks its label: when StringUtil.isEmpty reports the label
        // empty, no event is sent for either version.
        if (!StringUtil.isEmpty(eventLabel)) {
            if (uiVersion == 0) {
                // Version 0
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT, eventLabel);

            } else if (uiVersion == 1){
                // Version 1

                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT, eventLabel);
            }
        }
    }

    /**
     * Forwards eventLabel unchecked, unlike upgradePopupShownFromLimitHit, so an empty label is
     * still sent.
     */
    public static void upgradePopupShownFromHideButton(String eventLabel, int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON, eventLabel);

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON, eventLabel);
        }
    }

    /**
     * Uses the constant for the screen opened from the limit-hit popup, so it reports a step
     * separate from the popup event above.
     */
    public static void upgradeScreenShownFromLimitHit(String eventLabel, int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP, eventLabel);

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP, eventLabel);
        }
    }

    public static void upgradeScreenShownFromHideButton(String eventLabel, int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON, eventLabel);

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON, eventLabel);
        }
    }

    public static void tweetToUpgrade(String eventLabel, int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TWEET_TO_UPGRADE, eventLabel);

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_TWEET_TO_UPGRADE, eventLabel);
        }
    }

    /**
     * Takes no label parameter and passes null as the label to either tracker.
     */
    public static void upgradeScreenShownFromSettings(int uiVersion) {
        if (uiVersion == 0) {
            // Version 0
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS, null);

        } else if (uiVersion == 1){
            // Version 1

            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS, null);
        }
    }

    /**
     * Chooses one of four constants from two inputs: uiVersion picks the tracker and
     * isPlanSelectedFromSettings picks the settings or popup event, with planId as the label. For
     * example, uiVersion 1 with false sends v2_GATracker's EVENT_PLAN_SELECTED_FROM_POPUP labelled
     * with planId.
     */
    public static void planSelected(int uiVersion, boolean isPlanSelectedFromSettings, String planId) {
        if (uiVersion == 0) {
            // Version 0
            if (isPlanSelectedFromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_POPUP, planId);
            }

        } else if (uiVersion == 1){
            // Version 1
            if (isPlanSelectedFromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_POPUP, planId);
            }
        }
    }

    /**
     * Follows planSelected's layout with the SUCCESS constants; the settings flag chooses between
     * the FROM_SETTINGS and FROM_POPUP outcome events.
     */
    public static void paymentSuccess(int uiVersion, boolean isPlanSelectedFromSettings, String planId) {
        if (uiVersion == 0) {
            // Version 0
            if (isPlanSelectedFromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_POPUP, planId);
            }

        } else if (uiVersion == 1){
            // Version 1
            if (isPlanSelectedFromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_POPUP, planId);
            }
        }
    }

    /**
     * Failure counterpart of paymentSuccess, where an unknown uiVersion drops the event in the
     * same way.
     */
    public static void paymentFailure(int uiVersion, boolean isPlanSelectedFromSettings, String planId) {
        if (uiVersion == 0) {
            // Version 0
            if (isPlanSelectedFromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_POPUP, planId);
            }

        } else if (uiVersion == 1){
            // Version 1
            if (isPlanSelectedFromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_POPUP, planId);
            }
        }
    }

    /**
     * Cancellation counterpart, also labelled with planId; together with the success and failure
     * methods it gives three possible outcomes for each plan and origin.
     */
    public static void userCancelledPayment(int uiVersion, boolean isPlanSelectedFromSettings, String planId) {
        if (uiVersion == 0) {
            // Version 0
            if (isPlanSelectedFromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_POPUP, planId);
            }

        } else if (uiVersion == 1){
            // Version 1
            if (isPlanSelectedFromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_POPUP, planId);
            }
        }
    }
}
