/*
 * Presenter for the prescriptions screen that turns base-presenter callbacks into calls on its
 * View. A successful START_TRIAL API call shows a full-screen progress bar and refreshes the user
 * profile. It then marks the current prescription's records as in trial, reloads all
 * prescriptions, shows the success message and reports that the trial started. An upgrade unlocks
 * those records instead. The activity must hand over its PrescriptionsManager and keep
 * currentPrescriptionIndex up to date, because action clicks read the selected prescription from
 * both to tag analytics.
 */
package com.synora.android.v2.prescriptionsActivity.activity;

import android.text.TextUtils;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenTrialPopupAction;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

public class PrescriptionPresenter extends BaseActivityPresenter<PrescriptionPresenter.View> {

    /**
     * Index into prescriptionsManager's supported list; it stays 0 until
     * onCurrentPrescriptionIndexUpdated is called.
     */
    public int currentPrescriptionIndex = 0;
    public PrescriptionsManager prescriptionsManager;

    @Override
    public void showInfoMessage(String message) {

    }

    @Override
    public void onCallApiSuccess(String actionId, String message) {
        super.onCallApiSuccess(actionId, message);
        if (isViewAttached()) {
            // Only the trial-start action gets the profile refresh and the view updates; other
            // action ids stop after the base handling.
            if (TextUtils.equals(actionId, "START_TRIAL")) {
                getView().showFullScreenProgressbar();
                UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
                    @Override
                    public void onProfileUpdated(UserDetailVo userDetailVo) {
                        // The profile fetch is asynchronous, so the view may have been detached by
                        // the time it returns.
                        if (!isViewAttached()) return;
                        getView().hideFullScreenProgressbar();

                        getView().inTrialAllRecordsOfCurrentPrescription();
                        getView().reloadAllPrescriptions();
                        getView().showSuccessBar(message);

                        getView().trialStarted();
                    }

                    @Override
                    public void onProfileUpdateFailed(ErrorVo errorVo) {
                        // A failed profile refresh still runs the same view updates as a
                        // successful one, because the trial API call itself has already succeeded.
                        if (!isViewAttached()) return;
                        getView().hideFullScreenProgressbar();

                        getView().inTrialAllRecordsOfCurrentPrescription();
                        getView().reloadAllPrescriptions();
                        getView().showSuccessBar(message);

                        getView().trialStarted();
                    }
                });
            }
        }
    }

    @Override
    public void onCallApiFailed(ErrorVo errorVo) {
        super.onCallApiFailed(errorVo);
        if (isViewAttached()) {
            getView().showErrorBar(errorVo.getMessage());
        }
    }

    @Override
    public void onUpgradeSuccess(final ActionContext actionContext) {
        super.onUpgradeSuccess(actionContext);
        getView().unlockAllRecordsOfCurrentPrescription();
        getView().reloadAllPrescriptions();
    }

    @Override
    public void openTrialPopupAction(OpenTrialPopupAction action) {
        // Marks the trial popup as opened from prescriptions before the base presenter shows it.
        action.setLaunchSource(IntroPopupDialog.LaunchSource.PRESCRIPTION);
        super.openTrialPopupAction(action);
    }

    @Override
    public void onActionClicked(BaseAction action) {

        // Requires that onPrescriptionManagerCreated has already run and that the index lies
        // within the supported list; the action is tagged with that prescription's type and
        // feature before the base handling runs.
        PrescriptionBase prescriptionBase = prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex);
        Synora.getInstance().getAnalyticsServiceUtil().addPrescriptionFeatureToActionAnalytics(action, prescriptionBase.getTypeEnum(), prescriptionBase.getFeature());

        super.onActionClicked(action);
    }

    public void onCurrentPrescriptionIndexUpdated(int currentPrescriptionIndex) {
        this.currentPrescriptionIndex = currentPrescriptionIndex;
    }

    public interface View extends BasePresenter.View {
        void unlockAllRecordsOfCurrentPrescription();

        void inTrialAllRecordsOfCurrentPrescription();

        void reloadAllPrescriptions();

        void trialStarted();

        void showErrorBar(String message);

        void showSuccessBar(String message);
    }

    public void onPrescriptionManagerCreated(PrescriptionsManager prescriptionsManager) {
        this.prescriptionsManager = prescriptionsManager;
    }
}
