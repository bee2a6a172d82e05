/*
 * Lists a prescription's existing keywords in a RecyclerView, adds a trailing footer row when more
 * pages exist, and lets the user delete each keyword through DeleteKeywordTask. The constructor
 * flattens the nested keyword groups into keywordsList, which the count, view-type and bind
 * lookups then index. A delete asks the fragment to switch its skip action to done and sends the
 * request. Only on success does it remove the row, update the fragment's deleted count and log an
 * analytics event for the platform. The fragment's empty state is kept in step with keywordsList
 * after construction and after each removal.
 */
package com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest;

import android.graphics.Color;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.prescriptions.keywordsOfInterest.PrescriptionKeywordsOfInterest;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

class KeywordsOfInterestAdapter extends BasePrescriptionAdapter<PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords> {

    /**
     * Typed as KeywordsOfInterestFragment to reach its empty-state, analytics, deleted-count and
     * prescription-name methods and its coordinatorLayout.
     */
    private KeywordsOfInterestFragment keywordsOfInterestFragment;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Flat list of keywords in display order; adapter position i maps to index i here, and a
     * position equal to its size is the footer.
     */
    private List<PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords> keywordsList;

    KeywordsOfInterestAdapter(KeywordsOfInterestFragment fragment, PrescriptionKeywordsOfInterest prescriptionBase) {
        super(fragment, prescriptionBase);
        keywordsOfInterestFragment = fragment;
        keywordsList = new ArrayList<>();

        // Null group lists and null keyword lists are skipped, so a missing section just yields
        // fewer rows; groups of 2 and 3 keywords give 5 rows.
        if (prescriptionBase.getExistingKeywords() != null) {
            for (PrescriptionKeywordsOfInterest.ExistingKeywords existingKeywordArray : prescriptionBase.getExistingKeywords()) {

                if (existingKeywordArray.getKeywords() != null) {
                    for (PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords keyword : existingKeywordArray.getKeywords()) {
                        keywordsList.add(keyword);
                    }
                }
            }
        }

        if (keywordsList.size() == 0) {
            keywordsOfInterestFragment.showEmptyState(true);
        } else {
            keywordsOfInterestFragment.showEmptyState(false);
        }

        coordinatorLayout = fragment.coordinatorLayout;

        // Both receive the number of keywords loaded by this constructor.
        keywordsOfInterestFragment.updateHistoryForAnalytics(keywordsList.size());
        prescriptionFragment.onItemsAdded(keywordsList.size());
    }

    @Override
    public int getItemCount() {
        // A non-empty next-page URL adds one footer row: 3 keywords with a next page give 4 items,
        // and the last one is the footer.
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            return keywordsList.size() + 1;
        } else {
            return keywordsList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 2 = footer row, 1 = keyword row
        if (position == keywordsList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * viewType 1 inflates a keyword row and 2 a footer; any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.prescription_interaction_view, parent, false);
                viewHolder = new KeywordsOfInterestViewHolder(v);
                break;

            case 2:
                v = inflater.inflate(R.layout.prescription_footerview, parent, false);
                viewHolder = new FooterViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeywordsOfInterestViewHolder) {

            KeywordsOfInterestViewHolder keywordsOfInterestViewHolder = (KeywordsOfInterestViewHolder) holder;

            final PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords keyword = keywordsList.get(position);

            // An empty keyword shows the unnamed placeholder text in grey instead of black.
            if (!StringUtil.isEmpty(keyword.getKeyword())) {
                keywordsOfInterestViewHolder.keywordTextview.setText(keyword.getKeyword());
                keywordsOfInterestViewHolder.keywordTextview.setTextColor(Color.BLACK);
            } else {
                keywordsOfInterestViewHolder.keywordTextview.setText(R.string.unnamed_channel);
                keywordsOfInterestViewHolder.keywordTextview.setTextColor(ContextCompat.getColor(keywordsOfInterestViewHolder.keywordTextview.getContext(), R.color.nus_hex_9b9b9b));
            }

            // Only Twitter accounts show a location line; for other platforms the view is hidden
            // entirely.
            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                if (keyword.getLocation() != null) {
                    Location currentLocation = keyword.getLocation();
                    // Parts are appended with separators only when present, e.g. name "Central
                    // Park", no city and country "US" give "Central Park, US".
                    String location = "";
                    if (currentLocation.getName() != null) {
                        location += currentLocation.getName() + ", ";
                    }

                    if (currentLocation.getCity() != null) {
                        location += currentLocation.getCity() + ", ";
                    }

                    if (currentLocation.getCountry() != null) {
                        location += currentLocation.getCountry();
                    }
                    keywordsOfInterestViewHolder.location.setText(location);
                }
            } else {
                keywordsOfInterestViewHolder.location.setVisibility(View.GONE);
            }

            // The listener captures the keyword object rather than its position, so a click
            // deletes the right keyword even after rows shift.
            keywordsOfInterestViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteKeyword(keyword);
                }
            });

        } else if (holder instanceof FooterViewHolder) {

        }
    }

    private void deleteKeyword(final PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords keyword) {

        // Runs before the request, so the fragment's skip action changes even if the delete later
        // fails.
        keywordsOfInterestFragment.changeSkipToDone();

        DeleteKeywordTask deleteKeywordTask = new DeleteKeywordTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {

                // The row is removed only after the server confirms the delete.
                removeItem(keyword);

                keywordsOfInterestFragment.updateTotalDataDeletedCount();

                if (getAuthType() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_DELETE_KEYWORD, "Delete Active Keywords");
                } else if (getAuthType() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_DELETE_KEYWORD, "Delete Active Keywords");
                }

            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // 405 means actions are disabled for testing, so the keyword was never removed
                if(errorCode != 405) {
                    addItem(keyword);
                }

                // A Snackbar appears only for errors that the ErrorHandler path has not already
                // marked as handled.
                if(errorResponse != null && !errorResponse.isErrorHandled()) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, getAuthUid(), keywordsOfInterestFragment.getActivity(), keyword.get_id(), getActionUrls().getRemoveAction(), keywordsOfInterestFragment.getPrescriptionName());

        deleteKeywordTask.execute();
    }

    /**
     * Finds the keyword by equality; if it is absent, nothing happens.
     */
    private void removeItem(PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords keyword) {
        if (keywordsList.contains(keyword)) {
            int position = keywordsList.indexOf(keyword);
            keywordsList.remove(keyword);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position to the end; removing index 1 from 5
            // keywords with no footer leaves 4 items and refreshes positions 1 to 3.
            notifyItemRangeChanged(position, getItemCount() - position);
            if (keywordsList.size() == 0) {
                keywordsOfInterestFragment.showEmptyState(true);
            } else {
                keywordsOfInterestFragment.showEmptyState(false);
            }
        }
    }

    /**
     * Inserts at the top only when the keyword is not already listed, then redraws the whole list.
     */
    private void addItem(PrescriptionKeywordsOfInterest.ExistingKeywords.Keywords keyword) {
        if (!keywordsList.contains(keyword)) {
            keywordsList.add(0, keyword);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the name, location and delete views from prescription_interaction_view.
     */
    private class KeywordsOfInterestViewHolder extends RecyclerView.ViewHolder {
        protected TextView keywordTextview, location;
        protected TextViewPlus deleteButton;

        KeywordsOfInterestViewHolder(View v) {
            super(v);
            keywordTextview = (TextView) v.findViewById(R.id.prescription_interaction_name);
            location = (TextView) v.findViewById(R.id.prescription_interaction_location);
            deleteButton = (TextViewPlus) v.findViewById(R.id.prescription_item_delete_button);
        }
    }
}
