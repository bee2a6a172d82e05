/*
 * A process-wide singleton that adds up happiness points and decides when to request the app
 * rating popup. Points go through a HappinessPointsManager that is created on first use. After
 * each addition, onHappinessPointsUpdated requests a popup when the event is OPEN_RATE_US_POPUP,
 * or when the threshold check is on and the points have reached the configured threshold; it then
 * reports the new total. requestAppRatingPopup builds a fresh RatingPopupManager and keeps it so
 * RatingPopupActivity can fetch it. The popup callbacks clear it and pass the user's choice, with
 * the config values, to the interaction listener.
 */
package com.synora.android.shared.inAppRating.inAppRatingController;

import android.content.Context;

import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnAppRatingPopupDisplayListener;
import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnAppRatingPopupInteractionListener;
import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnHappinessPointsChangedListener;
import com.synora.android.shared.inAppRating.inAppRatingController.model.AppRatingConfig;
import com.synora.android.shared.inAppRating.inAppRatingController.model.AppRatingPopup;
import com.synora.android.shared.inAppRating.model.Event;

public class HappinessFlowManager implements RatingPopupManager.Callback {
    /**
     * Created when the class loads; the field is public and not final, so other code can reassign
     * it.
     */
    public static HappinessFlowManager INSTANCE = new HappinessFlowManager();

    public static HappinessFlowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created by initializeHappinessPointsManager on first use and then kept, so it keeps the
     * reset interval it was built with even if appRatingConfigData is later replaced.
     */
    public HappinessPointsManager happinessPointsManager;
    /**
     * Starts as the default config; the threshold and both intervals below are read from it on
     * each use.
     */
    public AppRatingConfig appRatingConfigData = AppRatingConfig.newDefaultInstance();
    public AppRatingPopup appRatingPopupData = AppRatingPopup.newDefaultInstance();
    public OnAppRatingPopupDisplayListener onAppRatingPopupDisplayListener;
    public OnAppRatingPopupInteractionListener onAppRatingPopupInteractionListener;
    public OnHappinessPointsChangedListener onHappinessPointsChangedListener;
    /**
     * Set by every popup request, even when no popup ends up shown, and cleared to null by each
     * popup response callback.
     */
    public RatingPopupManager ratingPopupManager;

    public void addHappinessPoints(Context context, String eventName, int pointsToAdd) {
        // Must run before addPoints, because the points manager is created here on the first call.
        initializeHappinessPointsManager(context);
        //Add happiness points to the repository
        happinessPointsManager.addPoints(pointsToAdd, context, (newPoints, context1) -> onHappinessPointsUpdated(newPoints, context, eventName, true));
    }

    public void addHappinessPointsWithoutCheckingHappinessThreshold(Context context, String eventName, int pointsToAdd) {
        initializeHappinessPointsManager(context);
        //Add happiness points to the repository
        happinessPointsManager.addPoints(pointsToAdd, context, (newPoints, context1) -> onHappinessPointsUpdated(newPoints, context, eventName, false));
    }

    public final void initializeHappinessPointsManager(Context context) {
        if (happinessPointsManager == null) {
            // The reset interval is read only at creation time; constructing the manager loads the
            // persisted points or resets them.
            happinessPointsManager = new HappinessPointsManager(context, appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset());
        }
    }

    public final void onHappinessPointsUpdated(int newPoints, Context context, String eventName, boolean checkHappinessPointsThreshold) {
        //--------------- Logic to show the rating popup ------------------//

        //If event is OPEN_RATE_US_POPUP then request the popup forcefully
        //Bcoz OPEN_RATE_US_POPUP is requested by user and
        //we're supposed to show the app rate popup
        //irrespective of showing popup interval in config data
        if (eventName.equalsIgnoreCase(Event.OPEN_RATE_US_POPUP.getEventName())) {

            requestAppRatingPopup(newPoints, context, eventName);

            //Otherwise request the popup only when the threshold is checked
            //and newPoints >= happinessPointsThreshold
        } else {

            // Example: with a threshold of 10 and 8 points, adding 3 gives 11, so a popup is
            // requested; each later addition while the points stay at 10 or above requests one
            // again.
            if (checkHappinessPointsThreshold && newPoints >= appRatingConfigData.getHappinessPointsThreshold()) {
                requestAppRatingPopup(newPoints, context, eventName);
            }
        }

        // Runs on every update, whether or not a popup was requested.
        if (onHappinessPointsChangedListener != null) {
            onHappinessPointsChangedListener.onHappinessPointsChanged(newPoints);
        }
    }

