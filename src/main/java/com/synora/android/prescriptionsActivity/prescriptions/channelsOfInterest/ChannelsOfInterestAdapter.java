/*
 * Shows the active followed channels of a prescription as a RecyclerView list, with a footer row
 * added when more pages exist. The constructor filters the downloaded channel groups into
 * activeChannelsList, which every count, view-type and bind call reads. Tapping a row opens an
 * Instagram or Twitter profile dialog targeted at the owning fragment. Tapping its delete area
 * removes the row at once and then sends a delete request, putting the row back if the request
 * fails. The fragment is called back throughout to toggle its empty state, switch Skip to Done and
 * update its analytics counters.
 */
package com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.channelsOfInterest.Channels;
import com.synora.android.models.prescriptions.channelsOfInterest.PrescriptionChannelsOfInterest;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.insta.InstaProfileDialogFragment;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Item type 1 is a channel row and type 2 is the footer, which takes the slot just past the last
 * channel.
 */
class ChannelsOfInterestAdapter extends BasePrescriptionAdapter<Channels> {

    /**
     * Holds only channels from groups whose category is "active", in any case, and whose channel
     * object is non-null. addItem and removeItem change it.
     */
    private List<Channels> activeChannelsList;
    private ChannelsOfInterestFragment channelsOfInterestFragment;

    /**
     * Host view for the snackbars shown when a delete request fails.
     */
    private CoordinatorLayout coordinatorLayout;
    private String prescriptionId;

    /**
     * Copies channels out of existingChannels and skips a null list, any group with null channels
     * or another category, and any entry with a null channel. Because of this, binding can call
     * getChannel() without a null check.
     */
    ChannelsOfInterestAdapter(ChannelsOfInterestFragment fragment,
                              List<PrescriptionChannelsOfInterest.ExistingChannels> existingChannels,
                              PrescriptionBase base,
                              CoordinatorLayout coordinatorLayout) {
        super(fragment, base);
        channelsOfInterestFragment = fragment;
        activeChannelsList = new ArrayList<>();
        if (existingChannels != null) {
            for (PrescriptionChannelsOfInterest.ExistingChannels existingChannel : existingChannels) {
                if (existingChannel.getChannels() != null &&
                        existingChannel.getCategory().equalsIgnoreCase("active")) {
                    for (Channels channels : existingChannel.getChannels()) {
                        if (channels.getChannel() != null) {
                            activeChannelsList.add(channels);
                        }
                    }
                }
            }
        }
        // The empty state is decided here once, from the filtered count; later changes go through
        // addItem and removeItem.
        if (activeChannelsList.size() == 0) {
            fragment.showEmptyState(true);
        } else {
            fragment.showEmptyState(false);
        }

        prescriptionId = base.getId();

        this.coordinatorLayout = coordinatorLayout;
        // Records the starting number of active channels as the history figure that
        // performSkipOrDone reports later.
        fragment.updateHistoryForAnalytics(activeChannelsList.size());
    }

    @Override
    public int getItemCount() {
        // Adds one footer slot only while a next-page URL is non-empty. For example, 3 channels
        // with a next page give 4 items, with the footer at position 3.
        return (!StringUtil.isEmpty(getNextPageUrl())) ?
                activeChannelsList.size() + 1 : activeChannelsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size exists only when the footer slot is counted, so it
        // maps to type 2; every other position is a channel row.
        return (position == activeChannelsList.size()) ? 2 : 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View view = inflater.inflate(2130903317, parent, false);
            holder = new ChannelsOfInterestViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(2130903342, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelsOfInterestViewHolder) {
            final ChannelsOfInterestViewHolder channelsOfInterestViewHolder = (ChannelsOfInterestViewHolder) holder;

            // Only type 1 positions get this holder, so the position is always below the list size
            // here.
            final Channels currentChannels = activeChannelsList.get(position);

            // Instagram channels use fullName, username and profilePicture; all others are shown
            // with name, screenName and profileImageURLHttps. Both branches pass the same fallback
            // image.
            if (currentChannels.getChannel().getInstagram()) {
                channelsOfInterestViewHolder.userFullName.setText(currentChannels.getChannel().getFullName());
                channelsOfInterestViewHolder.userHandler.setText("@" + currentChannels.getChannel().getUsername());
                channelsOfInterestViewHolder.maskProfileImageView.setImageUrl(currentChannels.getChannel().getProfilePicture(), 2130837818);

            } else {
                channelsOfInterestViewHolder.userFullName.setText(currentChannels.getChannel().getName());
                channelsOfInterestViewHolder.userHandler.setText("@" + currentChannels.getChannel().getScreenName());
                channelsOfInterestViewHolder.maskProfileImageView.setImageUrl(currentChannels.getChannel().getProfileImageURLHttps(), 2130837818);

            }
            if (currentChannels.getChannel().getIsVerified()) {
                channelsOfInterestViewHolder.isVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between verified and unverified channels.
                channelsOfInterestViewHolder.isVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind because holders are recycled. Each listener
            // captures the channel bound now, so a recycled row never acts on its previous
            // channel.
            channelsOfInterestViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteChannel(currentChannels);
                }
            });

