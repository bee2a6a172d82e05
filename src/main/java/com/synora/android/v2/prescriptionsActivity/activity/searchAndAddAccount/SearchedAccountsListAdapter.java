/*
 * Shows a list of user accounts in a RecyclerView, one row per MentionUserVo, and passes a row's
 * user to the Listeners callback when its add button is tapped. The adapter holds a single list
 * reference. getItemCount, onBindViewHolder, refresh and removeItem all read or replace it, and
 * each change ends with notifyDataSetChanged so every visible row is bound again. Each row is a
 * SearchedAccountsListViewHolder, which looks up its views once when it is created.
 */
package com.synora.android.v2.prescriptionsActivity.activity.searchAndAddAccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v1.views.MaskImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchedAccountsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for the add button, given the user bound to the tapped row.
     */
    public interface Listeners {
        void onAddClicked(MentionUserVo mentionUserVo);
    }

    public List<MentionUserVo> mentionUserVos;
    public Listeners listeners;

    /**
     * A null or empty list is replaced by a new ArrayList, so getItemCount never sees null.
     * Otherwise the caller's own list object is kept, so removeItem changes that same list.
     */
    public SearchedAccountsListAdapter(List<MentionUserVo> mentionUserVos, Listeners listeners) {
        if (mentionUserVos != null && mentionUserVos.size() > 0) {
            this.mentionUserVos = mentionUserVos;
        } else {
            this.mentionUserVos = new ArrayList<>();
        }
        this.listeners = listeners;
    }

    @Override
    public int getItemCount() {
        return mentionUserVos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read. attachToRoot is false because
        // RecyclerView adds the row itself, and parent is passed so the layout params resolve
        // against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_addaccountofinterest_item, parent, false);
        return new SearchedAccountsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchedAccountsListViewHolder) {
            final SearchedAccountsListViewHolder searchedAccountsListViewHolder = (SearchedAccountsListViewHolder) holder;
            final MentionUserVo mentionUserVo = mentionUserVos.get(position);

            //set user profile image
            if (StringUtil.isEmpty(mentionUserVo.getImage())) {
                // With no image URL the default user drawable is set directly. Otherwise the same
                // drawable is passed along with the URL.
                searchedAccountsListViewHolder.maskProfileImageView.setImageResource(R.drawable.v2_shared_default_user);
            } else {
                searchedAccountsListViewHolder.maskProfileImageView.setImageUrl(mentionUserVo.getImage(), R.drawable.v2_shared_default_user);
            }

            // set user full name
            if (StringUtil.isEmpty(mentionUserVo.getName())) {
                // Each branch sets visibility explicitly because holders are recycled. A row
                // hidden for a user with no name must be shown again when it is bound to a user
                // that has one.
                searchedAccountsListViewHolder.userFullName.setVisibility(View.GONE);
            } else {
                searchedAccountsListViewHolder.userFullName.setText(mentionUserVo.getName());
                searchedAccountsListViewHolder.userFullName.setVisibility(View.VISIBLE);
            }

            if (StringUtil.isEmpty(mentionUserVo.getScreenName())) {
                // The screen name follows the same hide-or-show rule as the full name.
                searchedAccountsListViewHolder.userHandler.setVisibility(View.GONE);
            } else {
                searchedAccountsListViewHolder.userHandler.setText(mentionUserVo.getScreenName());
                searchedAccountsListViewHolder.userHandler.setVisibility(View.VISIBLE);
            }

            // set the click listener
            searchedAccountsListViewHolder.addButton.setOnClickListener(view -> listeners.onAddClicked(mentionUserVo));
        }
    }


    /**
     * Replaces the stored reference outright. The list must be non-null, because getItemCount
     * calls size() on it, and later removeItem calls change this list.
     */
    public void refresh(List<MentionUserVo> mentionUserVos) {
        this.mentionUserVos = mentionUserVos;
        notifyDataSetChanged();
    }

    public void removeItem(MentionUserVo mentionUserVo) {
        // contains and remove both match by equals, and remove drops only the first match. Nothing
        // is notified when the user is not in the list.
        if (mentionUserVos.contains(mentionUserVo)) {
            mentionUserVos.remove(mentionUserVo);
            notifyDataSetChanged();
        }
    }

    /**
     * The casts below require the inflated layout's views to have these types.
     */
    public static class SearchedAccountsListViewHolder extends RecyclerView.ViewHolder {
        public MaskImageView maskProfileImageView;
        public TextView userHandler;
        public TextView userFullName;
        public TextViewPlus addButton;
        public RelativeLayout profileView;
        public ImageView isVerifiedIcon;

        public SearchedAccountsListViewHolder(View itemView) {
            super(itemView);

            maskProfileImageView = (MaskImageView) itemView.findViewById(R.id.item_record_profileimage);
            userHandler = (TextView) itemView.findViewById(R.id.item_record_screenname);
            userFullName = (TextView) itemView.findViewById(R.id.item_record_name);
            addButton = (TextViewPlus) itemView.findViewById(R.id.item_add_button);
            profileView = (RelativeLayout) itemView.findViewById(R.id.profileView);
            isVerifiedIcon = (ImageView) itemView.findViewById(R.id.is_verified_icon);
        }

    }
}
