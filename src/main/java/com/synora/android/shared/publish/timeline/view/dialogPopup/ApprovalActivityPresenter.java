/*
 * Holds the inputs for an ApprovalActivityDialog and uses its ApprovalPostPopupType to pick the
 * render call the view gets on reaching the foreground. One constructor fills the list and the
 * other fills the two rejection strings; whatever the chosen constructor does not set stays null.
 * Dismissal requests go straight back to the view's animated dismiss.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;

import java.util.List;

public class ApprovalActivityPresenter extends BaseDialogFragmentPresenter<ApprovalActivityPresenter.View> {
    public ApprovalPostPopupType postPopupType;
    public List<TakeOffTimeLineItemVo.ApprovalActivity> activities;
    public String rejectedBy;
    public String rejectedReason;

    public ApprovalActivityPresenter(List<TakeOffTimeLineItemVo.ApprovalActivity> activities, ApprovalPostPopupType postPopupType) {
        this.activities = activities;
        this.postPopupType = postPopupType;
    }

    public ApprovalActivityPresenter(String rejectedBy, String rejectedReason, ApprovalPostPopupType postPopupType) {
        this.rejectedBy = rejectedBy;
        this.rejectedReason = rejectedReason;
        this.postPopupType = postPopupType;
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();

        getView().initRecyclerView();

        switch (postPopupType) {
            case POST_ACTIVITY:
                getView().renderActivityData(activities);
                break;
            case POST_REJECTED_REASON:
                getView().renderRejectedData(rejectedBy, rejectedReason);
                break;
        }
    }

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

    public interface View extends BasePresenter.View {
        void initRecyclerView();

        void renderActivityData(List<TakeOffTimeLineItemVo.ApprovalActivity> activities);

        void renderRejectedData(String rejectedBy, String rejectedReason);

        void dismissDialogWithAnimation();
    }

    /**
     * Selects the render path: the activity list or the rejection reason.
     */
    public enum ApprovalPostPopupType {
        POST_ACTIVITY, POST_REJECTED_REASON
    }
}
