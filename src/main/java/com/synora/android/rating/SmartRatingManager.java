/*
 * Collects per-category happiness points earned in the app, stores them in the
 * RATING_CONFIGURATION shared preferences, and decides when to show a rating dialog. One shared
 * instance needs setFragmentActivity before loadSavedRateInfo or any other method that reads or
 * writes preferences. loadSavedRateInfo folds the current points into a running average once the
 * reset period ends, and derives a usage level from that average. The threshold table combines the
 * usage level with an expected happiness level. Adding points can open the dialog once the delays,
 * the rating state and the threshold all pass. Dialog callbacks either record a rating or raise
 * the expected level, and reset carries the current version's rating over as the previous one.
 */
package com.synora.android.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.activity.SendFeedbackActivity;
import com.synora.android.analytics.GATracker;
import com.synora.android.app.Synora;

public class SmartRatingManager {

    /**
     * Lazily created by getSmartRatingManagerInstance, so every caller shares the same counters,
     * dates and dialog reference.
     */
    private static SmartRatingManager smartRatingManagerInstance;

    //Current Happiness Points Reset frequency in days
    private int CURRENT_HAPPINESS_POINT_RESET_FREQUENCY = 2;
    //App Rate popup display delay in days
    private int APP_RATE_POPUP_DISPLAY_DELAY = 2;
    //App Rate popup display delay in days afterAppRating
    private int APP_RATE_POPUP_DISPLAY_DELAY_AFTER_RATING = 25;
    /**
     * Preference key set to true once the store page has been opened successfully; showAppRateView
     * refuses to open the dialog while it is true.
     */
    public String RATING_DONE_ALREADY = "JFAppRateRatingDoneAlready";


    //    Smart Rate Shared Pref Values   /////////////////////////////////////////////////////////////////////////////////

    //Last day when current Happiness points were resetted.
    private String CURRENT_HAPPINESS_POINT_LAST_RESET_DATE = "JFAppRateCurrentHappinessPointLastResetDateKey";
    //Keeps track last popup display, including both passing the expectedHappinessPoints threshold or deliberately popping up on context
    private String LAST_APP_RATE_POPUP_DISPLAY_DATE = "JFAppRateLastAppRatePopupDisplayDateKey";
    //Keeps track last AppRating Date
    private String LAST_APP_RATE_DATE = "JFAppRateLastAppRateDateKey";

    //Averaged happiness points of previous cycles
    private String LAST_TWITTER_HAPPINESS_POINTS = "JFAppRateLastTwitterHappinessPointsKey";
    private String LAST_INSTAGRAM_HAPPINESS_POINTS = "JFAppRateLastInstagramHappinessPointsKey";
    private String LAST_OTHER_HAPPINESS_POINTS = "JFAppRateLastOtherHappinessPointsKey";

    //Collected happiness poionts in Current 2 days.
    private String CURRENT_TWITTER_HAPPINESS_POINTS = "JFAppRateCurrentTwitterHappinessPointsKey";
    private String CURRENT_INSTAGRAM_HAPPINESS_POINTS = "JFAppRateCurrentInstagramHappinessPointsKey";
    private String CURRENT_OTHER_HAPPINESS_POINTS = "JFAppRateCurrentOtherHappinessPointsKey";

    //User's calculated App Usage Level.
    private String APP_USAGE_LEVEL = "JFUserAppUsageLevel";
    //Customer's Generated Expected HappinessLevel.
    private String EXPECTED_HAPPINESS_LEVEL = "JFAppRateExpectedHappinessPointsKey";


    /**
     * Written by reset from the current version's flag and rating, and read back into the fields
     * by loadSavedRateInfo.
     */
    private String HAS_USER_RATED_PREVIOUS_VERSION = "JFAppRateHasUserRatedPreviousVersion";
    public String PREVIOUS_VERSION_RATING = "JFAppRatePreviousVersionRating";//NORATING,RATING 1-5

    /**
     * Persisted by setHasUserRatedCurrentVersion only when true, and removed by reset, so an
     * absent key reads back as false.
     */
    private String HAS_USER_RATED_CURRENT_VERSION = "JFAppRateHasUserRatedCurrentVersion";
    public String CURRENT_VERSION_RATING = "JFAppRateCurrentVersionRating";
    //    Smart Rate Shared Pref Values Ends   /////////////////////////////////////////////////////////////////////////////////

