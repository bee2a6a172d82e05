/*
 * Presenter for the generic prescription fragment; it adds no logic and only passes the activity's
 * parent presenter to the shared base presenter.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.generic;

import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionPresenter;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragmentPresenter;

public class GenericPrescriptionPresenter extends BasePrescriptionFragmentPresenter {

    public GenericPrescriptionPresenter(PrescriptionPresenter parentPresenter) {
        super(parentPresenter);
    }

}
