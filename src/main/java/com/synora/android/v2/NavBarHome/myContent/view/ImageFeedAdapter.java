/*
 * Runs a RecyclerView of image posts: a header at position 0, one row per record, and a loading
 * footer while a next-page URL exists. Binding a row near the end starts a page request through
 * MyFeedService; success appends the returned records and stores the next URL, and failure clears
 * the URL so paging stops. Rows load a small and a large image for each post, keep caption
 * expansion on the record, and pass header, share, author-profile and ignore clicks to a Listener.
 * Ignoring a row removes it, or every record sharing the chosen origin id, before the listener
 * hears of it. The image options are built in onAttachedToRecyclerView, so rows can only be bound
 * after the adapter is attached.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.v2.widget.IgnoreOptionsWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Adapter positions are list indexes plus one for the header; the footer sits at imagesList.size()
 * + 1 and exists only while nextPageUrl is non-empty.
 */
public class ImageFeedAdapter extends RecyclerView.Adapter implements MyContentAdapter<ImagesFeed.Record> {

    /**
     * Records are added and removed in place in this list.
     */
    public List<ImagesFeed.Record> imagesList;
    /**
     * Null or empty means there are no more pages: getItemCount then omits the footer and
     * onBindViewHolder starts no request.
     */
    public String nextPageUrl;
    public Listener listener;
    /**
     * Set when a request starts and cleared on success or error, so binds during a request start
     * no second one.
     */
    public boolean isFetchingMoreImages = false;
    /**
     * Both option sets stay null until onAttachedToRecyclerView builds them.
     */
    public DisplayImageOptions lowQualityImageOptions;
    public DisplayImageOptions highQualityImageOptions;
    public ImageLoader imageLoader;
    public MyFeedPresenter.View.ContentType contentType;

    public ImageFeedAdapter(List<ImagesFeed.Record> list, String nextPageUrl, Listener listener,
                            MyFeedPresenter.View.ContentType contentType) {
        this.imagesList = list;
        this.nextPageUrl = nextPageUrl;
        this.listener = listener;
        this.contentType = contentType;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The low-quality load shows a grey placeholder, caches in memory and on disk, and fades
        // over 200 ms only for images fetched from the network.
        lowQualityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(ContextCompat.getColor(recyclerView.getContext(), R.color.v2_grey_secondary)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();

        // The high-quality load has no loading placeholder and caches in memory only.
        highQualityImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // 0: header, 1: image item, 2: loading footer
        if (viewType == 0) {
            view = inflater.inflate(R.layout.v2_feed_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.v2_image_reco_item, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.v2_loading, parent, false);
            return new FooterViewHolder(view);
        }

        // Any other view type yields null; getItemViewType returns only 0, 1 or 2.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position - 1 turns the adapter position into a list index; header and footer holders
        // bind nothing but still reach the paging check below.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(imagesList.get(position - 1));
        }

        int numberOfItems = getItemCount();
        // Starts paging within five positions of the end, e.g. 20 records plus a next page give 22
        // items, and binding position 16 gives 22 - 17 = 5, which triggers a request.
        if ((numberOfItems - (position + 1)) <= 5 && !isFetchingMoreImages) {
            if (!StringUtil.isEmpty(getNextPageUrl())) {
                getMoreImages();
            }
        }
    }

    public final void getMoreImages() {
        // Flag is set before the request is sent, so rows bound while it is pending do not send it
        // again.
        isFetchingMoreImages = true;
        new MyFeedService().getMoreImagesFeed(nextPageUrl,
                (imagesFeed) -> onGetMoreArticlesSuccess(imagesFeed),
                (errorCode, errorVo) -> onGetMoreArticlesError(errorCode, errorVo)
        );
    }

    public final void onGetMoreArticlesSuccess(ImagesFeed imagesFeed) {
        isFetchingMoreImages = false;
        nextPageUrl = imagesFeed.getNextPageUrl();
        // On the last page the footer removal is signalled before the new records are added, while
        // size() + 1 is still the footer's position.
        if (StringUtil.isEmpty(nextPageUrl)) {
            hideLoadView();
        }
        addItems(imagesFeed);
    }

    public final void addItems(ImagesFeed imagesFeed) {
        for (int i = 0; i < imagesFeed.getRecords().size(); i++) {
            imagesList.add(imagesFeed.getRecords().get(i));
            // After each add, size() equals the new row's adapter position because of the header,
            // e.g. a tenth record at index 9 is position 10.
            notifyItemInserted(imagesList.size());
        }
    }

    @Override
    public void addLatestItems(List<ImagesFeed.Record> latestItems) {
        // An empty list changes nothing and signals nothing.
        if (!latestItems.isEmpty()) {
            imagesList.addAll(0, latestItems);
            // The range starts at 1 so the new rows go just after the header.
            notifyItemRangeInserted(1, latestItems.size());
        }
    }