    //Basic range of consideration of Happiness Level
    public int expectedHappinessLevel;

    //Cycle based happiness points
    float lastTwitterHappinessPoints;
    float lastInstagramHappinessPoints;
    float lastOtherHappinessPoints;

    /**
     * Running totals for the current cycle, changed in memory by add/removeHappinessPoints; they
     * reach preferences only when saveAppRateInfo runs, directly or through one of the setters.
     */
    float currentTwitterHappinessPoints;
    float currentInstagramHappinessPoints;
    float currentOtherHappinessPoints;


    /**
     * Holds an AppUsageLevel ordinal; it is recomputed and persisted only when loadSavedRateInfo
     * closes a cycle.
     */
    public int currentAppUsageLevel;

    /**
     * Epoch milliseconds, or 0 when never set; calculateDateDiff turns 0 into Long.MAX_VALUE days,
     * so a missing date always satisfies the delay checks.
     */
    long lastAppRatePopupDisplayDate;
    long lastAppRateDate;

    boolean hasUserRatedPreviousVersion;
    int previousVersionRating;

    boolean hasUserRatedCurrentVersion;
    int currentVersionRating;

    /**
     * Kept so a still-visible dialog can be dismissed before a new one is shown, and so
     * isDialogShown can report visibility.
     */
    private SmartRatingDialogFragment smartRateDialog;

    int expectedHappinessThreshold;

    //Current usage context Of check
    private UsageContext currentUsageContext;

    //Our host fragment activity ref
    private FragmentActivity activity;

