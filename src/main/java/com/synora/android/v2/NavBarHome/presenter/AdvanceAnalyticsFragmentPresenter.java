/*
 * Drives an analytics screen for one connected account: it picks the account, the duration type
 * and a time window, asks MyFeedService for data and routes the result or error to the View. The
 * account comes from UserProfileManager, and the presenter registers with it as a profile listener
 * when constructed. attachView builds the toolbar and starts the first load. Account changes,
 * duration changes and the two date pickers each end in loadAdvanceAnalytics with the current
 * auth, type and window. Errors record a code in lastError, which onErrorActionClicked later reads
 * to choose between connecting a platform, opening the upgrade screen or retrying.
 */
package com.synora.android.v2.NavBarHome.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.NavBarHome.mentions.models.StartTrialObjectResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;
import com.synora.android.v2.NavBarHome.myContent.model.BaseContent;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;

import java.util.Calendar;
import java.util.List;

public class AdvanceAnalyticsFragmentPresenter extends BaseFragmentPresenter<AdvanceAnalyticsFragmentPresenter.View>
        implements UserProfileManager.OnUpdateProfileListener {

    /**
     * Stored in currentAnalyticsType when CUSTOM is chosen; it equals CUSTOM.name(), so
     * getAnalyticsType maps it back to the CUSTOM constant.
     */
    private static final String CUSTOM_DURATION_TYPE = "CUSTOM";

    public UserProfileManager userProfileManager;
    public Auth currentlySelectedAuth;
    /**
     * When true, onSelectAccountButtonClicked ignores taps and the toolbar is built with switching
     * disabled.
     */
    public boolean disableAccountSwitching = false;
    /**
     * Tracks whether the account list is open so the select button can toggle it; it changes only
     * while a view is attached.
     */
    public boolean accountsListVisible = false;

    public BaseContent baseContent;
    /**
     * Picks the action in onErrorActionClicked: 10007 opens connect-platform, 10006 opens upgrade
     * and 1 retries the load; any other value makes the action do nothing.
     */
    public int lastError;

    public String advancedAnalyticsSectionType;
    public String currentAnalyticsType;
    /**
     * Start and end of the window sent with each load, in epoch milliseconds. DAILY to MONTHLY
     * reuse them unchanged, while QUARTERLY and the date pickers overwrite them.
     */
    public long fromTime;
    public long toTime;

    /**
     * Looks the auth up by uid in the profile's auth list instead of taking the globally selected
     * one; if that lookup yields null, attachView shows the full-screen error instead of loading.
     */
    public AdvanceAnalyticsFragmentPresenter(String currentAuthUid, String currentAnalyticsType, String advancedAnalyticsSectionType, long fromTime, long toTime) {
        this.userProfileManager = UserProfileManager.getInstance();
        this.userProfileManager.register(AdvanceAnalyticsFragmentPresenter.this);
        this.currentlySelectedAuth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(currentAuthUid);
        this.advancedAnalyticsSectionType = advancedAnalyticsSectionType;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.currentAnalyticsType = currentAnalyticsType;
    }

    /**
     * Takes the account already selected in UserProfileManager and leaves the duration type and
     * window at their defaults.
     */
    public AdvanceAnalyticsFragmentPresenter() {
        userProfileManager = UserProfileManager.getInstance();
        userProfileManager.register(AdvanceAnalyticsFragmentPresenter.this);
        currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
    }

    /**
     * Order matters here: the toolbar is initialised before it is populated, and the selected auth
     * is shown before the first load starts. With no auth, lastError becomes 10007, so the error
     * action leads to openConnectPlatform.
     */
    @Override
    public void attachView(final AdvanceAnalyticsFragmentPresenter.View view) {
        super.attachView(view);
        if (currentlySelectedAuth != null) {
            getView().initAuthsToolbar(disableAccountSwitching);
            getView().populateAuthsToolbar(
                    UserProfileManager.getInstance().getUserDetailVo().getAuths().getAdvanceAnalyticsAuths(),
                    currentlySelectedAuth.getAuthUid()
            );
            getView().populateAnalyticsType(getAnalyticsType(currentAnalyticsType), fromTime, toTime);
            getView().showCurrentlySelectedAuth(currentlySelectedAuth);
            getView().hideSoftKeyboard();
            loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
        } else {
            lastError = 10007;
            getView().showError(
                    "",
                    "",
                    "Seems like this account is not present in your profile",
                    106,
                    "generic_error_img"
            );
        }
    }

    /**
     * The list is closed even when the current account is picked again; in that case no reload
     * follows.
     */
    public void onAccountSelected(String selectedAuthUid) {
        hideAccountsSelectionList();
        onAccountChanged(selectedAuthUid);
    }

    /**
     * The uid comparison ignores case, so re-picking the current account does nothing. The global
     * selection in UserProfileManager is updated before the local auth is re-read, and nothing
     * changes at all when no view is attached.
     */
    public final void onAccountChanged(String authUid) {
        if (!authUid.equalsIgnoreCase(currentlySelectedAuth.getAuthUid())) {
            if (isViewAttached()) {
                getView().showProgress();
                getView().showAccountChangingLoader();

                userProfileManager.setCurrentSelectedAuthUId(authUid);
                currentlySelectedAuth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
                getView().showCurrentlySelectedAuth(currentlySelectedAuth);
                loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
            }
        }
    }

    public void onSelectAccountButtonClicked() {
        if (!disableAccountSwitching) {
            if (accountsListVisible) {
                hideAccountsSelectionList();
            } else {
                showAccountsSelectionList();
            }
        }
    }

    /**
     * DAILY to MONTHLY keep the current window. QUARTERLY replaces it with the last 90 days ending
     * now. CUSTOM only starts the date-picker chain and defers loading until onToDateSet.
     */
    public void onAnalyticsTypeUpdated(AdvanceAnalyticsDuration duration) {
        switch (duration) {
            case DAILY:
            case WEEKLY:
            case BIWEEKLY:
            case MONTHLY:
                currentAnalyticsType = duration.name();
                getView().populateAnalyticsType(getAnalyticsType(currentAnalyticsType), fromTime, toTime);
                loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
                break;

            case QUARTERLY:
                currentAnalyticsType = duration.name();
                // getCalculatedDate(-90) gives the instant 90 calendar days before now, at the
                // same time of day, so the new window spans those 90 days up to this moment.
                fromTime = getCalculatedDate(-90);
                toTime = Calendar.getInstance().getTimeInMillis();
                getView().populateAnalyticsType(getAnalyticsType(currentAnalyticsType), fromTime, toTime);
                loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
                break;

            case CUSTOM:
                currentAnalyticsType = CUSTOM_DURATION_TYPE;
                getView().openFromDatePicker(currentlySelectedAuth);
                break;

        }
    }

    /**
     * Adds the day offset to the current instant through DAY_OF_YEAR, so negative values go back
     * in time and year boundaries roll over; 0 returns now.
     */
    public static long getCalculatedDate(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTimeInMillis();
    }

    /**
     * month is zero-based, as Calendar expects. Only the date fields are set, so hour, minute and
     * second keep the current time of day. Opening the to-picker here is what leads to
     * onToDateSet.
     */
    public void onFromDateSet(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        fromTime = calendar.getTimeInMillis();
        getView().dismissFromDatePicker();
        getView().openToDatePicker(currentlySelectedAuth);
    }

    /**
     * Completes the CUSTOM chain: the window is applied and loaded only once both dates are set.
     */
    public void onToDateSet(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        toTime = calendar.getTimeInMillis();
        getView().dismissToDatePicker();
        getView().populateAnalyticsType(getAnalyticsType(currentAnalyticsType), fromTime, toTime);
        loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
    }

    /**
     * Each call builds a new MyFeedService and passes this presenter's success and failure
     * handlers. The arguments are sent, not the fields.
     */
    public void loadAdvanceAnalytics(Auth currentlySelectedAuth, AdvanceAnalyticsDuration duration, long fromTime, long toTime) {
        getView().refresh();
        if (isViewAttached()) getView().showProgress();

        MyFeedService service = new MyFeedService();
        service.getAdvanceAnalyticsData(currentlySelectedAuth, duration, fromTime, toTime, this::onFetchAdvanceAnalyticsSuccess, this::onFetchAdvanceAnalyticsFailure);
    }

    /**
     * Results that arrive after the view is detached are dropped.
     */
    public void onFetchAdvanceAnalyticsSuccess(AdvanceAnalyticsData response) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().loadAdvanceAnalyticsData(response);
        }
    }

    /**
     * The ErrorVo's own code picks the path: 10006 opens a subscription dialog, 10014 an alert
     * popup, and every other code goes to handleNoContent. The int errorCode argument is not
     * consulted.
     */
    public void onFetchAdvanceAnalyticsFailure(int errorCode, final ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            if (errorVo.getBuffrErrorCode() == 10006) {
                getView().showDialogError(errorVo, SubscriptionContext.newInstanceFromStatistics(errorVo.getBuffrErrorCode()));
            } else if (errorVo.getBuffrErrorCode() == 10014) {
                getView().showAlertPopup(errorVo);
            } else {
                handleNoContent(errorVo);
            }
        }
    }

    /**
     * On success the returned message is shown and analytics reload; on failure handleFetchFailure
     * runs.
     */
    public void startTrial() {
        if (isViewAttached()) getView().showProgress();
        MentionsWebService service = new MentionsWebService();
        service.startFreeTrial(
                response -> handleStartMentionsTrialSuccess(response),
                (errorCode, err) -> handleFetchFailure(err));
    }

    public final void handleStartMentionsTrialSuccess(StartTrialObjectResponse startTrialObjectResponse) {
        if (isViewAttached()) {
            if (isViewAttached()) {
                getView().hideProgress();
            }
            getView().showErrorAlert(startTrialObjectResponse.getMessage());
            loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
        }
    }


    /**
     * Stores the ErrorVo code in lastError and maps it to the view's action type: 94002 to 104,
     * 94004 to 102, 94006 to 100 with a different image, and anything else to 103.
     */
    public final void handleFetchFailure(final ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            lastError = errorVo.getBuffrErrorCode();
            if (errorVo.getBuffrErrorCode() == 94002) {
                getView().showError("", errorVo.getTitle(), errorVo.getMessage(), 104, "generic_error_img");
            } else if (errorVo.getBuffrErrorCode() == 94004) {
                getView().showError("", errorVo.getTitle(), errorVo.getMessage(), 102, "generic_error_img");
            } else if (errorVo.getBuffrErrorCode() == 94006) {
                getView().showError("", errorVo.getTitle(), errorVo.getMessage(), 100, "not_found_error_img");
            } else {
                getView().showError("", errorVo.getTitle(), errorVo.getMessage(), 103, "generic_error_img");
            }
        }
    }

    public void onHeaderClicked() {
        getView().openStatisticsDurationPicker(currentlySelectedAuth);
    }

    public void onAddAccountButtonClicked() {
        getView().showAddAccountDialog();
    }

    /**
     * lastError is set to 1 so the error action reloads. Unhandled errors keep their own title and
     * message, with code 3333 swapping in a fixed title and image. A null or handled ErrorVo gets
     * a fixed generic message.
     */
    public final void handleNoContent(ErrorVo errorVo) {
        lastError = 1;

        if (errorVo != null && errorVo.isUnHandledError()) {
            String msg = errorVo.getMessage();
            String title = errorVo.getTitle();

            int errorCode = 101;
            String errorImage = "generic_error_img";

            if (errorVo.getBuffrErrorCode() == 3333) {
                title = "Oops!";
                errorImage = "no_internet_error_img";
            }

            // With content already listed, show the error as an alert, else show a full screen error
            if (baseContent != null && baseContent.getRecordsCount() != 0) {
                if (isViewAttached()) {
                    getView().showErrorAlert(msg);
                }
            } else {
                if (lastError == 10006) {
                    errorCode = 104;
                    lastError = errorVo.getBuffrErrorCode();
                } else if (lastError == 10007) {
                    errorCode = 106;
                    lastError = errorVo.getBuffrErrorCode();
                }
                if (isViewAttached()) {
                    getView().showError("", title, msg, errorCode, errorImage);
                }
            }
        } else {
            if (isViewAttached()) {
                getView().showError(
                        "",
                        "",
                        "Oops! Something went wrong.",
                        101,
                        "generic_error_img"
                );
            }
        }
    }

    /**
     * The flag changes only together with the view call, so a detached presenter keeps its
     * previous state.
     */
    public final void hideAccountsSelectionList() {
        if (isViewAttached()) {
            accountsListVisible = false;
            getView().hideAccountsLists();
        }
    }

    public final void showAccountsSelectionList() {
        if (isViewAttached()) {
            accountsListVisible = true;
            getView().showAccountsLists();
        }
    }

    /**
     * Compares against enum names exactly and case-sensitively: "QUARTERLY" gives QUARTERLY, while
     * "quarterly" or any unknown string gives null.
     */
    public final AdvanceAnalyticsDuration getAnalyticsType(String currentDuration) {
        if (currentDuration.equals(AdvanceAnalyticsDuration.DAILY.name())) {
            return AdvanceAnalyticsDuration.DAILY;
        } else if (currentDuration.equals(AdvanceAnalyticsDuration.WEEKLY.name())) {
            return AdvanceAnalyticsDuration.WEEKLY;
        } else if (currentDuration.equals(AdvanceAnalyticsDuration.BIWEEKLY.name())) {
            return AdvanceAnalyticsDuration.BIWEEKLY;
        } else if (currentDuration.equals(AdvanceAnalyticsDuration.MONTHLY.name())) {
            return AdvanceAnalyticsDuration.MONTHLY;
        } else if (currentDuration.equals(AdvanceAnalyticsDuration.QUARTERLY.name())) {
            return AdvanceAnalyticsDuration.QUARTERLY;
        } else if (currentDuration.equals(AdvanceAnalyticsDuration.CUSTOM.name())) {
            return AdvanceAnalyticsDuration.CUSTOM;
        } else {
            return null;
        }
    }

    /**
     * Fills in a missing auth from the current selection, and refreshes the toolbar list only when
     * the profile has at least one analytics auth.
     */
    @Override
    public void onUserProfileUpdated(UserDetailVo userDetail) {
        if (isViewAttached()) {
            if (currentlySelectedAuth == null) {
                currentlySelectedAuth = userProfileManager.getCurrentSelectedAuth();
            }
            if (!UserProfileManager.getInstance().getUserDetailVo().getAuths().getAdvanceAnalyticsAuths().isEmpty()) {
                getView().refreshAuthsList(currentlySelectedAuth.getAuthUid(), UserProfileManager.getInstance().getUserDetailVo().getAuths().getAdvanceAnalyticsAuths());
            }
        }
    }


    /**
     * Relies on lastError as set by attachView, handleFetchFailure or handleNoContent. The retry
     * starts the load before hiding the error.
     */
    public void onErrorActionClicked() {
        if (isViewAttached()) {
            if (lastError == 10007) {
                getView().openConnectPlatform();
            } else if (lastError == 10006) {
                getView().openUpgradeScreen(SubscriptionContext.newInstanceFromStatistics(10006));
            } else if (lastError == 1) {
                loadAdvanceAnalytics(currentlySelectedAuth, getAnalyticsType(currentAnalyticsType), fromTime, toTime);
                getView().hideError();
            }
        }
    }

    /**
     * getAnalyticsType maps stored strings back to these by name(), and name() is what
     * currentAnalyticsType holds.
     */
    public enum AdvanceAnalyticsDuration {
        DAILY,
        WEEKLY,
        BIWEEKLY,
        MONTHLY,
        QUARTERLY,
        CUSTOM
    }

    /**
     * Implemented by the screen; the presenter reaches it only through getView(), mostly after an
     * isViewAttached check.
     */
    public interface View extends BasePresenter.View {
        void showProgress();

        void hideProgress();

        void hideSoftKeyboard();

        void initAuthsToolbar(boolean disableAccountSwitching);

        void populateAuthsToolbar(List<Auth> auths, String currentlySelectedAuthUid);

        void showAccountChangingLoader();

        void showCurrentlySelectedAuth(Auth currentlySelectedAuth);

        void showAccountsLists();

        void hideAccountsLists();

        void refresh();

        void refreshAuthsList(String currentlySelectedAuth, List<Auth> auths);

        void showError(String heading, String title, String description, int actionType, String emojiUnicode);

        void hideError();

        void openConnectPlatform();

        void openFromDatePicker(Auth auth);

        void openStatisticsDurationPicker(Auth auth);

        void openToDatePicker(Auth auth);

        void dismissFromDatePicker();

        void dismissToDatePicker();

        void openUpgradeScreen(SubscriptionContext subscriptionContext);

        void showDialogError(ErrorVo errorVo, SubscriptionContext subscriptionContext);

        void loadAdvanceAnalyticsData(AdvanceAnalyticsData response);

        void showAddAccountDialog();

        void showAlertPopup(ErrorVo errorVo);

        void showErrorAlert(String message);

        void populateAnalyticsType(AdvanceAnalyticsDuration advanceAnalyticsDuration, long fromTime, long toTime);
    }
}
