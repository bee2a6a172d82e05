package com.synora.android.v1.rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;

/**
 * Class to manage tasks related to SmartRatings functionality.
 * These include:
 * 1) Save information about rating related happiness points.
 * 2) Determine if app rate popup should be displayed.
 * 3) upon completion of rating, open play store and URL to app Rating page
 */
public class SmartRatingManager {

    // Instance of the class
    static public SmartRatingManager smartRatingManagerInstance = null;

    /**
     * This must be set through setFragmentActivity before any method that reads preferences or
     * shows a dialog.
     */
    public FragmentActivity activity;

    // Has the user already done the rating or not
    public String RATING_DONE_ALREADY = "JFAppRateRatingDoneAlready";

    // SharedPreferences Key for the app's previous version rating
    public String PREVIOUS_VERSION_RATING = "JFAppRatePreviousVersionRating";

    // SharedPreferences Key for the app's current version rating
    public String CURRENT_VERSION_RATING = "JFAppRateCurrentVersionRating";

    // As the name suggests --> Currently 2days
    public int CURRENT_HAPPINESS_POINT_RESET_FREQUENCY = 2;

    // The days after which app rate pop should be displayed to the user --> Currently 2days
    public int APP_RATE_POPUP_DISPLAY_DELAY = 2;

    // The days after which app rate pop should be displayed to the user after rating done --> Currently 25days
    public int APP_RATE_POPUP_DISPLAY_DELAY_AFTER_RATING = 25;

    // SharedPreferences keys.
    public String CURRENT_HAPPINESS_POINT_LAST_RESET_DATE = "JFAppRateCurrentHappinessPointLastResetDateKey";
    /**
     * Both dates hold epoch milliseconds, and 0 is read as never.
     */
    public String LAST_APP_RATE_POPUP_DISPLAY_DATE = "JFAppRateLastAppRatePopupDisplayDateKey";
    public String LAST_APP_RATE_DATE = "JFAppRateLastAppRateDateKey";

    // happiness points earned in the previous period via twitter interaction
    public String LAST_TWITTER_HAPPINESS_POINTS = "JFAppRateLastTwitterHappinessPointsKey";

    // happiness points earned in the previous period via instagram interaction
    public String LAST_INSTAGRAM_HAPPINESS_POINTS = "JFAppRateLastInstagramHappinessPointsKey";

    // happiness points earned in the previous period via other forms of interaction
    public String LAST_OTHER_HAPPINESS_POINTS = "JFAppRateLastOtherHappinessPointsKey";

    // happiness points the User is currently earning via twitter interaction
    public String CURRENT_TWITTER_HAPPINESS_POINTS = "JFAppRateCurrentTwitterHappinessPointsKey";
    public String CURRENT_INSTAGRAM_HAPPINESS_POINTS = "JFAppRateCurrentInstagramHappinessPointsKey";

    // happiness points the User is currently earning via other forms of interaction
    public String CURRENT_OTHER_HAPPINESS_POINTS = "JFAppRateCurrentOtherHappinessPointsKey";

    // current App usage level
    public String APP_USAGE_LEVEL = "JFUserAppUsageLevel";

    // current expectation level
    public String EXPECTED_HAPPINESS_LEVEL = "JFAppRateExpectedHappinessPointsKey";

    // Whether the user has rated the Previous Version or not
    public String HAS_USER_RATED_PREVIOUS_VERSION = "JFAppRateHasUserRatedPreviousVersion";

    // Whether the user has rated the Current Version or not
    public String HAS_USER_RATED_CURRENT_VERSION = "JFAppRateHasUserRatedCurrentVersion";

    // member variables:
    public SmartRatingDialogFragment smartRateDialog;
    public float lastInstagramHappinessPoints;
    public float lastOtherHappinessPoints;
    public float lastTwitterHappinessPoints;
    public float currentInstagramHappinessPoints;
    public float currentOtherHappinessPoints;
    public float currentTwitterHappinessPoints;
    public int currentAppUsageLevel;
    public int expectedHappinessLevel;
    public boolean hasUserRatedPreviousVersion;
    public int previousVersionRating;
    public boolean hasUserRatedCurrentVersion;
    public int currentVersionRating;

    public long lastAppRatePopupDisplayDate;
    public long lastAppRateDate;

    // Context in which smart rating view is displayed.
    public UsageContext currentUsageContext;

