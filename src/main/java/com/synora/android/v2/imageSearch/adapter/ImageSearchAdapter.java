/*
 * Shows image search results in a RecyclerView as image cards plus a trailing loading footer, and
 * drives infinite scrolling. The footer row exists only while nextPageUrl is non-empty. Binding a
 * row within five places of the end asks the Listener for the next page, and isFetchingMoreImages
 * blocks repeat requests until onGetMoreImagesSuccess or onGetMoreImagesError runs. Each holder
 * reads the adapter's layoutType when it is created to pick list or grid styling, and both share
 * controls report the clicked record back through the Listener.
 */
package com.synora.android.v2.imageSearch.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.holder.PositionHolder;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.imageSearch.presenter.ImageSearchPresenter;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ImageSearchAdapter extends RecyclerView.Adapter {

    /**
     * Used for drawables, colors and strings when rendering the shared state, and in grid mode for
     * the card foreground.
     */
    public Context context;
    public List<ImagesFeed.Record> imagesList;
    /**
     * Non-empty means another page exists, which adds the footer row and allows pagination.
     */
    public String nextPageUrl;
    public ImageSearchPresenter.View.LayoutType layoutType;

    public ImageLoader imageLoader;
    /**
     * Built in onAttachedToRecyclerView and passed to every image load in bind.
     */
    public DisplayImageOptions highQualityImageOptions;

    public Listener listener;
    /**
     * Set when a page request starts and cleared by either callback, so a request is issued at
     * most once at a time.
     */
    public boolean isFetchingMoreImages;

    public ImageSearchAdapter(Context context, List<ImagesFeed.Record> imagesList, String nextPageUrl, ImageSearchPresenter.View.LayoutType layoutType, Listener listener) {
        this.context = context;
        this.imagesList = imagesList;
        this.nextPageUrl = nextPageUrl;
        this.layoutType = layoutType;
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 1 is an image row and type 2 is the footer, matching getItemViewType.
        if (viewType == 1) {
            View imageSearchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_search_adapter, parent, false);
            return new ImageSeachHolder(imageSearchView);
        } else {
            if (viewType == 2) {
                View loadingView = layoutInflater.inflate(R.layout.v2_loading, parent, false);
                return new FooterViewHolder(loadingView);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageSeachHolder) {
            ((ImageSeachHolder) holder).bind(imagesList.get(position));
        }
        // Prefetch threshold: with 20 images and a footer, the count is 21, so binding position 15
        // gives 21 - 16 = 5 and triggers a request.
        if (getItemCount() - (position + 1) <= 5) {
            if (!isFetchingMoreImages && !StringUtil.isEmpty(getNextPageUrl())) {
                getMoreImages();
            }
        }
    }

    /**
     * Marks the fetch as in progress before notifying the listener, so binds made in the meantime
     * do not request again.
     */
    public final void getMoreImages() {
        isFetchingMoreImages = true;
        listener.onPerformPagination();
    }

    /**
     * Order matters here. nextPageUrl is cleared first so getItemCount already excludes the footer
     * when hideLoadView removes it at the old list size. The new records are then inserted one by
     * one, and a footer is inserted again at the new end only if the response carries another page
     * URL.
     */
    public void onGetMoreImagesSuccess(ImagesFeed imagesFeedResponse) {
        isFetchingMoreImages = false;
        this.nextPageUrl = null;
        hideLoadView();
        addItems(imagesFeedResponse);
        this.nextPageUrl = imagesFeedResponse.getNextPageUrl();
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            notifyItemInserted(imagesList.size());
        }
    }

    /**
     * Clearing nextPageUrl removes the footer and stops the prefetch check from requesting again,
     * so no further pages load after a failure.
     */
    public void onGetMoreImagesError(int errorCode, ErrorVo errorVo) {
        this.isFetchingMoreImages = false;
        this.nextPageUrl = null;
        hideLoadView();
    }

    /**
     * Appends in response order and announces each insertion at its final index.
     */
    public final void addItems(ImagesFeed imagesFeedResponse) {
        for (ImagesFeed.Record record : imagesFeedResponse.getRecords()) {
            this.imagesList.add(record);
            notifyItemInserted(imagesList.size() - 1);
        }

    }

    /**
     * The footer always sits at index imagesList.size(), so this must run before new records are
     * appended.
     */
    public final void hideLoadView() {
        int loaderIndex = imagesList.size();
        notifyItemRemoved(loaderIndex);
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    @Override
    public int getItemCount() {
        // For example, 10 images with a next page URL give 11 rows, and without one give 10.
        int count = imagesList.size();
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            count = count + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last image is a footer; getItemCount creates that slot only
        // when a next page exists.
        if (position == imagesList.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Images are cached in memory, the view is cleared before each load, and the bitmap fades
        // in over 200 ms.
        highQualityImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Only stores the value; holders apply layoutType in their constructor, so holders that
     * already exist keep their earlier styling.
     */
    public void updateView(ImageSearchPresenter.View.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The flag is set at once, but the row redraw is posted 700 ms later on a Handler tied to the
     * calling thread's Looper.
     */
    public void markArticleShared(int adapterPosition) {
        imagesList.get(adapterPosition).setArticleShared(true);
        new Handler().postDelayed(() -> notifyItemChanged(adapterPosition), 700);
    }

    /**
     * Implemented by the screen: it receives share clicks with the record and its position, and
     * pagination requests.
     */
    public interface Listener {

        void onShareClicked(ImagesFeed.Record record, int position);

        void onPerformPagination();
    }

    /**
     * Inner class, so it reads the adapter's context, layoutType, listener, imageLoader and
     * imagesList directly.
     */
    public class ImageSeachHolder extends RecyclerView.ViewHolder implements PositionHolder {

        //List
        public ImageView imageview;

        public LinearLayout listAuthorLayout;
        public MaskImageView listAuthorProfile;
        public TextView listAuthorName;
        public TextView listAuthorHandle;
        public EllipsizingTextView listAuthorCaption;
        public Button listShareButton;

        //Grid
        public LinearLayout gridAuthorLayout;
        public MaskImageView gridAuthorProfile;
        public TextView gridAuthorName;
        public EllipsizingTextView gridAuthorCaption;
        public CardView gridShareLayout;
        public TextViewPlus gridShareTextView;
        public CardView cardViewContainerForImage;


        /**
         * The ButterKnife binding runs, then every view is looked up explicitly by ID. Click
         * listeners are attached before the layout-specific visibility and sizing are applied.
         */
        public ImageSeachHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            cardViewContainerForImage = itemView.findViewById(R.id.cardview_container_for_image);
            imageview = itemView.findViewById(R.id.imageview);

            listAuthorLayout = (LinearLayout) itemView.findViewById(R.id.list_authour_layout);
            listAuthorProfile = (MaskImageView) itemView.findViewById(R.id.list_profileimage);
            listAuthorName = (TextView) itemView.findViewById(R.id.list_authour_name);
            listAuthorHandle = (TextView) itemView.findViewById(R.id.list_authour_handle);
            listAuthorCaption = (EllipsizingTextView) itemView.findViewById(R.id.list_authour_caption);
            listShareButton = (Button) itemView.findViewById(R.id.item_imagereco_share_button);

            gridAuthorLayout = (LinearLayout) itemView.findViewById(R.id.grid_authour_layout);
            gridAuthorProfile = (MaskImageView) itemView.findViewById(R.id.grid_authour_profileimage);
            gridAuthorName = (TextView) itemView.findViewById(R.id.grid_authour_name);
            gridAuthorCaption = (EllipsizingTextView) itemView.findViewById(R.id.grid_authour_caption);
            gridShareLayout = (CardView) itemView.findViewById(R.id.grid_share_layout);
            gridShareTextView = (TextViewPlus) itemView.findViewById(R.id.grid_share_textview);


            setOnClickListeners();

            //UPDATE UI BASD ON LAYOUT TYPE
            switch (layoutType) {
                case LIST:
                    listAuthorLayout.setVisibility(View.VISIBLE);
                    gridAuthorLayout.setVisibility(View.GONE);

                    gridShareLayout.setVisibility(View.GONE);

                    // List mode uses a square image: no corner radius, no overlay, and a height
                    // equal to the screen width.
                    cardViewContainerForImage.setRadius(0f);
                    cardViewContainerForImage.setForeground(null);

                    int pixels = DeviceUtil.getScreenWidth();
                    cardViewContainerForImage.getLayoutParams().height = pixels;
                    break;
                case GRID:
                    gridAuthorLayout.setVisibility(View.VISIBLE);

                    listAuthorLayout.setVisibility(View.GONE);

                    gridShareLayout.setVisibility(View.VISIBLE);
                    // Grid mode uses rounded corners, a translucent color overlay and a fixed
                    // height of 700 pixels.
                    cardViewContainerForImage.setRadius(20f);
                    cardViewContainerForImage.setForeground(context.getDrawable(R.color.places_text_black_alpha_26));
                    cardViewContainerForImage.getLayoutParams().height = 700;

                    break;
                default:
                    break;
            }

        }

        /**
         * Both share controls resolve the record from getAdapterPosition at click time, so they
         * follow the row's current position rather than the position at bind time.
         */
        public final void setOnClickListeners() {
            listShareButton.setOnClickListener((v) -> {
                listener.onShareClicked(imagesList.get(getAdapterPosition()), getAdapterPosition());
            });
            gridShareLayout.setOnClickListener((v) -> {
                listener.onShareClicked(imagesList.get(getAdapterPosition()), getAdapterPosition());
            });
        }

        /**
         * Fills both the list and grid views whatever the layout, so switching visibility alone
         * never shows stale text from a recycled row.
         */
        public void bind(ImagesFeed.Record record) {
            imageLoader.displayImage(record.getImage().getHigh(), imageview, highQualityImageOptions);
            listAuthorName.setText(record.getInFeedAuthor().getFullName());
            gridAuthorName.setText(record.getInFeedAuthor().getFullName());
            listAuthorHandle.setText(record.getInFeedAuthor().getUsername());
            listAuthorCaption.setText(record.getCaption());
            gridAuthorCaption.setText(record.getCaption());
            renderArticleSharedStatus(listShareButton, gridShareTextView, record.isArticleShared());
            listAuthorProfile.setImageUrl(record.getInFeedAuthor().getProfilePicture(), R.drawable.v2_shared_default_user);
            gridAuthorProfile.setImageUrl(record.getInFeedAuthor().getProfilePicture(), R.drawable.v2_shared_default_user);
        }

        /**
         * Shared rows get a check icon, a hollow button and a transparent grid badge showing a
         * check glyph. Unshared rows get a solid blue button and a blue grid badge showing a share
         * glyph.
         */
        public final void renderArticleSharedStatus(Button listShareButton, TextViewPlus gridShareTextView, boolean articleShared) {
            if (articleShared) {
                listShareButton.setText(R.string.SHARED);
                listShareButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.check_mark_black), null, null, null);
                listShareButton.setTextColor(ContextCompat.getColor(context, R.color.content_reco_blog_shared_button_text));
                listShareButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.v2_dialog_button_blue_hollow_drawable));

                gridShareTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_transparent));
                gridShareTextView.setText(context.getString(R.string.material_icon_check_circle_outline));
            } else {
                listShareButton.setText(R.string.SHARE);
                listShareButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                listShareButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                listShareButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.v2_dialog_button_blue_solid_drawable));

                gridShareTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.publish_blue));
                gridShareTextView.setText(context.getString(R.string.material_font_share));

            }
        }
    }
}
