/*
 * Shows a prescription's mentions in a vertical RecyclerView and tracks how many mention actions
 * the user completes. After the base fragment downloads the prescription, onDownloaded hides the
 * loader, takes the no-data or empty-state path when there are no records and no next page, and
 * installs a MentionsAdapter. Fetched and completed action counts live on the shared
 * prescriptionBase. performSkipOrDone turns them into a rounded percentage for analytics. When a
 * child screen returns a selected position, onActivityResult adds one to the completed count and
 * removes that row.
 */
package com.synora.android.prescriptionsActivity.prescriptions.mentions;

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
import com.synora.android.models.prescriptions.mentions.PrescriptionMentionsVo;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.widget.CFProgressLoader;

public class MentionsFragment extends BasePrescriptionFragment {

    private MentionsAdapter mentionsAdapter;

    @Bind(R.id.mentions_recycleview)
    protected RecyclerView mentionsRecycleView;

    @Bind(R.id.sync_prescription_progress_bar)
    protected CFProgressLoader cfProgressLoader;


    @Bind(R.id.header_collapsingToolbar)
    Toolbar headerCollapsingToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(2130903120, container, false);

        // initializeLayout runs before ButterKnife.bind, and initRecyclerView runs after it
        // because it uses the bound mentionsRecycleView.
        initializeLayout(rootView);

        ButterKnife.bind(this, rootView);

        initRecyclerView();

        return rootView;
    }

    void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mentionsRecycleView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        // The mentions empty state shows only a message, with no button or icon.
        emptyStateBtn.setVisibility(View.GONE);
        emptyStateIcon.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(getString(2131165701));
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // Work runs only while isUILoaded reports false.
        if (!isUILoaded()) {
            super.onDownloaded(prescription);

            cfProgressLoader.setVisibility(View.GONE);

            // Reads the inherited prescriptionBase field after the super call, not the
            // prescription argument. The empty path needs both no records and a null next page
            // URL; a page with no records but a next page goes straight to the adapter.
            if(((PrescriptionMentionsVo) prescriptionBase).getRecords().size() == 0
                    && prescriptionBase.getNextPageUrl() == null) {
                // Prescription flows report no data through noDataStatusUpdate; every other flow
                // type shows this fragment's own empty state.
                if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            }

            // The adapter is created even in the empty case.
            mentionsAdapter = new MentionsAdapter(MentionsFragment.this, (PrescriptionMentionsVo) prescriptionBase);
            mentionsRecycleView.setAdapter(mentionsAdapter);
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    public void showEmptyState() {
        mentionsRecycleView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    /**
     * Adds size to the running fetched total on prescriptionBase, which performSkipOrDone uses as
     * the divisor.
     */
    public void updateTotalActionsCount(int size) {
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + size);
    }

    public void updateCompletedActionsCount() {
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }

    @Override
    public void performSkipOrDone() {
        // Percent is the completed share of fetched actions, rounded up; e.g. 3 completed of 8
        // fetched gives ceil(37.5) = 38, which the next step turns into 40. A percent of 0 stays
        // 0.
        int percent = 0;
        try {
            float completedCount = prescriptionBase.getActionTotalCompleted();
            float totalFetched = prescriptionBase.getActionTotalFetched();
            percent = (int) Math.ceil(100 * (completedCount/totalFetched));
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }

        // Round up to the next multiple of ten
        long modifiedPercent = percent !=0 ? percent - percent%10 + 10 : 0;
        // Only Prescription and PowerFeatureMenu flows send a percentage event, with the percent
        // as both label text and value; other flows skip tracking but still reach
        // super.performSkipOrDone.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents
                                .EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        modifiedPercent + "%", getPrescriptionName(), modifiedPercent);
                break;
            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents
                                .EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        modifiedPercent + "%", getPrescriptionName(), modifiedPercent);
                break;
            default:
                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {
        // The loader is shown and the empty state hidden before the base reload starts.
        cfProgressLoader.setVisibility(View.VISIBLE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 121 with result 122 and non-null data. The position extra
        // defaults to -1, so only a non-negative position updates the counts and removes that row.
        if (requestCode == 121 && resultCode == 122 && data != null) {
            if (data.getIntExtra("item_selected_position", -1) > -1) {
                if (data.getIntExtra("item_selected_position", -1) != -1) {
                    updateCompletedActionsCount();
                    onMainActionPerformed();
                }
                // Removes the row at the adapter position taken from the extra, then switches skip
                // to done.
                mentionsAdapter.removeItem(data.getIntExtra("item_selected_position", -1));
                changeSkipToDone();
            }
            // A post_type extra is tracked as a shared-content event whether or not a position
            // came back.
            if (data.hasExtra("post_type")) {
                String postType = data.getStringExtra("post_type");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_CONTENT_SHARED,
                        postType);
            }
        }
        // The base handler runs for every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No filters container is supplied for mentions.
     */
    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return null;
    }
}