    // Location from where Rating View Is Invoked
    public enum APP_RATING_FROM {
        /**
         * These ordinals travel as the "rating_from" extra.
         */
        None,
        AppRatePopup,
        LeftSideAppRateFooter;
    }

    // Reason why smart rating view was invoked
    public enum UsageContext {
        eContextNone,
        eStatsTweet,
        eSocialSharing,
        eEmptyState;
    }

    // App usage category
    public enum AppUsageLevel {
        /**
         * These ordinals are persisted under APP_USAGE_LEVEL, so reordering the constants changes
         * the meaning of stored values.
         */
        USAGE_NONE,
        USAGE_SMALL,
        USAGE_MEDIUM,
        USAGE_LARGE;
    }

    // Happiness Level to show to the user
    public enum HappinessLevel {
        /**
         * These ordinals are stored and used as array indexes, so their order is part of the saved
         * data.
         */
        NORMAL,
        HAPPY,
        VERY_HAPPY,
        ECSTATIC;
    }

    // Happiness Points added from various source
    public enum HappinessPointCategory {
        CATEGORY_OTHER,
        CATEGORY_TWITTER,
        CATEGORY_INSTAGRAM;
    }

    /**
     * Gets or creates an instance of this class for use.
     *
     * @return returns SmartRatingManager
     */
    public static SmartRatingManager getSmartRatingManagerInstance() {
        // The instance is created lazily. The second null check inside the lock stops two threads
        // that both passed the first check from each creating one.
        if (smartRatingManagerInstance == null) {
            //synchronized block to remove overhead
            synchronized (SmartRatingManager.class) {
                if (smartRatingManagerInstance == null) {
                    smartRatingManagerInstance = new SmartRatingManager(); // create instance after synchronized state.
                }
            }
        }
        return smartRatingManagerInstance;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    /**
     * Call this after setFragmentActivity. It rolls the happiness period over when needed and
     * loads ratings, dates and the expected level.
     */
    public void loadSavedRateInfo() {

        // load saved info about Total happiness points for the app
        // fetch last reset date and compare with today
        // if within threshold then get last and current points, and current app usage
        // else update last with average of last and current, update app usage info, reset current and update reset date

        currentUsageContext = UsageContext.eContextNone;

        // load saved info about Current Points for the app
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        // Dates are epoch milliseconds from System.currentTimeMillis(); 0 means unset.
        long fResetDate = savedRatingInfo.getLong(CURRENT_HAPPINESS_POINT_LAST_RESET_DATE, 0);
        long fTodaysDate = System.currentTimeMillis();
        long dateDiff = calculateDateDiff(fTodaysDate, fResetDate);

        // A reset date of 0 means no period was ever stored. In that case, and whenever more than
        // 2 whole days have passed, the period rolls over in the else branch.
        if (!(fResetDate == 0)
                && (dateDiff <= CURRENT_HAPPINESS_POINT_RESET_FREQUENCY)) {
            lastTwitterHappinessPoints = savedRatingInfo.getFloat(LAST_TWITTER_HAPPINESS_POINTS, 0);
            lastInstagramHappinessPoints = savedRatingInfo.getFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, 0);
            lastOtherHappinessPoints = savedRatingInfo.getFloat(LAST_OTHER_HAPPINESS_POINTS, 0);

            currentTwitterHappinessPoints = savedRatingInfo.getFloat(CURRENT_TWITTER_HAPPINESS_POINTS, 0);
            currentInstagramHappinessPoints = savedRatingInfo.getFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, 0);
            currentOtherHappinessPoints = savedRatingInfo.getFloat(CURRENT_OTHER_HAPPINESS_POINTS, 0);

            currentAppUsageLevel = savedRatingInfo.getInt(APP_USAGE_LEVEL, AppUsageLevel.USAGE_NONE.ordinal());
        } else {
            lastTwitterHappinessPoints = savedRatingInfo.getFloat(LAST_TWITTER_HAPPINESS_POINTS, 0);
            lastInstagramHappinessPoints = savedRatingInfo.getFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, 0);
            lastOtherHappinessPoints = savedRatingInfo.getFloat(LAST_OTHER_HAPPINESS_POINTS, 0);

