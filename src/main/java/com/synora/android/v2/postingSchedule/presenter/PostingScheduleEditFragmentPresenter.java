/*
 * Saves the edited posting times for one day and tells the edit view to close or to report the
 * error. updateTimings writes the new times into the response's complete schedule at the given
 * position. It then sends the whole response through UpdateFrequencyTask, with the auto-calculated
 * flag set to false, for the auth UID currently selected in UserProfileManager. Success closes the
 * view; failure hides the save progress and shows the error with the context stored by the last
 * update call.
 */
package com.synora.android.v2.postingSchedule.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.task.UpdateFrequencyTask;

import java.util.List;

public class PostingScheduleEditFragmentPresenter<V extends PostingScheduleEditFragmentPresenter.View> extends BaseFragmentPresenter<V> {

    public SubscriptionContext subscriptionContext;

    public void updateTimings(FrequencyResponse frequencyResponse, int position, List<String> updatedTimes, SubscriptionContext subscriptionContext) {
        FrequencyResponse.Profile fetchedProfile = frequencyResponse.getProfile();
        // position must be a valid index into the complete schedule, otherwise get throws before
        // any request is sent.
        FrequencyResponse.CompleteSchedule completeSchedule = fetchedProfile.getCompleteSchedule().get(position);
        // The response is changed in place, so the caller's object already holds the new times
        // even if the request later fails.
        completeSchedule.setTimes(updatedTimes);
        String authUID = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        this.subscriptionContext = subscriptionContext;
        new UpdateFrequencyTask(frequencyResponse, false, authUID, PostingScheduleEditFragmentPresenter.this::onGetPublishFrequencySuccess, PostingScheduleEditFragmentPresenter.this::onGetPublishFrequencyFailed).execute();
    }

    public final void onGetPublishFrequencySuccess(FrequencyResponse response) {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public final void onGetPublishFrequencyFailed(int error_code, final ErrorVo error) {
        if (isViewAttached()) {
            getView().hideSaveProgress();
            // showError is not declared in this View interface, so it comes from
            // BasePresenter.View.
            getView().showError(error, subscriptionContext);
        }
    }

    public interface View extends BasePresenter.View {
        void close();

        void hideSaveProgress();
    }
}
