/*
 * Shows a fragment's saved locations of interest in a RecyclerView and lets the user delete them
 * one at a time. The constructor flattens the prescription's location groups into one list, which
 * then drives the item count, the view types, the binding and the empty state shown by the owning
 * fragment. A delete click sends a DeleteLocationTask, but only once the fragment reports its UI
 * as loaded. On success the row is removed and the fragment's deleted count goes up. On error the
 * location is appended if absent, an unhandled message is shown, and the error goes to
 * ErrorHandler. When a next-page URL is present, a footer row follows the locations.
 */
package com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.prescriptions.locationOfInterest.PrescriptionLocationOfInterest;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

class LocationsOfInterestAdapter extends BasePrescriptionAdapter<PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest> {
    private LocationOfInterestFragment locationOfInterestFragment;
    /**
     * Flat, mutable copy of every location across all groups. Adapter positions 0 to size-1 map
     * straight onto it, and the footer, when present, sits at position size.
     */
    private List<PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest> locationList;
    private CoordinatorLayout coordinatorLayout;

    LocationsOfInterestAdapter(LocationOfInterestFragment locationOfInterestFragment, PrescriptionLocationOfInterest
            prescriptionBase) {
        super(locationOfInterestFragment, prescriptionBase);
        this.locationOfInterestFragment = locationOfInterestFragment;
        locationList = new ArrayList<>();
        // Null group lists and null location lists inside a group are skipped, so a prescription
        // with no locations gives an empty list instead of failing.
        if (prescriptionBase.getExistingLocations() != null) {
            for (PrescriptionLocationOfInterest.ExistingLocations existingLocations : prescriptionBase
                    .getExistingLocations()) {
                if (existingLocations.getLocations() != null) {
                    for (PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest locationOfInterest :
                            existingLocations
                            .getLocations()) {
                        locationList.add(locationOfInterest);
                    }
                }
            }
        }

        // The fragment's empty state is set here from the initial list and set again in
        // removeItem; addItem does not touch it.
        if (locationList.size() == 0) {
            locationOfInterestFragment.showEmptyState(true);
        } else {
            locationOfInterestFragment.showEmptyState(false);
        }

        coordinatorLayout = locationOfInterestFragment.coordinatorLayout;

        // Both calls receive the initial flattened count, e.g. 3 when two groups hold 2 and 1
        // locations.
        locationOfInterestFragment.updateHistoryForAnalytics(locationList.size());
        prescriptionFragment.onItemsAdded(locationList.size());
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer whenever getNextPageUrl is non-empty; e.g. 4
        // locations give 5 rows with a next page and 4 without one.
        return !StringUtil.isEmpty(getNextPageUrl()) ? locationList.size() + 1 : locationList.size();
    }

