/*
 * Shows an image-recognition prescription as a vertical list and keeps its action counts and
 * analytics up to date. onCreateView inflates the layout, binds the views and sets up the list.
 * When data arrives, onDownloaded hides the loader, chooses the no-data path, the empty state or
 * the list, and builds the adapter. onActivityResult removes shared items and logs the post type,
 * and performSkipOrDone turns the completed and fetched counts into a rounded percentage for
 * analytics.
 */
package com.synora.android.prescriptionsActivity.prescriptions.imageReco;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.imageReco.PrescriptionImageReco;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.widget.CFProgressLoader;

public class ImageRecoFragment extends BasePrescriptionFragment {

    @Bind(R.id.image_reco)
    protected RecyclerView imageRecoRecycleView;

    @Bind(R.id.createPostProgressLoader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.headerCollapsingToolbar)
    protected Toolbar headerCollapsingToolbar;
    @Bind(R.id.filtersLayoutContainer) LinearLayout filtersLayoutContainer;

    /**
     * Assigned in onDownloaded and read in onActivityResult, so it is set only after a download
     * has reached the UI.
     */
    private ImageRecoAdapter imageRecoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(getContext());
        View imageRecoView = localInflater.inflate(
                R.layout.fragment_image_reco, container, false);

        // Runs before ButterKnife.bind, so the @Bind fields are not yet assigned by this call
        // while it runs.
        initializeLayout(imageRecoView);

        ButterKnife.bind(this, imageRecoView);

        initRecyclerView();

        return imageRecoView;
    }

    void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imageRecoRecycleView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        // Any flow type other than Prescription is rejected with an IllegalStateException.
        if (prescriptionBase.getFlowType() != PrescriptionBase.FlowType.Prescription) {
            throw new IllegalStateException("Prescription not ready for this flow type");
        }
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {

        // Once isUILoaded reports true, the whole call is skipped, including super.
        if (!isUILoaded()) {
            super.onDownloaded(prescriptionBase);

            cfProgressLoader.setVisibility(View.GONE);

            // Reads this.prescriptionBase rather than the parameter, so it relies on the field as
            // super.onDownloaded left it. The data counts as empty only when there are no records
            // and no next page URL; with no records but more pages pending, the list is still
            // shown.
            if (((PrescriptionImageReco) this.prescriptionBase).getRecords().size() == 0 && this.prescriptionBase.getNextPageUrl() == null) {
                if (this.prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            } else {
                hideEmptyState();
            }
            // The adapter is rebuilt and attached on every handled download, even when the empty
            // state is shown.
            imageRecoAdapter = new ImageRecoAdapter(this, (PrescriptionImageReco) this.prescriptionBase);
            imageRecoRecycleView.setAdapter(imageRecoAdapter);
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        cfProgressLoader.setVisibility(View.GONE);
        // Only these three codes hide the list. Any other error, or a null one, leaves the list's
        // visibility unchanged before the base handling runs.
        if (errorVo != null &&
                (errorVo.getBuffrErrorCode() == 958 ||
                        errorVo.getBuffrErrorCode() == 959 ||
                        errorVo.getBuffrErrorCode() == 970)) {
            imageRecoRecycleView.setVisibility(View.GONE);
        }
        super.onDownloadError(errorVo);
    }

    public void showEmptyState() {
        imageRecoRecycleView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        imageRecoRecycleView.setVisibility(View.VISIBLE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
    }

    public void updateTotalActionsCount(int delta) {
        // delta may be negative; for example, 10 with a delta of -2 becomes 8.
        int prev_count = prescriptionBase.getActionTotalFetched();
        prev_count = prev_count + delta;
        prescriptionBase.setActionTotalFetched(prev_count);
    }

    public void updateCompletedActionsCount() {
        int prev_count = prescriptionBase.getActionTotalCompleted();
        prev_count += 1;
        prescriptionBase.setActionTotalCompleted(prev_count);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The item is removed only when the success extra is present and true. A missing position
        // extra yields -1, which is passed to the adapter unchanged.
        if (requestCode == 138) {
            if (data != null && data.hasExtra("is_content_shared_successfully") &&
                    data.getBooleanExtra("is_content_shared_successfully", false)) {
                int itemPosition = data.getIntExtra("item_selected_position", -1);
                imageRecoAdapter.markArticleSharedAndRemove(itemPosition);
            }
            if (data != null && data.hasExtra("post_type")) {
                String postType = data.getStringExtra("post_type");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_CONTENT_SHARED, postType);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void performSkipOrDone() {
        //Analytics Code for determining Percentage Depth of a prescription
        int percentVisited = 0;
        try {
            float totalCompleted = prescriptionBase.getActionTotalCompleted();
            float totalAssigned = prescriptionBase.getActionTotalFetched();
            // Float division, so 3 completed of 7 fetched gives 42.857, which rounds up to 43.
            // With zero fetched, the result is NaN or infinity, and NaN casts to 0.
            percentVisited = (int) Math.ceil((totalCompleted / totalAssigned) * 100);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        long percentVal = 0;
        // Rounds up to the next multiple of ten: 43 gives 43 - 3 + 10 = 50, and an exact 40 also
        // becomes 50. A value of 0 stays 0.
        if (percentVisited != 0) {
            int mod = percentVisited % 10;
            percentVal = (percentVisited - mod + 10);
        }

        // Switch to differentiate between prescription and other menus
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        percentVal + "%", getPrescriptionName(), percentVal);
                break;
            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        percentVal + "%", getPrescriptionName(), percentVal);
                break;
        }

        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {
        // The loader is shown and the empty-state body hidden before super.reloadPrescription is
        // called.
        cfProgressLoader.setVisibility(View.VISIBLE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }

}
