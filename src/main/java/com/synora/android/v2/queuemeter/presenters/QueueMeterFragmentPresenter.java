/*
 * Connects the queue meter fragment to the shared UserProfileManager. It reads the cached meter
 * data and asks for a refresh, whose result reaches the view only while the view is attached. It
 * also turns a tap on an account's frequency into a frequency prescription that the view then
 * launches.
 */
package com.synora.android.v2.queuemeter.presenters;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;
import com.synora.android.v2.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.v2.queuemeter.models.QueueMeterAuth;
import com.synora.android.v2.queuemeter.models.QueueMeterData;

public class QueueMeterFragmentPresenter extends BaseFragmentPresenter<QueueMeterFragmentPresenter.View> {

    /**
     * Callbacks the fragment implements: new meter data to display, and a prescription schema to
     * open.
     */
    public interface View extends BasePresenter.View {
        void queueMeterDataUpdated(QueueMeterData queueMeterData);

        void launchPrescriptionsActivity(PrescriptionSchema prescriptionSchema);
    }

    public QueueMeterData getQueueMeterData() {
        return UserProfileManager.getInstance().getUserQueueMeterData();
    }

    public void fetchQueueMeterData() {
        // The refresh callback can arrive after the fragment is gone. The attach check keeps it
        // from calling a missing view.
        UserProfileManager.getInstance().fetchQueueMeterData(queueMeterData -> {
            if(isViewAttached()) {
                getView().queueMeterDataUpdated(queueMeterData);
            }
        });
    }

    public void frequencyTapped(QueueMeterAuth queueMeterAuth) {
        // The full Auth is looked up among the user's auths by the authUid carried in the tapped
        // entry.
        Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(queueMeterAuth.getAuthUid());

        // Asks the profile endpoint for the "frequency" feature, with callingSection set to
        // timeline.
        String frequencyPrescriptionUrl = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/profiles/me?features=[\"frequency\"]&callingSection=timeline";
        // The schema is built for the update-frequency type in the QueueMeter flow and is passed
        // straight to the view.
        PrescriptionSchema frequencyPrescription = PrescriptionsManager.fetchSinglePrescription(PrescriptionBase.Type.PrescriptionTypeUpdateFrequency,
                frequencyPrescriptionUrl, auth, PrescriptionBase.FlowType.QueueMeter);

        getView().launchPrescriptionsActivity(frequencyPrescription);
    }
}
