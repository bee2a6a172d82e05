/*
 * Shows a news dialog only after both a minimum delay has passed and every news image has been
 * loaded and cached. getInstance hands out one shared instance, rebinding it to the latest
 * Activity and resetting applyPref and usedList on every call. checkAndDisplayUpdatedNews clears
 * newsVo, starts a one-shot timer and launches GetNewsTask with this manager as its listener. The
 * timer's onFinish and imageLoadingListener's onLoadingComplete each call showNews only if the
 * other condition already holds, so whichever finishes last triggers the display. showNews picks a
 * dialog by template type and, when applyPref is set, records the showing in shared preferences.
 */
package com.synora.android.v1.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.news.fragment.NewsAnnouncementDialog;
import com.synora.android.v1.news.fragment.NewsAppPromoteDialog;
import com.synora.android.v1.news.task.GetNewsTask;
import com.synora.android.v1.news.vo.NewsVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class NewsManager implements GetNewsTask.Listener {

	/**
	 * The shared instance keeps a reference to the last Activity given to getInstance.
	 */
	public static NewsManager newsManager;

	public NewsVo newsVo;
	public Activity context;
	/**
	 * Incremented once per image that finishes loading; display needs it to equal totalImages.
	 */
	public int imagesReady;
	public boolean timerFinished;
	public boolean applyPref;
	public ArrayList<String> usedList;
	public int totalImages;

	/**
	 * Each call overwrites context and resets applyPref to false, so callers wanting preferences
	 * written must set applyPref after this call.
	 */
	public static NewsManager getInstance(Activity context) {
		if (newsManager == null)
			newsManager = new NewsManager();
		newsManager.context = context;
		newsManager.applyPref = false;
		newsManager.usedList = new ArrayList<String>();
		return newsManager;
	}

	// duration in millisec.
	public void checkAndDisplayUpdatedNews(int duration) {
		// Cleared first so that a timer finishing before the new response arrives finds newsVo
		// null and showNews does nothing.
		newsVo = null;
		timerFinished = false;

		// Both the total time and the tick interval are duration, so onFinish fires once after
		// duration milliseconds and onTick does nothing.
		new CountDownTimer(duration, duration) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				timerFinished = true;
				// With 3 of 3 images ready when the timer ends, the news is shown here. The != 0
				// check keeps the timer from showing anything when no image has completed, even if
				// totalImages is 0.
				if (imagesReady != 0 && imagesReady == totalImages)
					showNews();
			}
		}.start();

		GetNewsTask getNewsTask = null;
		String mAccessToken = UserProfileManager.getInstance().getAccessToken();
		getNewsTask = new GetNewsTask(context, mAccessToken, this);
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// waiting on the default serial executor.
		getNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void[]) null);
	}

	@Override
	public void onSuccess(NewsVo newsVo) {
		this.newsVo = newsVo;
		newsVo.getTemplate();
		// Every successful response ends in a NullPointerException here.
		throw null;
	}

	@Override
	public void onFailure(String message) {
	}

	/**
	 * Of the four callbacks, only onLoadingComplete acts: it caches the bitmap and counts it
	 * toward totalImages.
	 */
	public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUrl, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
			try {
				// Reads newsVo.getId(), so newsVo must be set before an image completes. Any
				// exception, including a null newsVo, is caught below and the image is then not
				// counted.
				String imageName = getImageNameFromUrl(newsVo.getId(), imageUrl);
				if (imageName != null) {
					saveNewsBitmapInStorage(imageUrl, bitmap, imageName,
							getImageFormatFromUrl(imageUrl));
					imagesReady++;
					// The last image to arrive triggers display only when the timer has already
					// finished; otherwise onFinish does it.
					if (imagesReady == totalImages && timerFinished)
						showNews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onLoadingCancelled(String imageUrl, View view) {
		}
	};

	// HELPERS SAVE

	public static String getImageNameFromUrl(long newsId, String imageUrl) {
		int lastIndexOf = imageUrl.lastIndexOf("/");
		int dot = imageUrl.lastIndexOf(".");
		String imageName = null;
		if (lastIndexOf != -1 || dot != -1) {
			imageName = imageUrl.substring(lastIndexOf + 1, dot > lastIndexOf ? dot : imageUrl.length());
		}
		if (imageName != null) {
			return String.valueOf(newsId) + "_" + imageName;
		}
		return null;
	}

	/**
	 * Returns the text from the last dot on, for example ".jpg" for "a.jpg", or ".png" when the
	 * URL has no dot.
	 */
	public static String getImageFormatFromUrl(String imageUrl) {
		int lastIndexOf = imageUrl.lastIndexOf(".");
		String imageFormat = ".png";
		if (lastIndexOf != -1) {
			imageFormat = imageUrl.substring(lastIndexOf);
		}
		return imageFormat;
	}

	/**
	 * Writes the bitmap into the image loader's disk cache, keyed by URL. Returns the URL on
	 * success, or null for a null bitmap or an IOException. onLoadingComplete ignores this result
	 * and counts the image either way.
	 */
	public static String saveNewsBitmapInStorage(String url, Bitmap bitmap,
			String imageName, String imageFormat) {
		if (bitmap != null) {
			try {
				ImageLoader.getInstance().getDiskCache().save(url, bitmap);
				return url;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public final void showNews() {
		try {
			if (newsVo != null) {
				// The cast needs context to be a FragmentActivity; a ClassCastException here is
				// caught below and no dialog appears.
				FragmentActivity fragmentActivity = (FragmentActivity) context;
				FragmentManager mFragmentManager = fragmentActivity
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = mFragmentManager
						.beginTransaction();
				
				// Type 1 shows the app-promote dialog and type 2 the announcement dialog. Any
				// other type shows nothing, but the preference write below still runs.
				switch (newsVo.getTemplateTypeId()){
					case 1:
						NewsAppPromoteDialog appPromoteDialog;
						// Removing an earlier fragment with the same tag in the same transaction
						// keeps a single copy on screen. addToBackStack lets Back pop the dialog,
						// and show commits the transaction.
						Fragment appPromoteFragment = mFragmentManager.findFragmentByTag("AppPromoteFragment");
						if (appPromoteFragment != null) {
							fragmentTransaction.remove(appPromoteFragment);
						}
						fragmentTransaction.addToBackStack(null);
						appPromoteDialog = NewsAppPromoteDialog.getInstance(this.newsVo);
						appPromoteDialog.show(fragmentTransaction, "AppPromoteFragment");
						break;
					case 2:
						NewsAnnouncementDialog announcementDialog;
						Fragment announcementFragment = mFragmentManager.findFragmentByTag("AnnouncementFragment");
						if (announcementFragment !=null)	{
							fragmentTransaction.remove(announcementFragment);
						}
						fragmentTransaction.addToBackStack(null);
						announcementDialog = NewsAnnouncementDialog.getInstance(this.newsVo);
						announcementDialog.show(fragmentTransaction, "AnnouncementFragment");
				}

				// For id 42 this stores "42_FIRSTIME" = false and "42_DATE" = the current time in
				// milliseconds. apply writes them asynchronously.
				if (applyPref) {
					SharedPreferences.Editor editor = context.getSharedPreferences(
							"NEWS_SHARED_PREF", Context.MODE_PRIVATE).edit();
					editor.putBoolean(String.valueOf(newsVo.getId())
							+ "_FIRSTIME", false);
					editor.putLong(String.valueOf(newsVo.getId())
							+ "_DATE", new Date().getTime());
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
