/*
 * Shows a keywords-of-interest prescription as a vertical list, with a loader while the data
 * downloads and an empty state whose button starts adding keywords. The first onDownloaded after a
 * load or reload hides the loader, builds the adapter from the shared prescriptionBase and
 * attaches it to the list. onActivityResult and the public update methods adjust the added,
 * deleted and history totals on prescriptionBase. performSkipOrDone reports those totals to the
 * tracker according to the flow type before handing over to the base class. A result carrying
 * isDone clears the loaded flag and reloads, so the next download rebuilds the list.
 */
package com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.keywordsOfInterest.PrescriptionKeywordsOfInterest;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;

public class KeywordsOfInterestFragment extends BasePrescriptionFragment {

    @Bind(R.id.twitter_keywords_of_interest_recycleView)
    protected RecyclerView keywordsOfInterestRecycleView;
    @Bind(R.id.loader)
    protected CFProgressLoader cfProgressLoader;
    @Bind(R.id.list_header)
    protected TextView listHeader;
    @Bind(R.id.headerCollapsingToolbar)
    protected Toolbar headerCollapsingToolbar;
    @Bind(R.id.title_separator)
    protected View titleSeparator;
    @Bind(R.id.filters_layout_container)
    LinearLayout filtersLayoutContainer;
    private KeywordsOfInterestAdapter keywordsOfInterestAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached to container. ButterKnife.bind must come
        // before initRecylerview, because keywordsOfInterestRecycleView stays null until it is
        // bound.
        View prescriptionFragment = LayoutInflater.from(getContext()).inflate(R.layout.activity_keywords_of_interest_prescription, container, false);
        initializeLayout(prescriptionFragment);
        ButterKnife.bind(this, prescriptionFragment);
        initRecylerview();
        return prescriptionFragment;
    }

    void initRecylerview() {
        // Only the layout manager is set here; the adapter is attached later, in onDownloaded.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        keywordsOfInterestRecycleView.setLayoutManager(recyclerLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        emptyStateIcon.setText(R.string.icon_close_circled);
        if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
            emptystateMessageTxtview.setText(R.string.prescription_empty_state_message_keywords_no_list_yet_instagram);
        } else {
            emptystateMessageTxtview.setText(R.string.prescription_empty_state_message_keywords_no_list_yet);

        }
        emptyStateBtn.setVisibility(View.VISIBLE);
        emptyStateBtn.setText(R.string.prescription_empty_state_button_keywords_no_list_yet);
        emptyStateBtn.setOnClickListener(view -> launchAddKeywordOfInterestActivity());

    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    /**
     * The header is hidden together with the list, so it never labels an empty screen.
     */
    public void showEmptyState(boolean showEmpty) {
        if (showEmpty) {
            keywordsOfInterestRecycleView.setVisibility(View.GONE);
            emptyStateBody.setVisibility(View.VISIBLE);
            listHeader.setVisibility(View.GONE);
        } else {
            keywordsOfInterestRecycleView.setVisibility(View.VISIBLE);
            emptyStateBody.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        if (!isUILoaded()) {
            super.onDownloaded(prescriptionBase);
            cfProgressLoader.setVisibility(View.GONE);
            this.keywordsOfInterestAdapter = new KeywordsOfInterestAdapter(this, (PrescriptionKeywordsOfInterest) this.prescriptionBase);
            keywordsOfInterestRecycleView.setAdapter(this.keywordsOfInterestAdapter);
        }
    }

    /**
     * Overwrites the history total rather than adding to it; performSkipOrDone reports this value.
     */
    public void updateHistoryForAnalytics(int history) {
        this.prescriptionBase.setDataTotalHistory(history);
    }

    /**
     * Adds to the running total: calls with 3 and then 2 leave it 5 higher.
     */
    public void updateTotalDataAddedCount(int count) {
        this.prescriptionBase.setDataTotalAdded(prescriptionBase.getDataTotalAdded() + count);
    }

    /**
     * Each call counts exactly one deletion.
     */
    public void updateTotalDataDeletedCount() {
        this.prescriptionBase.setDataTotalDeleted(prescriptionBase.getDataTotalDeleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo error) {
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(error);
    }

    @Override
    public void performSkipOrDone() {
        // The Prescription flow sends three events (added, removed and history), each label
        // carrying its count. The Settings flow sends only the history count, and only for TWITTER
        // or INSTAGRAM users. Other flow types send nothing. In every case the base step runs
        // afterwards.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                long dataAdded = prescriptionBase.getDataTotalAdded();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_ADDED, "data added " + dataAdded, getPrescriptionName(), dataAdded);
                long dataRemoved = prescriptionBase.getDataTotalDeleted();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_REMOVED, "data removed " + dataRemoved, getPrescriptionName(), dataRemoved);
                long history = prescriptionBase.getDataTotalHistory();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_HISTORY, "History " + history, getPrescriptionName(), history);
                break;
            case Settings:
                Long channelSettingsHistory = (long) prescriptionBase.getDataTotalHistory();
                if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_HISTORY, "History " + channelSettingsHistory, channelSettingsHistory);
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_HISTORY, "History " + channelSettingsHistory, channelSettingsHistory);
                }

                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 132 with a non-null Intent is handled. If the
        // totalAddedKeywords extra is absent, getInt returns 0 and the added total is unchanged.
        if (requestCode == 132 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                updateTotalDataAddedCount(bundle.getInt("totalAddedKeywords"));
                this.onMainActionPerformed();

                // When isDone is set, the step switches to done. If the fragment is still attached
                // to an activity, the loaded flag is cleared before reloading, so the next
                // onDownloaded passes its guard and rebuilds the adapter.
                if (bundle.getBoolean("isDone")) {
                    this.changeSkipToDone();
                    PrescriptionsActivity mActivity = (PrescriptionsActivity) getActivity();
                    if (mActivity != null) {
                        setUILoaded(false);
                        this.reloadPrescription();
                    }
                }
            }
        }
    }

  @Override
    public void reloadPrescription() {
        // The loader is shown and the list and header are made visible again before the base
        // reload runs.
        cfProgressLoader.setVisibility(View.VISIBLE);
        this.showEmptyState(false);
        super.reloadPrescription();
    }
}
