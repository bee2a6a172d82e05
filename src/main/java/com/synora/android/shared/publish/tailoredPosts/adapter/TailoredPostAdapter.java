/*
 * Shows one preview card per platform-specific version of a post in a horizontal RecyclerView,
 * with a separate layout and view holder for each supported platform. getItemViewType maps each
 * content's Platform to a view type, and onCreateViewHolder inflates the matching layout and hands
 * the holder a callback. On each bind, the base holder fills the shared header and may raise an
 * error overlay; the subclass then fills the caption, image or link card for the content's post
 * type. Clicks travel from the holder's ViewHolderCallback to the adapter, which checks them
 * against currentlySnappedItem before reporting them through AdapterCallback. The adapter and its
 * holders share the post's content list and the account and board selections, and
 * updateAccountsList and updatePost change those and rebind.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostFacebookCaptionView;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostOverlayView;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostRecyclerView;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Adapter over tailoredPost.getContents(): position i shows content i. All holders get the same
 * card width and margin, which are computed once in the constructor from the screen width.
 */
public class TailoredPostAdapter extends RecyclerView.Adapter<TailoredPostAdapter.BaseTailoredPostViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder. Each is a
     * final int with a constant value, so the switch can use it as a case label, and each one must
     * stay distinct.
     */
    public final int TWITTER_TYPE = 0, INSTAGRAM_TYPE = 1, FACEBOOK_TYPE = 2, PINTEREST_TYPE = 3, LINKEDIN_TYPE = 4, THREADS_TYPE = 5;
    /**
     * Card width in pixels, set once in the constructor and passed to every holder created
     * afterwards.
     */
    public int cardWidth;
    /**
     * The source of every item. Both getItemCount and getItemViewType read its content list
     * directly, and updatePost changes that list in place.
     */
    public TailoredPost tailoredPost;
    /**
     * Auth uids the user has selected. Each bind passes this list to the holder, which uses it to
     * decide whether to show an account overlay.
     */
    public List<String> selectedAuthUids;
    /**
     * Selected boards in sets, keyed by string. Only the Pinterest holder's account check looks at
     * it.
     */
    public Map<String, Set<Board>> selectedPinterestBoards;
    /**
     * Margin in pixels placed on all four sides of every card. It comes from the screen_dimen_six
     * dimension.
     */
    public int cardHorizontalMargin;
    /**
     * Receives the platform-level actions that the holder callbacks turn into adapter events.
     */
    public AdapterCallback adapterCallback;
    /**
     * Position of the card the list is snapped to. -1 means no position is known yet, and in that
     * case clicks on any card act on that card instead of asking to move to it.
     */
    public int currentlySnappedItem = -1;

    /**
     * Needs the RecyclerView at construction time, both to read the margin dimension from its
     * context and to set its horizontal padding before any holder exists.
     */
    public TailoredPostAdapter(TailoredPostRecyclerView recyclerView, TailoredPost tailoredPost,
                               List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards,
                               AdapterCallback adapterCallback) {
        this.tailoredPost = tailoredPost;
        this.selectedAuthUids = selectedAuthUids;
        this.selectedPinterestBoards = selectedPinterestBoards;
        this.adapterCallback = adapterCallback;

        // Uses the screen width minus 52 dp as the space for one card. For example, if the screen
        // is 1080 px and 52 dp converts to 136 px, this gives 944 px.
        int screenWidth = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(52);
        cardHorizontalMargin = (int) recyclerView.getContext().getResources().getDimension(R.dimen.screen_dimen_six);
        // Takes both side margins off, so a card plus its margins fills screenWidth exactly. With
        // a 944 px screenWidth and a 16 px margin, the card is 944 - 32 = 912 px wide.
        cardWidth = screenWidth - (cardHorizontalMargin * 2);
        // Passes the reduced width, not the card width, to the list, which handles the padding on
        // its own side.
        recyclerView.addHorizontalPadding(screenWidth);
    }

    /**
     * Called from outside when the list settles on a card. It changes how later clicks are routed
     * in setViewHolderListeners.
     */
    public void setCurrentlySnappedItem(int currentlySnappedItem) {
        this.currentlySnappedItem = currentlySnappedItem;
    }

    /**
     * Inflates the layout for the given view type and builds the holder. The holder receives
     * cardWidth and cardHorizontalMargin so that its base constructor can size the card.
     */
    @NonNull
    @Override
    public BaseTailoredPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseTailoredPostViewHolder holder;

        // Every view type that getItemViewType can return has a case here. A type added there also
        // needs its own layout and holder here.
        switch (viewType) {
            case TWITTER_TYPE:
                View twitterView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.twitter_tailored_post_item, parent, false);
                holder = new TwitterViewHolder(twitterView, cardWidth, cardHorizontalMargin);
                break;
            case INSTAGRAM_TYPE:
                View instagramView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.instagram_tailored_post_item, parent, false);
                holder = new InstagramViewHolder(instagramView, cardWidth, cardHorizontalMargin);
                break;
            case FACEBOOK_TYPE:
                View facebookView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.facebook_tailored_post_item, parent, false);
                holder = new FacebookViewHolder(facebookView, cardWidth, cardHorizontalMargin);
                break;
            case PINTEREST_TYPE:
                View pinterestView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pinterest_tailored_post_item, parent, false);
                holder = new PinterestViewHolder(pinterestView, cardWidth, cardHorizontalMargin);
                break;
            case LINKEDIN_TYPE:
                View linkedinView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.linkedin_tailored_post_item, parent, false);
                holder = new LinkedinViewHolder(linkedinView, cardWidth, cardHorizontalMargin);
                break;
            case THREADS_TYPE:
                View threadsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.threads_tailored_post_item, parent, false);
                holder = new ThreadsViewHolder(threadsView, cardWidth, cardHorizontalMargin);
                break;
            // Reached only when a view type is not one of the six constants.
            default:
                throw new IllegalArgumentException("Unsupported View Type.");
        }

        // Sets the callback before the holder is returned. The click listeners attached in the
        // base constructor read viewHolderCallback when the click happens, so it is in place
        // before any click can arrive.
        setViewHolderListeners(holder);
        return holder;
    }

    /**
     * Connects a holder's ViewHolderCallback to adapterCallback. It turns adapter positions into
     * platforms or contents by looking them up in tailoredPost's current list.
     */
    public final void setViewHolderListeners(BaseTailoredPostViewHolder holder) {
        holder.setViewHolderCallback(new BaseTailoredPostViewHolder.ViewHolderCallback() {
            @Override
            public void onAddAccountClicked(int position) {
                // The overlay only reports a position, so the platform comes from the content at
                // that position at the moment of the click.
                adapterCallback.onAddAccountClicked(tailoredPost.getContents().get(position).getPlatform());
            }

            @Override
            public void onConnectAccountClicked(int position) {
                adapterCallback.onConnectAccountClicked(tailoredPost.getContents().get(position).getPlatform());
            }

            @Override
            public void onItemClicked(int position) {
                // A click on a card that is not the snapped one asks the host to move to that
                // card. For example, with currentlySnappedItem 0, a click on position 1 calls
                // onNextItemClicked(1), while a click on position 0, or any click while the value
                // is -1, opens the post instead.
                if (currentlySnappedItem != position && currentlySnappedItem != -1) {
                    adapterCallback.onNextItemClicked(position);
                } else {
                    // Passes the content at that position to the host as well as the index.
                    adapterCallback.onPostItemClicked(position, tailoredPost.getContents().get(position));
                }
            }

            @Override
            public void onItemErrorOverlayClicked(BaseTailoredPostViewHolder holder, TailoredPostOverlayView.OverlayErrorType errorType) {
                // Applies the same snap rule to overlay taps, so an error on a card next to the
                // snapped one first moves the list to it instead of starting the action.
                if (currentlySnappedItem != holder.getAdapterPosition() && currentlySnappedItem != -1) {
                    adapterCallback.onNextItemClicked(holder.getAdapterPosition());
                } else {
                    // The holder maps the error type back onto this callback. For GENERIC_ERROR
                    // and ADD_IMAGE that leads back to onItemClicked, where the position now
                    // equals the snapped item and onPostItemClicked is called.
                    holder.onOverlayViewClicked(errorType);
                }
            }
        });
    }

    /**
     * Every bind receives the adapter's current selections, so after updateAccountsList the
     * overlays are worked out again from the new values.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseTailoredPostViewHolder holder, int position) {
        holder.bind(tailoredPost.getContents().get(position), selectedAuthUids, selectedPinterestBoards);
    }

    /**
     * One card per content entry. An empty content list shows no cards.
     */
    @Override
    public int getItemCount() {
        return tailoredPost.getContents().size();
    }

    /**
     * Chooses the view type from the content's platform. Two contents for the same platform share
     * a type and can reuse each other's holders.
     */
    @Override
    public int getItemViewType(int position) {
        Platform platform = tailoredPost.getContents().get(position).getPlatform();

        switch (platform) {
            case TWITTER:
                return TWITTER_TYPE;
            case INSTAGRAM:
                return INSTAGRAM_TYPE;
            case FACEBOOK:
                return FACEBOOK_TYPE;
            case PINTEREST:
                return PINTEREST_TYPE;
            case LINKEDIN:
                return LINKEDIN_TYPE;
            case THREADS:
                return THREADS_TYPE;
            // Throws for any platform without a card type. The message includes the platform's
            // value.
            default:
                throw new IllegalArgumentException("Platform Type not supported, Platform: " +
                        tailoredPost.getContents().get(position).getPlatform().getValue());
        }
    }

    /**
     * Replaces the selection references instead of copying them. It then rebinds every position so
     * each card checks its account overlay again.
     */
    public void updateAccountsList(List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
        this.selectedAuthUids = selectedAuthUids;
        this.selectedPinterestBoards = selectedPinterestBoards;
        // Rebinds the range from 0 to the current size, which covers every card now in the list.
        notifyItemRangeChanged(0, tailoredPost.getContents().size());
    }

    /**
     * Swaps in new content for a platform at the same index and rebinds only that card. If no
     * entry has the platform, nothing changes, and if several do, only the first is replaced.
     */
    public void updatePost(TailoredPost.Content content) {
        for (int i = 0; i < tailoredPost.getContents().size(); i++) {
            TailoredPost.Content localContent = tailoredPost.getContents().get(i);
            // Compares by platform identity, so the new content must carry the platform of the
            // card it replaces.
            if (localContent.getPlatform() == content.getPlatform()) {
                // Removing and then inserting at i keeps the list's size and order, so every other
                // position stays valid.
                tailoredPost.getContents().remove(i);
                tailoredPost.getContents().add(i, content);
                notifyItemChanged(i);
                // Stops at the first match, so the loop cannot run on after the list has been
                // changed.
                break;
            }
        }
    }

    /**
     * Card for Threads. It lays out text, image and link-card posts, and it shares its field names
     * and layout ids with the LinkedIn holder apart from the platform prefix.
     */
    static public class ThreadsViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.tailored_post_threads_caption_textview)
        public EllipsizingTextView statusTextView;

        @BindView(R.id.tailored_post_link_container)
        public LinearLayout linkContainer;

        @BindView(R.id.tailored_post_threads_card_container)
        public PercentRelativeLayout cardContainer;

        @BindView(R.id.tailored_post_threads_card_imageview)
        public ImageView cardImageView;

        @BindView(R.id.tailored_post_threads_card_link_title_textview)
        public TextView cardLinkTitleTextView;

        @BindView(R.id.tailored_post_threads_card_link_url_textview)
        public TextView cardLinkUrlTextView;

        @BindView(R.id.tailored_post_threads_play_btn)
        public FrameLayout playBtn;

        @BindView(R.id.aspect_ratio_view)
        public RelativeLayout aspectRatioView;

        @BindView(R.id.tailored_post_image_link_container)
        public LinearLayout imageLinkContainer;

        @BindView(R.id.tailored_post_threads_image_container)
        public PercentRelativeLayout imageContainer;

        @BindView(R.id.tailored_post_threads_image_imageview)
        public RoundedImageView imageView;

        @BindView(R.id.tailored_post_threads_image_card_link_title_textview)
        public TextViewPlus threadsImageTitle;

        @BindView(R.id.tailored_post_threads_image_card_link_url_textview)
        public TextViewPlus threadsImageUrl;

        public ThreadsViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);
        }

        /**
         * Runs the base bind first, so the header is filled and the account overlay has been
         * decided. A failed rule therefore shows GENERIC_ERROR only when no account overlay is
         * already showing.
         */
        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            // Attaches the listener again on every bind. It reads the position when clicked, so a
            // recycled holder reports its current position.
            statusTextView.setOnClickListener(view -> viewHolderCallback.onItemClicked(getAdapterPosition()));

            checkForInvalidErrorState(content);

            // Threads captions are limited to five lines both folded and unfolded, with no bold
            // first word.
            statusTextView.setMaxLines(5);
            statusTextView.setUnfoldedMaxLines(5);
            statusTextView.setBoldFirstWord(false);

            // Each post type shows one of the two containers, the link card or the image block,
            // and hides the other. Text posts hide both.
            TailoredPost.Content.PostType postType = content.getPostType();
            switch (postType) {
                case TEXT:
                    handleTextPost(content);
                    break;
                case IMAGE:
                    handleImagePost(content);
                    break;
                case CARD:
                    handleCardPost(content);
                    break;
                // For any other post type, it logs an error with the content as JSON and leaves
                // the views as they were.
                default:
                    Timber.e(new IllegalStateException(), "Unhandled state for twitter post reached ," +
                            "content: %s", new Gson().toJson(content));
                    break;
            }
        }

        /**
         * Shows only the caption. Both media containers are hidden, so a recycled holder shows no
         * image or card from an earlier bind.
         */
        public final void handleTextPost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());
            cardContainer.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }

        /**
         * Shows the caption above the image and, when there is preview text, also puts it as a
         * title in the strip under the image. The strip's host line appears only for remote
         * images.
         */
        public final void handleImagePost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());

            // Resets the strip views first, because this holder may be reused and only the
            // branches below turn them back on.
            threadsImageTitle.setVisibility(View.GONE);
            threadsImageUrl.setVisibility(View.GONE);
            imageLinkContainer.setVisibility(View.GONE);

            cardContainer.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);

            // Applies the aspect ratio to aspectRatioView and shows cardImageView, even though the
            // card container stays hidden for image posts.
            showImageView();

            // The preview text becomes the strip title. With any non-empty text, the strip is
            // visible below the image.
            if(!StringUtil.isEmpty(content.getPreviewText())){
                threadsImageTitle.setText(content.getPreviewText());
                threadsImageTitle.setVisibility(View.VISIBLE);

                imageLinkContainer.setVisibility(View.VISIBLE);
            }

            // A local image wins over a remote one, and only the first image of either list is
            // shown.
            if (content.hasLocalImages()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLocalImages().get(0).getCompressedImageUri())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);

                // Rounds all four corners only when no strip sits under the image. This happens
                // for a local image with empty preview text.
                if(imageLinkContainer.getVisibility() != View.VISIBLE){
                    imageView.setRoundCorners(RoundedImageView.Corner.ALL);
                }
            } else if (content.hasRemoteImage()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getImages().get(0).getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);

                if (content.getImages().get(0).showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }

                // Parses the image address to get its host. For example, a high-resolution address
                // on cdn.example.com shows cdn.example.com in the strip.
                Uri uri = Uri.parse(content.getImages().get(0).getHigh());
                String host = uri.getHost();

                threadsImageUrl.setText(host);
                threadsImageUrl.setVisibility(View.VISIBLE);

                imageLinkContainer.setVisibility(View.VISIBLE);

                // The strip is always shown in this branch, so only the top corners are rounded
                // and the image joins the strip below it.
                imageView.setRoundCorners(RoundedImageView.Corner.TOP);
            }

            // Hides the link container, which belongs to link cards only.
            linkContainer.setVisibility(View.GONE);
        }

        /**
         * Builds the link preview card. It shows the domain of the first URL found in the text,
         * the link title when there is one, and the link image with its play button when the link
         * has an image.
         */
        public final void handleCardPost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());

            cardContainer.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);

            linkContainer.setVisibility(View.VISIBLE);

            // Uses the first URL in the text, whereas the Twitter card uses the last one.
            cardLinkUrlTextView.setText(content.getFirstMatchingUrlFromText().getDomain());

            // An empty title hides the title line instead of leaving a blank row.
            if (!StringUtil.isEmpty(content.getLink().getTitle())) {
                cardLinkTitleTextView.setText(content.getLink().getTitle());
                cardLinkTitleTextView.setVisibility(View.VISIBLE);
            } else {
                cardLinkTitleTextView.setVisibility(View.GONE);
            }

            // If there is no link image, hideImageView lets the card shrink to its text lines.
            if (content.hasLink() && content.getLink().hasImage()) {
                showImageView();

                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLink().getImage().getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                if (content.getLink().getImage().showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            } else {

                // Turns off the percent sizing so the container takes only the height of its
                // content.
                hideImageView();
                playBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Sizes aspectRatioView by percentage: full parent width, with the height worked out from
         * the aspect ratio. The parent of aspectRatioView must be a PercentRelativeLayout, or the
         * cast fails.
         */
        public final void showImageView() {
            cardImageView.setVisibility(View.VISIBLE);

            // Changes the existing params object in place instead of setting new params, which is
            // why requestLayout is needed below.
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            // PercentLayoutHelper computes the height as width divided by aspectRatio. For
            // example, a 900 px wide parent and a ratio of 1.5 give a 600 px high view.
            layoutParams.getPercentLayoutInfo().widthPercent = 1f;
            // With both bases set to 1, a percent value in the resource becomes a plain factor, so
            // 150% reads as 1.5.
            layoutParams.getPercentLayoutInfo().aspectRatio = itemView.getResources()
                    .getFraction(R.dimen.tailored_post_facebook_card_aspect_ratio, 1, 1);
            // Zero sizes let the percent values decide both dimensions when the layout is
            // measured.
            layoutParams.height = 0;
            layoutParams.width = 0;

            // Without this, the changed params would apply only at some later layout pass.
            aspectRatioView.requestLayout();
        }

        /**
         * Undoes showImageView. Negative percent values switch percent sizing off, and the plain
         * sizes take over.
         */
        public final void hideImageView() {
            cardImageView.setVisibility(View.GONE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            // -1 marks the width percent and aspect ratio as unset, so PercentLayoutHelper leaves
            // this view's size alone.
            layoutParams.getPercentLayoutInfo().widthPercent = -1;
            layoutParams.getPercentLayoutInfo().aspectRatio = -1;
            // Full width, and a height that follows the content, as with ordinary layout params.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Needed for the same reason as in showImageView: the params were changed in place.
            aspectRatioView.requestLayout();
        }

        /**
         * Hides the caption when the text is empty, so an empty caption takes no space on the
         * card.
         */
        public final void showTextIfPresent(String text) {
            if (!StringUtil.isEmpty(text)) {
                statusTextView.setText(text);
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                statusTextView.setVisibility(View.GONE);
            }
        }

        /**
         * The base holder uses this for the header title, the account check and the platform
         * lookup when choosing the overlay type.
         */
        @Override
        public Platform getPlatform() {
            return Platform.THREADS;
        }
    }

    /**
     * Card for LinkedIn. It matches the Threads holder step for step, with LinkedIn layout ids,
     * and its fields are bound the same way.
     */
    static public class LinkedinViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.tailored_post_linkedin_caption_textview)
        public EllipsizingTextView statusTextView;

        @BindView(R.id.tailored_post_link_container)
        public LinearLayout linkContainer;

        @BindView(R.id.tailored_post_linkedin_card_container)
        public PercentRelativeLayout cardContainer;

        @BindView(R.id.tailored_post_linkedin_card_imageview)
        public ImageView cardImageView;

        @BindView(R.id.tailored_post_linkedin_card_link_title_textview)
        public TextView cardLinkTitleTextView;

        @BindView(R.id.tailored_post_linkedin_card_link_url_textview)
        public TextView cardLinkUrlTextView;

        @BindView(R.id.tailored_post_linkedin_play_btn)
        public FrameLayout playBtn;

        @BindView(R.id.aspect_ratio_view)
        public RelativeLayout aspectRatioView;

        @BindView(R.id.tailored_post_image_link_container)
        public LinearLayout imageLinkContainer;

        @BindView(R.id.tailored_post_linkedin_image_container)
        public PercentRelativeLayout imageContainer;

        @BindView(R.id.tailored_post_linkedin_image_imageview)
        public RoundedImageView imageView;

        @BindView(R.id.tailored_post_linkedin_image_card_link_title_textview)
        public TextViewPlus linkedinImageTitle;

        @BindView(R.id.tailored_post_linkedin_image_card_link_url_textview)
        public TextViewPlus linkedinImageUrl;

        public LinkedinViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);
        }

        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            statusTextView.setOnClickListener(view -> viewHolderCallback.onItemClicked(getAdapterPosition()));

            // Only raises GENERIC_ERROR if the account check in super.bind left the overlay
            // hidden.
            checkForInvalidErrorState(content);

            statusTextView.setMaxLines(5);
            statusTextView.setUnfoldedMaxLines(5);
            statusTextView.setBoldFirstWord(false);

            TailoredPost.Content.PostType postType = content.getPostType();
            // TEXT hides both media containers, IMAGE shows the image block and CARD shows the
            // link card. Any other type is logged and leaves the views as they were.
            switch (postType) {
                case TEXT:
                    handleTextPost(content);
                    break;
                case IMAGE:
                    handleImagePost(content);
                    break;
                case CARD:
                    handleCardPost(content);
                    break;
                default:
                    Timber.e(new IllegalStateException(), "Unhandled state for twitter post reached ," +
                            "content: %s", new Gson().toJson(content));
                    break;
            }
        }

        public final void handleTextPost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());
            cardContainer.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }

        /**
         * The preview text appears as the caption and, when not empty, also as the strip title
         * under the image. A remote image adds its host to the strip and rounds only the top
         * corners.
         */
        public final void handleImagePost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());

            linkedinImageTitle.setVisibility(View.GONE);
            linkedinImageUrl.setVisibility(View.GONE);
            imageLinkContainer.setVisibility(View.GONE);

            cardContainer.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);

            showImageView();

            if(!StringUtil.isEmpty(content.getPreviewText())){
                linkedinImageTitle.setText(content.getPreviewText());
                linkedinImageTitle.setVisibility(View.VISIBLE);

                imageLinkContainer.setVisibility(View.VISIBLE);
            }

            // The first local image wins. A local image with no preview text has no strip under it
            // and gets all four corners rounded.
            if (content.hasLocalImages()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLocalImages().get(0).getCompressedImageUri())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);

                if(imageLinkContainer.getVisibility() != View.VISIBLE){
                    imageView.setRoundCorners(RoundedImageView.Corner.ALL);
                }
            } else if (content.hasRemoteImage()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getImages().get(0).getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);

                if (content.getImages().get(0).showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }

                // The host shown in the strip comes from the remote image's own address, not from
                // any link in the text.
                Uri uri = Uri.parse(content.getImages().get(0).getHigh());
                String host = uri.getHost();

                linkedinImageUrl.setText(host);
                linkedinImageUrl.setVisibility(View.VISIBLE);

                imageLinkContainer.setVisibility(View.VISIBLE);

                imageView.setRoundCorners(RoundedImageView.Corner.TOP);
            }

            linkContainer.setVisibility(View.GONE);
        }

        /**
         * Link card with the domain of the first URL in the text, an optional title line and an
         * optional link image with its play button.
         */
        public final void handleCardPost(TailoredPost.Content content) {
            showTextIfPresent(content.getPreviewText());

            cardContainer.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);

            linkContainer.setVisibility(View.VISIBLE);

            cardLinkUrlTextView.setText(content.getFirstMatchingUrlFromText().getDomain());

            if (!StringUtil.isEmpty(content.getLink().getTitle())) {
                cardLinkTitleTextView.setText(content.getLink().getTitle());
                cardLinkTitleTextView.setVisibility(View.VISIBLE);
            } else {
                cardLinkTitleTextView.setVisibility(View.GONE);
            }

            // Without a link image, hideImageView removes the percent sizing so the card collapses
            // to its text.
            if (content.hasLink() && content.getLink().hasImage()) {
                showImageView();

                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLink().getImage().getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                if (content.getLink().getImage().showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            } else {
                hideImageView();
                playBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Full parent width, height from the card aspect-ratio fraction, and zero sizes so percent
         * sizing decides. requestLayout applies the params that were changed in place.
         */
        public final void showImageView() {
            cardImageView.setVisibility(View.VISIBLE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = 1f;
            layoutParams.getPercentLayoutInfo().aspectRatio = itemView.getResources()
                    .getFraction(R.dimen.tailored_post_facebook_card_aspect_ratio, 1, 1);
            layoutParams.height = 0;
            layoutParams.width = 0;

            aspectRatioView.requestLayout();
        }

        /**
         * Negative percent values turn percent sizing off, and match-parent width with
         * wrap-content height take over again.
         */
        public final void hideImageView() {
            cardImageView.setVisibility(View.GONE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = -1;
            layoutParams.getPercentLayoutInfo().aspectRatio = -1;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            aspectRatioView.requestLayout();
        }

        /**
         * Hides the caption for empty text so no empty space is left above the card.
         */
        public final void showTextIfPresent(String text) {
            if (!StringUtil.isEmpty(text)) {
                statusTextView.setText(text);
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                statusTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public Platform getPlatform() {
            return Platform.LINKEDIN;
        }
    }

    /**
     * Card for Facebook. Its caption is a TailoredPostFacebookCaptionView, and images and link
     * cards share one CardView. Image posts use it flat and link posts give it an elevation.
     */
    static public class FacebookViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.tailored_post_facebook_caption_view)
        public TailoredPostFacebookCaptionView statusTextView;

        @BindView(R.id.tailored_post_link_container)
        public LinearLayout linkContainer;

        @BindView(R.id.tailored_post_facebook_card_container)
        public CardView cardContainer;

        @BindView(R.id.tailored_post_facebook_card_imageview)
        public ImageView cardImageView;

        @BindView(R.id.tailored_post_facebook_card_link_title_textview)
        public TextView cardLinkTitleTextView;

        @BindView(R.id.tailored_post_facebook_card_link_url_textview)
        public TextView cardLinkUrlTextView;

        @BindView(R.id.tailored_post_facebook_play_btn)
        public FrameLayout playBtn;

        @BindView(R.id.aspect_ratio_view)
        public RelativeLayout aspectRatioView;

        public FacebookViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);
        }

        /**
         * Same order as the other card holders: base header and account overlay, caption click
         * listener, failed-rule overlay, then post-type handling. The caption gets no line limits
         * here.
         */
        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            statusTextView.setOnClickListener(view -> viewHolderCallback.onItemClicked(getAdapterPosition()));

            // Reached only after the account check, so a failed rule shows only when no account
            // overlay is showing.
            checkForInvalidErrorState(content);

            TailoredPost.Content.PostType postType = content.getPostType();
            switch (postType) {
                case TEXT:
                    handleTextPost(content);
                    break;
                case IMAGE:
                    handleImagePost(content);
                    break;
                case CARD:
                    handleCardPost(content);
                    break;
                default:
                    Timber.e(new IllegalStateException(), "Unhandled state for twitter post reached ," +
                            "content: %s", new Gson().toJson(content));
                    break;
            }
        }

        /**
         * Hands the preview text to the caption view and hides the media card.
         */
        public final void handleTextPost(TailoredPost.Content content) {
            statusTextView.setStatus(content.getPreviewText());
            cardContainer.setVisibility(View.GONE);
        }

        /**
         * Shows the first local image, or else the first remote image, inside the card container
         * with elevation 0, so the image looks part of the post and not a raised link preview.
         */
        public final void handleImagePost(TailoredPost.Content content) {
            statusTextView.setStatus(content.getPreviewText());

            cardContainer.setVisibility(View.VISIBLE);
            // Elevation is set on every bind because link posts set it to a non-zero value on this
            // same view, and a recycled holder would otherwise keep it.
            cardContainer.setCardElevation(0);

            // Sizes the image area with the card aspect-ratio fraction before the image loads, so
            // its height is fixed while the load is pending.
            showImageView();
            if (content.hasLocalImages()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLocalImages().get(0).getCompressedImageUri())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);
            } else if (content.hasRemoteImage()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getImages().get(0).getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                if (content.getImages().get(0).showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            }

            // Hides the title and domain rows, which belong to link cards only.
            linkContainer.setVisibility(View.GONE);
        }

        /**
         * Raised link card showing the domain of the first URL in the text, the link title if it
         * is non-empty, and the link image if there is one.
         */
        public final void handleCardPost(TailoredPost.Content content) {
            statusTextView.setStatus(content.getPreviewText());

            cardContainer.setVisibility(View.VISIBLE);
            // Reads the elevation from a dimension resource, so it scales with screen density.
            cardContainer.setCardElevation(itemView.getContext().getResources()
                    .getDimension(R.dimen.tailored_post_facebook_card_elevation));

            linkContainer.setVisibility(View.VISIBLE);

            // The domain comes from the first URL matched in the post text, as on Threads and
            // LinkedIn.
            cardLinkUrlTextView.setText(content.getFirstMatchingUrlFromText().getDomain());

            if (!StringUtil.isEmpty(content.getLink().getTitle())) {
                cardLinkTitleTextView.setText(content.getLink().getTitle());
                cardLinkTitleTextView.setVisibility(View.VISIBLE);
            } else {
                cardLinkTitleTextView.setVisibility(View.GONE);
            }

            if (content.hasLink() && content.getLink().hasImage()) {
                showImageView();

                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLink().getImage().getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                if (content.getLink().getImage().showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            } else {
                hideImageView();
                playBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Full-width image area whose height comes from the card aspect-ratio fraction. It follows
         * the same percent-layout steps as the other holders.
         */
        public final void showImageView() {
            cardImageView.setVisibility(View.VISIBLE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = 1f;
            layoutParams.getPercentLayoutInfo().aspectRatio = itemView.getResources()
                    .getFraction(R.dimen.tailored_post_facebook_card_aspect_ratio, 1, 1);
            layoutParams.height = 0;
            layoutParams.width = 0;

            aspectRatioView.requestLayout();
        }

        /**
         * Clears the percent sizing so the area wraps its content when there is no image.
         */
        public final void hideImageView() {
            cardImageView.setVisibility(View.GONE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = -1;
            layoutParams.getPercentLayoutInfo().aspectRatio = -1;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            aspectRatioView.requestLayout();
        }

        /**
         * Used by the base holder for the header, the account check and the overlay type.
         */
        @Override
        public Platform getPlatform() {
            return Platform.FACEBOOK;
        }
    }

    /**
     * Card for Pinterest. It shows an image with optional edit and product header parts, and it
     * decides whether an account is selected from the chosen boards, not from auth uids.
     */
    static public class PinterestViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.tailored_post_header_container)
        public ViewGroup headerContainer;

        @BindView(R.id.tailored_post_pinterest_imageview)
        public ImageView imageView;

        @BindView(R.id.tailored_post_edit_icon)
        public View editIcon;

        @BindView(R.id.tailored_post_pinterest_edit_image_icon)
        public TextViewPlus editImageIcon;

        @BindView(R.id.tailored_post_pinterest_caption_textview)
        public EllipsizingTextView captionTextView;

        @BindView(R.id.tailored_post_pinterest_play_btn)
        public FrameLayout playBtn;

        @BindView(R.id.tailored_price_pinterest_product_title_textview)
        public TextView productTitleTextView;

        @BindView(R.id.tailored_price_pinterest_product_price_textview)
        public TextView productPriceTextView;

        /**
         * ButterKnife has already bound this subclass's fields in the base constructor, so the
         * caption can be set up here. These settings never change, so they are applied once and
         * not on every bind.
         */
        public PinterestViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);
            captionTextView.setBoldFirstWord(false);
            captionTextView.setMaxLines(3);
            captionTextView.setUnfoldedMaxLines(3);
        }

        /**
         * The base bind shows the platform icon and title, and this bind hides them again. The
         * overlays are then checked in order: accounts in super.bind, then a missing image, then a
         * failed rule. The first one that shows wins.
         */
        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            // Pinterest cards show no platform header row.
            tailoredPostPlatformIcon.setVisibility(View.GONE);
            tailoredPostUsernameTextView.setVisibility(View.GONE);

            // Must come before checkForInvalidErrorState so that a missing image takes priority
            // over a generic error.
            checkForImageError(content);
            checkForInvalidErrorState(content);

            handleEditIcon();
            handleImageHeaders(content);
            handleImage(content);
            handleCaption(content);
        }

        /**
         * Gives the edit icon an oval background in white_80. The drawable is built again on each
         * bind.
         */
        public final void handleEditIcon(){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(ContextCompat.getColor(editImageIcon.getContext(), R.color.white_80));

            ViewCompat.setBackground(editImageIcon, gradientDrawable);
        }

        /**
         * Shows the product header only when the content reports property meta and actually has
         * it.
         */
        public final void handleImageHeaders(TailoredPost.Content content){
            if(content.isPropertyMetaAvailable()){
                headerContainer.setVisibility(View.VISIBLE);

                // The meta carries no product details to fill in; without one there is no header.
                if (content.getPropertyMeta() == null) {
                    headerContainer.setVisibility(View.GONE);
                }
            } else {
                headerContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Raises ADD_IMAGE when the content has no image at all, unless an account overlay is
         * already visible.
         */
        public final void checkForImageError(TailoredPost.Content content) {
            if (!isOverlayErrorVisible()) {
                if (!content.hasAnyImage()) {
                    tailoredPostOverlayView.setOverlayErrorType(TailoredPostOverlayView.OverlayErrorType.ADD_IMAGE);
                    tailoredPostOverlayView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Loads the first local image, or else the first remote image. With no image it shows the
         * placeholder colour and no play button, so a recycled holder shows nothing left over from
         * another post.
         */
        public final void handleImage(TailoredPost.Content content) {
            if (content.hasAnyImage()) {
                if (content.hasLocalImages()) {
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(content.getLocalImages().get(0).getCompressedImageUri())
                            .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imageView);
                } else if (content.hasRemoteImage()) {
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(content.getImages().get(0).getHigh())
                            .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imageView);

                    if (content.getImages().get(0).showPlayButton()) {
                        playBtn.setVisibility(View.VISIBLE);
                    } else {
                        playBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                // Hides the play button that a previous video item bound to this holder may have
                // turned on.
                playBtn.setVisibility(View.GONE);
                imageView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                        R.color.tailored_post_image_placeholder)));
            }
        }

        /**
         * Uses the full text, not the preview text that the link-card holders use. Empty text
         * hides the caption.
         */
        public final void handleCaption(TailoredPost.Content content) {
            if (!StringUtil.isEmpty(content.getText())) {
                captionTextView.setText(content.getText());
                captionTextView.setVisibility(View.VISIBLE);
            } else {
                captionTextView.setVisibility(View.GONE);
            }
        }

        /**
         * The base holder passes this to the auth lookup, but this holder's own
         * isAnyAccountSelected override does not call that lookup.
         */
        @Override
        public Platform getPlatform() {
            return Platform.PINTEREST;
        }

        /**
         * Counts the card as having an account when at least one board set is non-empty. The auth
         * uid list is ignored. For example, {a: {}, b: {board}} gives true, while {a: {}}, an
         * empty map or null give false.
         */
        @Override
        public boolean isAnyAccountSelected(List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            // A null or empty map falls through to false, so the base class shows an ADD_ACCOUNT
            // or CONNECT_ACCOUNT overlay.
            if (selectedPinterestBoards != null && selectedPinterestBoards.size() > 0) {
                for (Set<Board> boards : selectedPinterestBoards.values())
                    if (boards.size() > 0) {
                        return true;
                    }
            }
            return false;
        }
    }

    /**
     * Card for Instagram. It shows the image first, then a three-line caption and an optional
     * location in the header in place of the placeholder text.
     */
    static public class InstagramViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.tailored_post_instagram_imageview)
        public ImageView imageView;

        @BindView(R.id.tailored_post_instagram_caption_textview)
        public EllipsizingTextView captionTextView;

        @BindView(R.id.tailored_post_instagram_play_btn)
        public FrameLayout playBtn;

        /**
         * Caption limits are set once at creation. The fields are already bound because the base
         * constructor ran ButterKnife.bind.
         */
        public InstagramViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);
            init();
        }

        /**
         * Three lines folded and unfolded, with no bold first word. Because this is set in the
         * constructor, binds do not change it.
         */
        public final void init() {
            captionTextView.setMaxLines(3);
            captionTextView.setUnfoldedMaxLines(3);
            captionTextView.setBoldFirstWord(false);
        }

        /**
         * Overlay order: accounts in super.bind, then a missing image, then a failed rule. The
         * first overlay shown blocks the later checks.
         */
        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            // Placed before checkForInvalidErrorState so that ADD_IMAGE is shown instead of
            // GENERIC_ERROR when both apply.
            checkForImageError(content);
            checkForInvalidErrorState(content);

            handleImage(content);
            handleCaption(content);
            handleLocation(content);
        }

        /**
         * Shows the first local image, or else the first remote image with its play-button flag.
         * With no image it shows the placeholder colour and hides the play button.
         */
        public final void handleImage(TailoredPost.Content content) {
            if (content.hasAnyImage()) {
                if (content.hasLocalImages()) {
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(content.getLocalImages().get(0).getCompressedImageUri())
                            .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imageView);
                } else if (content.hasRemoteImage()) {
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(content.getImages().get(0).getHigh())
                            .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                    R.color.tailored_post_image_placeholder)))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imageView);

                    if (content.getImages().get(0).showPlayButton()) {
                        playBtn.setVisibility(View.VISIBLE);
                    } else {
                        playBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                playBtn.setVisibility(View.GONE);
                imageView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                        R.color.tailored_post_image_placeholder)));
            }
        }

        /**
         * Shows the full text. Empty or missing text hides the caption.
         */
        public final void handleCaption(TailoredPost.Content content) {
            if (!StringUtil.isEmpty(content.getText())) {
                captionTextView.setText(content.getText());
                captionTextView.setVisibility(View.VISIBLE);
            } else {
                captionTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs after the base bind, which turned the dummy header text on and the location off.
         * Here the dummy text is always hidden, and the location appears when it has a name.
         */
        public final void handleLocation(TailoredPost.Content content) {
            headerDummyText.setVisibility(View.GONE);

            // A location with an empty name counts as no location.
            if (content.getLocation() != null
                    && !StringUtil.isEmpty(content.getLocation().getName())) {
                headerLocationView.setText(content.getLocation().getName());
                headerLocationView.setVisibility(View.VISIBLE);
            } else {
                headerLocationView.setVisibility(View.GONE);
            }
        }

        /**
         * Shows ADD_IMAGE when the content has no image, unless an account overlay is already up.
         */
        public final void checkForImageError(TailoredPost.Content content) {
            if (!isOverlayErrorVisible()) {
                if (!content.hasAnyImage()) {
                    tailoredPostOverlayView.setOverlayErrorType(TailoredPostOverlayView.OverlayErrorType.ADD_IMAGE);
                    tailoredPostOverlayView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Used by the base holder for the header title and the account check.
         */
        @Override
        public Platform getPlatform() {
            return Platform.INSTAGRAM;
        }
    }

    /**
     * Card for Twitter. A tweet text view sits above one rounded card image area, which is used
     * both for image posts and for link cards. The area's height comes from the Twitter post
     * aspect ratio.
     */
    static public class TwitterViewHolder extends BaseTailoredPostViewHolder {
        @BindView(R.id.aspect_ratio_view)
        public RelativeLayout aspectRatioView;

        @BindView(R.id.tailored_post_link_container)
        public LinearLayout linkContainer;

        @BindView(R.id.tailored_post_twitter_tweet_textview)
        public TextViewPlus tweetTextView;

        @BindView(R.id.tailored_post_twitter_card_container)
        public RelativeLayout cardContainer;

        @BindView(R.id.tailored_post_twitter_card_imageview)
        public RoundedImageView cardImageView;

        @BindView(R.id.tailored_post_twitter_card_link_title_textview)
        public TextView cardLinkTitleTextView;

        @BindView(R.id.tailored_post_twitter_card_link_url_textview)
        public TextView cardLinkUrlTextView;

        @BindView(R.id.tailored_post_twitter_play_btn)
        public FrameLayout playBtn;

        /**
         * Fields are bound by the base constructor, so the tweet text view can be set up here
         * once.
         */
        public TwitterViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView, cardWidth, cardMargin);

            // Links in the tweet are not underlined and cannot be clicked, so taps reach the
            // card's click listeners.
            tweetTextView.setUnderLinesLinks(false);
            tweetTextView.linksClickable(false);
        }

        /**
         * Only the failed-rule overlay is checked after the base account check. There is no
         * missing-image check for Twitter.
         */
        @Override
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            super.bind(content, selectedAuthUids, selectedPinterestBoards);

            // Shows GENERIC_ERROR only when the account check left the overlay hidden.
            checkForInvalidErrorState(content);

            TailoredPost.Content.PostType postType = content.getPostType();
            switch (postType) {
                case TEXT:
                    handleTextPost(content);
                    break;
                case IMAGE:
                    handleImagePost(content);
                    break;
                case CARD:
                    handleCardPost(content);
                    break;
                default:
                    Timber.e(new IllegalStateException(), "Unhandled state for twitter post reached ," +
                            "content: %s", new Gson().toJson(content));
                    break;
            }
        }

        /**
         * Unlike the image and card posts, the text stays visible even when empty. The card image
         * and its container are hidden.
         */
        public final void handleTextPost(TailoredPost.Content content) {
            tweetTextView.setText(content.getPreviewText());
            tweetTextView.setVisibility(View.VISIBLE);
            // Clears the percent sizing before hiding the card, so a recycled holder does not keep
            // a tall empty area.
            hideImageView();
            cardContainer.setVisibility(View.GONE);
        }

        /**
         * Puts the first local image, or else the first remote image, in the card image area with
         * all corners rounded, and hides the link title and domain rows.
         */
        public final void handleImagePost(TailoredPost.Content content) {
            if (!StringUtil.isEmpty(content.getPreviewText())) {
                tweetTextView.setText(content.getPreviewText());
                tweetTextView.setVisibility(View.VISIBLE);
            } else {
                tweetTextView.setVisibility(View.GONE);
            }

            // The card container also holds the image for image posts. Text posts are the only
            // ones that hide it.
            cardContainer.setVisibility(View.VISIBLE);
            showImageView();
            // All corners are rounded because image posts have no link rows under the image.
            cardImageView.setRoundCorners(RoundedImageView.Corner.ALL);

            if (content.hasLocalImages()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLocalImages().get(0).getCompressedImageUri())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);
            } else if (content.hasRemoteImage()) {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getImages().get(0).getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                if (content.getImages().get(0).showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            }

            linkContainer.setVisibility(View.GONE);
        }

        /**
         * Link card under the tweet text. It shows the domain of the last URL in the text, the
         * link title if there is one, and the link image with top-rounded corners if the link has
         * an image.
         */
        public final void handleCardPost(TailoredPost.Content content) {
            if (!StringUtil.isEmpty(content.getPreviewText())) {
                tweetTextView.setText(content.getPreviewText());
                tweetTextView.setVisibility(View.VISIBLE);
            } else {
                tweetTextView.setVisibility(View.GONE);
            }

            cardContainer.setVisibility(View.VISIBLE);
            linkContainer.setVisibility(View.VISIBLE);

            // Show the domain of the last url in the text
            cardLinkUrlTextView.setText(content.getLastMatchingUrlFromText().getDomain());

            if (!StringUtil.isEmpty(content.getLink().getTitle())) {
                cardLinkTitleTextView.setText(content.getLink().getTitle());
                cardLinkTitleTextView.setVisibility(View.VISIBLE);
            } else {
                cardLinkTitleTextView.setVisibility(View.GONE);
            }

            // Load the link preview image
            if (content.hasLink() && content.getLink().hasImage()) {
                showImageView();

                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(content.getLink().getImage().getHigh())
                        .placeholder(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .error(new ColorDrawable(ContextCompat.getColor(itemView.getContext(),
                                R.color.tailored_post_image_placeholder)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(cardImageView);

                // Only the top corners are rounded, so the image meets the title and domain rows
                // below it.
                cardImageView.setRoundCorners(RoundedImageView.Corner.TOP);

                if (content.getLink().getImage().showPlayButton()) {
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
            } else {

                // With no link image, the card area wraps to its text rows and the play button is
                // hidden.
                hideImageView();
                playBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Full width, with height = width / aspect ratio from the Twitter post fraction. For
         * example, 900 px wide at a ratio of 2 gives 450 px. The parent of aspectRatioView must be
         * a PercentRelativeLayout for the cast to work.
         */
        public final void showImageView() {
            cardImageView.setVisibility(View.VISIBLE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = 1f;
            // With both bases set to 1, a percent resource value becomes a plain factor, so 200%
            // reads as 2.
            layoutParams.getPercentLayoutInfo().aspectRatio = itemView.getResources()
                    .getFraction(R.dimen.tailored_post_twitter_post_aspect_ratio, 1, 1);
            layoutParams.height = 0;
            layoutParams.width = 0;

            aspectRatioView.requestLayout();
        }

        /**
         * Negative values switch percent sizing off, and the view goes back to match-parent width
         * and wrap-content height. requestLayout applies the params that were changed in place.
         */
        public final void hideImageView() {
            cardImageView.setVisibility(View.GONE);

            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = -1;
            layoutParams.getPercentLayoutInfo().aspectRatio = -1;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            aspectRatioView.requestLayout();
        }

        @Override
        public Platform getPlatform() {
            return Platform.TWITTER;
        }
    }

    /**
     * Common part of every card: sizing, the shared header, click wiring and the error overlay.
     * Each overlay check acts only while no overlay is visible, so bind must reset the overlay
     * before any check runs.
     */
    static public abstract class BaseTailoredPostViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tailored_post_item_container)
        public RelativeLayout itemContainer;

        @BindView(R.id.tailored_post_scrollview)
        public ScrollView scrollView;

        @BindView(R.id.content_container)
        public LinearLayout contentContainer;

        @BindView(R.id.tailored_post_platform_icon)
        public TextViewPlus tailoredPostPlatformIcon;

        @BindView(R.id.tailored_post_username)
        public TextViewPlus tailoredPostUsernameTextView;

        @BindView(R.id.tailored_post_dummy_container)
        public FrameLayout tailoredPostDummyContainer;

        @BindView(R.id.dummy_text)
        public TextViewPlus headerDummyText;

        @BindView(R.id.tailored_post_location_textview)
        public TextViewPlus headerLocationView;

        @BindView(R.id.tailored_post_overlay_view)
        public TailoredPostOverlayView tailoredPostOverlayView;

        /**
         * Set by the adapter right after construction. The click listeners read it at click time,
         * so a click before it is set would find it null.
         */
        public ViewHolderCallback viewHolderCallback;

        /**
         * Binds the views, makes the scrollbar stay visible when the screen size value is under 4,
         * and then sizes the card and attaches the listeners.
         */
        public BaseTailoredPostViewHolder(@NonNull View itemView, int cardWidth, int cardMargin) {
            super(itemView);
            // ButterKnife binds by the runtime class, so subclass fields are also bound here. This
            // is why subclass constructors can use them right after super().
            ButterKnife.bind(this, itemView);

            // Keep the scrollbar visible on small screens
            if (DeviceUtil.getScreenSize() < 4) {
                scrollView.setScrollbarFadingEnabled(false);
            }

            // Runs after binding, because it attaches listeners to bound views.
            initView(cardWidth, cardMargin);
        }

        /**
         * Sizes the card to cardWidth with cardMargin on every side. The layout root must be a
         * CardView.
         */
        public final void initView(int cardWidth, int cardMargin) {
            CardView cardView = (CardView) itemView;
            // LinearLayout params are margin params, so the width and all four margins are set
            // together. With a 912 px width and 16 px margins, each card takes up 944 px across.
            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout
                    .LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardLayoutParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);
            cardView.setLayoutParams(cardLayoutParams);

            setListeners();
        }

        /**
         * These listeners are attached once per holder. Each one reads the position and callback
         * only when it fires.
         */
        public final void setListeners() {
            // Any tap on the content area goes to the same item-click path as a caption tap, where
            // the snap rule decides what happens.
            contentContainer.setOnClickListener(view -> viewHolderCallback.onItemClicked(getAdapterPosition()));

            // Only the first child of the dummy container gets a listener, so that container must
            // have at least one child.
            tailoredPostDummyContainer.getChildAt(0)
                    .setOnClickListener(view -> viewHolderCallback.onItemClicked(getAdapterPosition()));

            // Passes the holder itself, so the adapter can compare its current position with the
            // snapped item and call onOverlayViewClicked on it.
            tailoredPostOverlayView.setOverlayOnClickListener(overlayErrorType ->
                    viewHolderCallback.onItemErrorOverlayClicked(this, overlayErrorType));
        }

        /**
         * Each subclass names its own platform. It is used for the header title, the auth lookup
         * and the platform background.
         */
        public abstract Platform getPlatform();

        /**
         * Resets the header and the overlay, fills the platform icon and title, and then runs the
         * account check. Subclasses call this first, so the account overlay takes priority over
         * their own checks.
         */
        public void bind(TailoredPost.Content content, List<String> selectedAuthUids,
                         Map<String, Set<Board>> selectedPinterestBoards) {
            // Hides any overlay left from an earlier bind. Each check below shows an overlay only
            // when none is visible, so without this reset a recycled holder would keep an old
            // error.
            tailoredPostOverlayView.setVisibility(View.GONE);

            // Dummy text on, location off, as the default header. Instagram later swaps these
            // around when there is a location.
            headerDummyText.setVisibility(View.VISIBLE);
            headerLocationView.setVisibility(View.GONE);

            tailoredPostPlatformIcon.setText(content.getPlatform().getAsset().getIcomoonIcon());
            // Builds the title by putting the platform display name in place of the ~{platform}
            // placeholder in the PLATFORM_PREVIEW string.
            tailoredPostUsernameTextView.setText(itemView.getContext().getResources()
                    .getString(R.string.PLATFORM_PREVIEW)
                    .replace("~{platform}", getPlatform().getDisplayName()));

            // The background comes from the content's platform, while the title uses
            // getPlatform(). For the cards this adapter creates, the two match.
            ViewCompat.setBackground(tailoredPostPlatformIcon, ContextCompat.getDrawable(tailoredPostPlatformIcon.getContext(),
                    getPlatformIconBackground(content.getPlatform())));

            tailoredPostPlatformIcon.setVisibility(View.VISIBLE);
            tailoredPostUsernameTextView.setVisibility(View.VISIBLE);

            // Decides between ADD_ACCOUNT, CONNECT_ACCOUNT and no account overlay.
            checkForAccountsError(selectedAuthUids, selectedPinterestBoards);
        }

        /**
         * Maps a platform to its icon background drawable. Threads reuses the X background that
         * Twitter uses, and any other platform returns -1.
         */
        public final int getPlatformIconBackground(Platform platform) {
            switch (platform) {
                case TWITTER: {
                    return R.drawable.tailored_post_x_icon_bg;
                }
                case INSTAGRAM: {
                    return R.drawable.tailored_post_instagram_icon_bg;
                }
                case THREADS: {
                    return R.drawable.tailored_post_x_icon_bg;
                }
                case FACEBOOK: {
                    return R.drawable.tailored_post_facebook_icon_bg;
                }
                case PINTEREST: {
                    return R.drawable.tailored_post_pinterest_icon_bg;
                }
                case LINKEDIN: {
                    return R.drawable.tailored_post_linkedin_icon_bg;
                }
            }
            return -1;
        }

        /**
         * Subclass checks call this before raising an overlay, so the first overlay shown during a
         * bind stays.
         */
        public boolean isOverlayErrorVisible() {
            return tailoredPostOverlayView.getVisibility() == View.VISIBLE;
        }

        /**
         * When nothing is selected for this card, it picks ADD_ACCOUNT if the user has at least
         * one auth on this platform and CONNECT_ACCOUNT if there are none. For example, two
         * connected accounts with none selected give ADD_ACCOUNT.
         */
        public final void checkForAccountsError(List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards) {
            if (!isOverlayErrorVisible()) {
                if (!isAnyAccountSelected(selectedAuthUids, selectedPinterestBoards)) {
                    // Reads the auth list from the profile singleton, so the user details must
                    // already be loaded when a card binds.
                    if (UserProfileManager.getInstance().getUserDetailVo().getAuths()
                            .getPlatformAuths(getPlatform()).size() > 0) {
                        tailoredPostOverlayView.setOverlayErrorType(TailoredPostOverlayView.OverlayErrorType.ADD_ACCOUNT);
                    } else {
                        tailoredPostOverlayView.setOverlayErrorType(TailoredPostOverlayView.OverlayErrorType.CONNECT_ACCOUNT);
                    }

                    tailoredPostOverlayView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Default check: true when any selected auth uid maps to this card's platform, with the
         * mapping done by PublishPostUtil. Pinterest overrides this to look at boards instead.
         */
        public boolean isAnyAccountSelected(List<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoards){
            boolean sourcePlatformPresent = false;

            // Stops at the first matching platform. An empty selection gives false.
            for (Platform platform : PublishPostUtil.getSelectedPlatforms(selectedAuthUids)) {
                if (platform == getPlatform()) {
                    sourcePlatformPresent = true;
                    break;
                }
            }

            return sourcePlatformPresent;
        }

        /**
         * Shows GENERIC_ERROR when the content has a failed rule, unless an account or image
         * overlay is already visible.
         */
        public final void checkForInvalidErrorState(TailoredPost.Content content) {
            if (!isOverlayErrorVisible()) {
                if (content.hasFailedRule()) {
                    tailoredPostOverlayView.setOverlayErrorType(TailoredPostOverlayView.OverlayErrorType.GENERIC_ERROR);
                    tailoredPostOverlayView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Called once by the adapter in onCreateViewHolder.
         */
        public final void setViewHolderCallback(ViewHolderCallback callback) {
            this.viewHolderCallback = callback;
        }

        /**
         * Turns the overlay type into a callback. Connect and add go to the account handlers, and
         * generic and image errors go to the item-click path, which opens the post through the
         * adapter.
         */
        public final void onOverlayViewClicked(@Nullable TailoredPostOverlayView.OverlayErrorType overlayErrorType) {
            switch (overlayErrorType) {
                case CONNECT_ACCOUNT: {
                    viewHolderCallback.onConnectAccountClicked(getAdapterPosition());
                    break;
                }

                case ADD_ACCOUNT: {
                    viewHolderCallback.onAddAccountClicked(getAdapterPosition());
                    break;
                }
                // Both cases are handled by opening the post, just as a tap on the card would.
                case GENERIC_ERROR:
                case ADD_IMAGE: {
                    viewHolderCallback.onItemClicked(getAdapterPosition());
                    break;
                }
            }
        }

        /**
         * Events a card reports to the adapter. All of them except the overlay event carry the
         * position at click time.
         */
        public interface ViewHolderCallback {
            void onConnectAccountClicked(int adapterPosition);

            void onAddAccountClicked(int adapterPosition);

            void onItemClicked(int adapterPosition);

            /**
             * Carries the holder, not a position, so the adapter can apply the snap rule and then
             * pass the action back to onOverlayViewClicked.
             */
            void onItemErrorOverlayClicked(BaseTailoredPostViewHolder holder, @Nullable TailoredPostOverlayView.OverlayErrorType overlayErrorType);
        }
    }

    /**
     * What the host of this adapter must handle. Account actions arrive as platforms, and clicks
     * arrive as positions, with the content included when the post should be opened.
     */
    public interface AdapterCallback {
        void onConnectAccountClicked(Platform platform);

        void onAddAccountClicked(Platform platform);

        /**
         * Called when a card that is the snapped one, or any card while no snap is known, is
         * tapped or its generic or image error is tapped.
         */
        void onPostItemClicked(int position, TailoredPost.Content content);

        /**
         * Called when a card other than the snapped one is tapped, so the host can move the list
         * to that position.
         */
        void onNextItemClicked(int position);
    }
}
