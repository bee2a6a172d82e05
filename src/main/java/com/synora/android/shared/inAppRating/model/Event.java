/*
 * Lists the app events that earn or cost happiness points, each pairing a display name with a
 * point value. Most values are fixed constants; the two account-change entries take theirs from
 * static methods run while the enum class initializes.
 */
package com.synora.android.shared.inAppRating.model;

import com.synora.android.shared.app.Synora;

/**
 * This enum contains all the event names using which they are referenced.
 */
public enum Event {
    /**
     * This call runs during Event's static initialization, so Synora.getInstance() and its
     * happiness manager are consulted the first time any Event constant is touched.
     */
    UPGRADE_ACCOUNT("Upgrade Account", getUpgradeAccountEventPoints()),
    DOWNGRADE_ACCOUNT("Downgrade Account", getDowngradeAccountEventPoints()),
    POSTED_VIA_PRO_EDIT("Posted via Pro Edit", 10),
    SAVE_HASHTAG_SET("Save Hashtag Set", 10),
    SCHEDULE_POST("Scheduled Post", 10),
    RESCHEDULE("Re-Scheduled Post", 10),
    APP_OPEN_ACTION("App Open Action", 100),
    ADD_ACCOUNT("Add Account Complete", 10),
    ERROR("Error", -2),
    UNKNOWN("Unknown", 0),
    RATE_US_CLICKED("Rate Us Clicked", 0),
    OPEN_RATE_US_POPUP("Open rate up popup", 0),
    TWITTER_PRIMARY_ACTION("Twitter Primary Actions", 1),
    INSTAGRAM_PRIMARY_ACTION("Instagram Primary Actions", 1),
    POWER_FEATURE_COMPLETE("Primary Action Complete", 0),
    PRESCRIPTION_COMPLETED("Prescription Completed", 1),
    PRESCRIPTION_SET_COMPLETED("Prescription Set Completed", 0),
    PAYMENT_COMPLETED("Payment Completed", 0);

    public String eventName;
    public int happinessPoints;

    Event(String eventName, int happinessPoints) {
        this.eventName = eventName;
        this.happinessPoints = happinessPoints;
    }

    public String getEventName() {
        return eventName;
    }

    public int getHappinessPoints() {
        return happinessPoints;
    }

    /**
     * Returns 10 whether or not an InAppRating is available.
     */
    public static int getUpgradeAccountEventPoints() {
        InAppRating inAppRating = Synora.getInstance().getUserHappinessManager().getInAppRating();
        if(inAppRating != null) {
            inAppRating.getConfig();
        }
        return 10;
    }

    /**
     * Fixed at -10, so a downgrade lowers the score.
     */
    public static int getDowngradeAccountEventPoints() {
        return -10;
    }
};
