/*
 * Sends changes to the posting-frequency settings and passes the server's response back to the
 * schedule view. One path sends a bare frequency number for a given auth. The other sends the full
 * response with an auto-calculated flag for the auth UID currently selected in UserProfileManager.
 * Both share the success and failure handlers, so the view refreshes from whichever response comes
 * back, and errors carry the subscription context saved by the latest call. Results that arrive
 * while no view is attached are dropped.
 */
package com.synora.android.v2.postingSchedule.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.task.UpdateFrequencyTask;
import com.synora.android.shared.vo.auth.Auth;

public class PostingScheduleFragmentPresenter<V extends PostingScheduleFragmentPresenter.View> extends BaseFragmentPresenter<V> {

    /**
     * Each update call overwrites this field. If two requests overlap, a failure from the earlier
     * one is reported with the later call's context.
     */
    public SubscriptionContext subscriptionContext = null;

    /**
     * Sends only the new frequency for the given auth. The result comes back through the same
     * callbacks that updateAutoCalculated uses.
     */
    public void updateFrequencyData(int updatedFrequency, SubscriptionContext subscriptionContext, Auth auth) {
        this.subscriptionContext = subscriptionContext;
        new UpdateFrequencyTask(updatedFrequency, auth.getAuthUid(), PostingScheduleFragmentPresenter.this::onGetPublishFrequencySuccess, PostingScheduleFragmentPresenter.this::onGetPublishFrequencyFailed).execute();
    }

    public void updateAutoCalculated(FrequencyResponse frequencyResponse, boolean autoCalculated, SubscriptionContext subscriptionContext) {
        // The auth UID comes from the currently selected profile rather than from a caller
        // argument, unlike updateFrequencyData.
        String authUID = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        this.subscriptionContext = subscriptionContext;
        new UpdateFrequencyTask(frequencyResponse, autoCalculated, authUID, PostingScheduleFragmentPresenter.this::onGetPublishFrequencySuccess, PostingScheduleFragmentPresenter.this::onGetPublishFrequencyFailed).execute();
    }

    public final void onGetPublishFrequencySuccess(FrequencyResponse response) {
        if (isViewAttached()) {
            getView().updateFrequencyResponse(response);
        }
    }

    public final void onGetPublishFrequencyFailed(int error_code, final ErrorVo error) {
        if (isViewAttached()) {
            getView().showError(error , subscriptionContext);
        }
    }

    public interface View extends BasePresenter.View {
        void updateFrequencyResponse(FrequencyResponse frequencyResponse);
        void showError(ErrorVo error, SubscriptionContext subscriptionContext);
    }
}
