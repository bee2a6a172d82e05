/*
 * Shows a paged list of liked-image cards in a RecyclerView and lets the user act on each card by
 * button, by double-tapping the image, or by swiping it left to skip it. The records sit in one
 * list, and when a next-page URL exists a footer row follows them. Binding a row five from the
 * end, or binding the footer, starts LikeImageAutoLoadTask, which appends records and moves the
 * footer. Every card view gets a SwipeDetector that animates the card, tells taps from drags, and
 * calls the main or swipe action. Each removal or failed action then checks whether the list has
 * run out, to show an empty state or finish the prescription.
 */
package com.synora.android.prescriptionsActivity.prescriptions.likeImages;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;
import com.synora.android.models.prescriptions.prescriptionLikeImages.InstaPrescriptionLikeImages;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.EllipsizingTextView;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.widget.profileDialogFragment.insta.InstaProfileDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Adapter over InstaPrescriptionLikeImages records; row positions 0..size-1 are records and
 * position size is the footer when more pages exist.
 */
class LikeImagesAdapter extends BasePrescriptionAdapter<InstaPrescriptionLikeImages.Record> {

    /**
     * Last horizontal translation applied by swipe(); it lives on the adapter, so every
     * SwipeDetector on every row reads and writes the same value.
     */
    private float previousX = 0.0F;
    /**
     * Time of the latest image press on any row, compared against the next press to detect a
     * double tap.
     */
    private long lastPressTime = 0L;
    /**
     * Record of the latest image press, so a double tap only counts when both presses hit the same
     * card.
     */
    private InstaPrescriptionLikeImages.Record lastPressedRecord;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private LikeImageFragment likeImagesFragment;
    /**
     * Options for the low-resolution image: placeholder colour while loading, memory and disk
     * caching.
     */
    private DisplayImageOptions lowQualityImageOptions;
    /**
     * Options for the full image: memory caching only, with no loading placeholder.
     */
    private DisplayImageOptions highQualityImageOptions;
    /**
     * Rows shown by the adapter; every insertion, removal and footer position is computed from
     * this list.
     */
    private List<InstaPrescriptionLikeImages.Record> recordList;
    private ImageLoader imageLoader;
    private InstaPrescriptionLikeImages instaPrescriptionLikeImages;

    /**
     * Holds the views of one card, looked up once per inflated layout and reused on each bind.
     */
    private class LikeImagesViewHolder extends RecyclerView.ViewHolder {
        protected TextView actionButton;
        protected TextView userHandler;
        protected MaskImageView maskProfileImageView;
        protected LinearLayout mainView;
        protected TextView likesCountTextview;
        protected TextView commentsCountTextview;
        protected EllipsizingTextView captionEllipsizingTextview;
        protected RelativeLayout infeedauthorprofile;
        protected RelativeLayout ignore_view;
        protected ImageView postImageView;
        protected ImageView postLowqualityImageView;
        protected RelativeLayout profileView;
        protected TextView itemRecordName;
        protected TextViewPlus likeImageOpenBtn;
        protected View captionSeparator;

        LikeImagesViewHolder(View itemView) {
            super(itemView);
            maskProfileImageView = (MaskImageView) itemView.findViewById(R.id.insta_profile_image);
            userHandler = (TextView) itemView.findViewById(R.id.item_record_name);
            actionButton = (TextView) itemView.findViewById(R.id.insta_action_button);
            mainView = (LinearLayout)itemView.findViewById(R.id.main_view);
            likesCountTextview = (TextView) itemView.findViewById(R.id.insta_likes_count);
            commentsCountTextview = (TextView) itemView.findViewById(R.id.insta_comment_count);
            captionEllipsizingTextview = (EllipsizingTextView) itemView.findViewById(R.id.item_recycle_caption);
            infeedauthorprofile = (RelativeLayout) itemView.findViewById(R.id.insta_author_profile);
            ignore_view = (RelativeLayout) itemView.findViewById(R.id.insta_ignore_view);
            postImageView = (ImageView) itemView.findViewById(R.id.insta_item_category_hero_image);
            postLowqualityImageView = (ImageView) itemView.findViewById(R.id.insta_item_category_lowres_image);
            profileView = (RelativeLayout)itemView.findViewById(R.id.item_record_layout);
            itemRecordName = (TextView) itemView.findViewById(R.id.insta_item_record_name);
            likeImageOpenBtn = (TextViewPlus)itemView.findViewById(R.id.insta_open_image);
            captionSeparator = itemView.findViewById(R.id.item_recycle_caption_separator);
            // The caption view's read-more label and colour are set once here, since they are the
            // same for every record.
            captionEllipsizingTextview.setReadMoreText(itemView.getContext().getString(R.string.read_more));
            captionEllipsizingTextview.setForegroundColor(ContextCompat.getColor(itemView.getContext(), R.color.text_primary_color));
        }
    }

