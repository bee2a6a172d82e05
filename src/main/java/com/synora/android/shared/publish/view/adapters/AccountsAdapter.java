/*
 * Shows a list of accounts as rows with an avatar, a network badge, a name, a subtitle and a
 * checkbox that is ticked when the account's uid is in the selected set. The list and the set are
 * held by reference, so their owner changes selection there and then calls updateSingleAccount or
 * updateAccountsList to redraw. The row and the checkbox both report only a position to the
 * ItemClickListener, which decides what a click means.
 */
package com.synora.android.shared.publish.view.adapters;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;
import java.util.Set;

public class AccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds auth uids, not Auth objects. A row is checked when its getAuthUid() is in this set.
     */
    private Set<String> selectedAuths;

    private List<Auth> allAuths;

    private ItemClickListener listener;

    public AccountsAdapter(List<Auth> authsList, Set<String> selectedAuths) {
        allAuths = authsList;
        this.selectedAuths = selectedAuths;
    }

    /**
     * Must be set before any row can be clicked, since both click methods call the listener
     * directly.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return allAuths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hootsuite_account_checkbox_item, parent, false);
        return new AccountViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder accountViewHolder = ((AccountViewHolder) holder);
        Auth auth = allAuths.get(position);
        accountViewHolder.accountImage.setImageUrl(auth.getProfileImageUrl(), R.drawable.profile_image_placeholder);
        accountViewHolder.accountName.setText(auth.getAuthName());

        // Reset to visible on every bind because a recycled holder may still be GONE from an
        // account without a screen name.
        accountViewHolder.accountUsername.setVisibility(View.VISIBLE);

        // The badge drawable comes from the platform's asset and is loaded with the application
        // instance as context, not the row's context.
        accountViewHolder.accountNetworkIcon.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), auth.getPlatform().getAsset().getBadgeDrawable()));

        // The three Facebook platform kinds show a fixed hint instead of a handle. Any other
        // platform shows its screen name with an @ prefix (screen name jane becomes @jane), or
        // hides the subtitle when there is none.
        switch (auth.getPlatform()) {
            case FACEBOOK:
                accountViewHolder.accountUsername.setText(R.string.fue_hint_facebook_profile);
                break;
            case FACEBOOK_PAGE:
                accountViewHolder.accountUsername.setText(R.string.fue_hint_facebook_page);
                break;
            case FACEBOOK_GROUP:
                accountViewHolder.accountUsername.setText(R.string.fue_hint_facebook_group);
                break;
            default:
                if (auth.hasScreenName()) {
                    accountViewHolder.accountUsername.setText("@" + auth.getScreenName());
                } else {
                    accountViewHolder.accountUsername.setVisibility(View.GONE);
                }
        }

        boolean isAccountSelected = selectedAuths.contains(auth.getAuthUid());

        // Both branches are needed because a recycled holder keeps the checked state of the
        // account it showed before.
        if (isAccountSelected) {
            accountViewHolder.accountCheckbox.setChecked(true);
        } else {
            accountViewHolder.accountCheckbox.setChecked(false);
        }
    }

    /**
     * Replaces both references and redraws every row. Use it when the list itself changes.
     */
    public void updateAccountsList(List<Auth> allAuths, Set<String> selectedAuths) {
        this.allAuths = allAuths;
        this.selectedAuths = selectedAuths;
        notifyDataSetChanged();
    }

    /**
     * Redraws only row pos. The caller must change selectedAuths first, since the checked state is
     * read from it during the rebind.
     */
    public void updateSingleAccount(int pos) {
        notifyItemChanged(pos);
    }

    public interface ItemClickListener {
        void onAccountClicked(int position);
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.account_image)
        MaskImageView accountImage;
        @Bind(R.id.account_network_icon)
        ImageView accountNetworkIcon;
        @Bind(R.id.account_name)
        TextView accountName;
        @Bind(R.id.account_username)
        TextView accountUsername;
        @Bind(R.id.account_checkbox)
        CheckBox accountCheckbox;


        public AccountViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.account_item_container)
        public void onAccountRowClicked() {
            // NO_POSITION means the holder is being removed or the data changed and has not been
            // laid out yet, so the click is dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onAccountClicked(getAdapterPosition());
        }

        @OnClick(R.id.account_checkbox)
        public void onAccountCheckBoxClicked() {
            // The checkbox reports the same position as the row, so ticking the box and tapping
            // the row are handled alike. A toggle the CheckBox makes by itself lasts only until
            // the row is next bound from selectedAuths.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onAccountClicked(getAdapterPosition());
        }
    }
}
