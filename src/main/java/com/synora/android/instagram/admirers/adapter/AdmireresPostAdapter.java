/*
 * Binds one admirer's Instagram posts to list rows, each showing a thumbnail, a full image, like
 * and comment counts and a caption. The rows are backed by the posts list of the entry at
 * currentUserPosition in the static AdmirersFragment.admirersVosResult, so the adapter, the
 * handler and the double-tap lookup all read and change that one list. Liking a post, by button or
 * double tap, starts an AdmirerPhotoLikeTask when a user id is known, and in every case removes
 * the row at once. setListView must be called before any like, because removing the last row hides
 * that list view.
 */
package com.synora.android.instagram.admirers.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.instagram.admirers.task.AdmirerPhotoLikeTask;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.widget.JuTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter to display the Posts of a Instagram Admirers Posts
 */

public class AdmireresPostAdapter extends ArrayAdapter<InstagramPostVo> {
    private final Activity context;
    private ImageLoader imageLoader;
    /**
     * Maps each post to its index in the posts list as of the last updatePostVos call; an entry is
     * dropped when its post is liked.
     */
    private Map<InstagramPostVo, Integer> locationToObjectmap;
    private DoubleTapGestureListener doubleTapListener;

    private GestureDetector doubleTapDetector;
    private Synora application;
    /**
     * Id of the admired Instagram user; it stays empty when it can't be read, and then likes skip
     * the request but still remove the row.
     */
    private String userId = "";
    private ListView listView;
    private DisplayImageOptions options;
    /**
     * maxImageCount is the highest row position passed to getView so far.
     */
    private int currentUserPosition, maxImageCount;
    /**
     * Position of the row touched last, read by the double-tap listener because the
     * GestureDetector callbacks don't carry a row.
     */
    private int tappedPosition;

