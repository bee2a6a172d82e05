/*
 * Shows a paged article feed in a RecyclerView. Position 0 is a header, positions 1 to n map to
 * articlesList at index position - 1, and a loading footer sits at n + 1 only while nextPageUrl is
 * non-empty. Binding a row near the end starts getMoreArticles, whose service callbacks clear
 * isFetchingMoreArticles, update nextPageUrl, remove the footer when paging ends and append the
 * new records. ViewHolder draws one record and sends clicks and shares through Listener. Its
 * ignore options remove records from the shared list and report the choice.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.utils.ImageUtil;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.myContent.model.ArticlesFeed;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.UrlDetails;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.v2.widget.IgnoreOptionsWidget;

import java.util.List;
import java.util.Locale;

public class ArticlesFeedAdapter extends RecyclerView.Adapter implements MyContentAdapter<ArticlesFeed.Record> {

    /**
     * HEADER_VIEW_TYPE doubles as the header's position, so addLatestItems uses HEADER_VIEW_TYPE +
     * 1 as the first item position.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int FOOTER_VIEW_TYPE = 2;

    /**
     * Shared with every ViewHolder and changed in place by add, addAll and remove, so the adapter
     * must be notified after each change.
     */
    public List<ArticlesFeed.Record> articlesList;
    /**
     * Null or empty means no more pages: getItemCount then drops the footer and onBindViewHolder
     * stops fetching.
     */
    public String nextPageUrl;
    /**
     * Set while a page request is in flight so rows bound during that time do not start a second
     * request.
     */
    public boolean isFetchingMoreArticles = false;
    public Listener listener;
    public MyFeedPresenter.View.ContentType contentType;

    public ArticlesFeedAdapter(List<ArticlesFeed.Record> articlesList, MyFeedPresenter.View.ContentType contentType, String nextPageUrl, Listener listener) {
        this.articlesList = articlesList;
        this.nextPageUrl = nextPageUrl;
        this.listener = listener;
        this.contentType = contentType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Only content recommendations and RSS get the inflated header; other types get an empty
        // one-pixel LinearLayout, which has no settings icon, so no header click is wired.
        if (viewType == HEADER_VIEW_TYPE) {
            if (contentType == MyFeedPresenter.View.ContentType.CONTENT_RECO || contentType == MyFeedPresenter.View.ContentType.RSS) {
                view = inflater.inflate(R.layout.v2_feed_header, parent, false);
                viewHolder = new HeaderViewHolder(view, contentType);
            } else {
                view = new LinearLayout(parent.getContext());
                view.setMinimumHeight(1);
                viewHolder = new HeaderViewHolder(view, contentType);
            }
        } else if (viewType == ITEM_VIEW_TYPE) {
            view = inflater.inflate(R.layout.v2_my_articles_item, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == FOOTER_VIEW_TYPE) {
            view = inflater.inflate(R.layout.v2_loading, parent, false);
            viewHolder = new FooterViewHolder(view);
        }
        // Stays null for any view type other than the three constants.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders carry no record, so only item rows bind data; position - 1
        // skips the header.
        if (holder instanceof ViewHolder) {
            ArticlesFeed.Record record = articlesList.get(position - 1);
            ((ViewHolder) holder).bind(record);
        }

        //get more data if near to end
        final int visibleThreshold = 5;

        // Example: 20 records with a next page give 22 rows; binding position 16 gives 22 - 17 =
        // 5, so positions 16 to 21 each try to fetch.
        if (getItemCount() - (position + 1) <= visibleThreshold) {
            if (!isFetchingMoreArticles && !StringUtil.isEmpty(getNextPageUrl())) {
                getMoreArticles();
            }
        }
    }

    /**
     * The flag is set before the request so the threshold check sees it at once; success and error
     * callbacks both clear it.
     */
    public final void getMoreArticles() {
        isFetchingMoreArticles = true;
        new MyFeedService().getMoreArticlesFeed(nextPageUrl,
                (feed) -> onGetMoreArticlesSuccess(feed),
                (errCode, errVo) -> onGetMoreArticlesError(errCode, errVo));
    }

    public final void onGetMoreArticlesSuccess(ArticlesFeed feed) {
        isFetchingMoreArticles = false;
        // Replaced before addItems, so getItemCount already excludes the footer when this page was
        // the last.
        nextPageUrl = feed.getNextPageUrl();
        // The footer goes only when no next page is left. Must run before addItems: hideLoadView
        // computes the footer position from the list size before the new records arrive.
        if (StringUtil.isEmpty(nextPageUrl)) {
            hideLoadView();
        }
        addItems(feed);
    }

    /**
     * Each record is notified at the list size after adding it, which equals its adapter position:
     * with 20 records the new one sits at index 20 and position 21.
     */
    public final void addItems(ArticlesFeed feed) {
        for (ArticlesFeed.Record record : feed.getRecords()) {
            articlesList.add(record);
            notifyItemInserted(articlesList.size());
        }
    }

    /**
     * An error ends paging: nextPageUrl becomes null, the footer is removed and the threshold
     * check no longer fetches.
     */
    public final void onGetMoreArticlesError(int errCode, ErrorVo error) {
        isFetchingMoreArticles = false;
        nextPageUrl = null;
        hideLoadView();
    }

    @Override
    public void addLatestItems(List<ArticlesFeed.Record> articlesList) {
        if (!articlesList.isEmpty()) {
            this.articlesList.addAll(0, articlesList);
            notifyItemRangeInserted(HEADER_VIEW_TYPE + 1, articlesList.size());
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = articlesList.size() + 1;
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            itemCount = itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW_TYPE;
        } else if (position == articlesList.size() + 1) {
            return FOOTER_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    public final String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Changes no data itself; the removal is consistent only because the caller has already
     * emptied nextPageUrl, so getItemCount is one lower.
     */
    public final void hideLoadView() {
        final int loadViewPosition = articlesList.size() + 1;
        notifyItemRemoved(loadViewPosition);
    }

    @Override
    public void markArticleShared(int position) {
        // The position is an adapter position, so the record is at position - 1; its status
        // changes now, but the row is redrawn only after 700 ms.
        ArticlesFeed.Record item = articlesList.get(position - 1);
        item.setInteractionStatus(BaseRecord.InteractionStatus.SHARED);

        // The Handler uses the calling thread's Looper; the rebind then shows the shared style
        // through renderArticleSharedStatus.
        new Handler().postDelayed(() -> notifyItemChanged(position), 700);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView, MyFeedPresenter.View.ContentType recordType) {
            super(itemView);
            View imageView = itemView.findViewById(R.id.content_header_settings_icon);
            // RSS always gets the inflated header in onCreateViewHolder, so this lookup finds the
            // text view.
            if (recordType == MyFeedPresenter.View.ContentType.RSS) {
                TextView headerTextView = (TextView) itemView.findViewById(R.id.content_header_textview);
                headerTextView.setText(R.string.v2_rss_header);
            }
            // Null for the bare LinearLayout header, so that header gets no click handling.
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHeaderClicked();
                    }
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.prescription_item_parent_container)
        public RelativeLayout parentContainer;
        @BindView(R.id.iv_content_reco_image)
        public RoundedImageView articleImageView;
        @BindView(R.id.tv_content_reco_blog_title_text)
        public TextView articleTitleTextView;
        @BindView(R.id.tv_content_reco_blog_url_text)
        public TextView articleDomainUrlTextView;
        @BindView(R.id.tv_content_reco_footer_note_text)
        public TextView articleFooterNoteTextView;
        @BindView(R.id.btn_content_reco_share_button)
        public Button articleShareButton;
        @BindView(R.id.ignore_options_no_image)
        public TextViewPlus ignoreOptionsNoImageView;
        @BindView(R.id.ignore_options_for_image)
        public TextViewPlus ignoreOptionsForImageView;

        /**
         * Set to the screen width once per holder; prepareImageView derives the image height from
         * it.
         */
        public float articleImageViewWidth;
        /**
         * Kept so the option callback can dismiss the tooltip it belongs to.
         */
        public IgnoreOptionsWidget ignoreOptionsWidget;

        public ViewHolder(View view) {
            super(view);
            // Must run before the calls below, which use the bound fields.
            ButterKnife.bind(this, view);
            articleTitleTextView.setTypeface(JUFonts.ROBOTTO_MEDIUM);
            articleImageViewWidth = DeviceUtil.getScreenWidth();
            setListeners();
        }

        public final void setListeners() {
            parentContainer.setOnClickListener(v -> {
                // getAdapterPosition gives NO_POSITION (-1) while the holder has no position,
                // giving -2 here, so the check skips that case.
                int index = getAdapterPosition() - 1;
                if (index < 0) {
                    return;
                }
                listener.onArticleClicked(articlesList.get(index), getAdapterPosition());
            });

            articleShareButton.setOnClickListener(v -> {
                int index = getAdapterPosition() - 1;
                if (index < 0) {
                    return;
                }
                listener.onShareClicked(articlesList.get(index), getAdapterPosition());
            });

            ignoreOptionsNoImageView.setOnClickListener(this::onIgnoreOptionsClicked);
            ignoreOptionsForImageView.setOnClickListener(this::onIgnoreOptionsClicked);
        }

        public Button getArticleShareButton() {
            return articleShareButton;
        }

        public void bind(ArticlesFeed.Record record) {
            // Title and domain are hidden when urlDetails is null or the value is empty, so
            // recycled rows do not keep older text.
            if (record.getUrlDetails() != null && !TextUtils.isEmpty(record.getUrlDetails().getTitle())) {
                articleTitleTextView.setVisibility(View.VISIBLE);
                articleTitleTextView.setText(record.getUrlDetails().getTitle());
            } else {
                articleTitleTextView.setVisibility(View.GONE);
            }

            if (record.getUrlDetails() != null && !TextUtils.isEmpty(record.getUrlDetails().getDomain())) {
                articleDomainUrlTextView.setVisibility(View.VISIBLE);
                articleDomainUrlTextView.setText(record.getUrlDetails().getDomain());
            } else {
                articleDomainUrlTextView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(getFooterNote(record))) {
                articleFooterNoteTextView.setVisibility(View.GONE);
            } else {
                articleFooterNoteTextView.setVisibility(View.VISIBLE);
                articleFooterNoteTextView.setText(getFooterNote(record));
            }

            // The same image URL test also decides below which ignore-options view is shown.
            if (!StringUtil.isEmpty(getImageUrl(record.getUrlDetails()))) {
                prepareImageView(record.getUrlDetails().getImageMeta());
                articleImageView.setVisibility(View.VISIBLE);
                Glide.with(articleImageView.getContext())
                        .load(getImageUrl(record.getUrlDetails()))
                        .placeholder(R.drawable.v2_image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(articleImageView);
            } else {
                // Clearing cancels any pending load, so a recycled holder does not show the
                // previous record's image.
                Glide.with(articleImageView).clear(articleImageView);
                articleImageView.setVisibility(View.GONE);
            }

            renderArticleSharedStatus(record.getInteractionStatus() == BaseRecord.InteractionStatus.SHARED);

            // With an image the ignore control is the image-overlay view, otherwise the plain one;
            // without ignore options both are hidden.
            if (record.hasIgnoreOptions()) {
                if (!StringUtil.isEmpty(getImageUrl(record.getUrlDetails()))) {
                    ignoreOptionsForImageView.setVisibility(View.VISIBLE);
                    ignoreOptionsNoImageView.setVisibility(View.GONE);
                } else {
                    ignoreOptionsForImageView.setVisibility(View.GONE);
                    ignoreOptionsNoImageView.setVisibility(View.VISIBLE);
                }
            } else {
                ignoreOptionsNoImageView.setVisibility(View.GONE);
                ignoreOptionsForImageView.setVisibility(View.GONE);
            }

            // Only the SMART_POST row at position 1 gets an 8 dp top margin; setLayoutParams
            // reapplies the changed params so the new margin is laid out.
            if (contentType == MyFeedPresenter.View.ContentType.SMART_POST && getAdapterPosition() == 1) {
                ((RecyclerView.LayoutParams) parentContainer.getLayoutParams()).topMargin = DeviceUtil.convertDpToPixel(8f);
                parentContainer.setLayoutParams(parentContainer.getLayoutParams());
            }
        }

        /**
         * Prefers urlDetails.getImage(), falls back to the image meta URL, and returns null when
         * neither is non-empty.
         */
        public final String getImageUrl(UrlDetails urlDetails) {
            if (urlDetails == null) return null;
            if (!StringUtil.isEmpty(urlDetails.getImage())) {
                return urlDetails.getImage();
            } else if (urlDetails.getImageMeta() != null && !StringUtil.isEmpty(urlDetails.getImageMeta().getUrl())) {
                return urlDetails.getImageMeta().getUrl();
            } else {
                return null;
            }
        }

        public final void prepareImageView(UrlDetails.ImageMeta imageMeta) {
            // 2.5f is passed as the default ratio, used at least when imageMeta is null.
            float aspectRatio = ImageUtil.parseAspectRatio(imageMeta != null ? imageMeta.getAspectRatio() : null, 2.5f);
            // Example: a 1080 px wide screen with ratio 2.5 gives a height of 432 px; the int
            // casts below truncate any fraction.
            float height = articleImageViewWidth / aspectRatio;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) articleImageViewWidth, (int) height);
            articleImageView.setLayoutParams(layoutParams);
        }

        /**
         * Both branches set text, icon, color and background, because a recycled holder may carry
         * the other state.
         */
        public final void renderArticleSharedStatus(boolean isShared) {
            if (isShared) {
                getArticleShareButton().setText(R.string.SHARED);
                getArticleShareButton().setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_article_share), null, null, null);
                getArticleShareButton().setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.content_reco_blog_shared_button_text));
                getArticleShareButton().setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.v2_dialog_button_blue_hollow_drawable));
            } else {
                getArticleShareButton().setText(R.string.SHARE);
                getArticleShareButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getArticleShareButton().setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.white));
                getArticleShareButton().setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.v2_dialog_button_blue_solid_drawable));
            }
        }

        /**
         * Notes take priority; otherwise the note is built from the users who shared the article.
         */
        public final String getFooterNote(ArticlesFeed.Record record) {
            if (!StringUtil.isEmpty(record.getNotes())) {
                return record.getNotes();
            } else {
                String shareDetail = "";
                if (record.getUsers() != null) {
                    // Example: users a, b, c, d give "@a, @b and 2 others" followed by the end
                    // text; a null or empty array gives an empty string, which bind hides.
                    switch (record.getUsers().length) {
                        case 0:
                            //do nothing
                            break;
                        case 1:
                            shareDetail = String.format(Locale.US, "@%s %s", record.getUsers()[0],
                                    Synora.getInstance().getString(R.string.content_reco_share_detail_end_text));
                            break;
                        case 2:
                            shareDetail = String.format(Locale.US, "@%s, @%s %s", record.getUsers()[0], record.getUsers()[1],
                                    Synora.getInstance().getString(R.string.content_reco_share_detail_end_text));
                            break;
                        default:
                            shareDetail = String.format(Locale.US, "@%s, @%s and %d others %s",
                                    record.getUsers()[0], record.getUsers()[1], record.getUsers().length - 2,
                                    Synora.getInstance().getString(R.string.content_reco_share_detail_end_text));
                            break;
                    }
                }
                return shareDetail;
            }
        }

        public final void onIgnoreOptionsClicked(View view) {
            // The header is not a ViewHolder, so any valid position here is at least 1.
            int index = getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                index -= 1;
                ArticlesFeed.Record record = articlesList.get(index);
                // The record is taken now, so the tooltip opened 500 ms later shows this record's
                // actions even if the list changes.
                view.postDelayed(() -> openIgnoreOptions(record.getAdditionalActions()), 500);
            }
        }

        public final void openIgnoreOptions(AdditionalActions additionalActions) {
            // The window location of the visible ignore view anchors the tooltip.
            int[] location = new int[2];
            getIgnoreOptionsView().getLocationInWindow(location);

            ignoreOptionsWidget = new IgnoreOptionsWidget(itemView.getContext(), additionalActions.getOptions(), option -> {
                onIgnoreOptionSelected(option);
                ignoreOptionsWidget.dismissTooltip();
            });
            ignoreOptionsWidget.showToolTip(getIgnoreOptionsView(), location[0], location[1]);
        }

        public final View getIgnoreOptionsView() {
            if (ignoreOptionsForImageView.getVisibility() == View.VISIBLE) {
                return ignoreOptionsForImageView;
            } else {
                return ignoreOptionsNoImageView;
            }
        }

        /**
         * The record is read before any removal so it can still be reported afterwards.
         */
        public final void onIgnoreOptionSelected(AdditionalActions.Option option) {
            int index = getAdapterPosition() - 1;
            ArticlesFeed.Record record = articlesList.get(index);

            if (!StringUtil.isEmpty(option.getOriginId())) {
                // Removes every record whose origin ids contain the option's origin id. After a
                // removal i-- rechecks the index that now holds the next record; i + 1 adds the
                // header offset. Example: A, B match in A, B, C: A is removed at position 1, then
                // B at position 1, then C is checked.
                for (int i = 0; i < articlesList.size(); i++) {
                    ArticlesFeed.Record feedItem = articlesList.get(i);
                    if (feedItem.getOriginIds().contains(option.getOriginId())) {
                        articlesList.remove(i);
                        notifyItemRemoved(i + 1);
                        i--;
                    }
                }
            } else {
                // Without an origin id only this holder's record is removed.
                articlesList.remove(index);
                notifyItemRemoved(getAdapterPosition());
            }

            // Shared records are removed but not reported; the origin id is always passed as null
            // here.
            if (record.getInteractionStatus() != BaseRecord.InteractionStatus.SHARED) {
                onPerformSwipeAction(record.getUrlid(), null, option);
            }
        }
    }

    public void onPerformSwipeAction(String urlId, String originId, AdditionalActions.Option action) {
        listener.onItemIgnored(urlId, originId, action);
    }

    /**
     * Implemented by the host screen; the positions passed are adapter positions, which count the
     * header.
     */
    public interface Listener {
        void onHeaderClicked();

        void onArticleClicked(ArticlesFeed.Record record, int position);

        void onItemIgnored(String urlId, String originId, AdditionalActions.Option action);

        void onShareClicked(ArticlesFeed.Record record, int position);
    }
}