    public final void onGetMoreArticlesError(int errorCode, ErrorVo errorVo) {
        isFetchingMoreImages = false;
        // Clearing the URL drops the footer from getItemCount and stops all further paging for
        // this adapter.
        nextPageUrl = null;
        hideLoadView();
    }

    public final void hideLoadView() {
        // imagesList.size() + 1 is the footer's adapter position.
        notifyItemRemoved(imagesList.size() + 1);
    }

    @Override
    public int getItemCount() {
        // E.g. 3 records with a next page give 5 items: header, 3 rows, footer.
        int itemCount = imagesList.size() + 1; // +1 for header
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == imagesList.size() + 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void markArticleShared(int position) {
        //adjusting for header
        imagesList.get(position - 1).setArticleShared(true);
        // Handler() uses the calling thread's Looper, so this must run on a thread that has one;
        // the row is redrawn 700 ms later at the given adapter position.
        new Handler().postDelayed(() -> {
            notifyItemChanged(position);
        }, 700);
    }

    /**
     * Passes the ignored record and the chosen option on to the host unchanged.
     */
    public void onPerformSwipeAction(String recordId, String authorId, AdditionalActions.Option option) {
        listener.onItemIgnored(recordId, authorId, option);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            View settingsIcon = itemView.findViewById(R.id.content_header_settings_icon);
            // The header layout may lack the settings icon, in which case the header takes no
            // clicks.
            if (settingsIcon != null) {
                settingsIcon.setOnClickListener(view -> listener.onHeaderClicked());
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_record_profileimage)
        public MaskImageView maskProfileImageView;
        @BindView(R.id.item_record_screenname)
        public TextView userHandler;
        @BindView(R.id.item_record_name)
        public TextView itemRecordName;
        @BindView(R.id.item_imagereco_share_button)
        public Button shareButton;
        @BindView(R.id.post_image_view)
        public ImageView postImageView;
        @BindView(R.id.post_low_quality_image_view)
        public ImageView postLowQualityImageView;
        @BindView(R.id.likes_count_textview)
        public TextView likesCountTextView;
        @BindView(R.id.comments_count_textview)
        public TextView commentsCountTextView;
        @BindView(R.id.caption_ellipsizingtextview)
        public EllipsizingTextView captionEllipsizingTextView;
        @BindView(R.id.infeedauthorprofile)
        public RelativeLayout inFeedAuthorProfile;
        @BindView(R.id.profileView)
        public RelativeLayout profileView;
        @BindView(R.id.like_image_open_btn)
        public TextViewPlus likeImageOpenBtn;
        @BindView(R.id.caption_separator)
        public View captionSeparator;
        @BindView(R.id.ignore_options)
        public TextViewPlus ignoreOptionsView;

        /**
         * Created anew on each openIgnoreOptions call and kept so the option callback can dismiss
         * it.
         */
        public IgnoreOptionsWidget ignoreOptionsWidget;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are bound before the listeners are set, because setOnClickListeners uses the
            // bound fields.
            ButterKnife.bind(this, itemView);
            setOnClickListeners();
        }

        public final void setOnClickListeners() {
            shareButton.setOnClickListener(v -> {
                // getAdapterPosition gives -1 for a holder no longer in the adapter, which becomes
                // negative here, so the click is ignored.
                int position = getAdapterPosition() - 1;
                if (position < 0) {
                    return;
                }
                ImagesFeed.Record record = imagesList.get(position);
                // The adapter position, not the list index, is passed on, matching
                // markArticleShared, which subtracts the header itself.
                listener.onShareClicked(record, getAdapterPosition());
            });

            ignoreOptionsView.setOnClickListener(view -> {
                int position = getAdapterPosition() - 1;
                if (position < 0) {
                    return;
                }
                ImagesFeed.Record record = imagesList.get(position);
                openIgnoreOptions(record.getAdditionalActions());
            });

            inFeedAuthorProfile.setOnClickListener(view -> {
                int position = getAdapterPosition() - 1;
                if (position < 0) {
                    return;
                }
                ImagesFeed.Record record = imagesList.get(position);
                listener.onAuthorProfileClicked(record.getInFeedAuthor());
            });

        }

        public void bind(ImagesFeed.Record record) {

            // For username
            if (record.getInFeedAuthor() != null) {
                userHandler.setText(record.getInFeedAuthor().getUsername());
            }

            if (record.getInFeedAuthor() != null && !StringUtil.isEmpty(record.getInFeedAuthor().getFullName())) {
                itemRecordName.setText(record.getInFeedAuthor().getFullName());
                itemRecordName.setVisibility(View.VISIBLE);
            } else {
                itemRecordName.setVisibility(View.GONE);
            }

            if (record.getInFeedAuthor() != null) {
                maskProfileImageView.setImageUrl(record.getInFeedAuthor().getProfilePicture(),
                        R.drawable.v2_shared_default_user);
            }

            // Both images are forced square at the full screen width.
            int imageWidth = DeviceUtil.getScreenWidth();
            postImageView.getLayoutParams().width = imageWidth;
            postImageView.getLayoutParams().height = imageWidth;

            postLowQualityImageView.getLayoutParams().width = imageWidth;
            postLowQualityImageView.getLayoutParams().height = imageWidth;

            // Set image
            imageLoader.displayImage(record.getImage().getSmall(),
                    postLowQualityImageView, lowQualityImageOptions);

            imageLoader.displayImage(record.getImage().getHigh(),
                    postImageView, highQualityImageOptions);

            // Old listeners are removed first so a recycled holder no longer writes to the record
            // it showed before.
            captionEllipsizingTextView.removeAllEllipsizeListener();
            // Collapsed captions show at most 3 lines; expanded ones are unlimited.
            if (record.isCaptionExpanded()) {
                captionEllipsizingTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                captionEllipsizingTextView.setMaxLines(3);
            }
            // The expansion state is stored on the record so it survives rebinding: a showing-more
            // value of true stores collapsed.
            captionEllipsizingTextView.addEllipsizeListener(
                    isShowingMore -> record.setCaptionExpanded(!isShowingMore));


            if (!StringUtil.isEmpty(record.getCaption())) {
                captionEllipsizingTextView.setVisibility(View.VISIBLE);
                captionSeparator.setVisibility(View.VISIBLE);
                captionEllipsizingTextView.setText(record.getCaption());
            } else {
                captionEllipsizingTextView.setVisibility(View.GONE);
            }

            captionSeparator.setVisibility(View.GONE);

            // Like and comment counts are hidden in every row.
            likesCountTextView.setVisibility(View.GONE);
            commentsCountTextView.setVisibility(View.GONE);

            renderArticleSharedStatus(shareButton, record.isArticleShared());

            if (record.hasIgnoreOptions()) {
                ignoreOptionsView.setVisibility(View.VISIBLE);
            } else {
                ignoreOptionsView.setVisibility(View.GONE);
            }
        }

        /**
         * Switches the button between its shared style, with icon and hollow background, and its
         * plain share style with a solid background.
         */
        public final void renderArticleSharedStatus(Button shareButton, boolean isShared) {
            if (isShared) {
                shareButton.setText(R.string.SHARED);
                shareButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(itemView.getContext(),
                                R.drawable.blog_reco_recommended), null, null, null);
                shareButton.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.content_reco_blog_shared_button_text));

