/*
 * Shows place-search predictions as rows, each with a short name, the full description and an add
 * button whose label tells whether the prediction's place id is already a key in the caller's
 * selection map. The adapter only reads that map. A tap on the row or on the button hands the
 * prediction to the onLocationClicked callback and then rebinds that row, so any change the
 * callback made to the map shows up as the new button label.
 */
package com.synora.android.prescriptionsActivity.activity.addLocationOfInterest;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.TextViewPlus;

import java.util.List;
import java.util.Map;

class AddLocationOfInterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Taken once from the search result in the constructor and never replaced, so showing a new
     * search means building a new adapter.
     */
    private List<LocationSearchResult.Predictions> predictionsList;
    /**
     * Keyed by place id and only queried with containsKey. It is the caller's own map, so entries
     * the caller adds or removes are seen on the next bind.
     */
    private Map<String, Location> selectedlocations;
    private Platform platform;
    private onLocationClicked onLocationClicked;


    /**
     * locationsList must be non-null, and its getPredictions() must return a non-null list, or
     * getItemCount throws a NullPointerException.
     */
    AddLocationOfInterestAdapter(LocationSearchResult locationsList, Map<String, Location> selectedlocations, Platform platform, onLocationClicked onLocationClicked) {
        predictionsList = locationsList.getPredictions();
        this.selectedlocations = selectedlocations;
        this.platform = platform;
        this.onLocationClicked = onLocationClicked;
    }

    @Override
    public int getItemCount() {
        return predictionsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from the list, but attachToRoot is
        // false because RecyclerView adds the view itself.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(2130903313, parent, false);
        return new AddLocationViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AddLocationViewHolder addLocationViewHolder = (AddLocationViewHolder) viewHolder;

        final LocationSearchResult.Predictions predictedLocationItem = predictionsList.get(position);

        addLocationViewHolder.placeAddressSuggestion.setText(predictedLocationItem.getDescription());

        // The name is the first term's value. When the terms are missing or empty, the code below
        // uses the description up to its first comma, so "Springfield, IL, USA" gives
        // "Springfield"; a description with no comma is used whole.
        if (predictedLocationItem.getTerms() != null && predictedLocationItem.getTerms().size() > 0)
            addLocationViewHolder.placeNameSuggestion.setText(predictedLocationItem.getTerms().get(0).getValue());

        // Fall back to the first part of the description when no name term is available
        if (addLocationViewHolder.placeNameSuggestion.length() == 0)
            addLocationViewHolder.placeNameSuggestion.setText(predictedLocationItem.getDescription().split(",")[0]);


        // For this platform the add button is taken out of the layout, which leaves the row itself
        // as the visible tap target.
        if (platform == Platform.TWITTER) {
            addLocationViewHolder.itemAddButton.setVisibility(View.GONE);
        }

        // The label reflects the map as it stands at bind time: a string resource for a place
        // already selected, "+" for one that is not.
        if (selectedlocations.containsKey(predictedLocationItem.getPlaceId())) {
            addLocationViewHolder.itemAddButton.setText(2131166196);
        } else {
            addLocationViewHolder.itemAddButton.setText("+");
        }

        // One listener serves both the row and the button. The position is read at click time
        // rather than captured at bind time, so it matches the row's current place in the list.
        // notifyItemChanged reruns onBindViewHolder, which refreshes the label after the callback
        // has run.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationClicked.onItemClicked(predictedLocationItem);
                notifyItemChanged(addLocationViewHolder.getAdapterPosition());
            }
        };

        addLocationViewHolder.locationItem.setOnClickListener(onClickListener);
        addLocationViewHolder.itemAddButton.setOnClickListener(onClickListener);
    }

    /**
     * Looks up the four child views once per inflated row so that binding does not search the view
     * tree again.
     */
    private static class AddLocationViewHolder extends RecyclerView.ViewHolder {

        TextView placeNameSuggestion;
        TextView placeAddressSuggestion;
        RelativeLayout locationItem;
        TextViewPlus itemAddButton;

        AddLocationViewHolder(final View view) {
            super(view);
            placeNameSuggestion = (TextView) view.findViewById(R.id.itemName);
            placeAddressSuggestion = (TextView) view.findViewById(R.id.itemAddress);
            locationItem = (RelativeLayout) view.findViewById(R.id.locationItem);
            // The view with this id must be a TextViewPlus, or the cast throws a
            // ClassCastException.
            itemAddButton = (TextViewPlus) view.findViewById(R.id.itemAddButton);
        }
    }

    /**
     * Called on the click, before the clicked row is rebound, so the callback can update the
     * selection map in time for the new label.
     */
    interface onLocationClicked {
        void onItemClicked(LocationSearchResult.Predictions predictedLocation);
    }
}
