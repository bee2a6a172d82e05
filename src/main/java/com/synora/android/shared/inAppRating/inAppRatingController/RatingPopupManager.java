package com.synora.android.shared.inAppRating.inAppRatingController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.inAppRating.inAppRatingController.model.AppRatingPopup;
import com.synora.android.shared.utils.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether the in-app rating popup may show, starts it, and tracks the user's answer. Only
 * NOT_ASKED users are ever eligible.
 */
public class RatingPopupManager {

    /**
     * These keys address the private preferences file opened in the constructor.
     */
    public final String PREFS_NAME = "com.synora.android.RatingPopupManager";
    public final String KEY_LAST_POPUP_DISPLAY_TIMESTAMP = "lastPopupDisplayTimestamp";
    public final String KEY_CURRENT_APP_RATING_STATE = "currentAppRatingState";
    public final String KEY_LAST_SAVED_APP_VERSION_CODE = "lastSavedAppVersionCode";

    public Context context;
    public int daysIntervalBetweenRatingPopup;
    public String eventName;
    public int happinessPoints;
    // Interface to provide callback methods for rating popup activity to be called when
    // user clicks on the action buttons.
    public interface Callback {
        void onRateUsClickedOnInAppPopup(String eventName, int happinessPoints);
        void onSkipClickedOnInAppPopup(String eventName, int happinessPoints);
        void openNativeRatingPopup(String eventName, int happinessPoints);
    }
    public Callback callback;

    public SharedPreferences sharedPrefs;

    public Date lastPopupDisplayDate;
    public AppRatingState currentAppRatingState;

    /**
     * States are saved in preferences by their string value, so changing a value string orphans
     * previously saved states.
     */
    public enum AppRatingState {
        NOT_ASKED("notAsked"),
        RATED("rated"),
        SKIPPED("skipped"),
        UNKNOWN("unknown");

        public static final Map<String, AppRatingState> valueToEnumMap = new HashMap<>();
        public String value;

        static {
            for (AppRatingState appRatingState : AppRatingState.values()) {
                valueToEnumMap.put(appRatingState.getValue(), appRatingState);
            }
        }

        AppRatingState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * A null or unrecognised stored string maps to UNKNOWN, which never qualifies for the
         * popup.
         */
        public static AppRatingState fromValue(String value) {
            AppRatingState appRatingState = valueToEnumMap.get(value);
            if (appRatingState != null) {
                return appRatingState;
            }
            return UNKNOWN;
        }
    }

    public RatingPopupManager(Context context, int daysIntervalBetweenRatingPopup, String eventName, int happinessPoints, Callback callback) {
        this.context = context;
        this.daysIntervalBetweenRatingPopup = daysIntervalBetweenRatingPopup;
        this.eventName = eventName;
        this.happinessPoints = happinessPoints;
        this.callback = callback;
        // initState must run after sharedPrefs is assigned, since it reads from it.
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initState();
    }

    public final void initState() {
        // A fresh install has no saved code, so the 0 default always takes the reset branch.
        int savedVersionCode = sharedPrefs.getInt(KEY_LAST_SAVED_APP_VERSION_CODE, 0);
        final int currentVersionCode = Synora.versionCode;
        // With saved 488 and current 489, state returns to NOT_ASKED and 489 is stored. An equal
        // or higher saved code loads stored data instead.
        if (currentVersionCode > savedVersionCode) {
            // Reset app rating info if version code for this app has changed.
            setCurrentAppRatingState(AppRatingState.NOT_ASKED);
            updateLastSavedAppVersionCode(currentVersionCode);
        } else {
            // Update state variables from shared preferences saved data.
            loadRatingInfo();
        }
    }

