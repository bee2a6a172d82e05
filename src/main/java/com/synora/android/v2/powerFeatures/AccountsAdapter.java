/*
 * Shows a list of accounts, each with profile image, name, optional "@" screen name, platform icon
 * and a check mark on the account whose uid matches currentlySelectedAuthUid. Tapping a row's
 * container passes that account's uid and platform to the listener. refresh replaces both the list
 * and the selected uid and redraws every row, so the check mark moves to the newly selected
 * account.
 */
package com.synora.android.v2.powerFeatures;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountListViewHolder> {

    /**
     * Row positions index this list both when binding and at tap time; it must be non-null because
     * getItemCount reads its size.
     */
    public List<Auth> auths;
    /**
     * Must be non-null, since bind calls equalsIgnoreCase on it for every row.
     */
    public String currentlySelectedAuthUid;
    public OnAccountSelectedListener onAccountSelectedListener;


    public AccountsAdapter(List<Auth> auths, String currentlySelectedAuthUid,
                           OnAccountSelectedListener onAccountSelectedListener) {

        this.auths = auths;
        this.onAccountSelectedListener = onAccountSelectedListener;
        this.currentlySelectedAuthUid = currentlySelectedAuthUid;

    }

    @Override
    public void onBindViewHolder(@NonNull AccountListViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public AccountListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.v2_power_feature_accounts_list_itemview, viewGroup, false);
        return new AccountListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return  auths.size();
    }

    public void refresh(String currentlySelectedAuthUid, List<Auth> auths) {
        this.auths = auths;
        this.currentlySelectedAuthUid = currentlySelectedAuthUid;
        // Every row is rebound because the check mark may move to any row.
        notifyDataSetChanged();
    }

    public class AccountListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.account_profile_image_miv)
        public MaskImageView accountProfileImageMiv;
        @BindView(R.id.user_name_txtview)
        public TextView userNameTxtview;
        @BindView(R.id.user_screenname_txtview)
        public TextView userScreennameTxtview;
        @BindView(R.id.account_profile_platform_icon_view)
        public PlatformIconView accountProfilePlatformIconView;
        @BindView(R.id.account_container_btn)
        public RelativeLayout accountContainerBtn;
        @BindView(R.id.selected_account_check_imageView)
        public ImageView selectedAccountCheckImageView;

        public AccountListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

            // Set once per holder rather than per bind, so the clicked account is resolved from
            // the holder's current adapter position at tap time.
            accountContainerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to an item, so the tap is
                    // ignored, as it is when no listener was given.
                    if(onAccountSelectedListener!=null && pos!=RecyclerView.NO_POSITION){
                        onAccountSelectedListener.onAccountSelected(auths.get(pos).getAuthUid(),auths.get(pos).getPlatform());
                    }
                }
            });
        }

        public void bind(int position){
            accountProfileImageMiv.setImageUrl(auths.get(position).getProfileImageUrl(),R.drawable.v2_shared_default_user);
            userNameTxtview.setText(auths.get(position).getAuthName());
            // A recycled holder may have hidden this view for an earlier account, so it is made
            // visible again when a screen name exists, e.g. "example" is shown as "@example".
            if(StringUtil.isEmpty(auths.get(position).getScreenName())) {
                userScreennameTxtview.setVisibility(View.GONE);
            }else{
                userScreennameTxtview.setVisibility(View.VISIBLE);
                userScreennameTxtview.setText("@" + auths.get(position).getScreenName());
            }
            accountProfilePlatformIconView.setIcon(auths.get(position).getPlatform());

            // The uid match ignores case, so "AB12" selects "ab12"; a null account uid never
            // matches.
            if(currentlySelectedAuthUid.equalsIgnoreCase(auths.get(position).getAuthUid())){
                selectedAccountCheckImageView.setVisibility(View.VISIBLE);
            }
            else
                selectedAccountCheckImageView.setVisibility(View.GONE);

        }


    }

    /**
     * Receives the uid and platform of the tapped account.
     */
    public interface OnAccountSelectedListener {
        void onAccountSelected(String authUid, Platform platform);
    }
}
