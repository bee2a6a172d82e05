/*
 * Displays a content recommendation prescription as a vertical, swipeable list and reports
 * completion progress. onCreateView inflates the layout, binds the views and sets the layout
 * manager. onDownloaded then builds the adapter from the downloaded data and attaches a swipe
 * helper whose skip action forwards to the adapter. updateTotalActionsCount and
 * updateCompletedActionsCount accumulate counts on the prescription, and performSkipOrDone turns
 * those counts into a rounded percentage event. Activity results with request codes 120 and 125
 * remove the selected item through the adapter when sharing succeeded.
 */
package com.synora.android.prescriptionsActivity.prescriptions.contentRecoV2;

import android.app.Activity;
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
import com.synora.android.models.prescriptions.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.SwipeItemTouchHelper;

public class ContentRecoV2Fragment extends BasePrescriptionFragment {

    @Bind(R.id.cf_loader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.collapsing_toolbar)
    Toolbar headerCollapsingToolbar;

    @Bind(R.id.mContentRecoRecyclerView)
    protected RecyclerView mContentRecoRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private ContentRecoV2Adapter contentRecoV2Adapter;

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        // This fragment provides no filters container.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.content_reco_v2_fragment, container, false);

        // initializeLayout runs on the root view before ButterKnife binds the fields declared in
        // this class.
        initializeLayout(rootView);

        ButterKnife.bind(this, rootView);

        // Must come after bind, because initRecyclerView dereferences mContentRecoRecyclerView,
        // which stays null until ButterKnife assigns it.
        initRecyclerView();
        return rootView;
    }

    void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContentRecoRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        // The empty state shows only the message text; the icon and the button are hidden.
        emptyStateIcon.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.content_reco_v2_empty_state);
        emptyStateBtn.setVisibility(View.GONE);
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {

        // Ignore further downloads once the UI has been loaded
        if(isUILoaded()) {
            return;
        }

        // From here on the code reads the inherited prescriptionBase field rather than the
        // argument, and casts it to PrescriptionContentRecoV2; any other subtype would throw
        // ClassCastException.
        super.onDownloaded(prescription);

        cfProgressLoader.setVisibility(View.GONE);

        // No records and no next page URL: nothing more to show
        if ((((PrescriptionContentRecoV2) prescriptionBase).getRecords().size() == 0) && (prescriptionBase.getNextPageUrl() == null)) {

            // The Prescription flow reports no data through noDataStatusUpdate, and every other
            // flow type shows the local empty state; in both cases the adapter is still created
            // below.
            if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription))
                noDataStatusUpdate();
            else
                showEmptyState();
        }

        contentRecoV2Adapter = new ContentRecoV2Adapter(this, (PrescriptionContentRecoV2) prescriptionBase);
        mContentRecoRecyclerView.setAdapter(contentRecoV2Adapter);

        // Swiping an item shows the skip label and icon and hands the swiped value to the
        // adapter's onSwipeItemAction.
        SwipeItemTouchHelper swipeItemTouchHelper = new SwipeItemTouchHelper(getContext());

        swipeItemTouchHelper.setUIAndListener(getString(R.string.skip), R.drawable.ic_setting_unfollow, t -> {
            contentRecoV2Adapter.onSwipeItemAction(t);
        });
        swipeItemTouchHelper.getItemTouchHelper().attachToRecyclerView(mContentRecoRecyclerView);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // The loader is hidden before the base class handles the error.
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    public void updateTotalActionsCount(int count) {
        // Adds count to the running fetched total, which is the denominator of the percentage in
        // performSkipOrDone.
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + count);
    }

    public void updateCompletedActionsCount() {
        // Each call adds one completed action, the numerator in performSkipOrDone.
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }

    public void showEmptyState() {
        mContentRecoRecyclerView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);

    }

    @Override
    public void performSkipOrDone() {

        int percentCompleted = 0;
        try {
            float actionTotalCompleted = prescriptionBase.getActionTotalCompleted();
            float actionTotalFetched = prescriptionBase.getActionTotalFetched();

            // Uses float division, so 3 completed of 7 fetched gives 42.857..., and ceil gives 43.
            percentCompleted = (int) Math.ceil(((actionTotalCompleted / actionTotalFetched) * 100f));
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }

        long modifiedPercent = 0;
        if (percentCompleted != 0) {
            // Moves up to the next multiple of ten above the value: 43 becomes 43 - 3 + 10 = 50,
            // and an exact 40 also becomes 50, while 0 stays 0.
            modifiedPercent = percentCompleted - (percentCompleted % 10) + 10;
        }

        // Only the Prescription and PowerFeatureMenu flows send an event; any other flow type
        // skips tracking but still reaches super.performSkipOrDone.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes remove the item at item_selected_position when
        // is_content_shared_successfully is true. Code 120 does not check resultCode and also
        // tracks post_type, while 125 requires RESULT_OK.
        if(requestCode == 120) {

            if(data != null && data.hasExtra("is_content_shared_successfully")
                    && data.getBooleanExtra("is_content_shared_successfully", false)) {

                // Defaults to -1 when the extra is missing, and that value is passed to the
                // adapter unchanged.
                int itemSelectedPosition = data.getIntExtra("item_selected_position", -1);

                contentRecoV2Adapter.markArticleSharedAndRemove(itemSelectedPosition);
            }

            if(data != null && data.hasExtra("post_type")) {
                String postType = data.getStringExtra("post_type");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_CONTENT_SHARED, postType);
            }

        } else if (requestCode == 125) {

            if (resultCode == Activity.RESULT_OK && data != null
                    && data.hasExtra("is_content_shared_successfully")
                    && data.getBooleanExtra("is_content_shared_successfully", false)) {

                int itemSelectedPosition = data.getIntExtra("item_selected_position", -1);

                contentRecoV2Adapter.markArticleSharedAndRemove(itemSelectedPosition);
            }
        }
        // The base class receives every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reloadPrescription() {
        // The loader is shown and any empty state hidden before the base class starts the reload.
        cfProgressLoader.setVisibility(View.VISIBLE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }
}
