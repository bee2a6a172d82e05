/*
 * Shows a like-images prescription as a vertical list whose empty state depends on the
 * prescription's feature. The first onDownloaded after a load or reload hides the loader, chooses
 * between the list and the empty state, and builds the adapter from the downloaded data. The
 * public update methods raise the action counters on prescriptionBase. performSkipOrDone turns
 * those counters into a completion percentage and reports it to the tracker according to the flow
 * type. reloadPrescription shows the loader and hides the empty body before the base class
 * reloads.
 */
package com.synora.android.prescriptionsActivity.prescriptions.likeImages;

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
import com.synora.android.models.prescriptions.prescriptionLikeImages.InstaPrescriptionLikeImages;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.widget.CFProgressLoader;

public class LikeImageFragment extends BasePrescriptionFragment {

    @Bind(R.id.likeImages_recycleView)
    protected RecyclerView likeImagesRecycleView;

    @Bind(R.id.loader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.headerCollapsingToolbar)
    protected Toolbar headerCollapsingToolbar;
    @Bind(R.id.filters_layout_container)
    LinearLayout filtersLayoutContainer;
    private LikeImagesAdapter likeImagesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View prescriptionFragment = LayoutInflater.from(getContext()).inflate(R.layout.activity_like_image_prescription, container, false);
        initializeLayout(prescriptionFragment);
        // The bind must run before initRecyclerView, which uses the bound list.
        ButterKnife.bind(this, prescriptionFragment);
        initRecyclerView();
        return prescriptionFragment;
    }

    void initRecyclerView() {
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        likeImagesRecycleView.setLayoutManager(recyclerLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        // The feature string is compared, ignoring case, with each enum's toString. ADMIRERS shows
        // text only and hides the button. NEARBY_FEED's button calls showLocationOfInterest.
        // SMARTFEED's button calls showKeywordofInterest. Any other feature leaves the empty-state
        // views unchanged.
        if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ADMIRERS.toString())) {
            emptyStateIcon.setText(R.string.icon_group);
            emptystateMessageTxtview.setText(R.string.prescription_empty_state_message_admirers);
            emptyStateBtn.setVisibility(View.GONE);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NEARBY_FEED.toString())) {
            emptyStateIcon.setText(R.string.icon_location_arrow);
            emptystateMessageTxtview.setText(R.string.prescription_empty_state_message_keywords_no_list_yet_nearbyFeed);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateBtn.setText(R.string.prescription_empty_state_btn_nearbyFeed);
            emptyStateBtn.setOnClickListener(view -> showLocationOfInterest());
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString())) {
            emptyStateIcon.setText(R.string.icon_key);
            emptystateMessageTxtview.setText(R.string.prescription_empty_state_message_keywords_no_list_yet_smart_follow);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateBtn.setText(R.string.prescription_empty_state_button_keywords_no_list_yet);
            emptyStateBtn.setOnClickListener(view -> showKeywordofInterest());
        }

    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        if (!isUILoaded()) {
            super.onDownloaded(prescriptionBase);
            cfProgressLoader.setVisibility(View.GONE);
            // Data counts as empty only when there are no records and no next-page URL; with zero
            // records but a next page, the list stays visible. In the Prescription flow, empty
            // data goes to noDataStatusUpdate instead of the empty-state view.
            if (((InstaPrescriptionLikeImages) this.prescriptionBase).getRecords().size() == 0  && this.prescriptionBase.getNextPageUrl() == null) {
                if (this.prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                  showEmptyState();
                }
            } else {
                hideEmptyState();
            }
            // The adapter is built in both branches, including when the empty state is shown.
            this.likeImagesAdapter = new LikeImagesAdapter(this, (InstaPrescriptionLikeImages) this.prescriptionBase);
            likeImagesRecycleView.setAdapter(this.likeImagesAdapter);
        }
    }

    /**
     * Adds to the fetched total, which is the denominator of the percentage computed in
     * performSkipOrDone.
     */
    public void updateTotalActionsCount(int count) {
        this.prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + count);
    }

    /**
     * Each call adds one completed action, which is the numerator of that percentage.
     */
    public void updateCompletedActionsCount() {
        this.prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo error){
        cfProgressLoader.setVisibility(View.GONE);
        // For error codes 958, 959 and 970 the list is also hidden; other errors leave it as it
        // is. A null error skips the check and still reaches the base handler.
        if(error != null && (error.getBuffrErrorCode() == 958 || error.getBuffrErrorCode() == 959 || error.getBuffrErrorCode() == 970)){
          likeImagesRecycleView.setVisibility(View.GONE);
        }
        super.onDownloadError(error);
    }

    public void showEmptyState() {
        likeImagesRecycleView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        likeImagesRecycleView.setVisibility(View.VISIBLE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
    }
    @Override
    public void performSkipOrDone() {
        // The ratio is rounded up to a whole percent and then moved to the next multiple of ten
        // above it. For 7 of 9 completed: ceil(77.8) = 78, then 78 - 8 + 10 = 80. An exact 80
        // gives 90. A zero percentage stays 0; with both totals at zero, 0f/0f is NaN and the int
        // cast yields 0.
        int percentageCompleted = 0;
        try {
            float actionTotalCompleted = (float) (prescriptionBase.getActionTotalCompleted());
            float actionTotalFetched = (float) (prescriptionBase.getActionTotalFetched());
            percentageCompleted = (int) Math.ceil(actionTotalCompleted / actionTotalFetched * 100);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        long modifiedPercent = 0;
        if(percentageCompleted != 0 ) {
             modifiedPercent = percentageCompleted - (percentageCompleted % 10) + 10;
          }
            // Only the Prescription and PowerFeatureMenu flows send an event; any other flow type
            // goes straight to the base step.
            switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED, modifiedPercent + "%", getPrescriptionName(), modifiedPercent);
                break;
            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED, modifiedPercent + "%", getPrescriptionName(), modifiedPercent);
                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {
        // Showing the loader and hiding the empty body clears the previous result before the base
        // reload runs. The list keeps whatever visibility the last download gave it.
        cfProgressLoader.setVisibility(View.VISIBLE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }
}
