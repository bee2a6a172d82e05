/*
 * Feeds a two-column grid of platform picker rows from a list of profile sections plus an optional
 * trial banner. Each section is laid out as a header row, one shared row for its connected
 * networks when any integration is connected, and one tile per not-connected integration; the
 * trial banner, when present, is the single row after all sections. getSectionSize defines that
 * layout, and getItemCount, getItemViewType and the bind methods all walk the sections with it to
 * map a flat position back to a section, so they must stay in step. View types are plain ints: 0
 * banner, 1 header, 2 tile, 3 connected row. Tile and banner clicks reach the OnItemClickListener
 * as the item's action.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.shared.widget.CustomSwitchView;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class PlatformPickerAdapter extends RecyclerView.Adapter {
    /**
     * Walked in order by every position lookup, so section order is row order.
     */
    public List<MyCrowdfireProfile.Section> sections;
    public OnItemClickListener onItemClickListener;
    /**
     * When null, getItemCount adds no banner row; hideTrialBanner sets it back to null.
     */
    public MyCrowdfireProfile.TrialBanner trialBanner;

    public PlatformPickerAdapter(@NonNull List<MyCrowdfireProfile.Section> sections,
                                 @Nullable MyCrowdfireProfile.TrialBanner trialBanner ,
                                 @NonNull OnItemClickListener onItemClickListener) {
        this.sections = sections;
        this.trialBanner = trialBanner;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout into parent without attaching it, since RecyclerView
        // attaches the row itself; tile, connected row and banner holders get the shared listener,
        // the header does not.
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // header
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.platform_picker_header_item, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;

            // platform not connected
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.platform_picker_not_connected_item, parent, false);
                viewHolder = new NotConnectedViewHolder(view, onItemClickListener);
                break;

            // connected platforms
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.platform_picker_connected_item, parent, false);
                viewHolder = new PlatformConnectedViewHolder(view, onItemClickListener);
                break;

            // trial banner
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_platform_picker_trial_banner_item, parent, false);
                viewHolder = new TrialBannerViewHolder(view , onItemClickListener);
                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder , int position) {
        // The type is derived again from position, so the casts inside each bind method rely on
        // getItemViewType giving the same answer as when the holder was created.
        switch (getItemViewType(position)) {
            case 1:
                bindHeaderViewHolder(holder, position);
                break;

            case 2:
                bindNotConnectedPlatformViewHolder(holder, position);
                break;

            case 3:
                bindConnectPlatformViewHolder(holder, position);
                break;

            case 0:
                // No position is needed because there is at most one banner row.
                bindTrialBanner(holder);
                break;

            default:
                break;
        }
    }

    /**
     * Finds the section whose header sits at position by summing section sizes: with sizes 5 and
     * 3, headers are at 0 and 5. Only the header at position 0 hides the extra top margin.
     */
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        int tracker = 0;
        for (MyCrowdfireProfile.Section section : sections) {
            if(position == tracker){
                headerViewHolder.bind(section.getTitle(),section.getByline() , position== 0 ? true : false);
                break;
            }
            tracker += getSectionSize(section);
        }
    }

    /**
     * Finds the section whose non-header rows contain position (strictly after its header, before
     * the next one) and fills the single connected row with every connected network's display
     * name, comma separated, and the total of their accounts, a null account list counting as 0.
     * For example, two networks with 2 and 1 accounts give a count of 3.
     */
    public final void bindConnectPlatformViewHolder(RecyclerView.ViewHolder holder, int position){
        PlatformConnectedViewHolder connectPlatformViewHolder = (PlatformConnectedViewHolder) holder;
        int tracker = 0;
        for (MyCrowdfireProfile.Section section : sections) {
            int sectionSize = getSectionSize(section);
            if (position > tracker && position < tracker + sectionSize) {
                connectPlatformViewHolder.parentContainer.setVisibility(View.VISIBLE);
                StringBuilder names = new StringBuilder();
                int accounts = 0;
                for (ThirdPartyNetwork network : section.getIntegrations().getConnectedThirdPartyNetworks()) {
                    // A comma is prefixed only once something has been written, so there is no
                    // leading separator.
                    names.append(names.length() > 0 ? ", " : "").append(displayName(network));
                    accounts += network.getAccounts() == null ? 0 : network.getAccounts().size();
                }
                connectPlatformViewHolder.platformDisplayNameTextView.setText(names);
                connectPlatformViewHolder.userCountTextView.setText(String.valueOf(accounts));
                break;
            }
            tracker += sectionSize;
        }
    }

    /**
     * Maps position to a tile within its section and binds the matching not-connected network.
     */
    public final void bindNotConnectedPlatformViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotConnectedViewHolder notConnectedViewHolder = (NotConnectedViewHolder) holder;
        int tracker = 0;
        for (MyCrowdfireProfile.Section section : sections) {
            int sectionSize = getSectionSize(section);
            if (position > tracker && position < tracker + sectionSize) {
                notConnectedViewHolder.parentContainer.setVisibility(View.VISIBLE);
                // the tiles follow the header and, when any network is connected, the connected row
                int index = position - tracker - 1 - (section.getIntegrations().getConnectedThirdPartyNetworks().isEmpty() ? 0 : 1);
                // Example: tracker 5, a connected row present and position 8 give index 8 - 5 - 1
                // - 1 = 1, the section's second not-connected network.
                notConnectedViewHolder.bind(section.getIntegrations().getNotConnectedThirdPartyNetworks().get(index));
                break;
            }
            tracker += sectionSize;
        }
    }

    /**
     * Returns an empty string when the network has no detail or no site; otherwise the site string
     * is resolved through Platform.fromString and its display name used. Both the connected row
     * and the tiles use it.
     */
    public static String displayName(ThirdPartyNetwork network) {
        return network.getDetail() == null || network.getDetail().getThirdPartySite() == null ? ""
                : Platform.fromString(network.getDetail().getThirdPartySite()).getDisplayName();
    }

    public final void bindTrialBanner(RecyclerView.ViewHolder holder) {
        TrialBannerViewHolder trialBannerViewHolder = (TrialBannerViewHolder) holder;
        trialBannerViewHolder.bind(trialBanner);
    }

    /**
     * Clearing the field first drops the banner row from getItemCount, then RecyclerView is told a
     * row left position 0 and that all remaining rows may have changed, so they rebind.
     */
    public void hideTrialBanner(){
        trialBanner = null;
        notifyItemRemoved(0);
        notifyItemRangeChanged(0 , getItemCount());
    }

    /**
     * Walks the sections with pinSection at the current header position: the header returns 1, the
     * row right after it returns 3 only if some integration is connected, and any other row before
     * the next header returns 2. Example with sizes 5 and 3, the first having a connected network:
     * 0 gives 1, 1 gives 3, 2 to 4 give 2, 5 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        int pinSection = 0;

        for (MyCrowdfireProfile.Section section : sections) {
            // the first row of every section is its header
            if (position == pinSection) {
                return 1;
            }

            // all connected platforms of a section share the row after the header
            int itemPosition = pinSection + 1;
            // Stops at the first connected integration, so several connected ones still yield one
            // row at pinSection + 1.
            for (MyCrowdfireProfile.Integration integration : section.getIntegrations()) {
                if (integration.getIsConnected()) {
                    if (position == itemPosition) {
                        return 3;
                    }
                    break;
                }
            }

            int sectionSize = getSectionSize(section);
            if (position < pinSection + sectionSize) {
                return 2;
            }

            pinSection += sectionSize;
        }
        // A position past all sections gets RecyclerView's default type 0, which is the banner row
        // counted last by getItemCount.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // This is the sum of the section sizes, plus the trial banner row after them when there is one.
        int itemCount = trialBanner == null ? 0 : 1;
        for (MyCrowdfireProfile.Section section : sections) {
            itemCount += getSectionSize(section);
        }
        return itemCount;
    }

    /**
     * Counts 1 for the header, 1 if at least one integration is connected (added once because of
     * the break), and 1 per not-connected integration. For example, 2 connected and 3 not
     * connected give 1 + 1 + 3 = 5; a section with no integrations is only its header, size 1.
     */
    public final int getSectionSize(MyCrowdfireProfile.Section section) {
        int sectionSize = 0;

        for (MyCrowdfireProfile.Integration integration : section.getIntegrations()) {
            if(integration.getIsConnected()){
                sectionSize += 1;
                break;
            }
        }
        for (MyCrowdfireProfile.Integration integration : section.getIntegrations()) {
            if (!integration.getIsConnected()) {
                sectionSize += 1;
            }
        }
        // header row
        sectionSize += 1;

        return sectionSize;
    }

    /**
     * Shows a section's title and byline; ButterKnife.bind fills the annotated fields from
     * itemView, so they are usable only after the constructor.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.platform_picker_header_title_textview)
        public TextView titleTextView;

        @BindView(R.id.platform_picker_header_byline_textview)
        public TextView bylineTextView;

        @BindView(R.id.extra_top_margin_view)
        public View extraTopMarginView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(String title, String byline , boolean isFirstSection) {
            // Visibility is set in both branches because holders are reused across positions;
            // otherwise a holder first bound at position 0 would keep the margin hidden.
            if(isFirstSection)
                extraTopMarginView.setVisibility(View.GONE);
            else
                extraTopMarginView.setVisibility(View.VISIBLE);

            titleTextView.setText(title);
            bylineTextView.setText(byline);
        }

    }

    /**
     * Full-width row listing a section's connected networks; its text is filled by
     * bindConnectPlatformViewHolder rather than by a bind method of its own.
     */
    public static class PlatformConnectedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.parent_container)
        public RelativeLayout parentContainer;

        @BindView(R.id.platform_logo_imageview)
        public ImageView logoImageView;

        @BindView(R.id.platform_display_name_textview)
        public TextView platformDisplayNameTextView;

        @BindView(R.id.user_count_textview)
        public TextView userCountTextView;

        @BindView(R.id.connected_platform_container)
        public LinearLayout connectedPlatformContainer;

        @BindView(R.id.root_container)
        public ViewGroup rootContainer;

        public OnItemClickListener onItemClickListener;

        public PlatformConnectedViewHolder(@NonNull View itemView , @NonNull OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onItemClickListener = onItemClickListener;
        }
    }

    public static class NotConnectedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.parent_container)
        public RelativeLayout parentContainer;

        @BindView(R.id.root_container)
        public RelativeLayout rootContainer;

        @BindView(R.id.logo_imageview)
        public ImageView logoImageView;

        @BindView(R.id.platform_display_name_textview)
        public TextView platformDisplayNameTextView;

        @BindView(R.id.user_count_textview)
        public TextView userCountTextView;

        @BindView(R.id.platform_picker_not_connected_switch)
        public CustomSwitchView platformPickerNotConnectedSwitch;

        public OnItemClickListener onItemClickListener;

        public NotConnectedViewHolder(@NonNull View itemView, @NonNull OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Shows the name and account count (0 for a null list) and sets the click listener on
         * every bind, so a reused tile sends the footer action of the network it now shows.
         */
        public void bind(ThirdPartyNetwork network) {
            platformDisplayNameTextView.setText(displayName(network));
            userCountTextView.setText(String.valueOf(network.getAccounts() == null ? 0 : network.getAccounts().size()));
            parentContainer.setOnClickListener(v -> onItemClickListener.onItemActionClicked(network.getFooterAction()));
        }
    }

    public static class TrialBannerViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.platform_picker_trial_banner_container)
        public RelativeLayout trialBannerContainer;

        @BindView(R.id.platform_picker_trial_banner_bg_imageview)
        public ImageView trialBannerBgImageView;

        @BindView(R.id.platform_picker_trial_banner_title_textview)
        public TextView trialBannerTitleTextView;

        @BindView(R.id.platform_picker_trial_banner_btn_title_textview)
        public TextView trialBannerBtnTitleTextView;

        @BindView(R.id.platform_picker_trial_banner_btn_icon)
        public TextViewPlus trialBannerBtnIcon;

        @BindView(R.id.platform_picker_trial_banner_btn)
        public LinearLayout trialBannerBtn;

        public OnItemClickListener onItemClickListener;

        public TrialBannerViewHolder(@NonNull View itemView, @NonNull OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Called only for the banner row, which exists only while the adapter's trialBanner is
         * non-null; the same action gives the button title and is sent on button click.
         */
        public void bind(MyCrowdfireProfile.TrialBanner trialBanner) {
            trialBannerContainer.setVisibility(View.VISIBLE);
            trialBannerTitleTextView.setText(trialBanner.getTitle());
            trialBannerBtnTitleTextView.setText(trialBanner.getAction().getTitle());
            trialBannerBtn.setOnClickListener(v -> onItemClickListener.onItemActionClicked(trialBanner.getAction()));
        }
    }

    /**
     * The fragment implements it and is handed to every holder.
     */
    public interface OnItemClickListener {
        /**
         * Receives the action attached to the clicked item: a tile's footer action or the banner's
         * action.
         */
        void onItemActionClicked(BaseAction action);
    }
}