            if (currentChannels.getChannel().getInstagram()) {
                channelsOfInterestViewHolder.profileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // index even after earlier removals have shifted it.
                        showInstaProfile(currentChannels, holder.getAdapterPosition());
                    }
                });
            } else {
                channelsOfInterestViewHolder.profileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTwitterProfile(currentChannels, holder.getAdapterPosition());
                    }
                });
            }
        } else if (holder instanceof FooterViewHolder) {
        }
    }

    /**
     * Opens the Instagram profile dialog with the fragment as its target so results reach the
     * fragment. It then logs a profile-view event only for the Prescription and PowerFeatureMenu
     * flows; other flows log nothing.
     */
    private void showInstaProfile(Channels currentChannels, int indexSelected) {
        InstaProfileDialogFragment profileDialogFragment = InstaProfileDialogFragment.newInstance(
                currentChannels.getChannel().getProfilePicture(),
                currentChannels.getChannel().getFullName(),
                currentChannels.getChannel().getUsername(),
                currentChannels.getChannel().getId(),
                getAuthUid(),
                currentChannels.getChannel().getIsVerified(),
                getType(),
                null, null, null,
                getFlowType().toString(),
                getPrescriptionName(),
                indexSelected);
        profileDialogFragment.setTargetFragment(channelsOfInterestFragment, 0);
        profileDialogFragment.show(channelsOfInterestFragment.getActivity().getSupportFragmentManager(), "INSTA_PROFILE_DIALOG");

        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
        } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
        }
    }

    /**
     * Works like showInstaProfile but passes the Twitter profile fields, including the counts,
     * description, url, location and protected flag.
     */
    private void showTwitterProfile(Channels currentChannels, int indexSelected) {
        TwitterProfileDialogFragment profileDialogFragment = TwitterProfileDialogFragment.newInstance(
                currentChannels.getChannel().getProfileImageURLHttps(),
                currentChannels.getChannel().getName(),
                currentChannels.getChannel().getScreenName(),
                currentChannels.getChannel().getStatusesCount(),
                currentChannels.getChannel().getFollowersCount(),
                currentChannels.getChannel().getFriendsCount(),
                currentChannels.getChannel().getDescription(),

                currentChannels.getChannel().getId(),
                getAuthUid(),
                currentChannels.getChannel().getUrl(),
                currentChannels.getChannel().getLocation(),
                getType(),

                null, null,
                currentChannels.getChannel().getIsVerified(),
                currentChannels.getChannel().getIsProtected(),
                null,
                getFlowType().toString(),
                getPrescriptionName(),
                indexSelected);

        profileDialogFragment.setTargetFragment(channelsOfInterestFragment, 0);
        profileDialogFragment.show(channelsOfInterestFragment.getActivity().getSupportFragmentManager(), "TWITTER_PROFILE_DIALOG");

        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
        } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
        }
    }

    /**
     * Removes the row before the request finishes so the list updates immediately. The success
     * listener counts the deletion and logs an event for a Twitter or Instagram account, while the
     * error listener restores the row.
     */
    private void deleteChannel(final Channels currentChannel) {
        removeItem(currentChannel);
        new DeleteChannelOfInterestTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                channelsOfInterestFragment.updateTotalDataDeletedCount();
                if (getAuthType() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_DELETE_CHANNEL, "Delete Active Channel");
                } else if (getAuthType() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_DELETE_CHANNEL, "Delete Active Channel");
                }
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // The restored row goes to index 0, not its old position. For example, if deleting
                // the third of five channels fails, that channel comes back first.
                addItem(currentChannel);
                // Shows a snackbar only when an error body exists, was not already handled, and
                // carries a non-empty message.
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, getAuthUid(), getActionUrls().getRemoveAction(), channelsOfInterestFragment.getActivity(),
                currentChannel.get_id(), getPrescriptionName()).execute();
    }

    /**
     * Skips the insert when the list already holds an equal channel. notifyDataSetChanged redraws
     * every row, since inserting at the front shifts all positions.
     */
    private void addItem(Channels channel) {
        if (!activeChannelsList.contains(channel)) {
            activeChannelsList.add(0, channel);
            notifyDataSetChanged();
            channelsOfInterestFragment.showEmptyState(false);
            channelsOfInterestFragment.changeSkipToDone();
        }
    }

    /**
     * Runs on every delete tap. Even when the channel is absent from the list, it still switches
     * Skip to Done and re-evaluates the empty state from the current size.
     */
    private void removeItem(Channels channels) {
        if (activeChannelsList.contains(channels)) {
            int position = activeChannelsList.indexOf(channels);
            activeChannelsList.remove(channels);
            notifyDataSetChanged();
        }
        if (channelsOfInterestFragment != null) {
            channelsOfInterestFragment.changeSkipToDone();
        }
        if (activeChannelsList.size() == 0) {
            channelsOfInterestFragment.showEmptyState(true);
        } else {
            channelsOfInterestFragment.showEmptyState(false);
        }
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets values and listeners.
     */
    private static class ChannelsOfInterestViewHolder extends RecyclerView.ViewHolder {

        protected MaskImageView maskProfileImageView;
        protected TextView userHandler;
        protected TextView userFullName;
        protected RelativeLayout deleteButton;
        protected RelativeLayout profileView;
        protected ImageView isVerifiedIcon;

        ChannelsOfInterestViewHolder(View view) {
            super(view);

            maskProfileImageView = (MaskImageView) view.findViewById(R.id.avatar);
            userHandler = (TextView) view.findViewById(R.id.user_handler);
            userFullName = (TextView) view.findViewById(R.id.screen_name_text);
            deleteButton = (RelativeLayout) view.findViewById(R.id.item_delete_layout);
            profileView = (RelativeLayout) view.findViewById(R.id.profile_view);
            isVerifiedIcon = (ImageView) view.findViewById(R.id.isVerifiedIcon);
        }
    }
}
