package com.synora.android.shared.inAppRating.inAppRatingController;

import android.content.Context;
import android.content.SharedPreferences;

import com.synora.android.shared.utils.DeviceUtil;

import java.util.Date;

/**
 * Keeps happiness points and the time of the last reset in private preferences. Points drop back
 * to zero once the reset interval has passed.
 */
public class HappinessPointsManager {
    /**
     * Name of the SharedPreference file in which HappinessPointsManager stores its state
     */
    public final String PREFS_NAME = "com.synora.android.HappinessPointsManagerPrefs";

    /**
     * Key for the last points reset timestamp value saved in the preferences file.
     * It's a long value & used to store millis of Date object
     */
    public final String KEY_LAST_POINTS_RESET_TIMESTAMP = "lastPointsResetTimestamp";

    /**
     * Key to store current happiness points in the preferences file
     */
    public final String KEY_CURRENT_POINTS = "currentPoints";

    public SharedPreferences sharedPrefs;
    public int daysIntervalBetweenPointsReset;
    public int currentPoints;
    public Date lastPointsResetDate;

    public HappinessPointsManager(Context context, int daysIntervalBetweenPointsReset) {
        this.daysIntervalBetweenPointsReset = daysIntervalBetweenPointsReset;
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initState();
    }

    public final void initState() {

        // A value of -1 means no reset time was stored. A stored 0 also counts as absent.
        int daysPassedSinceLastReset = -1;

        if (sharedPrefs.getLong(KEY_LAST_POINTS_RESET_TIMESTAMP, 0) != 0) {
            lastPointsResetDate = new Date(sharedPrefs.getLong(KEY_LAST_POINTS_RESET_TIMESTAMP, 0));
            daysPassedSinceLastReset = DeviceUtil.daysBetween(new Date(System.currentTimeMillis()), lastPointsResetDate);
        }

        // For example, with a 7-day interval, a reset 6 days ago keeps the stored points and one 7
        // days ago zeroes them. An interval of 0 or less resets on every construction.
        if (daysPassedSinceLastReset == -1 || daysPassedSinceLastReset >= daysIntervalBetweenPointsReset) {
            //If the last timestamp value is not found in preferences file or
            //the days passed since last reset exceed the resetting interval
            //then reset the happiness points to zero
            reset();
        } else {
            //If the days passed since last reset is within
            //'daysIntervalBetweenPointsReset' then get
            //current points from the Preferences
            currentPoints = sharedPrefs.getInt(KEY_CURRENT_POINTS, 0);
        }

    }

    public void reset() {
        setCurrentPoints(0);
        setLastPointsResetDate(new Date(System.currentTimeMillis()));
    }

    /**
     * There is no bound on pointsToAdd: a negative value lowers the total and int overflow wraps.
     * The callback runs synchronously with the stored total.
     */
    public void addPoints(int pointsToAdd, Context context, HappinessPointsManager.Callback callback) {
        int updatedPoints = this.currentPoints + pointsToAdd;
        setCurrentPoints(updatedPoints);
        callback.onHappinessPointsChanged(currentPoints, context);
    }

    public final void setLastPointsResetDate(Date date) {
        this.lastPointsResetDate = date;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(KEY_LAST_POINTS_RESET_TIMESTAMP, date.getTime());
        // apply writes asynchronously, but the field is set first, so reads in this process see
        // the new value at once.
        editor.apply();
    }

    public final void setCurrentPoints(int points) {
        this.currentPoints = points;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(KEY_CURRENT_POINTS, currentPoints);
        editor.apply();
    }

    public int getPoints() {
        return currentPoints;
    }

    public void setPoints(int points) {
        setCurrentPoints(points);
    }

    public interface Callback {
        void onHappinessPointsChanged(int newPoints, Context context);
    }
}
