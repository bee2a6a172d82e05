/*
 * Shows location search predictions as a list of tappable rows for the add/edit location fragment.
 * The adapter holds the list returned by the search result's getPredictions, and each bound row
 * displays the prediction's description. Tapping either the row or its add button hands that same
 * description to the fragment's setLocation. clearList empties the held list and refreshes the
 * view.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditLocationPrescription;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.widget.TextViewPlus;

import java.util.List;

class AddEditLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so the adapter's row count follows any
     * change to this list.
     */
    private List<LocationSearchResult.Predictions> predictionsList;
    private AddEditLocationPrescriptionFragment mfragment;

    AddEditLocationsAdapter(LocationSearchResult locationsList, AddEditLocationPrescriptionFragment fragment) {
        this.mfragment = fragment;
        this.predictionsList = locationsList.getPredictions();
    }


    @Override
    public int getItemCount() {
        return predictionsList.size();
    }

    /**
     * Removes every prediction from the held list; notifyDataSetChanged then makes the
     * RecyclerView redraw with zero rows.
     */
    void clearList(){
        predictionsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public AddLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_location_list_item, parent, false);
        return new AddLocationViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final LocationSearchResult.Predictions predictedLocationItem = predictionsList.get(position);
        // onCreateViewHolder only ever creates AddLocationViewHolder, so this check passes for
        // every row it supplies.
        if (holder instanceof AddLocationViewHolder) {

            ((AddLocationViewHolder)holder).placeAddressSuggestion.setText(predictedLocationItem.getDescription());
            ((AddLocationViewHolder)holder).placeNameSuggestion.setVisibility(View.GONE);
            ((AddLocationViewHolder)holder).locationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mfragment.setLocation(predictedLocationItem.getDescription());
                }
            });

            ((AddLocationViewHolder)holder).itemAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mfragment.setLocation(predictedLocationItem.getDescription());
                }
            });
        }
    }

    private class AddLocationViewHolder extends RecyclerView.ViewHolder {
        TextView placeNameSuggestion;
        TextView placeAddressSuggestion;
        RelativeLayout locationItem;
        TextViewPlus itemAddButton;
        AddLocationViewHolder(View view) {
            super(view);
            placeNameSuggestion = (TextView) view.findViewById(R.id.tv_place_item);
            placeAddressSuggestion = (TextView) view.findViewById(R.id.tv_place_address_item);
            locationItem = (RelativeLayout)view.findViewById(R.id.edit_locations_item_layout);
            itemAddButton = (TextViewPlus)view.findViewById(R.id.btn_add_location_item);
        }
    }

}
