/*
 * Adapter for a preview list of a threaded post. Row 0 shows the root item's own text and media,
 * and each later row shows one entry of the item's platform thread list, so the list holds one
 * more row than there are thread entries. Each bind copies that row's text, videos and images into
 * locals and picks one of three layouts: video with a small caption, caption only in the big text
 * view, or images with a small caption. Every row shows the parent item's timestamp, chosen by
 * loading type, and forwards thumbnail taps through the callback, so setCallback must be called
 * before rows can be tapped.
 */
package com.synora.android.shared.publish.timeline.threadPostPreviewDialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ThreadPostPreviewAdapter extends RecyclerView.Adapter<ThreadPostPreviewAdapter.ViewHolder> {

  public TakeOffTimeLineItemVo itemVo;
  public Context context;
  public TimelineFragmentPresenter.LoadingType loadingType;
  /**
   * Built once and shared by every load in this adapter. resetViewBeforeLoading clears a recycled
   * view's previous bitmap before the new image arrives, and the same placeholder covers the
   * empty-URI, loading and failure cases.
   */
  public DisplayImageOptions mDisplayOptions;
  public ImageLoader imageLoader;
  public ThreadPostPreviewAdapterCallback callback;

  public ThreadPostPreviewAdapter(Context context,
                                  TakeOffTimeLineItemVo itemVo,
                                  TimelineFragmentPresenter.LoadingType loadingType) {
    this.itemVo = itemVo;
    this.context = context;
    imageLoader = ImageLoader.getInstance();
    this.loadingType = loadingType;

    mDisplayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .showImageForEmptyUri(R.drawable.v1_ic_takeoff_t_placeholder)
        .showImageOnLoading(R.drawable.v1_ic_takeoff_t_placeholder)
        .showImageOnFail(R.drawable.v1_ic_takeoff_t_placeholder)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .considerExifParams(true)
        .build();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_post_preview_adapter, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    List<TakeOffTimeLineImagesVo> postImages;
    List<VideoVo> postVideos;
    String scheduleText;
    // Both start empty so the thumbnail helpers always receive a non-null list, even when the
    // source list is null.
    ArrayList<TakeOffTimeLineImagesVo> mediaImages = new ArrayList<>();
    ArrayList<VideoVo> mediaVideos = new ArrayList<>();
    // Position 0 is the root post, so it has no separator above it.
    if(position == 0){
      holder.verticleSeparator.setVisibility(View.GONE);
      postVideos= new ArrayList<>();
      postImages = new ArrayList<>();
      if (itemVo.getVideos() != null) {
        postVideos = itemVo.getVideos();
        mediaVideos = new ArrayList<>(itemVo.getVideos());
      }
      if (itemVo.getImages() != null) {
        postImages = itemVo.getImages();
        mediaImages = new ArrayList<>(itemVo.getImages());
      }
      scheduleText = itemVo.getText();
    }else{
      holder.verticleSeparator.setVisibility(View.VISIBLE);
      postVideos = new ArrayList<>();
      postImages = new ArrayList<>();

      // Rows from 1 onward map to thread index position - 1, so position 3 reads thread entry 2.
      // Like getItemCount, this relies on the platform options and thread list being non-null.
      List<PublishPost.PostThread> threads = itemVo.getPlatformOptions().getTwitterPostThreads();
      if (threads.get(position -1).getVideos() != null) {
        postVideos = itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getVideos();
        mediaVideos = new ArrayList<>(itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getVideos());
      }
      if (itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getImages() != null) {
        postImages = itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getImages();
        mediaImages = new ArrayList<>(itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getImages());
      }
      scheduleText = itemVo.getPlatformOptions().getTwitterPostThreads().get(position -1).getText();
    }

    // Videos take precedence: a row with both videos and images shows only the video thumbnail.
    if((postVideos != null && postVideos.size() > 0)){
      holder.timelineImageLayout.setVisibility(View.VISIBLE);
      holder.tvCaptionBig.setVisibility(View.GONE);
      holder.tvCaptionSmall.setVisibility(View.VISIBLE);
      holder.tvCaptionSmall.setText(scheduleText);
      setVideoThumbnail(mediaVideos, holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
    }

    else if((postImages == null || postImages.size() == 0)){
      // A row with no media collapses the image area and shows its text in the big caption instead
      // of the small one.
      holder.timelineImageLayout.setVisibility(View.GONE);
      holder.tvCaptionSmall.setVisibility(View.GONE);
      holder.tvCaptionBig.setVisibility(View.VISIBLE);
      holder.tvCaptionBig.setText(scheduleText);
    } else {
      holder.tvCaptionBig.setVisibility(View.GONE);
      holder.timelineImageLayout.setVisibility(View.VISIBLE);
      holder.tvCaptionSmall.setVisibility(View.VISIBLE);
      holder.tvCaptionSmall.setText(scheduleText);
      setImageThumbnail(mediaImages, holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
    }

    // The listener is set again on every bind and always passes the parent item, so a tap on a
    // thread row reports the same item as a tap on row 0.
    holder.timelineImageLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.thumbnailClicked(itemVo);
      }
    });

    // Drafts and items under review show their creation time. Every other loading type shows the
    // sent time. Both values come from the parent item, so all rows display the same time.
    if ((this.loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT)||(this.loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW)) {
      holder.tvTime.setText(" - " + DateUtil.getFormatTime(itemVo.getCreatedAt(), context));
      holder.tvTimeDay.setText(DateUtil.getDate(itemVo.getCreatedAt()));
    } else {
      holder.tvTime.setText(" - " + DateUtil.getFormatTime(itemVo.getSentTime(),context));
      holder.tvTimeDay.setText(DateUtil.getDate(itemVo.getSentTime()));
    }

  }




  /**
   * public methods
   */
  public void setCallback(ThreadPostPreviewAdapterCallback callback) {
    this.callback = callback;
  }

  /**
   * Loads the first video's small thumbnail into the background view. It then shrinks the front
   * view to wrap its content and sets it to the platform play icon, so the icon sits over the
   * video frame. An empty list leaves both views as the recycled row last had them.
   */
  public void setVideoThumbnail(final ArrayList<VideoVo> videoVos, MaskImageView thumbView, MaskImageView thumbBackgroundView, ImageLoader imageLoader,
                                DisplayImageOptions mDisplayOptions) {
    if (videoVos.size() > 0) {
      String url ;
      url = videoVos.get(0).getThumbnailImage().getSmall();
      imageLoader.displayImage(url, thumbBackgroundView, mDisplayOptions);
      // These params are mutated in place. setImageThumbnail later replaces them with fresh 80dp
      // params, which is what restores the size when a recycled row switches from video to images.
      ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      thumbView.setLayoutParams(layoutParams);
      thumbView.setImageResource(android.R.drawable.ic_media_play);
    }
  }


  /**
   * Shows up to two images as a stack. The first image goes into the front view and a second
   * image, if present, goes into the background view. Images beyond the second are not shown. An
   * empty list leaves the views unchanged.
   */
  public void setImageThumbnail(ArrayList<TakeOffTimeLineImagesVo> mediaVoArrayList, MaskImageView thumbView, MaskImageView thumbBackgroundView, ImageLoader imageLoader,
                                DisplayImageOptions mDisplayOptions) {
    if (mediaVoArrayList.size() > 0) {
      // The URI built from the guid is preferred, and the image's small URL is the fallback when
      // that URI is empty.
      String url = ImageUtils.getImageUriString(mediaVoArrayList.get(0).getGuid());
      if (!TextUtils.isEmpty(url)) {
        imageLoader.displayImage(url, thumbView, mDisplayOptions);
      }
      else {
        imageLoader.displayImage(mediaVoArrayList.get(0).getSmall(), thumbView, mDisplayOptions);
      }

      // New params are created on every call so any wrap-content size left by the video path is
      // replaced with a fixed 80dp square.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          DeviceUtil.convertDpToPixel(80),
          DeviceUtil.convertDpToPixel(80));
      if (mediaVoArrayList.size() > 1) {
        String imgUrl = ImageUtils.getImageUriString(mediaVoArrayList.get(1).getGuid());
        if (!TextUtils.isEmpty(imgUrl)) {
          imageLoader.displayImage(imgUrl, thumbBackgroundView, mDisplayOptions);
        }
        else {
          imageLoader.displayImage(mediaVoArrayList.get(1).getSmall(), thumbBackgroundView, mDisplayOptions);
        }
        // With two images, the front view is offset 8dp right and down so the background image
        // shows behind it.
        params.setMargins(DeviceUtil.convertDpToPixel(8), DeviceUtil.convertDpToPixel(8), 0, 0);
      }
      else {
        // A single image has its margins reset to zero, so a recycled row that earlier held two
        // images loses the offset.
        params.setMargins(0, 0, 0, 0);
      }
      params.gravity = Gravity.CENTER;
      thumbView.setLayoutParams(params);
    }
  }

  @Override
  public int getItemCount() {
    // One row for the root post plus one for each thread entry. For example, two thread entries
    // give three rows. This throws if the platform options or the thread list are null.
    return itemVo.getPlatformOptions().getTwitterPostThreads().size() + 1;
  }


  /**
   * Looks up the row's views once from thread_post_preview_adapter so each bind only sets their
   * content and visibility.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView tvCaptionSmall;
    public TextView tvCaptionBig;
    public RelativeLayout textAreaLayout;
    public TextView tvTime;
    public TextView tvTimeDay;
    public View timelineImageLayout;
    public MaskImageView timelineImageView;
    public MaskImageView timelineImageView2;

    public TextView tvNotPosted;

    public RelativeLayout verticleSeparator;

    public ViewHolder(View itemView) {
      super(itemView);
      textAreaLayout = (RelativeLayout) itemView.findViewById(R.id.twitter_timeline_item_layout_time);
      timelineImageView = (MaskImageView) itemView.findViewById(R.id.twitter_timeline_item_imageView);
      timelineImageView2 = (MaskImageView) itemView.findViewById(R.id.twitter_timeline_item_imageView_2);
      timelineImageLayout = itemView.findViewById(R.id.twitter_timeline_item_image_layout);
      tvTime = (TextView) itemView.findViewById(R.id.twitter_timeline_item_textView_time);
      tvTimeDay = (TextView) itemView.findViewById(R.id.twitter_timeline_item_textView_hours);
      tvCaptionSmall = (TextView) itemView.findViewById(R.id.twitter_timeline_item_textView_caption_Small);
      tvCaptionBig = (TextView) itemView.findViewById(R.id.twitter_timeline_item_textView_caption_Big);
      tvNotPosted = (TextView) itemView.findViewById(R.id.twitter_timeline_not_posted_text);
      verticleSeparator = (RelativeLayout)itemView.findViewById(R.id.verticle_separator_layout);
    }

  }

  /**
   * Receives the parent item when a row's thumbnail area is tapped, whichever row it was.
   */
  public interface ThreadPostPreviewAdapterCallback {
    void thumbnailClicked(TakeOffTimeLineItemVo itemVo);
  }
}
