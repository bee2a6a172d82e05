/*
 * Shows the user's accounts as selectable rows in a RecyclerView. updateAccountsList stores the
 * full auth list, the selected auth uids and the board map, then builds the displayed list, where
 * all Twitter auths share one row and are gathered in twitterAuths. getItemViewType picks a
 * Pinterest row, a Twitter row with one radio entry per Twitter auth, or a plain checkbox row.
 * Each holder renders its state from selectedAuths or selectedAuthBoardsMap. Clicks go to
 * ItemClickListener with an allAuths index and the adapter position; the adapter only reads the
 * selection, so rows show whatever the listener stored there.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three view types must stay distinct; ACCOUNT_TYPE_PINTEREST keeps the int default of 0,
     * beside 1 and 2.
     */
    public static int ACCOUNT_TYPE_OTHER = 1;
    public static int ACCOUNT_TYPE_PINTEREST;
    public static int ACCOUNT_TYPE_TWITTER = 2;

    /**
     * Every Twitter auth seen by the latest getAccountAdapterEligibleAuths call, in insertion order; the Twitter
     * row draws one radio button per entry.
     */
    public LinkedHashSet<Auth> twitterAuths = new LinkedHashSet<>();
    /**
     * allAuths keeps every auth in caller order and is what getSelectedPosition indexes.
     * accountAdaperElligibleAuths is the displayed list and stays null until updateAccountsList
     * runs, so counting and binding need that call first.
     */
    public List<Auth> allAuths, accountAdaperElligibleAuths;
    /**
     * Holds auth uids; plain rows test membership, and the Twitter row also treats any uid ending
     * in "-tw" as a Twitter selection.
     */
    public Set<String> selectedAuths;
    /**
     * Keyed by auth uid; the Pinterest row shows the size of the mapped board set.
     */
    public Map<String, Set<Board>> selectedAuthBoardsMap;
    public ItemClickListener listener;
    /**
     * Taken from the first parent seen in onCreateViewHolder; the holders' bind code reads it,
     * which works because RecyclerView creates a holder before binding it.
     */
    public Context context;

    public AccountsAdapter(List<Auth> auths, Set<String> selectedAuths, Map<String, Set<Board>> selectedAuthBoardsMap) {
        this.allAuths = auths;
        this.selectedAuths = selectedAuths;
        this.selectedAuthBoardsMap = selectedAuthBoardsMap;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accountAdaperElligibleAuths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Pinterest is tested first. A Twitter auth gets the radio row only when twitterAuths
        // holds more than one auth, so a single Twitter account renders as a plain checkbox row.
        if (accountAdaperElligibleAuths.get(position).getPlatform().equals(Platform.PINTEREST)) {
            return ACCOUNT_TYPE_PINTEREST;
        } else if (accountAdaperElligibleAuths.get(position).getPlatform().equals(Platform.TWITTER) && twitterAuths.size() > 1) {
            return ACCOUNT_TYPE_TWITTER;
        } else {
            return ACCOUNT_TYPE_OTHER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType == ACCOUNT_TYPE_PINTEREST) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_account_pinterest, parent, false);
            return new PinterestAccountViewHolder(v);
        } else if (viewType == ACCOUNT_TYPE_TWITTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_account_twitter, parent, false);
            return new TwitterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_account, parent, false);
            return new AccountViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Auth auth = accountAdaperElligibleAuths.get(position);

        // The final branch casts without a check, which holds because onCreateViewHolder creates
        // only these three holder types.
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bindView(auth);
        } else if (holder instanceof PinterestAccountViewHolder) {
            ((PinterestAccountViewHolder) holder).bindView(auth);
        } else {
            ((TwitterViewHolder) holder).bindView();
        }
    }

    /**
     * The selection set and board map are replaced before notifyDataSetChanged, so every rebind
     * reads the new values.
     */
    public void updateAccountsList(List<Auth> auths, Set<String> selectedAuths, Map<String, Set<Board>> selectedAuthBoardsMap) {
        allAuths = auths;
        this.selectedAuths = selectedAuths;
        this.selectedAuthBoardsMap = selectedAuthBoardsMap;
        // This also rebuilds twitterAuths, which getItemViewType depends on.
        accountAdaperElligibleAuths = getAccountAdapterEligibleAuths(auths);
        notifyDataSetChanged();
    }

    /**
     * position is an index in the displayed list, not in allAuths.
     */
    public void updateSingleAccount(int position) {
        notifyItemChanged(position);
    }

    // Twitter auths are collapsed into a single row: only the first one is listed, all are collected in twitterAuths.
    public final List<Auth> getAccountAdapterEligibleAuths(List<Auth> auths) {
        List<Auth> accountAdaperElligibleAuths = new ArrayList<>();
        boolean twitterAuthAdded = false;
        // For example, [Facebook, Twitter a, Pinterest, Twitter b] yields [Facebook, Twitter a,
        // Pinterest] and twitterAuths {a, b}. Clearing first keeps auths from an earlier list out.
        twitterAuths.clear();
        for (Auth auth : auths) {
            if (!auth.getPlatform().equals(Platform.TWITTER)) {
                accountAdaperElligibleAuths.add(auth);
            } else {
                twitterAuths.add(auth);
                if (!twitterAuthAdded) {
                    accountAdaperElligibleAuths.add(auth);
                    twitterAuthAdded = true;
                }
            }
        }
        return accountAdaperElligibleAuths;
    }

    /**
     * Returns the index in allAuths, or -1 if absent. This differs from the adapter position once
     * Twitter auths collapse: [Twitter a, Twitter b, Pinterest] puts Pinterest at adapter position
     * 1 but index 2.
     */
    public final int getSelectedPosition(Auth auth) {
        return allAuths.indexOf(auth);
    }

    public interface ItemClickListener {
        void removeTwitterAuthsFromSelectedAuths();
        /**
         * Callers in this class pass the allAuths index as position and the adapter position as
         * selectedPosition; isTwitterPosition is true only from the Twitter row.
         */
        void onAccountClicked(int position, int selectedPosition, boolean isTwitterPosition);
    }

    public class TwitterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_selection_checkbox)
        public CheckBox accountCheckbox;
        @BindView(R.id.network_icon)
        public PlatformIconView accountNetworkIcon;
        @BindView(R.id.radioTwitterGroup)
        public RadioGroup radioGroup;

        public TwitterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebuilds the radio rows on every bind. The checkbox and group visibility follow whether
         * any selected uid ends in "-tw". Then one row is added per twitterAuths entry, and only
         * the first selected one is checked.
         */
        public void bindView() {
            // Old rows must go first because holders are recycled; otherwise each bind would
            // append another set.
            radioGroup.removeAllViewsInLayout();
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setClickable(false);
            accountNetworkIcon.setText(Platform.Asset.TWITTER.getIcomoonIcon());

            boolean twitterAuthSelected = false;

            if (!isTwitterAuthSelected(selectedAuths)) {
                accountCheckbox.setChecked(false);
                radioGroup.setVisibility(View.GONE);
            } else {
                accountCheckbox.setChecked(true);
                radioGroup.setVisibility(View.VISIBLE);
            }

            for (final Auth auth : twitterAuths) {

                RadioButton rbtn = addRadioButtonInRadioGroup(auth, radioGroup);

                if (!twitterAuthSelected && selectedAuths.contains(auth.getAuthUid())) { // check only the first selected twitter account
                    twitterAuthSelected = true;;
                    radioGroup.clearCheck();
                    rbtn.setChecked(true);
                    accountCheckbox.setChecked(true);
                }
            }
        }

        /**
         * A tap on the checkbox has already toggled it, so isChecked is the new state. A tap on
         * the image or the name leaves the checkbox unchanged, so that branch tests the inverse.
         * Turning on reports the auth of the first radio row; turning off asks the listener to
         * drop all Twitter auths.
         */
        @OnClick({R.id.account_selection_checkbox, R.id.account_image_container, R.id.account_name})
        public void onClick(View v) {

            if (v instanceof CheckBox) {
                if (((CheckBox) v).isChecked()) {
                    accountCheckbox.setChecked(true);
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.clearCheck();

                    // Relies on the radio row layout having a LinearLayout root whose third child
                    // is the RadioButton tagged with its Auth; changing that layout breaks these
                    // casts.
                    LinearLayout l = (LinearLayout) radioGroup.getChildAt(0);
                    RadioButton rBtn = (RadioButton) l.getChildAt(2);
                    rBtn.setChecked(true);
                    listener.onAccountClicked(getSelectedPosition((Auth) rBtn.getTag()), getAdapterPosition(), true);
                } else {
                    listener.removeTwitterAuthsFromSelectedAuths();
                }
            } else {
                if (!accountCheckbox.isChecked()) {
                    accountCheckbox.setChecked(true);
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.clearCheck();

                    LinearLayout l = (LinearLayout) radioGroup.getChildAt(0);
                    RadioButton rBtn = (RadioButton) l.getChildAt(2);
                    rBtn.setChecked(true);
                    listener.onAccountClicked(getSelectedPosition((Auth) rBtn.getTag()), getAdapterPosition(), true);
                } else {
                    listener.removeTwitterAuthsFromSelectedAuths();
                }
            }

            // The rebind overwrites the checks set above, so the row then shows what the listener
            // wrote into selectedAuths.
            notifyDataSetChanged();

        }

        /**
         * Returns false for a null or empty set; for example, {"a", "b-tw"} returns true at the
         * second uid.
         */
        public final boolean isTwitterAuthSelected(Set<String> selectedAuths) {
            if (selectedAuths != null && !selectedAuths.isEmpty() ){
                for(String str: selectedAuths) {
                    if(str.endsWith("-tw")) return true;
                }
            }
            return false;
        }

        public final RadioButton addRadioButtonInRadioGroup(final Auth auth, RadioGroup radioGroup) {
            // Inflating without a parent drops the root's XML layout params. They are set
            // explicitly below: full width, wrap height and 10 px top and bottom margins.
            View radioContainer = LayoutInflater.from(context).inflate(R.layout.view_user_account_twitter_radio_button_layout, null);

            TextViewPlus accountUserName = radioContainer.findViewById(R.id.account_username);
            accountUserName.setText(String.format("@%s", auth.getScreenName()));

            MaskImageView accountImageView = radioContainer.findViewById(R.id.account_image);
            accountImageView.setImageUrl(auth.getProfileImageUrl(), R.drawable.shared_default_user);

            RadioButton rb = radioContainer.findViewById(R.id.radio_btn);
            rb.setTag(auth);
            // The button itself ignores taps, so they reach radioContainer's listener instead.
            rb.setClickable(false);

            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(0, 10, 0, 10);
            radioContainer.setLayoutParams(buttonLayoutParams);
            radioGroup.addView(radioContainer);
            // Reports this auth's allAuths index without checking the button; the check changes
            // only when the row is bound again.
            radioContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountClicked(getSelectedPosition(auth), getAdapterPosition(), true);
                }
            });
            return rb;
        }
    }

    public class PinterestAccountViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_image)
        public MaskImageView accountImage;
        @BindView(R.id.network_icon)
        public PlatformIconView accountNetworkIcon;
        @BindView(R.id.account_name)
        public TextView accountName;
        @BindView(R.id.account_username)
        public TextView accountUsername;
        @BindView(R.id.select_board_icon)
        public TextViewPlus selectBoardIcon;

        /**
         * Set on each bind so a click reports the auth this holder currently shows.
         */
        public Auth selectedAuth;

        public PinterestAccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Auth auth) {
            selectedAuth = auth;
            accountImage.setImageUrl(auth.getProfileImageUrl(), R.drawable.shared_default_user);
            accountNetworkIcon.setIcon(auth.getPlatform());
            accountName.setText(auth.getAuthName());
            accountUsername.setVisibility(View.VISIBLE);

            // An entry with an empty board set still takes this branch and shows a count of 0.
            if(selectedAuthBoardsMap.containsKey(auth.getAuthUid())) {
                // The "~{count}" placeholder is replaced by the set size; for example, 3 boards
                // put "3" in its place.
                accountUsername.setText(context.getString(R.string.COUNT_BOARDS_SELECTED).replace("~{count}", String.valueOf(selectedAuthBoardsMap.get(auth.getAuthUid()).size())));
                accountUsername.setTextColor(ContextCompat.getColor(context, R.color.publish_blue));
            } else {
                accountUsername.setText(R.string.SELECT_YOUR_BOARDS);
                accountUsername.setTextColor(ContextCompat.getColor(context, R.color.publish_gray));
            }
        }

        @OnClick({R.id.select_board_icon, R.id.main_container})
        public void onAccountRowClicked() {
            // Clicks while the holder has no adapter position, such as during removal, are
            // ignored.
            if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onAccountClicked(getSelectedPosition(selectedAuth), getAdapterPosition(), false);
            }
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_image)
        public MaskImageView accountImage;
        @BindView(R.id.network_icon)
        public PlatformIconView accountNetworkIcon;
        @BindView(R.id.account_name)
        public TextView accountName;
        @BindView(R.id.account_username)
        public TextView accountUsername;
        @BindView(R.id.account_selection_checkbox)
        public CheckBox accountCheckbox;

        public Auth selectedAuth;

        public AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Auth auth) {
            selectedAuth = auth;
            accountImage.setImageUrl(auth.getProfileImageUrl(), R.drawable.shared_default_user);
            accountName.setText(auth.getAuthName());
            // Visibility is reset because a recycled holder may have hidden this line for an auth
            // without a screen name.
            accountUsername.setVisibility(View.VISIBLE);
            accountNetworkIcon.setIcon(auth.getPlatform());

            // The three Facebook kinds get fixed labels; every other platform shows the formatted
            // screen name or hides the line.
            switch (auth.getPlatform()) {
                case FACEBOOK:
                    accountUsername.setText(R.string.publish_accounts_facebook_profile);
                    break;
                case FACEBOOK_PAGE:
                    accountUsername.setText(R.string.publish_accounts_facebook_page);
                    break;
                case FACEBOOK_GROUP:
                    accountUsername.setText(R.string.publish_accounts_facebook_group);
                    break;
                default:
                    if (auth.hasScreenName())
                        accountUsername.setText(StringUtil.formatUsername(auth.getScreenName()));
                    else
                        accountUsername.setVisibility(View.GONE);
            }

            // The checkbox mirrors selectedAuths on every bind, so the local toggle from a tap
            // lasts only until the next rebind.
            if (selectedAuths.contains(auth.getAuthUid())) {
                accountCheckbox.setChecked(true);
            } else {
                accountCheckbox.setChecked(false);
            }
        }

        @OnClick({R.id.main_container, R.id.account_selection_checkbox})
        public void onAccountRowClicked() {
            if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onAccountClicked(getSelectedPosition(selectedAuth), getAdapterPosition(), false);
            }
        }
    }
}
