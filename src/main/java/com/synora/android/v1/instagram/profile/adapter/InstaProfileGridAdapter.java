/*
 * Feeds a grid with post thumbnails, loaded through the shared image loader, with a progress bar
 * shown in each cell while loading. Each cell is a square sized from the parent's width. update()
 * takes a fetched feed result and adds its posts to the front of the list. It also toggles
 * children of a separately supplied progress view to show the loading state, a no-media message,
 * error text or a link to more posts. setProgressView must be called before update() for those
 * views to change. The constructor's list becomes the live backing list and is mutated in place.
 */
package com.synora.android.v1.instagram.profile.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.instagram.admirers.adapter.AdmirersPostAdapter;
import com.synora.android.v1.instagram.vo.InstagramFeedElementsVo;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InstaProfileGridAdapter extends BaseAdapter  {

    /**
     * getCount and getItem read this directly, so it must be non-null.
     */
    private List<InstagramFeedElementsVo> feed=null;
    private FragmentActivity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set through setProgressView; update() finds its loading layout, spinner, status text and
     * go-to-Instagram children by id.
     */
    private View progressView;

    public InstaProfileGridAdapter(FragmentActivity activity, ArrayList<InstagramFeedElementsVo> feed){
        this.feed=feed;
        this.activity=activity;
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached on disk, decoded at a power-of-two sample size and shown through
        // the animated displayer.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new AnimatedBitmapDisplayer(this.activity, 300, true, false, false, 2, 0, 0))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public int getCount() {
        return feed.size();
    }

    @Override
    public Object getItem(int i) {
        return feed.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell posts apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ImageViewHolder holder;
        // A square a third of the parent's width minus 5 pixels; a 900 px wide grid gives 900/3 -
        // 5 = 295 px cells.
        int size = (viewGroup.getWidth()/3) - 5;
        InstagramFeedElementsVo item = feed.get(position);
        String imageUrl;
        // New cells get a holder stored in the view tag; recycled cells reuse it instead of
        // binding again.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.v1_instagram_profile_grid_element, viewGroup, false);
            holder = new ImageViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        // Layout params are set on every call, so recycled cells are resized to the current width
        // too.
        holder.image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        imageUrl = item.getThumbnail_image();
        final String finalImageUrl = imageUrl;
        // The listener captures this call's holder, so the spinner it toggles is the one in this
        // cell.
        imageLoader.displayImage(imageUrl, holder.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                holder.progressBar.setVisibility(View.GONE);
                // On failure the same URL is retried with the loader's default options and no
                // listener, so a second failure does not come back here.
                imageLoader.displayImage(finalImageUrl, holder.image);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                holder.progressBar.setVisibility(View.GONE);
                // If loading ends but the view still has no drawable, the image is displayed again
                // with default options.
                if(holder.image.getDrawable() == null) imageLoader.displayImage(finalImageUrl, holder.image);
            }
        });
        return view;
    }

    public void update(InstagramFeedVo vo) {
        // Only a result without an error code changes the list.
        if(vo != null && vo.getBuffrErrorCode() == null) {
            // The list and notifyDataSetChanged touch the attached grid, so this must run on the
            // main thread.
            AdmirersPostAdapter.ThreadPreconditions.checkOnMainThread();
            if(vo.getFeed() != null) {
                if (!vo.getFeed().isEmpty()) {
                    // Inserting at 0, 1, 2… keeps the new posts in order ahead of older ones:
                    // existing [x] plus new [a, b] gives [a, b, x].
                    int i = 0;
                    for (InstagramFeedElementsVo response : vo.getFeed()) {
                        feed.add(i, response);
                        i++;
                    }
                    if (this.progressView != null)
                        this.progressView.findViewById(R.id.instagram_profile_layout_progress).setVisibility(View.GONE);
                    // A batch of 20 or more posts shows the go-to-Instagram link; 19 or fewer
                    // hides it.
                    if (vo.getFeed().size() >= 20) {
                        this.progressView.findViewById(R.id.instagram_profile_tv_go_to_insta).setVisibility(View.VISIBLE);
                    } else
                        this.progressView.findViewById(R.id.instagram_profile_tv_go_to_insta).setVisibility(View.GONE);

                } else { // no instagramUser post
                    // With an empty feed, the progress area stays visible with its spinner hidden
                    // and shows the NO_MEDIA text instead.
                    if (this.progressView != null) {
                        this.progressView.setVisibility(View.VISIBLE);
                        this.progressView.findViewById(R.id.instagram_profile_layout_progress).setVisibility(View.VISIBLE);
                        this.progressView.findViewById(R.id.instagram_profile_progress).setVisibility(View.GONE);
                        this.progressView.findViewById(R.id.instagram_profile_tv_go_to_insta).setVisibility(View.GONE);
                        ((TextView) this.progressView.findViewById(R.id.instagram_profile_tv_progress)).setText(activity.getString(R.string.NO_MEDIA));
                    }
                }
            }
            // This runs even for an empty or null feed, so the grid redraws whenever a result
            // arrives without an error.
            notifyDataSetChanged();
        } else if(vo != null && vo.getBuffrErrorCode() != null) {
            if(this.progressView != null) {
                this.progressView.setVisibility(View.VISIBLE);
                this.progressView.findViewById(R.id.instagram_profile_layout_progress).setVisibility(View.VISIBLE);
                this.progressView.findViewById(R.id.instagram_profile_progress).setVisibility(View.GONE);
                ((TextView) this.progressView.findViewById(R.id.instagram_profile_tv_progress)).setText(vo.getMessage());
            }
        }
    }

    public class ImageViewHolder {
        /**
         * Filled by the generated ViewBinding class when ButterKnife.bind runs in the constructor.
         */
        @BindView(R.id.instagram_profile_grid_element_imageView)ImageView image;
        @BindView(R.id.instagram_profile_grid_element_progressbar)ProgressBar progressBar;
        public ImageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

}
