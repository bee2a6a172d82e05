/*
 * Shows a blacklist or whitelist prescription as a vertical list of accounts, with a Twitter or
 * Instagram adapter chosen by the user's platform. onCreateView inflates and binds the views. The
 * base class then passes the downloaded prescription to onDownloaded, which fills the list or
 * shows an empty state only while the UI is not yet marked loaded. The shared prescriptionBase
 * also holds fetched and completed action counts: the update methods raise them, and
 * performSkipOrDone turns them into a rounded percentage for analytics. Returning from the
 * add-accounts screen with a done result clears the loaded flag and reloads, so onDownloaded runs
 * again.
 */
package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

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
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;

public class BlacklistWhitelistFragment extends BasePrescriptionFragment {

    @Bind(R.id.cf_progress_loader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.recycle_view)
    public RecyclerView recycleView;

    @Bind(R.id.blacklist_whitelist_header_collapsing_toolbar)
    Toolbar headerCollapsingToolbar;

    @Bind(R.id.filters_layout_container)
    LinearLayout filtersLayoutContainer;

    /**
     * onDownloaded creates only the adapter that matches the user's platform; the other one stays
     * null.
     */
    InstaBlackListWhiteListAdapter instaBlackListWhiteListAdapter = null;
    TwitterBlackListWhiteListAdapter twitterBlackListWhiteListAdapter = null;

    public BlacklistWhitelistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.blacklist_whitelist_activity, container, false);
        initializeLayout(v);
        // Binding comes after initializeLayout and before initRecyclerView, which needs
        // recycleView to already be set.
        ButterKnife.bind(this, v);
        initRecyclerView();
        return v;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initEmptyState() {
        // The type is matched case-insensitively against the enum names; for any other type the
        // empty-state views are left as they are.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString())) {
            emptyStateIcon.setText(R.string.empty_screen_noblacklsit);
            emptystateMessageTxtview.setText(R.string.no_accounts_to_blacklist_found);
            // Only Twitter users get the add-accounts button, which opens the search screen; other
            // platforms have the button hidden.
            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                emptyStateBtn.setVisibility(View.VISIBLE);
                emptyStateBtn.setText(R.string.btn_add_accounts);
                emptyStateBtn.setOnClickListener(v -> startSearchAndAddAccountActivity());
            } else {
                emptyStateBtn.setVisibility(View.GONE);
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())) {
            emptyStateIcon.setText(R.string.empty_screen_nowhitelist);
            emptystateMessageTxtview.setText(R.string.no_accounts_to_whitelist_found);
            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                emptyStateBtn.setVisibility(View.VISIBLE);
                emptyStateBtn.setText(R.string.btn_add_accounts);
                emptyStateBtn.setOnClickListener(v -> startSearchAndAddAccountActivity());
            } else {
                emptyStateBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // The loaded flag makes this body run once per load; onActivityResult clears the flag
        // before reloading so that fresh data is shown.
        if (!isUILoaded()) {
            super.onDownloaded(prescription);

            //If there are no records
            if (((PrescriptionBlacklistWhitelist) prescriptionBase).getRecords().size() == 0 && prescriptionBase.getNextPageUrl() == null) {
                if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            } else {
                hideEmptyState();
            }

            // The adapter receives the records, this fragment and the prescription. Platforms
            // other than Twitter and Instagram get no adapter at all.
            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                twitterBlackListWhiteListAdapter = new TwitterBlackListWhiteListAdapter(((PrescriptionBlacklistWhitelist) prescriptionBase).getRecords(), this, prescriptionBase);
            } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                instaBlackListWhiteListAdapter = new InstaBlackListWhiteListAdapter(((PrescriptionBlacklistWhitelist) prescriptionBase).getRecords(), this, prescriptionBase);
            }

            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                recycleView.setAdapter(twitterBlackListWhiteListAdapter);
            } else if (prescription.getUser().getPlatform() == Platform.INSTAGRAM) {
                recycleView.setAdapter(instaBlackListWhiteListAdapter);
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
        cfProgressLoader.setVisibility(View.GONE);
        recycleView.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadPrescription(){
        // The loader is shown and both the list and the empty state are hidden until the next
        // download arrives.
        cfProgressLoader.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }

    @Override
    public void performSkipOrDone() {
        int percentCompleted = 0;
        try {
            float actionTotalCompleted = prescriptionBase.getActionTotalCompleted();
            float actionTotalFetched = prescriptionBase.getActionTotalFetched();
            // The result is rounded up: 3 of 7 completed gives 42.86, which becomes 43.
            percentCompleted = (int) Math.ceil((actionTotalCompleted / actionTotalFetched) * 100);
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }

        long p = 0;
        // The percentage is bucketed up to the next multiple of ten: 43 becomes 50, and an exact
        // 40 also becomes 50. A value of zero stays 0.
        if (percentCompleted != 0) {
            p = percentCompleted - percentCompleted % 10 + 10;
        }
        // Flow types other than Prescription and PowerFeatureMenu send no event but still reach
        // the base skip/done handling.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents
                        .EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED, p + "%", getPrescriptionName(), p);
                break;
            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents
                        .EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED, p + "%", getPrescriptionName(), p);
                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 133 with RESULT_OK and a true isDone extra marks the step done and reloads; any
        // other result is left to the superclass call above.
        if ((requestCode == 133) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                boolean isDone = bundle.getBoolean("isDone");
                if (isDone) {
                    changeSkipToDone();
                    PrescriptionsActivity activity = (PrescriptionsActivity) getActivity();
                    if (activity != null) {
                        // Clearing the flag lets onDownloaded rebuild the list for the reloaded
                        // data.
                        setUILoaded(false);
                        reloadPrescription();
                    }
                }
            }
        }
    }

    public void updateTotalActionsCount(int prescriptionSize) {
        // Adds a batch of fetched records to the denominator that performSkipOrDone divides by.
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched() + prescriptionSize);
    }

    public void updateCompletedActionsCount() {
        // Adds one finished action to the numerator that performSkipOrDone uses.
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted() + 1);
    }
}