                shareButton.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(),
                        R.drawable.v2_dialog_button_blue_hollow_drawable));
            } else {
                shareButton.setText(R.string.SHARE);
                shareButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                shareButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));

                shareButton.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(),
                        R.drawable.v2_dialog_button_blue_solid_drawable));

            }
        }

        public void openIgnoreOptions(AdditionalActions additionalActions) {

            // The button's position in window coordinates anchors the tooltip.
            int[] btnLocation = new int[2];
            ignoreOptionsView.getLocationInWindow(btnLocation);
            ignoreOptionsWidget = new IgnoreOptionsWidget(
                    itemView.getContext(), additionalActions.getOptions(),
                    option -> {
                        onIgnoreOptionSelected(option);
                        // The tooltip closes after the option has been handled.
                        ignoreOptionsWidget.dismissTooltip();
                    });
            ignoreOptionsWidget.showToolTip(ignoreOptionsView, btnLocation[0], btnLocation[1]);
        }

        public final void onIgnoreOptionSelected(AdditionalActions.Option option) {
            // The record is read before any removal so the listener still gets its id and author
            // afterwards.
            int position = getAdapterPosition() - 1;
            ImagesFeed.Record record = imagesList.get(position);

            if (!StringUtil.isEmpty(option.getOriginId())) {
                // Removes every record whose origin ids contain the chosen one; --i rechecks the
                // index that the next record slid into, e.g. matches at 2 and 3 are removed as 2,
                // then again 2.
                for (int i = 0; i < imagesList.size(); i++) {
                    ImagesFeed.Record article = imagesList.get(i);
                    if (article.getOriginIds().contains(option.getOriginId())) {
                        imagesList.remove(i);
                        notifyItemRemoved(i + 1);
                        --i;
                    }
                }
            } else {
                // Without an origin id only this holder's own record is removed.
                imagesList.remove(position);
                notifyItemRemoved(getAdapterPosition());
            }
            // The listener is told only for records not in SHARED status; without an author the
            // author id passed is null.
            if (!(record.getInteractionStatus() == BaseRecord.InteractionStatus.SHARED)) {
                onPerformSwipeAction(record.getId(),
                        record.getInFeedAuthor() != null ? record.getInFeedAuthor().getId() : null, option);
            }
        }

    }

    /**
     * Callbacks through which the host handles clicks and ignored records.
     */
    public interface Listener {
        void onHeaderClicked();
        void onShareClicked(ImagesFeed.Record record, int position);
        void onItemIgnored(String recordId, String authorId, AdditionalActions.Option option);
        void onAuthorProfileClicked(InFeedAuthor author);
    }

    /**
     * Read by getItemCount and the paging check; empty or null means no next page.
     */
    public String getNextPageUrl() {
        return nextPageUrl;
    }
}
