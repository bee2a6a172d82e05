/*
 * Feeds a RecyclerView with a header row, one card per account statistics entry or empty state,
 * and a loading row while more pages remain. The constructor flattens the first StatisticsData
 * page into itemObjects. Binding a row near the end requests the next page from MyFeedService, and
 * its callbacks append the result through addItems. nextPageUrl decides whether the loading row
 * exists and whether paging continues; onBindViewHolder and addItems only start a request while
 * isFetchingMoreData is false. Cards are built in code by inflating small layouts into each
 * holder's containers, and their buttons report clicks through Listener.
 */
package com.synora.android.v2.NavBarHome.view;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFeedAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the period shown in the header title and sent with every advanced-analytics click;
     * the adapter's own methods never reassign it after construction.
     */
    public StatisticsData statisticsData;

    public Listener listener;

    /**
     * Null or empty means there is no further page: getItemCount then drops the loading row and
     * onBindViewHolder stops requesting pages.
     */
    public String nextPageUrl;

    /**
     * Mixed list of StatisticsParameters and EmptyState entries. Adapter position p shows entry p
     * - 1 because position 0 is the header.
     */
    public List<Object> itemObjects;

    /**
     * Collects every fetched page's analytics through addItems; rows are drawn from itemObjects,
     * not from this list.
     */
    public List<StatisticsData.StatisticsParameters> statisticsParametersList;

    /**
     * Collects empty states from every page. UpdateItemObjects appends this whole list to
     * itemObjects when a page arrives with no next URL, so empty-state cards come after all
     * analytics cards.
     */
    public List<StatisticsData.EmptyState> emptyStateList;

    /**
     * True from getMoreData until its success or error callback runs. While it is set, no request
     * starts from onBindViewHolder or addItems, and empty-state rows skip redrawing.
     */
    public boolean isFetchingMoreData = false;

    public StatisticsFeedAdapter(StatisticsData statisticsData, Listener listener) {
        itemObjects = new ArrayList<>();
        this.statisticsData = statisticsData;
        // Taken from the first page, so the initial item count already includes the loading row
        // when more pages exist.
        nextPageUrl = statisticsData.getNextPageUrl();
        statisticsParametersList = statisticsData.getAnalytics();
        emptyStateList = statisticsData.getEmptyStateAnalytics();
        this.listener = listener;
        // emptyStateList must be assigned before this call, because UpdateItemObjects reads the
        // field rather than the page. Passing false sends no insert notifications for the first
        // page.
        UpdateItemObjects(statisticsData, false);
    }

    /**
     * Appends one page to itemObjects. Its analytics are always added, and all accumulated empty
     * states follow only when the page has no next URL. Example: a last page with 2 analytics
     * while emptyStateList holds 1 entry grows itemObjects by 3.
     */
    public final void UpdateItemObjects(StatisticsData statisticsData, boolean notifyItemInserted) {
        int previousDataSize = itemObjects.size();

        if (statisticsData.getNextPageUrl() == null) {
            itemObjects.addAll(statisticsData.getAnalytics());
            itemObjects.addAll(emptyStateList);
        } else {
            itemObjects.addAll(statisticsData.getAnalytics());
        }

        if (notifyItemInserted) {
            int newDataSize = itemObjects.size();

            // New entries sit at indices previousDataSize to newDataSize - 1, and the header
            // shifts them to positions previousDataSize + 1 to newDataSize, hence the bounds.
            // Example: 3 old entries plus 2 new ones notify positions 4 and 5.
            for (int i = previousDataSize + 1; i <= newDataSize; i++) {
                notifyItemInserted(i);
            }
        }
    }

    // View types: 0 = header, 1 = statistics item, 2 = loading footer, 3 = empty state
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_statistics_header, viewGroup, false);
                return new HeaderViewHolder(headerView);
            case 1:
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_statistics_item, viewGroup, false);
                return new ViewHolder(itemView);
            // The loading row uses FooterViewHolder and never receives data, because
            // onBindViewHolder only fills ViewHolder and EmptyViewHolder.
            case 2:
                View loadingView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_loading, viewGroup, false);
                return new FooterViewHolder(loadingView);
            // Empty states inflate the same card layout as type 1, but EmptyViewHolder binds only
            // its header, footer and button containers.
            case 3:
                View empty = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_statistics_item, viewGroup, false);
                return new EmptyViewHolder(empty);
        }
        // Any view type other than 0 to 3 yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips past the header row. For the header and loading rows this value is never used,
        // because neither holder matches the checks below.
        int itemPosition = position - 1;

        // The casts match because getItemViewType chose the holder type from the class of the same
        // entry.
        if (holder instanceof ViewHolder)
            ((ViewHolder) holder).bind((StatisticsData.StatisticsParameters) itemObjects.get(itemPosition));
        if (holder instanceof EmptyViewHolder)
            ((EmptyViewHolder) holder).bind((StatisticsData.EmptyState) itemObjects.get(itemPosition));
        // Starts the next page when one of the last two positions is bound. Example: with 3
        // entries and a next URL the count is 5, so binding position 3 or 4 triggers getMoreData.
        // With an empty first page the count is 2, so binding the header alone starts paging.
        if ((getItemCount() - position) <= 2 && !isFetchingMoreData) {
            if (!StringUtil.isEmpty(getNextPageUrl())) getMoreData();
        }
    }

    public final void getMoreData() {
        // The flag is raised before the request so that binds running while it is pending do not
        // start a second one; both callbacks lower it again.
        isFetchingMoreData = true;
        new MyFeedService().getMoreStatisticsData(getNextPageUrl(),
                response -> onGetMoreDataSuccess(response),
                (event, error) -> onGetMoreDataError(event, error));
    }

    public final void onGetMoreDataSuccess(StatisticsData response) {
        isFetchingMoreData = false;

        // Stored before addItems, because getItemCount and the follow-up check in addItems both
        // read it. A null value drops the footer row from the count, so its removal is told first.
        nextPageUrl = response.getNextPageUrl();
        // The loading row sits at itemObjects.size() + 1, so its removal must be announced here,
        // before addItems grows itemObjects and shifts that index.
        if (StringUtil.isEmpty(nextPageUrl)) hideLoadView();
        addItems(response);
    }

    public final void onGetMoreDataError(int event, ErrorVo error) {
        isFetchingMoreData = false;
        // On failure the next URL is cleared, the footer row is removed, and an empty page is
        // appended. Paging stops and the footer stays gone.
        nextPageUrl = null;
        hideLoadView();
        // The placeholder page carries empty lists, so it contributes no analytics or empty states
        // of its own. With nextPageUrl now null, addItems does not request again.
        StatisticsData response = new StatisticsData();
        response.setAnalytics(new ArrayList<>());
        response.setEmptyStateAnalytics(new ArrayList<>());
        addItems(response);
    }

    /**
     * Merges a fetched page into the running lists and rows. A page with no analytics while a next
     * URL still exists adds no rows, so no new bind can reach onBindViewHolder's paging check; the
     * request is chained here instead.
     */
    public final void addItems(StatisticsData response) {
        this.statisticsParametersList.addAll(response.getAnalytics());
        this.emptyStateList.addAll(response.getEmptyStateAnalytics());
        UpdateItemObjects(response, true);
        if (!isFetchingMoreData && getNextPageUrl() != null && response.getAnalytics().isEmpty()) {
            getMoreData();
        }
    }

    public final void hideLoadView() {
        // The loading row's position equals itemObjects.size() + 1, matching getItemViewType;
        // callers clear nextPageUrl first so getItemCount agrees with the removal. Example: with 4
        // entries, position 5 is removed.
        this.notifyItemRemoved(itemObjects.size() + 1);
    }

    @Override
    public int getItemCount() {
        // One header row plus every entry, plus a loading row while a next URL is present.
        // Example: 4 entries and a next URL give 6.
        int count = 1 + itemObjects.size();
        if (!StringUtil.isEmpty(getNextPageUrl()))
            return count + 1;
        else return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        // Checked before the list lookup because position size + 1 has no entry. It is only
        // reached when getItemCount includes the loading row.
        if (position == itemObjects.size() + 1)
            return 2;

        Object item = itemObjects.get(position - 1);
        // UpdateItemObjects adds only StatisticsParameters and EmptyState entries, so everything
        // not matched here is an empty state.
        if (item instanceof StatisticsData.StatisticsParameters) return 1;
        else return 3;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Card for one account's statistics. bind picks the builder for the account's site and
     * rebuilds the card's containers, because holders are recycled between positions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.analytics_item_header_container)
        public LinearLayout analyticsItemHeaderContainer;

        @BindView(R.id.analytics_item_focused_container)
        public LinearLayout analyticsItemFocusedContainer;

        @BindView(R.id.analytics_item_footer_container)
        public LinearLayout analyticsItemFooterContainer;

        @BindView(R.id.analytics_item_footer_button_container)
        public LinearLayout analyticsItemFooterBtnContainer;

        @BindView(R.id.item_separator)
        public View separator;

        @BindView(R.id.item_separator_2)
        public View separator_2;

        @BindView(R.id.item_separator_3)
        public View separator_3;

        /**
         * Read when the advanced-analytics button is clicked, so the button reports the item most
         * recently bound to this holder.
         */
        public StatisticsData.StatisticsParameters statisticsParameter;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class, which Butter
            // Knife looks up by this holder's class name.
            ButterKnife.bind(this, itemView);
        }

        public void bind(StatisticsData.StatisticsParameters item) {
            statisticsParameter = item;
            if (item == null || item.getUser() == null || item.getUser().getThirdPartySite() == null)
                return;
            // Everything is made visible first because bindInstagram and bindThreads hide
            // separator_2, and a recycled holder would otherwise carry that over to another site's
            // card.
            analyticsItemFooterContainer.setVisibility(View.VISIBLE);
            analyticsItemHeaderContainer.setVisibility(View.VISIBLE);
            analyticsItemFocusedContainer.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            separator_2.setVisibility(View.VISIBLE);
            analyticsItemFooterBtnContainer.setVisibility(View.VISIBLE);
            separator_3.setVisibility(View.VISIBLE);
            // Twitter, Facebook, Pinterest and YouTube fill the focused container. LinkedIn,
            // Instagram and Threads leave it empty and show only the header, the footer counts and
            // the button.
            switch (item.getUser().getThirdPartySite()) {
                case TWITTER:
                    bindTwitter(item);
                    break;
                case FACEBOOK_PAGE:
                    bindFacebookPage(item);
                    break;
                case PINTEREST:
                    bindPinterest(item);
                    break;
                case LINKEDIN_COMPANY:
                    bindLinkedinPage(item);
                    break;
                case INSTAGRAM:
                    bindInstagram(item);
                    break;
                case THREADS:
                    bindThreads(item);
                    break;
                case YOUTUBE:
                    bindYoutube(item);
                    break;
            }
        }

        public final void bindTwitter(StatisticsData.StatisticsParameters item) {
            // Each site builder clears all four containers before adding, since a recycled holder
            // still holds the previous card's views.
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            // Header text example: 1200 followers gives "1200 Total Followers".
            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFollowers() + " Total Followers"));
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getFollowersStats().getCount(), R.string.FOLLOWERS, "follow", item.getFollowersStats().getIndicator(), item.getFollowersStats().getChange()));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.TWEETS));
            analyticsItemFooterContainer.addView(bindFooter(item.getLikes().getCount(), R.string.LIKES));
            analyticsItemFooterContainer.addView(bindFooter(item.getRetweets().getCount(), R.string.RETWEETS));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindFacebookPage(StatisticsData.StatisticsParameters item) {
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            // The header counts fans, while the focused cells show follower and unfollower stats.
            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFans() + " Total Page Likes"));
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getFollowersStats().getCount(), R.string.PAGE_LIKES, "follow", item.getFollowersStats().getIndicator(), item.getFollowersStats().getChange()));
            analyticsItemFocusedContainer.addView(bindFocusedSperaterData());
            // Passed as unfollow, so updateIndicator reverses the wording: a positive indicator
            // reads "Down by".
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getUnfollowersStats().getCount(), R.string.UNLIKES, "unfollow", item.getUnfollowersStats().getIndicator(), item.getUnfollowersStats().getChange()));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.POSTS));
            analyticsItemFooterContainer.addView(bindFooter(item.getReactions().getCount(), R.string.REACTIONS));
            analyticsItemFooterContainer.addView(bindFooter(item.getPostEngagement().getCount(), R.string.ENGAGEMENT));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindPinterest(StatisticsData.StatisticsParameters item) {
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFollowers() + " Total Followers"));
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getFollowersStats().getCount(), R.string.FOLLOWERS, "follow", item.getFollowersStats().getIndicator(), item.getFollowersStats().getChange()));
            analyticsItemFocusedContainer.addView(bindFocusedSperaterData());
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getUnfollowersStats().getCount(), R.string.UNFOLLOWERS, "unfollow", item.getUnfollowersStats().getIndicator(), item.getUnfollowersStats().getChange()));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.PINS));
            analyticsItemFooterContainer.addView(bindFooter(item.getComments().getCount(), R.string.COMMENTS));
            analyticsItemFooterContainer.addView(bindFooter(item.getSaves().getCount(), R.string.SAVES));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindLinkedinPage(StatisticsData.StatisticsParameters item) {
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFollowers() + " Total Followers"));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.POSTS));
            analyticsItemFooterContainer.addView(bindFooter(item.getLikes().getCount(), R.string.LIKES));
            analyticsItemFooterContainer.addView(bindFooter(item.getComments().getCount(), R.string.COMMENTS));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindInstagram(StatisticsData.StatisticsParameters item) {
            separator_2.setVisibility(View.GONE);
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFollowers() + " Total Followers"));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.POSTS));
            analyticsItemFooterContainer.addView(bindFooter(item.getLikes().getCount(), R.string.LIKES));
            analyticsItemFooterContainer.addView(bindFooter(item.getComments().getCount(), R.string.COMMENTS));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindThreads(StatisticsData.StatisticsParameters item) {
            separator_2.setVisibility(View.GONE);
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getFollowers() + " Total Followers"));
            analyticsItemFooterContainer.addView(bindFooter(item.getNewPosts().getCount(), R.string.POSTS));
            analyticsItemFooterContainer.addView(bindFooter(item.getLikes().getCount(), R.string.LIKES));
            analyticsItemFooterContainer.addView(bindFooter(item.getReplies().getCount(), R.string.REPLIES));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        public final void bindYoutube(StatisticsData.StatisticsParameters item) {
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFocusedContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            // YouTube is the only site whose footer cells come from bindFocusedData. They
            // therefore carry change indicators and the 30 px vertical margins instead of plain
            // counts, and every metric is passed as follow.
            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), item.getSubscriberCount() + " Subscribers"));
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getViews().getCount(), R.string.VIEWS, "follow", item.getViews().getIndicator(), item.getViews().getChange()));
            analyticsItemFocusedContainer.addView(bindFocusedSperaterData());
            analyticsItemFocusedContainer.addView(bindFocusedData(item.getLikes().getCount(), R.string.LIKES, "follow", item.getLikes().getIndicator(), item.getLikes().getChange()));
            analyticsItemFooterContainer.addView(bindFocusedData(item.getShares().getCount(), R.string.SHARES, "follow", item.getShares().getIndicator(), item.getShares().getChange()));
            analyticsItemFooterContainer.addView(bindFocusedData(item.getSubscriberGained().getCount(), R.string.SUBSCRIBERS_GAINED, "follow", item.getSubscriberGained().getIndicator(), item.getSubscriberGained().getChange()));
            analyticsItemFooterContainer.addView(bindFocusedData(item.getComments().getCount(), R.string.COMMENTS, "follow", item.getComments().getIndicator(), item.getComments().getChange()));
            analyticsItemFooterBtnContainer.addView(bindFooterButton());
        }

        /**
         * Builds the account header row. It is inflated without a parent, so its layout parameters
         * are set here: full width and wrapped height. The count text is shown exactly as passed.
         */
        public final LinearLayout bindHeader(StatisticsData.UserDetails data, String thirdPartyFollowerCount) {
            LinearLayout header = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_header, null);
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(headerParam);

            ((MaskImageView) header.findViewById(R.id.account_image)).setImageUrl(data.getProfilePic(), R.drawable.shared_default_user);
            ((PlatformIconView) header.findViewById(R.id.network_icon)).setIcon(data.getThirdPartySite());

            TextViewPlus accountName = (TextViewPlus) header.findViewById(R.id.account_name);
            accountName.setText(data.getDisplayName());
            TextViewPlus counts = (TextViewPlus) header.findViewById(R.id.counts);
            counts.setText(thirdPartyFollowerCount);
            return header;
        }

        /**
         * Plain metric cell: the focused-cell layout reused with its indicator row hidden. Every
         * cell gets weight 1, so sibling cells in one container carry equal weight.
         */
        public final LinearLayout bindFooter(String count, int titleId) {
            LinearLayout footer = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_focused, null);
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerParam.weight = 1;
            footer.setLayoutParams(headerParam);
            ((TextViewPlus) footer.findViewById(R.id.counts)).setText(String.valueOf(count));
            ((TextViewPlus) footer.findViewById(R.id.title)).setText(titleId);
            ((LinearLayout) footer.findViewById(R.id.indicator_linear_layout)).setVisibility(View.GONE);
            return footer;
        }

        public final LinearLayout bindFooterButton() {
            LinearLayout footerButton = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_footer_button, null);
            LinearLayout.LayoutParams headerParam =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerParam.weight = 1;
            footerButton.setLayoutParams(headerParam);
            ((Button) footerButton.findViewById(R.id.advance_analytics_button)).setOnClickListener(v ->
                    listener.onAdvanceAnalyticsClicked(statisticsParameter, statisticsData.getPeriodInDays())
            );
            return footerButton;
        }

        /**
         * Metric cell with a change indicator. type selects the wording in updateIndicator, and a
         * null indicator leaves the indicator views as inflated. Margins are in pixels, 30 above
         * and 30 below.
         */
        public final LinearLayout bindFocusedData(String count, int titleId, String type, String indicator, int change) {
            LinearLayout followerContainer = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_focused, null);
            LinearLayout.LayoutParams headerParam =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerParam.weight = 1;
            headerParam.setMargins(0, 30, 0, 30);
            followerContainer.setLayoutParams(headerParam);
            ((TextViewPlus) followerContainer.findViewById(R.id.counts)).setText(String.valueOf(count));
            ((TextViewPlus) followerContainer.findViewById(R.id.title)).setText(titleId);

            TextViewPlus indicatorCount = ((TextViewPlus) followerContainer.findViewById(R.id.indicator_count));
            TextViewPlus indicator_tv = ((TextViewPlus) followerContainer.findViewById(R.id.indicator));
            if (indicator != null)
                updateIndicator(change, indicator, type, indicator_tv, indicatorCount);
            return followerContainer;
        }

        public final LinearLayout bindFocusedSperaterData() {
            LinearLayout followerContainer = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_focused_separater, null);
            // A 2 px wide, full-height divider placed between two focused cells.
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
            followerContainer.setLayoutParams(headerParam);
            return followerContainer;
        }

        /**
         * Maps the indicator and the direction to a colour and wording. Positive gives "Up by" for
         * follow and "Down by" for unfollow, and negative reverses both. Example: negative,
         * follow, change 12 gives " Down by 12" in the negative colour. An unknown indicator
         * leaves colour 0 and empty text; an unknown direction keeps the colour but leaves the
         * text empty.
         */
        public final void updateIndicator(int change, String indicator, String with, TextViewPlus indicator_iv, TextViewPlus indicator_tv) {
            String text = "";
            int color = 0;
            // indicator must not be null, since a string switch on null throws; bindFocusedData
            // checks this before calling.
            switch (indicator) {
                case "neutral":
                    color = 0xff8899a6;
                    text = " No change";
                    break;
                case "positive":
                    color = 0xff18cf86;
                    switch (with) {
                        case "follow":
                            text = " Up by " + String.valueOf(change);
                            break;
                        case "unfollow":
                            text = " Down by " + String.valueOf(change);
                            break;
                    }
                    break;
                case "negative":
                    color = 0xffff0000;
                    switch (with) {
                        case "follow":
                            text = " Down by " + String.valueOf(change);
                            break;
                        case "unfollow":
                            text = " Up by " + String.valueOf(change);
                            break;
                    }
                    break;
            }
            // The SPANNABLE buffer type makes getText return a Spannable, so the cast below holds.
            // The span colours only the first character of the CIRCLE string, which must therefore
            // be at least one character long.
            indicator_iv.setText(R.string.CIRCLE, TextView.BufferType.SPANNABLE);
            indicator_tv.setText(text);
            ((Spannable) indicator_iv.getText()).setSpan(new ForegroundColorSpan(color), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Header row. The title is set once, at creation, from the adapter's period, and a tap
     * anywhere on the row calls onHeaderClicked.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(final View itemView) {
            super(itemView);
            TextViewPlus headerTitle = (TextViewPlus) itemView.findViewById(R.id.content_header_textview);
            itemView.setOnClickListener(v -> listener.onHeaderClicked());
            if (headerTitle != null) updatedHeaderTitle(headerTitle);
        }

        /**
         * Periods other than 1, 7 and 30 days leave the title as the layout defines it; a null
         * statisticsData shows the NA string.
         */
        public final void updatedHeaderTitle(TextViewPlus headerTitle) {
            if (statisticsData == null) {
                headerTitle.setText(R.string.NA);
            } else if (statisticsData.getPeriodInDays() == 1) {
                headerTitle.setText(R.string.PREVIOUS_DAY);
            } else if (statisticsData.getPeriodInDays() == 7) {
                headerTitle.setText(R.string.LAST_7_DAYS);
            } else if (statisticsData.getPeriodInDays() == 30) {
                headerTitle.setText(R.string.LAST_30_DAYS);
            }
        }
    }

    /**
     * Card for an account with no statistics: a header without counts, the reason's title and
     * message, and a button that reports the empty state.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.analytics_item_header_container)
        public LinearLayout analyticsItemHeaderContainer;

        @BindView(R.id.analytics_item_footer_container)
        public LinearLayout analyticsItemFooterContainer;

        @BindView(R.id.item_separator)
        public View separator;

        @BindView(R.id.item_separator_3)
        public View separator3;

        @BindView(R.id.analytics_item_footer_button_container)
        public LinearLayout analyticsItemFooterBtnContainer;

        /**
         * Read at click time by the empty-state button, so it reflects the latest bind.
         */
        public StatisticsData.EmptyState emptyStateData;

        public EmptyViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(StatisticsData.EmptyState item) {
            emptyStateData = item;
            // While a page request is pending the row is not redrawn, though emptyStateData is
            // already updated.
            if (isFetchingMoreData) return;
            separator.setVisibility(View.VISIBLE);
            separator3.setVisibility(View.VISIBLE);
            analyticsItemFooterContainer.setVisibility(View.VISIBLE);
            analyticsItemHeaderContainer.setVisibility(View.VISIBLE);
            analyticsItemFooterBtnContainer.setVisibility(View.VISIBLE);

            if (item == null || item.getUser() == null || item.getUser().getThirdPartySite() == null)
                return;
            // The switch has no statements, so every non-null site, listed or not, continues to
            // bindEmptyStateData.
            switch (item.getUser().getThirdPartySite()) {
                case TWITTER:
                case FACEBOOK_PAGE:
                case PINTEREST:
                case LINKEDIN_COMPANY:
                case INSTAGRAM:
                case YOUTUBE:
                case THREADS:
            }
            bindEmptyStateData(item);
        }

        public final void bindEmptyStateData(StatisticsData.EmptyState item) {
            // The focused container is left alone here; this holder binds only the header, footer
            // and button containers.
            analyticsItemHeaderContainer.removeAllViews();
            analyticsItemFooterContainer.removeAllViews();
            analyticsItemFooterBtnContainer.removeAllViews();

            analyticsItemHeaderContainer.addView(bindHeader(item.getUser(), ""));
            analyticsItemFooterContainer.addView(bindEmptyState(item.getEmptyStateReason()));
            analyticsItemFooterBtnContainer.addView(bindEmptyStateFooterButton());
        }

        public final LinearLayout bindHeader(StatisticsData.UserDetails data, String thirdPartyFollowerCount) {
            LinearLayout header = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_header, null);
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(headerParam);

            ((MaskImageView) header.findViewById(R.id.account_image)).setImageUrl(data.getProfilePic(), R.drawable.shared_default_user);
            ((PlatformIconView) header.findViewById(R.id.network_icon)).setIcon(data.getThirdPartySite());

            TextViewPlus accountName = (TextViewPlus) header.findViewById(R.id.account_name);
            accountName.setText(data.getDisplayName());
            TextViewPlus counts = (TextViewPlus) header.findViewById(R.id.counts);
            counts.setText(thirdPartyFollowerCount);
            return header;
        }

        /**
         * Requires a non-null reason, since its title and message are read directly.
         */
        public final LinearLayout bindEmptyState(StatisticsData.EmptyStateReason emptyStateData) {
            LinearLayout emptyState = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_empty, null);
            LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyState.setLayoutParams(headerParam);
            TextViewPlus titleView = ((TextViewPlus) emptyState.findViewById(R.id.title));
            titleView.setText(emptyStateData.getTitle());
            TextViewPlus messageView = ((TextViewPlus) emptyState.findViewById(R.id.message));
            messageView.setText(emptyStateData.getMessage());
            return emptyState;
        }

        /**
         * Uses the same button layout as statistics cards, but is wired to
         * onAdvanceAnalyticsEmptyStateClicked.
         */
        public final LinearLayout bindEmptyStateFooterButton() {
            LinearLayout footerButton = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.v2_statistics_item_footer_button, null);
            LinearLayout.LayoutParams headerParam =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerParam.weight = 1;
            footerButton.setLayoutParams(headerParam);
            ((Button) footerButton.findViewById(R.id.advance_analytics_button)).setOnClickListener(v ->
                    listener.onAdvanceAnalyticsEmptyStateClicked(emptyStateData, statisticsData.getPeriodInDays())
            );
            return footerButton;
        }
    }

    public interface Listener {
        /**
         * Called with the holder's most recently bound entry and the adapter's period in days.
         */
        void onAdvanceAnalyticsClicked(StatisticsData.StatisticsParameters item, int periodInDays);

        /**
         * Called on a tap anywhere on the header row.
         */
        void onHeaderClicked();

        /**
         * Called by an empty-state card's button with that card's EmptyState and the adapter's
         * period.
         */
        void onAdvanceAnalyticsEmptyStateClicked(StatisticsData.EmptyState emptyStateData, int periodInDays);
    }
}