    /**
     * Builds the image options and reports the first page's record count to the fragment and the
     * base fragment before any row is bound.
     */
    LikeImagesAdapter (LikeImageFragment likeImagesFragment, InstaPrescriptionLikeImages instaPrescriptionLikeImages) {
        super(likeImagesFragment, instaPrescriptionLikeImages);
        this.likeImagesFragment = likeImagesFragment;
        this.recyclerView = likeImagesFragment.likeImagesRecycleView;
        this.recordList = instaPrescriptionLikeImages.getRecords();
        this.instaPrescriptionLikeImages = instaPrescriptionLikeImages;
        this.coordinatorLayout = likeImagesFragment.coordinatorLayout;
        imageLoader = ImageLoader.getInstance();
        // FadeInBitmapDisplayer(200, true, false, false) fades in over 200 ms only when the bitmap
        // comes from the network, not from disk or memory cache.
        lowQualityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(ContextCompat.getColor(prescriptionActivity, R.color.placeholder_view)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();

        highQualityImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200,true, false, false))
                .resetViewBeforeLoading(true)
                .build();
        // Both counters get the first page size here; later pages add their own sizes in
        // runAutoloadTask.
        likeImagesFragment.updateTotalActionsCount(recordList.size());
        prescriptionFragment.onItemsAdded(recordList.size());
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while a next page is known, e.g. 10 records with a next URL
        // give 11 rows.
        return (!StringUtil.isEmpty(getNextPageUrl()) ? recordList.size() + 1 : recordList.size());
    }


    /**
     * The footer type only appears when getItemCount added the extra row, because otherwise no
     * position equals the list size.
     */
    @Override
    public int getItemViewType(int position) {
        // 2 = footer, 1 = item
        return (position == recordList.size()?2:1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // viewType only takes the values 1 and 2 produced by getItemViewType.
        if (viewType == 1) {
            v = inflater.inflate(R.layout.item_like_images_recycle, parent, false);
            viewHolder = new LikeImagesViewHolder(v);
        } else if (viewType == 2) {
            v = inflater.inflate(R.layout.item_likeimage_footer,parent,false);
            viewHolder = new FooterViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LikeImagesViewHolder) {
            final LikeImagesViewHolder likeImagesViewHolder = (LikeImagesViewHolder) holder;
            final InstaPrescriptionLikeImages.Record resultVo = recordList.get(position);
            // A recycled card may still be shifted or showing the red skip background from an
            // earlier swipe, because the animation keeps its end state; clear both before binding.
            likeImagesViewHolder.mainView.clearAnimation();
            likeImagesViewHolder.ignore_view.setVisibility(View.GONE);
            likeImagesViewHolder.userHandler.setText(resultVo.getInFeedAuthor().getUsername());
            if (!StringUtil.isEmpty(resultVo.getInFeedAuthor().getFullName())) {
                likeImagesViewHolder.itemRecordName.setText(resultVo.getInFeedAuthor().getFullName());
                likeImagesViewHolder.itemRecordName.setVisibility(View.VISIBLE);
            } else {
                likeImagesViewHolder.itemRecordName.setVisibility(View.GONE);
            }
            // Profile picture falls back to the placeholder drawable; the two post images load
            // separately at low and full resolution into their own views.
            likeImagesViewHolder.maskProfileImageView.setImageUrl(resultVo.getInFeedAuthor().getProfilePicture(), R.drawable.placeholder_insta);
            imageLoader.displayImage(resultVo.getInFeed().getImageUrlLowResolution(), likeImagesViewHolder.postLowqualityImageView, lowQualityImageOptions,new SimpleImageLoadingListener());
            imageLoader.displayImage(resultVo.getInFeed().getImageUrl(), likeImagesViewHolder.postImageView, highQualityImageOptions,new SimpleImageLoadingListener());
            // Holders are reused, so old listeners must go first, or they would keep writing the
            // expanded flag of records bound earlier.
            likeImagesViewHolder.captionEllipsizingTextview.removeAllEllipsizeListener();
            // The record remembers whether its caption was expanded, so scrolling away and back
            // keeps the same state; collapsed shows two lines.
            if (resultVo.isCaptionExpanded()) {
                likeImagesViewHolder.captionEllipsizingTextview.setMaxLines(Integer.MAX_VALUE);
            } else {
                likeImagesViewHolder.captionEllipsizingTextview.setMaxLines(2);
            }
            // After layout the view reports whether it ellipsized; not ellipsized means the full
            // caption is visible, which is stored as expanded.
            likeImagesViewHolder.captionEllipsizingTextview.addEllipsizeListener(ellipsized -> resultVo.setCaptionExpanded(!ellipsized));
            if (!StringUtil.isEmpty(resultVo.getInFeed().getcaption())) {
                likeImagesViewHolder.captionEllipsizingTextview.setVisibility(View.VISIBLE);
                likeImagesViewHolder.captionSeparator.setVisibility(View.VISIBLE);
                // The caption is shown as username, a space, then the caption text.
                likeImagesViewHolder.captionEllipsizingTextview.setText(resultVo.getInFeedAuthor().getUsername() + " " + resultVo.getInFeed().getcaption());
            } else {
                likeImagesViewHolder.captionEllipsizingTextview.setVisibility(View.GONE);
            }
            likeImagesViewHolder.captionSeparator.setVisibility(View.GONE);
            likeImagesViewHolder.commentsCountTextview.setText(String.valueOf(resultVo.getInFeed().getNoOfComments()));
            likeImagesViewHolder.likesCountTextview.setText(String.valueOf(resultVo.getInFeed().getNoOfLikes()));
            // A press turns the button text white, so each bind sets it back to the primary
            // colour.
            likeImagesViewHolder.actionButton.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.colorPrimary));

            TextView actionButton = likeImagesViewHolder.actionButton;
            // The listeners are attached again on every bind so they hold this holder and this
            // record, not those of an earlier bind.
            setOnClickListeners(actionButton, likeImagesViewHolder, resultVo);

            // start loading the next page when five items are left
            if (position == (recordList.size() - 5)) {
                // The running flag and the next-page check keep one load at a time and stop
                // loading after the last page.
                if (!LikeImageAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                    runAutoloadTask();
                }
            }
        }
        else if(holder instanceof FooterViewHolder){
            // Reaching the footer means the user scrolled past all records, so loading starts here
            // if it is not already running.
            if (!LikeImageAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        }
    }

    /**
     * Each view gets its own SwipeDetector, so its pressed flags and down position are separate,
     * while previousX and the double-tap fields stay shared on the adapter.
     */
    private void setOnClickListeners(TextView actionButton, LikeImagesViewHolder likeImagesViewHolder, InstaPrescriptionLikeImages.Record resultVo) {
        actionButton.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
        likeImagesViewHolder.profileView.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
        likeImagesViewHolder.userHandler.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
        likeImagesViewHolder.mainView.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
        likeImagesViewHolder.postImageView.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
        likeImagesViewHolder.likeImageOpenBtn.setOnTouchListener(new SwipeDetector(likeImagesViewHolder,resultVo));
    }

    /**
     * Requests the page at the current next-page URL, with the auth uid and prescription name, and
     * merges the result into the list on the callback.
     */
    private void runAutoloadTask() {
        new LikeImageAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response) {
                // The task answers with a PrescriptionBase, so it is cast to the concrete type.
                InstaPrescriptionLikeImages autoLoadResponse = (InstaPrescriptionLikeImages) response;
                List<InstaPrescriptionLikeImages.Record> newResults = autoLoadResponse.getRecords();
                // The footer sits at index size, so it must be removed before any record is
                // appended at that same index.
                hideLoadView();
                // Each new record is appended at the end with its own insert notice, e.g. 20
                // records plus 3 new ones insert at 20, 21 and 22.
                for (InstaPrescriptionLikeImages.Record record : newResults){
                    int position = recordList.size();
                    recordList.add(position, record);
                    notifyItemInserted(position);
                }
                likeImagesFragment.updateTotalActionsCount(newResults.size());
                prescriptionFragment.onItemsAdded(newResults.size());
                // The new next URL decides whether a footer row exists, so it has to be stored
                // before the footer is inserted again at the new end.
                setNextPageUrl(autoLoadResponse.getNextPageUrl());
                if (!StringUtil.isEmpty(getNextPageUrl())) {
                    notifyItemInserted(recordList.size());
                }
                // The end-of-list check differs by flow: the prescription flow may skip or finish,
                // while other flows show an empty state.
                if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideLoadView();
                // Clearing the next URL on error stops further loads and drops the footer from
                // getItemCount, so the empty and finish checks below can pass.
                setNextPageUrl(null);
                if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
                // A snackbar only appears for an error that is not already handled and has a
                // message to show.
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        },prescriptionActivity,getNextPageUrl(),getAuthUid(),getPrescriptionName()).execute();
    }

    /**
     * Contains the logic for handling swipe action on the card item
     * Based upon each direction of swipe, it handles the view animation
     * calls for API and data update calls
     */
    private class SwipeDetector implements View.OnTouchListener{

        /**
         * Down and latest x positions of the current gesture, used to measure how far the card
         * moved.
         */
        private float downX, upX;
        private long downtime;
        /**
         * Set once this gesture has asked the RecyclerView not to intercept, so the request is
         * sent once per drag and released on up.
         */
        private boolean motionInterceptDisallowed = false;
        /**
         * Pressed flags record which view got the down event; a drag longer than 15 dp clears them
         * so that lifting the finger is not treated as a tap.
         */
        private boolean profileviewpressed=false;
        private boolean openBtnPressed=false;
        private boolean actionbuttonPressed=false;
        private final long DOUBLE_PRESS_INTERVAL = ViewConfiguration.getLongPressTimeout();
        boolean mHasDoubleClicked = false;

        private LikeImagesViewHolder holder;
        private InstaPrescriptionLikeImages.Record instaResultVo;

        /**
         * Holds one holder and one record; both must come from the same bind for actions to hit
         * the right card.
         */
        SwipeDetector( LikeImagesViewHolder h, InstaPrescriptionLikeImages.Record instaResultVo){

            holder = h;
            this.instaResultVo = instaResultVo;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // True consumes every event except cancel, so this listener gets the whole gesture
            // from down to up.
            boolean returnVal = true;

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX=event.getX();
                    downtime = System.currentTimeMillis();
                    // Profile layout and username share one flag, so a tap on either opens the
                    // profile.
                    if (v.getId() == R.id.item_record_layout || v.getId() == R.id.item_record_name) {
                        profileviewpressed = true;
                    } else if(v.getId()==R.id.insta_action_button){
                        actionbuttonPressed = true;
                        holder.actionButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                    } else if(v.getId()==R.id.insta_open_image){
                        openBtnPressed=true;
                    } else if(v.getId() == R.id.insta_item_category_hero_image) {
                        long pressTime = System.currentTimeMillis();
                        // DOUBLE_PRESS_INTERVAL reuses the system long-press timeout as the
                        // double-tap window. lastPressTime is an adapter field shared across all
                        // rows, so the earlier press must also be on this record.
                        if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL && lastPressedRecord == instaResultVo) {
                            mHasDoubleClicked = true;
                        }
                        lastPressTime = pressTime;
                        lastPressedRecord = instaResultVo;
                    }
                    break;
                }
                // deltaX is negative for a leftward swipe, and speed is in dp per millisecond.
                case MotionEvent.ACTION_UP: {
                    upX=event.getX();
                    float deltaX = upX - downX;
                    float speed = DeviceUtil.convertPixelsToDp(deltaX) / (System.currentTimeMillis() - downtime);
                    // Example: a drag of -200 dp passes the -160 dp limit and skips the card,
                    // whatever the speed.
                    if (DeviceUtil.convertPixelsToDp(deltaX) < -160) {
                        // Swipe left (delete)
                        onSwipeItemAction(instaResultVo);
                        // The skip request is sent first; the card leaves after the 50 ms slide,
                        // when the animation listener calls removeItem.
                        swipe(DeviceUtil.convertDpToPixel((float) -500), true);
                    } else if (speed < -0.7F) {
                        // swipe left with high velocity
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.red_button_dark));
                        onSwipeItemAction(instaResultVo);
                        swipe(DeviceUtil.convertDpToPixel((float) -500), true);
                    } else {
                        // reset to default
                        swipe(0, false);
                    }
                    // Gives scrolling back to the RecyclerView once the finger lifts.
                    if (recyclerView!= null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }
                    // Taps run after the swipe handling; a tap only counts if its flag survived,
                    // meaning the finger moved less than 15 dp.
                    if(v.getId() == R.id.insta_action_button && actionbuttonPressed) {
                        onMainActionButtonClick(holder,instaResultVo);
                        actionbuttonPressed=false;
                    } else if(v.getId() == R.id.item_record_layout || v.getId() == R.id.item_record_name) {
                        if(profileviewpressed) {
                            showUserProfile(instaResultVo, holder.getAdapterPosition());
                            profileviewpressed = false;
                        }
                    } else if(v.getId() == R.id.insta_open_image && openBtnPressed) {
                        openImageInInstagram(instaResultVo);
                        openBtnPressed=false;
                    } else if (v.getId() == R.id.insta_item_category_hero_image) {
                        // The action runs on the release of the second press within the double-tap
                        // window, not on its down event.
                        if (mHasDoubleClicked) {
                            mHasDoubleClicked = false;
                            onMainActionButtonClick(holder,instaResultVo);
                        }
                    }
                    break;
                }
                // Returning false for cancel lets the event go on to other handlers; the card is
                // not reset here.
                case MotionEvent.ACTION_CANCEL: {
                    returnVal = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE : {
                    upX = event.getX();
                    // Here deltaX is down minus current, so it is positive when the finger moves
                    // left, the reverse of the up handler.
                    float deltaX = downX - upX;
                    // Past 15 dp the gesture counts as a drag: the list stops stealing the events
                    // and all pending taps are dropped.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15 && null != recyclerView && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        profileviewpressed=false;
                        openBtnPressed=false;
                        actionbuttonPressed=false;
                        mHasDoubleClicked=false;
                    }
                    // Any movement undoes the white pressed colour set on down.
                    holder.actionButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.colorPrimary));
                    // -deltaX below -160 dp means more than 160 dp to the left, the same distance
                    // the up handler uses, so red warns that letting go will skip the card.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.red_button_dark));
                    } else {
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.light_grey));
                    }
                    // Only leftward movement past 15 dp shifts the card; a rightward drag leaves
                    // it where it is.
                    if ((deltaX > 0) && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) { // swiping to left
                        swipe(-(int)deltaX,false);
                    }
                    break;
                }
            }
            return returnVal;
        }

        /**
         * Handles the swipe of Card item
         */
        private void swipe(float distance, boolean remove) {
            // Skips the animation when the card is already at the target, e.g. repeated move
            // events at the same x.
            if(distance != previousX) {
                View animationView = holder.mainView ;

                // Starts from previousX, so each step continues from where the last one stopped
                // rather than jumping back to zero.
                TranslateAnimation anim = new TranslateAnimation(previousX, distance, 0.0f, 0.0f);
                if(remove) {
                    anim.setDuration(50);
                } else {
                    // Returns and drags take 2 ms per dp moved, e.g. going back from -100 dp to 0
                    // lasts 200 ms; removals always take 50 ms.
                    long duration =(long) (2 * DeviceUtil.convertPixelsToDp(Math.abs(distance- previousX)));
                    anim.setDuration(duration);
                }
                // After a removal the offset is reset to zero, because the card goes away and the
                // next swipe must start from rest.
                if(!remove) {
                    previousX = distance;
                } else {
                    previousX = 0;
                }
                // Fill-after keeps the card at its final offset, which is why onBindViewHolder
                // clears the animation on reuse.
                anim.setFillEnabled(true);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The skip background is hidden only once a card is fully back at zero or
                        // to the right.
                        if (distance >= 0) {
                            holder.ignore_view.setVisibility(View.GONE);
                        }
                        // The record is removed only after the slide-out finishes, so the user
                        // sees the card leave.
                        if (remove) {
                            removeItem(instaResultVo);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animationView.startAnimation(anim);
                // The background behind the card shows as soon as it moves left, before the
                // animation ends.
                if (distance < 0) {
                    holder.ignore_view.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Performs the main action on the item and removes it from the list
     */

    private void onMainActionButtonClick(LikeImagesViewHolder holder, InstaPrescriptionLikeImages.Record instaResultVo) {
        // The contains check keeps a record from being acted on twice, e.g. a double tap on a card
        // already removed by the button.
        if( recordList.contains(instaResultVo)){
            holder.actionButton.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.white));
            // The main action is sent through the base adapter and the card is removed at once;
            // onMainActionFailed puts it back if the request fails.
            onPerformMainAction(instaResultVo, instaResultVo.getId(), instaResultVo.getInFeedAuthor().getId());
            removeItem(instaResultVo);
        }
    }

    @Override
    protected void onMainActionSuccess(){
        likeImagesFragment.updateCompletedActionsCount();
        super.onMainActionSuccess();
    }

    @Override
    protected void onMainActionFailed(InstaPrescriptionLikeImages.Record actionItem, int statusCode, ErrorVo errorVo) {
        // A 405 failure leaves the card removed; any other status puts it back at the top.
        if( statusCode!= 405) {
            addItem(actionItem);
        }
        // The empty check still runs, as a 405 may have left the list empty.
        checkForEmptyState();
        if (errorVo != null && !errorVo.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorVo.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(actionItem, statusCode, errorVo);
    }

    /**
     * Only sends the skip request; the slide animation removes the card afterwards.
     */
    private void onSwipeItemAction(InstaPrescriptionLikeImages.Record instaResultVo){
        if (recordList.contains(instaResultVo)) {
            onPerformSwipeAction(instaResultVo, instaResultVo.getId(), false);
        }
    }

    @Override
    protected void onSkipActionFailed(InstaPrescriptionLikeImages.Record actionItem, int statusCode, ErrorVo errorVo) {
        // As with the main action, a 405 keeps the card out of the list and other failures restore
        // it.
        if( statusCode!= 405) {
            addItem(actionItem);
        }
        if (errorVo != null && !errorVo.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorVo.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(actionItem, statusCode, errorVo);
    }

    /**
     * Opens the post link with an ACTION_VIEW intent; NEW_TASK is added because the start goes
     * through the activity reference held by the base adapter.
     */
    private void openImageInInstagram(InstaPrescriptionLikeImages.Record currentItem){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentItem.getInFeed().getPostLink()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        prescriptionActivity.startActivity(i);

    }


    /**
     * Opens the profile dialog for the record's author, passing the row position, and logs an
     * analytics event for two of the flow types.
     */
    private void showUserProfile(InstaPrescriptionLikeImages.Record instaResultVo, int position) {
        if(recordList.contains(instaResultVo)) {
            Log.d("Tap", "ItemClicked");
            InFeedAuthor instaProfileVo = instaResultVo.getInFeedAuthor();
            final InstaProfileDialogFragment profileDialogFragment = InstaProfileDialogFragment.newInstance(instaProfileVo.getProfilePicture(), instaProfileVo.getFullName(), instaProfileVo.getUsername(), instaProfileVo.getId(), getAuthUid(), false, getType(),null,null,null,getFlowType().toString(),getPrescriptionName(),position);
            // The target fragment lets the dialog report back to the list fragment.
            profileDialogFragment.setTargetFragment(likeImagesFragment, 0);
            profileDialogFragment.show(likeImagesFragment.getActivity().getSupportFragmentManager(), "INSTA_PROFILE_DIALOG");
            // Only the prescription and power-feature flows log an event; other flows open the
            // profile without one.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * The footer always sits at index size, so this must run before records are appended or it
     * would remove the wrong row.
     */
    public void hideLoadView() {

        int prevPosition = recordList.size();
        notifyItemRemoved(prevPosition);
    }

    /**
     * A restored record goes to the top and the whole list redraws; a record already in the list
     * is ignored.
     */
    private void addItem(InstaPrescriptionLikeImages.Record instaResultVo) {
        if(!recordList.contains(instaResultVo)) {
            recordList.add(0,instaResultVo);
            notifyDataSetChanged();
        }
    }

    /**
     * Complete function to remove the item from list and update the
     * dataset and state of recycle view
     */
    private void removeItem(InstaPrescriptionLikeImages.Record instaResultVo) {
        if (recordList.contains(instaResultVo)) {
            int position = recordList.indexOf(instaResultVo);
            recordList.remove(instaResultVo);
            notifyItemRemoved(position);
            // The rows after the removed one are rebound so the positions they hold in their bind,
            // such as the autoload trigger, stay right.
            notifyItemRangeChanged(position, getItemCount()-position);
            // Each removal may end the list, so the same flow-type check as after a load runs
            // here.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * The empty state shows only when no records remain, no load is running and no next page
     * exists.
     */
    private void checkForEmptyState() {
        if (recordList.size() == 0 && !LikeImageAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && null != likeImagesFragment) {
            likeImagesFragment.showEmptyState();
        }
    }

    /**
     * In the prescription flow an emptied list either hands the prescription to skipOrDonePresc,
     * when getActionTotalFetched is non-zero, or reports that there is no data.
     */
    private void checkForSkipOrDone() {
        if (recordList.size() == 0 && !LikeImageAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (instaPrescriptionLikeImages.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(instaPrescriptionLikeImages);
            } else {
                likeImagesFragment.noDataStatusUpdate();
            }
        }
    }
}
