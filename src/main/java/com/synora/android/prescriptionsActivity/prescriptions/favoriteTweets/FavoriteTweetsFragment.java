/*
 * Shows a favorite-tweets prescription as a vertical list on top of BasePrescriptionFragment.
 * onCreateView inflates the layout, binds the views and sets up the list. onDownloaded then fills
 * the list once, or switches to an empty state when nothing came back. Counts of fetched and
 * completed actions kept on the prescription feed the completion percentage that performSkipOrDone
 * reports to analytics before handing off to the base class.
 */
package com.synora.android.prescriptionsActivity.prescriptions.favoriteTweets;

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
import com.synora.android.models.prescriptions.favoriteTweets.PrescriptionFavoriteTweets;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.widget.CFProgressLoader;

public class FavoriteTweetsFragment extends BasePrescriptionFragment {


    @Bind(R.id.favoriteTweetsRecycleView)
    protected RecyclerView favoriteTweetsRecycleView;

    @Bind(R.id.cfProgressLoader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.headerCollapsingToolbar)
    Toolbar headerCollapsingToolbar;

    @Bind(R.id.filtersLayoutContainer)
    LinearLayout filtersLayoutContainer;

    private FavoriteTweetsAdapter favoriteTweetsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(2130903109, container, false);

        initializeLayout(v);

        // Binding must come before initRecyclerView, which uses the bound
        // favoriteTweetsRecycleView field; before bind that field is still null.
        ButterKnife.bind(this, v);

        initRecyclerView();

        return v;
    }


    void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favoriteTweetsRecycleView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initEmptyState() {

        // Only a favorite-tweets prescription in the smart-feed feature, matched
        // case-insensitively, gets this custom empty state: no icon, plus a message and a button
        // that opens showKeywordofInterest. Any other combination leaves the empty-state views as
        // they are.
        if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFavoriteTweets.toString()) && prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString())) {

            emptyStateIcon.setVisibility(View.GONE);
            emptystateMessageTxtview.setText(2131166062);

            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateBtn.setText(2131165959);
            emptyStateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showKeywordofInterest();
                }
            });
        }
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase pxn) {

        // The isUILoaded guard stops a later download from rebuilding the list. After
        // super.onDownloaded, the code reads prescriptionBase rather than pxn.
        if (!isUILoaded()) {

            super.onDownloaded(pxn);
            cfProgressLoader.setVisibility(View.GONE);
            favoriteTweetsRecycleView.setVisibility(View.VISIBLE);

            // Empty means zero records and no next page. The Prescription flow reports no data
            // through noDataStatusUpdate, and every other flow shows the empty-state body. The
            // adapter is still attached afterwards.
            if(((PrescriptionFavoriteTweets) prescriptionBase).getRecords().size()==0 && prescriptionBase.getNextPageUrl()==null){
                if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            }

            favoriteTweetsAdapter = new FavoriteTweetsAdapter(this, (PrescriptionFavoriteTweets) prescriptionBase);
            favoriteTweetsRecycleView.setAdapter(favoriteTweetsAdapter);
        }
    }

    /**
     * Adds count to the fetched total, which performSkipOrDone divides by.
     */
    public void updateTotalActionsCount(int count) {
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + count);
    }

    public void updateCompletedActionsCount() {
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo error) {
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(error);
    }

    public void showEmptyState(){
        favoriteTweetsRecycleView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void performSkipOrDone() {
        // Worked example: 3 completed of 7 fetched gives 42.86, and the ceiling is 43. With
        // nothing fetched and nothing completed, 0f/0f is NaN, which casts to 0.
        int calculatedPercentageCompleted = 0;
        try {
            float actionTotalCompleted = prescriptionBase.getActionTotalCompleted();
            float actionTotalFetched = prescriptionBase.getActionTotalFetched();
            calculatedPercentageCompleted = (int) Math.ceil(((actionTotalCompleted / actionTotalFetched) * 100));
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }

        // Rounds up to the next multiple of ten: 43 becomes 43 - 3 + 10 = 50, and 40 also becomes
        // 50, while 0 stays 0.
        long modifiedPercent = calculatedPercentageCompleted != 0 ? calculatedPercentageCompleted - calculatedPercentageCompleted % 10 + 10 : 0;

        // Only the Prescription and PowerFeatureMenu flows send an event, labelled with the
        // percent and the prescription name. Any other flow skips tracking, but the base
        // performSkipOrDone still runs.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        modifiedPercent + "%",
                        getPrescriptionName(), modifiedPercent);
                break;

            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        modifiedPercent + "%",
                        getPrescriptionName(), modifiedPercent);
                break;

            default:
                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {
        cfProgressLoader.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the loader shows.
        // The empty-state body is hidden so the new result can decide again.
        favoriteTweetsRecycleView.setVisibility(View.INVISIBLE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }
}
