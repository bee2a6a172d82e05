/*
 * Loads statistics for the selected duration and turns failures into dialogs, full-screen errors
 * or inline alerts. fetchStatistics and onStatisticsUpdated show the loader, then call
 * MyFeedService with callbacks to onFetchStatisticsSuccess and onFetchStatisticsFailure. Failures
 * with two specific error codes get a dialog or popup; all others go to handleNoContent.
 * handleNoContent picks the error screen's contents and records lastError, which
 * onErrorActionClicked later reads to decide between retrying, connecting a platform or opening
 * the upgrade screen. startTrial goes through MentionsWebService; on success it shows the message
 * and refetches, and on failure handleFetchFailure maps the code to an action id.
 */
package com.synora.android.v2.NavBarHome.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.NavBarHome.mentions.models.StartTrialObjectResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.NavBarHome.myContent.model.BaseContent;
import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;

public class StatisticsPresenter extends BaseFragmentPresenter<StatisticsPresenter.View> {

    public enum StatisticsDuration{
        DAILY,
        WEEKLY,
        MONTHLY;
    }
    /**
     * Read only by handleNoContent. When it is null or has zero records, a failure gets the
     * full-screen error; otherwise it gets an inline alert.
     */
    public BaseContent baseContent;
    /**
     * Holds 1 for a retryable error, or the raw error code. onErrorActionClicked acts only on 1,
     * 10007 and 10006.
     */
    public int lastError;

    public void fetchStatistics() {
        if (isViewAttached()) {
            getView().showProgressLoader();
        }
        MyFeedService myFeedService = new MyFeedService();

        // The initial fetch always requests DAILY data, whatever duration was picked before.
        myFeedService.getStatisticsData(StatisticsDuration.DAILY,
                statisticsData -> onFetchStatisticsSuccess(statisticsData),
                (statusCode, errorVo) -> onFetchStatisticsFailure(statusCode, errorVo));
    }

    public void onStatisticsUpdated(StatisticsDuration statisticsDuration) {
        if (isViewAttached()) {
            getView().showProgressLoader();
        }
        MyFeedService myFeedService = new MyFeedService();
        myFeedService.getStatisticsData(statisticsDuration,
                statisticsData -> onFetchStatisticsSuccess(statisticsData),
                (statusCode, errorVo) -> onFetchStatisticsFailure(statusCode, errorVo));
    }

    /**
     * Callbacks can arrive after detach, so every view call is guarded.
     */
    public final void onFetchStatisticsSuccess(StatisticsData statisticsData) {
        if (isViewAttached()) {
            getView().hideError();
            getView().showAnalytics(statisticsData);
        }
    }

