package com.synora.android.shared.inAppRating.inAppRatingController.listeners;

/**
 * Carries the same four values as the interaction callbacks, so display and click events can be
 * reported with matching fields.
 */
public interface OnAppRatingPopupDisplayListener {
    /**
     * Callback method to be triggered when app rating popup is displayed to the user.
     *
     * @param eventValue      value that is passed from the event within which rating popup is being shown.
     * @param eventPoints     points for the event.
     * @param interval        the interval in days between two consecutive popups.
     * @param pointsThreshold the threshold points for overall event score to qualify to be eligible for requesting
     *                        app rating popup.
     */
    void onRatingPopupDisplayed(String eventValue, int eventPoints, int interval, int pointsThreshold);
}
