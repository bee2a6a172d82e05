/*
 * Saves an account's posting frequency from three inputs that all go through updateFrequency: a
 * picked value, or the current value plus or minus one. The value is clamped to the prescription's
 * frequency data, the view shows its loading state, and an UpdateFrequencyTask sends it. On
 * success the new value is written back into the held model, so the next step starts from it, and
 * the view's skip action becomes done. currentAuthUid must be set first, or no request is sent.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.increaseFrequency;

import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.timeline.task.UpdateFrequencyTask;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionPresenter;
import com.synora.android.v2.prescriptionsActivity.model.updateFrequency.PrescriptionUpdateFrequency;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragmentPresenter;

/**
 * Saves the posting frequency of the prescription's account: the value picked on the seek bar,
 * or one more or one less than the current frequency. A saved frequency completes the
 * prescription.
 */
public class UpdateFrequencyPrescriptionPresenter extends BasePrescriptionFragmentPresenter<UpdateFrequencyPrescriptionPresenter.View> {

    /**
     * The account the request is made for. While it is null, updateFrequency returns at once.
     */
    public String currentAuthUid;
    public PrescriptionUpdateFrequency prescriptionUpdateFrequency;

    public UpdateFrequencyPrescriptionPresenter(PrescriptionPresenter prescriptionPresenter) {
        super(prescriptionPresenter);
    }

    public void setCurrentAuthUid(String currentAuthUid) {
        this.currentAuthUid = currentAuthUid;
    }

    public void setPrescriptionUpdateFrequency(PrescriptionUpdateFrequency prescriptionUpdateFrequency) {
        this.prescriptionUpdateFrequency = prescriptionUpdateFrequency;
    }

    /**
     * Views are set up only once the prescription data has arrived. If no view is attached at that
     * moment, nothing happens.
     */
    public void onPrescriptionDownloaded() {
        if (isViewAttached()) {
            getView().initializeViews();
        }
    }

    public void onFrequencyValueUpdated(int frequency) {
        updateFrequency(frequency);
    }

    public void onIncreaseFrequencyButtonClicked() {
        updateFrequency(getCurrentFrequency() + 1);
    }

    public void onReduceFrequencyButtonClicked() {
        updateFrequency(getCurrentFrequency() - 1);
    }

    /**
     * A missing model or profile counts as 0, so an increase then asks for 1.
     */
    public final int getCurrentFrequency() {
        if (prescriptionUpdateFrequency != null && prescriptionUpdateFrequency.getProfile() != null) {
            return prescriptionUpdateFrequency.getProfile().getFrequency();
        }
        return 0;
    }

    /**
     * Keeps the value inside the range the frequency data allows; without a range only negative
     * values are raised to 0.
     */
    public final int clampFrequency(int frequency) {
        PrescriptionUpdateFrequency.FrequencyData frequencyData =
                prescriptionUpdateFrequency != null ? prescriptionUpdateFrequency.getFrequencyData() : null;
        // A max of 0 or below sets no upper limit. Example with max 7 and min 1: 9 becomes 7 and 0
        // becomes 1.
        if (frequencyData != null && frequencyData.getMaxPossibleFrequency() > 0) {
            frequency = Math.min(frequency, frequencyData.getMaxPossibleFrequency());
        }
        // The floor is never below 0. A min of -3 still gives 0, so -1 becomes 0.
        int min = frequencyData != null ? Math.max(frequencyData.getMinPossibleFrequency(), 0) : 0;
        return Math.max(frequency, min);
    }

    public final void updateFrequency(int frequency) {
        // Without a view or an account id, nothing is sent and no loading state is shown.
        if (!isViewAttached() || currentAuthUid == null) return;
        // Example: current 3 and max 3. An increase asks for 4, clamping gives 3, and 3 is still
        // sent.
        final int newFrequency = clampFrequency(frequency);
        getView().showLoadingState();
        // The callbacks run later, when the view may have detached, hence the attach checks inside
        // them.
        new UpdateFrequencyTask(newFrequency, currentAuthUid, response -> {
            // The model changes only after the server accepts the value. A missing profile is
            // created so the next +1 or -1 counts from the saved value.
            if (prescriptionUpdateFrequency != null) {
                if (prescriptionUpdateFrequency.profile == null) {
                    prescriptionUpdateFrequency.profile = new PrescriptionUpdateFrequency.Profile();
                }
                prescriptionUpdateFrequency.profile.frequency = newFrequency;
            }
            if (isViewAttached()) {
                getView().hideLoadingState();
                getView().changeSkipToDone();
            }
        }, (statusCode, errorVo) -> {
            // On failure the stored frequency keeps its old value.
            if (isViewAttached()) {
                getView().hideLoadingState();
                getView().showError(errorVo, null);
            }
        }).execute();
    }

    /**
     * showError, used on failure, comes from the base view.
     */
    public interface View extends BasePresenter.View {

        void initializeViews();

        void showLoadingState();

        void hideLoadingState();

        void changeSkipToDone();
    }
}
