/*
 * Shows a paged list of favorited tweet records in a RecyclerView, adds one footer row while a
 * next-page URL exists, and fetches more pages as the user nears the end of the list. Each row
 * shows the author's details, optional text and the first media image, loaded through Universal
 * Image Loader behind a rounded 2:1 placeholder. Touches on a row go to SwipeDetector. A tap on
 * the action button runs the main action, a tap on the author opens a profile dialog, and a far or
 * fast left swipe runs the swipe action. Both actions remove the row at once, and the failure
 * callbacks put it back at the top unless the error code is 405. After each removal or page load
 * the adapter checks whether the list is used up, then either finishes the prescription or shows
 * the empty state.
 */
package com.synora.android.prescriptionsActivity.prescriptions.favoriteTweets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.favoriteTweets.PrescriptionFavoriteTweets;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.ImageUtil;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Builds on the shared prescription adapter, which supplies the next-page URL, flow type, host
 * activity and fragment, auth uid and the perform-action calls this class uses.
 */
class FavoriteTweetsAdapter extends BasePrescriptionAdapter<PrescriptionFavoriteTweets.Record> {

    /**
     * Row view types: NORMAL for a record, AUTO_LOAD for the single footer, which always sits at
     * index recordList.size().
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_AUTO_LOAD = 2;

    /**
     * List taken from the model in the constructor; every adapter position below recordList.size()
     * is an index into it, and page loads, removals and re-adds change it in place.
     */
    private List<PrescriptionFavoriteTweets.Record> recordList;
    /**
     * Horizontal offset in pixels where the last swipe animation left a row; each
     * TranslateAnimation starts from it. All rows' detectors share it, and a removing swipe resets
     * it to 0.
     */
    private float previousX = 0;
    /**
     * The swipe detector asks this list to stop intercepting touches once a horizontal drag passes
     * 15 dp, and gives that back on ACTION_UP.
     */
    private RecyclerView recyclerView;

    private PrescriptionFavoriteTweets prescriptionFavoriteTweets;
    private FavoriteTweetsFragment favoriteTweetsFragment;
    private CoordinatorLayout coordinatorLayout;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    FavoriteTweetsAdapter(FavoriteTweetsFragment fragment, PrescriptionFavoriteTweets prescriptionFavoriteTweets) {

        super(fragment, prescriptionFavoriteTweets);
        this.favoriteTweetsFragment = fragment;
        this.prescriptionFavoriteTweets = prescriptionFavoriteTweets;
        this.recordList = prescriptionFavoriteTweets.getRecords();
        // Reads the fragment's view fields directly, so the fragment must have set its recycler
        // view and coordinator layout before it builds this adapter.
        this.recyclerView = fragment.favoriteTweetsRecycleView;
        this.coordinatorLayout = fragment.coordinatorLayout;

        imageLoader = ImageLoader.getInstance();
        // Paints a 600x300 solid placeholder in the theme color and crops it to the same rounded
        // 2:1 shape as loaded media, so the image slot keeps a similar look while loading.
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(prescriptionActivity, R.color.jufed_image_placeholder_color));
        bitmap = ImageUtil.getCropped2x1RoundedImage(bitmap, 4, fragment.getActivity());
        Drawable placeholder_image = new BitmapDrawable(prescriptionActivity.getResources(), bitmap);

        // Images are cached in memory and on disk. resetViewBeforeLoading clears a recycled
        // ImageView, so a reused row does not briefly show another tweet's image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new AnimatedBitmapDisplayer(prescriptionActivity, 300L, true, true, true, 2, 0, 0))
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .resetViewBeforeLoading(true)
                .build();