    /**
     * Example: error code 10006 opens a subscription dialog built from that code, 10014 shows a
     * popup, and any other code (say 500) goes to handleNoContent.
     */
    public final void onFetchStatisticsFailure(int statusCode, ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgressLoader();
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
     * Maps a day count to a duration: 7 gives WEEKLY and 30 gives MONTHLY. The default label
     * shares the case-1 branch, so any other count, such as 14 or 0, returns DAILY and the method
     * never returns null.
     */
    public final StatisticsDuration getStatisticDuration(int selectedCount) {
        switch (selectedCount) {
            default:
            case 1:
                return StatisticsDuration.DAILY;

            case 7:
                return StatisticsDuration.WEEKLY;

            case 30:
                return StatisticsDuration.MONTHLY;
        }
    }

    public void onHeaderClicked() {
        getView().openStatisticsDurationPicker();
    }

    public void onAdvanceAnalyticsClicked(int selectedCount, StatisticsData.UserDetails details) {
        StatisticsDuration statisticDuration = getStatisticDuration(selectedCount);
        String durationValue = "";
        // Since the duration is never null, durationValue always ends as one of the three names
        // and never stays empty.
        switch (statisticDuration) {
            case DAILY:
                durationValue = "DAILY";
                break;

            case WEEKLY:
                durationValue = "WEEKLY";
                break;

            case MONTHLY:
                durationValue = "MONTHLY";
                break;
        }
        // Every platform except Pinterest opens advanced analytics; Pinterest gets an alert
        // instead.
        if (details.getThirdPartySite() != Platform.PINTEREST) {
            getView().openAdvanceAnalytics(durationValue, details);
        } else {
            getView().showAlert("Work under progress!", "Pinterest Advanced Analytics is coming soon on Android.");
        }
    }

    /**
     * Resets lastError to 1 first, so only codes 10006 and 10007 with no loaded content leave a
     * different value. Example: an unhandled 10007 with baseContent null shows the "Analytics"
     * error with action 106 and sets lastError to 10007. The same error after content has loaded
     * shows only an inline alert with its message. A null or handled error shows the generic
     * full-screen error with action 101.
     */
    public final void handleNoContent(ErrorVo error) {
        lastError = 1;
        String errorTitle = "";
        String errorMessage = "";
        String errorImage = "generic_error_img";
        String channelName = "";
        int errorAction = 0;

        if (error != null && error.isUnHandledError()) {
            errorMessage = error.getMessage();
            errorTitle = error.getTitle();

            // This title and image override matters only on the full-screen path. The alert path
            // shows only the message, and code 3333 then falls to action 101.
            if (error.getBuffrErrorCode() == 3333) {
                errorTitle = "Oops!";
                errorImage = "no_internet_error_img";
            }

            if (baseContent == null || baseContent.getRecordsCount() == 0) {
                if (error.getBuffrErrorCode() == 10006) {
                    errorAction = 104;
                    lastError = error.getBuffrErrorCode();
                    errorImage = "analytics_error_img";
                    channelName = "Analytics";
                }
                else if (error.getBuffrErrorCode() == 10007) {
                    errorAction = 106;
                    lastError = error.getBuffrErrorCode();
                    errorImage = "analytics_error_img";
                    channelName = "Analytics";
                } else {
                    errorAction = 101;
                }

                if (isViewAttached()) {
                    getView().showError(channelName, errorTitle, errorMessage, errorAction, errorImage);
                }

            } else {
                if (isViewAttached()) {
                    getView().showErrorAlert(errorMessage);
                }
            }

        } else {
            if (isViewAttached())
                getView().showError("", "", "Oops! Something went wrong.", 101,
                        "generic_error_img");
        }
    }

    /**
     * Only lastError 1 retries. Any other stored code, such as 94002 from handleFetchFailure, does
     * nothing here.
     */
    public void onErrorActionClicked() {
        if (isViewAttached()) {
            if (lastError == 1) {
                // The refetch starts before the error view is hidden. Its result, success or
                // failure, then repaints the screen.
                fetchStatistics();
                getView().hideError();
            }else if (lastError == 10007) {
                getView().openConnectPlatform();
            } else if(lastError == 10006){
                getView().openUpgradeScreen(SubscriptionContext.newInstanceFromStatistics(10006));
            }
        }
    }

    public void startTrial() {
        if (isViewAttached()) {
            getView().showProgressLoader();
        }
        MentionsWebService webService = new MentionsWebService();

        // The failure callback drops statusCode and passes only the ErrorVo on.
        webService.startFreeTrial(startTrialObjectResponse -> handleStartMentionsTrialSuccess(startTrialObjectResponse),
                (statusCode, errorVo) -> handleFetchFailure(errorVo));
    }

    public final void handleStartMentionsTrialSuccess(StartTrialObjectResponse response) {
        if (isViewAttached()) {
            if (isViewAttached())
                getView().hideProgressLoader();
            getView().showErrorAlert(response.getMessage());
            // After a trial starts successfully, the statistics are reloaded so the screen
            // reflects the new state.
            fetchStatistics();
        }
    }

    /**
     * Stores the raw code in lastError and maps it to an action id: 94002 gives 104, 94004 gives
     * 102, 94006 gives 100, and anything else gives 103. All of these use the generic image and no
     * heading.
     */
    public final void handleFetchFailure(ErrorVo error) {
        if (isViewAttached()) {
            getView().hideProgressLoader();
            lastError = error.getBuffrErrorCode();
            if (error.getBuffrErrorCode() == 94002) {
                getView().showError("", error.getTitle(), error.getMessage(), 104,
                        "generic_error_img");
            } else if (error.getBuffrErrorCode() == 94004) {
                getView().showError("", error.getTitle(), error.getMessage(), 102,
                        "generic_error_img");
            } else if (error.getBuffrErrorCode() == 94006) {
                getView().showError("", error.getTitle(), error.getMessage(), 100,
                        "generic_error_img");
            } else {
                getView().showError("", error.getTitle(), error.getMessage(), 103,
                        "generic_error_img");
            }
        }
    }

    public interface View extends BasePresenter.View {
        void showProgressLoader();

        void hideProgressLoader();

        void showError(String heading, String title, String description, int actionId, String errorImage);

        void hideError();

        void showAlertPopup(ErrorVo errorResponse);

        void showAlert(String title, String message);

        void showDialogError(ErrorVo errorVo, SubscriptionContext subscriptionContext);

        void openUpgradeScreen(SubscriptionContext subscriptionContext);

        void showAnalytics(StatisticsData statisticsData);

        void openStatisticsDurationPicker();

        void openConnectPlatform();

        void openAdvanceAnalytics(String analyticsDuration, StatisticsData.UserDetails details);

        void showErrorAlert(String message);
    }
}
