package com.synora.android.shared.inAppRating.inAppRatingController.listeners;

/**
 * There is one callback per user action on the rating popup. Each receives the event value and
 * points together with the interval and threshold in force. Implementers can therefore log every
 * action with the same fields, without looking up configuration separately. No method returns a
 * value, so a listener cannot veto or change what the popup does next.
 */
public interface OnAppRatingPopupInteractionListener {

    /**
     * Callback method to be triggered when user clicks on action button of app rating popup.
     *
     * @param eventValue      value that is passed from the event within which rating popup is being shown.
     * @param eventPoints     points for the event.
     * @param interval        the interval in days between two consecutive popups.
     * @param pointsThreshold the threshold points for overall event score to qualify to be eligible for requesting
     *                        app rating popup.
     */
    void onRatingPopupRateClicked(String eventValue, int eventPoints, int interval, int pointsThreshold);

    /**
     * Callback method to be triggered when user clicks on Skip button of app rating popup.
     *
     * @param eventValue      value that is passed from the event within which rating popup is being shown.
     * @param eventPoints     points for the event.
     * @param interval        the interval in days between two consecutive popups.
     * @param pointsThreshold the threshold points for overall event score to qualify to be eligible for requesting
     *                        app rating popup.
     */
    void onRatingPopupSkipped(String eventValue, int eventPoints, int interval, int pointsThreshold);

    /**
     * Callback method to be triggered when app rating popup is displayed to the user.
     *
     * @param eventValue      value that is passed from the event within which rating popup is being shown.
     * @param eventPoints     points for the event.
     * @param interval        the interval in days between two consecutive popups.
     * @param pointsThreshold the threshold points for overall event score to qualify to be eligible for requesting
     *                        app rating popup.
     */
    void onOpenNativeRatingPopup(String eventValue, int eventPoints, int interval, int pointsThreshold);

    /**
     * Callback method to be triggered when user clicks on action button of app rating popup which
     * shows the native app store rating popup.
     *
     * @param eventValue      value that is passed from the event within which rating popup is being shown.
     * @param eventPoints     points for the event.
     * @param interval        the interval in days between two consecutive popups.
     * @param pointsThreshold the threshold points for overall event score to qualify to be eligible for requesting
     *                        app rating popup.
     */
     void onRateUsClicked(String eventValue, int eventPoints, int interval, int pointsThreshold);
}