    // 1 = location item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        // The footer is the row just past the last location, so with 4 locations position 4 is
        // type 2 and positions 0 to 3 are type 1.
        return (position == locationList.size()) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any view type other than 1 or 2; getItemViewType only produces those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View convertView = inflater.inflate(2130903343, parent, false);
            holder = new LocationsOfInterestViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = inflater.inflate(2130903342, parent, false);
            holder = new FooterViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationsOfInterestViewHolder) {
            LocationsOfInterestViewHolder locationsOfInterestViewHolder = (LocationsOfInterestViewHolder) holder;


            // Reached only for positions below locationList.size(), because the footer position
            // gets a FooterViewHolder.
            final PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest locationOfInterest = locationList
                    .get(position);

            Location location = locationOfInterest.getLocation();

            if (!StringUtil.isEmpty(location.getName())) {
                locationsOfInterestViewHolder.locationTextview.setText(location.getName());
            } else {
                locationsOfInterestViewHolder.locationTextview.setText("");
            }

            // The secondary line prefers "state, country", falls back to the country alone, and is
            // hidden when both are empty so the row shows only the name.
            if (!StringUtil.isEmpty(location.getState())) {
                locationsOfInterestViewHolder.locationFooterTextview.setText(location.getState() + ", " + location
                        .getCountry());
                locationsOfInterestViewHolder.locationFooterTextview.setVisibility(View.VISIBLE);
            } else if (!StringUtil.isEmpty(location.getCountry())) {
                locationsOfInterestViewHolder.locationFooterTextview.setText(location.getCountry());
                locationsOfInterestViewHolder.locationFooterTextview.setVisibility(View.VISIBLE);
            } else {
                locationsOfInterestViewHolder.locationFooterTextview.setVisibility(View.GONE);
            }

            TextViewPlus deleteButton = ((LocationsOfInterestViewHolder) holder).deleteButton;

            // The listener is set again on every bind and captures this row's item object, not its
            // position, so rows that shift after a removal still delete their own location.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until the fragment reports its UI as loaded.
                    if (locationOfInterestFragment.isUILoaded()) {
                        deleteLocation(locationOfInterest);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
        }
    }

    /**
     * Holds the name line, the state/country line and the delete button, looked up once per
     * inflated row.
     */
    private class LocationsOfInterestViewHolder extends RecyclerView.ViewHolder {
        TextView locationTextview;
        TextView locationFooterTextview;
        TextViewPlus deleteButton;

        LocationsOfInterestViewHolder(View view) {
            super(view);
            locationTextview = (TextView) view.findViewById(R.id.location_textview);
            locationFooterTextview = (TextView) view.findViewById(R.id.footer_textview);
            deleteButton = (TextViewPlus) view.findViewById(R.id.delete_button);
        }
    }

    private void deleteLocation(final PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest location) {
        // changeSkipToDone is called before the request is sent, whatever its outcome.
        prescriptionFragment.changeSkipToDone();

        DeleteLocationTask deleteLocationTask = new DeleteLocationTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                removeItem(location);

                locationOfInterestFragment.updateTotalDataDeletedCount();
            }
        },  //Success Listener
                new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        // For any status other than 405 the location goes through addItem, which
                        // appends it only if it is not already in the list.
                        if (statusCode != 405) {

                            addItem(location);
                        }

                        // A Snackbar appears only when an ErrorVo exists and is not marked
                        // handled. ErrorHandler is called in every error case, including a null
                        // ErrorVo.
                        if (errorVo != null && !errorVo.isErrorHandled()) {
                            Snackbar.make(coordinatorLayout, errorVo.getMessage(), Snackbar.LENGTH_LONG).show();
                        }

                        ErrorHandler.handleErrorState(prescriptionActivity, errorVo, getAuthUid(), getPrescriptionName(),
                                null, this.getClass().getSimpleName());
                    }
                },   //Error Listener
                getAuthUid(),
                location.getId(),
                getActionUrls().getRemoveAction(),
                getPrescriptionName());

        deleteLocationTask.execute();
    }

    /**
     * contains and indexOf use the item's equals, so an item that is not in the list is ignored.
     * The index is read before remove because notifyItemRemoved needs the old position.
     */
    private void removeItem(PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest location) {
        if (locationList.contains(location)) {
            int position = locationList.indexOf(location);
            locationList.remove(location);
            notifyItemRemoved(position);
            // Rebinds every row from the removed position to the end, footer included; e.g. with 5
            // locations plus a footer, removing index 2 leaves 5 rows and refreshes positions 2 to
            // 4.
            notifyItemRangeChanged(position, getItemCount() - position);

            if (locationList.size() == 0) {
                locationOfInterestFragment.showEmptyState(true);
            } else {
                locationOfInterestFragment.showEmptyState(false);
            }
        }
    }

    /**
     * Appends at the end of the list, not at the item's former position, and does nothing if
     * equals finds the item already present; the empty state is not updated here.
     */
    public void addItem(PrescriptionLocationOfInterest.ExistingLocations.LocationOfInterest location) {
        if (!locationList.contains(location)) {
            locationList.add(location);
            notifyItemInserted(locationList.indexOf(location));
        }
    }
}
