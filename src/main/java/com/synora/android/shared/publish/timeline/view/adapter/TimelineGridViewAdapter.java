/*
 * Shows timeline posts as grid thumbnails in a RecyclerView and asks the Listener for the next
 * page as the user scrolls near the end. updateData appends a page while skipping ids already
 * seen, and it clears the isFetchingMoreImages flag that getMoreImages set, so only one page
 * request is in flight at a time. A post's first video thumbnail is shown, or its first image when
 * it has no videos, along with an icon for reel or carousel. Tapping a thumbnail reports the post
 * and its position to the Listener.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.holder.PositionHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineGridViewAdapter extends RecyclerView.Adapter {

    public Context context;
    public ImageLoader imageLoader;
    public List<TakeOffTimeLineItemVo> data = new ArrayList<>();
    /**
     * Ids already in data, used to drop duplicates in updateData; in this adapter only its keys
     * are read, never the stored sent times.
     */
    public Map<String, Long> mapIdToVo = new HashMap<>();

    /**
     * Pagination stops when this is null or empty.
     */
    public String nextPageUrl;
    /**
     * Set by getMoreImages and cleared only by updateData, so no second page request starts until
     * a page has been delivered.
     */
    public boolean isFetchingMoreImages;

    public Listener listener;
    /**
     * Built in onAttachedToRecyclerView, so it stays null until the adapter is attached to a
     * RecyclerView.
     */
    public DisplayImageOptions highQualityImageOptions;

    public TimelineGridViewAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_gridview_adapter, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GridViewHolder) {
            ((GridViewHolder) viewHolder).bind(this.data.get(position));
        }
        // newPosition is the number of items up to and including this one, so the difference below
        // is how many items remain after it. With 20 items, binding position 14 leaves 5 and
        // triggers a fetch, while position 13 leaves 6 and does not.
        int newPosition = position;
        newPosition++;

        // Request the next page when close to the end of the list
        if (getItemCount() - newPosition <= 5 && !isFetchingMoreImages) {
            if (!StringUtil.isEmpty(getNextPageUrl())) {
                getMoreImages();
                Log.d("Timeline GridView", "Call pagination");
            }
        }
    }

    /**
     * Raising the flag before calling the listener keeps the binds that follow from asking again
     * for the same page.
     */
    public final void getMoreImages() {
        isFetchingMoreImages = true;
        listener.onPerformPagination();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder implements PositionHolder {

        public ImageView imageview;
        public ImageView gridviewPostTypeImageView;

        public GridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            imageview = view.findViewById(R.id.imageview);
            gridviewPostTypeImageView = view.findViewById(R.id.gridview_post_type);
            setOnClickListeners();
        }

        public final void setOnClickListeners() {
            imageview.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // The holder can have no adapter position while a change is pending, and data.get
                // would then be given -1.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPostClicked(data.get(position), position);
                }
            });
        }

        public void bind(TakeOffTimeLineItemVo imageVo) {
            // Both video branches load the same image, the small thumbnail of the first video, so
            // any post with a video shows that video whatever its images are. A post with no video
            // shows its first image when that image is non-null.
            if (imageVo.getVideos() != null && imageVo.getVideos().size() > 0 && imageVo.getImages().size() > 0) {
                List<VideoVo> videos = new ArrayList<>(imageVo.getVideos());
                imageLoader.displayImage(videos.get(0).getThumbnailImage().getSmall(), imageview, highQualityImageOptions);
            } else if (imageVo.getVideos() != null && imageVo.getVideos().size() > 0) {
                List<VideoVo> videos = new ArrayList<>(imageVo.getVideos());
                imageLoader.displayImage(videos.get(0).getThumbnailImage().getSmall(), imageview, highQualityImageOptions);
            } else if (imageVo.getImages().size() > 0 && imageVo.getImages().get(0) != null) {
                imageLoader.displayImage(imageVo.getImages().get(0).getSmall(), imageview, highQualityImageOptions);
            }

            // Reels get the video badge; every other post gets the carousel badge.
            if (imageVo.isReel()) {
                gridviewPostTypeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_video_load_icon));
            } else {
                gridviewPostTypeImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gallery_carousel_load_icon));
            }
        }
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String url) {
        nextPageUrl = url;
    }

    /**
     * Appends only items whose id is not already present; ids are recorded as the loop goes, so a
     * repeated id within the same batch is also skipped. Any loadingType other than -1 walks the
     * batch backwards, so [A, B, C] is added as C, B, A, while -1 keeps the batch order.
     */
    public void updateData(List<TakeOffTimeLineItemVo> vo, int loadingType) {
        if (loadingType != -1) {
            for (int i = vo.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(vo.get(i).getId())) {
                    data.add(vo.get(i));
                    mapIdToVo.put(vo.get(i).getId(), vo.get(i).getSentTime());
                }
            }
        } else {
            for (TakeOffTimeLineItemVo model : vo) {
                if (!mapIdToVo.containsKey(model.getId())) {
                    data.add(model);
                    mapIdToVo.put(model.getId(), model.getSentTime());
                }
            }
        }
        notifyDataSetChanged();
        // Reset after the data changes so that the binds it triggers can ask for the next page.
        isFetchingMoreImages = false;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Fades in over 200 ms, and by the Universal Image Loader constructor's flags only for
        // images loaded from the network, not from disk or memory cache.
        highQualityImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface Listener {
        void onPostClicked(TakeOffTimeLineItemVo model, int position);

        void onPerformPagination();
    }

    /**
     * Clears the id map too, so items that were removed by this call can be added again.
     */
    public void clearData() {
        data.clear();
        mapIdToVo.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the list entry is removed; its id stays in mapIdToVo, so updateData keeps skipping that
     * post until clearData runs.
     */
    public void deletePostItem(TakeOffTimeLineItemVo postItem) {
        data.remove(postItem);
        notifyDataSetChanged();
    }
}