    public final void updateLastSavedAppVersionCode(int appVersionCode) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_LAST_SAVED_APP_VERSION_CODE, appVersionCode);
        editor.apply();
    }

    public final void loadRatingInfo() {
        // 0 means never shown. The date then stays null, so the first eligibility check passes.
        long timestamp = sharedPrefs.getLong(KEY_LAST_POPUP_DISPLAY_TIMESTAMP, 0);
        if (timestamp != 0) {
            lastPopupDisplayDate = new Date(timestamp);
        }

        // A missing key counts as NOT_ASKED.
        String stateV2 = sharedPrefs.getString(KEY_CURRENT_APP_RATING_STATE, AppRatingState.NOT_ASKED.getValue());
        currentAppRatingState = AppRatingState.fromValue(stateV2);
    }

    /**
     * Requests app rating popup to be shown if
     * based on all conditions it qualifies to show.
     *
     * @return returns true if app rate popup is requested successfully
     * else false.
     */
    public boolean requestAppRating(AppRatingPopup appRatingPopup) {
        // The display date is recorded only when the popup is actually started.
        if (canShowAppRatePopup()) {
            showAppRatePopup(appRatingPopup);
            setLastPopupDisplayDate(new Date(System.currentTimeMillis()));
            return true;
        }
        return false;
    }

    /**
     * Checks whether based on saved popup data/state it can be decided that
     * rate popup should be shown to user or not?
     *
     * @return true if popup should be shown, false otherwise.
     */
    public final boolean canShowAppRatePopup() {
        // 1. if state is "not asked" then check for interval days since last popup was shown.
        Date now = new Date(System.currentTimeMillis());
        // RATED, SKIPPED and UNKNOWN never show the popup until the state returns to NOT_ASKED.
        if (currentAppRatingState == AppRatingState.NOT_ASKED) {
            if (lastPopupDisplayDate == null) { // first time user is seeing app rating popup.
                return true;
            } else if (DeviceUtil.daysBetween(now, lastPopupDisplayDate) >= daysIntervalBetweenRatingPopup) {   // interval between popup requests is more than threshold.
                return true;
            }
        }

        return false;
    }

    public final void showAppRatePopup(AppRatingPopup appRatingPopup) {
        Intent ratingPopupActivityIntent = RatingPopupActivity.getCallingIntent(context, appRatingPopup);
        context.startActivity(ratingPopupActivityIntent);
    }

    public void onPopupActionButtonClicked() {
        // Marked RATED before the review flow starts, so the state holds even if the flow fails.
        setCurrentAppRatingState(AppRatingState.RATED);
        // Call for analytics event to be logged.
        callback.onRateUsClickedOnInAppPopup(this.eventName, this.happinessPoints);

        openReviewPageInPlayStoreApp();
    }

    public void onAppRatePopupDismissed() {
        // Current state updated to "Skipped" state.
        setCurrentAppRatingState(AppRatingState.SKIPPED);

        // Call for analytics event to be logged.
        callback.onSkipClickedOnInAppPopup(this.eventName, this.happinessPoints);
    }

    public final void openReviewPageInPlayStoreApp() {
        // Call for analytics event to be logged.
        callback.openNativeRatingPopup(this.eventName, this.happinessPoints);

        // The review request is asynchronous. Both listeners run later, after this method has
        // returned.
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // context must be an Activity here, or the cast throws.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        Log.d("Review App", "Flow Task Successful");
                    } else if (task1.isComplete()) {
                        Log.d("Review App", "Flow Task Completed");
                    } else if (task1.isCanceled()) {
                        Log.d("Review App", "Flow Task Canceled");
                    }
                });
            } else {
                int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                Log.e("Review App", "Review Error Code: " + reviewErrorCode);
            }
        });
    }

    public final void setLastPopupDisplayDate(Date date) {
        lastPopupDisplayDate = date;
        sharedPrefs.edit().putLong(KEY_LAST_POPUP_DISPLAY_TIMESTAMP, date.getTime()).apply();
    }

    public final void setCurrentAppRatingState(AppRatingState appRatingState) {
        currentAppRatingState = appRatingState;
        sharedPrefs.edit().putString(KEY_CURRENT_APP_RATING_STATE, appRatingState.getValue()).apply();
    }

    /**
     * Clears every key, including the saved version code, so the next construction takes the reset
     * branch again.
     */
    public void reset() {
        lastPopupDisplayDate = null;
        currentAppRatingState = AppRatingState.NOT_ASKED;
        sharedPrefs.edit().clear().apply();
    }
}
