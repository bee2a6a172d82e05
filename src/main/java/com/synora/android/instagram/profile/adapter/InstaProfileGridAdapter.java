/*
 * Backs a three-column grid of a user's post thumbnails. getView sizes each cell as a square from
 * a third of the parent's width minus a fixed gutter, and reuses row views through a tag-held view
 * holder. It asks the shared Universal Image Loader for each thumbnail and toggles that cell's
 * spinner while it loads. update merges a fetched feed into the list on the main thread. It also
 * drives a separate status view, set through setProgressView, which shows the result, a no-media
 * message or an error message.
 */
package com.synora.android.instagram.profile.adapter;

import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.synora.android.R;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.instagram.admirers.adapter.AdmireresPostAdapter;
import com.synora.android.v1.instagram.vo.InstagramFeedElementsVo;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.widget.JuTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InstaProfileGridAdapter extends BaseAdapter
{
	/**
	 * Backing list that update inserts into, so it must be mutable; the dialog passes a fresh
	 * ArrayList.
	 */
	List<InstagramFeedElementsVo> feed;
	FragmentActivity activity;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	private View progressView;

	public InstaProfileGridAdapter(FragmentActivity activity, ArrayList<InstagramFeedElementsVo> data)
	{
		feed = data;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();

		// Disk caching is on, and the animated displayer controls how each loaded bitmap appears
		// in its cell.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.displayer(new AnimatedBitmapDisplayer(activity, 300L, true, false, false,
						2, 0, 0)).build();
	}

	@Override
	public int getCount()
	{
		return feed.size();
	}

	@Override
	public Object getItem(int position)
	{
		return feed.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ImageView uilImageView;
		ProgressBar progressBar;

		int totalGuttersSpace = 5;
		int totalWidth = parent.getWidth();
		// Example: a parent 1080 px wide gives 1080 / 3 - 5 = 355 px square cells.
		int itemWidth = (totalWidth / 3) - totalGuttersSpace;

		InstagramFeedElementsVo currentItem = feed.get(position);

		if (view != null && view.getTag() != null)
		{
			ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();

			uilImageView = viewHolder.uilImageView;
			progressBar = viewHolder.progressBar;

			// Clears the recycled bitmap so the old thumbnail does not show while the new one
			// loads. Layout params are reapplied because the parent width may differ from when the
			// row was built.
			uilImageView.setImageDrawable(null);
			uilImageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
			uilImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		} else
		{

			LayoutInflater inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.instagram_profile_grid_element, parent, false);

			uilImageView = (ImageView) view.findViewById(R.id.instagram_profile_grid_element_imageView);
			progressBar = (ProgressBar) view.findViewById(R.id.instagram_profile_grid_element_progressbar);

			uilImageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
			uilImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			view.setTag(new ImageViewHolder(uilImageView, progressBar));
		}

		// A final copy so the anonymous listener below can reach this cell's spinner.
		final ProgressBar progress = progressBar;

		// The spinner shows when loading starts and hides on both failure and completion.
		imageLoader.displayImage(currentItem.getThumbnail_image(), uilImageView, options,
				new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						super.onLoadingStarted(imageUri, view);
						progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						super.onLoadingFailed(imageUri, view, failReason);
						progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						super.onLoadingComplete(imageUri, view, loadedImage);
						progress.setVisibility(View.GONE);
					}
				});

		return view;
	}

	/**
	 * A null result does nothing. A result with an error code leaves the list untouched and shows
	 * the result's message in the status view with the spinner hidden.
	 */
	public void update(InstagramFeedVo result)
	{
		if (result != null && result.getBuffrErrorCode() == null)
		{
			// The list is mutated and the grid notified below, which has to happen on the UI
			// thread, so this check runs before feed is touched.
			AdmireresPostAdapter.ThreadPreconditions.checkOnMainThread();

			// index starts at 0, so fetched items go to the front in their received order, ahead
			// of anything already present. Example: existing [a, b] plus fetched [x, y] gives [x,
			// y, a, b].
			int index = 0;
			if (result.getFeed() != null)
			{
				if (!result.getFeed().isEmpty())
				{
					for (InstagramFeedElementsVo elementsVo : result.getFeed())
					{
						feed.add(index, elementsVo);
						index++;
					}

					if (progressView != null)
					{
						LinearLayout layout = (LinearLayout) progressView
								.findViewById(R.id.instagram_profile_layout_progress);
						layout.setVisibility(View.GONE);
					}
					// A batch of 20 or more items shows the link to view more on Instagram; fewer
					// hides it.
					if (result.getFeed().size() >= 20)
						((JuTextView) progressView.findViewById(R.id.instagram_profile_tv_go_to_insta))
								.setVisibility(View.VISIBLE);
					else
						((JuTextView) progressView.findViewById(R.id.instagram_profile_tv_go_to_insta))
								.setVisibility(View.GONE);
				} else
				{
					// Empty feed: the status view stays visible with the spinner hidden, the
					// view-more link hidden and the no-media text shown.
					if (progressView != null)
					{
						progressView.setVisibility(View.VISIBLE);
						((LinearLayout) progressView.findViewById(R.id.instagram_profile_layout_progress))
								.setVisibility(View.VISIBLE);
						((ProgressBar) progressView.findViewById(R.id.instagram_profile_progress))
								.setVisibility(View.GONE);
						((JuTextView) progressView.findViewById(R.id.instagram_profile_tv_go_to_insta))
								.setVisibility(View.GONE);
						((JuTextView) progressView.findViewById(R.id.instagram_profile_tv_progress))
								.setText(activity.getString(R.string.NO_MEDIA));
					}
				}
			}
			// Runs for every result without an error code, including one whose feed is null or
			// empty.
			notifyDataSetChanged();
		} else if (result != null && result.getBuffrErrorCode() != null)
		{
			if (progressView != null)
			{
				progressView.setVisibility(View.VISIBLE);
				((LinearLayout) progressView.findViewById(R.id.instagram_profile_layout_progress))
						.setVisibility(View.VISIBLE);
				((ProgressBar) progressView.findViewById(R.id.instagram_profile_progress)).setVisibility(View.GONE);
				((JuTextView) progressView.findViewById(R.id.instagram_profile_tv_progress)).setText(result
						.getMessage());
			}
		}
	}

	/**
	 * Kept in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ImageViewHolder
	{
		public final ImageView uilImageView;
		public final ProgressBar progressBar;

		public ImageViewHolder(ImageView imageview, ProgressBar spinner)
		{
			this.uilImageView = imageview;
			this.progressBar = spinner;
		}
	}

	public View getProgressView()
	{
		return progressView;
	}

	public void setProgressView(View progressView)
	{
		this.progressView = progressView;
	}

}
