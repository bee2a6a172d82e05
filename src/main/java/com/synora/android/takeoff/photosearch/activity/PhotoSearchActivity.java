/*
 * Runs a photo search screen that pages results from a search task into a grid, lets the user pick
 * one photo, downloads it, saves it to external storage and opens a square crop screen before
 * returning the crop's file name and the photo's caption to the caller. The first page is
 * requested in onCreate, and later pages come from the endless scroll listener. New queries arrive
 * through onNewIntent, and every response lands in genericAsyncTaskOnSuccess. A picked image comes
 * back through imageLoadingListener, which re-enters genericAsyncTaskOnSuccess with a String, and
 * that branch starts the crop. The flags discardTask and cropDialogOpen and the fields uuid and
 * caption carry state between these callbacks and across the crop activity.
 */
package com.synora.android.takeoff.photosearch.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.cropimage.CropImage;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.photosearch.adapter.PhotoAdapter;
import com.synora.android.takeoff.photosearch.listener.EndLessScrollListener;
import com.synora.android.takeoff.photosearch.task.PhotoSearchHttpTask;
import com.synora.android.takeoff.photosearch.vo.ImagesVo;
import com.synora.android.takeoff.photosearch.vo.PhotoSearchVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.widget.JuTextView;
import com.synora.android.v1.widget.ProgressWheel;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PhotoSearchActivity extends AppCompatActivity implements
		GenericAsyncTaskListener, PhotoSearchHttpTask.LoadingListener {

	/**
	 * Request code that onActivityResult matches to recognise the crop screen's answer.
	 */
	public static final int CROP_IMAGE = 2017;

	PhotoAdapter adapter;
	/**
	 * Stays null until the first response arrives; genericAsyncTaskOnSuccess uses that null to
	 * tell the first response from later pages.
	 */
	List<ImagesVo> data_adapter = null;

	GridView grid;
	View footer;
	JuTextView footerText;

	private View animateSq1;
	private View animateSq2;
	private View animateSq3;

	ObjectAnimator scaleAnim1;
	ObjectAnimator scaleAnim2;
	ObjectAnimator scaleAnim3;

	ProgressWheel progressBar;
	JuTextView noResults;
	LinearLayout loadingLayout;

	/**
	 * Starts empty, so the first request in onCreate runs with an empty query.
	 */
	String query = "";
	SearchView searchView;
	/**
	 * Base name of the cropped output file; it is saved in instance state so it can still be
	 * returned after the activity is recreated during cropping.
	 */
	String uuid;
	Uri outputImageUri;
	String caption;
	/**
	 * Number of wheel steps already drawn for the current download, counting from 0 to 360.
	 */
	int imageProgressCount = 0;

	EndLessScrollListener endLessScrollListener;

	/**
	 * Set on back press so that a save callback arriving afterwards resets the flag instead of
	 * launching the crop screen.
	 */
	boolean discardTask = false;
	/**
	 * Blocks a second crop launch until onActivityResult clears it.
	 */
	boolean cropDialogOpen = false;
	/**
	 * True once the user has searched or picked a photo; it decides whether back press is tracked
	 * as a cancel.
	 */
	boolean usedThisScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_search_main);
		// Restores the crop output name and the caption when the activity is recreated, for
		// example while the crop screen is in front.
		if (savedInstanceState != null) {
			uuid = savedInstanceState.getString("uuid");
			caption = savedInstanceState.getString("caption");
		}

		animateSq1 = findViewById(R.id.animateSq1);
		animateSq2 = findViewById(R.id.animateSq2);
		animateSq3 = findViewById(R.id.animateSq3);

		progressBar = (ProgressWheel) findViewById(R.id.ps_progressBar);
		noResults = (JuTextView) findViewById(R.id.grid_no_results);
		loadingLayout = (LinearLayout) findViewById(R.id.ps_loading_animation);

		grid = (GridView) findViewById(R.id.grid);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the grid and search box during the download; error and crop-cancel paths
				// make them visible again.
				usedThisScreen = true;
				grid.setVisibility(View.GONE);
				searchView.setVisibility(View.GONE);
				caption = data_adapter.get(position).getCaption();
				// Downloads the high-resolution variant; the caption is kept so it can be returned
				// alongside the crop.
				downloadImage(data_adapter.get(position).getImage().getHigh());
			}
		});

		footer = findViewById(R.id.grid_footer);
		footerText = (JuTextView) findViewById(R.id.grid_footer_text);

		endLessScrollListener = new EndLessScrollListener(footer) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Later pages have no loading listener, so the wave animation only runs for page-1
				// requests.
				PhotoSearchHttpTask photoSearchHttpTask = new PhotoSearchHttpTask(
						((Synora) getApplication()).getAuthUId(),
						((Synora) getApplication()).getAccessToken(),
						String.valueOf(page), query);
				photoSearchHttpTask.setListener(PhotoSearchActivity.this);
				photoSearchHttpTask.execute();
			}
		};
		grid.setOnScrollListener(endLessScrollListener);

		// Must run before the first task executes, because that task's loading listener starts
		// these animators.
		setupWaveAnimation();

		PhotoSearchHttpTask photoSearchHttpTask = new PhotoSearchHttpTask(
				((Synora) getApplication()).getAuthUId(),
				((Synora) getApplication()).getAccessToken(), "1", query);
		photoSearchHttpTask.setListener(this);
		photoSearchHttpTask.setLoadingListener(this);
		photoSearchHttpTask.execute();
	}

	@Override
	public void genericAsyncTaskOnSuccess(Object result) {
		if (result instanceof PhotoSearchVo) {
			PhotoSearchVo photoSearchVo = (PhotoSearchVo) result;
			if (data_adapter == null) {
				// If the first response has no photo list, it returns without creating the adapter
				// and leaves the views as they are.
				if (photoSearchVo != null && photoSearchVo.getPhotos() == null)
					return;
				data_adapter = photoSearchVo.getPhotos();
				adapter = new PhotoAdapter(this, data_adapter);
				grid.setAdapter(adapter);
				try {
					// Joins each source into an HTML link separated by " , ", e.g. two sources
					// give <a href="u1">n1</a> , <a href="u2">n2</a>; LinkMovementMethod makes the
					// links tappable.
					StringBuilder sources = new StringBuilder();
					for (int i = 0; i < photoSearchVo.getSources().size(); i++) {
						if (i > 0) {
							sources.append(" , ");
						}
						sources.append("<a href=\"");
						sources.append(photoSearchVo.getSources().get(i)
								.getUrl());
						sources.append("\">");
						sources.append(photoSearchVo.getSources().get(i)
								.getName());
						sources.append("</a>");

					}
					footerText.setText(Html.fromHtml(sources.toString()));
					footerText.setMovementMethod(LinkMovementMethod
							.getInstance());

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Later pages append to the existing list. After onNewIntent clears the list, a
				// fresh search's page 1 is also appended here, so the adapter is reused and the
				// source footer is not rebuilt.
				if (photoSearchVo != null && photoSearchVo.getPhotos() != null)
					data_adapter.addAll(((PhotoSearchVo) result).getPhotos());
				adapter.notifyDataSetChanged();
			}
			if (data_adapter.size() > 0) {
				noResults.setVisibility(View.GONE);
			} else {
				noResults.setVisibility(View.VISIBLE);
			}

		} else {
			// Launches the crop only if the user has not backed out and no crop is already open.
			if (!discardTask && !cropDialogOpen) {
				cropDialogOpen = true;
				// The String is the base name of a .jpeg under SynoRa on external storage,
				// the same name the listener passed to saveBitmapAsJpegInStorage.
				String uuid = (String) result;
				String root = Environment.getExternalStorageDirectory()
						.toString();
				File myDir = new File(root + "/SynoRa");
				myDir.mkdirs();
				String fname = uuid + ".jpeg";
				File file = new File(myDir, fname);
				Uri sourceImageUri = Uri.fromFile(file);

				beginCrop(sourceImageUri);
			} else {
				discardTask = false;
			}

		}
	}

	/**
	 * Each crop gets a fresh random name, so earlier crops are not overwritten. The input file is
	 * the saved download, and the crop screen is asked for a 1:1 aspect capped at 1600 by 1600 and
	 * writes to outputImageUri.
	 */
	private void beginCrop(Uri source) {
		uuid = UUID.randomUUID().toString();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/SynoRa");
		myDir.mkdirs();
		String fname = uuid + ".jpeg";
		outputImageUri = Uri.fromFile(new File(myDir, fname));
		Intent intent = new Intent(this, CropImage.class);
		intent.setData(source);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("maxX", 1600);
		intent.putExtra("maxY", 1600);

		intent.putExtra("output", outputImageUri);

		startActivityForResult(intent, CROP_IMAGE);
	}

	@Override
	public void genericAsyncTaskOnError(Object result) {
		// The grid and search box are shown again first. Any exception, such as a non-String
		// result, is caught and printed, so the toast only appears for the exact "download_failed"
		// string.
		try {
			grid.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);
			if (((String) result).equalsIgnoreCase("download_failed")) {
				Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void genericAsyncTaskOnPregress(Object result) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_search_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);

		// searchView is only assigned here, so it stays null until the options menu is created.
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Searches are ignored while the grid is hidden, that is, while a picked photo is
			// downloading or being cropped.
			if (grid.getVisibility() == View.VISIBLE) {
				Synora.getTracker().trackEvent(
						GATracker.GAEvents.EVENT_TAKEOFF_PHOTOSEARCH_USAGE,
						"Searched");
				usedThisScreen = true;
				query = intent.getStringExtra(SearchManager.QUERY);
				Synora
						.getTracker()
						.trackEvent(
								GATracker.GAEvents.EVENT_TAKEOFF_PHOTOSEARCH_SEARCH_TERMS,
								query);
				// Clears the results in place rather than nulling them, so the new page-1 response
				// takes the append branch of genericAsyncTaskOnSuccess.
				if (searchView != null && data_adapter != null)
					data_adapter.clear();
				PhotoSearchHttpTask photoSearchHttpTask = new PhotoSearchHttpTask(
						((Synora) getApplication()).getAuthUId(),
						((Synora) getApplication()).getAccessToken(),
						"1", query);
				photoSearchHttpTask.setListener(this);
				photoSearchHttpTask.setLoadingListener(this);
				photoSearchHttpTask.execute();
			}

		}
	}

	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(final String imageUri, final View view) {

		}

		@Override
		public void onLoadingFailed(final String imageUri, final View view,
				final FailReason failReason) {
			// A null progressBar means cleanComponents has already run, so nothing is shown.
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
				genericAsyncTaskOnError("download_failed");
			}
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				final Bitmap loadedImage) {

			if (progressBar == null) {
				// After destroy, the bitmap is only freed.
				if (loadedImage != null)
					loadedImage.recycle();
			} else {
				progressBar.setVisibility(View.GONE);

				if (loadedImage != null) {
					// Saves under the fixed name "PhotoSearch" and then passes the same name on,
					// so genericAsyncTaskOnSuccess opens that file as the crop source; each pick
					// overwrites the previous download.
					ImageUtils.saveBitmapAsJpegInStorage(loadedImage,
							"PhotoSearch");
					loadedImage.recycle();
					genericAsyncTaskOnSuccess("PhotoSearch");
				} else {
					genericAsyncTaskOnError("download_failed");
				}
			}

		}

		@Override
		public void onLoadingCancelled(final String imageUri, final View view) {

		}
	};

	/**
	 * Shows the wheel and asks the image loader for the picture at a target size of 1200 by 1200,
	 * with disc caching. Completion and failure are handled by imageLoadingListener.
	 */
	private void downloadImage(String imgUrl) {
		progressBar.setVisibility(View.VISIBLE);
		try {
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).build();

			ImageLoader.getInstance().loadImage(imgUrl,
					new ImageSize(1200, 1200), options, imageLoadingListener,
					new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(final String imageUri,
								final View view, final int current,
								final int total) {
							try {
								if (progressBar != null) {
									// A progress report of 0 bytes marks a new download, so the
									// wheel and the step count restart.
									if (current == 0) {
										progressBar.stopSpinning();
										progressBar.resetCount();
										imageProgressCount = 0;
										progressBar.incrementProgress();
									}
									// Map the download percentage onto the wheel's 360 steps
									int percentage = Math.round((current
											* 100.0f) / total);
									float progress = percentage * 3.6f;
									while (imageProgressCount < progress) {
										progressBar.incrementProgress();
										int percent = Math.round((imageProgressCount
												* 100f) / 360f);
										progressBar.setText(percent + " %");
										imageProgressCount++;
									}
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CROP_IMAGE:
			// Cleared for both outcomes so a later pick can open the crop again.
			cropDialogOpen = false;

			if (resultCode == RESULT_OK) {
				// On success it hands the crop's file name and the photo caption back to the
				// caller and closes; on cancel the grid and search box come back.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("uuid", uuid);
				returnIntent.putExtra("caption", caption);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				grid.setVisibility(View.VISIBLE);
				if (searchView != null)
					searchView.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Set before finishing so that a pending save callback does not open the crop screen.
		discardTask = true;
		if (!usedThisScreen)
			Synora.getTracker().trackEvent(
					GATracker.GAEvents.EVENT_TAKEOFF_PHOTOSEARCH_USAGE,
					"Cancel");
		Synora
				.getTracker()
				.trackEvent(
						GATracker.GAEvents.EVENT_TAKEOFF_PHOTOSEARCH_SCROLL,
						String.valueOf(endLessScrollListener.getMaxImageViews()));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		try {
			// Nulls the view and state references so that image callbacks arriving after destroy
			// see a null progressBar and only recycle the bitmap.
			cleanComponents();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		Synora.getTracker().trackPageView("PHOTOSEARCH_TAKEOFF");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the crop output name and caption, which onActivityResult needs after recreation.
		super.onSaveInstanceState(outState);
		outState.putString("uuid", uuid);
		outState.putString("caption", caption);
	}

	private void cleanComponents() {
		footer = null;
		footerText = null;
		data_adapter = null;
		adapter = null;
		grid = null;
		query = null;
		searchView = null;
		progressBar = null;
		uuid = null;
		outputImageUri = null;
		caption = null;
		noResults = null;
		endLessScrollListener = null;
		animateSq1 = null;
		animateSq2 = null;
		animateSq3 = null;
		scaleAnim1 = null;
		scaleAnim2 = null;
		scaleAnim3 = null;
		loadingLayout = null;
	}

	/**
	 * Builds, but does not start, three animators that scale each square to 10x and back in 300 ms
	 * each way, repeating until cancelled. Start delays of 0, 150 and 300 ms stagger the squares
	 * into a wave.
	 */
	public void setupWaveAnimation() {
		PropertyValuesHolder scaleY = PropertyValuesHolder
				.ofFloat("scaleY", 10);
		PropertyValuesHolder scaleX = PropertyValuesHolder
				.ofFloat("scaleX", 10);

		int speedScale = 300;

		scaleAnim1 = ObjectAnimator.ofPropertyValuesHolder(animateSq1, scaleX,
				scaleY);
		scaleAnim1.setRepeatCount(ObjectAnimator.INFINITE);
		scaleAnim1.setRepeatMode(ObjectAnimator.REVERSE);
		scaleAnim1
				.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleAnim1.setDuration(speedScale);
		scaleAnim1.setStartDelay(0);

		scaleAnim2 = ObjectAnimator.ofPropertyValuesHolder(animateSq2, scaleX,
				scaleY);
		scaleAnim2.setRepeatCount(ObjectAnimator.INFINITE);
		scaleAnim2.setRepeatMode(ObjectAnimator.REVERSE);
		scaleAnim1
				.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnim2.setDuration(speedScale);
		scaleAnim2.setStartDelay(150);

		scaleAnim3 = ObjectAnimator.ofPropertyValuesHolder(animateSq3, scaleX,
				scaleY);
		scaleAnim3.setRepeatCount(ObjectAnimator.INFINITE);
		scaleAnim3.setRepeatMode(ObjectAnimator.REVERSE);
		scaleAnim1
				.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnim3.setDuration(speedScale);
		scaleAnim3.setStartDelay(300);
	}

	@Override
	public void startLoadingAnim() {
		// Hides the empty-results text while a request is loading; genericAsyncTaskOnSuccess
		// decides afterwards whether to show it again.
		if (noResults.getVisibility() == View.VISIBLE)
			noResults.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);

		scaleAnim1.start();
		scaleAnim2.start();
		scaleAnim3.start();

	}

	@Override
	public void stopLoadingAnim() {

		// Cancelling stops the infinite repeats; without it the squares would keep pulsing behind
		// the hidden layout.
		scaleAnim1.cancel();
		scaleAnim2.cancel();
		scaleAnim3.cancel();

		loadingLayout.setVisibility(View.GONE);
	}
}
