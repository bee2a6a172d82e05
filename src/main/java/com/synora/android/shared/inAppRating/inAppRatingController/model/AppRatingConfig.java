/*
 * Holds the tunable numbers for the rating flow: a happiness-points threshold and two day
 * intervals. Each getter treats an unset field (zero) as missing and returns its default instead.
 */
package com.synora.android.shared.inAppRating.inAppRatingController.model;

/**
 * Model containing variable inputs which dictates flow of the app rating feature.
 */
public class AppRatingConfig {

    public int happinessPointsThreshold;

    public int daysIntervalBetweenHappinessPointsReset;

    public int daysIntervalBetweenTwoAppRatePopup;

    public final int DEFAULT_HAPPINESS_POINTS_THRESHOLD = 100;

    public final int DEFAULT_DAYS_INTERVAL_BETWEEN_HAPPINESS_POINTS_RESET = 14;

    public final int DEFAULT_DAYS_INTERVAL_BETWEEN_RATING_POPUP = 40;

    public static AppRatingConfig newDefaultInstance() {
        return new AppRatingConfig();
    }

    public int getHappinessPointsThreshold() {
        // A threshold of 0 cannot be configured: happinessPointsThreshold = 0 yields 100, while 50
        // yields 50. The two interval getters below follow the same rule, with 14 and 40 days.
        return happinessPointsThreshold != 0 ? happinessPointsThreshold : DEFAULT_HAPPINESS_POINTS_THRESHOLD;
    }

    public int getDaysIntervalBetweenHappinessPointsReset() {
        return daysIntervalBetweenHappinessPointsReset != 0 ? daysIntervalBetweenHappinessPointsReset : DEFAULT_DAYS_INTERVAL_BETWEEN_HAPPINESS_POINTS_RESET;
    }

    public int getDaysIntervalBetweenTwoAppRatePopup() {
        return daysIntervalBetweenTwoAppRatePopup != 0 ? daysIntervalBetweenTwoAppRatePopup : DEFAULT_DAYS_INTERVAL_BETWEEN_RATING_POPUP;
    }
}