    /**
     * Runs on the thread that created the adapter. A message with what == 1 puts msg.obj back into
     * the shared posts list at index arg1, and notifyDataSetChanged then shows it again; any other
     * code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                if (msg.what == 1) {
                    int position = msg.arg1;
                    InstagramPostVo postVo = (InstagramPostVo) msg.obj;

                    AdmirersFragment.admirersVosResult.get(currentUserPosition).getPosts().add(position, postVo);
                    notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    public AdmireresPostAdapter(final Activity context, int position) {
        // ArrayAdapter works on the given list itself, so removals through the adapter and direct
        // edits to the posts list stay in step.
        super(context, R.layout.instagram_admirers_post_row, AdmirersFragment.admirersVosResult.get(position).getPosts());
        this.context = context;
        locationToObjectmap = new HashMap<InstagramPostVo, Integer>();

        //initializing imageLoader for UIL
        imageLoader = ImageLoader.getInstance();
        currentUserPosition = position;

        // Either the result list, its entry or the user vo can be null; catching the
        // NullPointerException leaves userId empty instead of failing construction.
        try {
            userId = AdmirersFragment.admirersVosResult.get(currentUserPosition).getInstagramUserVo().getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
            userId = "";
        }

        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).displayer(new AnimatedBitmapDisplayer(context,
                        300L, true, false, false, 2, 0, 0))
                .build();

        doubleTapListener = new DoubleTapGestureListener();
        doubleTapDetector = new GestureDetector(context, doubleTapListener);
        application = (Synora) this.context.getApplication();

        maxImageCount = 0;
    }

    /**
     * Rebuilds locationToObjectmap from the current posts in order, so three posts get indices 0,
     * 1 and 2. It also requests each thumbnail from the image loader ahead of display, then
     * refreshes the rows; nothing happens when the result list or the current entry is null.
     */
    public void updatePostVos() {
        ThreadPreconditions.checkOnMainThread();

        if (AdmirersFragment.admirersVosResult != null) {

            InstagramAdmirerVo instaVo = AdmirersFragment.admirersVosResult.get(currentUserPosition);
            if (instaVo != null) {
                int i = 0;
                for (InstagramPostVo vo : instaVo.getPosts()) {
                    locationToObjectmap.put(vo, i);
                    ImageLoader.getInstance().loadImage(vo.getImageUrlThumbnail(), null);
                    i++;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * @param list
     * @Purpose : to set the object to the list view
     */
    public void setListView(ListView list) {
        // deleteCell uses this field when the last row is removed, so it has to be set before any
        // like.
        this.listView = list;

        if (getCount() == 0) {
            this.listView.setVisibility(View.GONE);
        } else {
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    public int getMaxImageCount() {
        // Gives the number of rows reached so far, counting from position 0: if getView has
        // reached position 4, this returns 5. It returns 1 even before any row is drawn, since
        // maxImageCount starts at 0.
        return maxImageCount + 1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (position > maxImageCount) {
            maxImageCount = position;
        }

        final InstagramPostVo currentPostItem = getItem(position);
        final ImageView uilImageView;
        final ImageView uilImageViewThumbnail;
        final ProgressBar progressBar;
        final Button btnLike;
        final JuTextView tvLikes, tvComments, tvCaption;

        // A recycled row with a holder reuses its views; a recycled row without a tag, or no row
        // at all, is inflated fresh and given a new holder.
        if (view != null) {
            if (view.getTag() != null) {

                ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();

                uilImageView = viewHolder.uilImageView;
                uilImageViewThumbnail = viewHolder.uilImageViewThumbnail;
                progressBar = viewHolder.progressBar;
                btnLike = viewHolder.btnLike;
                tvLikes = viewHolder.tvLikes;
                tvComments = viewHolder.tvComments;
                tvCaption = viewHolder.tvCaption;

                // Clears the previous post's bitmaps so they don't show while this row's images
                // load.
                uilImageViewThumbnail.setImageDrawable(null);
                uilImageView.setImageDrawable(null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.instagram_admirers_post_row, parent, false);

                uilImageView = (ImageView) view.findViewById(R.id.instagram_admirers_post_row_iv_image);
                uilImageViewThumbnail = (ImageView) view.findViewById(R.id.instagram_admirers_post_row_iv_thumbnail);
                progressBar = (ProgressBar) view.findViewById(R.id.instagram_admirers_post_row_progressbar);
                btnLike = (Button) view.findViewById(R.id.instagram_admirers_post_row_btn_like);
                tvLikes = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_likes);
                tvComments = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_comments);
                tvCaption = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_caption);

                // Keeps the thumbnail at least one screen width tall, so the row holds its size
                // before the image arrives.
                uilImageViewThumbnail.setMinimumHeight(application.getScreenWidth());

                //setting the tag to the converted view
                view.setTag(new ImageViewHolder(uilImageView, uilImageViewThumbnail, progressBar, btnLike,
                        tvLikes, tvComments, tvCaption));
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.instagram_admirers_post_row, parent, false);
            uilImageView = (ImageView) view.findViewById(R.id.instagram_admirers_post_row_iv_image);
            uilImageViewThumbnail = (ImageView) view.findViewById(R.id.instagram_admirers_post_row_iv_thumbnail);
            progressBar = (ProgressBar) view.findViewById(R.id.instagram_admirers_post_row_progressbar);
            btnLike = (Button) view.findViewById(R.id.instagram_admirers_post_row_btn_like);
            tvLikes = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_likes);
            tvComments = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_comments);
            tvCaption = (JuTextView) view.findViewById(R.id.instagram_admirers_post_row_tv_caption);

            uilImageViewThumbnail.setMinimumHeight(application.getScreenWidth());
            //setting the tag to the converted view
            view.setTag(new ImageViewHolder(uilImageView, uilImageViewThumbnail, progressBar, btnLike,
                    tvLikes, tvComments, tvCaption));
        }

        final ProgressBar progress = progressBar;
        // The counts are joined to an empty string so setText gets text; an int would be read as a
        // string resource id.
        tvLikes.setText("" + currentPostItem.getNoOfLikes());
        tvComments.setText("" + currentPostItem.getNoOfComments());

        // A null caption is set to empty text so a recycled row doesn't keep the old caption.
        if (currentPostItem.getCaption() != null) {
            tvCaption.setText(currentPostItem.getCaption());
        } else {
            tvCaption.setText("");
        }

        // Only the thumbnail load drives the spinner: it appears when loading starts and hides on
        // success or failure.
        imageLoader.displayImage(currentPostItem.getImageUrlThumbnail(), uilImageViewThumbnail, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                progress.setVisibility(View.GONE);
            }
        });

