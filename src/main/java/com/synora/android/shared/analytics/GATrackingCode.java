/*
 * Sends upgrade-screen and payment-funnel analytics to one of two trackers obtained from Synora,
 * with the tracker chosen on every call by an integer version. Each static method branches on
 * gaVersion: 0 goes to getTracker() with GATracker.GAEvents constants, 1 goes to getV2Tracker()
 * with v2_GATracker.GAEvents constants, and any other value sends nothing and raises no error. No
 * state is kept between calls, so the methods can be called in any order and from any caller that
 * can reach the trackers.
 */
package com.synora.android.shared.analytics;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.analytics.GATracker;

/**
 * The class has no fields and only static methods, so callers use it without creating an instance.
 */
public class GATrackingCode {

    /**
     * Both branches report the same page name, so the screen appears under one name in either
     * tracker.
     */
    public static void trackUpgradeActivityPageView(int gaVersion) {

        if(gaVersion == 0)
            Synora.getTracker().trackPageView("Upgrade_Screen");
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackPageView("Upgrade_Screen");

    }

    public static void upgradePopupShownFromLimitHit(String source,int gaVersion) {
        // This is the only method that drops the event when source is empty by StringUtil.isEmpty;
        // the other methods that take a source forward it unchanged, including null.
        if (!StringUtil.isEmpty(source)) {
            if(gaVersion == 0)
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT, source);
            else if(gaVersion == 1)
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT, source);
        }
    }

    public static void upgradePopupShownFromHideButton(String source,int gaVersion) {
        // The same event name exists in both constant sets, so switching gaVersion changes only
        // which tracker receives it, not what it is called.
        if(gaVersion == 0)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON, source);
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON, source);
    }


    public static void upgradeScreenShownFromLimitHit(String source,int gaVersion) {
        if(gaVersion == 0)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP, source);
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP, source);
    }


    public static void upgradeScreenShownFromHideButton(String source,int gaVersion) {
        if(gaVersion == 0)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON, source);
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON, source);

    }


    /**
     * Source is passed straight through as the event label, with no check for empty or null.
     */
    public static void tweetToUpgrade(String source,int gaVersion) {
        if(gaVersion == 0)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TWEET_TO_UPGRADE, source);
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_TWEET_TO_UPGRADE, source);

    }


    /**
     * The label is null because this entry point takes no source argument.
     */
    public static void upgradeScreenShownFromSettings(int gaVersion) {
        if(gaVersion == 0)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS, null);
        else if(gaVersion == 1)
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS, null);
    }


    public static void planSelected(int gaVersion,boolean fromSettings, String planId) {
        // For both versions, fromSettings picks the settings or popup variant of the event and
        // planId becomes the label; for example gaVersion 1, fromSettings false and planId "p"
        // sends EVENT_PLAN_SELECTED_FROM_POPUP with label "p" to the V2 tracker.
        if(gaVersion == 0) {
            if (fromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_POPUP, planId);
            }
        }else if(gaVersion == 1) {
            if (fromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SELECTED_FROM_POPUP, planId);
            }
        }
    }

    public static void paymentSuccess(int gaVersion,boolean fromSettings, String planId) {
        // Follows the same version-then-origin branching as planSelected, using the success
        // events.
        if(gaVersion == 0) {
            if (fromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_POPUP, planId);
            }
        }else if(gaVersion == 1) {
            if (fromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_SUCCESS_FROM_POPUP, planId);
            }
        }
    }

    public static void paymentFailure(int gaVersion,boolean fromSettings, String planId) {
        // Same branching as paymentSuccess, but reports the failure events; a gaVersion other than
        // 0 or 1 records nothing.
        if(gaVersion == 0) {
            if (fromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_POPUP, planId);
            }
        }else if(gaVersion == 1) {
            if (fromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_FAILURE_FROM_POPUP, planId);
            }
        }
    }

    public static void userCancelledPayment(int gaVersion,boolean fromSettings, String planId) {
        // Reports a user-cancelled payment with the same branching; a null planId is passed on as
        // the label unchanged.
        if(gaVersion == 0) {
            if (fromSettings) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_SETTINGS, planId);
            } else {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_POPUP, planId);
            }
        }else if(gaVersion == 1) {
            if (fromSettings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_SETTINGS, planId);
            } else {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PLAN_CANCELLED_FROM_POPUP, planId);
            }
        }
    }

}
