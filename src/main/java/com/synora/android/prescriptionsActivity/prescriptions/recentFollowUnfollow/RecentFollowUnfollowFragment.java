/*
 * Screen for a recent followers or recent unfollowers prescription. After the base fragment
 * reports a download, onDownloaded decides whether the list, a no-data update or the empty state
 * is shown. It then attaches a Twitter or Instagram adapter, with sticky headers, according to the
 * user's platform. Visibility of the list, the progress loader and the empty-state body is
 * switched as a set, and the two count methods add to the totals held on the shared
 * prescriptionBase.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow;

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
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.insta.InstaRecentFollowUnfollowAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.twitter.TwitterRecentFollowUnfollowAdapter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class RecentFollowUnfollowFragment extends BasePrescriptionFragment {

    @Bind(R.id.recycle_view)
    public RecyclerView recycleView;

    @Bind(R.id.cfProgressLoader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.header_collapsing_toolbar)
    Toolbar headerCollapsingToolbar;

    private TwitterRecentFollowUnfollowAdapter mTwitterRecentFollowUnfollowAdapter;
    private InstaRecentFollowUnfollowAdapter mInstaRecentFollowUnfollowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recent_follow_unfollow, container, false);
        // initializeLayout runs before ButterKnife.bind, and initRecyclerView runs after it
        // because it needs recycleView to be bound.
        initializeLayout(root);
        ButterKnife.bind(this, root);
        initRecyclerView();
        return root;
    }

    void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initEmptyState() {
        // Only the two recent types are handled here, and both hide the empty-state button; any
        // other type keeps the empty-state views as they are.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString())) {
            emptyStateBtn.setVisibility(View.GONE);
            emptyStateIcon.setText(2131166053);
            emptystateMessageTxtview.setText(getString(R.string.empty_state_new_followers_message));
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString())) {
            emptyStateBtn.setVisibility(View.GONE);
            emptyStateIcon.setText(2131166054);
            emptystateMessageTxtview.setText(R.string.empty_state_unfollowers_message);
        }
    }

    @Override
    public void onDownloaded(PrescriptionBase _prescriptionBase) {

        // The checks below read the inherited prescriptionBase field, not the parameter, so they
        // come after super.onDownloaded; when the UI is already loaded, nothing here runs.
        if (!isUILoaded()) {

            super.onDownloaded(_prescriptionBase);
            cfProgressLoader.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);


            // The list is shown when records exist and either hold items or a next page URL is
            // present, so an empty first page with a next page still shows the list. Null records
            // always take the no-data branch.
            if (((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords() != null && (((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords().size() != 0 || prescriptionBase.getNextPageUrl() != null)) {
                hideEmptyState();
            } else {
                // In the Prescription flow an empty result goes to noDataStatusUpdate; every other
                // flow shows the empty-state body.
                if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            }

            if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString())
                    || prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString())) {
                // The sticky-header decoration wraps the same adapter that feeds the list. A
                // platform other than Twitter or Instagram leaves the list with no adapter.
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER){
                    mTwitterRecentFollowUnfollowAdapter = new TwitterRecentFollowUnfollowAdapter(this, prescriptionBase);
                    recycleView.setAdapter(mTwitterRecentFollowUnfollowAdapter);
                    StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mTwitterRecentFollowUnfollowAdapter);
                    recycleView.addItemDecoration(headersDecor);
                }else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM){
                    mInstaRecentFollowUnfollowAdapter = new InstaRecentFollowUnfollowAdapter(this, prescriptionBase);
                    recycleView.setAdapter(mInstaRecentFollowUnfollowAdapter);
                    StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mInstaRecentFollowUnfollowAdapter);
                    recycleView.addItemDecoration(headersDecor);
                }
            }
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // The loader is hidden before the base class handles the error.
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    public void showEmptyState() {
        recycleView.setVisibility(View.GONE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        recycleView.setVisibility(View.VISIBLE);
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
    }

    /**
     * Adds a batch to the fetched total, for example 10 already fetched plus count 5 gives 15.
     */
    public void updateTotalActionsCount(int count) {
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + count);
    }

    /**
     * Each call marks exactly one more action as completed.
     */
    public void updateCompletedActionsCount() {
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }

    @Override
    public void performSkipOrDone() {
        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {

        // Shows only the loader while the base class reloads; onDownloaded later switches back to
        // the list or the empty state.
        cfProgressLoader.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();

    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return null;
    }

}
