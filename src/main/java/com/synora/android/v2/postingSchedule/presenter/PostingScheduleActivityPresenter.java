/*
 * Fetches the publishing-frequency schedule for one auth and hands the result to the attached
 * view. fetchFrequencyData stores the subscription context and starts a GetPublishFrequencyTask
 * whose two callbacks are the handlers below. Each handler drops the result while no view is
 * attached. The stored context is read only on failure, so it is the one from the most recent
 * fetch call.
 */
package com.synora.android.v2.postingSchedule.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.task.GetPublishFrequencyTask;
import com.synora.android.shared.vo.auth.Auth;

public class PostingScheduleActivityPresenter<V extends PostingScheduleActivityPresenter.View> extends BaseActivityPresenter<V> {

    public SubscriptionContext subscriptionContext = null;

    public void fetchFrequencyData(SubscriptionContext subscriptionContext, Auth auth) {
        this.subscriptionContext = subscriptionContext;
        // auth must not be null, because its UID is read before the task is built; the method
        // references tie both callbacks to this presenter instance.
        new GetPublishFrequencyTask(auth.getAuthUid(), PostingScheduleActivityPresenter.this::onGetPublishFrequencySuccess, PostingScheduleActivityPresenter.this::onGetPublishFrequencyFailed).execute();
    }

    public final void onGetPublishFrequencySuccess(FrequencyResponse response) {
        if (isViewAttached()) {
            getView().updateFrequencyResponse(response);
        }
    }

    public final void onGetPublishFrequencyFailed(int error_code, final ErrorVo error) {
        if (isViewAttached()) {
            getView().showError(error, subscriptionContext);
        }
    }

    public interface View extends BasePresenter.View {
        void updateFrequencyResponse(FrequencyResponse frequencyResponse);
        void showError(ErrorVo error, SubscriptionContext subscriptionContext);
    }
}
