/*
 * Shows user accounts as tiles with a profile picture and a platform badge, and lets the caller
 * swap a tile's picture for a remove icon. focusedAccounts records which accounts show the remove
 * icon. bindView checks it on every bind, so the adapter's show and hide methods only update the
 * list and request a rebind of that row. Taps on the picture or the remove icon reach the
 * OnClickListener with the Auth at the holder's current adapter position.
 */
package com.synora.android.shared.publish.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ComposeUserAccountsAdapter extends RecyclerView.Adapter<ComposeUserAccountsAdapter.ViewHolder> {

    /**
     * Stored by reference, so removeAccount removes from the caller's list, and that list must be
     * mutable.
     */
    private List<Auth> accounts;
    /**
     * Accounts matched by equals whose row shows the remove icon; add does not check for
     * duplicates, so showing the same account twice needs two hides before its picture returns.
     */
    private List<Auth> focusedAccounts;
    private OnClickListener clickListener;

    public ComposeUserAccountsAdapter(List<Auth> accounts, OnClickListener listener) {
        this.accounts = accounts;
        this.focusedAccounts = new ArrayList<>();
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compose_user_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(accounts.get(position));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Only the list reference changes, so an account still in focusedAccounts keeps showing its
     * remove icon after the refresh.
     */
    public void refreshAccounts(List<Auth> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void removeAccount(Auth auth) {
        focusedAccounts.remove(auth);
        // The index is taken before removal so notifyItemRemoved can animate the right row; if
        // auth is absent, indexOf gives -1 and remove(-1) throws IndexOutOfBoundsException.
        int position = accounts.indexOf(auth);
        accounts.remove(position);
        notifyItemRemoved(position);
    }

    public void showUserAccountRemoveIcon(Auth auth) {
        focusedAccounts.add(auth);
        // The row is found by equals, and the rebind that notifyItemChanged triggers picks up the
        // new entry in bindView.
        int position = accounts.indexOf(auth);
        notifyItemChanged(position);
    }

    public void hideUserAccountRemoveIcon(Auth auth) {
        focusedAccounts.remove(auth);
        int position = accounts.indexOf(auth);
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.imageUserAccountProfile)
        MaskImageView userAccountProfileImage;
        @Bind(R.id.imageUserAccountType)
        RoundedImageView userAccountTypeImage;
        @Bind(R.id.imageUserAccountRemove)
        ImageView userAccountRemoveImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Auth account) {
            userAccountProfileImage.setImageUrl(account.getProfileImageUrl(), 2130837818);
            userAccountTypeImage.setImageResource(account.getPlatform().getAsset().getBadgeDrawable());
            userAccountTypeImage.setVisibility(View.VISIBLE);
            // Both branches set the visibility of both images, so a recycled holder never keeps
            // the icon state of the account it showed before.
            if(focusedAccounts.contains(account)) {
                showUserAccountRemoveIcon();
            } else {
                hideUserAccountRemoveIcon();
            }
        }

        public void showUserAccountRemoveIcon() {
            userAccountProfileImage.setVisibility(View.GONE);
            userAccountRemoveImage.setVisibility(View.VISIBLE);
        }

        public void hideUserAccountRemoveIcon() {
            userAccountProfileImage.setVisibility(View.VISIBLE);
            userAccountRemoveImage.setVisibility(View.GONE);
        }

        @OnClick(R.id.imageUserAccountRemove)
        void onRemoveAccountClicked() {
            Timber.d("onRemoveAccountClicked");
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending update is laid out; skipping those taps keeps accounts.get from receiving
            // -1.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                clickListener.onRemoveAccountClicked(accounts.get(position));
            }
        }

        @OnClick(R.id.imageUserAccountProfile)
        void onUserProfileIconClicked() {
            Timber.d("onUserProfileClicked");
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                clickListener.onUserProfileIconClicked(accounts.get(position));
            }
        }
    }

    /**
     * Implemented by the adapter's owner; each callback receives the Auth taken from the adapter's
     * current list.
     */
    public interface OnClickListener {
        void onRemoveAccountClicked(Auth auth);
        void onUserProfileIconClicked(Auth auth);
    }
}
