/*
 * Shows Places autocomplete predictions as a list of tappable rows, each with the matched place
 * name in bold above its full address, and passes the tapped prediction's place ID to the supplied
 * listener. The caller feeds in new results through updateSearchResults, which swaps the list and
 * redraws every row; the adapter only reads the list and never changes it.
 */
package com.synora.android.v2.location.ui.adapter;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.synora.android.R;

import java.util.List;

public class SearchedLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives only the place ID of the tapped prediction, so any other details of the place are
     * not passed along.
     */
    public interface OnItemClickListener {
        void onLocationItemClicked(String placeId);
    }

    public List<AutocompletePrediction> predictedLocations;
    public OnItemClickListener listener;

    public SearchedLocationsAdapter(List<AutocompletePrediction> predictedLocations,
                                    OnItemClickListener listener) {
        this.predictedLocations = predictedLocations;
        this.listener = listener;
    }

    /**
     * Stores the given list reference as is, and notifyDataSetChanged rebinds all visible rows
     * because no per-item change is worked out.
     */
    public void updateSearchResults(List<AutocompletePrediction> predictedLocations) {
        this.predictedLocations = predictedLocations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return predictedLocations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_item_layout, parent, false);
        return new LocationItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds LocationItemViewHolder, so
        // this check passes for every row.
        if (holder instanceof LocationItemViewHolder) {
            LocationItemViewHolder locationItemViewHolder = (LocationItemViewHolder) holder;
            AutocompletePrediction place = predictedLocations.get(position);
            // The style span is applied to the parts of the text that match the search query:
            // normal weight in the address line and bold in the name line.
            locationItemViewHolder.placeAddressSuggestion.setText(place.getFullText(new StyleSpan(Typeface.NORMAL)));
            locationItemViewHolder.placeNameSuggestion.setText(place.getPrimaryText(new StyleSpan(Typeface.BOLD)));
            // A new listener is set on each bind and replaces the one from the row's earlier use,
            // so a recycled row reports the prediction it now shows.
            locationItemViewHolder.locationItem.setOnClickListener(view -> {
                listener.onLocationItemClicked(place.getPlaceId());
            });
        }
    }

    public class LocationItemViewHolder extends RecyclerView.ViewHolder {
        public TextView placeNameSuggestion, placeAddressSuggestion;
        public RelativeLayout locationItem;

        public LocationItemViewHolder(View view) {
            super(view);
            placeNameSuggestion = (TextView) view.findViewById(R.id.location_name);
            placeAddressSuggestion = (TextView) view.findViewById(R.id.location_address);
            locationItem = (RelativeLayout) view.findViewById(R.id.location_item);
        }
    }

}
