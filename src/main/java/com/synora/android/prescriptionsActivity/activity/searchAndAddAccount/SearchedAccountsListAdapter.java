/*
 * Shows account search results as rows with a picture, a name and an "@" handle, and forwards each
 * row's add tap to a listener. The adapter holds one list reference: refresh replaces it
 * wholesale, while removeItem and addItem edit it in place. Each change is followed by a full
 * notifyDataSetChanged. The view holder looks up a row's views once, when the row is created.
 */
package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

class SearchedAccountsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MentionUserVo> mentionUserVos;
    private Listeners listeners;

    /**
     * Constructor
     */
    SearchedAccountsListAdapter(List<MentionUserVo> mentionUserVos, Listeners listeners) {
        // Null or empty input gets a new ArrayList so the add and remove methods always have a
        // list to edit; a non-empty list is kept as passed, not copied.
        if (mentionUserVos == null || mentionUserVos.size() <= 0) {
            this.mentionUserVos = new ArrayList<>();
        } else {
            this.mentionUserVos = mentionUserVos;
        }
        this.listeners = listeners;
    }

    @Override
    public int getItemCount() {
        return this.mentionUserVos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_searched_account, parent, false);
        return new SearchedAccountsListViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only creates this holder type, so the check always passes here.
        if (holder instanceof SearchedAccountsListViewHolder) {
            final SearchedAccountsListViewHolder searchedAccountsListViewHolder = (SearchedAccountsListViewHolder) holder;

            // Captured as final so the click listener set below passes the account bound at this
            // position; binding a recycled row replaces that listener.
            final MentionUserVo mentionUserVo = this.mentionUserVos.get(position);

            // if image is not present...
            if (StringUtil.isEmpty(mentionUserVo.getImage())) {
                // Rows without an image, such as the typed-handle row the activity inserts, get
                // the dark circle directly; otherwise the same resource is passed along with the
                // URL.
                searchedAccountsListViewHolder.maskProfileImageView.setImageResource(R.drawable.ic_circle_dark);
            } else {
                searchedAccountsListViewHolder.maskProfileImageView.setImageUrl(mentionUserVo.getImage(), R.drawable.ic_circle_dark);
            }

            // setting name & hander text ...
            searchedAccountsListViewHolder.userFullName.setText(mentionUserVo.getName());
            searchedAccountsListViewHolder.userHandler.setText("@" + mentionUserVo.getScreenName());

            // On add click
            searchedAccountsListViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listeners.onAddClicked(mentionUserVo);
                }
            });
        }
    }

    /**
     * Refresh the list with new items
     */
    public void refresh(List<MentionUserVo> mentionUserVos) {
        // Replaces the reference, not the contents; the list must be non-null and allow insertion
        // and removal, since getItemCount, addItem and removeItem use it directly.
        this.mentionUserVos = mentionUserVos;
        notifyDataSetChanged();
    }

    /**
     * Add item back in list on its failure to get added
     */
    public void addItem(MentionUserVo mentionUserVo) {
        // Inserts at the top, so an account whose add failed reappears first rather than at its
        // old position.
        mentionUserVos.add(0, mentionUserVo);
        notifyDataSetChanged();
    }

    /**
     * On removing item
     */
    public void removeItem(MentionUserVo mentionUserVo) {
        // Matching uses MentionUserVo's equals; an absent item leaves the list and the view
        // untouched.
        if (mentionUserVos.contains(mentionUserVo)) {
            mentionUserVos.remove(mentionUserVo);
            notifyDataSetChanged();
        }
    }

    /**
     * View Holder for the searched accounts list
     */
    static private class SearchedAccountsListViewHolder extends RecyclerView.ViewHolder {

        MaskImageView maskProfileImageView;
        TextView userHandler;
        TextView userFullName;
        TextViewPlus addButton;
        RelativeLayout profileView;
        ImageView isVerifiedIcon;

        /**
         * Constructor of view holder
         */
        SearchedAccountsListViewHolder(View itemView) {
            super(itemView);

            maskProfileImageView = (MaskImageView) itemView.findViewById(R.id.user_image);
            userHandler = (TextView) itemView.findViewById(R.id.user_handler);
            userFullName = (TextView) itemView.findViewById(R.id.user_full_name);
            addButton = (TextViewPlus) itemView.findViewById(R.id.btn_add);
            profileView = (RelativeLayout) itemView.findViewById(R.id.profile_view);
            isVerifiedIcon = (ImageView) itemView.findViewById(R.id.is_verified_icon);
        }
    }

    /**
     * Interface for listeners
     */
    interface Listeners {
        /**
         * The activity supplies this as a lambda that calls its own onAddClicked.
         */
        void onAddClicked(MentionUserVo mentionUserVo);
    }
}
