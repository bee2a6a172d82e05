package com.synora.android.shared.inAppRating.inAppRatingController.listeners;

/**
 * A single-method interface, so it can be implemented with a lambda.
 */
public interface OnHappinessPointsChangedListener {
    /**
     * Callback to be evoked when total happiness points value changes.
     *
     * @param happinessPoints points dynamically calculated as event occurs.
     */
    void onHappinessPointsChanged(int happinessPoints);
}
