/*
 * Hosts the channels-of-interest step of a prescription, used both in the prescription flow and in
 * settings. After the base class delivers the download to onDownloaded, it builds
 * ChannelsOfInterestAdapter once per load and gives the adapter callbacks for the empty state and
 * counters. Accounts added on the search-and-add screen come back through onActivityResult, which
 * adds to the counter and can trigger a full reload. performSkipOrDone reports the added, deleted
 * and history counters before handing off to the base class.
 */
package com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.channelsOfInterest.PrescriptionChannelsOfInterest;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;

public class ChannelsOfInterestFragment extends BasePrescriptionFragment {
    @Bind(R.id.parent_coordinator_layout)
    protected CoordinatorLayout mainContent;

    @Bind(R.id.channelofInterest_recycleview)
    protected RecyclerView accountOfInterestRecycleView;

    @Bind(R.id.list_header)
    protected TextView listHeader;

    @Bind(R.id.progress_loader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.header_collapsing_toolbar) Toolbar headerCollapsingToolbar;

    @Bind(R.id.vertical_line_imageView) View titleSeparator;
    @Bind(R.id.filters_layout_container) LinearLayout filtersLayoutContainer;


    /**
     * Created in onDownloaded and null until the first download arrives.
     */
    private ChannelsOfInterestAdapter channelsOfInterestAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(2130903107, container, false);
        initializeLayout(rootView);
        // Binding must come before initRecyclerView, which uses the bound RecyclerView.
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accountOfInterestRecycleView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initEmptyState() {

        // The empty state shows no icon, only a message and a button that opens the search-and-add
        // screen.
        emptyStateIcon.setVisibility(View.GONE);

        emptystateMessageTxtview.setText(2131165956);

        emptyStateBtn.setVisibility(View.VISIBLE);
        emptyStateBtn.setText(2131165692);
        emptyStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchAndAddAccountActivity();
            }
        });
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase movedPrescriptionBase) {
        // Builds the adapter only while the UI is not marked loaded, so repeated deliveries do not
        // replace it. A reload after an isDone result clears that flag first.
        if (!isUILoaded()) {
            // The base handler runs first, before prescriptionBase is cast and read below.
            super.onDownloaded(movedPrescriptionBase);

            cfProgressLoader.setVisibility(View.GONE);

            channelsOfInterestAdapter = new ChannelsOfInterestAdapter(
                    this, ((PrescriptionChannelsOfInterest) prescriptionBase).getExistingChannels(),
                    prescriptionBase, mainContent);
            accountOfInterestRecycleView.setAdapter(channelsOfInterestAdapter);
        }
    }

    /**
     * Overwrites rather than adds, since the history figure is the active count at adapter
     * creation.
     */
    public void updateHistoryForAnalytics(int count) {
        prescriptionBase.setDataTotalHistory(count);
    }

    public void updateTotalDataAddedCount(int count) {
        prescriptionBase.setDataTotalAdded(prescriptionBase.getDataTotalAdded() + count);
    }

    /**
     * Called once per successful delete request, so the total grows by one for each channel
     * deleted.
     */
    public void updateTotalDataDeletedCount() {
        prescriptionBase.setDataTotalDeleted(prescriptionBase.getDataTotalDeleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    /**
     * The list header hides together with the list, so an empty screen shows only the empty-state
     * body.
     */
    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            accountOfInterestRecycleView.setVisibility(View.GONE);
            emptyStateBody.setVisibility(View.VISIBLE);
            listHeader.setVisibility(View.GONE);
        } else {
            accountOfInterestRecycleView.setVisibility(View.VISIBLE);
            emptyStateBody.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void performSkipOrDone() {
        // The Prescription flow reports all three counters with the prescription name, and the
        // Settings flow reports only history, per platform. Any other flow type sends nothing
        // before the base handler runs.
        switch (prescriptionBase.getFlowType()) {
            case Prescription: {
                long dataAdded = prescriptionBase.getDataTotalAdded();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_ADDED, "data added " + dataAdded, getPrescriptionName(), dataAdded);

                long dataDeleted = prescriptionBase.getDataTotalDeleted();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_REMOVED, "data removed " + dataDeleted, getPrescriptionName(), dataDeleted);

                long history = prescriptionBase.getDataTotalHistory();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_HISTORY, "History " + history, getPrescriptionName(), history);
                break;
            }
            case Settings: {
                Long history = (long) prescriptionBase.getDataTotalHistory();
                if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_HISTORY, "History " + history, history);
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_HISTORY, "History " + history, history);
                }
                break;
            }
        }
        super.performSkipOrDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request 133 that carries data. For example,
        // totalAccountsAdded of 2 raises the added counter by 2.
        if (requestCode == 133
                && resultCode == Activity.RESULT_OK && data != null) {
            updateTotalDataAddedCount(data.getExtras().getInt("totalAccountsAdded"));
            onMainActionPerformed();
            // When the other screen reports done, the step switches to Done. If the fragment is
            // still attached to an activity, it also clears the loaded flag so the reload rebuilds
            // the adapter in onDownloaded.
            if (data.getExtras().getBoolean("isDone")) {
                changeSkipToDone();
                PrescriptionsActivity activity = (PrescriptionsActivity) getActivity();
                if (activity != null) {
                    setUILoaded(false);
                    reloadPrescription();
                }
            }
        }
    }

    @Override
    public void reloadPrescription() {
        // Hides the empty state and shows the loader until onDownloaded or onDownloadError hides
        // it again.
        showEmptyState(false);
        cfProgressLoader.setVisibility(View.VISIBLE);
        super.reloadPrescription();
    }
}
