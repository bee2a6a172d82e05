/*
 * Shows connected accounts in a RecyclerView, one row per Auth with profile image, name, optional
 * screen name, platform badge and a check mark on the selected account. Holders read the adapter's
 * auths list and selected uid both when binding and when clicked. refresh therefore replaces both
 * and rebinds every row. A tap on a row reports that account's uid and platform to the
 * OnAccountSelectedListener.
 */
package com.synora.android.firebot.powerFeatures;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountListViewHolder> {

    private List<Auth> auths;
    private String currentlySelectedAuthUid;

    private OnAccountSelectedListener onAccountSelectedListener;

    @Override
    public AccountListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accounts_list_fab_item, parent, false);
        AccountListViewHolder accountListViewHolder = new AccountListViewHolder(v);
        return accountListViewHolder;
    }

    @Override
    public void onBindViewHolder(AccountListViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // auths must be non-null from construction on; an empty list shows no rows.
        return auths.size();
    }

    AccountsAdapter(List<Auth> auths, String currentlySelectedAuthUid, OnAccountSelectedListener listener) {
        this.auths = auths;
        this.onAccountSelectedListener = listener;
        this.currentlySelectedAuthUid = currentlySelectedAuthUid;
    }

    /**
     * Keeps the given list itself rather than a copy. notifyDataSetChanged rebinds all rows, so
     * the check mark moves to the new selection.
     */
    public void refresh(String currentlySelectedAuthUid, List<Auth> auths) {
        this.auths = auths;
        this.currentlySelectedAuthUid = currentlySelectedAuthUid;
        notifyDataSetChanged();
    }

    class AccountListViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.accountProfileImageMiv)
        protected MaskImageView accountProfileImageMiv;

        @Bind(R.id.userNameTxtview)
        protected TextView userNameTxtview;

        @Bind(R.id.userScreennameTxtview)
        protected TextView userScreennameTxtview;

        @Bind(R.id.accountProfileThirdpartyIconIv)
        protected ImageView accountProfileThirdpartyIconIv;

        @Bind(R.id.accountContainerBtn)
        protected RelativeLayout accountContainerBtn;

        @Bind(R.id.selectedAccountCheckImageView)
        protected ImageView selectedAccountCheckImageView;

        public AccountListViewHolder(View itemView) {
            super(itemView);
            // Must run before the click listener is set, because accountContainerBtn is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, itemView);

            accountContainerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because a recycled holder may now show a
                    // different item. NO_POSITION, returned while the data is being updated, is
                    // ignored.
                    int itemClickPosition = getAdapterPosition();
                    if (onAccountSelectedListener != null && itemClickPosition != RecyclerView.NO_POSITION) {
                        onAccountSelectedListener.onAccountSelected(auths.get(itemClickPosition).getAuthUid(), auths.get(itemClickPosition).getPlatform());
                    }
                }
            });
        }

        public void bind(int position) {
            accountProfileImageMiv.setImageUrl(auths.get(position).getProfileImageUrl(), R.drawable.ic_default_profile);
            userNameTxtview.setText(auths.get(position).getAuthName());
            // An empty screen name hides its view. Otherwise the name is shown with a leading @,
            // so abc becomes @abc.
            if (StringUtil.isEmpty(auths.get(position).getScreenName())) {
                userScreennameTxtview.setVisibility(View.GONE);
            } else {
                userScreennameTxtview.setVisibility(View.VISIBLE);
                userScreennameTxtview.setText("@" + auths.get(position).getScreenName());
            }

            accountProfileThirdpartyIconIv.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), auths.get(position).getPlatform().getAsset().getBadgeDrawable()));
            // currentlySelectedAuthUid must be non-null, and case is ignored, so ABC1 matches
            // abc1. Both branches set visibility because a recycled holder keeps the state of its
            // last row.
            if (currentlySelectedAuthUid.equalsIgnoreCase(auths.get(position).getAuthUid())) {
                selectedAccountCheckImageView.setVisibility(View.VISIBLE);
            } else {
                selectedAccountCheckImageView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnAccountSelectedListener {

        public void onAccountSelected(String selectedAuthUid, Platform platform);
    }
}
