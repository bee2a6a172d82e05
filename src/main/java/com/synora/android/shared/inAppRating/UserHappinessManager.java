/*
 * Keeps the in-app rating config, turns app events into happiness points and reports the rating
 * popup's lifecycle to analytics. On construction it registers itself as all three listeners on
 * the HappinessFlowManager singleton and loads any config cached in preferences. It then fetches a
 * fresh config at once if a user is logged in, or waits for the login callback. engage gates
 * points per event: add-account events award points on every third call, app-open events award
 * them once seven stored dates have built up, and all other events award them at once. The
 * listener callbacks map event names back to Event values and forward the counts to the analytics
 * service.
 */
package com.synora.android.shared.inAppRating;

import android.content.Context;
import android.text.TextUtils;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppRating.inAppRatingController.HappinessFlowManager;
import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnAppRatingPopupDisplayListener;
import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnAppRatingPopupInteractionListener;
import com.synora.android.shared.inAppRating.inAppRatingController.listeners.OnHappinessPointsChangedListener;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.inAppRating.model.InAppRating;
import com.synora.android.shared.inAppRating.task.GetAppRatingConfigTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHappinessManager implements UserProfileManager.OnLoginCompleteListener,
        OnAppRatingPopupDisplayListener, OnAppRatingPopupInteractionListener,
        OnHappinessPointsChangedListener {

    /**
     * Null until it is loaded from preferences or fetched;
     * updateAppRatingConfigInHappinessFlowManager dereferences it, so it must be set before that
     * runs.
     */
    public InAppRating inAppRating;

    public UserHappinessManager() {
        initializeHappinessFlowManager();

        // isInAppRatingConfigPresent also fills inAppRating from preferences as a side effect.
        if (isInAppRatingConfigPresent()) {
            updateAppRatingConfigInHappinessFlowManager();
        }

        /**
         * If the user's logged in then fetch InAppRating config
         * Otherwise request for a callback after the user has logged in
         */
        if (UserProfileManager.getInstance().isUserLoggedIn()) {
            syncInAppRatingConfig();
        } else {
            registerForLoginCompleteCallback();
        }
    }

    public final void initializeHappinessFlowManager() {
        // The singleton holds one listener of each kind, so a later UserHappinessManager would
        // replace this one as the receiver.
        HappinessFlowManager.getInstance().setOnAppRatingPopupDisplayListener(this);
        HappinessFlowManager.getInstance().setOnAppRatingPopupInteractionListener(this);
        HappinessFlowManager.getInstance().setOnHappinessPointsChangedListener(this);
    }

    public final boolean isInAppRatingConfigPresent() {
        // Preferences are read only when nothing is held in memory, so a config that was already
        // fetched is kept.
        if (inAppRating == null) {
            inAppRating = JuPreferences.getInAppRatingConfig();
        }

        return inAppRating != null;
    }

    public void syncInAppRatingConfig() {
        // On success the config is stored and pushed on; the error callback is empty, so a failed
        // fetch leaves whatever config is already held unchanged.
        GetAppRatingConfigTask getAppRatingConfigTask = new GetAppRatingConfigTask(
                inAppRating -> handleFetchInAppRatingConfigSuccess(inAppRating),
                (errorCode, errorMessage) -> {

                }
        );
        getAppRatingConfigTask.execute();
    }

    /**
     * The field is assigned first because both of the following steps read this.inAppRating.
     */
    public final void handleFetchInAppRatingConfigSuccess(InAppRating inAppRating) {
        this.inAppRating = inAppRating;
        updateInAppRatingConfigInSharedPrefs();
        updateAppRatingConfigInHappinessFlowManager();
    }

    public final void updateInAppRatingConfigInSharedPrefs() {
        JuPreferences.setInAppRatingConfig(inAppRating);
    }

    public final void updateAppRatingConfigInHappinessFlowManager() {
        inAppRating.getConfig();
        inAppRating.getPopupData();
    }

    public final void registerForLoginCompleteCallback() {
        UserProfileManager.getInstance().register(this);
    }

    @Override
    public void onLoginCompleted(UserDetailVo userDetailVo) {
        syncInAppRatingConfig();
    }

    public void engage(Context context, Event event) {
        // Example: starting from a count of 0, the first and second calls raise it to 1 and 2; the
        // third raises it to 3, which resets it to 0 and awards the points, so points come on
        // every third add-account event.
        if (event == Event.ADD_ACCOUNT) {
            if (JuPreferences.getAddAccountCount() < 3) {
                JuPreferences.incrementAddAccountCount();
            }

            if (JuPreferences.getAddAccountCount() == 3) {
                JuPreferences.resetAddAccountCount();
                HappinessFlowManager.getInstance().addHappinessPoints(context, event.getEventName(), event.getHappinessPoints());
            }
        } else if (event == Event.APP_OPEN_ACTION) {
            // Records today's date as yyyy-MM-dd, using the device's default locale and time zone.
            JuPreferences.setLastAppOpenDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            // Points are awarded only once seven or more dates are stored; the store is then
            // cleared, so counting starts over.
            if (JuPreferences.getLastAppOpenDates().size() >= 7) {
                JuPreferences.resetAppOpenDateSet();
                HappinessFlowManager.getInstance().addHappinessPoints(context, event.getEventName(), event.getHappinessPoints());
            }
        } else {
            // Every other event awards its points immediately, with the threshold check switched
            // on.
            HappinessFlowManager.getInstance().addHappinessPoints(context, event.getEventName(), event.getHappinessPoints());
        }
    }

    public void engageWithoutUserInteraction(Context context, Event event) {
        // Passes false for the threshold check, so this call requests no popup unless the event is
        // OPEN_RATE_US_POPUP; the points-changed listener still fires.
        HappinessFlowManager.getInstance().addHappinessPointsWithoutCheckingHappinessThreshold(context, event.getEventName(), event.getHappinessPoints());
    }

    /**
     * These callbacks come from HappinessFlowManager with the configured threshold, the reset
     * interval and the points at that moment. Each one converts the event name to an Event and
     * forwards everything to the matching analytics call.
     */
    @Override
    public void onRatingPopupDisplayed(String eventName, int happinessPointsThreshold, int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().viewAppRatePopup(getEventFromEventName(eventName), happinessPointsThreshold, daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    @Override
    public void onRatingPopupRateClicked(String eventName, int happinessPointsThreshold, int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().rateAppRatePopup(getEventFromEventName(eventName), happinessPointsThreshold, daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    @Override
    public void onOpenNativeRatingPopup(String eventName, int happinessPointsThreshold, int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().openNativeRatingPopup(getEventFromEventName(eventName), happinessPointsThreshold, daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    @Override
    public void onRatingPopupSkipped(String eventName, int happinessPointsThreshold, int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().skipAppRatePopup(getEventFromEventName(eventName), happinessPointsThreshold, daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    @Override
    public void onRateUsClicked(String eventName, int happinessPointsThreshold, int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().onRateUsClicked(getEventFromEventName(eventName), happinessPointsThreshold, daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    public void onFeedbackSubmitted(String eventName, int happinessPointsThreshold,
                                    int daysIntervalBetweenHappinessPointsReset, int currentHappinessPoints) {
        Synora.getInstance().getAnalyticsService().completeAppRatingFeedback(
                getEventFromEventName(eventName), happinessPointsThreshold,
                daysIntervalBetweenHappinessPointsReset, currentHappinessPoints);
    }

    @Override
    public void onHappinessPointsChanged(int points) {
        Synora.getInstance().getAnalyticsService().trackCurrentHappinessPoints(points);
    }

    /**
     * Scans Event values in order with TextUtils.equals, which is case-sensitive and treats two
     * nulls as equal. A name that matches no event yields UNKNOWN.
     */
    public final Event getEventFromEventName(String eventName) {
        Event event = Event.UNKNOWN;

        for (Event eventObj : Event.values()) {
            if (TextUtils.equals(eventName, eventObj.getEventName())) {
                event = eventObj;
                return event;
            }
        }

        return event;
    }

    public InAppRating getInAppRating() {
        return inAppRating;
    }

    public int getHappinessCount(Context context) {
        return HappinessFlowManager.getInstance().getCurrentPoints(context);
    }

    /**
     * Clears the stored points and, if a popup request is pending, resets its popup manager too.
     */
    public void resetHappinessCount(Context context) {
        HappinessFlowManager.getInstance().resetPoints(context);
    }

    public void setPoints(Context context, int points) {
        // Writes the points directly, so no popup is requested and the points-changed listener is
        // not called.
        HappinessFlowManager.getInstance().setHappinessPoints(context, points);
    }
}