        // Counts the first page's records in the fragment's totals and the base fragment, so the
        // counters start from the records already on screen.
        fragment.updateTotalActionsCount(recordList.size());
        prescriptionFragment.onItemsAdded(recordList.size());
    }


    @Override
    public int getItemCount() {

        // The extra slot is the auto-load footer and exists only while a next-page URL is set; for
        // example, 20 records with a URL give 21 items, with the footer at position 20.
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            return recordList.size() + 1;
        } else {
            return recordList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Records fill positions 0 to size-1, so only the footer slot can equal size.
        if (position == recordList.size()) {
            return VIEW_TYPE_AUTO_LOAD;
        }
        return VIEW_TYPE_NORMAL;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any other view type, but getItemViewType only ever returns the two
        // constants above.
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        if (viewType == VIEW_TYPE_NORMAL) {
            v = inflater.inflate(R.layout.jufed_row_favorites_tweets, parent, false);
            vh = new FavoriteTweetsViewHolder(v);
        } else if (viewType == VIEW_TYPE_AUTO_LOAD) {
            v = inflater.inflate(R.layout.jufed_twitter_profile_autoload, parent, false);
            vh = new FooterViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Record rows are fully rebound below; footer rows only trigger paging.
        if (holder instanceof FavoriteTweetsViewHolder) {

            final FavoriteTweetsViewHolder favoriteTweetsViewHolder = (FavoriteTweetsViewHolder) holder;
            final PrescriptionFavoriteTweets.Record resultVo = recordList.get(position);
            // A recycled holder may still carry the fill-after translation and red strip from an
            // earlier swipe, so both are cleared before new data is bound.
            favoriteTweetsViewHolder.mainView.clearAnimation();
            favoriteTweetsViewHolder.ignore_view.setVisibility(View.GONE);

            favoriteTweetsViewHolder.userName.setText(resultVo.getTwFeedAuthor().getName());
            favoriteTweetsViewHolder.userScreenName.setText("@" + resultVo.getTwFeedAuthor().getScreenName());
            // Loads the author's HTTPS profile image, with the Twitter profile drawable passed as
            // the fallback.
            favoriteTweetsViewHolder.maskProfileImageView.setImageUrl(resultVo.getTwFeedAuthor().getProfileImageURLHttps(), Integer.valueOf(R.drawable.ic_profile_twitter));

            //Verified icon
            if (resultVo.getTwFeedAuthor().getIsVerified()) {
                favoriteTweetsViewHolder.isVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the name layout does not
                // shift between verified and unverified authors.
                favoriteTweetsViewHolder.isVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            //Post Text
            if (!StringUtil.isEmpty(resultVo.getTwFeed().getRetweetCount())) {
                favoriteTweetsViewHolder.postTextView.setText(resultVo.getTwFeed().getText());
            } else {
                favoriteTweetsViewHolder.postTextView.setVisibility(View.GONE);
            }

            //Post Image
            favoriteTweetsViewHolder.postImageView.setVisibility(View.INVISIBLE);
            // Only the first media URL is shown; a null or empty array hides the image view
            // entirely.
            String[] urls = resultVo.getTwFeed().getMediaHttpsUrls();
            if (urls != null && urls.length > 0) {

                // Reserves the expected height before loading, so the row does not jump in size
                // when the bitmap arrives.
                favoriteTweetsViewHolder.postImageView.setMinimumHeight(getBitmapHeight());
                // Each callback makes the image view visible again, so it shows the placeholder
                // from the start of loading and stays visible even when loading fails.
                imageLoader.displayImage(urls[0], favoriteTweetsViewHolder.postImageView, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        favoriteTweetsViewHolder.postImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        favoriteTweetsViewHolder.postImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Crops the loaded bitmap to the rounded 2:1 shape, shrinks the minimum
                        // height to fit it, and sets it on the view before handing the cropped
                        // bitmap to the superclass.
                        Bitmap bitmap = ImageUtil.getCropped2x1RoundedImage(loadedImage, 4, favoriteTweetsFragment.getActivity());
                        favoriteTweetsViewHolder.postImageView.setMinimumHeight(getLoadedBitmapHeight(bitmap));
                        ((ImageView) view).setImageBitmap(bitmap);
                        super.onLoadingComplete(imageUri, view, bitmap);
                        favoriteTweetsViewHolder.postImageView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                favoriteTweetsViewHolder.postImageView.setVisibility(View.GONE);
            }

            //Stats
            favoriteTweetsViewHolder.retweets_count_textview.setText(String.valueOf(resultVo.getTwFeed().getRetweetCount()));
            // Counts are shown with String.valueOf, so a null count shows as the text null.
            favoriteTweetsViewHolder.favs_count_textview.setText(String.valueOf(resultVo.getTwFeed().getFavCount()));

            ImageButton actionButton = favoriteTweetsViewHolder.actionButton;
            // Listeners are attached on every bind, so each detector always holds the record now
            // shown in this holder.
            setOnClickListeners(actionButton, favoriteTweetsViewHolder, resultVo);

            //Auto Load next page when the fifth item from the end is bound
            if ((position == (recordList.size() - 5)) && !FavoriteTweetsAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                // isRunning stops a second load from starting. With 20 records this fires when
                // position 15 is bound. With fewer than 5 records the index is negative, and only
                // binding the footer starts the load.
                runAutoloadTask();
            }
        } else if (holder instanceof FooterViewHolder) {
            //Auto Load next page if the footer is visible
            if (!FavoriteTweetsAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                // Binding the footer also means the user has reached the end, so it starts a load
                // when the list was too short for the fifth-from-last rule.
                runAutoloadTask();
            }
        }
    }


    /**
     * Each touchable part of the row gets its own SwipeDetector, so a drag can start on any of
     * them, and each keeps its own press flags and down position.
     */
    private void setOnClickListeners(final ImageButton actionButton, final FavoriteTweetsViewHolder favoriteTweetsViewHolder, final PrescriptionFavoriteTweets.Record resultVo) {

        actionButton.setOnTouchListener(new SwipeDetector(favoriteTweetsViewHolder, resultVo));

        favoriteTweetsViewHolder.maskProfileImageView.setOnTouchListener(new SwipeDetector(favoriteTweetsViewHolder, resultVo));

        favoriteTweetsViewHolder.userName.setOnTouchListener(new SwipeDetector(favoriteTweetsViewHolder, resultVo));

        favoriteTweetsViewHolder.userScreenName.setOnTouchListener(new SwipeDetector(favoriteTweetsViewHolder, resultVo));

        favoriteTweetsViewHolder.mainView.setOnTouchListener(new SwipeDetector(favoriteTweetsViewHolder, resultVo));
    }


    /**
     * Handles row gestures by hand: a drag moves mainView and shows ignore_view behind it, and the
     * release decides between dismiss, snap back, action tap and profile tap.
     */
    private class SwipeDetector implements View.OnTouchListener {

        private float downX, upX;
        private long downtime;
        /**
         * Set once this gesture has asked the list to stop intercepting, so that request is made
         * only once per drag.
         */
        private boolean motionInterceptDisallowed = false;
        private FavoriteTweetsAdapter.FavoriteTweetsViewHolder holder;
        private boolean profileviewpressed = false, actionbuttonPressed = false;
        private PrescriptionFavoriteTweets.Record record;

        SwipeDetector(FavoriteTweetsAdapter.FavoriteTweetsViewHolder viewHolder, PrescriptionFavoriteTweets.Record record) {
            this.holder = viewHolder;
            this.record = record;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true claims the gesture, so the later MOVE and UP events reach this
                // listener.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downtime = System.currentTimeMillis();
                    if (v.getId() == R.id.userImage || v.getId() == R.id.user_screen_name || v.getId() == R.id.user_name) {
                        profileviewpressed = true;
                    } else if (v.getId() == R.id.action_button) {
                        actionbuttonPressed = true;
                        // The pressed look is set by hand because this listener consumes the touch
                        // instead of the button.
                        holder.actionButton.setPressed(true);
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    // Negative when the finger moved left.
                    float deltaX = upX - downX;

                    // Speed in dp per millisecond, negative for a leftward move. For example, -140
                    // dp in 100 ms gives -1.4, which passes the -0.7 fling threshold although the
                    // distance is under 160 dp.
                    float speed = DeviceUtil.convertPixelsToDp(deltaX) / (System.currentTimeMillis() - downtime);

                    // A drag of more than 160 dp to the left runs the swipe action and slides the
                    // row 500 dp off screen; the row is removed when that animation ends.
                    if (DeviceUtil.convertPixelsToDp(deltaX) < -160) {
                        onSwipeItemAction(record);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else if (speed < -0.7f) {
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.jufed_theme_red));
                        onSwipeItemAction(record);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else {
                        // Anything shorter and slower snaps the row back to offset 0.
                        swipe(0, false);
                    }
                    if (recyclerView != null) {
                        // Hands touch interception back to the list so vertical scrolling works
                        // again after the gesture.
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }

                    // A tap counts only if its press flag survived. Any drag past 15 dp clears
                    // both flags in ACTION_MOVE, so a swipe never also fires a click.
                    if (v.getId() == R.id.action_button && actionbuttonPressed) {
                        onMainActionButtonClick(record);
                        actionbuttonPressed = false;
                        holder.actionButton.setPressed(false);
                    } else if ((v.getId() == R.id.userImage || v.getId() == R.id.user_screen_name || v.getId() == R.id.user_name) && profileviewpressed) {
                        // Passes the holder's current adapter position, which can differ from the
                        // bind position after earlier removals.
                        showUserProfile(record, holder.getAdapterPosition());
                        profileviewpressed = false;
                    }
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    upX = event.getX();
                    // The sign is reversed from ACTION_UP: positive here means the finger moved
                    // left.
                    float deltaX = downX - upX;
                    // Past 15 dp of horizontal travel the gesture becomes a drag: the list stops
                    // stealing it, and pending taps are cancelled.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15 && recyclerView != null && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        profileviewpressed = false;
                        actionbuttonPressed = false;
                    }

                    // -deltaX is the signed rightward distance, so below -160 dp the row is far
                    // enough left to be dismissed on release, and the strip turns the stronger red
                    // as a cue.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.jufed_theme_red));
                    } else {
                        holder.ignore_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.jufed_lighter_red));
                    }

                    // Follow the finger while the row is dragged to the left
                    if (deltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        // The offset is negated to pixels leftward; rightward drags are never
                        // followed.
                        swipe(-(int) deltaX, false);
                    }
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                    return false;
            }

            return true;
        }

        /**
         * Animates mainView from previousX to offset, in pixels. A repeated offset is ignored, so
         * MOVE events with no new position do not restart the animation.
         */
        private void swipe(float offset, final boolean remove) {

            if (offset == previousX) {
                return;
            }

            View animation = holder.mainView;
            final float distance = offset;
            // Only the X axis moves; each animation starts where the last one ended.
            TranslateAnimation translate = new TranslateAnimation(previousX, offset, 0, 0);

            if (remove) {
                // A removing slide takes 50 ms. Other moves take 2 ms per dp of travel; for
                // example, a 100 dp snap-back lasts 200 ms.
                translate.setDuration(50);
            } else {
                translate.setDuration((long) (2 * DeviceUtil.convertPixelsToDp(Math.abs(offset - previousX))));
            }

            // After a removal the shared offset goes back to 0, so the next gesture starts from an
            // unshifted row.
            if (!remove)
                previousX = offset;
            else
                previousX = 0;

            // Fill-after keeps the row at its final offset, because a TranslateAnimation only
            // moves the drawing and not the view's layout position.
            translate.setFillEnabled(true);
            translate.setFillAfter(true);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only an animation ending at 0 or to the right hides the red strip; left
                    // offsets leave it showing.
                    if (distance >= 0) {
                        holder.ignore_view.setVisibility(View.GONE);
                    }

                    if (remove) {
                        // The record leaves the list only after the slide-out finishes, so the row
                        // is seen moving off before the list closes the gap.
                        removeItem(record);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //do nothing
                }
            });

            animation.startAnimation(translate);

            if (offset < 0) {
                // Any left offset shows the red strip behind the moving row.
                holder.ignore_view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Starts a FavoriteTweetsAutoLoadTask for the current next-page URL; its callbacks run the
     * rest of the paging flow.
     */
    private void runAutoloadTask() {
        new FavoriteTweetsAutoLoadTask(
                new VolleyOnSuccessListener<PrescriptionBase>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionBase output) {
                        PrescriptionFavoriteTweets autoLoadResponse = (PrescriptionFavoriteTweets) output;
                        List<PrescriptionFavoriteTweets.Record> newResults = autoLoadResponse.getRecords();
                        // Removes the footer first, while recordList.size() still equals its
                        // position, then appends each new record at the end with its own insert
                        // notification.
                        hideLoadView();

                        for (PrescriptionFavoriteTweets.Record vo : newResults) {
                            int position = recordList.size();
                            recordList.add(position, vo);
                            notifyItemInserted(position);
                        }

                        favoriteTweetsFragment.updateTotalActionsCount(newResults.size());
                        // The totals grow by the page size only; the fragment counters add up
                        // across pages.
                        prescriptionFragment.onItemsAdded(newResults.size());
                        setNextPageUrl(autoLoadResponse.getNextPageUrl());
                        // If the response has another page, a new footer slot is announced after
                        // the last record, which matches the size+1 count from getItemCount.
                        if (!StringUtil.isEmpty(getNextPageUrl())) {
                            notifyItemInserted(recordList.size());
                        }

                        // An empty page with no further URL can leave the list empty, so the
                        // end-of-list check runs for the current flow.
                        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                            checkForSkipOrDone();
                        } else {
                            checkForEmptyState();
                        }
                    }
                },
                new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        // Removes the footer before the URL is cleared, so the notified item count
                        // matches getItemCount.
                        hideLoadView();
                        // The empty and done checks below need a null or empty URL, so clearing it
                        // first lets them finish the screen.
                        setNextPageUrl(null);

                        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                            checkForSkipOrDone();
                        } else {
                            checkForEmptyState();
                        }

                        // Only unhandled errors with a non-empty message reach a Snackbar.
                        if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                (Synora) prescriptionActivity.getApplicationContext(),
                favoriteTweetsFragment.getActivity(),
                getNextPageUrl(),
                getAuthUid(),
                favoriteTweetsFragment.getPrescriptionName()
        ).execute();
    }

    /**
     * Expected image height: screen width minus 80 dp, divided by 1.8. For example, a 1080 px
     * screen at 3x density gives (1080 - 240) / 1.8 = 466 px. Returns 0 when the fragment is
     * detached.
     */
    private int getBitmapHeight() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (favoriteTweetsFragment.getActivity() == null) {
            return 0;
        }
        favoriteTweetsFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        int finalImageViewWidth = deviceWidth - DeviceUtil.convertDpToPixel(80);
        int finalImageViewHeight = (int) (finalImageViewWidth / 1.8);
        return finalImageViewHeight;
    }

    /**
     * Uses the same width rule but caps the width at the bitmap's width and the height at its
     * height. For example, a 400x200 bitmap on that screen gives width 400, then 400 / 1.8 = 222,
     * capped to 200.
     */
    private int getLoadedBitmapHeight(Bitmap loadedImage) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (favoriteTweetsFragment.getActivity() == null) {
            return 0;
        }
        favoriteTweetsFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        int finalImageViewWidth = deviceWidth - DeviceUtil.convertDpToPixel(80);

        if (finalImageViewWidth > loadedImage.getWidth()) {
            finalImageViewWidth = loadedImage.getWidth();
        }

        int finalImageViewHeight = (int) (finalImageViewWidth / 1.8);

        if (finalImageViewHeight > loadedImage.getHeight()) {
            finalImageViewHeight = loadedImage.getHeight();
        }

        return finalImageViewHeight;
    }

    /**
     * Acts only on a record still in the list, and removes it at once, so a second tap cannot send
     * the action twice; the result arrives later through the success or failure callbacks.
     */
    private void onMainActionButtonClick(PrescriptionFavoriteTweets.Record twitterResultVo) {

        if (recordList.contains(twitterResultVo)) {
            onPerformMainAction(twitterResultVo, twitterResultVo.getId(), "");
            removeItem(twitterResultVo);
        }
    }

    @Override
    protected void onMainActionSuccess() {
        // Counts the completed action before the base class handles the success.
        favoriteTweetsFragment.updateCompletedActionsCount();
        super.onMainActionSuccess();
    }

    @Override
    protected void onMainActionFailed(PrescriptionFavoriteTweets.Record record, int errorCode, ErrorVo errorResponse) {
        // For any error code other than 405 the record goes back at the top of the list; with 405
        // it stays removed. The empty check runs in case the list is now empty.
        if (errorCode != 405) {
            addItem(record);
        }
        checkForEmptyState();
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            // Unhandled errors show their message in a Snackbar on the fragment's coordinator
            // layout.
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(record, errorCode, errorResponse);
    }

    /**
     * Sends the swipe action only for a record still listed. The row itself is removed later, when
     * its slide-out animation ends.
     */
    private void onSwipeItemAction(PrescriptionFavoriteTweets.Record record) {
        if (recordList.contains(record)) {
            favoriteTweetsFragment.changeSkipToDone();
            onPerformSwipeAction(record, record.getId(), false);
        }
    }

    @Override
    protected void onSkipActionFailed(PrescriptionFavoriteTweets.Record record, int errorCode, ErrorVo errorResponse) {
        // Same restore rule as the main action: any code other than 405 puts the record back at
        // the top.
        if (errorCode != 405) {
            addItem(record);
        }
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(record, errorCode, errorResponse);
    }

    /**
     * Opens the profile dialog with the author's fields and the row's adapter position, and sets
     * the fragment as its target. It logs an analytics event only for the Prescription and
     * PowerFeatureMenu flows.
     */
    private void showUserProfile(PrescriptionFavoriteTweets.Record record, int position) {

        if (recordList.contains(record)) {
            Log.d("Tap", "ItemClicked");
            PrescriptionFavoriteTweets.Record.TwFeedAuthor vo = record.getTwFeedAuthor();

            TwitterProfileDialogFragment profileDialogFragment = TwitterProfileDialogFragment.newInstance(
                    vo.getProfileImageURLHttps(),
                    vo.getName(),
                    vo.getScreenName(),
                    vo.getStatusesCount(),
                    vo.getFollowersCount(),
                    vo.getFriendsCount(),
                    vo.getDescription(),
                    vo.getId(),
                    getAuthUid(),
                    vo.getUrl(),
                    vo.getLocation(),
                    getType(),
                    null,
                    null,
                    vo.getIsVerified(),
                    vo.getIsProtected(),
                    null,
                    getFlowType().toString(),
                    getPrescriptionName(),
                    position);

            profileDialogFragment.setTargetFragment(favoriteTweetsFragment, 0);
            // getActivity() is called without a null check here, so this runs only while the
            // fragment is attached.
            profileDialogFragment.show(favoriteTweetsFragment.getActivity().getSupportFragmentManager(), "TWITTER_PROFILE_DIALOG");

            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }


    /**
     * Announces removal of the footer slot at index size without changing recordList. Callers then
     * set the next-page URL so that getItemCount matches the notified count.
     */
    public void hideLoadView() {
        int lastIndex = recordList.size();
        notifyItemRemoved(lastIndex);
    }


    /**
     * Holds the row's views, found once by id when the row is inflated and reused on every bind.
     */
    private class FavoriteTweetsViewHolder extends RecyclerView.ViewHolder {

        protected TextView userScreenName, userName;
        protected MaskImageView maskProfileImageView;
        protected TextViewPlus postTextView;
        protected ImageView postImageView, isVerifiedIcon;
        protected TextView favs_count_textview, retweets_count_textview;
        protected RelativeLayout mainView, ignore_view;
        protected ImageButton actionButton;

        FavoriteTweetsViewHolder(View convertView) {
            super(convertView);
            this.maskProfileImageView = (MaskImageView) convertView.findViewById(R.id.userImage);
            this.userName = (TextView) convertView.findViewById(R.id.user_name);
            this.userScreenName = (TextView) convertView.findViewById(R.id.user_screen_name);
            this.actionButton = (ImageButton) convertView.findViewById(R.id.action_button);
            this.favs_count_textview = (TextView) convertView.findViewById(R.id.favs_count_textview);
            this.retweets_count_textview = (TextView) convertView.findViewById(R.id.retweets_count_textview);
            this.postTextView = (TextViewPlus) convertView.findViewById(R.id.post_text_view);
            this.postImageView = (ImageView) convertView.findViewById(R.id.post_image_view);
            this.mainView = (RelativeLayout) convertView.findViewById(R.id.main_view);
            this.ignore_view = (RelativeLayout) convertView.findViewById(R.id.ignore_view);
            this.isVerifiedIcon = (ImageView) convertView.findViewById(R.id.isVerifiedIcon);
        }
    }

    /**
     * Re-inserts a record at the top, not at its old index, and refreshes the whole list; a record
     * already present is left alone.
     */
    private void addItem(PrescriptionFavoriteTweets.Record vo) {
        if (!recordList.contains(vo)) {
            recordList.add(0, vo);
            notifyDataSetChanged();
        }
    }

    /**
     * After the removal, notifyItemRangeChanged rebinds every later row, footer included, so their
     * positions stay current. For example, removing index 3 of 10 with a footer refreshes 7 items
     * starting at 3.
     */
    private void removeItem(PrescriptionFavoriteTweets.Record vo) {
        if (recordList.contains(vo)) {
            int index = recordList.indexOf(vo);

            recordList.remove(vo);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, getItemCount() - index);

            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Shows the empty state only when all four hold: no records, no load running, no next page,
     * and a fragment to show it in.
     */
    private void checkForEmptyState() {
        if (recordList.size() == 0 && !FavoriteTweetsAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && favoriteTweetsFragment != null) {
            favoriteTweetsFragment.showEmptyState();
        }
    }

    /**
     * When nothing is left, a prescription that ever fetched actions moves on through
     * skipOrDonePresc; otherwise the fragment reports that there was no data.
     */
    private void checkForSkipOrDone() {

        if (recordList.size() == 0 && !FavoriteTweetsAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (prescriptionFavoriteTweets.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionFavoriteTweets);
            } else {
                favoriteTweetsFragment.noDataStatusUpdate();
            }
        }
    }
}
