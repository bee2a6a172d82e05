/*
 * Lists the active auto DMs of a Twitter auto-DM prescription in a RecyclerView, with a footer row
 * added when another page exists. The constructor merges the DMs of every "active" category into
 * activeDMsList, reverses it and reports the count to the fragment for its empty state and
 * analytics. addNewDM and updateExistingDM are called by the fragment with compose results, and
 * deleteAutoDm is called from a row's delete button. Each of these starts a network task whose
 * success listener changes activeDMsList and notifies the adapter, and whose error listener shows
 * a Snackbar.
 */
package com.synora.android.prescriptionsActivity.prescriptions.autoDM;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.AutoDMs.TwitterPrescriptionAutoDMs;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks.AddDMTask;
import com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks.DeleteDMActionTask;
import com.synora.android.prescriptionsActivity.prescriptions.autoDM.tasks.EditDMActionTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AutoDMsAdapter extends BasePrescriptionAdapter<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> {

    private AutoDMsFragment autoDMsFragment;
    /**
     * Adapter positions index this list directly, so the footer, when present, sits at position
     * size().
     */
    private List<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> activeDMsList;
    /**
     * Anchor for error Snackbars, read from the fragment in the constructor, so the fragment's
     * field must already be set when the adapter is built.
     */
    private CoordinatorLayout coordinatorLayout;

    AutoDMsAdapter(AutoDMsFragment autoDMsFragment, PrescriptionBase prescriptionBase) {
        super(autoDMsFragment, prescriptionBase);
        this.autoDMsFragment = autoDMsFragment;
        activeDMsList = new ArrayList<>();
        // prescriptionBase must be a TwitterPrescriptionAutoDMs or the cast throws. Categories
        // whose name is not "active" (case ignored) are skipped, and a category whose DM list is
        // null is skipped before its name is read.
        if (((TwitterPrescriptionAutoDMs) prescriptionBase).getExistingDms() != null ) {
            for (TwitterPrescriptionAutoDMs.ExistingDMs existingDMs : ((TwitterPrescriptionAutoDMs) prescriptionBase).getExistingDms()) {
                if (existingDMs.getDms() != null && existingDMs.getCategory().equalsIgnoreCase("active")) {
                    for (TwitterPrescriptionAutoDMs.ExistingDMs.DMs dm : existingDMs.getDms()) {
                        activeDMsList.add(dm);
                    }
                }
            }
        }


        prescriptionFragment.onItemsAdded(activeDMsList.size());
        if (activeDMsList.size() == 0 ) {
            autoDMsFragment.showEmptyState(true);
        } else {
            autoDMsFragment.showEmptyState(false);
        }
        // Reversal puts the last DM the server returned at position 0, e.g. [a, b, c] becomes [c,
        // b, a]. This matches addNewDM, which inserts new DMs at index 0.
        Collections.reverse(activeDMsList);
        coordinatorLayout = autoDMsFragment.coordinatorLayout;
        autoDMsFragment.updateHistoryForAnalytics(activeDMsList.size());
    }

    @Override
    public int getItemCount() {
        // Example: 3 DMs and a non-empty next page URL give 4 items, with DMs at 0 to 2 and the
        // footer at 3. Without the URL the count is 3.
        return !StringUtil.isEmpty(getNextPageUrl()) ? activeDMsList.size() + 1 : activeDMsList.size();
    }


    // 2 = footer after the last DM, 1 = DM item
    @Override
    public int getItemViewType(int position) {
        // With no next page URL, position never reaches size(), so type 2 is never requested.
        return (position == activeDMsList.size()) ? 2 : 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == 1) {
            View convertView= inflater.inflate(2130903315, parent, false);
            holder = new AutoDMsViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView=inflater.inflate(2130903342, parent, false);
            holder = new FooterViewHolder(convertView);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AutoDMsViewHolder) {
            AutoDMsViewHolder autoDMsViewHolder = (AutoDMsViewHolder) holder;
            final TwitterPrescriptionAutoDMs.ExistingDMs.DMs currentDM = activeDMsList.get(position);
            autoDMsViewHolder.dmText.setText(currentDM.getMessage());
            autoDMsViewHolder.dmItemBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position goes out as the compose index, and updateExistingDM later
                    // uses it to replace the same list entry.
                    autoDMsFragment.startComposeAutoDMActivity(position, currentDM.getId(), currentDM.getMessage());
                }
            });
            autoDMsViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the DM object rather than its position, so removeItem finds its
                    // current index once the delete succeeds.
                    deleteAutoDm(currentDM);
                }
            });
        } else if (holder instanceof FooterViewHolder) {

        }
    }


    private class AutoDMsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dmItemBody;
        TextView dmText;
        TextViewPlus deleteButton;

        AutoDMsViewHolder(View view) {
            super(view);
            dmItemBody = (RelativeLayout) view.findViewById(R.id.dm_item_body);
            dmText = (TextView) view.findViewById(R.id.dm_text);
            deleteButton = (TextViewPlus) view.findViewById(R.id.deleteButton);
        }
    }



    void addNewDM(final String message) {
        new AddDMTask(new VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {
            @Override
            public void onSuccessfulResponse(ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> newDM) {
                // Only the first DM in the response is used. A null or empty response leaves the
                // list unchanged, but the prescription is still reloaded.
                if (newDM != null && newDM.size() != 0) {
                    activeDMsList.add(0, newDM.get(0));
                    notifyItemInserted(0);
                    // Every row from 1 onward has shifted down by one, so the whole range is
                    // rebound.
                    notifyItemRangeChanged(1, activeDMsList.size());
                    autoDMsFragment.updateTotalDataAddedCount();
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_ADD_DM, "Compose New DM");
                }
                prescriptionFragment.reloadPrescription();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                Snackbar snack = Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG);
                snack.show();
                // Only the add path reports a failed main action to the fragment.
                prescriptionFragment.onMainActionFailed();
            }
        }, getAuthUid(), getActionUrls().getMainAction(), prescriptionActivity, message, getPrescriptionName(), null).execute();
        // These run as soon as the task is started, before any response, whatever its outcome.
        prescriptionFragment.changeSkipToDone();
        prescriptionFragment.onMainActionPerformed();
    }



    void updateExistingDM(final int index, String id, String message) {
        new EditDMActionTask(new VolleyOnSuccessListener<ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs>>() {
            @Override
            public void onSuccessfulResponse(ArrayList<TwitterPrescriptionAutoDMs.ExistingDMs.DMs> response) {
                if(response != null && response.size() > 0) {
                    // The list entry at the compose index is swapped for the server's copy. The
                    // index must still be in range when the response arrives.
                    activeDMsList.remove(index);
                    activeDMsList.add(index, response.get(0));
                }
                // The whole list is refreshed, even when the response was empty and nothing
                // changed.
                notifyDataSetChanged();
                prescriptionFragment.reloadPrescription();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                Snackbar snack = Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG);
                snack.show();
            }
        }, getAuthUid(), getActionUrls().getUpdateAction(), prescriptionActivity, id, message, getPrescriptionName()).execute();
        prescriptionFragment.changeSkipToDone();
    }



    private void deleteAutoDm(final TwitterPrescriptionAutoDMs.ExistingDMs.DMs currentDM) {
        new DeleteDMActionTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                removeItem(currentDM);
                autoDMsFragment.updateTotalDataDeletedCount();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_DELETE_DM, "Delete Active DM");
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                Snackbar snack = Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG);
                snack.show();
            }
        }, getAuthUid(), getActionUrls().getRemoveAction(), prescriptionActivity, currentDM.getId(), autoDMsFragment.getPrescriptionName()).execute();
        // Called through autoDMsFragment when the request starts, not when it succeeds.
        autoDMsFragment.changeSkipToDone();
    }


    private void removeItem(TwitterPrescriptionAutoDMs.ExistingDMs.DMs dms) {
        // If the DM is no longer in the list, nothing happens. contains and indexOf match by the
        // DMs type's equals.
        if (activeDMsList.contains(dms)) {
            int position = activeDMsList.indexOf(dms);
            activeDMsList.remove(dms);
            notifyItemRemoved(position);
            // Example: deleting position 1 of 4 DMs with no footer leaves getItemCount() at 3, so
            // rows 1 and 2 are rebound.
            notifyItemRangeChanged(position, getItemCount() - position);
            if (activeDMsList.size() == 0 ) {
                autoDMsFragment.showEmptyState(true);
            } else {
                autoDMsFragment.showEmptyState(false);
            }
        }
    }


}
