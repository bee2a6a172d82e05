/*
 * Fragment-level presenter that forwards API calls and action clicks to the activity's
 * PrescriptionPresenter, so every prescription fragment shares the activity's handling of actions.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.CallAPIAction;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionPresenter;

public class BasePrescriptionFragmentPresenter<V extends BaseFragmentPresenter.View> extends BaseFragmentPresenter<V> {

    public PrescriptionPresenter prescriptionPresenter;

    public BasePrescriptionFragmentPresenter(PrescriptionPresenter prescriptionPresenter) {
        this.prescriptionPresenter = prescriptionPresenter;
    }


    /**
     * API calls are dropped when no view is attached, while action clicks are always forwarded.
     */
    @Override
    public void callApi(ActionContext actionContext, CallAPIAction callAPIAction) {
        if(isViewAttached()) {
            this.prescriptionPresenter.callApi(actionContext, callAPIAction);
        }
    }

    @Override
    public void onActionClicked(BaseAction action) {
       this.prescriptionPresenter.onActionClicked(action);
    }
}