    public final void requestAppRatingPopup(int newPoints, Context context, String eventName) {
        // A new manager replaces any earlier one, so RatingPopupActivity and the response
        // callbacks work with the latest request.
        ratingPopupManager = new RatingPopupManager(context, appRatingConfigData.getDaysIntervalBetweenTwoAppRatePopup(),
                eventName, newPoints, this);

        if (eventName.equalsIgnoreCase(Event.OPEN_RATE_US_POPUP.getEventName())) {
            // reset runs before requestAppRating, so a user-opened popup is requested from a
            // freshly reset manager.
            ratingPopupManager.reset();
        }

        boolean isPopupDisplayed = ratingPopupManager.requestAppRating(appRatingPopupData);

        // The display listener is told only when requestAppRating reports that the popup was
        // shown.
        if (isPopupDisplayed && onAppRatingPopupDisplayListener != null) {

            onAppRatingPopupDisplayListener.onRatingPopupDisplayed(eventName, appRatingConfigData.getHappinessPointsThreshold(),
                    appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset(), newPoints);
        }
    }

    @Override
    public void onRateUsClickedOnInAppPopup(String eventName, int happinessPoints) {
        // Each popup response clears the stored manager first, so getRatingPopupManager returns
        // null until the next request.
        clearRatingPopupManagerState();
        if (onAppRatingPopupInteractionListener != null) {
            onAppRatingPopupInteractionListener.onRatingPopupRateClicked(eventName,
                    appRatingConfigData.getHappinessPointsThreshold(),
                    appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset(),
                    happinessPoints);
        }
    }

    @Override
    public void onSkipClickedOnInAppPopup(String eventName, int happinessPoints) {
        clearRatingPopupManagerState();
        if (onAppRatingPopupInteractionListener != null) {
            onAppRatingPopupInteractionListener.onRatingPopupSkipped(eventName, appRatingConfigData.getHappinessPointsThreshold(),
                    appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset(),
                    happinessPoints);
        }
    }

    @Override
    public void openNativeRatingPopup(String eventName, int happinessPoints) {
        clearRatingPopupManagerState();
        if (onAppRatingPopupInteractionListener != null) {
            onAppRatingPopupInteractionListener.onOpenNativeRatingPopup(eventName,
                    appRatingConfigData.getHappinessPointsThreshold(),
                    appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset(),
                    happinessPoints);
        }
    }

    public void onRateUsClicked(String eventName, int happinessPoints) {
        // Same pattern as the callbacks above, reported through the listener's onRateUsClicked.
        clearRatingPopupManagerState();
        if (onAppRatingPopupInteractionListener != null) {
            onAppRatingPopupInteractionListener.onRateUsClicked(eventName, appRatingConfigData.getHappinessPointsThreshold(),
                    appRatingConfigData.getDaysIntervalBetweenHappinessPointsReset(),
                    happinessPoints);
        }
    }

    public RatingPopupManager getRatingPopupManager() {
        return ratingPopupManager;
    }

    public final void clearRatingPopupManagerState() {
        ratingPopupManager = null;
    }

    public void setOnAppRatingPopupDisplayListener(OnAppRatingPopupDisplayListener onAppRatingPopupDisplayListener) {
        this.onAppRatingPopupDisplayListener = onAppRatingPopupDisplayListener;
    }

    public void setOnAppRatingPopupInteractionListener(OnAppRatingPopupInteractionListener onAppRatingPopupInteractionListener) {
        this.onAppRatingPopupInteractionListener = onAppRatingPopupInteractionListener;
    }

    public void setOnHappinessPointsChangedListener(OnHappinessPointsChangedListener onHappinessPointsChangedListener) {
        this.onHappinessPointsChangedListener = onHappinessPointsChangedListener;
    }

    public int getCurrentPoints(Context context) {
        initializeHappinessPointsManager(context);
        return happinessPointsManager.getPoints();
    }

    public void resetPoints(Context context) {
        // Resetting points also resets the pending popup manager, if there is one.
        initializeHappinessPointsManager(context);
        happinessPointsManager.reset();
        if (ratingPopupManager != null) {
            ratingPopupManager.reset();
        }
    }

    public void setHappinessPoints(Context context, int points) {
        initializeHappinessPointsManager(context);
        // Stores the points directly, with no threshold check and no call to the points-changed
        // listener.
        happinessPointsManager.setPoints(points);
    }
}