    /**
     * Private so that instances come only from getSmartRatingManagerInstance.
     */
    private SmartRatingManager() {

    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static SmartRatingManager getSmartRatingManagerInstance() {
        if (smartRatingManagerInstance == null) {
            synchronized (SmartRatingManager.class) {
                if (smartRatingManagerInstance == null) {
                    smartRatingManagerInstance = new SmartRatingManager();
                }
            }
        }
        return smartRatingManagerInstance;
    }

    /**
     * Must be called before loadSavedRateInfo or any method that touches preferences, dialogs or
     * intents, since those all dereference activity.
     */
    public void setFragmentActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads all rating state into the fields and resets the usage context to none. If the last
     * reset is at most CURRENT_HAPPINESS_POINT_RESET_FREQUENCY days old, the stored values are
     * used as they are. Otherwise the cycle is closed: the averages are updated, the usage level
     * is recomputed, the current counters are zeroed, and the reset date is set to now.
     */
    public void loadSavedRateInfo() {
        currentUsageContext = UsageContext.eContextNone;

        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);

        // Reads 0 on first launch or after reset removes the key, which forces the else branch
        // below.
        long lastResetDate = pref.getLong(CURRENT_HAPPINESS_POINT_LAST_RESET_DATE, 0);
        long diff = calculateDateDiff(System.currentTimeMillis(), lastResetDate);

        // Example: a reset 1 day ago gives diff 1, which is ≤ 2, so the stored values are kept; 3
        // days gives 3, and the cycle is closed.
        if (lastResetDate != 0 && diff <= CURRENT_HAPPINESS_POINT_RESET_FREQUENCY) {
            lastTwitterHappinessPoints = pref.getFloat(LAST_TWITTER_HAPPINESS_POINTS, 0);
            lastInstagramHappinessPoints = pref.getFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, 0);
            lastOtherHappinessPoints = pref.getFloat(LAST_OTHER_HAPPINESS_POINTS, 0);
            currentTwitterHappinessPoints = pref.getFloat(CURRENT_TWITTER_HAPPINESS_POINTS, 0);
            currentInstagramHappinessPoints = pref.getFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, 0);
            currentOtherHappinessPoints = pref.getFloat(CURRENT_OTHER_HAPPINESS_POINTS, 0);
            // Only this branch reads the stored usage level; the else branch recomputes it.
            currentAppUsageLevel = pref.getInt(APP_USAGE_LEVEL, AppUsageLevel.USAGE_NONE.ordinal());

        } else {
            // The values must be read before averaging, because the averages combine the stored
            // previous averages with this cycle's totals.
            lastTwitterHappinessPoints = pref.getFloat(LAST_TWITTER_HAPPINESS_POINTS, 0);
            lastInstagramHappinessPoints = pref.getFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, 0);
            lastOtherHappinessPoints = pref.getFloat(LAST_OTHER_HAPPINESS_POINTS, 0);
            currentTwitterHappinessPoints = pref.getFloat(CURRENT_TWITTER_HAPPINESS_POINTS, 0);
            currentInstagramHappinessPoints = pref.getFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, 0);
            currentOtherHappinessPoints = pref.getFloat(CURRENT_OTHER_HAPPINESS_POINTS, 0);

            // Logged before the counters are cleared, so the event carries the total earned in the
            // cycle being closed.
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_MAX_HAPPINESS, "" + getCurrentHappinessPoints(), (long) getCurrentHappinessPoints());

            // Example: a previous Twitter average of 4 and 10 current points give (4 + 10) / 2 =
            // 7.
            lastTwitterHappinessPoints = (lastTwitterHappinessPoints + currentTwitterHappinessPoints) / 2;
            lastInstagramHappinessPoints = (lastInstagramHappinessPoints + currentInstagramHappinessPoints) / 2;
            lastOtherHappinessPoints = (lastOtherHappinessPoints + currentOtherHappinessPoints) / 2;

            //Average of the previous and the current cycle
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_AVERAGE_HAPPINESS, "" + getLastHappinessPoints(), (long) getLastHappinessPoints());

            //Since this app usage level is calculated at the end of first cycle
            currentAppUsageLevel = appUsageLevelForHappinessPoints(getLastHappinessPoints());
            // Example: averaged totals summing to 7 fall in (5, 20] and map to USAGE_MEDIUM; a sum
            // of 0 maps to USAGE_NONE, which blocks the popup in the basic conditions.
            pref.edit().putInt(APP_USAGE_LEVEL, currentAppUsageLevel).commit();

            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_APP_USAGE_LEVEL, displayNameForAppUsageLevel(currentAppUsageLevel), "" + getLastHappinessPoints(), (long) getLastHappinessPoints());

            pref.edit().putFloat(LAST_TWITTER_HAPPINESS_POINTS, lastTwitterHappinessPoints).commit();
            pref.edit().putFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, lastInstagramHappinessPoints).commit();
            pref.edit().putFloat(LAST_OTHER_HAPPINESS_POINTS, lastOtherHappinessPoints).commit();

            // Starts the new cycle from zero in memory; the following writes mirror this in
            // preferences.
            currentTwitterHappinessPoints = 0;
            currentInstagramHappinessPoints = 0;
            currentOtherHappinessPoints = 0;

            pref.edit().putFloat(CURRENT_TWITTER_HAPPINESS_POINTS, currentTwitterHappinessPoints).commit();
            pref.edit().putFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, currentInstagramHappinessPoints).commit();
            pref.edit().putFloat(CURRENT_OTHER_HAPPINESS_POINTS, currentOtherHappinessPoints).commit();

            // Stamping now starts the next reset period; without it every later load would close a
            // cycle again.
            pref.edit().putLong(CURRENT_HAPPINESS_POINT_LAST_RESET_DATE, System.currentTimeMillis()).commit();
        }

        // The setters write each value back to preferences and also call saveAppRateInfo,
        // rewriting the current counters. With a stored false, setHasUserRatedCurrentVersion
        // updates only the field and writes nothing.
        setHasUserRatedPreviousVersion(pref.getBoolean(HAS_USER_RATED_PREVIOUS_VERSION, false));
        setPreviousVersionRating(pref.getInt(PREVIOUS_VERSION_RATING, -1));
        setHasUserRatedCurrentVersion(pref.getBoolean(HAS_USER_RATED_CURRENT_VERSION, false));
        setCurrentVersionRating(pref.getInt(CURRENT_VERSION_RATING, -1));

        lastAppRatePopupDisplayDate = pref.getLong(LAST_APP_RATE_POPUP_DISPLAY_DATE, 0);
        lastAppRateDate = pref.getLong(LAST_APP_RATE_DATE, 0);

        // -1 marks a missing key, which falls back to HAPPY; a stored 0 (NORMAL) is kept as is.
        int expectedHappiness = pref.getInt(EXPECTED_HAPPINESS_LEVEL, -1);
        if (expectedHappiness >= 0) {
            expectedHappinessLevel = expectedHappiness;
        } else {
            expectedHappinessLevel = SmartRatingManager.HappinessLevel.HAPPY.ordinal();
        }
    }

    /**
     * Looks up the point total the current cycle must reach, by usage level and then by expected
     * happiness level. Example: USAGE_MEDIUM with VERY_HAPPY gives 12. USAGE_NONE, or NORMAL at
     * any level, reaches return 0, so any non-negative total meets it; USAGE_NONE is still
     * rejected by the basic conditions.
     */
    public float getExpectedHappinessThreshold() {
        AppUsageLevel usageLevel = AppUsageLevel.values()[currentAppUsageLevel];
              switch (usageLevel) {
            case USAGE_SMALL: {
                HappinessLevel happinessLevel = HappinessLevel.values()[expectedHappinessLevel];
                switch (happinessLevel) {
                    case HAPPY: {
                        return 1.0F;
                    }
                    case VERY_HAPPY: {
                        return 3.0F;
                    }
                    case ECSTATIC: {
                        return 5.0F;
                    }
                }
                break;
            }
            case USAGE_MEDIUM: {
                HappinessLevel happinessLevel = HappinessLevel.values()[expectedHappinessLevel];
                switch (happinessLevel) {
                    case HAPPY: {
                        return 7.0F;
                    }
                    case VERY_HAPPY: {
                        return 12.0F;
                    }
                    case ECSTATIC: {
                        return 20.0F;
                    }

                }
                break;
            }
            case USAGE_LARGE: {
                HappinessLevel happinessLevel = HappinessLevel.values()[expectedHappinessLevel];
                switch (happinessLevel) {
                    case HAPPY: {
                        return 25.0F;
                    }
                    case VERY_HAPPY: {
                        return 40.0F;
                    }
                    case ECSTATIC: {
                        return 90.0F;
                    }

                }
                break;
            }
        }

        return 0;
    }


    /**
     * Updates the field and persists it, then saveAppRateInfo rewrites the current counters too.
     */
    public void setHasUserRatedPreviousVersion(boolean hasUserRatedPreviousVersion) {
        this.hasUserRatedPreviousVersion = hasUserRatedPreviousVersion;
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putBoolean(HAS_USER_RATED_PREVIOUS_VERSION, this.hasUserRatedPreviousVersion).commit();
        saveAppRateInfo();
    }

    /**
     * -1 is the value loadSavedRateInfo passes when no rating is stored; reset copies the current
     * version's rating here.
     */
    public void setPreviousVersionRating(int previousVersionRating) {
        this.previousVersionRating = previousVersionRating;
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putInt(PREVIOUS_VERSION_RATING, this.previousVersionRating).commit();
        saveAppRateInfo();
    }

    /**
     * Only a true value is persisted, and it also stamps LAST_APP_RATE_DATE with now; that date
     * starts the 25-day delay in the basic conditions.
     */
    public void setHasUserRatedCurrentVersion(boolean hasUserRatedCurrentVersion) {
        this.hasUserRatedCurrentVersion = hasUserRatedCurrentVersion;

        if (hasUserRatedCurrentVersion) {
            SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
            pref.edit().putBoolean(HAS_USER_RATED_CURRENT_VERSION, this.hasUserRatedCurrentVersion).commit();
            pref.edit().putLong(LAST_APP_RATE_DATE, System.currentTimeMillis()).commit();
            saveAppRateInfo();
        }
    }

    /**
     * Persisted unconditionally; 0 is written when the dialog is dismissed at ECSTATIC, and reset
     * treats 0 like no rating for its tracking event.
     */
    public void setCurrentVersionRating(int currentVersionRating) {
        this.currentVersionRating = currentVersionRating;
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putInt(CURRENT_VERSION_RATING, this.currentVersionRating).commit();
        saveAppRateInfo();
    }

    /**
     * All three must hold: at least 25 days since the last rating and 2 days since the last popup;
     * no rating yet for this version; and a usage level other than USAGE_NONE. Example: rated 30
     * days ago, popup 1 day ago → false, because 1 < 2.
     */
    private boolean shouldPassAppRatingPopupDisplayBasicConditions() {
        long diffLastRateDate = calculateDateDiff(System.currentTimeMillis(), lastAppRateDate);
        long diffLastPopupDisplayDate = calculateDateDiff(System.currentTimeMillis(), lastAppRatePopupDisplayDate);

        boolean shouldPassPopupDisplayDelay = diffLastRateDate >= APP_RATE_POPUP_DISPLAY_DELAY_AFTER_RATING
                && diffLastPopupDisplayDate >= APP_RATE_POPUP_DISPLAY_DELAY;
        boolean hasUserNotReviewedCurrentVersion = !hasUserRatedCurrentVersion;
        boolean isNotInvalidUsageState = currentAppUsageLevel != AppUsageLevel.USAGE_NONE.ordinal();

        return shouldPassPopupDisplayDelay && hasUserNotReviewedCurrentVersion && isNotInvalidUsageState;
    }

    /**
     * Whole days elapsed, truncated by integer division, so 47 hours gives 1. A stored value of 0
     * or less gives Long.MAX_VALUE, which always satisfies the ≥ delay checks.
     */
    private long calculateDateDiff(long currentTimeMillis, long lastAppRateDate) {
        return lastAppRateDate <= 0
                ? Long.MAX_VALUE
                : (currentTimeMillis - lastAppRateDate) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Adds the threshold check to the basic conditions; used only for automatic display, while
     * showAppRateViewInContext skips the threshold.
     */
    private boolean shouldDisplayAppRatingPopup() {

        boolean shouldPassBasicConditions = shouldPassAppRatingPopupDisplayBasicConditions();
        boolean shouldPassExpectedHappinessCondition = getCurrentHappinessPoints() >= getExpectedHappinessThreshold();

        return shouldPassBasicConditions && shouldPassExpectedHappinessCondition;
    }

    /**
     * Sum of the averaged per-category points from past cycles; this is the value the usage level
     * is derived from.
     */
    public float getLastHappinessPoints() {
        return lastTwitterHappinessPoints + lastInstagramHappinessPoints + lastOtherHappinessPoints;
    }

    /**
     * Sum of the current cycle's counters, compared against getExpectedHappinessThreshold.
     */
    public float getCurrentHappinessPoints() {
        return currentTwitterHappinessPoints + currentInstagramHappinessPoints + currentOtherHappinessPoints;
    }

    //Please pass the positive value of happiness points here
    public void addHappinessPoints(float points, HappinessPointCategory category, boolean showAppRateViewIfRequired, boolean shouldAnimate) {
        // Adds to one category's in-memory counter and, if asked, may show the popup at once. A
        // null category makes the enum switch throw NullPointerException. The new total is not
        // persisted here.
        switch (category) {
            case CATEGORY_TWITTER: {
                currentTwitterHappinessPoints += points;
                break;
            }
            case CATEGORY_INSTAGRAM: {
                currentInstagramHappinessPoints += points;
                break;
            }
            case CATEGORY_OTHER: {
                currentOtherHappinessPoints += points;
                break;
            }
            default:
                break;
        }


        // The check runs after the counter changes, so the points just added count toward the
        // threshold.
        if (showAppRateViewIfRequired) {
            showAppRateViewIfRequired(shouldAnimate);
        }

    }

    /**
     * Subtracts from one category's counter; nothing clamps it, so counters and their sum can go
     * below zero and then fail the threshold check.
     */
    public void removeHappinessPoints(float points, HappinessPointCategory category, boolean showAppRateViewIfRequired, boolean shouldAnimate) {
        switch (category) {
            case CATEGORY_TWITTER: {
                currentTwitterHappinessPoints -= points;
                break;
            }
            case CATEGORY_INSTAGRAM: {
                currentInstagramHappinessPoints -= points;
                break;
            }
            case CATEGORY_OTHER: {
                currentOtherHappinessPoints -= points;
                break;
            }
            default:
                break;
        }


        if (showAppRateViewIfRequired) {
            showAppRateViewIfRequired(shouldAnimate);
        }

    }

    /**
     * Shows the dialog on the basic conditions alone, regardless of points, and records the given
     * context for the later callbacks. Unlike showAppRateViewIfRequired it does not write
     * LAST_APP_RATE_POPUP_DISPLAY_DATE.
     */
    public void showAppRateViewInContext(UsageContext context, HappinessPointCategory category, boolean shouldAnimate) {

        if (shouldPassAppRatingPopupDisplayBasicConditions()) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, "Empty State Popup");
            showAppRateView(shouldAnimate, context);
        }
    }

    /**
     * Returns true when the conditions passed.
     */
    private boolean showAppRateViewIfRequired(boolean shouldAnimate) {

        boolean shown = false;
        if (shouldDisplayAppRatingPopup()) {
            showAppRateView(shouldAnimate, UsageContext.eContextNone);
            // Recorded whenever the conditions pass, even if showAppRateView declines because the
            // store page was already opened; this restarts the 2-day popup delay.
            lastAppRatePopupDisplayDate = System.currentTimeMillis();
            SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
            pref.edit().putLong(LAST_APP_RATE_POPUP_DISPLAY_DATE, lastAppRatePopupDisplayDate).commit();
            shown = true;
        }

        return shown;
    }


    private void showAppRateView(boolean shouldAnimate, UsageContext usageContext) {
        //Check if user has done Ratintg from app store already.
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        // Once the store page has been opened, no dialog is shown by either display path.
        boolean isAppRatedAlready = pref.getBoolean(RATING_DONE_ALREADY, false);

        if (!isAppRatedAlready) {
            //If active, dismiss it
            if (smartRateDialog != null && smartRateDialog.isVisible())
                smartRateDialog.dismiss();

            // Stored before showing, so the dialog callbacks see the context of this display.
            currentUsageContext = usageContext;
            // A new fragment is created on every display.
            smartRateDialog = new SmartRatingDialogFragment();
            smartRateDialog.show(activity.getSupportFragmentManager(), "SmartRatingDialogFragment");
        }
    }

    /**
     * False before any dialog has been created, as well as when the last one is hidden.
     */
    public boolean isDialogShown(){
        return smartRateDialog != null && smartRateDialog.isVisible();
    }

    /**
     * Starts fresh rating state for a new version, then reloads it.
     */
    public void reset() {

        // A missing rating or a rating of 0 (the dismissed-at-ECSTATIC case) is tracked as no
        // rating given.
        if (!hasUserRatedCurrentVersion || currentVersionRating == 0) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_NOT_GIVEN, "Empty State Popup");
        }

        //Nullifying all stuff (except previous version stuff)
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        // Copies the current version's flag and rating into the previous-version keys before the
        // current keys are removed below.
        pref.edit().putBoolean(HAS_USER_RATED_PREVIOUS_VERSION, hasUserRatedCurrentVersion).commit();
        pref.edit().putInt(PREVIOUS_VERSION_RATING, currentVersionRating).commit();

        // Removing the reset date along with the counters makes the loadSavedRateInfo call below
        // close a cycle. With the counters at 0, each average is halved; for example, 10 becomes
        // 5.
        pref.edit().remove(CURRENT_TWITTER_HAPPINESS_POINTS).commit();
        pref.edit().remove(CURRENT_INSTAGRAM_HAPPINESS_POINTS).commit();
        pref.edit().remove(CURRENT_OTHER_HAPPINESS_POINTS).commit();
        pref.edit().remove(CURRENT_HAPPINESS_POINT_LAST_RESET_DATE).commit();
        // Usage level, previous averages, popup date, last rate date and RATING_DONE_ALREADY are
        // left in place; only these current-version keys are removed.
        pref.edit().remove(EXPECTED_HAPPINESS_LEVEL).commit();
        pref.edit().remove(HAS_USER_RATED_CURRENT_VERSION).commit();
        pref.edit().remove(CURRENT_VERSION_RATING).commit();

        // Brings the fields back in line with preferences; the removed expected level falls back
        // to HAPPY and the rated flag reads false.
        loadSavedRateInfo();
    }

    /**
     * Ranges: (0, 5] is small, (5, 20] is medium, above 20 is large. Example: 5 → USAGE_SMALL, 5.5
     * → USAGE_MEDIUM. Zero or a negative sum falls through to USAGE_NONE.
     */
    private int appUsageLevelForHappinessPoints(float happinessPoints) {

        if (happinessPoints > 0 && happinessPoints <= 5)
            return AppUsageLevel.USAGE_SMALL.ordinal();
        else if (happinessPoints > 5 && happinessPoints <= 20)
            return AppUsageLevel.USAGE_MEDIUM.ordinal();
        else if (happinessPoints > 20)
            return AppUsageLevel.USAGE_LARGE.ordinal();

        return AppUsageLevel.USAGE_NONE.ordinal();
    }


    /**
     * Takes an ordinal; an index outside the enum makes values()[...] throw
     * ArrayIndexOutOfBoundsException.
     */
    public String displayNameForAppUsageLevel(int appUsageLevelTobeDisnamed) {
        String displayName = "";
        AppUsageLevel appUsageLevel = AppUsageLevel.values()[appUsageLevelTobeDisnamed];
        switch (appUsageLevel) {
            case USAGE_SMALL:
                displayName = "Usage Small";
                break;
            case USAGE_MEDIUM:
                displayName = "Usage Medium";
                break;
            case USAGE_LARGE:
                displayName = "Usage Large";
                break;
            case USAGE_NONE:
                displayName = "Usage None";
                break;
        }
        return displayName;
    }

    /**
     * Used together with the usage name to form tracking labels, for example "Usage Medium" +
     * "Very Happy" gives "Usage MediumVery Happy".
     */
    public String displayNameForHappinessLevel(int happinessLevelTobeDisnamed) {
        String displayName = "";
        HappinessLevel happinessLevel = HappinessLevel.values()[happinessLevelTobeDisnamed];
        switch (happinessLevel) {
            case HAPPY:
                displayName = "Hapy";
                break;
            case VERY_HAPPY:
                displayName = "Very Happy";
                break;
            case ECSTATIC:
                displayName = "Ecstatic";
                break;
            case NORMAL:
                displayName = "Normal";
                break;
        }
        return displayName;
    }

    /**
     * Persists only the three current counters; averages, dates and levels have their own writes
     * elsewhere.
     */
    public void saveAppRateInfo() {
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putFloat(CURRENT_TWITTER_HAPPINESS_POINTS, currentTwitterHappinessPoints).commit();
        pref.edit().putFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, currentInstagramHappinessPoints).commit();
        pref.edit().putFloat(CURRENT_OTHER_HAPPINESS_POINTS, currentOtherHappinessPoints).commit();
    }


    /**
     * Called when the dialog is closed without rating; it tracks the dismissal and raises the
     * expected level one step.
     */
    public void appRateViewDidClickCloseButton() {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, "Rating Not Given");

        // The label uses the level in force before this dismissal raises it.
        String addedAction = displayNameForAppUsageLevel(currentAppUsageLevel) + displayNameForHappinessLevel(expectedHappinessLevel);
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, addedAction, "Rating Not Given", null);

        // Each dismissal raises the bar one level. At ECSTATIC, the popup counts as rated with 0,
        // which fails the basic conditions from then on. The new level, or the rated state, is
        // written to preferences.
        HappinessLevel happinessLevel = HappinessLevel.values()[expectedHappinessLevel];
        switch (happinessLevel) {
            case HAPPY: {
                expectedHappinessLevel = HappinessLevel.VERY_HAPPY.ordinal();
                break;
            }
            case VERY_HAPPY: {
                expectedHappinessLevel = HappinessLevel.ECSTATIC.ordinal();
                break;
            }
            case ECSTATIC: {
                setHasUserRatedCurrentVersion(true);
                setCurrentVersionRating(0);
                break;
            }
            // NORMAL is reached only when 0 was stored; a dismissal then moves it to HAPPY.
            case NORMAL: {
                expectedHappinessLevel = HappinessLevel.HAPPY.ordinal();
                break;
            }
            default:
                expectedHappinessLevel = HappinessLevel.HAPPY.ordinal();
        }
        // At ECSTATIC the level is unchanged, so ECSTATIC is written back again.
        SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putInt(EXPECTED_HAPPINESS_LEVEL, expectedHappinessLevel).commit();
    }

    public void appRateViewDidOpenFeedbackScreen(int rating) {
        // Only displays from showAppRateViewInContext with a real context are tracked here; the
        // automatic path stores eContextNone.
        if (currentUsageContext != UsageContext.eContextNone)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, "Empty State Popup", (long) rating);

        // Set through the setters, so the flag, the rating and LAST_APP_RATE_DATE are
        // persisted here.
        setHasUserRatedCurrentVersion(true);
        setCurrentVersionRating(rating);
    }


    /**
     * Same bookkeeping as the feedback path; this manager does not tell the two rating outcomes
     * apart in what it stores.
     */
    public void appRateViewDidOpenAppStoreRatingScreen(int rating) {
        if (currentUsageContext != UsageContext.eContextNone)
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, "Empty State Popup", (long) rating);

        // Set through the setters, so the flag, the rating and LAST_APP_RATE_DATE are
        // persisted here.
        setHasUserRatedCurrentVersion(true);
        setCurrentVersionRating(rating);
    }


    /**
     * Tracks each display under a label combining the current usage level and expected happiness
     * level.
     */
    public void appRateViewDidAppear() {
        String label = displayNameForAppUsageLevel(currentAppUsageLevel) + displayNameForHappinessLevel(expectedHappinessLevel);
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_APPRATING_POPUP, label);
    }

    /**
     * Opens SendFeedbackActivity with the rating and its origin; the origin travels as an ordinal,
     * so the receiving side depends on the order of APP_RATING_FROM.
     */
    public void openFeedbackScreenWithRating(int rating, APP_RATING_FROM ratingFrom) {
        Synora.getTracker().trackPageView("FEEDBACK");

        Intent feedbackIntent = new Intent(activity, SendFeedbackActivity.class);
        feedbackIntent.putExtra("rating_from", ratingFrom.ordinal());
        feedbackIntent.putExtra("is_feedback_through_apprating", true);
        feedbackIntent.putExtra("apprating", rating);
        // The info text is taken from the app's string resources at launch time.
        feedbackIntent.putExtra("info_text", activity.getString(R.string.LOW_RATING_FEEDBACK_INFO));
        activity.startActivity(feedbackIntent);
    }

    //To open the app's Play Store page
    public void openAppRatingScreenInAppStore() {
        // The market: URI is handled by the installed store app; if none exists, startActivity
        // throws and the catch runs.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            SharedPreferences pref = activity.getSharedPreferences("RATING_CONFIGURATION", Context.MODE_PRIVATE);
            // Set only after startActivity returns without throwing, so on failure the dialog can
            // still be shown later.
            pref.edit().putBoolean(RATING_DONE_ALREADY, true).commit();
        } catch (ActivityNotFoundException anfe) {
            // Nothing is persisted on this path.
            Toast.makeText(activity, "PlayStore not installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * eContextNone marks an automatic display; the other values come from callers of
     * showAppRateViewInContext and turn on the extra callback tracking.
     */
    public enum UsageContext {
        eContextNone,
        eStatsTweet,
        eSocialSharing,
        eEmptyState
    }

    /**
     * Selects which of the three counters add/removeHappinessPoints change.
     */
    public enum HappinessPointCategory {
        CATEGORY_OTHER,//Startup Tasks
        CATEGORY_TWITTER,//Twitter Tasks
        CATEGORY_INSTAGRAM//Instagram Tasks
    }

    /**
     * Stored by ordinal in preferences and used as an index by the threshold table, so the order
     * of these constants must not change.
     */
    public enum HappinessLevel {
        NORMAL,
        HAPPY,
        VERY_HAPPY,
        ECSTATIC
    }

    /**
     * Persisted by ordinal under APP_USAGE_LEVEL; reordering would change the meaning of stored
     * values and of the comparison with USAGE_NONE.
     */
    public enum AppUsageLevel {
        USAGE_NONE,
        USAGE_SMALL,
        USAGE_MEDIUM,
        USAGE_LARGE
    }

    /**
     * Sent by ordinal in the feedback intent, so its order is part of the contract with the
     * receiving activity.
     */
    public enum APP_RATING_FROM {
        None,
        AppRatePopup,
        LeftSideAppRateFooter
    }

}