            currentTwitterHappinessPoints = savedRatingInfo.getFloat(CURRENT_TWITTER_HAPPINESS_POINTS, 0);
            currentInstagramHappinessPoints = savedRatingInfo.getFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, 0);
            currentOtherHappinessPoints = savedRatingInfo.getFloat(CURRENT_OTHER_HAPPINESS_POINTS, 0);

            // update last
            lastTwitterHappinessPoints = (lastTwitterHappinessPoints + currentTwitterHappinessPoints) / 2;
            lastInstagramHappinessPoints = (lastInstagramHappinessPoints + currentInstagramHappinessPoints) / 2;
            lastOtherHappinessPoints = (lastOtherHappinessPoints + currentOtherHappinessPoints) / 2;

            // This must run after the averaging above, because the level is derived from the new
            // previous total; for example, 7 points gives USAGE_MEDIUM.
            currentAppUsageLevel = appUsageLevelForHappinessPoints(getLastHappinessPoints());

            // Each key goes through its own edit and commit, so each one is a separate synchronous
            // write.
            savedRatingInfo.edit()
                    .putInt(APP_USAGE_LEVEL, currentAppUsageLevel)
                    .commit();
            savedRatingInfo.edit()
                    .putFloat(LAST_TWITTER_HAPPINESS_POINTS, lastTwitterHappinessPoints)
                    .commit();
            savedRatingInfo.edit()
                    .putFloat(LAST_INSTAGRAM_HAPPINESS_POINTS, lastInstagramHappinessPoints)
                    .commit();
            savedRatingInfo.edit()
                    .putFloat(LAST_OTHER_HAPPINESS_POINTS, lastOtherHappinessPoints)
                    .commit();

            // reset current
            currentTwitterHappinessPoints = 0;
            currentInstagramHappinessPoints = 0;
            currentOtherHappinessPoints = 0;

            savedRatingInfo.edit()
                    .putFloat(CURRENT_TWITTER_HAPPINESS_POINTS, currentTwitterHappinessPoints)
                    .commit();
            savedRatingInfo.edit()
                    .putFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, currentInstagramHappinessPoints)
                    .commit();
            savedRatingInfo.edit()
                    .putFloat(CURRENT_OTHER_HAPPINESS_POINTS, currentOtherHappinessPoints)
                    .commit();

            // update reset date
            savedRatingInfo.edit()
                    .putLong(CURRENT_HAPPINESS_POINT_LAST_RESET_DATE, System.currentTimeMillis())
                    .commit();
        }

        // load saved info about users previous and current version ratings
        setHasUserRatedPreviousVersion(savedRatingInfo.getBoolean(HAS_USER_RATED_PREVIOUS_VERSION, false));
        // These setters write their values back and call saveAppRateInfo, so the current points
        // loaded or reset above are stored again.
        setPreviousVersionRating(savedRatingInfo.getInt(PREVIOUS_VERSION_RATING, -1));
        setHasUserRatedCurrentVersion(savedRatingInfo.getBoolean(HAS_USER_RATED_CURRENT_VERSION, false));
        setCurrentVersionRating(savedRatingInfo.getInt(CURRENT_VERSION_RATING, -1));

        lastAppRatePopupDisplayDate = savedRatingInfo.getLong(LAST_APP_RATE_POPUP_DISPLAY_DATE, 0);
        lastAppRateDate = savedRatingInfo.getLong(LAST_APP_RATE_DATE, 0);

        // load saved info about Expected Happiness level for the app
        int iExpectedHappinessLevel = savedRatingInfo.getInt(EXPECTED_HAPPINESS_LEVEL, -1);
        if (iExpectedHappinessLevel >= 0) {
            expectedHappinessLevel = iExpectedHappinessLevel;
        } else {
            expectedHappinessLevel = HappinessLevel.HAPPY.ordinal();
        }
    }

    public float getExpectedHappinessThreshold() {
        // The stored level is used as an index into values(), so it must be 0 to 3 or this throws
        // ArrayIndexOutOfBoundsException; USAGE_NONE, and a NORMAL expectation, both give a
        // threshold of 0.
        AppUsageLevel level = AppUsageLevel.values()[currentAppUsageLevel];
        switch (level) {
            case USAGE_SMALL: {
                switch (HappinessLevel.values()[expectedHappinessLevel]) {
                    case HAPPY:
                        return 1;
                    case VERY_HAPPY:
                        return 3;
                    case ECSTATIC:
                        return 5;
                    default:
                        return 0;
                }
            }

            case USAGE_MEDIUM: {
                switch (HappinessLevel.values()[expectedHappinessLevel]) {
                    case HAPPY:
                        return 7;
                    case VERY_HAPPY:
                        return 12;
                    case ECSTATIC:
                        return 20;
                    default:
                        return 0;
                }
            }

            case USAGE_LARGE: {
                switch (HappinessLevel.values()[expectedHappinessLevel]) {
                    case HAPPY:
                        return 25;
                    case VERY_HAPPY:
                        return 40;
                    case ECSTATIC:
                        return 90;
                    default:
                        return 0;
                }
            }

            default:
                return 0;
        }
    }

    // methods for setting values persistent to application restarts
    public void setHasUserRatedPreviousVersion(boolean hasRatedPreviousVersion) {
        hasUserRatedPreviousVersion = hasRatedPreviousVersion;
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        savedRatingInfo.edit()
                .putBoolean(HAS_USER_RATED_PREVIOUS_VERSION, hasUserRatedPreviousVersion)
                .commit();
        saveAppRateInfo();
    }

    public void setPreviousVersionRating(int rating) {
        previousVersionRating = rating;
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        // apply writes in the background, unlike the commit calls used elsewhere.
        savedRatingInfo.edit()
                .putInt(PREVIOUS_VERSION_RATING, previousVersionRating)
                .apply();
        saveAppRateInfo();
    }

    public void setHasUserRatedCurrentVersion(boolean hasRatedCurrentVersion) {
        hasUserRatedCurrentVersion = hasRatedCurrentVersion;
        if (hasRatedCurrentVersion) {
            SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
            // Storage is written only when the flag is true. Passing false changes the field but
            // leaves any stored true as it is.
            savedRatingInfo.edit()
                    .putBoolean(HAS_USER_RATED_CURRENT_VERSION, hasUserRatedCurrentVersion)
                    .apply();
            savedRatingInfo.edit()
                    .putLong(LAST_APP_RATE_DATE, System.currentTimeMillis())
                    .apply();
            saveAppRateInfo();
        }
    }

    public void setCurrentVersionRating(int rating) {
        currentVersionRating = rating;
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        savedRatingInfo.edit()
                .putInt(CURRENT_VERSION_RATING, currentVersionRating)
                .commit();
        saveAppRateInfo();
    }

    //Preconditions to show pop-up
    //1.	At least 25 days have passed since the user last rated the app
    //2.	At least 2 days have passed since the pop-up was last displayed
    //3.	The user has not rated the current version and the app usage level is not none
    public final boolean shouldPassAppRatingPopupDisplayBasicConditions() {
        long differenceRatingDays = calculateDateDiff(System.currentTimeMillis(), lastAppRateDate);
        long differencePopupDays = calculateDateDiff(System.currentTimeMillis(), lastAppRatePopupDisplayDate);

        return (differenceRatingDays >= APP_RATE_POPUP_DISPLAY_DELAY_AFTER_RATING
                && differencePopupDays >= APP_RATE_POPUP_DISPLAY_DELAY
                && hasUserRatedCurrentVersion == false
                && (currentAppUsageLevel != AppUsageLevel.USAGE_NONE.ordinal()));
    }

    // difference in whole days; an unset end date counts as infinitely long ago
    public final long calculateDateDiff(long startDate, long endDate) {
        if (endDate <= 0) {
            // An unset end date of 0 yields Long.MAX_VALUE, so "never rated" and "never shown"
            // always pass the day checks.
            return Long.MAX_VALUE;
        } else {
            long diff = startDate - endDate;
            // Integer division truncates to whole days, so 47 hours gives 1. A start earlier than
            // the end, as after a clock change, gives a negative count and fails every "at least N
            // days" check.
            return (diff / (1000 * 60 * 60 * 24));
        }

    }

    public final boolean shouldDisplayAppRatingPopup() {
        // The threshold comes from the usage level of the previous period, but it is compared with
        // points from the current period; for example, MEDIUM usage with a HAPPY expectation needs
        // at least 7 current points.
        return (shouldPassAppRatingPopupDisplayBasicConditions() && (getCurrentHappinessPoints() >= getExpectedHappinessThreshold()));
    }

    // Returns total happiness points of the previous period
    public float getLastHappinessPoints() {
        return lastTwitterHappinessPoints + lastInstagramHappinessPoints + lastOtherHappinessPoints;
    }

    // Returns total happiness points of the current period
    public float getCurrentHappinessPoints() {
        return currentTwitterHappinessPoints + currentInstagramHappinessPoints + currentOtherHappinessPoints;
    }

    // adds the passed in points to the given category of Happiness Points.
    public void addHappinessPoints(float iPoints, HappinessPointCategory iCategory, boolean checkForDisplayingRatingPopup, boolean fromCountManager) {
        // Points are kept in memory here; they reach storage only when saveAppRateInfo runs. A
        // null category throws NullPointerException at the switch.
        switch (iCategory) {
            case CATEGORY_TWITTER: {
                currentTwitterHappinessPoints += iPoints;
                break;
            }
            case CATEGORY_INSTAGRAM:
                currentInstagramHappinessPoints += iPoints;
                break;
            case CATEGORY_OTHER: {
                currentOtherHappinessPoints += iPoints;
                break;
            }
        }

        // With checkForDisplayingRatingPopup set, adding points can open the dialog straight away.
        if (checkForDisplayingRatingPopup) {
            showAppRateViewIfRequired(fromCountManager);
        }

    }

    // shows the rating view on the main screen if done based on criteria
    public final boolean showAppRateViewIfRequired(boolean fromCountManager) {
        if (shouldDisplayAppRatingPopup()) {
            showAppRateView(fromCountManager, UsageContext.eContextNone);

            // The popup date is stamped only on this path, which starts the 2-day wait measured by
            // APP_RATE_POPUP_DISPLAY_DELAY.
            lastAppRatePopupDisplayDate = System.currentTimeMillis();

            // save the popshown action
            SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
            savedRatingInfo.edit()
                    .putLong(LAST_APP_RATE_POPUP_DISPLAY_DATE, lastAppRatePopupDisplayDate)
                    .commit();

            return true;

        } else {
            return false;
        }

    }

    // shows the rating view on main screen without any checks
    public final void showAppRateView(boolean fromCountManager, UsageContext usageContext) {
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        // RATING_DONE_ALREADY is set only after the Play Store intent starts; once it is set, this
        // method never shows the dialog again.
        boolean ratingDone = savedRatingInfo.getBoolean(RATING_DONE_ALREADY, false);
        if (!ratingDone) {
            // as view will be displayed dismiss existing view if visible
            if (smartRateDialog != null && smartRateDialog.isVisible()) {
                smartRateDialog.dismiss();
            }

            currentUsageContext = usageContext;

            smartRateDialog = new SmartRatingDialogFragment();

            smartRateDialog.show(activity.getSupportFragmentManager(), "SmartRatingDialogFragment");
        }
    }

    public boolean isDialogShown() {
        return smartRateDialog != null && smartRateDialog.isVisible();
    }

    // determines the users App usage category based on the passed in Total points
    public final int appUsageLevelForHappinessPoints(float iHappinessPoints) {
        // The boundaries are 5 for USAGE_SMALL and 20 for USAGE_MEDIUM; 5.5 is MEDIUM and 20.5 is
        // LARGE. Zero, negative values and NaN all give USAGE_NONE.
        if ((iHappinessPoints > 0) && (iHappinessPoints <= 5)) {
            return AppUsageLevel.USAGE_SMALL.ordinal();
        } else if ((iHappinessPoints > 5) && (iHappinessPoints <= 20)) {
            return AppUsageLevel.USAGE_MEDIUM.ordinal();
        } else if (iHappinessPoints > 20) {
            return AppUsageLevel.USAGE_LARGE.ordinal();
        } else {
            return AppUsageLevel.USAGE_NONE.ordinal();
        }
    }

    /**
     * Returns the title to display for an app usage category
     *
     * @param iUsageLevel,
     * @return return the title to display
     */
    public String displayNameForAppUsageLevel(int iUsageLevel) {
        // An out-of-range level throws here instead of reaching the empty default.
        AppUsageLevel level = AppUsageLevel.values()[iUsageLevel];

        switch (level) {
            case USAGE_SMALL: {
                return "Usage Small";
            }
            case USAGE_MEDIUM: {
                return "Usage Medium";
            }
            case USAGE_LARGE: {
                return "Usage Large";
            }
            case USAGE_NONE: {
                return "Usage None";
            }
            default: {
                return "";
            }
        }
    }

    public String displayNameForHappinessLevel(int iHappinessLevel) {
        HappinessLevel level = HappinessLevel.values()[iHappinessLevel];

        switch (level) {
            case HAPPY: {
                return "Hapy";
            }
            case VERY_HAPPY: {
                return "Very Happy";
            }
            case ECSTATIC: {
                return "Ecstatic";
            }
            case NORMAL: {
                return "Normal";
            }
            default: {
                return "";
            }
        }
    }

    // save the current users rating info
    public void saveAppRateInfo() {
        // save current points
        SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
        savedRatingInfo.edit()
                .putFloat(CURRENT_TWITTER_HAPPINESS_POINTS, currentTwitterHappinessPoints)
                .commit();
        savedRatingInfo.edit()
                .putFloat(CURRENT_INSTAGRAM_HAPPINESS_POINTS, currentInstagramHappinessPoints)
                .commit();
        savedRatingInfo.edit()
                .putFloat(CURRENT_OTHER_HAPPINESS_POINTS, currentOtherHappinessPoints)
                .commit();
    }

    // called when the rating view close button is pressed, increases expected happiness level
    // if the user is already at the ECSTATIC level, then flag it as not to be shown again
    public void appRateViewDidClickCloseButton() {
        displayNameForAppUsageLevel(currentAppUsageLevel);
        displayNameForHappinessLevel(expectedHappinessLevel);

        HappinessLevel level = HappinessLevel.values()[expectedHappinessLevel];

        // Each close raises the expectation by one step (HAPPY, then VERY_HAPPY, then ECSTATIC),
        // and each step raises the threshold in getExpectedHappinessThreshold.
        switch (level) {
            case HAPPY: {
                expectedHappinessLevel = HappinessLevel.VERY_HAPPY.ordinal();
                break;
            }
            case VERY_HAPPY: {
                expectedHappinessLevel = HappinessLevel.ECSTATIC.ordinal();
                break;
            }
            case ECSTATIC: {
                // user is already in the ecstatic level; stop asking him from now .
                setHasUserRatedCurrentVersion(true);
                // A rating of 0 sets a dismissal at ECSTATIC apart from the -1 default used when
                // no rating is stored.
                setCurrentVersionRating(0);
                break;
            }

            case NORMAL: {
                expectedHappinessLevel = HappinessLevel.HAPPY.ordinal();
                break;
            }

            default: {
                expectedHappinessLevel = HappinessLevel.HAPPY.ordinal();
                break;
            }
        }
        activity.getSharedPreferences("RATING_CONFIGURATION", 0).edit()
                .putInt(EXPECTED_HAPPINESS_LEVEL, expectedHappinessLevel)
                .commit();
    }

    // called when the rating view star button is pressed, saves the rating information
    // and opens up the smart rating email screen for the feedback screen
    public void appRateViewDidOpenFeedbackScreen(int rating) {
        UsageContext usageContext = UsageContext.eContextNone;
        // store that user has rated the app; no need to show again.
        setHasUserRatedCurrentVersion(true);

        setCurrentVersionRating(rating);

    }

    // called when the rating view star button is pressed, saves the rating information
    // and opens up the app store rating screen
    public void appRateViewDidOpenAppStoreRatingScreen(int rating) {
        UsageContext internalContext = UsageContext.eContextNone;

        // store that user has rated the app; no need to show again.
        setHasUserRatedCurrentVersion(true);

        setCurrentVersionRating(rating);

    }

    public void openFeedbackScreenWithRating(int rating, APP_RATING_FROM ratingFrom) {
        Synora.getTracker().trackPageView("FEEDBACK");

        // open feedback screen
        Intent intent = new Intent(activity, SendFeedbackFragmentActivity.class);
        // The ordinal is sent as the extra, so the receiver depends on the order of
        // APP_RATING_FROM.
        intent.putExtra("rating_from", ratingFrom.ordinal());
        intent.putExtra("is_feedback_through_apprating", true);
        intent.putExtra("apprating", rating);
        intent.putExtra("info_text", activity.getString(R.string.LOW_RATING_FEEDBACK_INFO));
        activity.startActivity(intent);
    }

    public void openAppRatingScreenInAppStore() {
        try {
            // With no handler for the market scheme, startActivity throws and the flag below is
            // not written.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + activity.getPackageName())));
            SharedPreferences savedRatingInfo = activity.getSharedPreferences("RATING_CONFIGURATION", 0);
            // The flag is stored only after the store screen has started.
            savedRatingInfo.edit().putBoolean(RATING_DONE_ALREADY, true).commit();
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, "PlayStore not installed on device", Toast.LENGTH_SHORT).show();
        }
    }

}
