/*
 * Shows one admirer's posts, taken from the fragment's shared admirer result, as list rows with a
 * thumbnail, a full image, like and comment counts, and a caption, all loaded through Universal
 * Image Loader. A tap on a row's like button or a double tap on the row can start a like task for
 * that post and add rating points. Either gesture then removes the row, and the list is hidden
 * once it is empty. Each row's touch listener stores its position in tappedPosition before passing
 * the event to one shared GestureDetector, whose listener reads that position. setListView must be
 * called before any row is removed.
 */
package com.synora.android.v1.instagram.admirers.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.v1.instagram.admirers.task.AdmirerActivityInterface;
import com.synora.android.v1.instagram.admirers.task.AdmirerPhotoLikeTask;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * instagram adapter to show the posts
 * of an admirer
 */
public class AdmirersPostAdapter extends ArrayAdapter<InstagramPostVo> {
	/**
	 * Activity from the interface; used for inflation, the gesture detector, the image displayer
	 * and the like tasks.
	 */
	public final Activity context;

	public ImageLoader imageLoader;
    public DisplayImageOptions options;
	public ListView listView;
	/**
	 * Id of the admirer's user. When it is empty, no like task starts, but liked rows are still
	 * removed.
	 */
	public String userId = "";
	/**
	 * Maps each post to its index in the admirer's posts; updatePostVos fills it, and liking a
	 * post removes its entry.
	 */
	public Map<InstagramPostVo, Integer> locationToObjectMap = new HashMap<InstagramPostVo, Integer>();

	public GestureDetector doubleTapDetector;
	/**
	 * Row last touched. Each row's touch listener writes it just before the event reaches
	 * doubleTapDetector, and onDoubleTap reads it.
	 */
	public int tappedPosition;
	public AsyncTaskActivity asyncTaskActivity;
	public int currentUserPosition;

	/**
	 * Highest position getView has been asked for; starts at 0.
	 */
	public int maxImageCount;
	
	public AdmirersPostAdapter(AdmirerActivityInterface admirerActivityInterface, int currentUserPosition) {
		// Rows come from the posts of the admirer at currentUserPosition in the fragment's shared
		// result.
		super(admirerActivityInterface.getJuActivity(), R.layout.v1_instagram_admirers_post_row,
                AdmirersFragment.admirersVosResult.get(currentUserPosition).getPosts());
		this.context = admirerActivityInterface.getJuActivity();
		this.imageLoader = ImageLoader.getInstance();
		this.currentUserPosition = currentUserPosition;
		this.asyncTaskActivity = (AsyncTaskActivity) admirerActivityInterface;
		// If that admirer's user vo is null, the error is recorded to Crashlytics and userId stays
		// empty, so likes from this adapter only remove rows.
		try {
			this.userId = AdmirersFragment.admirersVosResult.get(currentUserPosition).getInstagramUserVo().getId();
		} catch (NullPointerException ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			ex.printStackTrace();
			this.userId = "";
		}

		// Thumbnails and full images share these options: disk caching, and clearing the target
		// view before each load so a recycled row does not keep showing the previous post's image.
		options = new DisplayImageOptions.Builder()
	            .cacheOnDisk(true)
				.displayer(new AnimatedBitmapDisplayer(this.context, 300, true, false, false, 2, 0, 0))
				.resetViewBeforeLoading(true)
	            .build();


		DoubleTapGestureListener gestureListener = new DoubleTapGestureListener();
		doubleTapDetector = new GestureDetector(context, gestureListener);
		maxImageCount = 0;
	}

	/**
	 * Writes post-to-index entries in list order (for example, posts A, B, C give A→0, B→1, C→2),
	 * starts loading each thumbnail, and redraws the list. It does nothing when the result, the
	 * admirer or its posts are null.
	 */
	public void updatePostVos() {
		ThreadPreconditions.checkOnMainThread();
		int index = 0;
		if (AdmirersFragment.admirersVosResult != null) {
			InstagramAdmirerVo vo = AdmirersFragment.admirersVosResult.get(currentUserPosition);
			if (vo != null) {
				List<InstagramPostVo> posts = vo.getPosts();
				if (posts != null) {
					for(InstagramPostVo postVo:posts) {
						locationToObjectMap.put(postVo, index);
						ImageLoader.getInstance().loadImage(postVo.getImageUrlThumbnail(), null);
						index++;
					}	
					notifyDataSetChanged();
				}	
			}
		}	
		
	}
	
	/**
	 * Stores the list view that deleteCell hides later, so this must run before any row can be
	 * removed.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
		if (AdmirersPostAdapter.this.getCount() == 0) {
			AdmirersPostAdapter.this.listView.setVisibility(View.GONE);
		} else {
			AdmirersPostAdapter.this.listView.setVisibility(View.VISIBLE);
		}
	}
	
	public static class ThreadPreconditions {

		public static void checkOnMainThread() {
		}
	}
	
	public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The row's touch listener set tappedPosition for this same event stream, so this is
			// the post in the double-tapped row.
			InstagramPostVo instaPostObject = AdmirersFragment.admirersVosResult.get(currentUserPosition).getPosts().get(tappedPosition);
			// Same flow as the like button: with a user id, award 0.7 rating points and start a
			// like task registered with the activity. The row is removed either way.
			if(!TextUtils.isEmpty(userId)) {
					SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.7f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);

					AdmirerPhotoLikeTask AdmirerPhotoLikeTask = 
							new AdmirerPhotoLikeTask(context, AdmirersPostAdapter.this, instaPostObject, tappedPosition, userId);
					AdmirerPhotoLikeTask.execute();
					asyncTaskActivity.addAsyncTask(AdmirerPhotoLikeTask);
			}
			locationToObjectMap.remove(instaPostObject);
			deleteCell(instaPostObject, "Pressed Double Tap");
			return true;
		}

		/**
		 * Returning true claims the down event. Otherwise the row's touch listener would return
		 * false on down, the row would receive no later events, and no double tap could be
		 * detected.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			// Dummy function
			return true;
		}
		
	}

	/**
	 * Number of rows reached so far: if getView has seen positions 0 to 4, this returns 5.
	 */
	public int getMaxImageCount( ) {
		return maxImageCount + 1;
	}


