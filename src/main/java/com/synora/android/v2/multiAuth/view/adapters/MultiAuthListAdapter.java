/*
 * Shows accounts in a RecyclerView laid out as a header at position 0, then one row per account,
 * then a loading footer while a next-page URL exists. Binding a row near the end fetches that URL;
 * the result appends rows, clears or replaces the URL, and adds or removes the footer through item
 * notifications. Tapping a row's selection control toggles its auth uid in a set that the screen
 * later reads through getAccountList.
 */
package com.synora.android.v2.multiAuth.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.multiAuth.models.AccountsObject;
import com.synora.android.v2.multiAuth.models.MultiAuthResponseObject;
import com.synora.android.v2.multiAuth.network.MultiAuthWebService;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiAuthListAdapter extends RecyclerView.Adapter {
    /**
     * View type ids; only their distinctness matters, since onCreateViewHolder and getItemViewType
     * compare against them.
     */
    private final int MULTAUTH_HEADER = 1;
    private final int MULTAUTH_ITEM = 3;
    private final int MULTAUTH_FOOTER= 4;

    /**
     * Taken as-is from the response and appended to in place by addItems, so the list must accept
     * add.
     */
    public List<AccountsObject> accountsObjects;
    /**
     * Selected auth uids; being a Set, a uid tapped twice is removed rather than duplicated, and
     * the selection outlives row recycling.
     */
    public Set<String> selectAccountsList = new HashSet<>();
    public String nextPageUrl;
    /**
     * Stops a second page request from starting while one is in flight; it is reset on both
     * success and error.
     */
    public boolean isFetchingMoreArticles = false;
    public String thirdparty;

    public MultiAuthListAdapter(MultiAuthResponseObject object) {
        this.accountsObjects = object.getAccountsObjects();
        this.nextPageUrl = object.getNextPageUrl();
        this.thirdparty = object.getThirdparty();
    }

    public void setAccountsObjects(List<AccountsObject> accountsObjects) {
        this.accountsObjects = accountsObjects;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case MULTAUTH_HEADER: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_auth_list_header, parent, false);
                return new MultiAuthHeaderViewHolder(itemView);
            }
            case MULTAUTH_ITEM: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_auth_list_item, parent, false);
                return new MultiAuthItemViewHolder(itemView);
            }
            case MULTAUTH_FOOTER: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_loading, parent, false);
                return new FooterViewHolder(itemView);
            }

        }
        // getItemViewType only returns the three types above, so this is not reached with them.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MultiAuthItemViewHolder) {
            // Adapter position 1 maps to account index 0, because the header occupies position 0.
            AccountsObject accountsObject = accountsObjects.get(position - 1);
            ((MultiAuthItemViewHolder) holder).bind(accountsObject);
        }
        // Prefetch trigger: with 10 accounts and a footer the count is 12, so binding position 10
        // or 11 starts the next page, while the flag and the empty-URL check prevent repeated or
        // pointless requests.
        if(getItemCount() - position <= 2 && !isFetchingMoreArticles && !StringUtil.isEmpty(getNextPageUrl())) {
            getMoreAuths();
        }

    }
    public final void getMoreAuths() {
        // Set before the call so that rows bound while the request is pending do not start
        // another.
        isFetchingMoreArticles = true;
        MultiAuthWebService multiAuthWebService = new MultiAuthWebService();
        multiAuthWebService.getMoreAuths(getNextPageUrl(), object -> onGetMoreAuthSuccess(object),
                (errorCode, error) -> onGetMoreAuthError(errorCode, error)
        );
    }

    @Override
    public int getItemCount() {
        // For 10 accounts and a next-page URL this gives 12; without a URL it gives 11.
        int size = accountsObjects.size() + 1; // +1 for the header
        if(!StringUtil.isEmpty(getNextPageUrl())) {
            size = size + 1; // +1 for footer view
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 ) {
            return MULTAUTH_HEADER;
        } else if(position == accountsObjects.size() + 1) {
            return MULTAUTH_FOOTER;
        }
        return MULTAUTH_ITEM;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public Set<String> getAccountList() {
        return selectAccountsList;
    }

    public class MultiAuthHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pick_profile)
        public TextViewPlus description;

        @BindView(R.id.multiauth_header_title)
        public TextViewPlus header;

        public MultiAuthHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Header text depends on the adapter's thirdparty field, set in the constructor, so it
            // is chosen once, when the holder is created.
            updateToolbarText(thirdparty);
        }

        public final void updateToolbarText(String thirdPartyName) {
            // Any other value leaves both texts as they are in the layout.
            if ("FACEBOOK".equals(thirdPartyName)) {
                header.setText(R.string.CONNECT_FACEBOOK);
                description.setText(R.string.PICK_PROFILE_GROUP_PAGE);
            } else if ("LINKEDIN".equals(thirdPartyName)) {
                header.setText(R.string.CONNECT_LINKEDIN);
                description.setText(R.string.PICK_PROFILE_GROUP_PAGE);
            } else if ("INSTAGRAM".equals(thirdPartyName)) {
                header.setText(R.string.CONNECT_INSTAGRAM);
                description.setText(R.string.PICK_INSTAGRAM_BUSINESS_ACCOUNT);
            } else if ("LINKEDIN_COMPANY".equals(thirdPartyName)) {
                header.setText(R.string.CONNECT_LINKEDIN_COMPANY );
                description.setText(R.string.PICK_PROFILE_GROUP_PAGE);
            }
        }
    }


    public class MultiAuthItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.multi_auth_list_item_image)
        public ImageView imageView;

        @BindView(R.id.multi_auth_item_title)
        public TextViewPlus accountTitle;

        @BindView(R.id.multi_auth_list_item_description)
        public TextViewPlus accountDescription;

        @BindView(R.id.multi_auth_selection)
        public TextViewPlus selectionButton;


        public MultiAuthItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final AccountsObject accountsObject) {
            Glide.with(itemView.getContext())
                    .load(accountsObject.getProfilePic())
                    .dontAnimate()
                    .into(imageView);
            accountTitle.setText(accountsObject.getDisplayName());
            accountDescription.setText(Platform.valueOf(accountsObject.getThirdPartySite()).getDisplayName());

            // The listener captures this row's account, so a recycled holder gets a new listener
            // on each bind; the set, not the view, is the source of truth for selection.
            selectionButton.setOnClickListener(v -> {
               if(selectAccountsList.contains(accountsObject.getAuthUid())) {
                   selectAccountsList.remove(accountsObject.getAuthUid());
                   selectionButton.setText("\uf415");//empty circle
               } else {
                   selectAccountsList.add(accountsObject.getAuthUid());
                   selectionButton.setText("\uf12c");//checked circle
               }
            });
            // Restores the mark from the set, so a recycled row never shows the previous account's
            // state.
            if(selectAccountsList.contains(accountsObject.getAuthUid())) {
                    //checked circle
                    selectionButton.setText("\uf12c");
            } else {
                    selectionButton.setText("\uf415");//empty circle
            }
        }
    }

    /**
     * The footer removal is notified while the list still has its old size, so it targets the old
     * footer position; nextPageUrl is cleared first and set last, re-adding the footer if needed.
     */
    public final void onGetMoreAuthSuccess(MultiAuthResponseObject object) {
        isFetchingMoreArticles = false;
        nextPageUrl = null;
        hideLoadView();
        addItems(object);
        nextPageUrl = object.getNextPageUrl();
        if(!StringUtil.isEmpty(nextPageUrl)) {
            // The footer returns in the slot after the new last account, for example position 16
            // after 5 rows are added to 10.
            notifyItemInserted(accountsObjects.size() + 1);
        }
    }

    public final void onGetMoreAuthError(int errorCode, ErrorVo error) {
        isFetchingMoreArticles = false;
        hideLoadView();
        // Clearing the URL stops further prefetching after a failed page, and getItemCount then
        // leaves out the footer.
        nextPageUrl = null;
    }

    public final void addItems(MultiAuthResponseObject object) {
        List<AccountsObject> accountsList= object.getAccountsObjects();
        for(AccountsObject accountsObject: accountsList) {
            accountsObjects.add(accountsObject);
            // With the header at 0, the account just appended at index size-1 sits at adapter
            // position size.
            notifyItemInserted(accountsObjects.size());
        }
    }

    public final void hideLoadView() {
        // The footer sits one past the last account, for example position 11 with 10 accounts.
        notifyItemRemoved(accountsObjects.size() + 1);
    }

}
