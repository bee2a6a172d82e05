/*
 * Shows location search predictions in a RecyclerView, one row per prediction, and passes the
 * tapped row's place id to the listener given at construction. Callers either replace the whole
 * list with updateSearchResults or empty it with clearSearchResults. Both methods swap the list
 * reference and redraw every row. Each row shows the full description as its address. Its name
 * comes from the first term, or else from the description text before the first comma.
 */
package com.synora.android.location.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.location.model.LocationSearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchedLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The list is kept by reference, not copied, and must be non-null, because getItemCount calls
	 * size on it.
	 */
	private List<LocationSearchResult.Predictions> predictedLocations;
	private OnItemClickListener listener;

	public SearchedLocationsAdapter(List<LocationSearchResult.Predictions> predictions, OnItemClickListener listener) {
		this.predictedLocations = predictions;
		this.listener = listener;
	}

	/**
	 * The list is replaced as a whole, and notifyDataSetChanged redraws all rows instead of
	 * animating each change.
	 */
	public void updateSearchResults(List<LocationSearchResult.Predictions> predictions) {
		this.predictedLocations = predictions;
		this.notifyDataSetChanged();
	}

	public void clearSearchResults() {
		this.predictedLocations = new ArrayList<>();
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return predictedLocations.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.layout_search_location_item, parent, false);
		return new LocationItemViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// onCreateViewHolder only ever creates LocationItemViewHolder, so this check passes for
		// every row here.
		if (holder instanceof LocationItemViewHolder) {
			LocationItemViewHolder locationItemViewHolder = (LocationItemViewHolder) holder;
			LocationSearchResult.Predictions predictedLocationItem = predictedLocations.get(position);
			locationItemViewHolder.placeAddressSuggestion.setText(predictedLocationItem.getDescription());
			// Recycled holders keep the text of the row they last showed, so the name is cleared
			// first; otherwise the length check below could see a stale name.
			locationItemViewHolder.placeNameSuggestion.setText("");
			if (predictedLocationItem.getTerms() != null && predictedLocationItem.getTerms().size() > 0) {
				locationItemViewHolder.placeNameSuggestion.setText(predictedLocationItem.getTerms().get(0).getValue());
			}
			// Fall back to the first part of the description when no term gave a name
			if (locationItemViewHolder.placeNameSuggestion.length() == 0) {
				// For example, "Main Street, Springfield" gives "Main Street"; a description with
				// no comma is used whole.
				locationItemViewHolder.placeNameSuggestion.setText(predictedLocationItem.getDescription().split(",")[0]);
			}
			// The listener is reset on each bind, so a recycled row reports the place id of the
			// prediction it now shows.
			locationItemViewHolder.locationItem.setOnClickListener(view -> {
				listener.onLocationItemClicked(predictedLocationItem.getPlaceId());
			});
		}
	}

	public interface OnItemClickListener {

		void onLocationItemClicked(String placeId);
	}

	public class LocationItemViewHolder extends RecyclerView.ViewHolder {

		public TextView placeNameSuggestion;
		public TextView placeAddressSuggestion;
		public RelativeLayout locationItem;

		public LocationItemViewHolder(View view) {
			super(view);
			// These ids are found in layout_search_location_item, which onCreateViewHolder
			// inflates.
			placeNameSuggestion = (TextView) view.findViewById(R.id.ufTvPlaceName);
			placeAddressSuggestion = (TextView) view.findViewById(R.id.ufTvPlaceAddress);
			locationItem = (RelativeLayout) view.findViewById(R.id.rlLocationItem);
		}
	}
}
