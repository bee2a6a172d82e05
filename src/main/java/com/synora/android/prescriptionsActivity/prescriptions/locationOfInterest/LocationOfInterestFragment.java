/*
 * Shows the locations of interest stored in a prescription and lets the user add more. The base
 * fragment loads the prescription and calls onDownloaded or onDownloadError, and the first
 * successful load attaches the list adapter. New locations come back from another screen through
 * onActivityResult and are posted with AddLocationTask. Success and failure both end in
 * reloadPrescription, which shows the progress loader and hides the list until the next load
 * finishes. prescriptionBase, prescriptionsActivity, coordinatorLayout and the empty-state views
 * come from the base class.
 */
package com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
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
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.locationOfInterest.PrescriptionLocationOfInterest;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;

import java.util.ArrayList;
import java.util.List;

public class LocationOfInterestFragment extends BasePrescriptionFragment {

    @Bind(R.id.locations_of_interest_list)
    protected RecyclerView locationsOfInterestRecycleView;

    @Bind(R.id.cf_progress)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.list_header)
    protected TextView listHeader;

    @Bind(R.id.container_collapsable_toolbar)
    protected Toolbar headerCollapsingToolbar;

    @Bind(R.id.title_separator)
    protected View titleSeparator;

    @Bind(R.id.filters_layout)
    LinearLayout filtersLayoutContainer;

    /**
     * Created once, on the first successful download, and kept for later loads.
     */
    private LocationsOfInterestAdapter locationsOfInterestAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment returns the view for
        // the framework to attach.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_locations_of_interest, container, false);
        this.initializeLayout(view);
        // Binding must happen before initRecylerview, which uses locationsOfInterestRecycleView.
        ButterKnife.bind(this, view);

        emptyStateBtn.setOnClickListener(v -> startAddLocationActivity());
        initRecylerview();
        return view;
    }

    /**
     * Sets only a vertical layout manager; the adapter is attached later, in onDownloaded.
     */
    void initRecylerview(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        locationsOfInterestRecycleView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initEmptyState() {
        // Loads the icon font from assets so the location glyph string renders as an icon.
        emptyStateIcon.setTypeface(emptyStateIcon.getTypefaceFromAsset(prescriptionsActivity, "fonts/material-design-icons.ttf"));
        emptyStateIcon.setText(R.string.iconLocation);

        emptystateMessageTxtview.setText(R.string.empty_state_msg_location);

        emptyStateBtn.setVisibility(View.VISIBLE);
        emptyStateBtn.setText(R.string.btn_location);
        // Uses the same action as the listener set in onCreateView, so either path opens the
        // add-location screen.
        emptyStateBtn.setOnClickListener(v -> startAddLocationActivity());
    }

    /**
     * true hides the list and its header and shows the empty-state body; false does the opposite.
     */
    public void showEmptyState(boolean show) {
        if(show == true) {
            locationsOfInterestRecycleView.setVisibility(View.GONE);
            emptyStateBody.setVisibility(View.VISIBLE);
            listHeader.setVisibility(View.GONE);
        }
        else{
            locationsOfInterestRecycleView.setVisibility(View.VISIBLE);
            emptyStateBody.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        // Runs only while isUILoaded() is false. Once the UI counts as loaded, later downloads
        // skip this block entirely, including the super call.
        if (!isUILoaded()) {
            super.onDownloaded(prescriptionBase);
            cfProgressLoader.setVisibility(View.GONE);
            // Reads this.prescriptionBase after super.onDownloaded has run, not the parameter, and
            // casts it to the location-of-interest type.
            locationsOfInterestAdapter = new LocationsOfInterestAdapter(this, (PrescriptionLocationOfInterest)this.prescriptionBase);
            locationsOfInterestRecycleView.setAdapter(locationsOfInterestAdapter);
        }
    }

    /**
     * Stores the size of the last response as the prescription's history total for analytics.
     */
    public void updateHistoryForAnalytics(int responseSize) {
        prescriptionBase.setDataTotalHistory(responseSize);
    }

    /**
     * Adds one to the deleted counter each call, so 2 becomes 3.
     */
    public void updateTotalDataDeletedCount() {
        prescriptionBase.setDataTotalDeleted(prescriptionBase.getDataTotalDeleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // Hides the loader before the base class handles the error.
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    private void addLocation(List<Location> locationArrayList) {
        AddLocationTask addLocationTask = new AddLocationTask(
                resp -> {
                    reloadPrescription();
                },
                new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        ErrorHandler.handleErrorState(prescriptionsActivity,
                                errorResponse,
                                prescriptionBase.getAuthUid(),
                                getPrescriptionName(),
                                null, getClass().getSimpleName());

                        // Shows the server message when it is present and non-empty; otherwise
                        // shows the default error text.
                        if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(coordinatorLayout, R.string.default_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                        // Reloads even after a failure, so the list shows the server's state again
                        // and the loader is cleared.
                        reloadPrescription();
                    }
                },
                prescriptionBase.getAuthUid(),
                prescriptionBase.getActionUrls().getMainAction(),
                locationArrayList,
                getPrescriptionName());
        addLocationTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 134 with RESULT_OK; other results go only to the base class.
        if (requestCode == 134 && resultCode == Activity.RESULT_OK) {
            // The "locations" extra is read back as an ArrayList of Location. A null or empty list
            // sends nothing and leaves the screen unchanged.
            ArrayList<Location> locationList = (ArrayList<Location>) data.getSerializableExtra("locations");
            if (locationList != null && locationList.size() > 0) {
                // The loader stays visible until the add request's callback triggers a reload.
                cfProgressLoader.setVisibility(View.VISIBLE);
                locationsOfInterestRecycleView.setVisibility(View.GONE);
                showEmptyState(false);
                addLocation(locationList);
            }
        }
    }

    @Override
    public void reloadPrescription() {
        // Clears the empty state first, because showEmptyState(false) makes the list visible
        // again.
        showEmptyState(false);

        cfProgressLoader.setVisibility(View.VISIBLE);

        // Must follow showEmptyState(false), or the list would stay visible while the loader
        // spins.
        locationsOfInterestRecycleView.setVisibility(View.GONE);
        // The base reload ends in onDownloaded or onDownloadError, and both hide the loader again.
        super.reloadPrescription();
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

}