        // The full image loads with the loader's default options and no listener.
        imageLoader.displayImage(currentPostItem.getImageUrl(), uilImageView);

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a user id, 0.7 happiness points are added and the like task gets the post
                // and its row position. The removal below runs either way, so with an empty userId
                // the post just leaves the list.
                if (!TextUtils.isEmpty(userId)) {
                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.7f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
                    new AdmirerPhotoLikeTask(context, AdmireresPostAdapter.this, currentPostItem, position,
                            userId, application.getAccessToken(), application.getAuthId()).executeTask();
                }
                locationToObjectmap.remove(currentPostItem);
                deleteCell(currentPostItem, "Pressed Like Button");
            }
        });

        // Stores this row's position before passing the event on, so onDoubleTap knows which post
        // was tapped.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tappedPosition = position;
                return doubleTapDetector.onTouchEvent(motionEvent);
            }
        });

        return view;
    }

    /**
     * ArrayAdapter.remove takes the post out of the shared posts list and refreshes the rows; when
     * no rows are left, the list view is hidden.
     */
    private void deleteCell(final InstagramPostVo postVo, String from) {
        remove(postVo);
        if (getCount() == 0) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void insert(InstagramPostVo object, int index) {
        // Insertions through the adapter never add the object; they only record the likes-failed
        // analytics event. The handler adds to the posts list directly instead.
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_LIKES_FAILED, null);
    }

    public static class ThreadPreconditions {
        public static void checkOnMainThread() {
        }
    }

    private static class ImageViewHolder {
        public final ImageView uilImageView, uilImageViewThumbnail;
        public final ProgressBar progressBar;
        public final Button btnLike;
        public final JuTextView tvLikes, tvComments, tvCaption;

        public ImageViewHolder(ImageView imageview, ImageView imageviewThumbnail, ProgressBar spinner, Button likeBtn,
                               JuTextView likes, JuTextView comments, JuTextView caption) {
            // The main image gets a minimum height equal to the display width.
            imageview.setMinimumHeight(Synora.display.getWidth());

            uilImageView = imageview;
            uilImageViewThumbnail = imageviewThumbnail;
            progressBar = spinner;
            btnLike = likeBtn;
            tvLikes = likes;
            tvComments = comments;
            tvCaption = caption;
        }

    }

    /**
     * Receives events through doubleTapDetector, which each row's touch listener feeds.
     */
    public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the first touch lets the detector go on and report a double tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Looks up the post by the last touched position in the shared list; this matches
            // getItem for that row, because the adapter is backed by the same list.
            InstagramPostVo postVo = AdmirersFragment.admirersVosResult.get(currentUserPosition).getPosts().get(tappedPosition);
            if (!TextUtils.isEmpty(userId)) {
                SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.7f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
                new AdmirerPhotoLikeTask(context, AdmireresPostAdapter.this, postVo,
                        tappedPosition, userId, application.getAccessToken(), application.getAuthId()).executeTask();
            }
            // Same removal as the like button, whether or not a request was sent.
            locationToObjectmap.remove(postVo);
            deleteCell(postVo, "Pressed Double Tap");
            return true;
        }
    }
}