	/**
	 * Viewholder will cache layout views for better smooth scolling,
	 */
	public class ImageViewHolder {
		@BindView(R.id.instagram_admirers_post_row_iv_image)
		public ImageView image;
		@BindView(R.id.instagram_admirers_post_row_iv_thumbnail)
		public ImageView imageThumbNail;
		@BindView(R.id.instagram_admirers_post_row_btn_like)
		public Button buttonLike;
		@BindView(R.id.instagram_admirers_post_row_progressbar)
		public ProgressBar progressBar;
		@BindView(R.id.instagram_admirers_post_row_tv_caption)
		public TextView textCaption;
		@BindView(R.id.instagram_admirers_post_row_tv_likes)
		public TextView textLikes;
		@BindView(R.id.instagram_admirers_post_row_tv_comments)
		public TextView textComments;

		public ImageViewHolder(View view) {
			// Fills the annotated fields through the generated binding, which throws if any of the
			// seven views is missing from the row layout.
			ButterKnife.bind(this, view);
        }
	
	}
	
	/**
	 * This function responds when the data is being updated in the listview.
	 * If view is null, then a new view of the image row will be
	 * initialized and returned, otherwise with new data. 
	 * <p>
	 * The image is fetched from the server using Universal Image Loader Library
	 * @param position The current image row position/index.
	 * @param convertView The current image row view.
	 * @param parent The listview from where the data changes.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Tracks the deepest row displayed, for getMaxImageCount.
		if (position > maxImageCount) {
			maxImageCount = position;
		}
		final View view;
		ImageViewHolder holder;
		final InstagramPostVo currentPostItem = getItem(position);

		// A new row is inflated and its holder stored as the view's tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			view = LayoutInflater.from(context).
					inflate(R.layout.v1_instagram_admirers_post_row, parent, false);
			holder = new ImageViewHolder(view);
			// A minimum height equal to the screen width keeps each image area at least as tall as
			// the screen is wide before its bitmap arrives.
			holder.image.setMinimumHeight(DeviceUtil.getScreenWidth());
			holder.imageThumbNail.setMinimumHeight(DeviceUtil.getScreenWidth());
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ImageViewHolder) view.getTag();
		}

		holder.textLikes.setText(currentPostItem.getNoOfLikes()+"");
		holder.textComments.setText(currentPostItem.getNoOfComments()+"");
		// A null caption is cleared explicitly so a recycled row does not show the previous post's
		// caption.
		if(currentPostItem.getCaption() != null) holder.textCaption.setText(currentPostItem.getCaption());
		else holder.textCaption.setText("");


		// Show progress bar while the thumbnail is loading


		final ImageViewHolder viewHolder = holder;
		// While the thumbnail loads it is hidden and the progress bar is shown. On success or
		// failure the thumbnail is shown and the bar removed, so a failed load never leaves the
		// spinner up.
		imageLoader.displayImage(currentPostItem.getImageUrlThumbnail(), holder.imageThumbNail, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				viewHolder.imageThumbNail.setVisibility(View.INVISIBLE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				viewHolder.imageThumbNail.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				viewHolder.imageThumbNail.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}
		});

		// The full image is hidden while loading and shown again on success or failure; it has no
		// progress bar of its own.
		imageLoader.displayImage(currentPostItem.getImageUrl(), holder.image, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				viewHolder.image.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				viewHolder.image.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				viewHolder.image.setVisibility(View.VISIBLE);
			}
		});

		// position and currentPostItem are captured for this binding; a recycled row gets a new
		// listener carrying its new values.
		holder.buttonLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!TextUtils.isEmpty(userId)) {
					SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.7f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
					
					AdmirerPhotoLikeTask AdmirerPhotoLikeTask = 
							new AdmirerPhotoLikeTask(context, AdmirersPostAdapter.this, 
									currentPostItem, position, userId);
					AdmirerPhotoLikeTask.execute();
					asyncTaskActivity.addAsyncTask(AdmirerPhotoLikeTask);
				}
				locationToObjectMap.remove(currentPostItem);
				deleteCell(currentPostItem, "Pressed Like Button");
			}
		});
		// The position is stored before the event is forwarded, because the single shared detector
		// has no other way to know which row was double-tapped.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tappedPosition = position;
				return doubleTapDetector.onTouchEvent(event);
			}
		});

		return view;
	}

	/**
	 * Remove the cell during a like operation. Removes the specified 
	 * object from the adapter and hides the list when it becomes empty.
	 * @param instaPostVo The object that should be removed.
	 */
	public final void deleteCell(InstagramPostVo instaPostVo, String type) {
		// ArrayAdapter.remove also refreshes the list; listView must already be set through
		// setListView, since it is dereferenced when the list empties.
		this.remove(instaPostVo);
		if(AdmirersPostAdapter.this.getCount() == 0) {
			listView.setVisibility(View.GONE);
		}	
	}

	/**
	 * Does not insert the object; only tracks a failed admirer like.
	 */
	@Override
	public void insert(InstagramPostVo object, int index) {
		// super is never called, so the posts and the list stay unchanged.
		Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_LIKES_FAILED, null);
	}

}
